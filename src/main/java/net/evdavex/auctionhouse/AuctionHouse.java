/*
 * Plug-in entry point that wires Vault's economy, the SQLite-backed stores and the menus together,
 * then drives the whole auction from the /ah command and a repeating timer. Other classes reach
 * this instance and the economy through the static fields, so both are usable only after onEnable
 * has run. A sale moves the held item into a Listing that is kept in DataHolder's lists and saved
 * as a row. The timer, a purchase or a cancel in Controller later ends that listing. The join
 * handler reloads a player's unclaimed items into memory and the quit handler drops them again.
 */
package net.evdavex.auctionhouse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.controller.Controller;
import net.evdavex.auctionhouse.data.DataHandler;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.data.Database;
import net.evdavex.auctionhouse.events.AuctionStartEvent;
import net.evdavex.auctionhouse.menu.MenuController;
import net.evdavex.auctionhouse.menu.MenuRenderer;
import net.evdavex.auctionhouse.util.Util;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The plug-in's start: hooks Vault's Economy, loads the data, registers the menus, the join and
 * quit handlers and /ah, and ends listings past their end time once a second.
 */
public class AuctionHouse extends JavaPlugin implements Listener {

	/**
	 * Null until onEnable runs; Database builds its file path from this instance through
	 * getPlugin.
	 */
	private static AuctionHouse plugin;

	/**
	 * Stays null when no Economy provider is registered; in that case the plug-in disables itself
	 * before anything can call Controller.purchase.
	 */
	public static Economy economy = null;

	public static AuctionHouse getPlugin() {
		return plugin;
	}

	/**
	 * The economy is hooked before MenuController is created, since its static fields read it when
	 * the class loads.
	 */
	@Override
	public void onEnable() {
		// Set first, because the data and config steps below reach the plug-in through getPlugin.
		plugin = this;
		// Copies the bundled config.yml only when none exists yet, so a config written into the
		// data folder beforehand is kept.
		saveDefaultConfig();

		RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
		if(provider == null) {
			getLogger().severe("Vault's Economy was not found, so the AuctionHouse is disabled.");
			getServer().getPluginManager().disablePlugin(this);
			// Returning here means no listener, command executor or timer is ever registered.
			return;
		}
		economy = provider.getProvider();

		DataHandler.generateTables();
		// Unclaimed items already past their keep time are removed at start; with
		// unclaimedKeepTime set to 0, a cancelled item is gone after a restart.
		DataHandler.deleteOverExpiredUnclaimedListing(false);
		DataHandler.loadListings();
		DataHolder.loadKeywords();
		DataHandler.loadBlacklist();

		getServer().getPluginManager().registerEvents(new MenuController(), this);
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("ah").setExecutor(this);

		new BukkitRunnable() {

			@Override
			public void run() {
				// Controller.expire removes the listing from the global list, so the loop walks a
				// copy instead of the list it changes.
				for(Listing listing : new ArrayList<>(DataHolder.getListings())) {
					// Uses <= so that a listing ends on the first tick at or after its end time;
					// with a 20-tick delay and period, that is about one second later at most.
					if(listing.getEndTime() <= System.currentTimeMillis())
						Controller.expire(listing);
				}
			}
		}.runTaskTimer(this, 20L, 20L);
	}

	@Override
	public void onDisable() {
		// Listings are written before the connection is closed.
		DataHandler.saveAllListings(false);
		Database.close();
	}

	/**
	 * loadUnclaimedListings appends, so any store still held for the player is dropped first.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		UUID uuid = event.getPlayer().getUniqueId();
		DataHolder.removeUnclaimedListingStore(uuid);
		DataHandler.loadUnclaimedListings(uuid);
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		DataHolder.removeUnclaimedListingStore(event.getPlayer().getUniqueId());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning true keeps Bukkit from also printing the command's usage text.
		if(!(sender instanceof Player)) {
			sender.sendMessage(message("playersOnly"));
			return true;
		}
		Player player = (Player) sender;

		if(args.length == 0) {
			MenuRenderer.openAuction(player, DataHolder.getListings());
		} else if(args[0].equalsIgnoreCase("sell") && args.length == 2) {
			sell(player, args[1]);
		} else if(args[0].equalsIgnoreCase("search") && args.length > 1) {
			// The words after "search" are lower-cased to match the lower-case keywords from
			// Util.getKeywords, so "/ah search FROST" finds "frost".
			String[] words = Arrays.copyOfRange(args, 1, args.length);
			for(int i = 0; i < words.length; i++)
				words[i] = words[i].toLowerCase();
			MenuRenderer.openAuction(player, DataHolder.getListingsByWords(words));
		} else if(args[0].equalsIgnoreCase("reload")) {
			if(!player.hasPermission("auction.admin.reload")) {
				player.sendMessage(message("noPermission"));
				return true;
			}
			reloadConfig();
			// reloadConfig replaces the configuration object, and MenuController and MenuRenderer
			// each hold their own reference, so the new one must be handed to both or they keep
			// the old texts.
			MenuController.config = getConfig();
			MenuRenderer.config = getConfig();
			DataHolder.reloadBlackList();
			player.sendMessage(message("reloaded"));
		} else {
			player.sendMessage(message("usage"));
		}
		return true;
	}

	/**
	 * The item in the main hand becomes a new listing, unless the hand is empty, the price is not a
	 * positive whole number, or the item is blacklisted by material or by a lore line.
	 */
	private void sell(Player player, String priceText) {
		ItemStack item = player.getInventory().getItemInMainHand();
		if(item == null || item.getType() == Material.AIR) {
			player.sendMessage(message("emptyHand"));
			return;
		}

		int price;
		try {
			// Text that is not a whole number, or a value beyond int range, becomes 0 and is
			// refused below together with 0 and negative prices.
			price = Integer.parseInt(priceText);
		} catch (NumberFormatException e) {
			price = 0;
		}
		if(price < 1) {
			player.sendMessage(message("invalidPrice"));
			return;
		}

		// Materials are matched by enum name, e.g. "BEDROCK". Lore lines are compared with colour
		// codes stripped, and a whole line must equal an entry, so one matching line among several
		// is enough.
		boolean blacklisted = DataHolder.blacklistedItems.contains(item.getType().name());
		if(item.hasItemMeta() && item.getItemMeta().hasLore()) {
			for(String line : item.getItemMeta().getLore()) {
				if(DataHolder.blacklistedLines.contains(ChatColor.stripColor(line)))
					blacklisted = true;
			}
		}
		if(blacklisted) {
			player.sendMessage(message("blacklisted"));
			return;
		}

		// The hand is emptied before the listing is stored, so the item is not left both in the
		// inventory and on sale.
		player.getInventory().setItemInMainHand(null);
		// End time is now plus listingDuration seconds; 172800 gives two days, which the menu
		// shows as "1d 23h 59m 5x" a few seconds later.
		Listing listing = new Listing(UUID.randomUUID(), System.currentTimeMillis() + getConfig().getLong("listingDuration") * 1000,
				player.getUniqueId(), item, price);
		// The one instance goes into the global list, the seller's list and the keyword index;
		// Controller.end removes it from all three and deletes its row.
		DataHolder.addListing(listing);
		DataHolder.addPlayerListing(player.getUniqueId(), listing);
		DataHolder.loadListingKeywords(listing);
		DataHandler.saveListing(listing, false);
		getServer().getPluginManager().callEvent(new AuctionStartEvent(listing));
		// %,d groups thousands in the default locale, e.g. 1500 becomes "1,500".
		player.sendMessage(message("listed").replace("%price%", String.format("%,d", price)));
	}

	private String message(String key) {
		// Looks up language.messages.<key> and turns & colour codes into chat colours.
		return Util.setStringColors(getConfig().getString("language.messages." + key));
	}
}
