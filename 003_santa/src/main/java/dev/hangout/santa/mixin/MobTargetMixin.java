/*
 * Rewrites the target argument of the hooked mob method before its body runs, for every class_1308
 * subclass. When a non-null target is refused by GentleMobs.mayTarget, the argument becomes null
 * and the method carries on with no target.
 */
package dev.hangout.santa.mixin;

import dev.hangout.santa.GentleMobs;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** One hook on mob targeting covers every mob. */
@Mixin(class_1308.class)
public abstract class MobTargetMixin {

    @ModifyVariable(method = "method_5980", at = @At("HEAD"), argsOnly = true)
    private class_1309 hangoutsanta$leaveThemBe(class_1309 target) {
        class_1308 self = (class_1308) (Object) this;
        // Null targets, and levels whose field_9236 flag is set, pass through untouched.
        if (target == null || self.method_37908().field_9236) {
            return target;
        }
        return GentleMobs.mayTarget(self, target) ? target : null;
    }
}
