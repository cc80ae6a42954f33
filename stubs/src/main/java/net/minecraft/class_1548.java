// Stand-in for Minecraft's CreeperEntity (class_1548): a monster that walks up to a player, and,
// once its fuse runs out close by, explodes: blocks around it break and living things nearby are hurt.
package net.minecraft;

/**
 * A creeper whose fuse counts up while its living target is within 3 blocks and counts down
 * otherwise; at 30 ticks it explodes by its own simplified blast rather than Minecraft's
 * explosion.
 */
public class class_1548 extends class_1588 {
	private boolean charged;
	private int fuseTime = 30;
	private int currentFuseTime;
	private int explosionRadius = 3;

	public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
		super(type, world);
	}

	@Override
	class_5132.class_5133 defaultAttributes() {
		return class_1588.method_26918().method_26868(class_5134.field_23719, 0.25);
	}

	@Override
	protected void method_5959() {
		field_6201.method_6277(1, new class_1347(this));
		field_6201.method_6277(4, new class_1366(this, 1.0, false));
		field_6201.method_6277(5, new class_1394(this, 0.8));
		field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0F));
		field_6201.method_6277(6, new class_1376(this));
		field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
		field_6185.method_6277(2, new class_1399(this));
	}

	public boolean method_6872() {
		return charged;
	}

	/** Creepers explode rather than hit. */
	@Override
	public boolean method_6121(class_1297 target) {
		return true;
	}

	@Override
	public void method_5773() {
		if (method_5805() && method_37908() != null && !method_37908().field_9236) {
			class_1309 target = method_5968();
			boolean close = target != null && target.method_5805() && method_5858(target) < 9.0;
			currentFuseTime = close ? currentFuseTime + 1 : Math.max(0, currentFuseTime - 1);
			if (currentFuseTime >= fuseTime) {
				method_7006();
				return;
			}
		}
		super.method_5773();
	}

	/** The blast: breaks the blocks within its radius, hurts and pushes living things, and is gone. */
	public void method_7006() {
		if (!(method_37908() instanceof class_3218 world)) {
			return;
		}
		float power = explosionRadius * (charged ? 2.0F : 1.0F);
		int r = (int) Math.ceil(power);
		class_2338 c = method_24515();
		for (int dx = -r; dx <= r; dx++) {
			for (int dy = -r; dy <= r; dy++) {
				for (int dz = -r; dz <= r; dz++) {
					class_2338 p = new class_2338(c.method_10263() + dx, c.method_10264() + dy, c.method_10260() + dz);
					class_2680 state = world.method_8320(p);
					// Every non-air block inside the sphere breaks, except one block type, with no
					// regard to blast resistance; Minecraft casts rays that tougher blocks weaken
					// and stop.
					if (dx * dx + dy * dy + dz * dz <= power * power && !state.method_26215() && !state.method_27852(class_2246.field_9987)) {
						world.method_8650(p, false);
					}
				}
			}
		}
		class_1282 source = method_48923().method_48819(this, this);
		double reach = power * 2.0;
		for (class_1309 e : world.method_18467(class_1309.class, method_5829().method_1009(reach, reach, reach))) {
			double d = Math.sqrt(e.method_5858(this)) / reach;
			if (e == this || d > 1.0) {
				continue;
			}
			// Damage uses Minecraft's formula without the exposure factor, so walls between a
			// creature and the creeper do not lessen the hit.
			double impact = 1.0 - d;
			e.method_5643(source, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
			double dx = e.method_23317() - method_23317();
			double dz = e.method_23321() - method_23321();
			double len = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-3);
			e.method_5762(dx / len * impact, impact * 0.5, dz / len * impact);
		}
		world.method_14199(class_2398.field_11236, method_23317(), method_23318(), method_23321(), 1, 0, 0, 0, 0);
		method_31472();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("powered", charged);
		nbt.method_10575("Fuse", (short) fuseTime);
		nbt.method_10569("ExplosionRadius", explosionRadius);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		charged = nbt.method_10577("powered");
		if (nbt.method_10545("Fuse")) {
			fuseTime = nbt.method_10550("Fuse");
		}
		if (nbt.method_10545("ExplosionRadius")) {
			explosionRadius = nbt.method_10550("ExplosionRadius");
		}
	}
}
