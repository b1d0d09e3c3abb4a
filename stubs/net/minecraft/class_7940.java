package net.minecraft;

/** Stand-in for the game's multi-line text widget: its text, place, wrap width and alignment. */
public class class_7940 {
	private final int x;
	private final int y;
	private final class_2561 text;
	private int maxWidth;
	private boolean centered;

	public class_7940(int x, int y, class_2561 text, class_327 textRenderer) {
		this.x = x;
		this.y = y;
		this.text = text;
	}

	public void method_48984(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void method_48981(boolean centered) {
		this.centered = centered;
	}

	@Override
	public String toString() {
		return "text \"" + text.getString() + "\" at " + x + "," + y
				+ (maxWidth > 0 ? ", wrapped at " + maxWidth : "") + (centered ? ", centred" : "");
	}
}
