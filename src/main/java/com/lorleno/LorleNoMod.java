/*
 * Client entrypoint. It loads the saved state, then registers connection handlers that reset join
 * timing and AutoLogManager state on join and disconnect. It also registers tick handlers:
 * AutoLogManager runs at the start of each tick, and a join-armed countdown runs at the end of
 * each tick and sends the tracked player list once. It also offers a per-name throttle so repeated
 * join or leave announcements within 15 seconds are dropped.
 */
package com.lorleno;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public class LorleNoMod implements ClientModInitializer {
	public static final String MOD_ID = "lorleno";
	/**
	 * 0 means no join has been recorded yet. The disconnect handler here does not reset it, so the
	 * end-tick fallback only applies while it is still 0.
	 */
	public static volatile long joinTimestamp = 0;
	/** Grace period after join, in milliseconds. */
	public static final long JOIN_GRACE_MS = 6000;

	/** While true, tab removal must not produce leave notifications. */
	public static final AtomicBoolean suppressLeaveFromTabPackets = new AtomicBoolean(false);

	/** Countdown after JOIN: send the tracked player list once networking/tab are ready. -1 = idle. */
	private static volatile int postJoinListTicksRemaining = -1;

	/** End-client ticks before the tracked player list is sent after join. */
	public static final int POST_JOIN_LIST_DELAY_TICKS = 25;

	/**
	 * Keys are lower-cased names, and values are the time in milliseconds of the last accepted
	 * announcement. Both maps are cleared on disconnect, so the throttle starts fresh for each
	 * session.
	 */
	private static final ConcurrentHashMap<String, Long> lastJoinAnnounceMs = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<String, Long> lastLeaveAnnounceMs = new ConcurrentHashMap<>();
	public static final long DUPLICATE_SUPPRESS_MS = 15_000L;

	public static boolean tryAnnounceJoinFor(String playerName) {
		return tryAnnounceOnce(lastJoinAnnounceMs, playerName);
	}

	public static boolean tryAnnounceLeaveFor(String playerName) {
		return tryAnnounceOnce(lastLeaveAnnounceMs, playerName);
	}

	/**
	 * Case-insensitive per-name throttle: true at t=0, false at t=10000 ms, true again at
	 * t=15000 ms. A refused call does not refresh the stored time.
	 */
	private static boolean tryAnnounceOnce(ConcurrentHashMap<String, Long> map, String playerName) {
		// A null name throws here, so callers must pass a non-null name.
		String key = playerName.toLowerCase(Locale.ROOT);
		long now = System.currentTimeMillis();
		Long prev = map.get(key);
		if (prev != null && now - prev < DUPLICATE_SUPPRESS_MS) {
			return false;
		}
		map.put(key, now);
		return true;
	}

	@Override
	public void onInitializeClient() {
		// Runs before any handler is registered, so the config is loaded before any join or tick
		// event can query it.
		LorleNoState.init();
		// Uses "?" when no mod container with this ID is found.
		String ver = FabricLoader.getInstance()
				.getModContainer(MOD_ID)
				.map(c -> c.getMetadata().getVersion().getFriendlyString())
				.orElse("?");
		LorleNoState.LOGGER.info("LorleNo client loaded (mod version {})", ver);

		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			// Re-enables leave notifications that the last disconnect suppressed.
			suppressLeaveFromTabPackets.set(false);
			joinTimestamp = System.currentTimeMillis();
			// Arms the countdown so the list is sent 25 end ticks after joining.
			postJoinListTicksRemaining = POST_JOIN_LIST_DELAY_TICKS;
			AutoLogManager.resetDisconnectState();
			AutoLogManager.clearReconnectAddress();
			AutoLogManager.clearKickUiOverride();
		});

		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			// Stays true until the next JOIN, so tab-list teardown after leaving produces no leave
			// notices.
			suppressLeaveFromTabPackets.set(true);
			lastJoinAnnounceMs.clear();
			lastLeaveAnnounceMs.clear();
			// Disarms any pending list send from the session that just ended.
			postJoinListTicksRemaining = -1;
			AutoLogManager.resetDisconnectState();
		});

		ClientTickEvents.START_CLIENT_TICK.register(AutoLogManager::tick);
		ClientTickEvents.END_CLIENT_TICK.register(LorleNoMod::onEndTick);
	}

	private static void onEndTick(class_310 client) {
		if (client.field_1687 != null && client.method_1562() != null && client.field_1724 != null
				&& joinTimestamp == 0L) {
			// Fallback if JOIN was missed.
			joinTimestamp = System.currentTimeMillis();
		}
		// Reads the volatile field once, so this tick works from a single value.
		int left = postJoinListTicksRemaining;
		if (left < 0) {
			return;
		}
		// If any of the three is null, the countdown is cancelled rather than paused, so the list
		// is not sent for this join.
		if (client.field_1687 == null || client.method_1562() == null || client.field_1724 == null) {
			postJoinListTicksRemaining = -1;
			return;
		}
		// Trace: armed at 25, it reaches 0 on the 25th end tick and the list is sent. On the next
		// tick 0 becomes -1 and stays idle, so the list is sent once per join.
		left--;
		postJoinListTicksRemaining = left;
		if (left == 0) {
			LoggerChatCommands.sendTrackedPlayerList(client);
		}
	}
}
