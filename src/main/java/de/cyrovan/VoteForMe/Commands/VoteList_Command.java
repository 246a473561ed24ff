/*
 * Handles the votelist command, which adds entries to or removes them from the plugin's vote-list
 * database, pushing each change at once. "add all" lists every online player not yet listed, keyed
 * by lower-cased name with zero votes. It then sets the static addall flag, which blocks a repeat
 * until a removal clears it. "add <player>" does the same for one online player, and "remove
 * <name>" and "remove all" delete entries. Only in-game senders with the matching permission can
 * act, and other argument shapes return false.
 */
package de.cyrovan.VoteForMe.Commands;

import de.cyrovan.VoteForMe.MessageHandler;
import de.cyrovan.VoteForMe.VoteForMe;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.xemsdoom.mex.system.Entry;

public class VoteList_Command implements CommandExecutor {

	VoteForMe plugin;
	public VoteList_Command(VoteForMe voteForMe) {
		this.plugin = voteForMe;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (sender instanceof ConsoleCommandSender) {
			plugin.log.info("All commands are only ingame available!");
			return true;
		}

		Player p = (Player) sender;

		if (args.length == 2) {
			if (args[0].equalsIgnoreCase("add")) {
				if (args[1].equalsIgnoreCase("all")) {
					// The flag is static and shared with VoteForMe, which also resets it when the
					// plugin is disabled.
					if (!VoteForMe.addall) {
						if (p.hasPermission("voteforme.votelist.addall")) {
							for (Player player : plugin.getServer().getOnlinePlayers()) {
								if (!(plugin.tovotedb.hasIndex(player.getName().toLowerCase()))) {
									Entry e = new Entry(player.getName().toLowerCase());
									e.addValue("votes", "0");
									plugin.tovotedb.addEntry(e);
									update();
								}
							}
							VoteForMe.addall = true;
							// The count is the whole list size after adding, not just the new
							// entries, so with 2 already listed and 3 added it reports 5.
							int value = plugin.tovotedb.getIndices().size();
							if (value != 1) {
								p.sendMessage(MessageHandler.addAll(value));
							} else {
								p.sendMessage(MessageHandler.addAllOnlyOne());
							}
						} else {
							p.sendMessage(MessageHandler.noPermission());
						}
					} else {
						p.sendMessage(MessageHandler.alreadyAddAll());
					}
					return true;
				} else if (p.hasPermission("voteforme.votelist.add")) {
					if (plugin.getServer().getPlayer(args[1]) != null) {
						try {
							// The player is looked up again with the lower-cased argument, and
							// their server name is lower-cased for the key. Any exception from
							// these repeated lookups becomes a generic error message.
							if (!(plugin.tovotedb.hasIndex(plugin.getServer().getPlayer(args[1].toLowerCase()).getName().toLowerCase()))) {
								Entry e = new Entry(plugin.getServer().getPlayer(args[1].toLowerCase()).getName().toLowerCase());
								e.addValue("votes", "0");
								plugin.tovotedb.addEntry(e);
								update();
								p.sendMessage(MessageHandler.addedPlayer(plugin.getServer().getPlayer(args[1])));
							} else {
								p.sendMessage(MessageHandler.alreadyAdded());
							}
						} catch (Exception e) {
							p.sendMessage(ChatColor.RED + "Something went wrong!");
						}
					} else {
						p.sendMessage(MessageHandler.isntOnline());
					}
					return true;
				} else {
					p.sendMessage(MessageHandler.noPermission());
					return true;
				}
			} else if (args[0].equalsIgnoreCase("remove")) {
				if (!args[1].equalsIgnoreCase("all")) {
					if (p.hasPermission("voteforme.votelist.remove")) {
						String name = plugin.getPlayerName(args[1]);
						if (plugin.tovotedb.hasIndex(name.toLowerCase())) {
								plugin.tovotedb.removeEntry(name.toLowerCase());
								plugin.tovotedb.push();
								p.sendMessage(MessageHandler.removedPlayer(name));
						} else {
							p.sendMessage(MessageHandler.isntListed());
						}
						// The flag is reset even when the name wasn't listed, so "add all" becomes
						// available again either way.
						VoteForMe.addall = false;
					} else {
						p.sendMessage(MessageHandler.noPermission());
					}
					return true;
				} else {
					if (p.hasPermission("voteforme.votelist.removeall")) {
						// The size is read before clearVoteList empties the list, so the message
						// reports how many entries were removed.
						int value = plugin.tovotedb.getIndices().size();
						if (value != 1) {
							p.sendMessage(MessageHandler.removedAll(value));
						} else {
							p.sendMessage(MessageHandler.removeAllOnlyOne());
						}
						plugin.clearVoteList();
						VoteForMe.addall = false;
					} else {
						p.sendMessage(MessageHandler.noPermission());
					}
					return true;
				}
			}
		}
		return false;
	}

	public void update() {
		plugin.tovotedb.push();
	}
	
}
