/*
 * Registers the letter particle and defines how it moves. Each letter gets a random lifetime of
 * 260 to 479 ticks, a random size, sway phase, spin and near-white tint. It sways and sinks until
 * it lands, then stops, and it fades out over its last 30 ticks.
 */
package dev.hangout.santa.client.letters;

import dev.hangout.santa.letters.LettersContent;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/** Client-side particle registration for letters. */
@Environment(EnvType.CLIENT)
public final class LettersClient {
	private LettersClient() {
	}

	public static void register() {
		ParticleFactoryRegistry.getInstance().register(LettersContent.LETTER, Letter.Provider::new);
	}

	/** A letter particle that drifts down tumbling, then settles and fades out. */
	@Environment(EnvType.CLIENT)
	static final class Letter extends class_4003 {
		private final float phase;
		private final float spin;

		Letter(class_638 level, double x, double y, double z, class_4002 sprites) {
			super(level, x, y, z);
			this.method_18140(sprites);
			this.field_3847 = 260 + this.field_3840.method_43048(220);
			this.field_17867 = 0.10F + this.field_3840.method_43057() * 0.07F;
			this.field_3844 = 0.0F;
			this.phase = this.field_3840.method_43057() * 6.28F;
			this.spin = (this.field_3840.method_43057() - 0.5F) * 0.12F;
			// Setting the previous rotation too keeps the first frame from interpolating from
			// zero.
			this.field_3839 = this.field_3857 = this.field_3840.method_43057() * 6.28F;
			float tint = 0.86F + this.field_3840.method_43057() * 0.14F;
			this.field_3861 = tint;
			this.field_3842 = tint;
			this.field_3859 = tint * 0.97F;
			this.field_3852 = 0.0;
			this.field_3869 = -0.03;
			this.field_3850 = 0.0;
		}

		@Override
		public void method_3070() {
			// Copies the current position and rotation into the previous ones before moving, for
			// frame interpolation.
			this.field_3858 = this.field_3874;
			this.field_3838 = this.field_3854;
			this.field_3856 = this.field_3871;
			this.field_3857 = this.field_3839;
			if (this.field_3866++ >= this.field_3847) {
				this.method_3085();
				return;
			}
			// Each letter starts t at its own random phase and adds 0.07 per tick, so letters sway
			// out of step. The sink speed varies between 0.028 and 0.046.
			double t = this.field_3866 * 0.07D + this.phase;
			if (!this.field_3845) {
				// lazy paper drift: gentle side-to-side sway, slow sink, constant tumble
				this.field_3852 = Math.sin(t) * 0.035D;
				this.field_3850 = Math.cos(t * 0.7D) * 0.025D;
				this.field_3869 = -0.028D - Math.abs(Math.sin(t)) * 0.018D;
				this.field_3839 += this.spin + (float) Math.cos(t) * 0.05F;
			} else {
				this.field_3852 = 0.0;
				this.field_3850 = 0.0;
				this.field_3869 = 0.0;
				// Moving the age forward lets a landed letter live at most 40 more ticks: 10 lying
				// still, then 30 fading.
				if (this.field_3866 < this.field_3847 - 40) {
					this.field_3866 = this.field_3847 - 40; // settle, then fade in place
				}
			}
			this.method_3069(this.field_3852, this.field_3869, this.field_3850);
			if (this.field_3866 > this.field_3847 - 30) {
				// Alpha is the remaining ticks over 30, so with 15 ticks left it is 0.5.
				this.field_3841 = Math.max(0.0F, (this.field_3847 - this.field_3866) / 30.0F);
			}
		}

		@Override
		public class_3999 method_18122() {
			return class_3999.field_17829;
		}

		@Environment(EnvType.CLIENT)
		static final class Provider implements class_707<class_2400> {
			private final class_4002 sprites;

			Provider(class_4002 sprites) {
				this.sprites = sprites;
			}

			@Override
			public class_703 method_3090(class_2400 type, class_638 level, double x, double y,
					double z, double dx, double dy, double dz) {
				// The velocity arguments are ignored, because all motion comes from the tick
				// method.
				return new Letter(level, x, y, z, this.sprites);
			}
		}
	}
}
