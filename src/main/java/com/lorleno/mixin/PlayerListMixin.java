/*
 * Hooks the start of class_634's handlers for class_2703 add packets and class_7828 removal
 * packets. Packets arriving within JOIN_GRACE_MS of LorleNoMod.joinTimestamp are ignored. Each
 * remaining name must pass LorleNoState.shouldNotifyJoinOrLeave and LorleNoMod's tryAnnounce
 * check. The "<Player Logger>" line is then queued with client.execute and shown through
 * field_1724.method_7353.
 */
package com.lorleno.mixin;

import com.lorleno.LorleNoMod;
import com.lorleno.LorleNoState;
import com.lorleno.ProfileNameAccess;
import com.lorleno.ProfileUuidAccess;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7828;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class PlayerListMixin {
	@Inject(method = "method_11113(Lnet/minecraft/class_2703;)V", at = @At("HEAD"))
	private void lorleno$onPlayerList(class_2703 packet, CallbackInfo ci) {
		this.lorleno$notifyAdds(packet);
	}

	@Inject(method = "method_45725(Lnet/minecraft/class_7828;)V", at = @At("HEAD"))
	private void lorleno$onPlayerRemove(class_7828 packet, CallbackInfo ci) {
		if (LorleNoMod.suppressLeaveFromTabPackets.get()) {
			return;
		}
		// Ignore the initial flood of tab-list updates right after joining
		if (System.currentTimeMillis() - LorleNoMod.joinTimestamp < LorleNoMod.JOIN_GRACE_MS) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client == null || client.method_1562() == null) {
			return;
		}
		// comp_1105 yields only UUIDs, so names are looked up in the method_2880 entries. This
		// works because the hook runs at HEAD, before the handler body.
		for (UUID id : packet.comp_1105()) {
			String name = null;
			for (class_640 ple : client.method_1562().method_2880()) {
				UUID pid = ProfileUuidAccess.getUuid(ple.method_2966());
				if (pid == null || !id.equals(pid)) {
					continue;
				}
				name = ProfileNameAccess.getName(ple.method_2966());
				break;
			}
			// A UUID with no matching entry, or whose profile has no name, is skipped.
			if (name == null) {
				continue;
			}
			if (!LorleNoState.shouldNotifyJoinOrLeave(name)) {
				continue;
			}
			if (!LorleNoMod.tryAnnounceLeaveFor(name)) {
				continue;
			}
			// A final copy is needed because name is reassigned inside the loop and cannot be
			// captured by the lambda.
			final String displayName = name;
			client.execute(() -> {
				// field_1724 is checked again inside the task because it may be null by the time
				// the task runs.
				if (client.field_1724 != null) {
					class_2561 line = class_2561.method_43470("<Player Logger> " + displayName + " Is Now Offline.")
							.method_27692(class_124.field_1054);
					client.field_1724.method_7353(line, false);
				}
			});
		}
	}

	private void lorleno$notifyAdds(class_2703 packet) {
		// Only packets whose action set contains field_29136 go further.
		if (!packet.method_46327().contains(class_2703.class_5893.field_29136)) {
			return;
		}
		// Ignore the initial flood of tab-list updates right after joining
		if (System.currentTimeMillis() - LorleNoMod.joinTimestamp < LorleNoMod.JOIN_GRACE_MS) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client == null || client.method_1562() == null) {
			return;
		}
		for (class_2703.class_2705 entry : packet.method_46329()) {
			String name = ProfileNameAccess.getName(entry.comp_1107());
			if (name == null) {
				continue;
			}
			if (!LorleNoState.shouldNotifyJoinOrLeave(name)) {
				continue;
			}
			// The list does not yet reflect this packet, so a name already present is not
			// announced again. The match ignores case, e.g. "Steve" matches "steve".
			boolean alreadyOnline = client.method_1562().method_2880().stream().anyMatch(p -> {
				String existing = ProfileNameAccess.getName(p.method_2966());
				return existing != null && existing.equalsIgnoreCase(name);
			});
			if (alreadyOnline) {
				continue;
			}
			if (!LorleNoMod.tryAnnounceJoinFor(name)) {
				continue;
			}
			client.execute(() -> {
				if (client.field_1724 != null) {
					class_2561 line = class_2561.method_43470("<Player Logger> " + name + " Joined The Server.")
							.method_27692(class_124.field_1054);
					client.field_1724.method_7353(line, false);
				}
			});
		}
	}
}
