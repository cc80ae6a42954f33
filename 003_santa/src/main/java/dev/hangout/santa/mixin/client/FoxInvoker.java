/*
 * Client-only invoker: casting a class_4019 fox to this interface exposes its method_18302, which
 * sets the sleeping flag.
 */
package dev.hangout.santa.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4019;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Sets a fox's sleeping flag. */
@Environment(EnvType.CLIENT)
@Mixin(class_4019.class)
public interface FoxInvoker {

    @Invoker("method_18302")
    void hangoutsanta$setSleeping(boolean sleeping);
}
