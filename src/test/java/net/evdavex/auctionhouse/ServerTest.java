package net.evdavex.auctionhouse;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in on the stand-in server in a temporary folder, driven by console lines, and
 * records the auction events it fires.
 */
abstract class ServerTest implements Listener {
	@TempDir
	File folder;
	CraftServer server;
	final List<String> events = new ArrayList<>();

	/** Writes the shipped config.yml with each pair replaced, before the plug-in copies its own. */
	void config(String... replacements) throws Exception {
		String text;
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for(int i = 0; i < replacements.length; i += 2)
			text = text.replace(replacements[i], replacements[i + 1]);
		File data = new File(folder, "plugins/AuctionHouse");
		data.mkdirs();
		Files.writeString(new File(data, "config.yml").toPath(), text);
	}

	void start(String... lines) throws Exception {
		server = new CraftServer(folder);
		server.start();
		server.registerEvents(this, null);
		run(lines);
	}

	void restart(String... lines) throws Exception {
		server.stop();
		start(lines);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	String run(String... lines) throws Exception {
		String out = "";
		for(String line : lines)
			out = server.run(line);
		return out;
	}

	/** A menu click, after the 350 ms that the menu asks between two clicks. */
	String click(String player, String slotAndType) throws Exception {
		return run("wait 0.36", player + " click " + slotAndType);
	}

	/** bob lists a diamond, then an apple, cancels both in his listings and opens his expired items. */
	void bobCancelsTwoListings() throws Exception {
		run("hand bob DIAMOND", "bob /ah sell 1", "hand bob APPLE", "bob /ah sell 2", "bob /ah");
		for(String slot : new String[] {"45", "0", "0", "45", "46"})
			click("bob", slot);
	}

	CraftPlayer player(String name) {
		return server.getPlayer(name);
	}

	String title(String player) {
		return ChatColor.stripColor(player(player).getOpenMenu().getTitle());
	}

	/** The menu slot as the console shows it, e.g. DIAMOND x1 "Gem" [Price: $40, ...]. */
	String slot(String player, int slot) {
		return CraftServer.describe(player(player).getOpenMenu().getItem(slot));
	}

	String lastMessage(String player) {
		List<String> messages = player(player).messages;
		return messages.get(messages.size() - 1);
	}

	@EventHandler
	public void record(Event event) throws Exception {
		String name = event.getClass().getSimpleName();
		if(name.equals("AuctionStartEvent"))
			events.add(name);
		if(name.equals("AuctionEndEvent")) {
			Object purchaser = event.getClass().getMethod("getPurchaser").invoke(event);
			events.add(event.getClass().getMethod("getEndType").invoke(event)
					+ (purchaser == null ? "" : " by " + ((CraftPlayer) purchaser).getName()));
		}
	}
}
