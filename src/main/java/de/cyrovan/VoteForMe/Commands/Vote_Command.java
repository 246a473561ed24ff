/*
 * Handles the in-game vote command. Start opens a session once tovotedb holds at least
 * min_players_for_start entries. Players then vote for an online player listed in tovotedb, can
 * undo their last vote, and permitted players can show or broadcast the standings until stop
 * prints the final result. Vote counts live in tovotedb, keyed by lowercased player name, and are
 * pushed through update() after every change. VoteForMe.has counts the votes each lowercased voter
 * has cast, and plugin.votedFor remembers each voter's latest target so undo can reverse it.
 */
package de.cyrovan.VoteForMe.Commands;

import de.cyrovan.VoteForMe.MessageHandler;
import de.cyrovan.VoteForMe.VoteForMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class Vote_Command implements CommandExecutor {

	VoteForMe plugin;

	public Vote_Command(VoteForMe plugin) {
		this.plugin = plugin;
	}

	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Console senders only get a log line, because every subcommand needs a Player, which is
		// cast below.
		if (sender instanceof ConsoleCommandSender) {
			// Only player
			plugin.log.info("All commands are only ingame available!");
			return true;
		} else {
			Player p = (Player) sender;
			// The two-argument forms are "for <player>" and "result broadcast|bc". Any other pair
			// falls through the single-argument checks and ends in false.
			if (args.length == 2) {
				if (args[0].equalsIgnoreCase("for")) {
					if (p.hasPermission("voteforme.vote.for")) {
						// Votes are refused until start has set the shared static isstarted flag.
						if (VoteForMe.isstarted) {
							// getPlayer resolves an online player, and that player's exact name,
							// lowercased, becomes the tovotedb key. So an offline player, or one
							// not on the list, cannot receive votes.
							if (plugin.getServer().getPlayer(args[1]) == null) {
								p.sendMessage(MessageHandler.isntOnline());
							} else if (!plugin.tovotedb.hasIndex(plugin.getServer().getPlayer(args[1]).getName().toLowerCase())) {
								p.sendMessage(MessageHandler.cantVote());
							} else if(!plugin.getServer().getPlayer(args[1]).getName().equals(p.getName()) || plugin.config.getBoolean("allow_selfvote")) {
								// The self-vote and other-vote branches run the same steps: check
								// the voter's count in has, add one to the target's votes, push,
								// send the message, then record the target.
								if(plugin.getServer().getPlayer(args[1]).getName().equals(p.getName())) {
									// Eigenes Voten !? ;O 
									if(VoteForMe.has.containsKey(p.getName().toLowerCase())) { // Schon gevotet oder ns
										int voted = VoteForMe.has.get(p.getName().toLowerCase());
										// Further votes are gated by inequality, and has grows by
										// one per vote. With max_votes_each at 3, a voter at 3 is
										// refused and a voter at 2 may vote once more.
										if(voted != plugin.config.getInt("max_votes_each")) {
											// Darf Voten
											try {
												int votes = plugin.tovotedb.getInt(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes");
												// The count is stored as text, so a target at 4
												// votes is written as "5".
												int plusvote = votes += 1; // 1 vote mehr
												// Update	
												plugin.tovotedb.setValue(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes", String.valueOf(plusvote));
												update(); 
												// Msg
												p.sendMessage(MessageHandler.voted(plugin.getServer().getPlayer(args[1]).getName()));
												// votedFor is keyed by the voter's exact name and
												// keeps only the latest target, overwriting earlier
												// ones. Undo can therefore reverse just one vote.
												plugin.votedFor.put(p.getName(), plugin.getServer().getPlayer(args[1]).getName().toLowerCase());
												VoteForMe.has.put(p.getName().toLowerCase(), voted+1);
											} catch(Exception e) {
												p.sendMessage(MessageHandler.cantVote());
											}
										} else {
											// MAX VOTES ERREICHT
											p.sendMessage(MessageHandler.reachedMaxVotes(maxvotes()));
										}
									} else {
										// Darf Voten
										int votes = plugin.tovotedb.getInt(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes");
										int plusvote = votes += 1; // 1 vote mehr
										// Update	
										plugin.tovotedb.setValue(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes", String.valueOf(plusvote));
										update(); 
										// Msg
										p.sendMessage(MessageHandler.voted(plugin.getServer().getPlayer(args[1]).getName()));
										plugin.votedFor.put(p.getName(), plugin.getServer().getPlayer(args[1]).getName().toLowerCase());
										// A voter missing from has is casting a first vote, so the
										// count starts at 1.
										VoteForMe.has.put(p.getName().toLowerCase(), 1);
									}
								} else {
									// Man darf nicht für sich selber Voten -> Optionval
									if(VoteForMe.has.containsKey(p.getName().toLowerCase())) { // Schon gevotet oder ns
										int voted = VoteForMe.has.get(p.getName().toLowerCase());
										if(voted != plugin.config.getInt("max_votes_each")) {
											// Darf Voten
											try {
												int votes = plugin.tovotedb.getInt(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes");
												int plusvote = votes += 1; // 1 vote mehr
												// Update	
												plugin.tovotedb.setValue(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes", String.valueOf(plusvote));
												update(); 
												// Msg
												p.sendMessage(MessageHandler.voted(plugin.getServer().getPlayer(args[1]).getName()));
												plugin.votedFor.put(p.getName(), plugin.getServer().getPlayer(args[1]).getName().toLowerCase());
												VoteForMe.has.put(p.getName().toLowerCase(), voted+1);
											} catch(Exception e) {
												p.sendMessage(MessageHandler.cantVote());
											}
										} else {
											p.sendMessage(MessageHandler.reachedMaxVotes(maxvotes()));
										}
									} else {
										// Darf Voten
										int votes = plugin.tovotedb.getInt(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes");
										int plusvote = votes += 1; // 1 vote mehr
										// Update	
										plugin.tovotedb.setValue(plugin.getServer().getPlayer(args[1]).getName().toLowerCase(), "votes", String.valueOf(plusvote));
										update(); 
										// Msg
										p.sendMessage(MessageHandler.voted(plugin.getServer().getPlayer(args[1]).getName()));
										plugin.votedFor.put(p.getName(), plugin.getServer().getPlayer(args[1]).getName().toLowerCase());
										VoteForMe.has.put(p.getName().toLowerCase(), 1);
									}
								}
							}
							return true;
						} else {
							p.sendMessage(MessageHandler.isntStarted());
						}
					} else {
						p.sendMessage(MessageHandler.noPermission());
					}
					return true;
				} else if(args[0].equalsIgnoreCase("result") && (args[1].equalsIgnoreCase("broadcast") || args[1].equalsIgnoreCase("bc"))) {
					if(p.hasPermission("voteforme.vote.result.broadcast")) {
						broadcast("§7## Currenc result:");
						for (String winner : winners()) {
							broadcast("§9> " + winner);
						}
						return true;
					} else {
						p.sendMessage(MessageHandler.noPermission());
						return true;
					}
				}
			}
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("start")) {
					if (p.hasPermission("voteforme.vote.start")) {
						if (!VoteForMe.isstarted) {
							int minPlayers = plugin.config
									.getInt("min_players_for_start");
							int playerCount = plugin.tovotedb.getIndices()
									.size();
							// Start needs at least min_players_for_start entries: with a minimum
							// of 2, exactly 2 entries is enough.
							if (playerCount > minPlayers
									|| playerCount == minPlayers) {

								StringBuilder sb = new StringBuilder("");

								broadcast(MessageHandler.startHead());

								for (String index : plugin.tovotedb
										.getIndices()) {
									String pname = plugin.getPlayerName(index);
									// Each name gets a trailing separator, so two entries produce
									// "a, b, ".
									sb.append(pname + ", ");
								}
								broadcast(MessageHandler.startCanVoteFor(sb
										.toString()));
								VoteForMe.isstarted = true;
							} else {
								p.sendMessage(MessageHandler.toFewPlayers(plugin.config
										.getInt("min_players_for_start")));
							}
						} else {
							p.sendMessage(MessageHandler.alreadyStarted());
						}
					} else {
						p.sendMessage(MessageHandler.noPermission());
					}
					return true;
				} else if (args[0].equalsIgnoreCase("stop")) {
					if (!p.hasPermission("voteforme.vote.stop")) {
						p.sendMessage(MessageHandler.noPermission());
						return true;
					} else if (VoteForMe.isstarted) {
						broadcast("§b## The vote has ended now!");
						broadcast("§7## Result:");
						// The standings are broadcast before isstarted is cleared and
						// clearVoteList runs.
						for (String winner : winners()) {
							broadcast("§6> " + winner);
						}
						VoteForMe.isstarted = false;
						plugin.clearVoteList();
						return true;
					} else {
						p.sendMessage(MessageHandler.noVoteSession());
						return true;
					}
				} else if (args[0].equalsIgnoreCase("undo")) {
					if (p.hasPermission("voteforme.vote.undo")) {
						if (plugin.votedFor.containsKey(p.getName())) {
							// The target may have left tovotedb since the vote, for example by
							// quitting while remove_player_on_quit is on. In that case cantUndo is
							// sent.
							if (plugin.tovotedb.hasIndex(plugin.votedFor.get(p.getName()))) {
								try {
									int votes = plugin.tovotedb.getInt(
											plugin.votedFor.get(p.getName()), "votes"); // Steckt
																					// drin
									int newvotes = votes -= 1;
									plugin.tovotedb
											.setValue(plugin.votedFor.get(p.getName()),
													"votes",
													String.valueOf(newvotes));
									update();
									plugin.votedFor.remove(p.getName());
									VoteForMe.has.put(p.getName().toLowerCase(), VoteForMe.has.get(p.getName().toLowerCase()) - 1);
									p.sendMessage(MessageHandler.undo());
								} catch (Exception e) {
									p.sendMessage(MessageHandler.noUndo());
								}
							} else {
								p.sendMessage(MessageHandler.cantUndo());
							}
						} else {
							p.sendMessage(MessageHandler.noUndo());
						}
					} else {
						p.sendMessage(MessageHandler.noPermission());
					}
					return true;
				} else if (args[0].equalsIgnoreCase("result")) {
					if (p.hasPermission("voteforme.vote.result")) {
						broadcast("§7## Currenc result:");
						for (String winner : winners()) {
							broadcast("§9> " + winner);
						}
						return true;
					} else {
						p.sendMessage(MessageHandler.noPermission());
						return true;
					}
				} else if (args[0].equalsIgnoreCase("list")) {
					if (p.hasPermission("voteforme.vote.list")) {
						p.sendMessage("§8## Players on vote list:");
						for (String index : plugin.tovotedb.getIndices()) {
							try {
				
								// getPlayer returns null for an offline player, so getName throws
								// and the empty catch skips that entry.
								p.sendMessage("§6> "
										+ plugin.getServer().getPlayer(index)
												.getName()); 
							} catch (Exception r) {
							}
						}
						return true;
					} else {
						p.sendMessage(MessageHandler.noPermission());
						return true;
					}
				}
			}

		}
		// Returning false makes Bukkit show the command's usage text for unmatched arguments.
		return false;
	}

	/**
	 * Gibt Tab sortiert als ArrayList<String> zurück : 1, 2(letzte im array)
	 */
	public ArrayList<String> winners() {
		ArrayList<String> indices = plugin.tovotedb.getIndices();
		// Player-Votes
		HashMap<String, Integer> voteCounts = new HashMap<String, Integer>();

		// Counts are read once into voteCounts, so the comparator does not query tovotedb on every
		// comparison.
		for (String index : indices) {
			voteCounts.put(index, plugin.tovotedb.getInt(index, "votes"));
		}

		// Sorts ascending by votes. With a at 3 and b at 1 the result is "b 1 Votes" then "a 3
		// Votes", so the leader is printed last.
		Collections.sort(indices, (a, b) -> voteCounts.get(a) - voteCounts.get(b)); // 1,2,3,4
		ArrayList<String> result = new ArrayList<String>();
		for (String name : indices) {
			String playername = plugin.getPlayerName(name); // Namen finden
			result.add(playername + " " + String.valueOf(voteCounts.get(name)) + " Votes");
		}

		return result;

	}

	/**
	 * Every count change in onCommand calls this to push tovotedb.
	 */
	public void update() {
		plugin.tovotedb.push();
	}

	/**
	 * Read from config on each call and used only for the max-votes message.
	 */
	public Integer maxvotes() {
		return plugin.config.getInt("max_votes_each");
	}

	public void broadcast(String msg) {
		plugin.getServer().broadcastMessage(msg);
	}

}
