package dev.hangout.blizzard.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Looping wind sound for the blizzard. Extends {@link class_1101} so volume
 * and pitch follow the blizzard's live intensity; it stops itself once the
 * intensity drops below the threshold.
 */
@Environment(EnvType.CLIENT)
public class WindSound extends class_1101 {

	public WindSound() {
		super(class_3417.field_14572, class_3419.field_15252, class_1113.method_43221());
		// Looping, no delay, relative to the listener, no attenuation.
		this.field_5446 = true;
		this.field_5451 = 0;
		this.field_18936 = true;
		this.field_5440 = class_1113.class_1114.field_5478;
		// Starts near silent. The tick override sets the real volume from intensity.
		this.field_5442 = 0.01F;
		this.field_5441 = 0.6F;
	}

	@Override
	public void method_16896() {
		float intensity = BlizzardClient.current;
		if (intensity < 0.02f) {
			this.method_24876();
			return;
		}
		// Full intensity gives volume 0.85 and pitch 0.75. At 0.02 it gives about 0.017 and 0.505.
		this.field_5442 = 0.85F * intensity;
		this.field_5441 = 0.50F + 0.25F * intensity;
	}
}
