/*
 * Mixin accessor: cast a class_757 instance to this interface and call hangout$loadEffect to
 * invoke method_3168 with an identifier.
 */
package dev.hangout.grinch.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes GameRenderer's private post-effect loader. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererAccess {
    @Invoker("method_3168")
    void hangout$loadEffect(class_2960 effect);
}
