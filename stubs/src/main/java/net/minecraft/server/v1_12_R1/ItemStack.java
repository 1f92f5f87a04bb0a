// Stand-in for the server's item stack, reached by the plug-in through reflection (stubs/ host).
// It carries what the stand-in Bukkit ItemStack holds: type, amount, durability, name and lore.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack {
	final org.bukkit.inventory.ItemStack bukkit;

	public ItemStack(org.bukkit.inventory.ItemStack bukkit) {
		this.bukkit = new org.bukkit.inventory.ItemStack(bukkit);
	}

	@SuppressWarnings("unchecked")
	public ItemStack(NBTTagCompound tag) {
		bukkit = new org.bukkit.inventory.ItemStack(Material.getMaterial((String) tag.map.get("id")),
				(Integer) tag.map.get("Count"), (Short) tag.map.get("Damage"));
		ItemMeta meta = bukkit.getItemMeta();
		if(meta != null) {
			meta.setDisplayName((String) tag.map.get("Name"));
			meta.setLore((List<String>) tag.map.get("Lore"));
			bukkit.setItemMeta(meta);
		}
	}

	public NBTTagCompound save(NBTTagCompound tag) {
		tag.map.put("id", bukkit.getType().name());
		tag.map.put("Count", bukkit.getAmount());
		tag.map.put("Damage", bukkit.getDurability());
		ItemMeta meta = bukkit.getItemMeta();
		if(meta != null) {
			tag.map.put("Name", meta.getDisplayName());
			tag.map.put("Lore", meta.getLore() == null ? null : new ArrayList<>(meta.getLore()));
		}
		return tag;
	}

	public org.bukkit.inventory.ItemStack asBukkit() {
		return new org.bukkit.inventory.ItemStack(bukkit);
	}
}
