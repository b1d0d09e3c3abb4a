package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;

import java.util.concurrent.CompletableFuture;

/** Stand-in for the game's chat suggestor: refreshed as the chat box changes; prints the suggestions it shows. */
public class class_4717 {
	private final class_342 field_21599;
	private CompletableFuture<Suggestions> field_21611;

	public class_4717(class_342 field) {
		field_21599 = field;
	}

	/** The stand-in has no commands of its own, so plain chat gets no suggestions. */
	public void method_23934() {
		field_21611 = null;
	}

	public void method_23920(boolean narrateFirst) {
		Suggestions s = field_21611 == null ? null : field_21611.getNow(null);
		if (s != null && !s.getList().isEmpty()) {
			System.out.println("[suggest] at " + s.start() + " of \"" + field_21599.method_1882() + "\": "
					+ String.join(" | ", s.getList()));
		}
	}
}
