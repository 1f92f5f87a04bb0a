/*
 * Counts a player's current listings and waiting unclaimed items from DataHolder's per-player
 * stores.
 */
package net.evdavex.auctionhouse.util;

import java.util.List;

import net.evdavex.auctionhouse.data.DataHolder;

import org.bukkit.entity.Player;

public class AuctionUtil {

	public static int getCurrentlySellingAmount(Player player) {
		return size(DataHolder.getPlayerListings().get(player.getUniqueId()));
	}

	public static int getItemsToCollectAmount(Player player) {
		return size(DataHolder.getUnclaimedListings().get(player.getUniqueId()));
	}

	/**
	 * A player without a store in the map counts as 0.
	 */
	private static int size(List<?> store) {
		return store == null ? 0 : store.size();
	}
}
