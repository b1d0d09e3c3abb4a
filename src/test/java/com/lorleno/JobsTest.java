/*
 * Each test starts the program in a fresh game folder through Game, feeds it console lines
 * (":connect", ":join", ":leave", ":type", ":click" and dash commands), then checks the printed
 * lines and the saved config. Game.finish closes the input, so the program runs every line it was
 * sent and exits before the output is read. Game.await is used where timing matters, such as
 * letting a join land before sleeping past LorleNoMod.JOIN_GRACE_MS.
 */
package com.lorleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** One scenario a job of ../shared/JOBS.md, through the program as the README starts it. */
class JobsTest {
	/**
	 * Prefixes of the chat lines the mod prints: yellow for confirmations and listings, red (R)
	 * for errors and usage.
	 */
	private static final String Y = "[chat] (yellow) ";
	private static final String R = "[chat] (red) ";

	@Test
	void loadCreatesDefaultConfigAndLogsVersion() throws Exception {
		try (Game game = new Game()) {
			// With no input the program only loads and exits, so the version line must come from
			// startup alone.
			assertTrue(game.finish().stream().anyMatch(l -> l.contains("LorleNo client loaded (mod version 1.0.0)")));
			// config() strips all whitespace, so the comparison does not depend on how the file is
			// indented.
			assertEquals("{\"players\":[],\"whitelist\":[],\"autolog\":false}", game.config());
		}
	}

	@Test
	void dashCommandsStayOnTheClientOtherChatReachesTheServer() throws Exception {
		try (Game game = new Game()) {
			List<String> out = game.send(":connect localhost", "-help", "hello", "-foo").finish();
			// -help is expected to print eight yellow lines that start with a dash; -foo goes to
			// the server as chat, so it adds none.
			assertEquals(8, out.stream().filter(l -> l.startsWith(Y + "-")).count());
			// -help appears in the input history yet never as server chat, while the unknown -foo
			// is sent like any other text.
			assertTrue(out.containsAll(List.of("[history] -help", "[chat] <Player> hello", "[chat] <Player> -foo")));
			assertFalse(out.contains("[chat] <Player> -help"));
		}
	}

	@Test
	void loggerAddAndRemove() throws Exception {
		try (Game game = new Game()) {
			// The second "-logger remove Bob" finds Bob already gone, which gives the red
			// not-in-list line.
			List<String> out = game.send(":connect localhost", "-logger add Alex Smith", "-logger add Bob",
					"-logger remove Bob", "-logger remove Bob").finish();
			assertTrue(out.containsAll(List.of(Y + "Logger Added For Player Alex Smith Succesfully.",
					Y + "Logger Removed For Player Bob Succesfully.", R + "Player Bob Was Not In The Logger List.")));
			// config() also strips the space inside the saved name, so "Alex Smith" compares as
			// "AlexSmith".
			assertEquals("{\"players\":[\"AlexSmith\"],\"whitelist\":[],\"autolog\":false}", game.config());
		}
	}

	@Test
	void whitelistAddAndRemove() throws Exception {
		try (Game game = new Game()) {
			List<String> out = game.send(":connect localhost", "-logger whitelist add Steve", "-logger whitelist add Ann",
					"-logger whitelist add steve", "-logger whitelist remove Ann").finish();
			assertTrue(out.containsAll(List.of(Y + "Whitelist Added For Player Steve Succesfully.",
					R + "Player steve Is Already In The Whitelist.", Y + "Whitelist Removed For Player Ann Succesfully.")));
			assertEquals("{\"players\":[],\"whitelist\":[\"Steve\"],\"autolog\":false}", game.config());
		}
	}

	@Test
	void listShowsTrackedNamesInFileOrderWithTabListStatus() throws Exception {
		try (Game game = new Game()) {
			List<String> out = game.send(":connect localhost", "-logger add Zed", "-logger add Bob", ":join Bob", "-list")
					.finish();
			// Zed was added before Bob, so Zed must be printed directly above Bob; Bob is Online
			// only because ":join Bob" put him on the tab list.
			int zed = out.indexOf(Y + "Zed (Offline)");
			assertTrue(zed >= 0 && out.get(zed + 1).equals(Y + "Bob (Online)"), String.join("\n", out));
		}
	}

	@Test
	void listWhitelist() throws Exception {
		try (Game game = new Game()) {
			List<String> out = game.send(":connect localhost", "-logger whitelist add Zed", "-list whitelist",
					":join Zed", "-list whitelist").finish();
			// The same whitelisted name is listed twice: Offline before ":join Zed", Online after
			// it.
			int offline = out.indexOf(Y + "Zed (Offline)");
			assertTrue(offline >= 0 && offline < out.indexOf(Y + "Zed (Online)"), String.join("\n", out));
		}
	}

	@Test
	void autologTrueFalseAndUsage() throws Exception {
		try (Game game = new Game()) {
			// "TRUE" is taken regardless of case, and a bare -autolog only prints usage, so the
			// saved value stays true.
			List<String> out = game.send(":connect localhost", "-autolog false", "-autolog TRUE", "-autolog").finish();
			assertTrue(out.containsAll(List.of(Y + "AutoLog Disabled.", Y + "AutoLog Enabled.",
					R + "Usage: -autolog true|false")));
			assertTrue(game.config().endsWith("\"autolog\":true}"));
		}
	}

	@Test
	void autocompleteOffersVerbsAndTabListNames() throws Exception {
		try (Game game = new Game()) {
			// "-logger add " is 12 characters long, so the name completion replaces from index 12,
			// where "b" starts, while verb completions replace the whole text from 0.
			List<String> out = game.send(":connect localhost", ":join Bob", ":type -logger w", ":type -logger add b")
					.finish();
			assertTrue(out.containsAll(List.of(
					"[suggest] at 0 of \"-logger w\": -logger whitelist | -logger whitelist add | -logger whitelist remove",
					"[suggest] at 12 of \"-logger add b\": Bob")), String.join("\n", out));
		}
	}

	@Test
	void joinNoticeOnlyAfterTheGraceAndForListedPlayers() throws Exception {
		try (Game game = new Game()) {
			// Alex joins inside the grace period after connecting, so no notice is expected;
			// awaiting the server line makes sure the join happened before the sleep starts.
			game.send(":connect localhost", "-logger add Alex", "-logger whitelist add Steve", ":join Alex")
					.await("[server] Alex joined");
			Thread.sleep(LorleNoMod.JOIN_GRACE_MS);
			// After the grace, Carl is on neither list and gets no notice, while Steve, only
			// whitelisted, does.
			List<String> out = game.send(":join Carl", ":join Steve").finish();
			assertTrue(out.contains(Y + "<Player Logger> Steve Joined The Server."));
			assertFalse(out.stream().anyMatch(l -> l.contains("Alex Joined") || l.contains("Carl Joined")));
		}
	}

	@Test
	void leaveNotice() throws Exception {
		try (Game game = new Game()) {
			game.send(":connect localhost", "-logger add Alex", ":join Alex").await("[server] Alex joined");
			Thread.sleep(LorleNoMod.JOIN_GRACE_MS);
			assertTrue(game.send(":leave Alex").finish().contains(Y + "<Player Logger> Alex Is Now Offline."));
		}
	}

	@Test
	void listIsSentOnceAfterJoining() throws Exception {
		try (Game game = new Game()) {
			// The list is printed on its own after connecting; the 500 ms sleep gives a second
			// copy time to appear before the count.
			game.send(":connect localhost").await("[client] connected").await("No players in the logger list.");
			Thread.sleep(500);
			assertEquals(1, game.finish().stream().filter(l -> l.contains("No players in the logger list.")).count());
		}
	}

	/** Connects to {@code address}, then a tracked player joins with AutoLog on: waits for the kick screen. */
	private static Game kicked(Game game, String address) throws Exception {
		// Adding Alex with AutoLog on and then letting him join makes the mod drop the connection
		// and show its own kick screen.
		return game.send(":connect " + address, "-logger add Alex", "-autolog true", ":join Alex")
				.await("[client] disconnected").await("[screen] AutoLogKickScreen");
	}

	@Test
	void autologKicksAndItsScreenReplacesTheDisconnectedScreen() throws Exception {
		try (Game game = new Game()) {
			// The lost connection opens class_419 after the kick; the mixin swaps in a new kick screen.
			List<String> out = kicked(game, "localhost").await("[screen] AutoLogKickScreen").finish();
			// Buttons are 200 wide on a 427 by 240 screen: (427 - 200) / 2 = 113 in integer
			// division, and the two rows sit 24 pixels apart.
			assertTrue(out.containsAll(List.of("[screen]   button \"Back to Server List\" at 113,134 200x20",
					"[screen]   button \"Disable AutoLog\" at 113,158 200x20")));
			// The background fill covers the whole 427 by 240 screen.
			assertTrue(out.stream().anyMatch(l -> l.contains("fill 0,0 to 427,240 colour d0101010")));
			assertFalse(out.contains("[screen] class_419"));
		}
	}

	@Test
	void backToServerListOpensMultiplayer() throws Exception {
		try (Game game = new Game()) {
			// The test passes once the multiplayer screen (class_500) opens; closing the Game then
			// kills the process.
			kicked(game, "localhost").send(":click Back to Server List").await("[screen] class_500");
		}
	}

	@Test
	void disableAutologReconnectsToTheServerItLeft() throws Exception {
		try (Game game = new Game()) {
			// The port 25570 in the awaited line shows the reconnect uses the address left, not a
			// default one.
			kicked(game, "localhost:25570").send(":click Disable AutoLog").await("[client] connected to localhost:25570");
			assertTrue(game.config().endsWith("\"autolog\":false}"));
		}
	}
}
