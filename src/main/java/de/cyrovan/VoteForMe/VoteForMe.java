/*
 * Main plugin class that holds the shared state the commands reach back into: the vote-list
 * database, the logger, the config and name resolution. On enable it loads the config and warns if
 * configVersion differs from 0.1. It then registers the player listener, opens the VoteList MexDB
 * store and binds the three command executors. On disable it empties the vote list if
 * clear_list_on_reload is set, and it resets addall. The static flags and map can be reached from
 * any class.
 */
package de.cyrovan.VoteForMe;

import de.cyrovan.VoteForMe.Commands.Getvotes_Command;
import de.cyrovan.VoteForMe.Commands.VoteList_Command;
import de.cyrovan.VoteForMe.Commands.Vote_Command;
import de.cyrovan.VoteForMe.Listener.PlayerListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.xemsdoom.mex.MexDB;

public class VoteForMe extends JavaPlugin {

	public Map<String, String> votedFor = new HashMap<String, String>();
	public static HashMap<String, Integer> has = new HashMap<String, Integer>();
	public FileConfiguration config;
	public Logger log;
	public double configversion = 0.1;
	public static boolean addall = false;
	public static boolean isstarted = false;
	
	public MexDB tovotedb;
	
	public void onDisable() {
		try {
			// Any exception while clearing, including one from the config read, is only logged, so
			// disabling still resets addall and logs the version.
			if (config.getBoolean("clear_list_on_reload")) {
				this.clearVoteList();
				log.info("Vote list was cleared successfully!");
			}
		} catch (Exception e) {
			log.info("Can't clear votelist, does the file exist?!");
		}
		addall = false;
		log.info("Plugin was disabled successfully (" + this.getDescription().getVersion() + ").");
	}

	public void onEnable() {

		// Assigned first because checkConfigVersion and loadDB log through it.
		log = this.getLogger();

		this.loadConfiguration();

		this.checkConfigVersion();

		this.getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

		this.loadDB();
		
		// Commands are bound only after loadDB, so their executors always find tovotedb set.
		this.getCommand("votelist").setExecutor(new VoteList_Command(this));
		this.getCommand("vote").setExecutor(new Vote_Command(this));
		this.getCommand("getvotes").setExecutor(new Getvotes_Command(this));

		log.info("Plugin was enabled succsessfully (" + this.getDescription().getVersion() + ").");

	}
	
	public void loadConfiguration() {
		config = this.getConfig();
		config.options().copyDefaults(true);
		if (!new File("plugins/VoteForMe/config.yml").exists()) {
			this.saveDefaultConfig();
			System.out.println("[VoteForMe] Config file was created!");
		}
		else {
			System.out.println("[VoteForMe] Config file was loaded!");
		}
	}
	
	public void checkConfigVersion() {
		// This is an exact double comparison, and a missing key reads as 0.0, so a config without
		// the key also triggers the warning.
		if (!(config.getDouble("configVersion") == configversion)) {
			log.warning("[VoteForMe] <!!!> The config file is outdated! Delete the old folder and reload the server! <!!!>");
		}		
	}
	
	public void createNewConfig() {
		if (!(config.getDouble("configVersion") == configversion)) {
			log.info("--> Config is outdated. Creating a new...");
			File f = new File("plugins/VoteForMe/config.yml");
			log.info("Got old config file!");
			f.delete();
			log.info("Deleted old config file!");
			config = this.getConfig();
			config.options().copyDefaults(true);
			if (!new File("plugins/VoteForMe/config.yml").exists()) {
				this.saveDefaultConfig();
				log.info("New Config created!");
				}
			log.info("--> New config succsessfully created. The config is now the newest!");
		}
	}
	
	public void loadDB() {
		tovotedb = new MexDB("plugins/VoteForMe/Database", "VoteList");
		// The file check only picks the log message; the MexDB constructor above runs in both
		// cases.
		if (new File("plugins/VoteForMe/Database/VoteList.dbmex").exists()) {
			log.info("Loaded VoteList database!");
		}
		else {
			log.info("Created VoteList database!");
		}
	}
	
	/**
	 * The name of the online player that the given name finds, else the name itself, as for a listed
	 * player who is offline.
	 */
	public String getPlayerName(String name) {
		Player player = this.getServer().getPlayer(name);
		return player != null ? player.getName() : name;
	}
	
	/**
	 * Each removal is pushed right away, and with an empty list nothing is removed or written.
	 */
	public void clearVoteList() {
		for (String index : this.tovotedb.getIndices()) {
			this.tovotedb.removeEntry(index);
			this.tovotedb.push();
		}
	}
	
}
