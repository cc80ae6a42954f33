/*
 * Three HEAD injections into class_1948 consult GrinchBase to veto spawning. Two cancel whole
 * methods when GrinchBase.noSpawns reports that the level's dimension key opts out. The third
 * forces a position check to answer false when GrinchBase.in places the position inside the base.
 * The hooks are static and keep no state, so every answer depends only on GrinchBase.
 */
package dev.hangout.grinch.mixin;

import dev.hangout.grinch.GrinchBase;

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

/** Suppresses natural spawning in dimensions that opt out, and at the base. */
@Mixin(class_1948.class)
public abstract class NaturalSpawnerMixin {

    /**
     * Cancelling at HEAD skips the whole pass for that level; the chunk, state and three booleans
     * are taken only to match the target signature and are not read.
     */
    @Inject(method = "method_27821", at = @At("HEAD"), cancellable = true)
    private static void hangoutgrinch$noSpawnsHere(class_3218 level, class_2818 chunk,
                                                   class_1948.class_5262 state,
                                                   boolean friendlies, boolean monsters,
                                                   boolean persistent, CallbackInfo ci) {
        if (GrinchBase.noSpawns(level.method_27983())) ci.cancel();
    }

    @Inject(method = "method_8661", at = @At("HEAD"), cancellable = true)
    private static void hangoutgrinch$noneAtGeneration(class_5425 level, class_6880<class_1959> biome,
                                                       class_1923 pos, class_5819 random,
                                                       CallbackInfo ci) {
        // This hook receives a class_5425, so method_8410 first resolves the server level whose
        // key GrinchBase.noSpawns checks.
        if (GrinchBase.noSpawns(level.method_8410().method_27983())) ci.cancel();
    }

    /** Rejects any natural spawn position that lies inside the base. */
    @Inject(method = "method_24934", at = @At("HEAD"), cancellable = true)
    private static void hangoutgrinch$notAtTheBase(class_3218 level, class_1311 category,
                                                   class_5138 structures, class_2794 generator,
                                                   class_5483.class_1964 data,
                                                   class_2338.class_2339 pos, double distance,
                                                   CallbackInfoReturnable<Boolean> cir) {
        // Answering false makes the caller see this candidate as unusable; positions outside the
        // base fall through to the vanilla checks untouched.
        if (GrinchBase.in(level, pos)) cir.setReturnValue(false);
    }
}
