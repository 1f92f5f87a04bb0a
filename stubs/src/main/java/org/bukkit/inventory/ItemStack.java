// Stand-in for the Bukkit 1.12 API: only the members the plug-in calls, written for the stubs/ host.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private Material type;
	private int amount;
	private short durability;
	private Meta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		setItemMeta(stack.meta);
	}

	public Material getType() {
		return type;
	}

	public void setTypeId(int type) {
		this.type = Material.getMaterial(type);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/** A copy of the meta; null for air, as on a server. */
	public ItemMeta getItemMeta() {
		if(type == Material.AIR)
			return null;
		// Never returns a SkullMeta, even for skull items, unlike Bukkit, whose item factory gives
		// each item type its own meta class.
		return meta == null ? new Meta() : meta.copy();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		// Always returns true and accepts only this stub's own meta class, whereas Bukkit returns
		// false for a meta that does not fit the item type.
		meta = itemMeta == null ? null : ((Meta) itemMeta).copy();
		return true;
	}

	public boolean hasItemMeta() {
		return meta != null && (meta.hasDisplayName() || meta.hasLore());
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ItemStack))
			return false;
		ItemStack other = (ItemStack) obj;
		return type == other.type && amount == other.amount && durability == other.durability
				&& Objects.equals(getItemMeta(), other.getItemMeta());
	}

	@Override
	public int hashCode() {
		// Leaves the meta out of the hash, unlike Bukkit, which mixes it in.
		return Objects.hash(type, amount, durability);
	}

	private static class Meta implements ItemMeta {
		private String name;
		private List<String> lore;

		Meta copy() {
			Meta copy = new Meta();
			copy.name = name;
			copy.lore = lore == null ? null : new ArrayList<>(lore);
			return copy;
		}

		public boolean hasDisplayName() {
			return name != null;
		}

		public String getDisplayName() {
			return name;
		}

		public void setDisplayName(String name) {
			this.name = name;
		}

		public boolean hasLore() {
			return lore != null && !lore.isEmpty();
		}

		public List<String> getLore() {
			return lore == null ? null : new ArrayList<>(lore);
		}

		public void setLore(List<String> lore) {
			this.lore = lore == null ? null : new ArrayList<>(lore);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Meta && Objects.equals(name, ((Meta) obj).name)
					&& Objects.equals(hasLore() ? lore : null, ((Meta) obj).hasLore() ? ((Meta) obj).lore : null);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(name);
		}
	}
}
