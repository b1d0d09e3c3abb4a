package net.minecraft;

/** Stand-in for the game's button: a label, a place and an action; the console's {@code :click} presses it. */
public class class_4185 {
	final class_2561 label;
	private final PressAction action;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	private class_4185(Builder b) {
		label = b.label;
		action = b.action;
		x = b.x;
		y = b.y;
		width = b.width;
		height = b.height;
	}

	public static Builder method_46430(class_2561 label, PressAction action) {
		return new Builder(label, action);
	}

	void press() {
		action.onPress(this);
	}

	@Override
	public String toString() {
		return "button \"" + label.getString() + "\" at " + x + "," + y + " " + width + "x" + height;
	}

	public interface PressAction {
		void onPress(class_4185 button);
	}

	public static final class Builder {
		private final class_2561 label;
		private final PressAction action;
		private int x;
		private int y;
		/**
		 * In this stub, width and height stay 0 unless method_46434 sets them, unlike the game's
		 * builder, which defaults to 150 by 20.
		 */
		private int width;
		private int height;

		private Builder(class_2561 label, PressAction action) {
			this.label = label;
			this.action = action;
		}

		public Builder method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(this);
		}
	}
}
