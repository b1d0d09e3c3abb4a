package net.minecraft;

import java.util.List;
import java.util.UUID;

/** Stand-in for the game's player-remove packet: the UUIDs that leave the tab list. */
public record class_7828(List<UUID> comp_1105) {
}
