/*
 * Client-only invoker: casting a class_757 game renderer to this interface lets callers call
 * method_3168 with a location to load a post-processing effect.
 */
package dev.hangout.santa.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Loads a post-processing effect by its location. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererEffects {

    @Invoker("method_3168")
    void hangoutsanta$loadEffect(class_2960 location);
}
