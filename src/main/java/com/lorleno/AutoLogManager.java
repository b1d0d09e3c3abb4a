package com.lorleno;

import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_642;
import net.minecraft.class_9812;

/**
 * Tick-driven AutoLog state; all fields are static and volatile because the tick and the screen
 * swap read them.
 */
public final class AutoLogManager {
    /**
     * When true, the online blacklisted player for the current rising edge has already been handled (kick).
     * Cleared when the tab list has no tracked, non-whitelisted player online.
     */
    private static volatile boolean autologTabBlockingConsumedLatch;
    /** True while the previous tick saw a tracked, non-whitelisted player on the tab list. */
    private static volatile boolean tabPreviouslyHadAutologBlocker;
    /** After the blocker leaves the tab list, kicks are suppressed until this time. */
    private static volatile long autologReboundUntilMs;
    /**
     * A blocker leaving at 10000 ms suppresses kicks until 13000 ms, even if the name reappears
     * sooner.
     */
    private static final long AUTOLOG_REBOUND_MS = 3000L;
    /**
     * After a kick at 1000 ms with the blocker still listed, a retry fires at 3500 ms or later,
     * not at 3499.
     */
    private static final long STUCK_RETRY_MS = 2500L;
    /** Last tick we kicked; used to retry once per cooldown if the kick did not take effect. */
    private static volatile long lastAutologKickAttemptMs;
    /** Server entry to reconnect to after Disable AutoLog. */
    private static volatile class_642 reconnectServerInfo;
    /** While set, disconnect screens may be swapped for the AutoLog kick screen. */
    private static volatile long autologKickUiOverrideUntilMs;

    private AutoLogManager() {
    }

    /**
     * Neither reset touches the stored reconnect entry or the kick-screen override window.
     */
    public static void resetDisconnectState() {
        autologTabBlockingConsumedLatch = false;
        tabPreviouslyHadAutologBlocker = false;
        autologReboundUntilMs = 0L;
        lastAutologKickAttemptMs = 0L;
    }

    /** Clears hold, rebound and cooldown so a new blacklisted player can trigger kick on the next tick. */
    public static void resetAutologEdgeLatchesOnly() {
        autologTabBlockingConsumedLatch = false;
        tabPreviouslyHadAutologBlocker = false;
        autologReboundUntilMs = 0L;
        lastAutologKickAttemptMs = 0L;
    }

    public static void clearKickUiOverride() {
        autologKickUiOverrideUntilMs = 0L;
    }

    public static void clearReconnectAddress() {
        reconnectServerInfo = null;
    }

    /**
     * Stores the current server entry, or the live connection address, for a later reconnect.
     */
    static void captureReconnectAddress(class_310 client) {
        try {
            class_642 entry = client.method_1558();
            if (entry != null && entry.field_3761 != null && !entry.field_3761.isBlank()) {
                // A new entry with a trimmed address is stored rather than the client's own
                // instance.
                class_642 copy = new class_642(entry.field_3752, entry.field_3761.trim(), entry.method_55616());
                copy.method_2996(entry);
                reconnectServerInfo = copy;
                return;
            }
            // No server entry: fall back to the active connection address.
            class_634 nh = client.method_1562();
            if (nh == null) {
                return;
            }
            class_2535 conn = nh.method_48296();
            // Only an open connection yields an address; otherwise nothing is stored and any
            // earlier entry stays.
            if (conn == null || !conn.method_10758()) {
                return;
            }
            // An address reported as "/host:port" is stored as "host:port".
            String s = normalizeAddressForReconnect(conn.method_52909(true));
            if (s != null && !s.isBlank()) {
                reconnectServerInfo = new class_642("LorleNo", s, class_642.class_8678.field_45611);
            }
        } catch (Throwable ignored) {
            // Keep AutoLog functional even if address extraction fails.
        }
    }

    private static String normalizeAddressForReconnect(String raw) {
        if (raw == null) {
            return null;
        }
        String s = raw.trim();
        // Socket addresses may be reported with a leading slash.
        if (s.startsWith("/")) {
            s = s.substring(1).trim();
        }
        return s;
    }

    public static class_642 takeReconnectServerInfo() {
        class_642 s = reconnectServerInfo;
        reconnectServerInfo = null;
        return s;
    }

    /**
     * First tracked, non-whitelisted name that is currently on the tab list, or null.
     */
    private static String firstAutologBlockingName(class_310 client) {
        // Config order decides which name wins when several blockers are online.
        for (String name : LorleNoState.trackedNamesInConfigOrder()) {
            if (LorleNoState.isWhitelisted(name)) {
                continue;
            }
            if (LorleNoState.isTrackedPlayerOnTabList(client, name, true)) {
                return name;
            }
        }
        return null;
    }

    /**
     * True when a disconnect screen is opened shortly after an AutoLog kick and should be replaced
     * by {@link AutoLogKickScreen}.
     */
    public static boolean shouldSwapDisconnectForAutologKick(class_437 newScreen) {
        if (newScreen instanceof AutoLogKickScreen) {
            return false;
        }
        if (!LorleNoState.isAutoLogEnabled()) {
            return false;
        }
        long until = autologKickUiOverrideUntilMs;
        long now = System.currentTimeMillis();
        // 0 means no window is set; the window still counts at exactly the until time.
        if (until == 0L || now > until) {
            return false;
        }
        // Only class_419 screens are replaced; any other screen opens as normal.
        return newScreen instanceof class_419;
    }

    private static void markAutologKickUiOverride() {
        // Opens a 12-second window in which class_419 screens can be swapped.
        autologKickUiOverrideUntilMs = System.currentTimeMillis() + 12_000L;
    }

    private static void kickWithAutolog(class_310 client) {
        // The window opens and the address is captured before disconnecting, because the
        // disconnect may open a screen at once and the connection is gone afterwards.
        markAutologKickUiOverride();
        captureReconnectAddress(client);
        runKickOnClientThread(client);
    }

    private static void runKickOnClientThread(class_310 client) {
        if (client == null || !LorleNoState.isAutoLogEnabled()) {
            return;
        }
        // The kick screen already showing means a disconnect already happened, so none is
        // repeated.
        if (client.field_1755 instanceof AutoLogKickScreen) {
            return;
        }
        networkDisconnectAndShowKickScreen(client);
    }

    /**
     * Disconnects with an {@link AutoLogKickScreen}; if that fails, closes the connection directly and
     * opens the screen.
     */
    private static void networkDisconnectAndShowKickScreen(class_310 client) {
        try {
            client.method_76795(new AutoLogKickScreen(), false);
        } catch (Throwable t) {
            LorleNoState.LOGGER.error("LorleNo AutoLog MinecraftClient.disconnect(Screen) failed", t);
            try {
                class_634 nh = client.method_1562();
                if (nh != null) {
                    class_2535 conn = nh.method_48296();
                    if (conn != null && conn.method_10758()) {
                        // Closing the connection directly does not open the kick screen, hence the
                        // push below.
                        conn.method_60924(new class_9812(class_2561.method_43470("LorleNo")));
                    }
                }
            } catch (Throwable t2) {
                LorleNoState.LOGGER.error("LorleNo AutoLog connection.disconnect fallback failed", t2);
            }
            // Ensure the AutoLog UI appears when disconnect did not show it.
            pushKickScreen(client);
        }
    }

    private static void pushKickScreen(class_310 client) {
        try {
            client.method_1507(new AutoLogKickScreen());
        } catch (Throwable t) {
            LorleNoState.LOGGER.error("LorleNo AutoLog setScreen(AutoLogKickScreen) failed", t);
        }
    }

    public static void tick(class_310 client) {
        if (!LorleNoState.isAutoLogEnabled()) {
            // Turning AutoLog off drops all latches, so turning it on again treats a listed
            // blocker as new.
            resetDisconnectState();
            clearKickUiOverride();
            return;
        }
        // No world, player or connection means there is nothing to check or kick from.
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        if (client.method_1562() == null) {
            return;
        }
        if (client.field_1755 instanceof AutoLogKickScreen) {
            return;
        }

        String blocker = firstAutologBlockingName(client);
        boolean blocking = blocker != null;

        long now = System.currentTimeMillis();
        if (!blocking) {
            // The rebound starts only on the change from blocking to clear, not on every clear
            // tick.
            if (tabPreviouslyHadAutologBlocker) {
                autologReboundUntilMs = now + AUTOLOG_REBOUND_MS;
            }
            tabPreviouslyHadAutologBlocker = false;
            // Clearing the latch makes the next appearance a new rising edge.
            autologTabBlockingConsumedLatch = false;
            return;
        }
        // During the rebound neither flag is set, so the edge is still pending when it ends.
        if (now < autologReboundUntilMs) {
            return;
        }
        tabPreviouslyHadAutologBlocker = true;
        // The first blocking tick kicks; later blocking ticks kick again only every
        // STUCK_RETRY_MS.
        boolean rising = !autologTabBlockingConsumedLatch;
        boolean stuckRetry = autologTabBlockingConsumedLatch
                && (now - lastAutologKickAttemptMs >= STUCK_RETRY_MS);

        if (rising) {
            autologTabBlockingConsumedLatch = true;
            lastAutologKickAttemptMs = now;
            kickWithAutolog(client);
        } else if (stuckRetry) {
            lastAutologKickAttemptMs = now;
            kickWithAutolog(client);
        }
    }
}
