/*
 * Stand-in for the plug-in API's configuration options. Defaults are read for missing keys either
 * way; copying them into the file matters only on a save, and nothing here saves a configuration.
 */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	public FileConfigurationOptions copyDefaults(boolean value) {
		return this;
	}

}
