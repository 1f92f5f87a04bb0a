/*
 * Bukkit event carrying the listing that has just been put up for auction; both handler accessors
 * return the single static HandlerList that Bukkit uses to dispatch it.
 */
package net.evdavex.auctionhouse.events;

import net.evdavex.auctionhouse.auction.Listing;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AuctionStartEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private Listing listing = null;

	public AuctionStartEvent(Listing listing) {
		this.listing = listing;
	}
	
	public Listing getListing() {
		return listing;
	}

	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}	

}
