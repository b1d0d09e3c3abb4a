package com.lorleno;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;
import java.util.UUID;

/** Reads the UUID of a {@link GameProfile} by reflection via {@code getId()} or {@code id()}. */
public final class ProfileUuidAccess {
	private ProfileUuidAccess() {
	}

	public static UUID getUuid(GameProfile profile) {
		if (profile == null) {
			return null;
		}
		Class<?> c = profile.getClass();
		// getId is tried before id. The first public method returning UUID is used.
		for (String methodName : new String[]{"getId", "id"}) {
			try {
				Method m = c.getMethod(methodName);
				if (m.getParameterCount() != 0 || m.getReturnType() != UUID.class) {
					continue;
				}
				Object o = m.invoke(profile);
				return o instanceof UUID u ? u : null;
			} catch (NoSuchMethodException ignored) {
				// try next name
			} catch (ReflectiveOperationException e) {
				// An invocation or access failure gives null without trying the other name.
				return null;
			}
		}
		return null;
	}
}
