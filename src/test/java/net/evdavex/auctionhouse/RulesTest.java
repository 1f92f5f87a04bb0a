/*
 * Checks each refusal that purchases, sales and returns rely on, plus the split of a logged sale's
 * text. fillInventory fills the first slots of a player's inventory to force the "inventory full"
 * cases.
 */
package net.evdavex.auctionhouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.evdavex.auctionhouse.auction.LoggedTransaction;
import net.evdavex.auctionhouse.data.DataHandler;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The refusals and rules that the jobs rest on. */
class RulesTest extends ServerTest {

	/**
	 * 36 fills the whole player inventory and 35 leaves exactly one slot free; 0 changes nothing.
	 */
	private void fillInventory(String player, int slots) {
		for(int i = 0; i < slots; i++)
			player(player).getInventory().setItem(i, new ItemStack(Material.COBBLESTONE));
	}

	@Test
	void purchaseIsRefusedAtTheListingAndAgainAtTheConfirmation() throws Exception {
		// The apple is listed last, so every menu shows it in slot 0 and the diamond in slot 1.
		start("join bob", "join alice", "join carol", "money alice 10", "money carol 10", "hand bob DIAMOND", "bob /ah sell 20",
				"hand bob APPLE", "bob /ah sell 5", "bob /ah", "alice /ah", "carol /ah");
		click("bob", "0");
		assertEquals("REDSTONE_BLOCK x1 \"You cannot buy your own listing\"", slot("bob", 0));
		click("alice", "1");
		assertEquals("REDSTONE_BLOCK x1 \"You cannot afford this\"", slot("alice", 1));
		fillInventory("alice", 36);
		click("alice", "0");
		assertEquals("REDSTONE_BLOCK x1 \"Your inventory is full\"", slot("alice", 0));
		// The refusal button reverts to the listing after about a second.
		run("wait 1.5");
		assertTrue(slot("alice", 0).startsWith("APPLE x1 "));

		fillInventory("alice", 0);
		player("alice").getInventory().setItem(0, null);
		click("alice", "0");
		// The money is taken away while the confirmation is open, so the check is repeated when
		// alice confirms.
		run("money alice 0");
		click("alice", "0");
		assertEquals("REDSTONE_BLOCK x1 \"You cannot afford this\"", slot("alice", 0));
		run("money alice 10");
		fillInventory("alice", 36);
		click("alice", "1");
		assertEquals("REDSTONE_BLOCK x1 \"Your inventory is full\"", slot("alice", 1));
		click("carol", "0");
		click("carol", "0");
		// carol has already bought the apple, so alice's confirmation finds it gone.
		click("alice", "2");
		assertEquals("REDSTONE_BLOCK x1 \"This listing no longer exists\"", slot("alice", 2));
		click("bob", "0");
		assertEquals("REDSTONE_BLOCK x1 \"This listing no longer exists\"", slot("bob", 0));
	}

	@Test
	void sellIsRefusedForEmptyHandBadPriceAndBlacklistedItems() throws Exception {
		start("join bob", "bob /ah sell 5");
		assertEquals("Hold the item you want to sell in your main hand.", lastMessage("bob"));
		run("hand bob DIAMOND", "bob /ah sell abc");
		assertEquals("The price must be a positive whole number.", lastMessage("bob"));
		run("bob /ah sell 0");
		assertEquals("The price must be a positive whole number.", lastMessage("bob"));
		run("hand bob BEDROCK", "bob /ah sell 5");
		assertEquals("This item cannot be sold on the auction house.", lastMessage("bob"));
		// Two lore lines, of which one is blacklisted; one match is enough.
		run("hand bob STONE", "lore bob &7fine", "lore bob &cSoul&4bound", "bob /ah sell 5");
		assertEquals("This item cannot be sold on the auction house.", lastMessage("bob"));
		run("bob /ah");
		assertEquals("empty", slot("bob", 0));
		// After a refusal the item stays in the hand and nothing is listed.
		assertEquals(Material.STONE, player("bob").getInventory().getItemInMainHand().getType());
	}

	@Test
	void returnAllRefusesNothingToReturnAndStopsWhenTheInventoryIsFull() throws Exception {
		start("join bob", "bob /ah");
		click("bob", "46");
		click("bob", "49");
		assertEquals("REDSTONE_BLOCK x1 \"You have no items to return\"", slot("bob", 49));
		run("bob close");
		bobCancelsTwoListings();
		fillInventory("bob", 35);
		// With one free slot, return-all claims one item and stops, because space is checked
		// before each claim.
		click("bob", "49");
		assertEquals("empty", slot("bob", 1));
		assertTrue(slot("bob", 0).contains("Click to claim"));
		click("bob", "49");
		assertEquals("REDSTONE_BLOCK x1 \"Your inventory is full\"", slot("bob", 49));
	}

	@Test
	void unclaimedItemPastItsKeepTimeIsDropped() throws Exception {
		// A keep time of 0 makes the cancelled item expire at once; it is still counted until the
		// expired-items menu is opened, and then it is dropped.
		config("unclaimedKeepTime: 604800", "unclaimedKeepTime: 0");
		start("join bob", "hand bob DIAMOND", "bob /ah sell 1", "bob /ah");
		click("bob", "45");
		click("bob", "0");
		click("bob", "45");
		assertEquals("HOPPER x1 \"Your expired items\" [You have 1 items to collect]", slot("bob", 46));
		click("bob", "46");
		assertEquals("empty", slot("bob", 0));
		click("bob", "45");
		assertEquals("HOPPER x1 \"Your expired items\" [You have 0 items to collect]", slot("bob", 46));
	}

	@Test
	void loggedSaleTextSplitsIntoItemAndPriceAtTheLastColon() throws Exception {
		server = new CraftServer(folder);
		ItemStack item = new ItemStack(Material.DIAMOND, 3);
		// The stored text is "<serialized item>:1500", and getItem and getPrice split it at the
		// last colon.
		LoggedTransaction sale = new LoggedTransaction(DataHandler.serializeItemStack(item) + ":1500", UUID.randomUUID(), UUID.randomUUID());
		assertEquals(item, sale.getItem());
		assertEquals(1500, sale.getPrice());
	}
}
