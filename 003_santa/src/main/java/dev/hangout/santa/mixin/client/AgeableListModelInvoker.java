/*
 * Client-only invoker: casting a class_4592 model to this interface lets other code call its
 * method_22946 to get the head parts.
 */
package dev.hangout.santa.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4592;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes a model's head parts. */
@Environment(EnvType.CLIENT)
@Mixin(class_4592.class)
public interface AgeableListModelInvoker {

    @Invoker("method_22946")
    Iterable<class_630> hangoutsanta$headParts();
}
