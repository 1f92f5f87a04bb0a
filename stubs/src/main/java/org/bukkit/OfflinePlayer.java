// Stand-in for the Bukkit 1.12 API: only the members the plug-in calls, written for the stubs/ host.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();
}
