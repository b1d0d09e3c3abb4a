package net.minecraft;

/** Stand-in for the game's chat HUD: a line recorded in the sent-message history is printed. */
public class class_338 {
	public void method_1803(String message) {
		System.out.println("[history] " + message);
	}
}
