/*
 * Stand-in for the plug-in API's base class of a plug-in: what the server gives it (itself, the
 * plugin.yml, a logger) and its config.yml in plugins/<name>/, with the jar's config.yml as defaults.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private Server server;
	private PluginDescriptionFile description;
	private Logger logger;
	private File configFile;

	/**
	 * Called by the server once, before onEnable.
	 */
	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		this.configFile = new File(new File("plugins", description.getName()), "config.yml");
		final String prefix = "[" + description.getName() + "] ";
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println(prefix + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public Command getCommand(String name) {
		return server.getPluginCommand(name);
	}

	/**
	 * Reads plugins/<name>/config.yml anew; a key it lacks is read from the jar's config.yml.
	 */
	public FileConfiguration getConfig() {
		try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
				InputStream in = configFile.exists() ? new FileInputStream(configFile) : null) {
			return new FileConfiguration(yaml(in), yaml(defaults));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Copies the jar's config.yml to plugins/<name>/config.yml, unless that file is there already.
	 */
	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}
		try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			configFile.getParentFile().mkdirs();
			Files.copy(defaults, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> yaml(InputStream in) {
		return in == null ? null : new Yaml().<Map<String, Object>>load(in);
	}

}
