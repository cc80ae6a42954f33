// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button at a place on a screen;
// a left click inside it plays the click sound and runs its action.
package net.minecraft;

import standin.Out;

public class class_4185 implements class_364, class_4068 {
	private final class_4185.class_4241 onPress;
	private class_2561 message;
	private int x;
	private int y;
	private final int width;
	private final int height;
	public boolean field_22763 = true;
	public boolean field_22764 = true;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
		this.onPress = onPress;
	}

	public static class_4185.class_7840 method_46430(class_2561 message, class_4185.class_4241 onPress) {
		return new class_4185.class_7840(message, onPress);
	}

	public class_2561 method_25369() {
		return message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public int method_46426() {
		return x;
	}

	public int method_46427() {
		return y;
	}

	public int method_25368() {
		return width;
	}

	public int method_25364() {
		return height;
	}

	public void method_25306() {
		// Prints the press, which Minecraft's button does not, before running the action.
		Out.line("[screen] pressed " + class_327.plain(message));
		onPress.onPress(this);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (!field_22763 || !field_22764 || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
			return false;
		}
		class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
		method_25306();
		return true;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (!field_22764) {
			return;
		}
		// Always the plain button sprite, unlike Minecraft, which picks a highlighted or disabled
		// sprite when the button is focused, hovered or inactive.
		context.method_52706(class_2960.method_60656("widget/button"), x, y, width, height);
		context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
	}

	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4185.class_4241 onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		public class_7840(class_2561 message, class_4185.class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_4185.class_7840 method_46433(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public class_4185.class_7840 method_46437(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185.class_7840 method_46434(int x, int y, int width, int height) {
			return method_46433(x, y).method_46437(width, height);
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress);
		}
	}
}
