/*
 * Calls the mod's static classes directly in the test JVM. setUp deletes the config, reloads
 * LorleNoState and clears AutoLogManager's disconnect and kick UI state, because all of these are
 * static and would carry over between tests; it then connects a client whose player records every
 * message in chat. tab() adds tab list entries through a player list packet, and assertKicked
 * checks the client's current screen.
 */
package com.lorleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7828;
import net.minecraft.class_9812;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, on the mod's classes, with a stand-in client connected to the stand-in server. */
class RulesTest {
	private final List<class_2561> chat = new ArrayList<>();
	private final class_310 client = new class_310();

	@BeforeEach
	void setUp() throws IOException {
		Files.deleteIfExists(LorleNoConfig.path());
		LorleNoState.init();
		AutoLogManager.resetDisconnectState();
		AutoLogManager.clearKickUiOverride();
		connect(new class_642("Test", "localhost", class_642.class_8678.field_45611));
	}

	private void connect(class_642 entry) {
		// connect(null) is used later to reconnect with no server list entry, as for the reconnect
		// fallback.
		class_412.method_36877(null, client, class_639.method_2950("localhost"), entry, false, null);
		client.field_1724 = new class_746() {
			@Override
			public void method_7353(class_2561 message, boolean overlay) {
				chat.add(message);
			}
		};
	}

	private void tab(String name, String text) {
		// The UUID is derived from the name, so calling tab() again with the same name gives the
		// same profile.
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
		// A null text leaves the entry with only its profile name.
		client.method_1562().method_11113(new class_2703(EnumSet.of(class_2703.class_5893.field_29136),
				List.of(new class_2703.class_2705(profile, text == null ? null : class_2561.method_43470(text)))));
	}

	private void assertKicked(boolean kicked) {
		assertEquals(kicked, client.field_1755 instanceof AutoLogKickScreen);
	}

	@Test
	void configEmptyMalformedOrWithNullLists() throws IOException {
		Path path = LorleNoConfig.path();
		// An empty file and a cut-off file both load as empty lists; the cut-off one is then
		// rewritten with the defaults.
		Files.writeString(path, "");
		assertTrue(LorleNoConfig.loadOrCreate().players.isEmpty());
		Files.writeString(path, "{\"players\": [");
		assertTrue(LorleNoConfig.loadOrCreate().players.isEmpty());
		assertEquals("{\"players\":[],\"whitelist\":[],\"autolog\":false}", Files.readString(path).replaceAll("\\s", ""));
		// Null lists load as empty while the autolog value in the same file is still read.
		Files.writeString(path, "{\"players\": null, \"whitelist\": null, \"autolog\": true}");
		LorleNoConfig nulls = LorleNoConfig.loadOrCreate();
		assertTrue(nulls.players.isEmpty() && nulls.whitelist.isEmpty() && nulls.autolog);
	}

	@Test
	void stateIgnoresCaseAndKeepsFileOrderWithTheFirstSpelling() throws IOException {
		// " alex " is trimmed, "ALEX" is a case-insensitive duplicate, and null and "" are
		// skipped, leaving Zed then alex.
		Files.writeString(LorleNoConfig.path(), "{\"players\": [\"Zed\", \" alex \", \"ALEX\", null, \"\"], \"whitelist\": [\"Ann\"]}");
		LorleNoState.init();
		assertEquals(List.of("Zed", "alex"), LorleNoState.trackedNamesInConfigOrder());
		assertFalse(LorleNoState.addPlayer("ZED"));
		assertFalse(LorleNoState.addWhitelistPlayer("ann"));
		assertTrue(LorleNoState.removePlayer("Alex"));
		assertTrue(LorleNoState.removeWhitelistPlayer("ANN"));
		// Removing "Alex" dropped both " alex " and "ALEX" from the file, while null and "" were
		// left as they were.
		assertEquals("{\"players\":[\"Zed\",null,\"\"],\"whitelist\":[],\"autolog\":false}",
				Files.readString(LorleNoConfig.path()).replaceAll("\\s", ""));
	}

	@Test
	void tabListMatchesProfileNameTabTextOrAWordOfItAndAPartOnlyForAutolog() {
		tab("Alex", null);
		tab("x1", " Steve ");
		tab("x2", "[VIP] Bob");
		tab("x3", "Carlton");
		// Matches go by profile name (Alex), trimmed tab text (Steve) or a word of it (Bob in
		// "[VIP] Bob").
		assertTrue(LorleNoState.isTrackedPlayerOnTabList(client, "ALEX"));
		assertTrue(LorleNoState.isTrackedPlayerOnTabList(client, "steve"));
		assertTrue(LorleNoState.isTrackedPlayerOnTabList(client, "bob"));
		// "carl", only the start of "Carlton", matches only when the third argument is true, and
		// even then "ca" does not.
		assertFalse(LorleNoState.isTrackedPlayerOnTabList(client, "carl"));
		assertTrue(LorleNoState.isTrackedPlayerOnTabList(client, "carl", true));
		assertFalse(LorleNoState.isTrackedPlayerOnTabList(client, "ca", true));
	}

	@Test
	void commandUsageAndErrorBranches() {
		// Extra words after -help or -list make tryHandle return false, so such lines are not
		// taken as commands.
		assertFalse(LoggerChatCommands.tryHandle(client, "-help me"));
		assertFalse(LoggerChatCommands.tryHandle(client, "-list all"));
		for (String line : List.of("-logger", "-logger whitelist", "-logger whitelist add", "-logger whitelist frob",
				"-logger add", "-logger remove", "-logger frob", "-autolog maybe")) {
			assertTrue(LoggerChatCommands.tryHandle(client, line), line);
		}
		// Each handled line printed exactly one message, in input order.
		assertEquals(List.of(
				"Usage: -logger add <username> | -logger remove <username> | -logger whitelist add <username> | -logger whitelist remove <username>",
				"Usage: -logger whitelist add <username> | -logger whitelist remove <username>",
				"Usage: -logger whitelist add <username>",
				"Unknown whitelist subcommand.",
				"Usage: -logger add <username>",
				"Usage: -logger remove <username>",
				"Unknown -logger subcommand.",
				"Usage: -autolog true|false"), chat.stream().map(class_2561::getString).toList());
		assertTrue(chat.stream().allMatch(t -> t.colour() == class_124.field_1061));
	}

	@Test
	void completionsPreferArgumentsToVerbs() {
		tab("Bob", null);
		tab("bea", null);
		LorleNoState.addPlayer("Zed");
		LorleNoState.addWhitelistPlayer("Ann");
		// Verbs are matched ignoring case, and a cursor of 99, past the end of the text, still
		// gives replaceStart 12; add offers tab names only (bea before Bob), not Zed or Ann.
		LoggerChatCommands.DashCompletion names = LoggerChatCommands.buildDashCompletions("-LOGGER ADD b", 99, client);
		assertEquals(12, names.replaceStart());
		assertEquals(List.of("bea", "Bob"), names.suggestions());
		// remove offers the tracked names and whitelist remove the whitelisted ones.
		assertEquals(List.of("Zed"), LoggerChatCommands.buildDashCompletions("-logger remove ", 15, client).suggestions());
		assertEquals(List.of("Ann"),
				LoggerChatCommands.buildDashCompletions("-logger whitelist remove ", 25, client).suggestions());
		assertEquals(List.of("false", "true"), LoggerChatCommands.buildDashCompletions("-autolog ", 9, client).suggestions());
		// Cursor 11 is the end of "-logger add", so the verb is completed and " x" is not.
		assertEquals(List.of("-logger add"), LoggerChatCommands.buildDashCompletions("-logger add x", 11, client).suggestions());
		// A partial verb typed in capitals gets no suggestions.
		assertEquals(List.of(), LoggerChatCommands.buildDashCompletions("-LOG", 4, client).suggestions());
	}

	@Test
	void announcementsAreThrottledPerNameIgnoringCase() {
		// A second join notice for the same name in any case is refused, while the leave notice is
		// throttled apart from joins.
		assertTrue(LorleNoMod.tryAnnounceJoinFor("Throttled"));
		assertFalse(LorleNoMod.tryAnnounceJoinFor("THROTTLED"));
		assertTrue(LorleNoMod.tryAnnounceLeaveFor("throttled"));
	}

	@Test
	void autologKicksOnceThenRetriesAfterTheCooldownAndWaitsAfterTheBlockerLeaves() throws Exception {
		LorleNoState.addPlayer("Alex");
		LorleNoState.setAutoLog(true);
		tab("Alex", null);
		AutoLogManager.tick(client);
		assertKicked(true);
		// The kick did not take: still connected, still listed.
		connect(null);
		tab("Alex", null);
		AutoLogManager.tick(client);
		assertKicked(false);
		// The test needs the cooldown to be under 2.5 s for this tick to kick again.
		Thread.sleep(2500);
		AutoLogManager.tick(client);
		assertKicked(true);
		connect(null);
		// The fresh connection has no tab entries yet, so this tick sees Alex gone; his return on
		// the next tick does not kick.
		AutoLogManager.tick(client);
		tab("Alex", null);
		AutoLogManager.tick(client);
		assertKicked(false);
	}

	@Test
	void autologSkipsWhitelistedNamesAndIsIdleWhenOff() {
		LorleNoState.addPlayer("Alex");
		// Being whitelisted outweighs being tracked, so Alex is not kicked.
		LorleNoState.addWhitelistPlayer("Alex");
		LorleNoState.setAutoLog(true);
		tab("Alex", null);
		AutoLogManager.tick(client);
		assertKicked(false);
		LorleNoState.removeWhitelistPlayer("Alex");
		LorleNoState.setAutoLog(false);
		AutoLogManager.tick(client);
		assertKicked(false);
	}

	@Test
	void onlyADisconnectedScreenSoonAfterAKickIsSwapped() {
		class_419 lost = new class_419(new class_9812(class_2561.method_43470("Lost")));
		LorleNoState.setAutoLog(true);
		// No kick has happened yet, so a disconnected screen is left alone even with AutoLog on.
		assertFalse(AutoLogManager.shouldSwapDisconnectForAutologKick(lost));
		LorleNoState.addPlayer("Alex");
		tab("Alex", null);
		AutoLogManager.tick(client);
		assertTrue(AutoLogManager.shouldSwapDisconnectForAutologKick(lost));
		// Only a disconnected screen (class_419) is swapped, never the multiplayer screen.
		assertFalse(AutoLogManager.shouldSwapDisconnectForAutologKick(new class_500(null)));
		LorleNoState.setAutoLog(false);
		assertFalse(AutoLogManager.shouldSwapDisconnectForAutologKick(lost));
	}

	@Test
	void reconnectAddressFallsBackToTheConnectionWithoutTheSlash() {
		connect(null);
		// With no server list entry, the address comes from the connection, "localhost:25565"
		// without a leading slash; taking it clears it, so the second take gives null.
		AutoLogManager.captureReconnectAddress(client);
		assertEquals("localhost:25565", AutoLogManager.takeReconnectServerInfo().field_3761);
		assertNull(AutoLogManager.takeReconnectServerInfo());
	}
}
