/*
 * Stand-in for the plug-in API's event handler priorities; only the one the plug-in names.
 */
package org.bukkit.event;

public enum EventPriority {

	HIGH

}
