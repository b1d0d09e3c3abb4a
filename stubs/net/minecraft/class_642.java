package net.minecraft;

/** Stand-in for the game's server entry: name, address and type. */
public class class_642 {
	public String field_3752;
	public String field_3761;
	private final class_8678 type;

	public class_642(String name, String address, class_8678 type) {
		field_3752 = name;
		field_3761 = address;
		this.type = type;
	}

	public class_8678 method_55616() {
		return type;
	}

	public void method_2996(class_642 other) {
		field_3752 = other.field_3752;
		field_3761 = other.field_3761;
	}

	public enum class_8678 {
		field_45611
	}
}
