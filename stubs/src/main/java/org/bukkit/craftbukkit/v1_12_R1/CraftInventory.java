// Stand-in for CraftBukkit's inventory: a titled array of slots (stubs/ host).
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
	private final ItemStack[] items;
	private final String title;

	public CraftInventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	/**
	 * CraftBukkit tops up matching stacks first; here each item lands whole, uncopied, in one
	 * empty slot.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int i = 0; i < add.length; i++) {
			if(firstEmpty() == -1)
				left.put(i, add[i]);
			else
				setItem(firstEmpty(), add[i]);
		}
		return left;
	}

	public int firstEmpty() {
		for(int i = 0; i < items.length; i++)
			if(items[i] == null || items[i].getType() == Material.AIR)
				return i;
		return -1;
	}
}
