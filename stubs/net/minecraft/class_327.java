package net.minecraft;

/** Stand-in for the game's text renderer: screens hand it to their widgets; nothing is rendered here. */
public class class_327 {
}
