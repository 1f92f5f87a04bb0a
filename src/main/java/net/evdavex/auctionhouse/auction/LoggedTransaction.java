package net.evdavex.auctionhouse.auction;

import java.util.UUID;

import net.evdavex.auctionhouse.data.DataHandler;

import org.bukkit.inventory.ItemStack;

/**
 * One sell_log row. The item text is "<base64>:<price>", as DataHandler.addSoldItemToLog writes
 * it; Base64 has no colon, so the last colon separates the price.
 */
public class LoggedTransaction {
	private String item;
	private UUID seller;
	private UUID buyer;

	public LoggedTransaction(String item, UUID seller, UUID buyer) {
		this.item = item;
		this.seller = seller;
		this.buyer = buyer;
	}

	public ItemStack getItem() {
		return DataHandler.deserializeItemStack(item.substring(0, item.lastIndexOf(':')));
	}

	public int getPrice() {
		return Integer.parseInt(item.substring(item.lastIndexOf(':') + 1));
	}

	public UUID getSeller() {
		return seller;
	}

	public UUID getBuyer() {
		return buyer;
	}

}
