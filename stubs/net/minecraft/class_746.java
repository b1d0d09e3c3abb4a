package net.minecraft;

/** Stand-in for the game's client player, present while connected: a line added to its chat is printed. */
public class class_746 {
	public void method_7353(class_2561 message, boolean overlay) {
		System.out.println((overlay ? "[overlay] " : "[chat] ") + message);
	}
}
