package net.minecraft;

/** Stand-in for the game's text field (the chat box): its text, with the cursor at its end. */
public class class_342 {
	private final String text;

	public class_342(String text) {
		this.text = text;
	}

	public String method_1882() {
		return text;
	}

	public int method_1881() {
		return text.length();
	}
}
