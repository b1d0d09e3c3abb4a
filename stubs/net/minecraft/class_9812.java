package net.minecraft;

/** Stand-in for the game's disconnection info: the reason. */
public record class_9812(class_2561 reason) {
}
