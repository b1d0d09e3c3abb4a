/*
 * Runs after every call to class_310's method_1507. When
 * AutoLogManager.shouldSwapDisconnectForAutologKick accepts the screen that was just set, it calls
 * method_1507 again with a new AutoLogKickScreen, which replaces it.
 */
package com.lorleno.mixin;

import com.lorleno.AutoLogKickScreen;
import com.lorleno.AutoLogManager;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientMixin {
	// Guards against re-entering this hook while swapping in the replacement screen
	@Unique
	private boolean lorleno$plReplacingDisconnectUi;

	@Inject(method = "method_1507(Lnet/minecraft/class_437;)V", at = @At("TAIL"))
	private void lorleno$plAfterSetScreen(class_437 screen, CallbackInfo ci) {
		if (lorleno$plReplacingDisconnectUi) {
			return;
		}
		if (screen == null) {
			return;
		}
		class_310 self = (class_310) (Object) this;
		if (!AutoLogManager.shouldSwapDisconnectForAutologKick(screen)) {
			return;
		}
		// The flag is set before the nested method_1507 call, because that call's own TAIL hook
		// would otherwise run this check again on the AutoLogKickScreen. The finally block clears
		// the flag even if the call throws.
		lorleno$plReplacingDisconnectUi = true;
		try {
			self.method_1507(new AutoLogKickScreen());
		} finally {
			lorleno$plReplacingDisconnectUi = false;
		}
	}
}
