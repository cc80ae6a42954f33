// Stand-in for Minecraft's ConnectScreen (class_412): shown while the client connects to a
// server; the stand-in client has one server in the same process, so connecting only shows it.
package net.minecraft;

public class class_412 extends class_437 {
	private final class_437 parent;

	public class_412(class_437 parent, class_2561 title) {
		super(title);
		this.parent = parent;
	}

	public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookies) {
		client.method_1507(new class_412(parent, class_2561.method_43470("Connecting to " + address + "...")));
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFF);
	}
}
