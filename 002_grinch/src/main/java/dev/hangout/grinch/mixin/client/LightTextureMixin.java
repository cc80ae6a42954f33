package dev.hangout.grinch.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.hangout.grinch.client.krampus.KrampusClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Caps the gamma setting inside the Krampus realm and lair. */
@Environment(EnvType.CLIENT)
@Mixin(class_765.class)
public abstract class LightTextureMixin {

    /**
     * ordinal = 1 picks the second Double.floatValue call in method_3313; if calls there are
     * reordered, a different value gets capped.
     */
    @ModifyExpressionValue(method = "method_3313",
            at = @At(value = "INVOKE", target = "Ljava/lang/Double;floatValue()F", ordinal = 1))
    private float hangoutgrinch$capGamma(float gamma) {
        // Realm is checked before lair. min only lowers: lair gamma 1.0 becomes 0.35, while 0.2
        // stays 0.2.
        return KrampusClient.inRealm() ? Math.min(gamma, KrampusClient.gammaCap())
                : KrampusClient.inLair() ? Math.min(gamma, KrampusClient.inspect ? 1.0f : 0.35f) : gamma; // Inspection mode allows full gamma in the lair.
    }
}
