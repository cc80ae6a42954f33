// Stand-in for Minecraft's ExplosiveProjectileEntity (class_1668): a projectile pushed along its
// direction by its acceleration each tick, slowed by its drag, hitting what is in the way.
package net.minecraft;

/**
 * A projectile that first tests for a hit along its velocity, then moves by it, then speeds up by
 * the acceleration power along its heading and slows by drag; the acceleration power defaults to
 * 0.1 and is saved under acceleration_power.
 */
public abstract class class_1668 extends class_1676 {
	public double field_51893 = 0.1;

	protected class_1668(class_1299<? extends class_1668> type, class_1937 world) {
		super(type, world);
	}

	protected class_1668(class_1299<? extends class_1668> type, double x, double y, double z, class_1937 world) {
		this(type, world);
		method_5814(x, y, z);
	}

	public class_1668(class_1299<? extends class_1668> type, double x, double y, double z, class_243 velocity, class_1937 world) {
		this(type, x, y, z, world);
		setDirection(velocity);
	}

	public class_1668(class_1299<? extends class_1668> type, class_1309 owner, class_243 velocity, class_1937 world) {
		this(type, owner.method_23317(), owner.method_23318(), owner.method_23321(), velocity, world);
		method_7432(owner);
		method_5710(owner.method_36454(), owner.method_36455());
	}

	private void setDirection(class_243 velocity) {
		double len = Math.sqrt(class_1297.sq(velocity.field_1352, velocity.field_1351, velocity.field_1350));
		if (len > 1.0E-7) {
			method_18800(velocity.field_1352 / len * field_51893, velocity.field_1351 / len * field_51893, velocity.field_1350 / len * field_51893);
		}
	}

	protected float method_7466() {
		return 0.95F;
	}

	protected class_2394 method_7467() {
		return class_2398.field_11251;
	}

	protected boolean method_7468() {
		return true;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		class_243 v = method_18798();
		if (method_37908() != null && !method_37908().field_9236) {
			class_239 hit = hitAlong(v);
			if (hit != null && hit.method_17783() != class_239.class_240.field_1333) {
				method_7488(hit);
				if (method_31481()) {
					return;
				}
			}
		}
		method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
		faceVelocity();
		double len = Math.sqrt(class_1297.sq(v.field_1352, v.field_1351, v.field_1350));
		double push = len > 1.0E-7 ? field_51893 / len : 0;
		float drag = method_7466();
		// Drag here is always method_7466's value, even in water, where Minecraft applies a
		// stronger water drag of 0.8.
		method_18800((v.field_1352 + v.field_1352 * push) * drag, (v.field_1351 + v.field_1351 * push) * drag, (v.field_1350 + v.field_1350 * push) * drag);
		if (method_37908() instanceof class_3218 world && method_7467() != null) {
			world.method_14199(method_7467(), method_23317(), method_23318() + 0.5, method_23321(), 1, 0, 0, 0, 0);
		}
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10548("acceleration_power", (float) field_51893);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_10545("acceleration_power")) {
			field_51893 = nbt.method_10583("acceleration_power");
		}
	}
}
