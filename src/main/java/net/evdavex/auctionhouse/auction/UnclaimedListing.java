package net.evdavex.auctionhouse.auction;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * An item back from the auction, waiting for its owner to claim it until the expire time.
 */
public class UnclaimedListing {
	private UUID id;
	private UUID listedBy;
	private ItemStack item;
	private long expireTime;

	public UnclaimedListing(UUID id, UUID listedBy, ItemStack item, long expireTime) {
		this.id = id;
		this.listedBy = listedBy;
		this.item = item;
		this.expireTime = expireTime;
	}

	public UUID getId() {
		return id;
	}

	public UUID getListedBy() {
		return listedBy;
	}

	public ItemStack getItem() {
		return item;
	}

	public long getExpireTime() {
		return expireTime;
	}

}
