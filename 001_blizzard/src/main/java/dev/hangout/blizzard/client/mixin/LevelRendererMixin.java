package dev.hangout.blizzard.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.hangout.blizzard.client.BlizzardClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Feeds the blizzard intensity into vanilla's weather rendering: the rain
 * level is raised to at least the intensity in the overworld, and rain there
 * is drawn as snow.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererMixin {

	/**
	 * This reads the client's level on every call. It is false while no level is loaded.
	 */
	private static boolean overworld() {
		class_638 level = class_310.method_1551().field_1687;
		return level != null && level.method_27983() == class_1937.field_25179;
	}

	/** True during a blizzard in the overworld while the camera is at or above y=200. */
	private static boolean mountain() {
		class_4184 cam = class_310.method_1551().field_1773.method_19418();
		// The camera's y is used here, while the tick handler's 200 check uses the player's y.
		return overworld() && BlizzardClient.current > 0.02f && cam.method_19326().field_1351 >= 200;
	}

	@WrapOperation(method = "method_22714", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_638;method_8430(F)F"))
	private float hangout(class_638 level, float partial, Operation<Float> original) {
		float rain = original.call(level, partial);
		// Max keeps vanilla rain when it is stronger, so the blizzard can only raise the level.
		return overworld() ? Math.max(rain, BlizzardClient.current) : rain;
	}

	/** High up during a blizzard, every biome counts as having precipitation. */
	@WrapOperation(method = "method_22714", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1959;method_48163()Z"))
	private boolean hangout(class_1959 biome, Operation<Boolean> original) {
		// Combined with the tick handler's y<200 rule, snow reaches every overworld biome above
		// 200.
		return original.call(biome) || mountain();
	}

	// No precipitation becomes snow on the mountain during a blizzard;
	// rain always becomes snow in the overworld.
	@WrapOperation(
		method = {"method_22714", "method_22713"},
		at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_1959;method_48162(Lnet/minecraft/class_2338;)Lnet/minecraft/class_1959$class_1963;")
	)
	private class_1959.class_1963 hangout$snowNotRain(
			class_1959 biome,
			class_2338 pos,
			Operation<class_1959.class_1963> original
	) {
		var p = original.call(biome, pos);
		class_638 level = class_310.method_1551().field_1687;
		// The first branch maps no precipitation to snow only on the mountain. The second maps
		// rain to snow anywhere in the overworld, and other values pass through unchanged.
		if (p == class_1959.class_1963.field_9384 && mountain()) {
			return class_1959.class_1963.field_9383;
		}
		return p == class_1959.class_1963.field_9382
				&& level != null
				&& level.method_27983() == class_1937.field_25179
				? class_1959.class_1963.field_9383 : p;
	}
}
