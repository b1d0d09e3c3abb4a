package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;

/**
 * Stand-in for Fabric Loader's API: the mods are the {@code fabric.mod.json} files on the class path,
 * the game folder is the {@code fabric.gameDir} property (set from {@code --gameDir}) or the working
 * directory.
 */
public final class FabricLoader {
	private static FabricLoader instance;
	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() throws Exception {
		for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				mods.add(JsonParser.parseReader(r).getAsJsonObject());
			}
		}
	}

	public static synchronized FabricLoader getInstance() {
		if (instance == null) {
			try {
				instance = new FabricLoader();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read fabric.mod.json", e);
			}
		}
		return instance;
	}

	public Path getConfigDir() {
		return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().resolve("config");
	}

	public Optional<ModContainer> getModContainer(String id) {
		return mods.stream().filter(m -> id.equals(m.get("id").getAsString())).findFirst()
				.map(m -> new ModContainer(new ModMetadata(new Version(m.get("version").getAsString()))));
	}

	/** The strings that every mod lists under the given keys: {@code mixins}, or {@code entrypoints}, {@code client}. */
	public List<String> listed(String... keys) {
		List<String> out = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonElement e = mod;
			for (String k : keys) {
				e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
			}
			if (e != null) {
				e.getAsJsonArray().forEach(v -> out.add(v.getAsString()));
			}
		}
		return out;
	}

	/** Calls every mod's {@code client} entrypoint, as the game does once its client exists. */
	public void invokeClientEntrypoints() throws ReflectiveOperationException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (String name : listed("entrypoints", "client")) {
			Object mod = Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
			((ClientModInitializer) mod).onInitializeClient();
		}
	}
}
