// Stand-in for CraftBukkit's player (stubs/ host): messages print to the console as [name] text.
package org.bukkit.craftbukkit.v1_12_R1;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
	private Inventory open;
	private Inventory last;
	public final List<String> messages = new ArrayList<>();

	public CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	/** Offline-mode id: derived from the name, so it stays the same across restarts. */
	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return offlineId(name);
	}

	public CraftInventoryPlayer getInventory() {
		return inventory;
	}

	public Inventory getOpenMenu() {
		return open;
	}

	/** The open menu, else the one closed last: a late click from the client lands there. */
	public Inventory getLastMenu() {
		return last;
	}

	public void sendMessage(String message) {
		messages.add(ChatColor.stripColor(message));
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		return server.isOp(name);
	}

	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		last = inventory;
		return new InventoryView() {
		};
	}

	public void closeInventory() {
		if(open == null)
			return;
		Inventory closed = open;
		open = null;
		server.callEvent(new InventoryCloseEvent(this, closed));
	}

	/** Raw slots past the menu's size are the player's own: 27 storage slots, then the hotbar. */
	public boolean click(int rawSlot, ClickType type, Inventory menu) {
		int own = rawSlot - menu.getSize();
		ItemStack current = own < 0 ? menu.getItem(rawSlot) : inventory.getItem(own < 27 ? own + 9 : own - 27);
		InventoryClickEvent event = new InventoryClickEvent(this, menu, rawSlot, type, current);
		server.callEvent(event);
		return event.isCancelled();
	}

	public boolean drag(Set<Integer> rawSlots, Inventory menu) {
		InventoryDragEvent event = new InventoryDragEvent(this, menu, rawSlots);
		server.callEvent(event);
		return event.isCancelled();
	}
}
