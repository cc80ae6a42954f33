/*
 * A thrown projectile that shows as the stale gingerbread block's item; when it hits an entity it
 * damages living targets, and on any hit result the server side bursts it into particles and
 * removes it.
 */
package dev.hangout.santa.ginger;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

/** A hurled chunk of stale gingerbread. It hurts anything living except the Stale Giant himself. */
public class Crumb extends class_3857 {

	public Crumb(class_1299<? extends Crumb> type, class_1937 world) {
		super(type, world);
	}

	public Crumb(class_1937 world, class_1309 owner) {
		super(GingerContent.CRUMB, owner, world);
	}

	protected class_1792 method_16942() {
		return GingerContent.GINGERBREAD_STALE.method_8389();
	}

	protected double method_7490() {
		return 0.06D;
	}

	@Override
	protected void method_7454(class_3966 hit) {
		super.method_7454(hit);
		// The StaleGiant check keeps his own crumbs from hurting him; the damage source names this
		// crumb and its owner, and the amount is 4.
		if (hit.method_17782() instanceof class_1309 living && !(living instanceof StaleGiant)) {
			living.method_5643(method_48923().method_48811(this, method_24921()), 4.0F);
		}
	}

	@Override
	protected void method_7488(class_239 result) {
		super.method_7488(result);
		// Only the server-side class_3218 world spawns the ten particles and removes the crumb, so
		// the client side does neither.
		if (method_37908() instanceof class_3218 world) {
			world.method_14199(new class_2388(class_2398.field_11217, GingerContent.GINGERBREAD_STALE.method_9564()),
					method_23317(), method_23318(), method_23321(), 10, 0.2D, 0.2D, 0.2D, 0.1D);
			method_31472();
		}
	}
}
