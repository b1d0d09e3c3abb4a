package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.EnumSet;
import java.util.List;

/** Stand-in for the game's player-list packet: its actions and the players they apply to. */
public record class_2703(EnumSet<class_2703.class_5893> method_46327, List<class_2703.class_2705> method_46329) {
	public enum class_5893 {
		field_29136
	}

	/** A player of the packet, with its tab text (null for none). */
	public record class_2705(GameProfile comp_1107, class_2561 displayName) {
	}
}
