package com.lorleno;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;

/** Reads the name of a {@link GameProfile}, falling back to reflection. */
public final class ProfileNameAccess {
	private ProfileNameAccess() {
	}

	/** Prefer {@code name()}; fall back to {@link #getName(GameProfile)} when it is blank or unavailable. */
	public static String getProfileNamePreferDirect(GameProfile profile) {
		if (profile == null) {
			return null;
		}
		// Catching Throwable also covers NoSuchMethodError when the loaded GameProfile has no
		// name().
		try {
			String s = profile.name();
			if (s != null && !s.isBlank()) {
				return s;
			}
		} catch (Throwable ignored) {
			// fall through to reflection
		}
		return getName(profile);
	}

	public static String getName(GameProfile profile) {
		if (profile == null) {
			return null;
		}
		Class<?> c = profile.getClass();
		for (String methodName : new String[]{"name", "getName"}) {
			try {
				Method m = c.getMethod(methodName);
				// Skips a same-named method whose return type is not String.
				if (m.getParameterCount() != 0 || m.getReturnType() != String.class) {
					continue;
				}
				Object o = m.invoke(profile);
				return o instanceof String s ? s : null;
			} catch (NoSuchMethodException ignored) {
				// try next name
			} catch (ReflectiveOperationException e) {
				// An invocation or access failure ends the search rather than trying the next
				// name.
				return null;
			}
		}
		return null;
	}
}
