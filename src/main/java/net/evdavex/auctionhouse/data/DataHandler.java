/*
 * Moves auction state between the SQL database and the in-memory DataHolder, and converts Bukkit
 * item stacks to and from Base64 text. Load methods read the listings and expired tables into
 * DataHolder. Save and delete methods write single rows or batches, either on the calling thread
 * or through a Bukkit async task that executes and then closes the statement. generateTables must
 * run before any of these, since every query targets the listings, expired and sell_log tables it
 * creates. Items are stored by saving them into a compressed NBT compound through version-specific
 * server classes reached by reflection.
 */
package net.evdavex.auctionhouse.data;

import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.LoggedTransaction;
import net.evdavex.auctionhouse.auction.UnclaimedListing;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class DataHandler {

	/**
	 * Item entries are stored exactly as written in the config. Lore entries first have & color
	 * codes translated and then all color stripped, so "&cSoulbound" is stored as "Soulbound".
	 * Entries are appended, so calling this again without clearing duplicates them;
	 * reloadBlackList clears both lists first.
	 */
	public static void loadBlacklist() {
		List<String> blackList = AuctionHouse.getPlugin().getConfig().getStringList("blacklist");
		if(blackList != null) {
			for(String raw : blackList) {
				DataHolder.addToBlackList(raw);
			}
		}
		
		List<String> blacklistLore = AuctionHouse.getPlugin().getConfig().getStringList("blacklistLore");
		if(blacklistLore != null) {
			for(String raw : blacklistLore) {
				DataHolder.addToBlackListLore(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', raw)));
			}
		}
	}
	
	/**
	 * Each table is created only when absent, so this can run on every start. The index step comes
	 * last because each index names a table created here. A failure in any statement skips the
	 * remaining ones and is only printed.
	 */
	public static void generateTables() {
		Connection connection = Database.getConnection();
		
		try {
			PreparedStatement listings = connection.prepareStatement("CREATE TABLE IF NOT EXISTS listings"
					+ "(id VARCHAR(255) NOT NULL,"
					+ "listed_by VARCHAR(255) NOT NULL,"
					+ "item TEXT NOT NULL,"
					+ "price BIGINT NOT NULL,"
					+ "end_time BIGINT NOT NULL,"
					+ "PRIMARY KEY (id))");
			listings.execute();
			listings.close();
			
			PreparedStatement expired = connection.prepareStatement("CREATE TABLE IF NOT EXISTS expired"
					+ "(id VARCHAR(255) NOT NULL,"
					+ "player VARCHAR(255) NOT NULL,"
					+ "item TEXT NOT NULL,"
					+ "expire_time BIGINT NOT NULL,"
					+ "PRIMARY KEY (id))");
			expired.execute();
			expired.close();
			
			PreparedStatement sellLog = connection.prepareStatement("CREATE TABLE IF NOT EXISTS sell_log"
					+ "(time BIGINT NOT NULL, "
					+ "item TEXT NOT NULL,"
					+ " seller VARCHAR(255),"
					+ " buyer VARCHAR(255))");
			sellLog.execute();
			sellLog.close();
			generateIndex();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * CREATE INDEX has no existence check, so on any run after the first it throws and the catch
	 * below absorbs it; if the first index fails, the second is not attempted.
	 */
	private static void generateIndex() {
		Connection connection = Database.getConnection();
		try {
			PreparedStatement expiredIndex = connection.prepareStatement("CREATE INDEX IDX_EXPIRED ON expired (player)");
			expiredIndex.execute();
			expiredIndex.close();
			PreparedStatement sellIndex = connection.prepareStatement("CREATE INDEX IDX_SELL ON sell_log (seller)");
			sellIndex.execute();
			sellIndex.close();
		} catch (SQLException e) {
			// index already exists
		}
	}
	
	/**
	 * Adds each stored listing to both the global list and its seller's list, then orders the
	 * global list in place.
	 */
	public static void loadListings() {
		Connection connection = Database.getConnection();
		
		try(PreparedStatement select = connection.prepareStatement("SELECT * FROM listings")) {
			
			ResultSet results = select.executeQuery();
			
			while(results.next()) {
				UUID whoListed = UUID.fromString(results.getString("listed_by"));
				Listing listing = new Listing(UUID.fromString(results.getString("id")),
						results.getLong("end_time"), whoListed,
						deserializeItemStack(results.getString("item")),
						results.getInt("price"));
				DataHolder.addListing(listing);
				DataHolder.addPlayerListing(whoListed, listing);
			}
			
			// This is the live list held by DataHolder, so sorting it reorders the shared state.
			List<Listing> listings = DataHolder.getListings();
			
			// Sorts ascending by end time and then reverses, leaving the listing that ends last at
			// index 0; end times 100, 300, 200 end up as 300, 200, 100.
			Collections.sort(listings, new Comparator<Listing>() {
	
				@Override
				public int compare(Listing listingA, Listing listingB) {
					return ((Long)listingA.getEndTime()).compareTo(listingB.getEndTime());
				}
				
			});
			Collections.reverse(listings);
			
			results.close();
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows are appended to whatever the player's store already holds, with no check for ids
	 * already present. Every row is tied to the uuid passed in.
	 */
	public static void loadUnclaimedListings(UUID uuid) {
		Connection connection = Database.getConnection();
		
		try(PreparedStatement select = connection.prepareStatement("SELECT * FROM expired WHERE player=?")) {
			select.setString(1, uuid.toString());
			
			ResultSet results = select.executeQuery();
			
			while(results.next()) {
				DataHolder.addUnclaimedListing(uuid, new UnclaimedListing(UUID.fromString(results.getString("id")),
						uuid, deserializeItemStack(results.getString("item")),
						results.getLong("expire_time")));
			}
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * REPLACE overwrites any row with the same id, so listings already saved are updated rather
	 * than duplicated. Rows for listings no longer in memory are left in the table. An empty list
	 * gives an empty batch.
	 */
	public static void saveAllListings(boolean async) {
		Connection connection = Database.getConnection();
		
		try {
			PreparedStatement listings = connection.prepareStatement("REPLACE INTO listings(id, listed_by, item, price, end_time) VALUES (?,?,?,?,?)");
			for(Listing listing : DataHolder.getListings()) {
				listings.setString(1, listing.getId().toString());
				listings.setString(2, listing.getWhoListed().toString());
				listings.setString(3, serializeItemStack(listing.getItem()));
				listings.setLong(4, listing.getPrice());
				listings.setLong(5, listing.getEndTime());
				listings.addBatch();
			}
			
			// In the async path the task closes the statement after the batch runs, so it must not
			// be closed here.
			if(async) {
				asyncExecuteBatch(listings);
			} else {
				listings.executeBatch();
				listings.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveListing(Listing listing, boolean async) {
		Connection connection = Database.getConnection();
		
		try {
			PreparedStatement listings = connection.prepareStatement("REPLACE INTO listings(id, listed_by, item, price, end_time) VALUES (?,?,?,?,?)");
			listings.setString(1, listing.getId().toString());
			listings.setString(2, listing.getWhoListed().toString());
			listings.setString(3, serializeItemStack(listing.getItem()));
			listings.setLong(4, listing.getPrice());
			listings.setLong(5, listing.getEndTime());
			
			if(async) {
				asyncExecute(listings);
			} else {
				listings.execute();
				listings.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The player column is filled from getListedBy, and loadUnclaimedListings later selects on
	 * that column.
	 */
	public static void saveUnclaimedListing(UnclaimedListing listing, boolean async) {
		Connection connection = Database.getConnection();
		
		try {
			PreparedStatement expired = connection.prepareStatement("REPLACE INTO expired(id, player, item, expire_time) VALUES (?,?,?,?)");
			expired.setString(1, listing.getId().toString());
			expired.setString(2, listing.getListedBy().toString());
			expired.setString(3, serializeItemStack(listing.getItem()));
			expired.setLong(4, listing.getExpireTime());
			
			if(async) {
				asyncExecute(expired);
			} else {
				expired.execute();
				expired.close();
			}
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteListing(Listing listing, boolean async) {
		Connection connection = Database.getConnection();
		
		try {
			PreparedStatement deleteListing = connection.prepareStatement("DELETE FROM listings WHERE id=?");
			deleteListing.setString(1, listing.getId().toString());
			
			if(async) {
				asyncExecute(deleteListing);
			} else {
				deleteListing.execute();
				deleteListing.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteUnclaimedListing(UnclaimedListing listing, boolean async) {
		Connection connection = Database.getConnection();
		
		try {
			PreparedStatement deleteUnclaimed = connection.prepareStatement("DELETE FROM expired WHERE id=?");
			deleteUnclaimed.setString(1, listing.getId().toString());
			
			if(async) {
				asyncExecute(deleteUnclaimed);
			} else {
				deleteUnclaimed.execute();
				deleteUnclaimed.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteOverExpiredUnclaimedListing(boolean async) {
		Connection connection = Database.getConnection();
		
		try {
			PreparedStatement deleteUnclaimed = connection.prepareStatement("DELETE FROM expired WHERE expire_time<?");
			// The cutoff is read when the statement is built, not when an async task runs it, so
			// rows expiring in between remain until the next call.
			deleteUnclaimed.setLong(1, System.currentTimeMillis());
			
			if(async) {
				asyncExecute(deleteUnclaimed);
			} else {
				deleteUnclaimed.execute();
				deleteUnclaimed.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the save methods, this has no async option and blocks the calling thread until the
	 * insert finishes.
	 */
	public static void addSoldItemToLog(Listing listing, Player whoBought) {
		if(listing == null || whoBought == null)
			return;
		
		Connection connection = Database.getConnection();
			try {
				PreparedStatement insert = connection
						.prepareStatement("INSERT INTO sell_log (time, item, seller, buyer) VALUES (?, ?, ?, ?);");
				insert.setLong(1, System.currentTimeMillis());
				// The price is appended after a colon. Base64 output never contains a colon, so
				// the last colon separates the two parts; an item string ending in "AA==" with
				// price 250 gives "AA==:250".
				insert.setString(2, serializeItemStack(listing.getItem()) + ":" + listing.getPrice());
				insert.setString(3, listing.getWhoListed().toString());
				insert.setString(4, whoBought.getUniqueId().toString());
				insert.execute();
				insert.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns at most the 10 newest sales by the given seller, newest first, and each item string
	 * still carries its ":price" suffix. The result is an empty list when there are no sales and
	 * null when the query fails.
	 */
	public static List<LoggedTransaction> getRecent10Sold(UUID whoListed) {
		Connection connection = Database.getConnection();
		
		try(PreparedStatement select = connection.prepareStatement("SELECT item, seller, buyer FROM sell_log WHERE seller=? ORDER BY time DESC LIMIT 10")) {
			select.setString(1, whoListed.toString());
			ResultSet set = select.executeQuery();
			
			List<LoggedTransaction> transactions = new ArrayList<LoggedTransaction>();
			
			while(set.next()) {
				String item = set.getString("item");
				UUID seller = UUID.fromString(set.getString("seller"));
				UUID buyer = UUID.fromString(set.getString("buyer"));
				transactions.add(new LoggedTransaction(item, seller, buyer));
			}
			
			return transactions;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Fire-and-forget: the caller does not wait, and any SQLException is only printed.
	 */
	private static void asyncExecute(PreparedStatement statement) {
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					statement.execute();
					statement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.runTaskAsynchronously(AuctionHouse.getPlugin());
	}
	
	/**
	 * Batch counterpart of asyncExecute: the caller continues at once, and the task closes the
	 * statement after executing it.
	 */
	private static void asyncExecuteBatch(PreparedStatement statement) {
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					statement.executeBatch();
					statement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.runTaskAsynchronously(AuctionHouse.getPlugin());
	}
	
	///NBTTagCompress////
	public static String serializeItemStack(ItemStack item) {
		
		// The literal "null" stands for a missing item, and deserializeItemStack checks for it
		// before decoding.
		if(item == null)
			return "null";
		
		Object stack = null;
		Object tag = null;
		ByteArrayOutputStream outputStream = null;
		
		// Copies the Bukkit item into a server item, saves it into a new NBT compound, and writes
		// that compound through the compressed stream writer into the byte buffer.
		try {
			Class<?> tagClass = getNMSClass("NBTTagCompound");
			tag = tagClass.getConstructor().newInstance();
			
			Method nmsCopy = getOBClass("inventory.CraftItemStack").getMethod("asNMSCopy", ItemStack.class);
			stack = nmsCopy.invoke(null, item);
			
			Method saveNMS = getNMSClass("ItemStack").getMethod("save", tagClass);
			saveNMS.invoke(stack, tag);
			
			outputStream = new ByteArrayOutputStream();
			
			Method write = getNMSClass("NBTCompressedStreamTools").getMethod("a", tagClass, OutputStream.class);
			write.invoke(null, tag, outputStream);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The result is null only when the failure happens before the buffer is created; otherwise
		// whatever bytes were written are encoded.
		return outputStream == null ? null : Base64.encode(outputStream.toByteArray());
	}
	
	/**
	 * Reverses serializeItemStack: the Base64 text is decoded, read as a compressed NBT compound,
	 * turned into a server item and then into a Bukkit copy. Any reflection failure is printed and
	 * null is returned. itemString must not be null.
	 */
	public static ItemStack deserializeItemStack(String itemString) {
		
		if(itemString.equals("null"))
			return null;
		
		ByteArrayInputStream inputStream = null;
		
		try {
			inputStream = new ByteArrayInputStream(Base64.decode(itemString));
		} catch (Base64DecodingException e) {}
		
		Class<?> tagClass = getNMSClass("NBTTagCompound");
		Class<?> itemStackClass = getNMSClass("ItemStack");
		Object tag = null;
		Object itemStack = null;
		ItemStack item = null;
		
		try {
			
			Method read = getNMSClass("NBTCompressedStreamTools").getMethod("a", InputStream.class);
			tag = read.invoke(null, inputStream);
			
			// For 1.11 through 1.15 the server item is built with a constructor that takes the
			// compound; every other parsed version uses the static createStack method instead.
			if(getNMSVersion() == 1.11 || getNMSVersion() == 1.12 || getNMSVersion() == 1.13 || getNMSVersion() == 1.14 || getNMSVersion() == 1.15) {
				itemStack = itemStackClass.getConstructor(tagClass).newInstance(tag);
			} else {
				Method createStack = itemStackClass.getMethod("createStack", tagClass);
				itemStack = createStack.invoke(null, tag);
			}
			
			Method bukkitMirror = getOBClass("inventory.CraftItemStack").getMethod("asBukkitCopy", itemStackClass);
			item = (ItemStack) bukkitMirror.invoke(null, itemStack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	/**
	 * The version segment is the fourth part of the server class's package name. A package named
	 * org.bukkit.craftbukkit.v1_12_R1 gives v1_12_R1, and so the class
	 * net.minecraft.server.v1_12_R1.NBTTagCompound. A missing class is printed and null is
	 * returned.
	 */
	public static Class<?> getNMSClass(String name) {
		String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		String fullName = "net.minecraft.server." + version + "." + name;
		Class<?> clazz = null;
		try {
			clazz = Class.forName(fullName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.err.println("Unable to find reflection class " + fullName + "!");
		}
		
		return clazz;
	}
	
	/**
	 * Uses the same version lookup as getNMSClass, but under the org.bukkit.craftbukkit package.
	 */
	public static Class<?> getOBClass(String name) {
		String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		String fullName = "org.bukkit.craftbukkit." + version + "." + name;
		Class<?> clazz = null;
		try {
			clazz = Class.forName(fullName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.err.println("Unable to find reflection class " + fullName + "!");
		}
		
		return clazz;
	}
	
	/**
	 * Splits the version segment on underscores and joins its first two parts as a decimal:
	 * v1_12_R1 gives 1.12 and v1_8_R3 gives 1.8.
	 */
	public static double getNMSVersion() {
		String[] version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3]
				.split("_");
		String major = version[0].replace("v", "");
		String minor = version[1];
		
		String full = major + "." + minor;
		return Double.parseDouble(full);
	}
}
