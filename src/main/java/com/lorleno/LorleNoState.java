/*
 * Keeps the loaded config together with two concurrent sets holding trimmed, lower-cased copies of
 * its player and whitelist entries. Membership checks go through the sets, while listings read the
 * config lists in file order. Each add or remove changes the set first, then edits the matching
 * config list and saves it. init must run before the config-reading methods, because most of them
 * dereference config without a null check. Tab-list matching compares a name against each entry's
 * profile name and its displayed text.
 */
package com.lorleno;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Tracked names for leave/join notifications; JSON sync with {@link LorleNoConfig}. */
public final class LorleNoState {
	public static final Logger LOGGER = LoggerFactory.getLogger(LorleNoMod.MOD_ID);

	/**
	 * Entries are trimmed and lower-cased when stored, but isTracked and isWhitelisted only
	 * lower-case their argument, so a name with surrounding spaces does not match.
	 */
	private static final Set<String> trackedLower = ConcurrentHashMap.newKeySet();
	private static final Set<String> whitelistLower = ConcurrentHashMap.newKeySet();
	/**
	 * Null until init runs.
	 */
	private static LorleNoConfig config;

	public static void init() {
		config = LorleNoConfig.loadOrCreate();
		syncFromConfig();
	}

	/**
	 * Rebuilds both sets from scratch and skips null or blank entries; for example, " Bob " in the
	 * JSON becomes "bob".
	 */
	private static void syncFromConfig() {
		trackedLower.clear();
		whitelistLower.clear();
		if (config.players != null) {
			for (String p : config.players) {
				if (p != null && !p.isBlank()) {
					trackedLower.add(p.trim().toLowerCase(Locale.ROOT));
				}
			}
		}
		if (config.whitelist != null) {
			for (String p : config.whitelist) {
				if (p != null && !p.isBlank()) {
					whitelistLower.add(p.trim().toLowerCase(Locale.ROOT));
				}
			}
		}
	}

	public static List<String> trackedSnapshot() {
		// Returns a new list of the lower-cased names in sorted order, detached from the live set.
		return trackedLower.stream().sorted().collect(Collectors.toCollection(ArrayList::new));
	}

	/** Order and casing follow {@code lorleno.json} ("players"). */
	public static List<String> trackedNamesInConfigOrder() {
		if (config.players == null) {
			return List.of();
		}
		// Deduplicates ignoring case, keeping the first spelling: ["Bob", "BOB"] gives ["Bob"].
		Set<String> seen = new HashSet<>();
		List<String> out = new ArrayList<>();
		for (String p : config.players) {
			if (p == null || p.isBlank()) {
				continue;
			}
			String trimmed = p.trim();
			String key = trimmed.toLowerCase(Locale.ROOT);
			if (seen.add(key)) {
				out.add(trimmed);
			}
		}
		return out;
	}

	public static boolean isTrackedPlayerOnTabList(class_310 client, String displayName) {
		return isTrackedPlayerOnTabList(client, displayName, false);
	}

	/**
	 * @param autologLenient when true, also accept the name (at least 3 characters) as a substring
	 *                       of the tab line.
	 */
	public static boolean isTrackedPlayerOnTabList(
			class_310 client, String displayName, boolean autologLenient) {
		// Returns false when method_1562() is null, so there is no tab list to search.
		if (client.method_1562() == null || displayName == null) {
			return false;
		}
		String key = displayName.toLowerCase(Locale.ROOT);
		// For each entry it tries, in order: the profile name ignoring case, the whole trimmed tab
		// text, each whitespace-separated word, and finally a substring match if lenient. For
		// example, key "steve" against "[VIP] Steve" matches on the word "steve". Key "ste"
		// matches that line only in lenient mode.
		for (class_640 e : client.method_1562().method_2880()) {
			GameProfile gp = e.method_2966();
			String profileName = ProfileNameAccess.getProfileNamePreferDirect(gp);
			if (profileName != null && profileName.toLowerCase(Locale.ROOT).equals(key)) {
				return true;
			}
			class_2561 tabText = e.method_2971();
			if (tabText == null) {
				continue;
			}
			String plain = tabText.getString();
			if (plain == null) {
				continue;
			}
			String t = plain.trim().toLowerCase(Locale.ROOT);
			if (t.equals(key)) {
				return true;
			}
			for (String part : t.split("\\s+")) {
				if (part.equals(key)) {
					return true;
				}
			}
			// The minimum length keeps one- or two-letter names from matching almost any tab line.
			if (autologLenient && key.length() >= 3 && t.contains(key)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTracked(String name) {
		return name != null && trackedLower.contains(name.toLowerCase(Locale.ROOT));
	}

	/** Join/leave notifications go to tracked or whitelisted players. */
	public static boolean shouldNotifyJoinOrLeave(String name) {
		return isTracked(name) || isWhitelisted(name);
	}

	public static boolean isAutoLogEnabled() {
		// Reports false before init.
		return config != null && config.autolog;
	}

	public static void setAutoLog(boolean enabled) {
		// Does nothing before init, so nothing is saved.
		if (config == null) {
			return;
		}
		config.autolog = enabled;
		config.save();
	}

	public static boolean isWhitelisted(String name) {
		return name != null && whitelistLower.contains(name.toLowerCase(Locale.ROOT));
	}

	/** Whitelist order matches {@code lorleno.json} {@code whitelist}. */
	public static List<String> whitelistNamesInConfigOrder() {
		if (config.whitelist == null) {
			return List.of();
		}
		Set<String> seen = new HashSet<>();
		List<String> out = new ArrayList<>();
		for (String p : config.whitelist) {
			if (p == null || p.isBlank()) {
				continue;
			}
			String trimmed = p.trim();
			String key = trimmed.toLowerCase(Locale.ROOT);
			if (seen.add(key)) {
				out.add(trimmed);
			}
		}
		return out;
	}

	public static boolean addWhitelistPlayer(String rawName) {
		// A null rawName throws here. A name that is blank after trimming is rejected.
		String key = rawName.trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			return false;
		}
		// If the name is already in the set, returns false and leaves the config and the file
		// unchanged.
		if (!whitelistLower.add(key)) {
			return false;
		}
		if (config.whitelist == null) {
			config.whitelist = new ArrayList<>();
		}
		// Drops config entries equal to the key ignoring case before appending the trimmed
		// spelling, so the list keeps one copy of the name.
		config.whitelist.removeIf(s -> s != null && s.equalsIgnoreCase(key));
		config.whitelist.add(rawName.trim());
		config.save();
		return true;
	}

	public static boolean removeWhitelistPlayer(String rawName) {
		String key = rawName.trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			return false;
		}
		// Returns false without saving if the name was not in the set.
		if (!whitelistLower.remove(key)) {
			return false;
		}
		if (config.whitelist != null) {
			// Entries are trimmed before comparing, so " Bob " in the file is removed by "bob".
			config.whitelist.removeIf(s -> s != null && s.trim().equalsIgnoreCase(key));
		}
		config.save();
		return true;
	}

	public static boolean addPlayer(String rawName) {
		String key = rawName.trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			return false;
		}
		if (!trackedLower.add(key)) {
			return false;
		}
		// Same replace-then-append order as the whitelist. The players list is assumed non-null
		// here, which loading and saving ensure.
		config.players.removeIf(s -> s != null && s.equalsIgnoreCase(key));
		config.players.add(rawName.trim());
		config.save();
		return true;
	}

	public static boolean removePlayer(String rawName) {
		String key = rawName.trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			return false;
		}
		if (!trackedLower.remove(key)) {
			return false;
		}
		// Matches on trimmed entries, the same as removal from the whitelist, and then saves.
		config.players.removeIf(s -> s != null && s.trim().equalsIgnoreCase(key));
		config.save();
		return true;
	}
}
