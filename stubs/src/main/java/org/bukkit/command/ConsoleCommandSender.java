/*
 * Stand-in for the plug-in API's console as a command sender.
 */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
