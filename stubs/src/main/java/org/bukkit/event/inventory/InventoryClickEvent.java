// Stand-in for the Bukkit 1.12 API: only the members the plug-in calls, written for the stubs/ host.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
	private final int rawSlot;
	private final ClickType click;
	private final ItemStack current;

	public InventoryClickEvent(HumanEntity who, Inventory inventory, int rawSlot, ClickType click, ItemStack current) {
		super(who, inventory);
		this.rawSlot = rawSlot;
		this.click = click;
		this.current = current;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ClickType getClick() {
		return click;
	}

	public ItemStack getCurrentItem() {
		return current;
	}
}
