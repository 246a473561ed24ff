/*
 * Builds every player-facing chat message as a fixed or lightly formatted string. Each method is
 * static and keeps no state, so callers just pass the result to sendMessage. Most texts begin with
 * a section-sign formatting code that the client uses for chat color, and several take a name or
 * count that is concatenated in. Singular and plural forms are split into separate methods, which
 * leaves the choice of form to the caller.
 */
package de.cyrovan.VoteForMe;

import org.bukkit.entity.Player;

public class MessageHandler {

	public static String noPermission() {
		String msg = "§cYou don't have permission!";
		return msg;
	}
	
	public static String isntOnline() {
		String msg = "§1The given player isn't online!";
		return msg;
	}
	
	public static String alreadyAdded() {
		String msg = "§1The given player is already on the vote list!";
		return msg;
	}
	
	public static String playerNotFound() {
		String msg = "§1The given player can't be found!";
		return msg;
	}
	
	public static String addAllOnlyOne() {
		String msg = "§aAdded 1 player to vote list!";
		return msg;
	}
	
	/**
	 * VoteList_Command sends this for any count other than 1, including 0, which reads "Added 0
	 * players to vote list!".
	 */
	public static String addAll(int value) {
		String msg = "§aAdded " + String.valueOf(value) + " players to vote list!";
		return msg;
	}
	
	/**
	 * Takes the Player rather than a string, so the message shows the server's casing of the name
	 * instead of what was typed.
	 */
	public static String addedPlayer(Player player) {
		String msg = "§aAdded §b'" + player.getName() + "' §ato vote list!";
		return msg;
	}
	
	public static String removedPlayer(String pname) {
		String msg = "§aRemoved §b'" + pname + "' §afrom the vote list!";
		return msg;
	}
	
	public static String isntListed() {
		String msg = "§1The given player isn't listed!";
		return msg;
	}
	
	public static String removedAll(int value) {
		String msg = "§aRemoved " + String.valueOf(value) + " players from vote list!";
		return msg;
	}
	
	public static String removeAllOnlyOne() {
		String msg = "§aRemoved 1 player from vote list!";
		return msg;
	}
	
	/**
	 * There is no singular form here, so a count of 1 still reads "1 votes".
	 */
	public static String votesForPlayer(String pname, int votes) {
		String msg = "§7" + pname + ": §9" + String.valueOf(votes) + " votes";
		return msg;
	}
	
	public static String noGetvotes() {
		String msg = "§7No players are listed.";
		return msg;
	}
	
	public static String cantVote() {
		String msg = "§9Sorry, but this player isn't on the vote list.";
		return msg;
	}
	
	public static String voted(String pname) {
		String msg = "§aSuccessfully voted for §b" + pname + "§a.";
		return msg;
	}
	
	public static String noUndo() {
		String msg = "§7Nothing left to undo!";
		return msg;
	}
	
	public static String errUndo() {
		String msg = "§cSomething went wrong while undo!";
		return msg;
	}

	public static String undo() {
		String msg = "§aUndo successfully!";
		return msg;
	}

	public static String cantUndo() {
		String msg = "§7The player you have voted for is removed from the vote list!";
		return msg;
	}
	
	public static String broadcastHeadline() {
		String msg = "§6 +++ The voting results +++";
		return msg;
	}
	
	public static String broadcastVoteWinner(String winnername) {
		String msg = "§9The winner is -> " +  winnername + " <-";
		return msg;
	}
	
	/**
	 * Unlike the other messages these carry no color code. The first branch returns, so the second
	 * if acts as an else-if. Any value other than 0 or 1, including a negative one, gets the
	 * plural text, so 3 gives "You can only vote 3 times!".
	 */
	public static String reachedMaxVotes(int maxvotes) {
		if (maxvotes == 1) {
			String msg = "You can only vote 1 time!";
			return msg;
		} if (maxvotes == 0) {
			String msg = "You can't vote (Max. votes per player = 0)!";
			return msg;			
		} else {
			String msg = "You can only vote " + maxvotes + " times!";
			return msg;
		}
	}
	
	public static String alreadyAddAll() {
		String msg = "§7Don't add all players again! Procces canceled!";
		return msg;
	}
	
	public static String alreadyStarted() {
		String msg = "§7Vote already started!";
		return msg;
	}
	
	public static String startHead() {
		String msg = "§6## It's time to vote!";
		return msg;
	}
	
	public static String startCanVoteFor(String votefor) {
		String msg = "§9## You can vote for : §b" + votefor;
		return msg;
	}
	
	public static String isntStarted() {
		String msg = "§7It isn't time to vote!";
		return msg;
	}
	
	public static String toFewPlayers(int i) {
		String msg = "§7You can't start a vote, to few players on vote list. (Min. " + String.valueOf(i) + ")";
		return msg;
	}
	
	public static String noVoteSession() {
		String msg = "§7No vote started!";
		return msg;
	}
	
}
