// Stand-in for the Bukkit 1.12 API: only the members the plug-in calls, written for the stubs/ host.
package org.bukkit;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	OfflinePlayer getOfflinePlayer(UUID id);

	Inventory createInventory(InventoryHolder owner, int size, String title);

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	BukkitScheduler getScheduler();
}
