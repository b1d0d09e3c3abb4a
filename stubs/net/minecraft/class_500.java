package net.minecraft;

/** Stand-in for the game's multiplayer screen: empty; the console's {@code :connect} is its direct connect. */
public class class_500 extends class_437 {
	public class_500(class_437 parent) {
		super(class_2561.method_43470("Play Multiplayer"));
	}
}
