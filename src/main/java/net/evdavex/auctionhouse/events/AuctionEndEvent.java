/*
 * Bukkit event that reports the end of an auction listing. It carries the listing, the player who
 * bought it, and an EndType saying whether it ended by purchase, expiry, seller cancel or admin
 * cancel. Both getHandlers and getHandlerList return the one static HandlerList, as Bukkit events
 * require.
 */
package net.evdavex.auctionhouse.events;

import net.evdavex.auctionhouse.auction.Listing;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AuctionEndEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private Listing listing = null;
	private Player purchaser = null;
	private EndType endType = null;

	public AuctionEndEvent(Listing listing, Player purchaser, EndType endType) {
		this.listing = listing;
		this.purchaser = purchaser;
		this.endType = endType;
	}
	
	public Listing getListing() {
		return listing;
	}
	
	public Player getPurchaser() {
		return purchaser;
	}
	
	public EndType getEndType() {
		return endType;
	}

	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}		
	
	public enum EndType {
		PURCHASE,
		EXPIRED,
		CANCELED,
		ADMIN_CANCEL
	}
	
}
