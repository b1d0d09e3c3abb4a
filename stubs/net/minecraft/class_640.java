package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for the game's tab-list entry: the profile and the tab text (null when the server gives none). */
public record class_640(GameProfile method_2966, class_2561 method_2971) {
}
