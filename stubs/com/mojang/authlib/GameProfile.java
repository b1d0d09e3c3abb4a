package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for the game's profile library: a player's UUID and name. */
public record GameProfile(UUID id, String name) {
}
