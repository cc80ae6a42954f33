// Stand-in for Minecraft's ItemEntity (class_1542): a dropped stack; it falls, is picked up by a
// player standing on it once its pickup delay is over, and is gone after five minutes.
package net.minecraft;

import java.util.UUID;

import standin.Out;

/**
 * A dropped stack that falls, slows, ages toward despawning at 6000 ticks and, on the server, goes
 * into the inventory of each touching non-spectator player once its pickup delay reaches zero;
 * unlike Minecraft's item entity, it never merges with nearby dropped stacks and does not float in
 * water.
 */
public class class_1542 extends class_1297 {
	private static final int NEVER = 32767;
	private class_1799 stack = class_1799.field_8037;
	private int itemAge;
	private int pickupDelay;
	private UUID thrower;

	public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
		super(type, world);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack, double vx, double vy, double vz) {
		this(class_1299.field_6052, world);
		method_5814(x, y, z);
		method_18800(vx, vy, vz);
		this.stack = stack;
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(world, x, y, z, stack, world.field_9229.method_43058() * 0.2 - 0.1, 0.2, world.field_9229.method_43058() * 0.2 - 0.1);
	}

	public class_1542(class_1542 other) {
		this(other.method_37908(), other.method_23317(), other.method_23318(), other.method_23321(), other.stack.method_7972());
		this.itemAge = other.itemAge;
		this.pickupDelay = other.pickupDelay;
	}

	public class_1799 method_6983() {
		return stack;
	}

	public void method_48349(class_1297 thrower) {
		this.thrower = thrower == null ? null : thrower.method_5667();
	}

	/** Who threw it, while they are in the level. */
	public class_1297 method_24921() {
		return thrower != null && method_37908() instanceof class_3218 world ? world.method_14190(thrower) : null;
	}

	public void method_6975() {
		pickupDelay = 10;
	}

	public void method_6988() {
		pickupDelay = 40;
	}

	public void method_6982(int ticks) {
		pickupDelay = ticks;
	}

	public void method_6989() {
		pickupDelay = NEVER;
	}

	public void method_35190() {
		itemAge = -32768;
	}

	@Override
	protected double method_7490() {
		return 0.04;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (stack.method_7960()) {
			method_31472();
			return;
		}
		if (pickupDelay > 0 && pickupDelay != NEVER) {
			pickupDelay--;
		}
		class_243 v = method_18798();
		if ((!method_24828() || v.field_1351 > 0) && !method_5740()) {
			v = new class_243(v.field_1352, v.field_1351 - method_7490(), v.field_1350);
		}
		method_18799(v);
		method_5784(class_1313.field_6308, v);
		v = method_18798();
		// Ground friction here is always 0.6 × 0.98 = 0.588, whereas Minecraft takes the
		// slipperiness of the block underneath, so dropped items slide farther on ice there.
		double f = method_24828() ? 0.588 : 0.98;
		method_18800(v.field_1352 * f, method_24828() ? 0 : v.field_1351 * 0.98, v.field_1350 * f);
		if (itemAge != -32768) {
			itemAge++;
		}
		if (method_37908() == null || method_37908().field_9236) {
			return;
		}
		if (pickupDelay == 0) {
			for (class_1657 p : method_37908().method_18456()) {
				// as Minecraft's players collect items: those touching their box grown by 1, 0.5, 1
				if (!p.method_7325() && p.method_5829().method_1009(1.0, 0.5, 1.0).method_994(method_5829())) {
					method_5694(p);
					if (method_31481()) {
						return;
					}
				}
			}
		}
		if (itemAge >= 6000) {
			method_31472();
		}
	}

	/** A player walks over it: as much as fits goes into the inventory. */
	public void method_5694(class_1657 player) {
		if (pickupDelay != 0 || method_37908().field_9236) {
			return;
		}
		int before = stack.method_7947();
		String what = stack.method_7909().toString();
		player.method_31548().method_7394(stack);
		int taken = before - stack.method_7947();
		if (taken > 0) {
			Out.count("items picked up", what, taken);
		}
		if (stack.method_7960()) {
			method_31472();
		}
	}

	@Override
	public boolean method_5863() {
		return false;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10575("Age", (short) itemAge);
		nbt.method_10575("PickupDelay", (short) pickupDelay);
		if (thrower != null) {
			nbt.method_25927("Thrower", thrower);
		}
		if (!stack.method_7960() && method_37908() != null) {
			nbt.method_10566("Item", stack.method_57358(method_37908().method_30349()));
		}
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		itemAge = nbt.method_10550("Age");
		if (nbt.method_10545("PickupDelay")) {
			pickupDelay = nbt.method_10550("PickupDelay");
		}
		thrower = nbt.method_25928("Thrower") ? nbt.method_25926("Thrower") : null;
		if (nbt.method_10545("Item") && method_37908() != null) {
			stack = class_1799.method_57360(method_37908().method_30349(), nbt.method_10562("Item")).orElse(class_1799.field_8037);
		}
	}
}
