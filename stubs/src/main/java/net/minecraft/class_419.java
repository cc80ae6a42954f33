// Stand-in for Minecraft's DisconnectedScreen (class_419): why the connection ended, and a
// button back to the screen before.
package net.minecraft;

public class class_419 extends class_437 {
	private final class_437 parent;
	private final class_2561 reason;
	private final class_2561 buttonLabel;

	public class_419(class_437 parent, class_2561 title, class_2561 reason) {
		// A literal label here, where Minecraft uses a translatable one with the same English
		// text.
		this(parent, title, reason, class_2561.method_43470("Back to Server List"));
	}

	public class_419(class_437 parent, class_2561 title, class_2561 reason, class_2561 buttonLabel) {
		super(title);
		this.parent = parent;
		this.reason = reason;
		this.buttonLabel = buttonLabel;
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(buttonLabel, b -> field_22787.method_1507(parent))
				.method_46434(field_22789 / 2 - 100, field_22790 / 2 + 40, 200, 20).method_46431());
	}

	@Override
	public boolean method_25422() {
		return false;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 30, 0xAAAAAA);
		context.method_27534(field_22793, reason, field_22789 / 2, field_22790 / 2 - 10, 0xFFFFFF);
	}
}
