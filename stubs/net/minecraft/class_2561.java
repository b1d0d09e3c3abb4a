package net.minecraft;

/** Stand-in for the game's chat text: a literal with an optional colour, printed as {@code (colour) text}. */
public record class_2561(String getString, class_124 colour) {
	public static class_2561 method_43470(String text) {
		return new class_2561(text, null);
	}

	public static class_2561 method_43473() {
		return method_43470("");
	}

	public class_2561 method_27692(class_124 formatting) {
		return new class_2561(getString, formatting);
	}

	@Override
	public String toString() {
		return colour == null ? getString : "(" + colour + ") " + getString;
	}
}
