/*
 * Stand-in for the plug-in API's chat colours: each one is the colour code it puts before text.
 */
package org.bukkit;

public enum ChatColor {

	RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}

}
