/*
 * Hooks the head of the static placement check for an entity type. The check returns false without
 * running only when all three hold: the type's category is field_6302, the reason is one of four
 * listed values, and BaseCampCalm.calm reports the position calm. In every other case the original
 * check decides.
 */
package dev.hangout.santa.mixin;

import dev.hangout.santa.BaseCampCalm;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_2338;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The placement check knows the spawn reason: for a handful of reasons, monster spawns are
 * refused wherever the base camp is calm.
 */
@Mixin(class_1317.class)
public abstract class SpawnPlacementsMixin {

    @Inject(method = "method_20638", at = @At("HEAD"), cancellable = true)
    private static <T extends class_1297> void hangoutsanta$calmBaseCamp(class_1299<T> type,
            class_5425 level, class_3730 reason, class_2338 pos, class_5819 random,
            CallbackInfoReturnable<Boolean> cir) {
        // Any other category returns early and leaves the original result alone.
        if (type.method_5891() != class_1311.field_6302) return;
        // Reasons outside the four listed ones also skip the calm lookup.
        if (reason != class_3730.field_16459
                && reason != class_3730.field_16472
                && reason != class_3730.field_16463
                && reason != class_3730.field_16527) return;
        // calm takes the level returned by method_8410 rather than the accessor itself.
        if (BaseCampCalm.calm(level.method_8410(), pos)) {
            cir.setReturnValue(false);
        }
    }
}
