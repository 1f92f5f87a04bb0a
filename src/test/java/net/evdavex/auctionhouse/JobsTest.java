/*
 * End-to-end tests that drive the plug-in only through ServerTest's console lines, such as join,
 * hand, money, "/ah ...", click and wait. They check titles, slot texts, balances, chat messages
 * and the recorded start and end events. In the main menu, slot 45 opens "Your listings" and 46
 * the expired items, while 48 and 50 page back and forward. Inside "Your listings", slot 45
 * returns to the main menu and 52 shows recent sales. In the expired items, slot 49 returns
 * everything.
 */
package net.evdavex.auctionhouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * One test a job, played through the console as a player would. The start and end events are
 * checked where they are fired: on buying, cancelling, admin cancelling and expiry.
 */
class JobsTest extends ServerTest {

	/**
	 * A keep time of 0 puts a cancelled item past its keep time at once, so the startup cleanup
	 * drops it after the restart.
	 */
	@Test
	void startWritesConfigRegistersAndDropsOverExpiredItems() throws Exception {
		// Written before start, so saveDefaultConfig keeps this edited file.
		config("unclaimedKeepTime: 604800", "unclaimedKeepTime: 0");
		start("join bob", "hand bob DIAMOND", "bob /ah sell 5", "bob /ah");
		assertTrue(new File(folder, "plugins/AuctionHouse/config.yml").exists());
		assertEquals("Auction House", title("bob"));
		// Opens "Your listings", then cancels the only listing so that it becomes unclaimed.
		click("bob", "45");
		click("bob", "0");
		// A fresh server on the same folder, so only what was saved comes back.
		restart("join bob", "bob /ah");
		assertEquals("HOPPER x1 \"Your expired items\" [You have 0 items to collect]", slot("bob", 46));
	}

	@Test
	void mainMenuShowsListingsAndControlRow() throws Exception {
		start("join bob", "join alice", "hand bob DIAMOND 2 Gem", "bob /ah sell 1500", "bob /ah", "alice /ah");
		// Two days minus the seconds spent so far; the last seconds digit is left open. The second
		// argument prints the actual slot when the check fails.
		assertTrue(slot("alice", 0).startsWith("DIAMOND x2 \"Gem\" [Price: $1,500, Seller: bob, Ends in: 1d 23h 59m 5"), slot("alice", 0));
		assertEquals("CHEST x1 \"Your listings\" [You are selling 1 items]", slot("bob", 45));
		// alice has never listed anything, so her count reads 0.
		assertEquals("CHEST x1 \"Your listings\" [You are selling 0 items]", slot("alice", 45));
		// Slots 47 and 51 of the control row are not required to hold anything.
		for(int control : new int[] {46, 48, 49, 50, 52, 53})
			assertNotNull(player("alice").getOpenMenu().getItem(control));
	}

	@Test
	void pagingWrapsAroundBothEnds() throws Exception {
		start("join bob", "join alice");
		// Each stack size marks its listing, so 46 listings fill the 45-slot first page and leave
		// one for page two.
		for(int i = 1; i <= 46; i++)
			run("hand bob STONE " + i, "bob /ah sell 1");
		run("alice /ah");
		// Newest first, so the last listing, with 46 stones, is in slot 0.
		assertTrue(slot("alice", 0).startsWith("STONE x46 "));
		click("alice", "50");
		assertTrue(slot("alice", 0).startsWith("STONE x1 "));
		assertEquals("empty", slot("alice", 1));
		// Next from the last page wraps to page one, whose last slot holds the second listing.
		click("alice", "50");
		assertTrue(slot("alice", 44).startsWith("STONE x2 "));
		// Previous from page one wraps to the last page.
		click("alice", "48");
		assertTrue(slot("alice", 0).startsWith("STONE x1 "));
	}

	@Test
	void previousPageAfterTheLastListingLeftShowsAnEmptyPageOne() throws Exception {
		// alice's menu still shows the stone when bob cancels it, so her page-back runs with no
		// listings left.
		start("join bob", "join alice", "hand bob STONE", "bob /ah sell 1", "alice /ah", "bob /ah");
		click("bob", "45");
		click("bob", "0");
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// stderr is captured so that any stack trace printed by the click fails the test; the
		// finally block restores it even if the click throws.
		System.setErr(new PrintStream(errors));
		try {
			click("alice", "48");
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString());
		assertEquals("empty", slot("alice", 0));
	}

	@Test
	void sellTurnsTheHeldItemIntoAListing() throws Exception {
		start("join bob", "hand bob DIAMOND 3", "bob /ah sell 40", "bob /ah");
		assertEquals("Your item is now on the auction house for $40.", lastMessage("bob"));
		assertEquals(Material.AIR, player("bob").getInventory().getItemInMainHand().getType());
		assertTrue(slot("bob", 0).startsWith("DIAMOND x3 [Price: $40, Seller: bob, Ends in: 1d 23h 59m 5"));
	}

	@Test
	void buyMovesMoneyAndItemAndLogsTheSale() throws Exception {
		// bob starts with 5 so the deposit can be checked: 5 + 40 = 45, and alice keeps 100 - 40 =
		// 60.
		start("join bob", "join alice", "money alice 100", "money bob 5", "hand bob DIAMOND 1 Gem", "bob /ah sell 40", "alice /ah");
		click("alice", "0");
		// Slot 5 of the confirmation leaves it without buying; slot 2 later confirms.
		click("alice", "5");
		assertEquals("Auction House", title("alice"));
		click("alice", "0");
		assertEquals("Confirm purchase", title("alice"));
		click("alice", "2");
		assertEquals(60.0, server.getEconomy().getBalance(player("alice")));
		assertEquals(45.0, server.getEconomy().getBalance(player("bob")));
		assertEquals("DIAMOND x1 \"Gem\"", CraftServer.describe(player("alice").getInventory().getItem(0)));
		assertEquals("Auction House", title("alice"));
		assertEquals("empty", slot("alice", 0));
		assertEquals(List.of("AuctionStartEvent", "PURCHASE by alice"), events);
		run("bob /ah");
		click("bob", "45");
		// A sale line shows the display name, amount, buyer and price.
		assertEquals("PAPER x1 \"Recent sales\" [Gem (x1), bought by alice for $40]", slot("bob", 52));
	}

	@Test
	void yourListingsLatestFirstAndClickCancels() throws Exception {
		// The apple is listed last and so shows first.
		start("join bob", "hand bob DIAMOND", "bob /ah sell 1", "hand bob APPLE", "bob /ah sell 2", "bob /ah");
		click("bob", "45");
		assertEquals("Your listings", title("bob"));
		// The seller's own listings show no "Seller" line.
		assertTrue(slot("bob", 0).startsWith("APPLE x1 [Price: $2, Ends in: "));
		assertEquals("PAPER x1 \"Recent sales\" [You have not sold anything yet]", slot("bob", 52));
		click("bob", "0");
		assertTrue(slot("bob", 0).startsWith("DIAMOND x1 "));
		assertEquals("empty", slot("bob", 1));
		// A cancel fires an end event with no purchaser, so no " by" suffix is recorded.
		assertEquals(List.of("AuctionStartEvent", "AuctionStartEvent", "CANCELED"), events);
		click("bob", "45");
		assertEquals("HOPPER x1 \"Your expired items\" [You have 1 items to collect]", slot("bob", 46));
	}

	@Test
	void expiredItemsAreClaimedOneOrAll() throws Exception {
		start("join bob");
		bobCancelsTwoListings();
		assertEquals("Your expired items", title("bob"));
		// Default keep time of 604800 s is seven days, shown minus the seconds spent so far; the
		// diamond, cancelled last, shows first.
		assertTrue(slot("bob", 0).startsWith("DIAMOND x1 [Removed in: 6d 23h 59m 5"), slot("bob", 0));
		click("bob", "0");
		assertEquals("DIAMOND x1", CraftServer.describe(player("bob").getInventory().getItem(0)));
		// Return-all puts the apple into the next free slot, 1.
		click("bob", "49");
		assertEquals("APPLE x1", CraftServer.describe(player("bob").getInventory().getItem(1)));
		assertEquals("empty", slot("bob", 0));
		click("bob", "49");
		assertEquals("REDSTONE_BLOCK x1 \"You have no items to return\"", slot("bob", 49));
	}

	@Test
	void adminShiftRightClickCancelsIntoSellersExpiredItems() throws Exception {
		start("join bob", "join alice", "op alice", "hand bob DIAMOND", "bob /ah sell 1", "alice /ah");
		// An op's shift-right click cancels without a confirmation menu.
		click("alice", "0 SHIFT_RIGHT");
		assertEquals("Auction House", title("alice"));
		assertEquals("empty", slot("alice", 0));
		assertEquals(List.of("AuctionStartEvent", "ADMIN_CANCEL"), events);
		run("bob /ah");
		assertEquals("HOPPER x1 \"Your expired items\" [You have 1 items to collect]", slot("bob", 46));
	}

	@Test
	void timerExpiresListingsPastTheirEnd() throws Exception {
		// A one-second listing, then 3.2 s of waiting lets the once-a-second timer pass its end
		// time.
		config("listingDuration: 172800", "listingDuration: 1");
		start("join bob", "hand bob DIAMOND", "bob /ah sell 1", "wait 3.2", "bob /ah");
		assertEquals("empty", slot("bob", 0));
		assertEquals("HOPPER x1 \"Your expired items\" [You have 1 items to collect]", slot("bob", 46));
		assertEquals(List.of("AuctionStartEvent", "EXPIRED"), events);
	}

	@Test
	void searchMatchesMaterialAndNameWords() throws Exception {
		// The &b colour code is stripped from the name before keywords are taken.
		start("join bob", "hand bob DIAMOND_SWORD 1 &bFrost Blade", "bob /ah sell 9", "hand bob APPLE", "bob /ah sell 1");
		// Upper-case search words match because onCommand lower-cases them.
		run("bob /ah search FROST");
		assertTrue(slot("bob", 0).startsWith("DIAMOND_SWORD x1 \"Frost Blade\""));
		assertEquals("empty", slot("bob", 1));
		run("bob close", "bob /ah search apple");
		assertTrue(slot("bob", 0).startsWith("APPLE x1 "));
		assertEquals("empty", slot("bob", 1));
	}

	@Test
	void reloadReadsBlacklistAndMenuTextsAgain() throws Exception {
		start("join alice", "op alice");
		Path config = new File(folder, "plugins/AuctionHouse/config.yml").toPath();
		// Edits the file on disk after start, so only the reload can pick up the APPLE blacklist
		// entry and the new refresh-button text.
		Files.writeString(config, Files.readString(config).replace("- BEDROCK", "- APPLE").replace("'&aRefresh'", "'Again'"));
		run("alice /ah reload", "hand alice APPLE", "alice /ah sell 5", "alice /ah");
		assertEquals("This item cannot be sold on the auction house.", lastMessage("alice"));
		// Slot 49 of the main menu is the refresh button.
		assertEquals("EMERALD x1 \"Again\"", slot("alice", 49));
	}

	@Test
	void listingsExpiredItemsAndSalesLogSurviveARestart() throws Exception {
		start("join bob", "join alice", "money alice 50", "hand bob DIAMOND 4 Gem", "lore bob &7shiny");
		// A copy made before selling, so the assertion after the restart proves that amount, name
		// and lore survive storage.
		ItemStack sold = new ItemStack(player("bob").getInventory().getItemInMainHand());
		run("bob /ah sell 7", "hand bob APPLE", "bob /ah sell 3", "hand bob STONE", "bob /ah sell 2", "bob /ah");
		click("bob", "45");
		// Listings are newest first (stone, apple, diamond), so slot 1 cancels the apple.
		click("bob", "1");
		run("alice /ah");
		click("alice", "0");
		// alice buys the stone, now the newest listing left.
		click("alice", "0");
		// Balances are set again after the restart before alice buys the diamond, the only listing
		// left.
		restart("join alice", "join bob", "money alice 50", "alice /ah");
		click("alice", "0");
		click("alice", "0");
		assertEquals(sold, player("alice").getInventory().getItem(0));
		run("bob /ah");
		assertEquals("HOPPER x1 \"Your expired items\" [You have 1 items to collect]", slot("bob", 46));
		click("bob", "45");
		// Newest sale first, with the sale made after the restart listed before the earlier one.
		assertEquals("PAPER x1 \"Recent sales\" [Gem (x4), bought by alice for $7, STONE (x1), bought by alice for $2]", slot("bob", 52));
	}

	@Test
	void menuGuardCancelsMenuClicksDragsAndLateClicks() throws Exception {
		start("join alice", "alice /ah");
		// Slot 47 belongs to the menu; the 54-slot menu puts 60 and 61 in the player's own
		// inventory.
		assertEquals("click 47: cancelled", click("alice", "47"));
		assertEquals("click 60: allowed", click("alice", "60 RIGHT"));
		// Sent without the 350 ms wait, so it is too soon after the previous click.
		assertEquals("click 61: cancelled", run("alice click 61"));
		// A shift click in the own inventory would move items into the menu, so it is cancelled.
		assertEquals("click 60: cancelled", click("alice", "60 SHIFT_LEFT"));
		assertEquals("drag: cancelled", run("alice drag 60 10"));
		// A drag is allowed only when every slot it touches lies outside the menu.
		assertEquals("drag: allowed", run("alice drag 60 61"));
		synchronized(server) {
			// A click arriving after the menu was closed is still cancelled.
			assertEquals("click 60: cancelled", run("alice close", "alice click 60"));
		}
	}
}
