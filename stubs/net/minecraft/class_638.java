package net.minecraft;

/** Stand-in for the game's client world: present while connected, nothing in it. */
public class class_638 {
}
