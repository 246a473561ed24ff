/*
 * Stand-in for the plug-in API's marker of a class with event handlers.
 */
package org.bukkit.event;

public interface Listener {
}
