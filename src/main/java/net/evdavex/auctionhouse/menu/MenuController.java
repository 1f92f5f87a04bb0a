package net.evdavex.auctionhouse.menu;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.controller.Controller;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.util.Util;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuController implements Listener {
	/**
	 * Remembers the inventory each player just closed, for two ticks, so clicks that arrive late
	 * for it are cancelled.
	 */
	private static HashMap<UUID, Inventory> closeSecurity = new HashMap<UUID, Inventory>();
	
	/**
	 * Time in milliseconds of each player's last accepted click.
	 */
	private static HashMap<UUID, Long> timer = new HashMap<UUID, Long>();
	
	private static Economy economy = AuctionHouse.economy;
	public static FileConfiguration config = AuctionHouse.getPlugin().getConfig();
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		Inventory inventory = event.getInventory();
		
		// handle instances of closing/ closed inventories
		if(closeSecurity.containsKey(player.getUniqueId()) && closeSecurity.get(player.getUniqueId()) == inventory) {	// auction house was just closed
			event.setCancelled(true);
			return;
		}
		
		// make sure player is even in our menu(s)
		if(!MenuHelper.isViewing(player))
			return;
		
		// anti spam check
		if(!timer.containsKey(player.getUniqueId()))
			timer.put(player.getUniqueId(), System.currentTimeMillis());
		else if(System.currentTimeMillis() - timer.get(player.getUniqueId()) < 350) {	// if the click is coming too soon after another
			event.setCancelled(true);
			return;
		}
		timer.put(player.getUniqueId(), System.currentTimeMillis());
		
		// cancel the click if deemed necessary
		int slot = event.getRawSlot();
		// Cancellation is decided before the empty-slot check, so clicks on empty slots can still
		// be cancelled.
		if(MenuUtil.isCancellableClick(inventory, slot, event.getClick()))
			event.setCancelled(true);
		
		ItemStack clicked = event.getCurrentItem();
		
		// don't continue if they aren't clicking anything
		if(clicked == null || clicked.getType() == Material.AIR)
			return;
		
		// do different things based on what they are viewing
		switch(MenuHelper.getViewing(player)) {
					
		// ---------------------------------
		// ---------- AUCTION PAGE ---------
		// ---------------------------------
		case AUCTION:
			
			// Slots 0-44 map directly to indexes in the listings shown on the current page. Slots
			// 45 and above are the control row.
			if(slot < 45) {
				// attempt to purchase the item
				List<Listing> viewing = MenuHelper.getViewingListings(player);
				
				// somehow they are viewing an auction with no listings?!
				if(viewing == null) {
					player.closeInventory();
					return;
				}
				
				Listing listing = viewing.get(slot);
				
				
				// admin cancel if they have shift right clicked
				if(event.getClick() == ClickType.SHIFT_RIGHT && player.hasPermission("auction.admin.expire")) {
					// Shift right-click by a player with the admin permission cancels the listing
					// instead of buying it. The page is then rebuilt from all current listings.
					Controller.adminCancel(player, listing);
					MenuRenderer.renderAuctionPage(MenuHelper.getViewingPage(player), inventory, player, DataHolder.getListings());
					return;
				}
				
				// check that the listing is still valid for purchase
				if(!DataHolder.getListings().contains(listing)) {
					// Order of checks: still listed, not the buyer's own, free inventory space,
					// then enough money.
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notExists"));
					return;
				} else if(listing.getWhoListed().equals(player.getUniqueId())) {	// they're trying to buy their own shit
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.cannotPurchaseSelf"));
					return;
				} else if(!Util.hasInventorySpace(player)) {	// check if they have enough inventory space
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notEnoughInventory"));
					return;
				}			
				
				// check that the player can afford the item
				if(!economy.has(Bukkit.getOfflinePlayer(player.getUniqueId()), listing.getPrice())) {
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.cannotAfford"));
					return;
				}
				
				// asking if they are sure
				player.closeInventory();
				// The menu is closed first so onClose clears this page's state before the
				// confirmation screen sets up its own.
				MenuRenderer.purchaseConfirmation(player, listing);
			}
			// open up the selling page
			else if(slot == 45) {
				player.closeInventory();
				MenuRenderer.selling(player);
			}
			// open up the expired page
			else if(slot == 46) {
				player.closeInventory();
				MenuRenderer.expired(player);
			}
			// decrease the page
			else if(slot == 48 && MenuHelper.getViewingListings(player) != null && MenuHelper.getViewingListings(player).size() != 0) {
				// Paging back is only offered while the current page shows at least one listing.
				MenuRenderer.renderAuctionPage(MenuHelper.getViewingPage(player) - 1, inventory, player, MenuHelper.getViewingList(player));
			}
			// refresh the page
			else if(slot == 49) {
				MenuRenderer.renderAuctionPage(MenuHelper.getViewingPage(player), inventory, player, MenuHelper.getViewingList(player));
			}
			// increase the page
			else if(slot == 50) {
				MenuRenderer.renderAuctionPage(MenuHelper.getViewingPage(player) + 1, inventory, player, MenuHelper.getViewingList(player));
			}
			
			break;
		
		
		// ---------------------------------
		// ------ PURCHASE CONFIRMATION ------
		// ---------------------------------
		case PURCHASE_CONFIRMATION:
			
			// Slots 0-3 confirm and 5-8 decline. Slot 4 does nothing.
			if(slot < 4) {
				Listing listing = MenuHelper.getPurchasing(player);
				
				// check that the listing is still valid for purchase
				if(!DataHolder.getListings().contains(listing)) {
					// Every check is repeated here because the listing can be bought, cancelled or
					// expire while the confirmation screen is open.
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notExists"));
					return;
				} else if(listing.getWhoListed().equals(player.getUniqueId())) {	// they're trying to buy their own shit
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.cannotPurchaseSelf"));
					return;
				} else if(!Util.hasInventorySpace(player)) {	// check if they have enough inventory space
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notEnoughInventory"));
					return;
				}
				
				// check that the player can afford the item
				if(!economy.has(Bukkit.getOfflinePlayer(player.getUniqueId()), listing.getPrice())) {
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.cannotAfford"));
					return;
				}
				
				// process the transaction
				Controller.purchase(player, listing);
				
				// The purchase is made before the menu closes, so the reopened auction reflects
				// it.
				player.closeInventory();
				MenuRenderer.openAuction(player, DataHolder.getListings());
			} else if(slot > 4 && slot < 9) {	// press no
				player.closeInventory();
				MenuRenderer.openAuction(player, DataHolder.getListings());
			}
			
			break;
			
		// ---------------------------------
		// -------- SELLING PAGES ----------
		// ---------------------------------
		case SELLING:
		
			if(slot < 45) {
				// attempt to cancel the listing
				List<Listing> viewing = MenuHelper.getViewingListings(player);
				
				// somehow they are viewing an auction with no listings?!
				if(viewing == null) {
					player.closeInventory();
					System.out.println("Something went wrong, so the AuctionHouse was forcibly closed from " + player.getName() + ".");
					return;
				}
				
				// The cancelled listing is looked up by slot in the current page, then the same
				// page is redrawn.
				Listing listing = viewing.get(slot);
				
				// check that the listing is still valid for cancellation
				if(!DataHolder.getListings().contains(listing)) {
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notExists"));
					return;
				} 
				
				// process the cancellation
				Controller.cancel(player, listing);
				
				MenuRenderer.renderSelling(MenuHelper.getViewingPage(player), inventory, player);
				
			} else if(slot == 45) {	// return to main page
				player.closeInventory();
				MenuRenderer.openAuction(player, DataHolder.getListings());
			} else if(slot == 48) {	// go back a page
				MenuRenderer.renderSelling(MenuHelper.getViewingPage(player) - 1, inventory, player);
			} else if(slot == 50) {	// go forward a page
				MenuRenderer.renderSelling(MenuHelper.getViewingPage(player) + 1, inventory, player);
			}
			
			break;
			
		// ---------------------------------
		// -------- EXPIRED PAGES ----------
		// ---------------------------------
		case EXPIRED:
			
			if(slot < 45) {
				// receive the specified item
				UnclaimedListing unclaimedListing = MenuHelper.getUnclaimedViewing(player).get(slot);
				
				// check that they still have it
				if(!DataHolder.getUnclaimedListings().containsKey(player.getUniqueId()) || !DataHolder.getUnclaimedListings().get(player.getUniqueId()).contains(unclaimedListing)) {
					// The clicked entry must still be in the player's unclaimed list in
					// DataHolder. A stale menu can show items already claimed.
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notExists"));
					return;
				}
				
				// check the player's inventory space
				if(!Util.hasInventorySpace(player)) {
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notEnoughInventory"));
					return;
				}
				
				// claim the item
				Controller.claim(player, unclaimedListing);
				// After a claim the view goes back to page 1.
				MenuRenderer.renderExpired(1, inventory, player);
				
			} else if(slot == 45) {	// return to main page
				player.closeInventory();
				MenuRenderer.openAuction(player, DataHolder.getListings());
			} else if(slot == 48) {	// go back a page
				MenuRenderer.renderExpired(MenuHelper.getViewingPage(player) - 1, inventory, player);
			} else if(slot == 49) {	// receive all
				// A player with no unclaimed entry, or only an emptied one, has nothing to claim.
				if(!DataHolder.getUnclaimedListings().containsKey(player.getUniqueId()) || DataHolder.getUnclaimedListings().get(player.getUniqueId()).isEmpty()) {
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("noListingsToReturn"));
					return;
				}
				
				if(!Util.hasInventorySpace(player)) {
					MenuUtil.displayMenuInvalidity(slot, inventory, clicked, config.getString("language.clickFails.notEnoughInventory"));
					return;
				}
				
				Controller.claimAll(player);
				MenuRenderer.renderExpired(1, inventory, player);
			} else if(slot == 50) {	// go forward a page
				MenuRenderer.renderExpired(MenuHelper.getViewingPage(player) + 1, inventory, player);
			}
		
			break;
		} // end switch()
	} // end onClick()
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onClose(InventoryCloseEvent event) {
		// The switch reads the menu type, so removeViewing must stay after it.
		Player player = (Player) event.getPlayer();
		
		if(!MenuHelper.isViewing(player))
			return;
		
		MenuHelper.removeViewingPage(player);
		
		// do necessary removal based on what they were viewing
		switch(MenuHelper.getViewing(player)) {
		
		case AUCTION:
			MenuHelper.removeViewingListings(player);
			break;
		case PURCHASE_CONFIRMATION:
			MenuHelper.removePurchasing(player);
			break;
		case SELLING:
			MenuHelper.removeViewingListings(player);
			break;
		case EXPIRED:
			MenuHelper.removeViewingUnclaimed(player);
			break;
		}
		
		// currentlyViewing is cleared last. Until then isViewing stays true for this player.
		MenuHelper.removeViewing(player);
		MenuHelper.removeViewingList(player);
		
		// The closed inventory is blocked for 2 ticks, about 100 ms at 20 ticks per second.
		closeSecurity.put(player.getUniqueId(), event.getInventory());
		new BukkitRunnable() {

			@Override
			public void run() {
				closeSecurity.remove(player.getUniqueId());
			}
		}.runTaskLater(AuctionHouse.getPlugin(), 2);
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onDrag(InventoryDragEvent event) {
		
		if(!MenuHelper.isViewing((Player) event.getWhoClicked()))
			return;
		
		Inventory inventory = event.getInventory();
		for(Integer slot : event.getRawSlots()) {
			// Raw slots below the top inventory's size belong to the menu. A drag touching any of
			// them is cancelled, while drags only in the player's own inventory go through.
			if(slot < inventory.getSize()) {
				event.setCancelled(true);
				return;
			}
		}
	}

}
