package com.lorleno;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The program started as the README starts it, in a new game folder: console lines in, printed lines out. */
final class Game implements AutoCloseable {
	final Path dir = Files.createTempDirectory("lorleno");
	final List<String> out = new CopyOnWriteArrayList<>();
	private final Process process;
	private final Writer in;
	private final Thread reader;
	private int seen;

	Game() throws IOException {
		String cp = "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim();
		process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp,
				"net.fabricmc.loader.launch.Launch", "--gameDir", dir.toString()).redirectErrorStream(true).start();
		in = process.outputWriter(StandardCharsets.UTF_8);
		reader = new Thread(() -> process.inputReader(StandardCharsets.UTF_8).lines().forEach(out::add));
		reader.start();
	}

	Game send(String... lines) throws IOException {
		for (String line : lines) {
			in.write(line + "\n");
		}
		in.flush();
		return this;
	}

	/** Waits for a line holding {@code text} after the last one awaited. */
	Game await(String text) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			for (int i = seen; i < out.size(); i++) {
				if (out.get(i).contains(text)) {
					seen = i + 1;
					return this;
				}
			}
		}
		return fail("No line with \"" + text + "\" in:\n" + String.join("\n", out));
	}

	/** Ends the input: the program runs what it has and exits; returns all it printed. */
	List<String> finish() throws Exception {
		in.close();
		assertTrue(process.waitFor(20, TimeUnit.SECONDS), "still running");
		reader.join();
		return out;
	}

	String config() throws IOException {
		return Files.readString(dir.resolve("config/lorleno.json")).replaceAll("\\s", "");
	}

	@Override
	public void close() {
		process.destroyForcibly();
	}
}
