// Stand-in for Minecraft's Screen (class_437): a titled screen sized to the window, with its
// clickable children (buttons); a click, scroll or key goes to the children, Escape closes it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_364, class_4068 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	private final List<class_364> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public class_2561 method_25440() {
		return field_22785;
	}

	/** Opens the screen on the client at the window's size: the children are built anew. */
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		method_37067();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25393() {
	}

	public void method_25432() {
	}

	public boolean method_25421() {
		return true;
	}

	public boolean method_25422() {
		return true;
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public List<class_364> method_25396() {
		return children;
	}

	protected <T extends class_364> T method_37063(T child) {
		children.add(child);
		return child;
	}

	protected void method_37067() {
		children.clear();
	}

	/** The dimmed background, then the children that draw themselves. */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_25420(context, mouseX, mouseY, delta);
		for (class_364 child : new ArrayList<>(children)) {
			if (child instanceof class_4068 d) {
				d.method_25394(context, mouseX, mouseY, delta);
			}
		}
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_364 child : new ArrayList<>(children)) {
			if (child.method_25402(mouseX, mouseY, button)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		for (class_364 child : new ArrayList<>(children)) {
			if (child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
			method_25419();
			return true;
		}
		// Keys go to every child in turn until one takes them, unlike Minecraft, which sends them
		// only to the focused child and moves focus on Tab and arrow keys.
		for (class_364 child : new ArrayList<>(children)) {
			if (child.method_25404(keyCode, scanCode, modifiers)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		// Typed characters go to every child, unlike Minecraft, which gives them only to the
		// focused child.
		for (class_364 child : new ArrayList<>(children)) {
			if (child.method_25400(chr, modifiers)) {
				return true;
			}
		}
		return false;
	}
}
