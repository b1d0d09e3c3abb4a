package net.minecraft;

/** Stand-in for the game's window: 854x480 at GUI scale 2. */
public class class_1041 {
	public int method_4486() {
		return 427;
	}

	public int method_4502() {
		return 240;
	}
}
