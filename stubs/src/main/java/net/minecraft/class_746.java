// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's copy of the player; each
// client tick its movement input walks it, it falls, and the server's player follows, unless the
// server moved it (a teleport, a seat, a respawn): then it follows the server's player. A book and quill it
// uses opens for writing.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
	public class_744 field_3913;
	public class_634 field_3944;
	/** Where the client last knew its server player: what it sent, or what the server moved it to. */
	private double syncX = Double.NaN, syncY, syncZ;
	private float syncYaw, syncPitch;
	private boolean sentSneaking;

	public class_746(class_638 world, GameProfile profile) {
		super(world, profile);
		class_310 client = class_310.method_1551();
		this.field_3913 = client == null ? new class_744() : new class_743(client.field_1690);
		this.field_3944 = client == null ? null : client.method_1562();
	}

	/**
	 * Follows the server's player into its level, mode and inventory; to its place and look when the server moved
	 * it (a teleport, a seat, a respawn), as the game's position packet does; to its velocity when the server changed it.
	 */
	public void follow(class_3222 p, class_638 level) {
		world = level;
		gameMode = p.gameMode;
		if (p.method_23317() != syncX || p.method_23318() != syncY || p.method_23321() != syncZ) {
			method_5808(p.method_23317(), p.method_23318(), p.method_23321(), method_36454(), method_36455());
			if (!p.method_5765()) {
				method_18799(class_243.field_1353);
			}
		}
		if (p.method_36454() != syncYaw || p.method_36455() != syncPitch) {
			method_5710(p.method_36454(), p.method_36455());
		}
		synced(p);
		if (p.field_6037) {
			method_18799(p.method_18798());
			p.field_6037 = false;
		}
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

	private void synced(class_1297 p) {
		syncX = p.method_23317();
		syncY = p.method_23318();
		syncZ = p.method_23321();
		syncYaw = p.method_36454();
		syncPitch = p.method_36455();
	}

	/**
	 * The client tick's share of the player: its movement input is read (the sneak key makes it sneak); riding, the
	 * input goes to the server's player for its vehicle; else the player walks along its yaw and falls, and its
	 * place, look, ground and sneaking go to the server's player, as the game's movement packets do.
	 */
	public void tickInput() {
		field_3913.method_3129(method_5715(), 0.3F);
		method_5660(field_3913.field_3903);
		class_3222 p = world instanceof class_638 level && level.server() != null ? level.server().method_3760().method_14602(method_5667()) : null;
		if (p != null && p.method_5765()) {
			p.method_5710(method_36454(), method_36455());
			p.field_6212 = field_3913.field_3907;
			p.field_6250 = field_3913.field_3905;
			p.method_5660(field_3913.field_3903);
			synced(p);
			return;
		}
		double yaw = Math.toRadians(method_36454());
		double dx = field_3913.field_3907 * Math.cos(yaw) - field_3913.field_3905 * Math.sin(yaw);
		double dz = field_3913.field_3905 * Math.cos(yaw) + field_3913.field_3907 * Math.sin(yaw);
		if (!method_31549().field_7479) {
			travel(dx, dz);
		}
		if (p != null && p.method_37908().method_27983() == world.method_27983()) {
			p.moved(method_23317(), method_23318(), method_23321(), method_24828());
			p.method_5710(method_36454(), method_36455());
			if (method_5715() != sentSneaking) {
				sentSneaking = method_5715();
				p.method_5660(sentSneaking);
			}
			synced(this);
		}
	}

	/**
	 * travel: the input pushes along the yaw (walking speed on the ground, a little in the air), a jump lifts off
	 * the ground; a step into a wall (a block above step height, or at the head) stops at its face, a horizontal
	 * collision; the step is taken (landing, stepping on blocks), then gravity and drag, as the game's player moves.
	 */
	private void travel(double dx, double dz) {
		class_243 v = method_18798();
		double push = (method_24828() ? method_45325(class_5134.field_23719) : 0.02) * 0.98;
		double vx = v.field_1352 + dx * push;
		double vz = v.field_1350 + dz * push;
		double vy = field_3913.field_3904 && method_24828() ? 0.42 : v.field_1351;
		double w = method_17681() / 2;
		double x = method_23317(), z = method_23321();
		boolean wallX = vx != 0 && wall(x + vx + Math.signum(vx) * w, z);
		boolean wallZ = vz != 0 && wall(x, z + vz + Math.signum(vz) * w);
		if (wallX) {
			vx = vx > 0 ? Math.max(0, Math.floor(x + vx + w) - w - 1.0E-7 - x) : Math.min(0, Math.floor(x + vx - w) + 1 + w + 1.0E-7 - x);
		}
		if (wallZ) {
			vz = vz > 0 ? Math.max(0, Math.floor(z + vz + w) - w - 1.0E-7 - z) : Math.min(0, Math.floor(z + vz - w) + 1 + w + 1.0E-7 - z);
		}
		method_18800(vx, vy, vz);
		method_5784(class_1313.field_6308, method_18798());
		field_5976 |= wallX || wallZ;
		v = method_18798();
		double f = method_24828() ? 0.546 : 0.91;
		vx = wallX || Math.abs(v.field_1352 * f) < 0.003 ? 0 : v.field_1352 * f;
		vz = wallZ || Math.abs(v.field_1350 * f) < 0.003 ? 0 : v.field_1350 * f;
		method_18800(vx, (v.field_1351 - 0.08) * 0.98, vz);
	}

	/** Whether a block stops the player at this x, z: one solid above step height or at the head. */
	private boolean wall(double x, double z) {
		return solid(x, method_23318() + 0.6, z) || solid(x, method_23318() + 1.5, z);
	}
}
