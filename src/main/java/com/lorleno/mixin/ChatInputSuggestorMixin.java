/*
 * Runs after class_4717's method_23934 finishes. When the string from field_21599.method_1882
 * starts with "-", it asks LoggerChatCommands.buildDashCompletions for options. If any options
 * survive, it stores them in field_21611 as an already completed Suggestions future and calls
 * method_23920(false). Input that does not start with "-" leaves the existing suggestions alone.
 */
package com.lorleno.mixin;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.lorleno.LoggerChatCommands;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4717.class)
public abstract class ChatInputSuggestorMixin {
	@Shadow @Final private class_342 field_21599;
	@Shadow private CompletableFuture<Suggestions> field_21611;

	@Inject(method = "method_23934()V", at = @At("TAIL"))
	private void lorleno$dashCompletions(CallbackInfo ci) {
		String input = field_21599.method_1882();
		if (input == null || !input.startsWith("-") || input.startsWith("/")) {
			return;
		}
		// The method_1881 value is capped at the input length, so buildDashCompletions never gets
		// a position past the end of the string.
		int cursor = Math.min(field_21599.method_1881(), input.length());
		LoggerChatCommands.DashCompletion dc = LoggerChatCommands.buildDashCompletions(
				input,
				cursor,
				class_310.method_1551()
		);
		List<String> options = dc.suggestions();
		if (options.isEmpty()) {
			return;
		}
		// replaceStart is clamped into 0..input.length(), which SuggestionsBuilder needs as its
		// start offset. For example, 9 on a 5-character input becomes 5, and -2 becomes 0.
		int start = Math.max(0, Math.min(dc.replaceStart(), input.length()));
		SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
		for (String o : options) {
			builder.suggest(o);
		}
		Suggestions built = builder.build();
		// Brigadier's suggest skips any option that equals the text already after start, so the
		// list can still come out empty.
		if (built.getList().isEmpty()) {
			return;
		}
		// Replace the pending suggestions with the dash-command ones and show them
		field_21611 = CompletableFuture.completedFuture(built);
		((class_4717)(Object)this).method_23920(false);
	}
}
