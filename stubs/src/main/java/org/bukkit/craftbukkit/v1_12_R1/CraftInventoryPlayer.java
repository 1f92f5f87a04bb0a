// Stand-in for CraftBukkit's player inventory: 36 slots, the main hand being hotbar slot 0 (stubs/ host).
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {

	public CraftInventoryPlayer() {
		super(36, "Player");
	}

	public ItemStack getItemInMainHand() {
		return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0);
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(0, item);
	}
}
