package dev.hangout.santa.mixin;

import dev.hangout.santa.BaseCampCalm;
import dev.hangout.santa.northpole.NorthPole;

import net.minecraft.class_1311;
import net.minecraft.class_1923;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_5138;
import net.minecraft.class_5425;
import net.minecraft.class_5483;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Three brakes: no spawning at all at the North Pole, no monster spawning around the base camp, and
 * no spawning at generation time at the North Pole either.
 */
@Mixin(class_1948.class)
public abstract class NaturalSpawnerMixin {

    /** No mobs at the North Pole. */
    @Inject(method = "method_27821", at = @At("HEAD"), cancellable = true)
    private static void hangoutsanta$noSpawnsAtTheNorthPole(class_3218 level, class_2818 chunk,
            class_1948.class_5262 state, boolean friendly, boolean monsters, boolean stackedMobs,
            CallbackInfo ci) {
        // This is a reference comparison against NorthPole.LEVEL. Cancelling here skips the whole
        // chunk pass for every category, friendly ones included.
        if (level.method_27983() == NorthPole.LEVEL) {
            ci.cancel();
        }
    }

    /** No monster spawning close to the base camp. */
    @Inject(method = "method_24934", at = @At("HEAD"), cancellable = true)
    private static void hangoutsanta$calmBaseCamp(class_3218 level, class_1311 category,
            class_5138 structures, class_2794 generator, class_5483.class_1964 data,
            class_2338.class_2339 pos, double distance, CallbackInfoReturnable<Boolean> cir) {
        // Only category field_6302 is refused near the camp; other categories go through the
        // normal check. Returning false at the head skips the original check.
        if (category == class_1311.field_6302 && BaseCampCalm.calm(level, pos)) {
            cir.setReturnValue(false);
        }
    }

    /** And none at generation time at the North Pole either. */
    @Inject(method = "method_8661", at = @At("HEAD"), cancellable = true)
    private static void hangoutsanta$noneAtGeneration(class_5425 level, class_6880<class_1959> biome,
            class_1923 pos, class_5819 random, CallbackInfo ci) {
        // method_8410 reaches the class_3218 behind this class_5425, so the same NorthPole.LEVEL
        // comparison as the chunk pass applies.
        if (level.method_8410().method_27983() == NorthPole.LEVEL) {
            ci.cancel();
        }
    }
}
