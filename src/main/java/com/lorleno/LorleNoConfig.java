/*
 * Holds the tracked player names, the whitelist and the autolog flag, stored as pretty-printed
 * JSON in lorleno.json under the Fabric config directory. loadOrCreate reads the file if it exists
 * and replaces null lists with empty ones; if the file is absent or reading fails, it writes and
 * returns a fresh default. save repeats the null-list repair before writing. I/O failures are
 * logged rather than thrown.
 */
package com.lorleno;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/** JSON: tracked {@code players}, {@code whitelist}, and {@code autolog}. */
public final class LorleNoConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public List<String> players = new ArrayList<>();
	public List<String> whitelist = new ArrayList<>();
	public boolean autolog = false;

	public static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve("lorleno.json");
	}

	public static LorleNoConfig loadOrCreate() {
		Path p = path();
		if (Files.isRegularFile(p)) {
			try (Reader r = Files.newBufferedReader(p)) {
				// Gson yields null for an empty file, and an explicit "players": null leaves the
				// field null, so both cases are repaired below.
				LorleNoConfig c = GSON.fromJson(r, LorleNoConfig.class);
				if (c == null) {
					c = new LorleNoConfig();
				}
				if (c.players == null) {
					c.players = new ArrayList<>();
				}
				if (c.whitelist == null) {
					c.whitelist = new ArrayList<>();
				}
				return c;
			} catch (Exception e) {
				LorleNoState.LOGGER.warn("Failed to read {}, using defaults", p, e);
			}
		}
		LorleNoConfig c = new LorleNoConfig();
		c.save();
		return c;
	}

	public void save() {
		if (players == null) {
			players = new ArrayList<>();
		}
		if (whitelist == null) {
			whitelist = new ArrayList<>();
		}
		Path p = path();
		try {
			// Creating the parent directory first lets the first save succeed when the config
			// directory does not exist yet.
			Files.createDirectories(p.getParent());
			try (Writer w = Files.newBufferedWriter(p)) {
				GSON.toJson(this, w);
			}
		} catch (IOException e) {
			LorleNoState.LOGGER.error("Failed to write {}", p, e);
		}
	}
}
