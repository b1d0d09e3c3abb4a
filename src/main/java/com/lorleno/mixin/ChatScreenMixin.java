/*
 * At the start of class_408's method_44056, trimmed text beginning with "-" is offered to
 * LoggerChatCommands.tryHandle. Only when that returns true is the original method cancelled,
 * after the untrimmed text is passed to method_1803 if addToHistory is set.
 */
package com.lorleno.mixin;

import com.lorleno.LoggerChatCommands;

import net.minecraft.class_310;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_408.class)
public class ChatScreenMixin {
	@Inject(method = "method_44056(Ljava/lang/String;Z)V", at = @At("HEAD"), cancellable = true)
	private void lorleno$interceptDashCommands(String chatText, boolean addToHistory, CallbackInfo ci) {
		if (chatText == null) {
			return;
		}
		String trimmed = chatText.trim();
		if (!trimmed.startsWith("-")) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (LoggerChatCommands.tryHandle(client, trimmed)) {
			if (addToHistory && client.field_1705 != null) {
				client.field_1705.method_1743().method_1803(chatText);
			}
			// Other "-" text falls through to the normal method.
			ci.cancel();
		}
	}
}
