package net.evdavex.auctionhouse.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evdavex.auctionhouse.auction.Listing;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Util {

	/**
	 * The lower-cased words of the item's material name (split at underscores) and of its display
	 * name with the colours stripped. DIAMOND_SWORD named "&bFrost Blade" gives diamond, sword,
	 * frost, blade.
	 */
	public static List<String> getKeywords(Listing listing) {
		ItemStack item = listing.getItem();
		String text = item.getType().name();
		if(item.hasItemMeta() && item.getItemMeta().hasDisplayName())
			text += " " + ChatColor.stripColor(item.getItemMeta().getDisplayName());
		return new ArrayList<>(Arrays.asList(text.toLowerCase().trim().split("[_\\s]+")));
	}

	/**
	 * Reads a config item id: a material name or a legacy numeric id, optionally followed by
	 * ":data", e.g. "STAINED_GLASS_PANE:5" or "160:5". Unknown ids give null.
	 */
	public static ItemStack getItemStackByString(String id) {
		if(id == null)
			return null;
		String[] parts = id.split(":");
		Material material = parts[0].matches("\\d+") ? Material.getMaterial(Integer.parseInt(parts[0]))
				: Material.getMaterial(parts[0].toUpperCase());
		if(material == null)
			return null;
		return new ItemStack(material, 1, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
	}

	public static String setStringColors(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	public static boolean hasInventorySpace(Player player) {
		return player.getInventory().firstEmpty() != -1;
	}

	public static String getRemainingTimeString(long now, long remaining) {
		return timeToDHMSString(remaining);
	}

	/**
	 * Formats a duration as days, hours, minutes and seconds, e.g. "1d 2h 3m 4s". A negative
	 * duration shows as "0d 0h 0m 0s".
	 */
	public static String timeToDHMSString(long millis) {
		long seconds = Math.max(millis, 0) / 1000;
		return seconds / 86400 + "d " + seconds / 3600 % 24 + "h " + seconds / 60 % 60 + "m " + seconds % 60 + "s";
	}

	/**
	 * The display name, else the material's name; null for no item.
	 */
	public static String getItemName(ItemStack item) {
		if(item == null)
			return null;
		if(item.hasItemMeta() && item.getItemMeta().hasDisplayName())
			return item.getItemMeta().getDisplayName();
		return item.getType().name();
	}
}
