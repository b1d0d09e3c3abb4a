package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's command library: collects completions for {@code input} from {@code start} on. */
public final class SuggestionsBuilder {
	private final String input;
	private final int start;
	private final List<String> list = new ArrayList<>();

	public SuggestionsBuilder(String input, int start) {
		this.input = input;
		this.start = start;
	}

	/** A completion that only repeats what is already typed is not offered. */
	public SuggestionsBuilder suggest(String text) {
		if (!text.equals(input.substring(start))) {
			list.add(text);
		}
		return this;
	}

	public Suggestions build() {
		return new Suggestions(start, List.copyOf(list));
	}
}
