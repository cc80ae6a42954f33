// Stand-in for Minecraft's DeathScreen (class_418): "You Died!", the death message, and
// Respawn and Title Screen buttons.
package net.minecraft;

public class class_418 extends class_437 {
	private final class_2561 message;
	private final boolean hardcore;

	public class_418(class_2561 message, boolean hardcore) {
		super(class_2561.method_43470(hardcore ? "Game Over!" : "You Died!"));
		this.message = message;
		this.hardcore = hardcore;
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43470(hardcore ? "Spectate World" : "Respawn"), b -> {
			if (field_22787.field_1724 != null) {
				field_22787.field_1724.method_7331();
			}
			// Closes at once; Minecraft waits for the respawn.
			field_22787.method_1507(null);
		}).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
		// Minecraft also leaves the world, confirming outside hardcore; this only swaps screens.
		method_37063(class_4185.method_46430(class_2561.method_43470("Title Screen"), b -> field_22787.method_1507(new class_442()))
				.method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96, 200, 20).method_46431());
	}

	@Override
	public boolean method_25422() {
		return false;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 30, 0xFFFFFF);
		if (message != null) {
			context.method_27534(field_22793, message, field_22789 / 2, 85, 0xFFFFFF);
		}
	}
}
