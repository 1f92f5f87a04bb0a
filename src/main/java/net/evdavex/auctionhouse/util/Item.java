package net.evdavex.auctionhouse.util;

import java.util.List;
import java.util.Map;

import net.evdavex.auctionhouse.menu.MenuButton;

import org.bukkit.inventory.ItemStack;

/**
 * MenuButton with the setters the menus chain: a stack from an item or a config id, a name, lore
 * lines with placeholders filled in, and the amount.
 */
public class Item extends MenuButton {

	public Item(ItemStack item) {
		super(item);
	}

	public Item(String id) {
		super(Util.getItemStackByString(id));
	}

	public Item setName(String name) {
		name(name);
		return this;
	}

	public Item addLore(String line) {
		lore(line);
		return this;
	}

	public Item addLore(List<String> lines) {
		lore(lines);
		return this;
	}

	/**
	 * Adds each line with every key of the map replaced by its value, e.g. "%price%" by "1,500".
	 */
	public Item addLoreReplace(List<String> lines, Map<String, String> replacements) {
		for(String line : lines) {
			for(Map.Entry<String, String> replacement : replacements.entrySet())
				line = line.replace(replacement.getKey(), replacement.getValue());
			lore(line);
		}
		return this;
	}

	public Item setAmount(int amount) {
		amount(amount);
		return this;
	}
}
