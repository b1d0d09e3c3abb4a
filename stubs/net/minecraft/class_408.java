package net.minecraft;

/** Stand-in for the game's chat screen: a line sent with Enter goes to the history and the server. */
public class class_408 {
	public void method_44056(String text, boolean addToHistory) {
		class_310 client = class_310.method_1551();
		if (addToHistory) {
			client.field_1705.method_1743().method_1803(text);
		}
		if (client.method_1562() != null) {
			LocalServer.chat(text);
		}
	}
}
