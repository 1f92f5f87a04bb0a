/*
 * Supports menu click handling. It decides whether a click should be cancelled, and it briefly
 * replaces a clicked slot with a configured error item whose name carries the message.
 */
package net.evdavex.auctionhouse.menu;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.util.Util;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuUtil {

	/**
	 * Slots below the menu's size belong to the menu itself, so clicks there are always cancelled.
	 * In the player's own inventory, plain left and right clicks are allowed and every other click
	 * type is cancelled.
	 */
	public static boolean isCancellableClick(Inventory inventory, int slot, ClickType type) {
		if(slot < inventory.getSize())
			return true;
		if(type == ClickType.LEFT || type == ClickType.RIGHT)
			return false;
		return true;
	}

	/**
	 * Falls back to a redstone block when the configured item cannot be resolved or is air.
	 */
	public static ItemStack getConfiguredInvalidityItem() {
		ItemStack item = Util.getItemStackByString(AuctionHouse.getPlugin().getConfig().getString("language.clickFails.clickFailItem"));
		if(item == null || item.getType() == Material.AIR)
			return new ItemStack(Material.REDSTONE_BLOCK);
		return item;
	}

	public static void displayMenuInvalidity(int slot, Inventory inventory, ItemStack initial, String error) {
		ItemStack display = getConfiguredInvalidityItem();
		String message = Util.setStringColors(error);
		// If the slot already shows an item of the error type, nothing is done. This keeps a
		// repeated click from capturing the error item as the item to restore.
		if(initial.getType() == display.getType())
			return;

		inventory.setItem(slot, new MenuButton().type(display.getType())
				.name("&c" + message).get());

		// Restore the original item after one second if the error item is still shown
		new BukkitRunnable() {

			@Override
			public void run() {
				if(inventory.getItem(slot) == null)
					return;
				if(inventory.getItem(slot).getType() == display.getType())
					inventory.setItem(slot, initial);
			}
		}.runTaskLater(AuctionHouse.getPlugin(), 20L);
	}
	
}
