/*
 * Keeps the plugin's in-memory auction state in static fields shared by every caller: the global
 * listing list, listings and unclaimed listings grouped by player UUID, item and lore blacklists,
 * and a keyword index from words to listings. Getters return the live collections, not copies, so
 * DataHandler.loadListings reorders and fills them directly. Nothing here is synchronized or
 * writes to the database; DataHandler's save and delete methods do that separately.
 */
package net.evdavex.auctionhouse.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.util.Util;

public class DataHolder {
	
	////////////////////
	///Listing Holder///
	////////////////////
	
	private static List<Listing> listings = new ArrayList<Listing>();

	public static List<Listing> getListings() {
		return listings;
	}

	public static void setListings(List<Listing> listings) {
		DataHolder.listings = listings;
	}
	
	/**
	 * New listings go to index 0, so the most recently added listing comes first.
	 */
	public static void addListing(Listing listing) {
		getListings().add(0, listing);
	}
	
	public static void removeListing(Listing listing) {
		DataHolder.listings.remove(listing);
	}
	
	private static HashMap<UUID, List<Listing>> playerListings = new HashMap<UUID, List<Listing>>();

	public static HashMap<UUID, List<Listing>> getPlayerListings() {
		return playerListings;
	}

	public static void setPlayerListings(HashMap<UUID, List<Listing>> playerListings) {
		DataHolder.playerListings = playerListings;
	}
	
	/**
	 * The first listing for a UUID creates its list, and later ones are appended with no check for
	 * duplicates.
	 */
	public static void addPlayerListing(UUID uuid, Listing listing) {
		if(!getPlayerListings().containsKey(uuid)) {
			List<Listing> store = new ArrayList<Listing>();
			store.add(listing);
			getPlayerListings().put(uuid, store);
		} else {
			playerListings.get(uuid).add(listing);
		}
	}
	
	/**
	 * An emptied list stays in the map under its UUID.
	 */
	public static void removePlayerListing(UUID uuid, Listing listing) {
		if(!getPlayerListings().containsKey(uuid))
			return;
		
		getPlayerListings().get(uuid).remove(listing);
	}
	
	//////////////////////
	///Unclaimed Holder///
	//////////////////////
	
	private static HashMap<UUID, List<UnclaimedListing>> unclaimedListings = new HashMap<UUID, List<UnclaimedListing>>();

	public static HashMap<UUID, List<UnclaimedListing>> getUnclaimedListings() {
		return unclaimedListings;
	}

	public static void setUnclaimedListings(HashMap<UUID, List<UnclaimedListing>> unclaimedListings) {
		DataHolder.unclaimedListings = unclaimedListings;
	}
	
	public static void addUnclaimedListing(UUID uuid, UnclaimedListing listing) {
		if(!getUnclaimedListings().containsKey(uuid)) {
			List<UnclaimedListing> store = new ArrayList<UnclaimedListing>();
			store.add(listing);
			getUnclaimedListings().put(uuid, store);
		} else {
			unclaimedListings.get(uuid).add(listing);
		}
	}
	
	public static void removeUnclaimedListing(UUID uuid, UnclaimedListing listing) {
		if(!getUnclaimedListings().containsKey(uuid)) {
			return;
		}
		
		getUnclaimedListings().get(uuid).remove(listing);
	}
	
	/**
	 * Drops the player's whole entry, unlike removeUnclaimedListing, which leaves an empty list
	 * behind.
	 */
	public static void removeUnclaimedListingStore(UUID uuid) {
		getUnclaimedListings().remove(uuid);
	}
	
	/////////////////////
	///Blacklist Holder//
	/////////////////////
	
	public static List<String> blacklistedItems = new ArrayList<String>();
	
	public static void addToBlackList(String item) {
		blacklistedItems.add(item);
	}

	public static List<String> blacklistedLines = new ArrayList<String>();
	
	public static void addToBlackListLore(String line) {
		blacklistedLines.add(line);
	}
	
	/**
	 * Both lists are cleared before loading, so entries removed from the config disappear.
	 */
	public static void reloadBlackList() {
		blacklistedLines.clear();
		blacklistedItems.clear();
		DataHandler.loadBlacklist();
	}
	
	////////////////////////
	///Search Optimization//
	////////////////////////

	public static HashMap<String, List<Listing>> keywordReference = new HashMap<>();
	
	/**
	 * Adds to keywordReference without clearing it, so running it twice lists each listing twice
	 * under each of its keywords.
	 */
	public static void loadKeywords() {
		for(Listing listing : getListings()) {
			loadListingKeywords(listing);
		}
	}

	/**
	 * Each keyword maps to every listing indexed under it; a word's list is created the first time
	 * that word is seen.
	 */
	public static void loadListingKeywords(Listing listing) {
		for(String word : Util.getKeywords(listing)) {
			if (keywordReference.containsKey(word)) {
				keywordReference.get(word).add(listing);
			} else {
				List<Listing> store = new ArrayList<>();
				store.add(listing);
				keywordReference.put(word, store);
			}
		}
	}
	
	/**
	 * Scans every keyword list. List.remove drops only the first occurrence, and lists left empty
	 * stay in the map.
	 */
	public static void removeListingKeywords(Listing listing) {
		for(List<Listing> listings : keywordReference.values()) {
			if(listings.contains(listing))
				listings.remove(listing);
		}
	}
	
	/**
	 * Scans every listing rather than keywordReference. A listing that matches n of the search
	 * words is added n times. Results follow the order of getListings, and an empty search returns
	 * an empty list.
	 */
	public static List<Listing> getListingsByWords(String[] itemSearchName) {
		List<Listing> listings = new ArrayList<>();

		if (itemSearchName.length == 0) {
			return listings;
		}

		for (Listing listing : getListings()) {
			List<String> words = Util.getKeywords(listing);

			for (String word : itemSearchName) {
				// Matching is exact string equality against the listing's keywords, with no case
				// folding here.
				if (words.contains(word)) {
					listings.add(listing);
				}
			}
		}
		return listings;
	}
}
