package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for the game client: the tick loop (20 a second) on the main thread, its screens, and its
 * connection to the server in this process ({@link LocalServer}). Standard input stands in for the
 * keyboard and mouse, a line at a time (see {@link #console}); at its end the program exits.
 */
public class class_310 {
	private static class_310 instance;
	public class_638 field_1687;
	public class_746 field_1724;
	public class_437 field_1755;
	public final class_329 field_1705 = new class_329();
	private final class_1041 window = new class_1041();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private volatile boolean inputEnded;
	class_634 handler;
	class_642 entry;

	public class_310() {
		instance = this;
	}

	/** The game's start, called by the stand-in loader. */
	public static void main(String[] args) throws Exception {
		String username = "Player";
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("--username")) {
				username = args[i + 1];
			}
		}
		class_310 client = new class_310();
		FabricLoader.getInstance().invokeClientEntrypoints();
		LocalServer.start(username);
		client.method_1507(new class_442());
		Thread console = new Thread(client::readConsole, "Console");
		console.setDaemon(true);
		console.start();
		client.run();
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_634 method_1562() {
		return handler;
	}

	public class_642 method_1558() {
		return entry;
	}

	public class_1041 method_22683() {
		return window;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) {
			screen.init(window.method_4486(), window.method_4502());
		}
	}

	public void method_76795(class_437 screen, boolean transferring) {
		class_634 h = handler;
		if (h != null) {
			ClientPlayConnectionEvents.DISCONNECT.handlers().forEach(e -> e.accept(h, this));
			h.method_48296().method_60924(new class_9812(class_2561.method_43470("Disconnected")));
			handler = null;
			entry = null;
			field_1687 = null;
			field_1724 = null;
			System.out.println("[client] disconnected");
		}
		method_1507(screen);
	}

	private void run() throws InterruptedException {
		class_437 drawn = null;
		while (!(inputEnded && tasks.isEmpty())) {
			for (Runnable task; (task = tasks.poll()) != null; ) {
				task.run();
			}
			ClientTickEvents.START_CLIENT_TICK.handlers().forEach(h -> h.accept(this));
			ClientTickEvents.END_CLIENT_TICK.handlers().forEach(h -> h.accept(this));
			if (field_1755 != drawn) {
				drawn = field_1755;
				if (drawn != null) {
					System.out.println("[screen] " + drawn.getClass().getSimpleName());
					drawn.method_25394(new class_332(), 0, 0, 0f);
				}
			}
			Thread.sleep(50);
		}
	}

	private void readConsole() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; ) {
				String l = line;
				execute(() -> console(l));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		inputEnded = true;
	}

	/**
	 * A plain line is typed in the chat screen and sent; {@code :type TEXT} puts TEXT in the chat box,
	 * {@code :connect ADDRESS} is the multiplayer screen's direct connect, {@code :join NAME} and
	 * {@code :leave NAME} are a server player's, {@code :kick} drops the client from the server, and
	 * {@code :click LABEL} presses a button of the current screen.
	 */
	private void console(String line) {
		String[] words = line.split(" ", 2);
		String arg = words.length > 1 ? words[1] : "";
		switch (line.startsWith(":") ? words[0] : "") {
			case "" -> new class_408().method_44056(line, true);
			case ":type" -> new class_4717(new class_342(arg)).method_23934();
			case ":connect" -> {
				if (class_639.method_36224(arg)) {
					class_642 server = new class_642("Minecraft Server", arg, class_642.class_8678.field_45611);
					class_412.method_36877(field_1755, this, class_639.method_2950(arg), server, false, null);
				} else {
					System.out.println("[console] not an address: " + arg);
				}
			}
			case ":join" -> LocalServer.join(arg);
			case ":leave" -> LocalServer.leave(arg);
			case ":kick" -> LocalServer.kick();
			case ":click" -> click(arg);
			default -> System.out.println("[console] unknown: " + words[0]);
		}
	}

	private void click(String label) {
		for (Object child : field_1755 == null ? List.of() : field_1755.children) {
			if (child instanceof class_4185 button && button.label.getString().equalsIgnoreCase(label)) {
				button.press();
				return;
			}
		}
		System.out.println("[console] no button \"" + label + "\" here");
	}
}
