package de.cyrovan.VoteForMe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job of the plug-in, typed on the stand-in server's console with the plug-in loaded from its
 * plugin.yml, in the scratch server folder that Surefire runs in.
 */
class VoteForMeTest {

	/**
	 * Five console lines, because run() joins everything with newlines: both players join and
	 * become ops, then alice lists every online player.
	 */
	private static final String LISTED = "join alice\njoin bob\nop alice\nop bob\nalice: /votelist add all";
	/**
	 * Both paths are relative to the working directory, so they point inside the same plugins
	 * folder that is deleted before each test.
	 */
	private static final Path DATABASE = Paths.get("plugins/VoteForMe/Database/VoteList.dbmex");
	private static final Path CONFIG = Paths.get("plugins/VoteForMe/config.yml");

	/**
	 * Holds the real System.out, taken before newServerFolder redirects it, so restoreConsole can
	 * put it back.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void newServerFolder() throws Exception {
		// Files.walk throws on a missing root, so on the first test there is nothing to walk.
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
				// Reverse path order puts "plugins/VoteForMe/config.yml" before
				// "plugins/VoteForMe" before "plugins", so each folder is already empty when
				// File.delete reaches it.
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		// Autoflush and UTF-8 match the decoding in run(), so every printed line is in the buffer
		// when it is read.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@AfterEach
	void restoreConsole() {
		System.setOut(console);
	}

	/**
	 * Starts the server with the plug-in, types the lines, stops it, and returns what it printed.
	 */
	private String run(String... lines) throws Exception {
		// Keeps only this run's output, so a later run in the same test is not matched against
		// earlier text.
		out.reset();
		// A new server is a new JVM: the plug-in's static state starts afresh.
		VoteForMe.isstarted = false;
		VoteForMe.has.clear();
		Server server = new Server();
		// Enables the plug-in before any line is read, so the creation and loading messages come
		// first in the output.
		server.load(getClass().getClassLoader());
		// The end of input ends the loop just as "stop" would, then onDisable runs, so the disable
		// messages are printed too.
		server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString("UTF-8");
	}

	/**
	 * Each text is searched from the end of the previous match, so passing "x", "x" needs two
	 * separate occurrences.
	 */
	private static void assertPrints(String output, String... texts) {
		int from = 0;
		for (String text : texts) {
			int at = output.indexOf(text, from);
			assertTrue(at >= 0, "missing, in this order: " + text + "\n" + output);
			from = at + text.length();
		}
	}

	/**
	 * Throws if the file does not exist, so it is only called after a run that pushed the
	 * database.
	 */
	private static String database() throws Exception {
		return new String(Files.readAllBytes(DATABASE), StandardCharsets.UTF_8);
	}

	/**
	 * Replaces the whole file, and any key it leaves out is read from the jar's config.yml;
	 * saveDefaultConfig then leaves this file as it is.
	 */
	private static void config(String yaml) throws Exception {
		Files.createDirectories(CONFIG.getParent());
		Files.write(CONFIG, yaml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void startCreatesConfigAndDatabaseThenLoadsThem() throws Exception {
		assertPrints(run(), "[VoteForMe] Config file was created!", "[VoteForMe] Created VoteList database!",
				"[VoteForMe] Plugin was enabled succsessfully (1.0).");
		assertTrue(new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8).contains("max_votes_each: 1"));
		// Lists a player so that the next run finds both files and loads them instead of creating
		// them.
		run("join alice", "op alice", "alice: /votelist add alice");
		String output = run();
		assertPrints(output, "Config file was loaded!", "Loaded VoteList database!");
		assertFalse(output.contains("outdated"));
	}

	@Test
	void outdatedConfigWarnsAndCreateNewConfigReplacesIt() throws Exception {
		// Only configVersion is set; every other setting comes from the jar defaults.
		config("configVersion: 0.05\n");
		assertPrints(run(), "The config file is outdated!");
		// Only load() is called here, so onEnable runs but onDisable does not, before
		// createNewConfig overwrites the file.
		Server server = new Server();
		((VoteForMe) server.load(getClass().getClassLoader())).createNewConfig();
		assertTrue(new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8).contains("configVersion: 0.1"));
		assertFalse(run().contains("outdated"));
	}

	@Test
	void stopKeepsTheListUnlessConfigClearsIt() throws Exception {
		// By default the list survives a stop: bob's one vote is read back in the next run.
		assertPrints(run(LISTED, "alice: /vote start", "alice: /vote for bob"), "[VoteForMe] Plugin was disabled successfully (1.0).");
		assertPrints(run("join alice", "join bob", "op alice", "alice: /getvotes all"), "[to alice] alice: 0 votes",
				"[to alice] bob: 1 votes");
		config("clear_list_on_reload: true\n");
		assertPrints(run(), "Vote list was cleared successfully!", "Plugin was disabled successfully");
		assertEquals("", database());
	}

	@Test
	void votelistAddListsAnOnlinePlayerOnce() throws Exception {
		String output = run("join alice", "join Bob", "op alice", "alice: /votelist add bob", "alice: /votelist add BOB",
				"alice: /votelist add carol", "Bob: /votelist add alice");
		assertPrints(output, "[to alice] Added 'Bob' to vote list!", "[to alice] The given player is already on the vote list!",
				"[to alice] The given player isn't online!", "[to Bob] You don't have permission!");
		assertEquals("bob\n\tvotes\t0\n", database());
	}

	@Test
	void votelistAddAllListsEveryOnlinePlayer() throws Exception {
		// With one player, the message uses the singular "player".
		assertPrints(run("join alice", "op alice", "alice: /votelist add all"), "[to alice] Added 1 player to vote list!");
		assertPrints(run(LISTED, "alice: /votelist add all", "alice: /votelist remove bob", "alice: /votelist add all"),
				"[to alice] Added 2 players to vote list!", "[to alice] Don't add all players again! Procces canceled!",
				"[to alice] Removed 'bob'", "[to alice] Added 2 players to vote list!");
	}

	@Test
	void votelistRemoveTakesOneOrAllPlayersOff() throws Exception {
		assertPrints(run(LISTED, "alice: /votelist remove bob", "alice: /votelist remove bob"),
				"[to alice] Removed 'bob' from the vote list!", "[to alice] The given player isn't listed!");
		assertEquals("alice\n\tvotes\t0\n", database());
		run(LISTED, "alice: /votelist remove all");
		assertEquals("", database());
		// With removal on quit switched off, bob stays listed while offline and can still be
		// removed.
		config("remove_player_on_quit: false\n");
		assertPrints(run(LISTED, "quit bob", "alice: /votelist remove bob"), "[to alice] Removed 'bob' from the vote list!");
	}

	@Test
	void voteStartNeedsEnoughListedPlayersAndRunsOnce() throws Exception {
		// Only alice is listed, below the minimum of two.
		assertPrints(run("join alice", "op alice", "alice: /votelist add alice", "alice: /vote start"),
				"[to alice] You can't start a vote, to few players on vote list. (Min. 2)");
		assertPrints(run(LISTED, "alice: /vote start", "bob: /vote start"), "[broadcast] ## It's time to vote!",
				"[broadcast] ## You can vote for : alice, bob", "[to bob] Vote already started!");
		config("remove_player_on_quit: false\n");
		// A listed player who has quit still counts toward the minimum and is named.
		assertPrints(run(LISTED, "quit bob", "alice: /vote start"), "[broadcast] ## You can vote for : alice, bob");
	}

	@Test
	void voteForCountsUpToMaxVotesAndUndoTakesItBack() throws Exception {
		// The vote for bob before the start is refused. The vote for carol is refused first
		// because carol is offline, and again after she joins because she is not listed. With the
		// default limit of 1, alice's second vote for bob is refused. The undo then brings bob
		// back to 0, and a second undo finds nothing.
		assertPrints(run(LISTED, "alice: /vote for bob", "alice: /vote start", "alice: /vote for carol", "join carol",
				"alice: /vote for carol", "alice: /vote for bob", "alice: /getvotes bob",
				"alice: /vote for bob", "alice: /vote undo", "alice: /getvotes bob", "alice: /vote undo"),
				"[to alice] It isn't time to vote!", "[to alice] The given player isn't online!",
				"[to alice] Sorry, but this player isn't on the vote list.", "[to alice] Successfully voted for bob.", "[to alice] bob: 1 votes",
				"[to alice] You can only vote 1 time!", "[to alice] Undo successfully!", "[to alice] bob: 0 votes",
				"[to alice] Nothing left to undo!");
		// With a limit of 2: two votes, one undo, then two more attempts, of which only the first
		// counts, leaving bob at 2 votes.
		config("max_votes_each: 2\n");
		assertPrints(run(LISTED, "alice: /vote start", "alice: /vote for bob", "alice: /vote for bob", "alice: /vote undo",
				"alice: /vote for bob", "alice: /vote for bob", "alice: /getvotes bob"), "[to alice] Undo successfully!",
				"[to alice] Successfully voted for bob.", "[to alice] You can only vote 2 times!", "[to alice] bob: 2 votes");
	}

	@Test
	void selfVoteCountsOnlyWhenConfigAllowsIt() throws Exception {
		// By default a vote for oneself prints no success and leaves the count at 0.
		String output = run(LISTED, "alice: /vote start", "alice: /vote for alice", "alice: /getvotes alice");
		assertFalse(output.contains("Successfully voted"));
		assertPrints(output, "[to alice] alice: 0 votes");
		config("allow_selfvote: true\n");
		assertPrints(run(LISTED, "alice: /vote start", "alice: /vote for alice", "alice: /getvotes alice"),
				"[to alice] Successfully voted for alice.", "[to alice] alice: 1 votes");
	}

	@Test
	void voteResultListsEachPlayerWithOwnCountFewestFirst() throws Exception {
		// A result can be shown before any vote starts. After bob votes for alice, bob (0) is
		// listed before alice (1), both in the "bc" result and in the final result printed by
		// stop.
		assertPrints(run(LISTED, "alice: /vote result", "alice: /vote start", "bob: /vote for alice", "bob: /vote result bc",
				"bob: /vote stop"), "[broadcast] ## Currenc result:", "[broadcast] > alice 0 Votes", "[broadcast] > bob 0 Votes",
				"[broadcast] ## Currenc result:", "[broadcast] > bob 0 Votes", "[broadcast] > alice 1 Votes",
				"[broadcast] ## Result:", "[broadcast] > bob 0 Votes", "[broadcast] > alice 1 Votes");
		config("remove_player_on_quit: false\n");
		assertPrints(run(LISTED, "quit bob", "alice: /vote result"), "[broadcast] > alice 0 Votes", "[broadcast] > bob 0 Votes");
	}

	@Test
	void voteListShowsTheListedPlayers() throws Exception {
		assertPrints(run(LISTED, "bob: /vote list"), "[to bob] ## Players on vote list:", "[to bob] > alice", "[to bob] > bob");
	}

	@Test
	void voteStopEndsTheVoteAndClearsTheList() throws Exception {
		// carol is not an op. The first stop finds no vote; the second ends the vote and empties
		// the list, so the third again finds no vote.
		assertPrints(run(LISTED, "join carol", "alice: /vote stop", "alice: /vote start", "carol: /vote stop", "alice: /vote stop",
				"alice: /vote stop"), "[to alice] No vote started!", "[to carol] You don't have permission!",
				"[broadcast] ## The vote has ended now!", "[broadcast] ## Result:",
				"[to alice] No vote started!");
		assertEquals("", database());
	}

	@Test
	void getvotesShowsTheCountsOfListedPlayers() throws Exception {
		config("remove_player_on_quit: false\n");
		// bob is not listed until alice adds him, so the first /getvotes bob reports him as
		// unlisted.
		assertPrints(run("join alice", "join bob", "op alice", "alice: /votelist add alice", "alice: /getvotes alice",
				"alice: /getvotes all", "alice: /getvotes bob", "bob: /getvotes alice", "alice: /votelist add bob", "quit bob",
				"alice: /getvotes bob", "alice: /getvotes all"), "[to alice] alice: 0 votes", "[to alice] alice: 0 votes",
				"[to alice] The given player isn't listed!", "[to bob] You don't have permission!", "[to alice] bob: 0 votes",
				"[to alice] alice: 0 votes", "[to alice] bob: 0 votes");
	}

	@Test
	void quittingPlayerLeavesTheListWhenConfigSaysSo() throws Exception {
		// By default quitting removes bob from the list, leaving only alice.
		run(LISTED, "quit bob");
		assertEquals("alice\n\tvotes\t0\n", database());
		config("remove_player_on_quit: false\n");
		run(LISTED, "quit bob");
		assertTrue(database().contains("bob"));
	}

	@Test
	void consoleIsToldCommandsAreInGameOnly() throws Exception {
		// A line that starts with "/" is sent as the console, not as a player.
		assertPrints(run("/vote list", "/votelist add all", "/getvotes all"), "All commands are only ingame available!",
				"All commands are only ingame available!", "All commands are only ingame available!");
	}

	@Test
	void wrongArgumentCountShowsTheUsage() throws Exception {
		assertPrints(run("join alice", "op alice", "alice: /getvotes", "alice: /votelist add", "alice: /vote"),
				"[to alice] /getvotes <player|all>", "[to alice] /votelist <add|remove> <player|all>", "[to alice] /vote <start|");
	}

}
