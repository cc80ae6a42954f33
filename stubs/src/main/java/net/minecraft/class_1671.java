// Stand-in for Minecraft's FireworkRocketEntity (class_1671): a rocket that rises for its lifetime
// and then bursts (shown as firework particles) and is gone.
package net.minecraft;

public class class_1671 extends class_1676 implements class_3856 {
	private class_1799 stack = class_1799.field_8037;
	private int life;
	private int lifeTime;
	private boolean shotAtAngle;
	private class_1309 shooter;

	public class_1671(class_1299<? extends class_1671> type, class_1937 world) {
		super(type, world);
	}

	public class_1671(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.field_6133, world);
		this.life = 0;
		method_5814(x, y, z);
		this.stack = stack.method_7972();
		method_18800(field_5974.method_43059() * 0.001, 0.05, field_5974.method_43059() * 0.001);
		// Minecraft scales the 10 by one plus the stack's flight duration; this stub ignores the
		// stack, so the life is 10 to 21 ticks.
		this.lifeTime = 10 + field_5974.method_43048(6) + field_5974.method_43048(7);
	}

	public class_1671(class_1937 world, class_1297 entity, double x, double y, double z, class_1799 stack) {
		this(world, x, y, z, stack);
		method_7432(entity);
	}

	public class_1671(class_1937 world, class_1799 stack, class_1309 shooter) {
		this(world, shooter, shooter.method_23317(), shooter.method_23318(), shooter.method_23321(), stack);
		this.shooter = shooter;
	}

	public class_1671(class_1937 world, class_1799 stack, double x, double y, double z, boolean shotAtAngle) {
		this(world, x, y, z, stack);
		this.shotAtAngle = shotAtAngle;
	}

	public class_1671(class_1937 world, class_1799 stack, class_1297 entity, double x, double y, double z, boolean shotAtAngle) {
		this(world, stack, x, y, z, shotAtAngle);
		method_7432(entity);
	}

	@Override
	public class_1799 method_7495() {
		return stack.method_7960() ? new class_1799(class_1802.field_8639) : stack;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (shooter != null) {
			if (!shooter.method_5805()) {
				shooter = null;
			} else {
				// Minecraft also pushes the shooter along its look direction here; this stub only
				// moves the rocket along with the shooter.
				method_5814(shooter.method_23317(), shooter.method_23318(), shooter.method_23321());
			}
		} else {
			class_243 v = method_18798();
			if (!shotAtAngle) {
				v = new class_243(v.field_1352 * 1.15, v.field_1351 + 0.04, v.field_1350 * 1.15);
				method_18799(v);
			}
			method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
		}
		life++;
		if (life > lifeTime && method_37908() != null && !method_37908().field_9236) {
			explode();
		}
	}

	private void explode() {
		method_37908().method_8421(this, (byte) 17);
		if (method_37908() instanceof class_3218 world) {
			world.method_14199(class_2398.field_11248, method_23317(), method_23318(), method_23321(), 40, 0.5, 0.5, 0.5, 0.1);
		}
		method_31472();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("Life", life);
		nbt.method_10569("LifeTime", lifeTime);
		nbt.method_10556("ShotAtAngle", shotAtAngle);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		life = nbt.method_10550("Life");
		lifeTime = nbt.method_10550("LifeTime");
		shotAtAngle = nbt.method_10577("ShotAtAngle");
	}
}
