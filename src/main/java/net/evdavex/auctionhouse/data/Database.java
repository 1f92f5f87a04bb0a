package net.evdavex.auctionhouse.data;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.evdavex.auctionhouse.AuctionHouse;

/**
 * One SQLite connection on a file in the plug-in's data folder, opened on first use.
 */
public class Database {

	private static Connection connection = null;

	public static Connection getConnection() {
		try {
			if(connection == null || connection.isClosed())
				connection = DriverManager.getConnection("jdbc:sqlite:" + new File(AuctionHouse.getPlugin().getDataFolder(), "auctions.db"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return connection;
	}

	public static void close() {
		try {
			if(connection != null)
				connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
