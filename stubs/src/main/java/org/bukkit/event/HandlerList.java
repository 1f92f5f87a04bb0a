// Stand-in for the Bukkit 1.12 API: only the members the plug-in calls, written for the stubs/ host.
package org.bukkit.event;

/** The stand-in server dispatches by the handler's parameter type, so the list holds nothing. */
public class HandlerList {
}
