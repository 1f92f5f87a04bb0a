package net.evdavex.auctionhouse.controller;

import java.util.ArrayList;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.data.DataHandler;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.events.AuctionEndEvent;
import net.evdavex.auctionhouse.events.AuctionEndEvent.EndType;
import net.evdavex.auctionhouse.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Ends listings and hands out unclaimed items. The menus check that a listing or unclaimed item
 * still exists, and that the player has room and money, before calling.
 */
public class Controller {

	/**
	 * Moves the price from the buyer to the seller, gives the buyer the item and logs the sale.
	 */
	public static void purchase(Player player, Listing listing) {
		AuctionHouse.economy.withdrawPlayer(Bukkit.getOfflinePlayer(player.getUniqueId()), listing.getPrice());
		AuctionHouse.economy.depositPlayer(Bukkit.getOfflinePlayer(listing.getWhoListed()), listing.getPrice());
		end(listing);
		player.getInventory().addItem(listing.getItem());
		DataHandler.addSoldItemToLog(listing, player);
		Bukkit.getPluginManager().callEvent(new AuctionEndEvent(listing, player, EndType.PURCHASE));
	}

	public static void cancel(Player player, Listing listing) {
		returnToSeller(listing, EndType.CANCELED);
	}

	public static void adminCancel(Player player, Listing listing) {
		returnToSeller(listing, EndType.ADMIN_CANCEL);
	}

	/**
	 * Called by the timer for a listing past its end time.
	 */
	public static void expire(Listing listing) {
		returnToSeller(listing, EndType.EXPIRED);
	}

	public static void claim(Player player, UnclaimedListing unclaimedListing) {
		player.getInventory().addItem(unclaimedListing.getItem());
		expireUnclaimed(unclaimedListing);
	}

	/**
	 * Claims the player's unclaimed items one by one while the inventory has space.
	 */
	public static void claimAll(Player player) {
		for(UnclaimedListing unclaimedListing : new ArrayList<>(DataHolder.getUnclaimedListings().get(player.getUniqueId()))) {
			if(!Util.hasInventorySpace(player))
				return;
			claim(player, unclaimedListing);
		}
	}

	/**
	 * Drops the unclaimed item for good, from memory and its table.
	 */
	public static void expireUnclaimed(UnclaimedListing unclaimedListing) {
		DataHolder.removeUnclaimedListing(unclaimedListing.getListedBy(), unclaimedListing);
		DataHandler.deleteUnclaimedListing(unclaimedListing, false);
	}

	/**
	 * The listing leaves the auction: the global list, the seller's list, the keyword index and its
	 * row.
	 */
	private static void end(Listing listing) {
		DataHolder.removeListing(listing);
		DataHolder.removePlayerListing(listing.getWhoListed(), listing);
		DataHolder.removeListingKeywords(listing);
		DataHandler.deleteListing(listing, false);
	}

	/**
	 * Ends the listing and moves its item into the seller's unclaimed items, kept for the
	 * configured number of seconds.
	 */
	private static void returnToSeller(Listing listing, EndType endType) {
		end(listing);
		long keepTime = AuctionHouse.getPlugin().getConfig().getLong("unclaimedKeepTime") * 1000;
		UnclaimedListing unclaimedListing = new UnclaimedListing(listing.getId(), listing.getWhoListed(),
				listing.getItem(), System.currentTimeMillis() + keepTime);
		DataHolder.addUnclaimedListing(listing.getWhoListed(), unclaimedListing);
		DataHandler.saveUnclaimedListing(unclaimedListing, false);
		Bukkit.getPluginManager().callEvent(new AuctionEndEvent(listing, null, endType));
	}
}
