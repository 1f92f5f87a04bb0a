/*
 * Builds the auction house's chest menus: the main listing browser, a purchase confirmation, the
 * player's own active listings and their expired items waiting to be collected. Each open method
 * creates the inventory, calls the matching render method for page 1 to fill the 45-slot grid
 * (slots 0–44), then places buttons built from the config's language section in the bottom row
 * (45–53), opens the menu and records its type in MenuHelper. The render methods can be called
 * again on an open inventory to change page. Each one clears the grid, shows a slice of up to 45
 * entries, and stores the page and the shown entries in MenuHelper, so slot n maps back to the
 * n-th stored entry.
 */
package net.evdavex.auctionhouse.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.LoggedTransaction;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.controller.Controller;
import net.evdavex.auctionhouse.data.DataHandler;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.util.AuctionUtil;
import net.evdavex.auctionhouse.util.Item;
import net.evdavex.auctionhouse.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class MenuRenderer {

    /**
     * Resolved once, when the class is first loaded.
     */
    private static Plugin plugin = AuctionHouse.getPlugin();

    /**
     * Configuration object captured at class load and read by most methods here. The main menu
     * title and the listed-item lore instead call plugin.getConfig() each time.
     */
    public static FileConfiguration config = plugin.getConfig();

    /**
     * Opens the 54-slot main auction menu on page 1 of the given listings. It then fills the
     * bottom row with two counter icons, three page controls and two help items.
     */
    public static void openAuction(Player p, List<Listing> listings) {
        Inventory auctionInventory = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', plugin.getConfig()
                .getString("language.mainMenuName")));
        renderAuctionPage(1, auctionInventory, p, listings);
        Item yourListedItems = new Item(config.getString("language.menuItemText.yourListedItems.id"));
        List<String> yourListedItemsLore = config.getStringList("language.menuItemText.yourListedItems.lore");
        Map<String, String> yourListedItemsReplacements = new HashMap<>();
        // The icon's stack size mirrors the player's active listing count, capped at 64 and raised
        // to 1 when zero. For example, 70 listings shows 64 and 0 shows 1, while the %selling%
        // lore gets the exact figure.
        int yourListedItemsAmount = AuctionUtil.getCurrentlySellingAmount(p) > 64 ? 64 : AuctionUtil.getCurrentlySellingAmount(p);
        if (yourListedItemsAmount == 0) {
            yourListedItemsAmount = 1;
        }
        yourListedItemsReplacements.put("%selling%", String.valueOf(AuctionUtil.getCurrentlySellingAmount(p)));
        yourListedItems.setName(config.getString("language.menuItemText.yourListedItems.name")).addLoreReplace(yourListedItemsLore, yourListedItemsReplacements);
        yourListedItems.setAmount(yourListedItemsAmount);
        Item yourExpiredItems = new Item(config.getString("language.menuItemText.yourExpiredItems.id"));
        List<String> yourExpiredItemsLore = config.getStringList("language.menuItemText.yourExpiredItems.lore");
        Map<String, String> yourExpiredItemsReplacements = new HashMap<>();
        // Same clamping for the number of items waiting to be collected, which is shown in full
        // through %expired%.
        int yourExpiredItemsAmount = AuctionUtil.getItemsToCollectAmount(p) > 64 ? 64 : AuctionUtil.getItemsToCollectAmount(p);
        if (yourExpiredItemsAmount == 0) {
            yourExpiredItemsAmount = 1;
        }
        yourExpiredItemsReplacements.put("%expired%", String.valueOf(AuctionUtil.getItemsToCollectAmount(p)));
        yourExpiredItems.setName(config.getString("language.menuItemText.yourExpiredItems.name")).addLoreReplace(yourExpiredItemsLore, yourExpiredItemsReplacements);
        yourExpiredItems.setAmount(yourExpiredItemsAmount);
        Item prevPage = new Item(config.getString("language.menuItemText.previousPage.id"));
        List<String> prevPageLore = config.getStringList("language.menuItemText.previousPage.lore");
        prevPage.setName(config.getString("language.menuItemText.previousPage.name")).addLore(prevPageLore);
        Item refreshPage = new Item(config.getString("language.menuItemText.refreshPage.id"));
        List<String> refreshPageLore = config.getStringList("language.menuItemText.refreshPage.lore");
        refreshPage.setName(config.getString("language.menuItemText.refreshPage.name")).addLore(refreshPageLore);
        Item nextPage = new Item(config.getString("language.menuItemText.nextPage.id"));
        List<String> nextPageLore = config.getStringList("language.menuItemText.nextPage.lore");
        nextPage.setName(config.getString("language.menuItemText.nextPage.name")).addLore(nextPageLore);
        Item howToSell = new Item(config.getString("language.menuItemText.howToSell.id"));
        List<String> howToSellLore = config.getStringList("language.menuItemText.howToSell.lore");
        howToSell.setName(config.getString("language.menuItemText.howToSell.name")).addLore(howToSellLore);
        Item mainWhatIsThisPage = new Item(config.getString("language.menuItemText.mainWhatIsThisPage.id"));
        List<String> mainWhatIsThisPageLore = config.getStringList("language.menuItemText.mainWhatIsThisPage.lore");
        mainWhatIsThisPage.setName(config.getString("language.menuItemText.mainWhatIsThisPage.name")).addLore(mainWhatIsThisPageLore);
        // Bottom-row layout: 45 and 46 are the counters, 48/49/50 are previous/refresh/next, and
        // 52 and 53 are help items. Slots 47 and 51 stay empty.
        auctionInventory.setItem(45, yourListedItems.get());
        auctionInventory.setItem(46, yourExpiredItems.get());
        auctionInventory.setItem(48, prevPage.get());
        auctionInventory.setItem(49, refreshPage.get());
        auctionInventory.setItem(50, nextPage.get());
        auctionInventory.setItem(52, howToSell.get());
        auctionInventory.setItem(53, mainWhatIsThisPage.get());
        p.openInventory(auctionInventory);
        MenuHelper.setViewing(p, MenuType.AUCTION);
    }

    /**
     * A page below 1 means the last page. For example, 91 listings gives 91 / 45 = 2 with
     * remainder 1, so page 3. With no listings the last page is page 1.
     */
    public static void renderAuctionPage(int page, Inventory inventory, Player player, List<Listing> listings) {
        // Resolves the page before anything else, because the slice bounds below depend on it.
        if (page < 1) {
            int listSize = listings.size();
            page = listSize / 45;
            if(listSize % 45 > 0 || listSize == 0) {
                page++;
            }
        }
        if (listings == null) {
            player.closeInventory();
            return;
        }
        // Worked slice for 100 listings. Page 1 gives minSlot 0, and 0+44 < 100, so indexes 0..44
        // are shown. Page 3 gives minSlot 90, and 134 >= 100, so the last index is capped at 99
        // and only 10 entries are shown.
        int maxSlot = listings.size();
        int minSlot = (page - 1) * 45;
        int maxSlotCurrentView = minSlot + 44 >= maxSlot ? maxSlot - 1 : page * 45 - 1;
        // A page past the end yields a count below 1 and restarts at page 1. For example, page 4
        // of 100 listings gives minSlot 135 and a last index of 99, so the count is -35. An empty
        // list on page 1 falls through with a last index of -1, so the loop never runs and the
        // grid stays empty.
        if(maxSlotCurrentView - minSlot + 1 < 1 && page != 1) {
            renderAuctionPage(1, inventory, player, listings);
            return;
        }
        int realIndex = 0;
        // Empties the grid first so items from the previously shown page do not linger in slots
        // the new page leaves unused.
        for(int i = 0;i<45;i++){
            inventory.setItem(i, null);
        }
        List<Listing> finalListings = new ArrayList<>();
        List<String> loretext = plugin.getConfig().getStringList("language.menuItemText.listedItem.lore");
        for(int i = minSlot; i <= maxSlotCurrentView; i++) {
            Listing listing = listings.get(i);
            // Listings without an item are skipped without leaving a gap. realIndex packs the rest
            // into consecutive slots, and finalListings is built in the same order, so slot n
            // corresponds to finalListings.get(n).
            if(listing.getItem() != null) {
                Item currentlyPresentedItem = new Item(new ItemStack(listing.getItem()));
                Map<String, String> loreReplacements = new HashMap<>();
                // %,d uses the default locale's grouping, so for example 1234567 is shown as
                // 1,234,567.
                loreReplacements.put("%price%", String.format("%,d", listing.getPrice()));
                loreReplacements.put("%seller%", Bukkit.getOfflinePlayer(listing.getWhoListed()).getName());
                // The remaining time is passed as the milliseconds left until the listing's end
                // time.
                loreReplacements.put("%time%", Util.getRemainingTimeString(System.currentTimeMillis(), listing.getEndTime() - System.currentTimeMillis()));
                currentlyPresentedItem.addLoreReplace(loretext, loreReplacements);
                inventory.setItem(realIndex, currentlyPresentedItem.get());
                realIndex++;
                finalListings.add(listing);
            }
        }
        // Saves the page, the listings actually drawn (in slot order) and the full list, so a
        // later page change can re-render from the same data.
        MenuHelper.setViewingPage(player, page);
        MenuHelper.setViewingListings(player, finalListings);
        MenuHelper.setViewingList(player, listings);
    }

    /**
     * Opens a 9-slot confirmation menu. Slots 0–3 hold confirm panes, slot 4 holds the item with
     * its price and seller, and slots 5–8 hold cancel panes.
     */
    public static void purchaseConfirmation(Player p, Listing l) {
        Inventory confirmationInventory = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', config.getString("language.purchaseItemMenuName")));
        ItemStack confirmPane = new MenuButton().type(Material.STAINED_GLASS_PANE).durability(5).name(config.getString("language.menuItemText.purchaseConfirm.name")).get();
        for (int i = 0; i < 4; i++) {
            confirmationInventory.setItem(i, confirmPane);
        }
        ItemStack cancelPane = new MenuButton().type(Material.STAINED_GLASS_PANE).durability(14).name(config.getString("language.menuItemText.purchaseCancel.name")).get();
        for (int i = 5; i < 9; i++) {
            confirmationInventory.setItem(i, cancelPane);
        }
        // The grid shows a new ItemStack built from the listing's item, with the purchase lore
        // added to that stack.
        Item itemForBuy = new Item(new ItemStack(l.getItem()));
        List<String> loretext = config.getStringList("language.menuItemText.purchaseItem.lore");
        Map<String, String> loreReplacements = new HashMap<>();
        loreReplacements.put("%price%", String.format("%,d", l.getPrice()));
        loreReplacements.put("%seller%", Bukkit.getOfflinePlayer(l.getWhoListed()).getName());
        itemForBuy.addLoreReplace(loretext, loreReplacements);
        confirmationInventory.setItem(4, itemForBuy.get());
        p.openInventory(confirmationInventory);
        // Remembers which listing the player is about to buy, alongside the menu type.
        MenuHelper.setPurchasing(p, l);
        MenuHelper.setViewing(p, MenuType.PURCHASE_CONFIRMATION);
    }

    /**
     * Opens the 54-slot menu of the player's own active listings, with back, page, sales-log and
     * help items in the bottom row.
     */
    public static void selling(Player p) {
        Inventory yourListedItemsInventory = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', config.getString("language.currentListingsMenuName")));
        renderSelling(1, yourListedItemsInventory, p);
        Item backButton = new Item(config.getString("language.menuItemText.backButton.id"));
        List<String> backButtonLore = config.getStringList("language.menuItemText.backButton.lore");
        backButton.setName(config.getString("language.menuItemText.backButton.name")).addLore(backButtonLore);
        Item yourListedWhatIsThisPage = new Item(config.getString("language.menuItemText.yourListedWhatIsThisPage.id"));
        List<String> yourListedWhatIsThisPageLore = config.getStringList("language.menuItemText.yourListedWhatIsThisPage.lore");
        yourListedWhatIsThisPage.setName(config.getString("language.menuItemText.yourListedWhatIsThisPage.name"))
                                .addLore(yourListedWhatIsThisPageLore);
        Item prevPage = new Item(config.getString("language.menuItemText.previousPage.id"));
        List<String> prevPageLore = config.getStringList("language.menuItemText.previousPage.lore");
        prevPage.setName(config.getString("language.menuItemText.previousPage.name")).addLore(prevPageLore);
        Item nextPage = new Item(config.getString("language.menuItemText.nextPage.id"));
        List<String> nextPageLore = config.getStringList("language.menuItemText.nextPage.lore");
        nextPage.setName(config.getString("language.menuItemText.nextPage.name")).addLore(nextPageLore);
        Item recentSalesLog = new Item(config.getString("language.menuItemText.recentSalesLog.id"));
        String name = config.getString("language.menuItemText.recentSalesLog.name");
        String logLineFormat = config.getString("language.menuItemText.recentSalesLog.logLineFormat");
        recentSalesLog.setName(name);
        // Builds the sales-log lore. A single fallback line is shown when the player has no
        // recorded sales; otherwise there is one line per logged sale.
        List<LoggedTransaction> recent10Sold = DataHandler.getRecent10Sold(p.getUniqueId());
        if(recent10Sold.size() == 0) {
            recentSalesLog.addLore(config.getString("language.menuItemText.recentSalesLog.noneSoldLore"));
        } else if(recent10Sold != null) {
            for (LoggedTransaction log : recent10Sold) {
                // Entries that are null, or whose item has no resolvable name, are left out of the
                // log.
                if(log == null || Util.getItemName(log.getItem()) == null)
                    continue;
                // Each line fills logLineFormat: %item% becomes the item name plus " (xN)" with
                // the stack amount, %buyer% becomes the buyer's name, and %price% becomes the
                // plain number, without the thousands grouping used in the grid.
                recentSalesLog.addLore(logLineFormat.replace("%item%", Util.getItemName(log.getItem())
                        + " (x" + log.getItem().getAmount() + ")").replace("%buyer%",
                        Bukkit.getOfflinePlayer(log.getBuyer()).getName()).replace("%price%", String.valueOf(log.getPrice())));
            }
        }
        // Bottom-row layout: 45 is back, 48/50 are previous/next, 52 is the sales log and 53 is
        // help.
        yourListedItemsInventory.setItem(45, backButton.get());
        yourListedItemsInventory.setItem(48, prevPage.get());
        yourListedItemsInventory.setItem(50, nextPage.get());
        yourListedItemsInventory.setItem(52, recentSalesLog.get());
        yourListedItemsInventory.setItem(53, yourListedWhatIsThisPage.get());
        p.openInventory(yourListedItemsInventory);
        MenuHelper.setViewing(p, MenuType.SELLING);
    }

    /**
     * Fills the grid with the player's active listings, latest-ending first, for the requested
     * page.
     */
    public static void renderSelling(int page, Inventory inventory, Player player) {
        // A missing map entry is treated as no listings.
        List<Listing> myListings = DataHolder.getPlayerListings().get(player.getUniqueId());
        if(myListings == null) {
            myListings = new ArrayList<>();
        }
        // Clearing happens before the empty check below, so a player with no listings sees an
        // empty grid rather than a stale one.
        for(int i = 0;i<45;i++){
            inventory.setItem(i, null);
        }

        // A page below 1 selects the last page. For 91 listings, 91/45 = 2 with remainder 1, so
        // page 3. Unlike the auction grid, an empty list yields page 0 here, which is stored
        // before the early return.
        if (page < 1) {
            int listSize = myListings.size();
            page = listSize / 45;
            if(listSize % 45 > 0) {
                page++;
            }
        }
        MenuHelper.setViewingPage(player, page);

        if(myListings.isEmpty())
            return;


        // Sorts by end time ascending, then reverses, so the listing ending latest comes first.
        // This reorders the list held in DataHolder's map itself, because myListings is that same
        // object.
        if (myListings.size() > 1) {
            Collections.sort(myListings, new Comparator<Listing>() {
                @Override
                public int compare(Listing o1, Listing o2) {
                    return Long.valueOf(o1.getEndTime()).compareTo(o2.getEndTime());
                }
            });
            Collections.reverse(myListings);
        }

        // Uses the same slice arithmetic as the auction grid. For example, 50 listings on page 2
        // gives indexes 45..49.
        int maxSlot = myListings.size(); // 0-(maxSlot = size-1) -> 1...maxSlot
        int minSlot = (page - 1) * 45;
        int maxSlotCurrentView = minSlot + 44 >= maxSlot ? maxSlot - 1 : page * 45 - 1;
        if(maxSlotCurrentView - minSlot + 1 < 1 && page != 1) {
            renderSelling(1, inventory, player);
            return;
        }
        List<Listing> yourListings = new ArrayList<>();
        int realIndex = 0;
        List<String> loretext = config.getStringList("language.menuItemText.yourListedItem.lore");
        for(int i = minSlot; i <= maxSlotCurrentView; i++) {
            Listing listing = myListings.get(i);
            Item sellingItem = new Item(new ItemStack(listing.getItem()));
            Map<String, String> loreReplacements = new HashMap<>();
            loreReplacements.put("%price%", String.format("%,d", listing.getPrice()));
            loreReplacements.put("%time%", Util.getRemainingTimeString(System.currentTimeMillis(), listing.getEndTime() - System.currentTimeMillis()));
            sellingItem.addLoreReplace(loretext, loreReplacements);
            yourListings.add(listing);
            inventory.setItem(realIndex, sellingItem.get());
            realIndex++;
        }
        // Stores the drawn listings in slot order for later click lookups.
        MenuHelper.setViewingListings(player, yourListings);
    }

    /**
     * Opens the 54-slot menu of the player's unclaimed items. The bottom row has back (45),
     * previous (48), return-all (49), next (50) and help (53).
     */
    public static void expired(Player player) {
        Inventory inventory = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', config.getString("language.expiredMenuName")));
        renderExpired(1, inventory, player);
        Item prevPage = new Item(config.getString("language.menuItemText.previousPage.id"));
        List<String> prevPageLore = config.getStringList("language.menuItemText.previousPage.lore");
        prevPage.setName(config.getString("language.menuItemText.previousPage.name")).addLore(prevPageLore);
        Item nextPage = new Item(config.getString("language.menuItemText.nextPage.id"));
        List<String> nextPageLore = config.getStringList("language.menuItemText.nextPage.lore");
        nextPage.setName(config.getString("language.menuItemText.nextPage.name")).addLore(nextPageLore);
        Item backButton = new Item(config.getString("language.menuItemText.backButton.id"));
        List<String> backButtonLore = config.getStringList("language.menuItemText.backButton.lore");
        backButton.setName(config.getString("language.menuItemText.backButton.name")).addLore(backButtonLore);
        Item returnButton = new Item(config.getString("language.menuItemText.returnAllItems.id"));
        List<String> returnButtonLore = config.getStringList("language.menuItemText.returnAllItems.lore");
        returnButton.setName(config.getString("language.menuItemText.returnAllItems.name")).addLore(returnButtonLore);
        Item expiredWhatIsThisPage = new Item(config.getString("language.menuItemText.expiredWhatIsThisPage.id"));
        List<String> expiredWhatIsThisPageLore = config.getStringList("language.menuItemText.expiredWhatIsThisPage.lore");
        expiredWhatIsThisPage.setName(config.getString("language.menuItemText.expiredWhatIsThisPage.name")).addLore(expiredWhatIsThisPageLore);
        inventory.setItem(45, backButton.get());
        inventory.setItem(48, prevPage.get());
        inventory.setItem(49, returnButton.get());
        inventory.setItem(50, nextPage.get());
        inventory.setItem(53, expiredWhatIsThisPage.get());
        player.openInventory(inventory);
        MenuHelper.setViewing(player, MenuType.EXPIRED);
    }

    /**
     * Fills the grid with the player's unclaimed items, latest expiry first, and sweeps out any
     * entry already past its expiry time.
     */
    public static void renderExpired(int page, Inventory inventory, Player player) {
        List<UnclaimedListing> myListings = DataHolder.getUnclaimedListings().get(player.getUniqueId());
        if(myListings == null) {
            myListings = new ArrayList<>();
        }
        for(int i = 0;i<45;i++){
            inventory.setItem(i, null);
        }

        // Resolves the last page the same way renderSelling does, including page 0 for an empty
        // list.
        if (page < 1) {
            int listSize = myListings.size();
            page = listSize / 45;
            if(listSize % 45 > 0) {
                page++;
            }
        }
        MenuHelper.setViewingPage(player, page);

        if(myListings.isEmpty())
            return;


        // Sorts descending by expiry time, in place on the list held by DataHolder.
        if (myListings.size() > 1) {
            Collections.sort(myListings, new Comparator<UnclaimedListing>() {
                @Override
                public int compare(UnclaimedListing o1, UnclaimedListing o2) {
                    return Long.valueOf(o1.getExpireTime()).compareTo(o2.getExpireTime());
                }
            });
            Collections.reverse(myListings);
        }

        // Uses the same slice bounds as renderSelling. The out-of-range fallback to page 1 follows
        // the same rule.
        int maxSlot = myListings.size(); // 0-(maxSlot = size-1) -> 1...maxSlot
        int minSlot = (page - 1) * 45;
        int maxSlotCurrentView = minSlot + 44 >= maxSlot ? maxSlot - 1 : page * 45 - 1;

        if(maxSlotCurrentView - minSlot + 1 < 1 && page != 1) {
            renderExpired(1, inventory, player);
            return;
        }
        List<UnclaimedListing> yourListings = new ArrayList<>();
        List<UnclaimedListing> toSweep = new ArrayList<>();
        int realIndex = 0;
        for(int i = minSlot; i <= maxSlotCurrentView; i++) {
            UnclaimedListing listing = myListings.get(i);
            // Entries whose expiry time has already passed are neither drawn nor counted in
            // realIndex. They are collected here and passed to Controller.expireUnclaimed only
            // after the loop finishes walking the list.
            if(listing.getExpireTime() < System.currentTimeMillis()) {
                toSweep.add(listing);
                continue;
            }
            Item sellingItem = new Item(new ItemStack(listing.getItem()));
            List<String> loretext = config.getStringList("language.menuItemText.yourExpiredItem.lore");
            Map<String, String> loreReplacements = new HashMap<>();
            // Shows the time left until expiry, in milliseconds formatted by timeToDHMSString.
            loreReplacements.put("%expireTime%", Util.timeToDHMSString(listing.getExpireTime() - System.currentTimeMillis()));
            sellingItem.addLoreReplace(loretext, loreReplacements);
            inventory.setItem(realIndex, sellingItem.get());
            realIndex++;
            yourListings.add(listing);
        }
        for(UnclaimedListing listing : toSweep) {
            Controller.expireUnclaimed(listing);
        }
        // Stores only the drawn entries, in slot order, so swept entries cannot be matched to a
        // slot.
        MenuHelper.setViewingUnclaimed(player, yourListings);
    }

}
