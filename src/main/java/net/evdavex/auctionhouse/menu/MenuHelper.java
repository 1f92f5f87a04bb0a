/*
 * Holds each player's menu session state in static maps: which menu they have open, the page
 * number, the listings shown in the slots, the full list being paged, the listing awaiting
 * purchase confirmation and the unclaimed items shown. The menu type map is keyed by UUID and
 * every other map by the Player object. The click listener reads these maps to turn a slot into a
 * listing, and the close listener clears them, reading the menu type before removing it.
 */
package net.evdavex.auctionhouse.menu;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;

import org.bukkit.entity.Player;

public class MenuHelper {
	
	// ----------------------------------
	// --------- viewing pages ----------
	// ----------------------------------
	
	private static HashMap<UUID, MenuType> currentlyViewing = new HashMap<UUID, MenuType>();
	
	// will return true if the player is viewing the auction menu
	public static boolean isViewing(Player player) {
		// A player counts as being in a menu only while a menu type is recorded; the close
		// listener removes it last.
		if(currentlyViewing.containsKey(player.getUniqueId()))
			return true;
		else
			return false;
	}
	
	public static MenuType getViewing(Player player) {
		return currentlyViewing.get(player.getUniqueId());
	}
	
	public static void setViewing(Player player, MenuType type) {
		currentlyViewing.put(player.getUniqueId(), type);
	}
	
	public static void removeViewing(Player player) {
		currentlyViewing.remove(player.getUniqueId());
	}
	
	// ----------------------------------
	// ------- viewing page number ------
	// ----------------------------------
	
	public static HashMap<Player, Integer> viewingPage = new HashMap<Player, Integer>();
	
	// will return the page you are viewing, or 1 if not specified
	public static int getViewingPage(Player player) {
		// Falls back to page 1 when no page was stored, for example after the close listener
		// cleared it.
		if(viewingPage.get(player) == null)
			return 1;
		return viewingPage.get(player);
	}
	
	public static void setViewingPage(Player player, int page) {
		viewingPage.put(player, page);
	}
	
	public static void removeViewingPage(Player player) {
		viewingPage.remove(player);
	}
	
	// ----------------------------------
	// -------------- menu --------------
	// ----------------------------------
	
	public static HashMap<Player, List<Listing>> viewingListings = new HashMap<Player, List<Listing>>();
	
	// will return a list of listings in the current viewing auction page, in order
	public static List<Listing> getViewingListings(Player player) {
		// Entry i is the listing drawn in inventory slot i; the click listener calls get(slot) for
		// slots below 45. Returns null if nothing was set.
		return viewingListings.get(player);
	}
	
	public static void setViewingListings(Player player, List<Listing> listings) {
		viewingListings.put(player, listings);
	}
	
	public static void removeViewingListings(Player player) {
		viewingListings.remove(player);
	}
	
	// ----------------------------------
	// ---------------- keep track of the total item list we're viewing
	// ----------------------------------
	
	public static HashMap<Player, List<Listing>> viewingList = new HashMap<Player, List<Listing>>();
	
	// will return a current list which the player is viewing, if any
	public static List<Listing> getViewingList(Player player) {
		// Unlike the per-slot listings, this is the whole list being paged, which the click
		// listener passes back to the renderer when turning or refreshing pages.
		return viewingList.get(player);
	}
	
	public static void setViewingList(Player player, List<Listing> listings) {
		viewingList.put(player, listings);
	}
	
	public static void removeViewingList(Player player) {
		viewingList.remove(player);
	}
	
	// ----------------------------------
	// --------- purchase confirmation --
	// ----------------------------------
	
	public static HashMap<Player, Listing> purchasing = new HashMap<Player, Listing>();
	
	/**
	 * Holds the listing picked on the auction page until the confirmation menu's yes button reads
	 * it; null if none is stored.
	 */
	public static Listing getPurchasing(Player player) {
		return purchasing.get(player);
	}
	
	public static void setPurchasing(Player player, Listing listing) {
		purchasing.put(player, listing);
	}
	
	public static void removePurchasing(Player player) {
		purchasing.remove(player);
	}
	
	// ----------------------------------
	// ------------- expired menu -------
	// ----------------------------------
	
	public static HashMap<Player, List<UnclaimedListing>> viewingUnclaimed = new HashMap<Player, List<UnclaimedListing>>();
	
	public static List<UnclaimedListing> getUnclaimedViewing(Player player) {
		return viewingUnclaimed.get(player);
	}
	
	public static void setViewingUnclaimed(Player player, List<UnclaimedListing> unclaimedListings) {
		viewingUnclaimed.put(player, unclaimedListings);
	}
	
	public static void removeViewingUnclaimed(Player player) {
		viewingUnclaimed.remove(player);
	}
	
}
