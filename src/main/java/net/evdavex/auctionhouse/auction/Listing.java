package net.evdavex.auctionhouse.auction;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * An item on sale. Listings are compared by identity, so the same instance is shared between the
 * global list, the per-player lists and the keyword index.
 */
public class Listing {
	private UUID id;
	private long endTime;
	private UUID whoListed;
	private ItemStack item;
	private int price;

	public Listing(UUID id, long endTime, UUID whoListed, ItemStack item, int price) {
		this.id = id;
		this.endTime = endTime;
		this.whoListed = whoListed;
		this.item = item;
		this.price = price;
	}

	public UUID getId() {
		return id;
	}

	public long getEndTime() {
		return endTime;
	}

	public UUID getWhoListed() {
		return whoListed;
	}

	public ItemStack getItem() {
		return item;
	}

	public int getPrice() {
		return price;
	}

}
