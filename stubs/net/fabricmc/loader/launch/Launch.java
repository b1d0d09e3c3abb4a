package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader's start (the program's main class): boots the real Mixin library with
 * {@link MixinService}, adds the mixin configs named by every fabric.mod.json, then starts the stand-in
 * game ({@code net.minecraft.class_310.main}) through a class loader that passes the game's and the
 * mods' classes through Mixin before defining them.
 */
public final class Launch {
	/** Loaded and transformed by {@link #LOADER}: the game, the mods and what refers to their types. */
	private static final String[] GAME = {"net.minecraft.", "com.mojang.", "com.lorleno.", "net.fabricmc.fabric."};
	static final GameClassLoader LOADER = new GameClassLoader();

	private Launch() {
	}

	public static void main(String[] args) throws Throwable {
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("--gameDir")) {
				System.setProperty("fabric.gameDir", args[i + 1]);
			}
		}
		// Shows each mixin as it is applied.
		System.setProperty("mixin.debug.verbose", "true");
		// Mixin supports Java 17 classes, but leaves it to the platform to say so.
		MixinEnvironment.CompatibilityLevel.MAX_SUPPORTED = MixinEnvironment.CompatibilityLevel.JAVA_17;
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		FabricLoader.getInstance().listed("mixins").forEach(Mixins::addConfiguration);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		MixinService.createTransformer();
		Thread.currentThread().setContextClassLoader(LOADER);
		try {
			Class.forName("net.minecraft.class_310", true, LOADER).getMethod("main", String[].class)
					.invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** The class file of {@code name} (dotted or slashed) as the class path holds it, JDK classes included. */
	static byte[] bytes(String name) throws ClassNotFoundException, IOException {
		InputStream in = Launch.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class");
		if (in == null) {
			throw new ClassNotFoundException(name);
		}
		try (in) {
			return in.readAllBytes();
		}
	}

	/** Child-first for {@link #GAME}; everything else (Mixin, ASM, gson, slf4j, this loader) comes from the parent. */
	static final class GameClassLoader extends ClassLoader {
		GameClassLoader() {
			super(Launch.class.getClassLoader());
		}

		boolean isLoaded(String name) {
			return findLoadedClass(name) != null;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (Arrays.stream(GAME).noneMatch(name::startsWith)) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					try {
						byte[] b = MixinService.transformer.transformClassBytes(name, name, bytes(name));
						c = defineClass(name, b, 0, b.length);
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return c;
			}
		}
	}
}
