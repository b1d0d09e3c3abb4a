package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's server, in the same process: one set of online players for the whole run,
 * sent to the client that connects, with each join and leave after that.
 */
public final class LocalServer {
	private static final Map<String, GameProfile> online = new LinkedHashMap<>();
	private static String localPlayer;
	private static class_634 connected;

	private LocalServer() {
	}

	static void start(String username) {
		localPlayer = username;
		join(username);
	}

	static void connect(class_634 handler) {
		connected = handler;
		handler.method_11113(addPacket(online.values()));
	}

	static void closed(class_2535 connection) {
		if (connected != null && connected.method_48296() == connection) {
			connected = null;
		}
	}

	/** Offline-mode UUIDs, from the name. */
	static void join(String name) {
		GameProfile profile = new GameProfile(
				UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		if (online.putIfAbsent(name, profile) != null) {
			return;
		}
		System.out.println("[server] " + name + " joined");
		if (connected != null) {
			connected.method_11113(addPacket(List.of(profile)));
		}
	}

	static void leave(String name) {
		GameProfile profile = online.remove(name);
		if (profile == null) {
			return;
		}
		System.out.println("[server] " + name + " left");
		if (connected != null) {
			connected.method_45725(new class_7828(List.of(profile.id())));
		}
	}

	static void chat(String text) {
		class_310.method_1551().field_1724.method_7353(class_2561.method_43470("<" + localPlayer + "> " + text), false);
	}

	/** Drops the connected client, as a server operator's kick does. */
	static void kick() {
		if (connected != null) {
			connected.method_48296().method_60924(new class_9812(class_2561.method_43470("Kicked by an operator.")));
		}
	}

	private static class_2703 addPacket(Collection<GameProfile> players) {
		return new class_2703(EnumSet.of(class_2703.class_5893.field_29136),
				players.stream().map(p -> new class_2703.class_2705(p, null)).toList());
	}
}
