package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's screen: laid out at the window's scaled size when it opens; drawing prints its widgets. */
public abstract class class_437 {
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	final List<Object> children = new ArrayList<>();

	/** The stand-in draws no title. */
	protected class_437(class_2561 title) {
	}

	void init(int width, int height) {
		field_22789 = width;
		field_22790 = height;
		field_22793 = new class_327();
		children.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	protected <T> T method_37063(T child) {
		children.add(child);
		return child;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		children.forEach(child -> System.out.println("[screen]   " + child));
	}

	public boolean method_25422() {
		return true;
	}
}
