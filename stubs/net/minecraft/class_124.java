package net.minecraft;

/** Stand-in for the game's chat formatting: the colours the mod uses, printed by name. */
public enum class_124 {
	field_1054("yellow"),
	field_1061("red"),
	field_1080("gray");

	private final String colour;

	class_124(String colour) {
		this.colour = colour;
	}

	@Override
	public String toString() {
		return colour;
	}
}
