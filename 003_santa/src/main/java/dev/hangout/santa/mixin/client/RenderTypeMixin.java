/*
 * Replaces the texture argument of a set of render-type factory methods as they are entered. Every
 * render type those methods build then uses whatever texture GreyMobs.swap returns, and the mixin
 * itself keeps no state.
 */
package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.xmas.GreyMobs;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets {@link GreyMobs} swap the texture passed to the entity render types.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1921.class)
public abstract class RenderTypeMixin {

    /**
     * With argsOnly and ordinal 0, the first class_2960 parameter is the one rewritten; the four
     * entries with full descriptors match only the overload taking a texture and a boolean.
     */
    @ModifyVariable(
            method = {
                    "method_23572", "method_23576", "method_23689",
                    "method_23584", "method_23588",
                    "method_23026", "method_25448",
                    "method_24293(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;",
                    "method_28115(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;",
                    "method_24294(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;",
                    "method_42599(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;"
            },
            at = @At("HEAD"), argsOnly = true, ordinal = 0
    )
    private static class_2960 hangoutsanta$grey(class_2960 tex) {
        // Injected at HEAD, so the factory body only ever sees the swapped texture.
        return GreyMobs.swap(tex);
    }
}
