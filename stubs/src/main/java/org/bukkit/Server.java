/*
 * Stand-in for the game server, which is not rebuilt here: it loads plug-ins, keeps the online
 * players and reads lines typed on its console. See the README for the console lines.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final ConsoleCommandSender console = message -> print(message);

	/**
	 * Started in the server folder: loads every plugins/*.jar, then reads the console.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		server.run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}

	/**
	 * Reads plugin.yml from the loader, creates the main class, registers its commands and enables it.
	 */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			commands.put(command.getKey(), new Command((String) command.getValue().get("usage")));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Carries out console lines until "stop" or the end of input, then disables every plug-in.
	 */
	public void run(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null && !(line = line.trim()).equals("stop")) {
			String[] words = line.split(" +", 2);
			Player player = getPlayer(words.length == 2 ? words[1] : "");
			int colon = line.indexOf(": /");
			Player typing = colon > 0 ? getPlayer(line.substring(0, colon)) : null;
			if (line.startsWith("/")) {
				dispatch(console, line.substring(1));
			} else if (words[0].equals("join") && words.length == 2) {
				players.put(words[1].toLowerCase(), new Player(this, words[1]));
			} else if (words[0].equals("op") && player != null) {
				player.setOp(true);
			} else if (words[0].equals("quit") && player != null) {
				pluginManager.callEvent(new PlayerQuitEvent(player));
				players.remove(player.getName().toLowerCase());
			} else if (typing != null) {
				dispatch(typing, line.substring(colon + 3));
			} else if (!line.isEmpty()) {
				print("Unknown line, or that player is not online: " + line);
			}
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	private void dispatch(CommandSender sender, String typed) {
		String[] words = typed.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			String[] args = new String[words.length - 1];
			System.arraycopy(words, 1, args, 0, args.length);
			command.execute(sender, words[0], args);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/**
	 * Prints a line on the console; the colour codes ('§' and the character after it) are left out.
	 */
	public void print(String text) {
		System.out.println(text.replaceAll("§.", ""));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public void broadcastMessage(String message) {
		print("[broadcast] " + message);
	}

}
