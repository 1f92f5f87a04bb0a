/*
 * Fluent builder for menu items: each method edits the wrapped ItemStack in place and returns the
 * same MenuButton so calls chain, and get hands back that same stack. Text passed to name and lore
 * has '&' colour codes translated into Minecraft colour codes, and lore calls append to any lore
 * already set.
 */
package net.evdavex.auctionhouse.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class MenuButton {
	
	private ItemStack item;
	
	// default button
	public MenuButton() {
		this.item = new ItemStack(Material.AIR, 1);
	}
	
	// button with specified stack
	public MenuButton(ItemStack item) {
		this.item = item;
	}
	
	public MenuButton name(String name) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		item.setItemMeta(meta);
		
		return this; 
	}
	
	/**
	 * All three lore overloads copy the existing lore first and add the new lines after it, so
	 * repeated calls build the lore top to bottom.
	 */
	public MenuButton lore(String... lines) {
		ItemMeta meta = item.getItemMeta();
		List<String> lore = new ArrayList<String>();
		
		if(meta.hasLore())
			lore.addAll(meta.getLore());
		
		for(String line : lines)
			lore.add(ChatColor.translateAlternateColorCodes('&', line));
		
		meta.setLore(lore);
		item.setItemMeta(meta);
		
		return this;
	}
	
	public MenuButton lore(List<String> lines) {
		ItemMeta meta = item.getItemMeta();
		List<String> lore = new ArrayList<String>();
		
		if(meta.hasLore())
			lore.addAll(meta.getLore());
		
		for(String line : lines)
			lore.add(ChatColor.translateAlternateColorCodes('&', line));
		
		meta.setLore(lore);
		item.setItemMeta(meta);
		
		return this;
	}
	
	public MenuButton lore(String line) {
		ItemMeta meta = item.getItemMeta();
		List<String> lore = new ArrayList<String>();
		
		if(meta.hasLore())
			lore.addAll(meta.getLore());
		
		lore.add(ChatColor.translateAlternateColorCodes('&', line));
		
		meta.setLore(lore);
		item.setItemMeta(meta);
		
		return this;
	}
	
	/**
	 * Looks up the player's last known name from the UUID and sets the skull owner by that name.
	 */
	public MenuButton skull(UUID uuid) {
		return skull(Bukkit.getOfflinePlayer(uuid).getName());
	}
	
	/**
	 * The item must already be a skull type, because its meta is cast to SkullMeta; other meta
	 * types fail with ClassCastException.
	 */
	public MenuButton skull(String name) {
		SkullMeta meta = (SkullMeta) item.getItemMeta();
		meta.setOwner(name);
		item.setItemMeta(meta);
		
		return this;
	}
	
	public MenuButton amount(int amount) {
		item.setAmount(amount);
		
		return this;
	}
	
	public MenuButton type(Material type) {
		return type(type.getId());
	}
	
	public MenuButton type(int type) {
		item.setTypeId(type);
		
		return this;
	}
	
	/**
	 * The value is cast to short, so numbers above 32767 wrap into negative durabilities.
	 */
	public MenuButton durability(int durability) {
		item.setDurability((short) durability);
		
		return this;
	}
	
	public ItemStack get() {
		return item;
	}
	
	private static List<Integer> attributeItems = new ArrayList<Integer>() {{
		int[] ids = {256, 257, 258, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279, 283, 284, 285, 286, 373, 387, 403, 2256, 2257, 2258, 2259, 2260, 2261, 2262, 2263, 2264, 2265, 2266, 2267};
		for(int id : ids)
			add(id);
	}};
		
	
}
