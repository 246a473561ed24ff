/*
 * Answers the in-game getvotes command from the plugin's vote-list database. With the argument
 * "all" it sends one line per listed entry; otherwise it resolves the argument to an online
 * player's name and reports that player's count, or says the player isn't listed. Console senders
 * are refused, and any other argument count returns false.
 */
package de.cyrovan.VoteForMe.Commands;

import de.cyrovan.VoteForMe.MessageHandler;
import de.cyrovan.VoteForMe.VoteForMe;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class Getvotes_Command implements CommandExecutor {

	VoteForMe plugin;
	public Getvotes_Command(VoteForMe voteForMe) {
		this.plugin = voteForMe;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(sender instanceof ConsoleCommandSender) {
			plugin.log.info("All commands are only ingame available!");
			return true;
		}
		
		Player p = (Player) sender;
		
		if (args.length == 1) {
			if (p.hasPermission("voteforme.getvotes")) {
				String name = plugin.getPlayerName(args[0]);
				if (args[0].equalsIgnoreCase("all")) {
					for (String index : plugin.tovotedb.getIndices()) {
						p.sendMessage(MessageHandler.votesForPlayer(plugin.getPlayerName(index), plugin.tovotedb.getInt(index, "votes")));
					}
					return true;
				} else if (plugin.tovotedb.hasIndex(name.toLowerCase())) {
					p.sendMessage(MessageHandler.votesForPlayer(name, plugin.tovotedb.getInt(name.toLowerCase(), "votes")));
				} else {
					p.sendMessage(MessageHandler.isntListed());
				}
			} else {
				p.sendMessage(MessageHandler.noPermission());
			}
			return true;
		} else {
			// Returning false makes Bukkit show the command's usage text.
			return false;
		}
		
	}

}
