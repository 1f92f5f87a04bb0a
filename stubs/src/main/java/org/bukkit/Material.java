// Stand-in for the Bukkit 1.12 API: only the members the plug-in calls, written for the stubs/ host.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** Holds the legacy ids of the materials that config.yml and the tests name. */
public enum Material {
	AIR(0), STONE(1), COBBLESTONE(4), BEDROCK(7), CHEST(54), REDSTONE_BLOCK(152), HOPPER(154),
	STAINED_GLASS_PANE(160), BARRIER(166), APPLE(260), ARROW(262), DIAMOND(264), DIAMOND_SWORD(276),
	PAPER(339), BOOK(340), EMERALD(388);

	private static final Map<Integer, Material> BY_ID = new HashMap<>();
	static {
		for(Material material : values())
			BY_ID.put(material.id, material);
	}
	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch(IllegalArgumentException e) {
			return null;
		}
	}
}
