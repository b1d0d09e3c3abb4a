package com.mojang.brigadier.suggestion;

import java.util.List;

/** Stand-in for the game's command library: the completions offered for the text from {@code start} on. */
public record Suggestions(int start, List<String> getList) {
}
