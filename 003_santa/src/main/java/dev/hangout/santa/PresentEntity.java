/*
 * Implements a thrown present projectile with a very low gravity value. On the client, it leaves a
 * trail from its second tick on and plays its burst when status byte 3 arrives. On the server, an
 * entity hit damages anything but the thrower for 6 if the thrower is a SantaEntity or the present
 * is big, or 3 otherwise, and tells Santa when the damage lands. Any collision then plays a sound
 * and particles, sends byte 3 and removes the present.
 */
package dev.hangout.santa;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

/**
 * A thrown present. Bursts into wrapping paper when it hits anything.
 */
public class PresentEntity extends class_3857 {

	public PresentEntity(class_1299<? extends PresentEntity> type, class_1937 level) {
		super(type, level);
	}

	public PresentEntity(class_1937 level, class_1309 thrower) {
		super(HangoutSanta.PRESENT_ENTITY, thrower, level);
	}

	protected class_1792 method_16942() {
		return HangoutSanta.PRESENT;
	}

	protected double method_7490() {
		return 0.01; // a near-glide
	}

	// Big presents and Santa's own hit for 6, the rest for 3
	public boolean big;
	private boolean fromSanta() {
		// False when there is no owner, since null fails the instanceof test.
		return this.method_24921() instanceof SantaEntity;
	}


	@Override
	public void method_5773() {
		super.method_5773();
		// The client-only age test skips the first two ticks of the trail.
		if (this.method_37908().field_9236 && this.field_6012 > 1) {
			// ash and snowflake trail
			this.method_37908().method_8406(class_2398.field_11248, this.method_23317(), this.method_23318(), this.method_23321(), 0, 0, 0);
			if (this.field_6012 % 2 == 0) {
				this.method_37908().method_8406(class_2398.field_28013, this.method_23317(), this.method_23318(), this.method_23321(), 0, 0.02, 0);
			}
		}
	}

	@Override
	public void method_5711(byte id) {
		// Byte 3 is sent by method_7488 right before the present is removed on the server.
		if (id == 3) { // the hit burst, textured as the present item itself
			// Particles take the present's own stack, which method_16942 defaults to
			// HangoutSanta.PRESENT.
			class_2392 wrap = new class_2392(class_2398.field_11218, this.method_7495());
			for (int i = 0; i < 14; i++) {
				// Each of the 14 bits moves sideways within ±0.175 and upward between 0 and 0.35.
				this.method_37908().method_8406(wrap, this.method_23317(), this.method_23318(), this.method_23321(),
						(this.field_5974.method_43058() - 0.5) * 0.35, this.field_5974.method_43058() * 0.35,
						(this.field_5974.method_43058() - 0.5) * 0.35);
			}
		}
	}

	@Override
	protected void method_7454(class_3966 result) {
		super.method_7454(result);
		class_1297 target = result.method_17782();
		// The thrower is never hurt by its own present.
		if (target == this.method_24921()) return;
		// Damage only counts as a hit if method_5643 returns true, so Santa is notified only then.
		if (target.method_5643(this.method_48923().method_48811(this, this.method_24921()), this.fromSanta() || this.big ? 6.0F : 3.0F)) {
			// Tell Santa when his present connects
			if (this.method_24921() instanceof SantaEntity santa) santa.onPresentHit();
		}
	}

	@Override
	protected void method_7488(class_239 result) {
		// The burst runs for block and entity hits alike, and only on the server.
		super.method_7488(result);
		if (!(this.method_37908() instanceof class_3218 level)) return;
		// The burst — louder when Santa threw it
		level.method_60511(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_15152,
				class_3419.field_15251, this.fromSanta() ? 1.2F : 0.7F, 1.2F + this.field_5974.method_43057() * 0.3F);
		level.method_14199(class_2398.field_11236, this.method_23317(), this.method_23318(), this.method_23321(), 1, 0, 0, 0, 0);
		level.method_14199(class_2398.field_11248, this.method_23317(), this.method_23318(), this.method_23321(), 25, 0.2, 0.2, 0.2, 0.15);
		level.method_14199(class_2398.field_28013, this.method_23317(), this.method_23318(), this.method_23321(), 15, 0.3, 0.3, 0.3, 0.05);
		// "wrapping paper" — clients burst the item itself (see method_5711)
		this.method_37908().method_8421(this, (byte) 3);
		// Removed after the status byte is queued, so clients still receive the burst.
		this.method_31472();
	}
}
