package net.minecraft;

/** Stand-in for the game's disconnected screen: shows why the connection closed. */
public class class_419 extends class_437 {
	private final class_9812 info;

	public class_419(class_9812 info) {
		super(class_2561.method_43470("Disconnected"));
		this.info = info;
	}

	@Override
	protected void method_25426() {
		method_37063(new class_7940(0, field_22790 / 2, info.reason(), field_22793));
	}
}
