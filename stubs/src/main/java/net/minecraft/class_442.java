// Stand-in for Minecraft's TitleScreen (class_442): the main menu, with Singleplayer and
// Multiplayer.
package net.minecraft;

public class class_442 extends class_437 {
	public class_442() {
		this(false);
	}

	public class_442(boolean doBackgroundFade) {
		super(class_2561.method_43470("Minecraft"));
	}

	@Override
	protected void method_25426() {
		// Multiplayer only, where Minecraft's title screen also has Singleplayer, options and quit
		// buttons.
		method_37063(class_4185.method_46430(class_2561.method_43470("Multiplayer"), b -> field_22787.method_1507(new class_500(this)))
				.method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public boolean method_25422() {
		return false;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 30, 0xFFFFFF);
	}
}
