// Stand-in for Minecraft's MultiplayerScreen (class_500): the server list, with a button back.
package net.minecraft;

public class class_500 extends class_437 {
	private final class_437 parent;

	public class_500(class_437 parent) {
		super(class_2561.method_43470("Play Multiplayer"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// Only a Back button, unlike Minecraft's screen, which also lists and joins servers.
		method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> method_25419())
				.method_46434(field_22789 / 2 - 75, field_22790 - 28, 150, 20).method_46431());
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFF);
	}
}
