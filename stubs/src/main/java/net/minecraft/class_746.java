// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's copy of the player, kept
// at the server player's place by the stand-in client; its movement input is read each client tick, and
// a book and quill it uses opens for writing.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
	public class_744 field_3913;
	public class_634 field_3944;

	public class_746(class_638 world, GameProfile profile) {
		super(world, profile);
		class_310 client = class_310.method_1551();
		this.field_3913 = client == null ? new class_744() : new class_743(client.field_1690);
		this.field_3944 = client == null ? null : client.method_1562();
	}

	/** Follows the server's player into its level and to its place, mode and inventory. */
	public void follow(class_3222 p, class_638 level) {
		world = level;
		gameMode = p.gameMode;
		method_5814(p.method_23317(), p.method_23318(), p.method_23321());
		class_1661 own = method_31548(), sent = p.method_31548();
		own.field_7545 = sent.field_7545;
		for (int i = 0; i < sent.method_5439(); i++) {
			if (!class_1799.method_7973(own.method_5438(i), sent.method_5438(i))) {
				own.method_5447(i, sent.method_5438(i).method_7972());
			}
		}
	}

	/** useBook: a book and quill opens for writing. */
	@Override
	public void method_7315(class_1799 book, class_1268 hand) {
		if (book.method_31574(class_1802.field_8674)) {
			class_310.method_1551().method_1507(new class_473(this, book, hand, book.method_57825(class_9334.field_49653, class_9301.field_49377)));
		}
	}

	/** The client tick's share of the player: its movement input is read, and whether a step that way runs into a wall. */
	public void tickInput() {
		field_3913.method_3129(method_5715(), 0.3F);
		double yaw = Math.toRadians(method_36454());
		double dx = field_3913.field_3907 * Math.cos(yaw) - field_3913.field_3905 * Math.sin(yaw);
		double dz = field_3913.field_3905 * Math.cos(yaw) + field_3913.field_3907 * Math.sin(yaw);
		double w = method_17681() / 2;
		field_5976 = (dx != 0 || dz != 0) && world.method_8320(class_2338.method_49637(method_23317() + dx * 0.1 + Math.signum(dx) * w,
				method_23318(), method_23321() + dz * 0.1 + Math.signum(dz) * w)).method_51367();
	}
}
