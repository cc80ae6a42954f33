// Stand-in for Minecraft's ProjectileEntity (class_1676): a projectile with an owner; it is aimed by
// angles or a direction, and what it hits is passed to onEntityHit or onBlockHit.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
	private UUID ownerUuid;
	private class_1297 owner;

	protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
		super(type, world);
	}

	public void method_7432(class_1297 owner) {
		this.owner = owner;
		this.ownerUuid = owner == null ? null : owner.method_5667();
	}

	public class_1297 method_24921() {
		if (owner != null && !owner.method_31481()) {
			return owner;
		}
		if (ownerUuid != null && method_37908() instanceof class_3218 world) {
			owner = world.method_14190(ownerUuid);
			return owner;
		}
		return null;
	}

	/** Sends it along a direction at a speed, a little off by the divergence, and faces it that way. */
	public void method_7485(double x, double y, double z, float speed, float divergence) {
		double len = Math.sqrt(x * x + y * y + z * z);
		if (len < 1.0E-7) {
			return;
		}
		class_5819 r = field_5974;
		double vx = (x / len + r.method_43059() * 0.0075 * divergence) * speed;
		double vy = (y / len + r.method_43059() * 0.0075 * divergence) * speed;
		double vz = (z / len + r.method_43059() * 0.0075 * divergence) * speed;
		method_18800(vx, vy, vz);
		faceVelocity();
	}

	/** Sends it the way the shooter looks (pitch, yaw), adding the shooter's own movement. */
	public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
		class_243 dir = class_1297.vector(pitch + roll, yaw);
		method_7485(dir.field_1352, dir.field_1351, dir.field_1350, speed, divergence);
		class_243 sv = shooter.method_18798();
		class_243 v = method_18798();
		method_18800(v.field_1352 + sv.field_1352, v.field_1351 + (shooter.method_24828() ? 0.0 : sv.field_1351), v.field_1350 + sv.field_1350);
	}

	void faceVelocity() {
		class_243 v = method_18798();
		double h = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
		method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
		method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, h)));
	}

	protected boolean method_26958(class_1297 entity) {
		if (!entity.method_49108() || entity.method_7325() || !entity.method_5805()) {
			return false;
		}
		class_1297 o = method_24921();
		return o == null || o != entity && o.method_5854() != entity && entity.method_5854() != o;
	}

	/** What it hits on its way from here by the step: the first entity it can hit, else a block. */
	class_239 hitAlong(class_243 step) {
		class_243 from = method_19538();
		class_243 to = new class_243(from.field_1352 + step.field_1352, from.field_1351 + step.field_1351, from.field_1350 + step.field_1350);
		class_239 hit = method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
		if (hit.method_17783() != class_239.class_240.field_1333) {
			to = hit.method_17784();
		}
		class_1297 best = null;
		double bestT = Double.MAX_VALUE;
		double pad = method_17681() / 2.0 + 0.3;
		class_238 box = new class_238(Math.min(from.field_1352, to.field_1352) - pad - 2, Math.min(from.field_1351, to.field_1351) - pad - 3,
				Math.min(from.field_1350, to.field_1350) - pad - 2, Math.max(from.field_1352, to.field_1352) + pad + 2,
				Math.max(from.field_1351, to.field_1351) + pad + 1, Math.max(from.field_1350, to.field_1350) + pad + 2);
		for (class_1297 e : method_37908().method_18467(class_1297.class, box)) {
			if (e == this || !method_26958(e)) {
				continue;
			}
			double t = entryOf(e, from, to, pad);
			if (t >= 0 && t < bestT) {
				bestT = t;
				best = e;
			}
		}
		if (best != null) {
			// as Minecraft's projectiles report it: the entity hit, at the entity's own position
			return new class_3966(best);
		}
		return hit;
	}

	/** Where along from..to (0..1) the segment enters the entity's box grown by pad; -1 if it misses. */
	private static double entryOf(class_1297 e, class_243 from, class_243 to, double pad) {
		double w = e.method_17681() / 2.0 + pad;
		double[] lo = {e.method_23317() - w, e.method_23318() - pad, e.method_23321() - w};
		double[] hi = {e.method_23317() + w, e.method_23318() + e.method_17682() + pad, e.method_23321() + w};
		double[] a = {from.field_1352, from.field_1351, from.field_1350};
		double[] d = {to.field_1352 - a[0], to.field_1351 - a[1], to.field_1350 - a[2]};
		double t0 = 0;
		double t1 = 1;
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1.0E-9) {
				if (a[i] < lo[i] || a[i] > hi[i]) {
					return -1;
				}
			} else {
				double ta = (lo[i] - a[i]) / d[i];
				double tb = (hi[i] - a[i]) / d[i];
				t0 = Math.max(t0, Math.min(ta, tb));
				t1 = Math.min(t1, Math.max(ta, tb));
			}
		}
		return t0 <= t1 ? t0 : -1;
	}

	protected void method_7488(class_239 hit) {
		if (hit instanceof class_3966 e) {
			method_7454(e);
		} else if (hit instanceof class_3965 b) {
			method_24920(b);
		}
	}

	protected void method_7454(class_3966 hit) {
	}

	protected void method_24920(class_3965 hit) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		if (ownerUuid != null) {
			nbt.method_25927("Owner", ownerUuid);
		}
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		if (nbt.method_25928("Owner")) {
			ownerUuid = nbt.method_25926("Owner");
			owner = null;
		}
	}
}
