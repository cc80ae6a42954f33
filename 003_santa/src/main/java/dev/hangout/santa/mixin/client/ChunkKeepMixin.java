package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineChunks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2666;
import net.minecraft.class_2672;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the chunks a cine scene still needs: forget packets for kept chunks are swallowed, and
 * every arriving chunk is reported. Also exposes the server's chunk radius.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class ChunkKeepMixin implements CineChunks.Radius {

    @Shadow private int field_19144;

    @Override
    public int hangoutsanta$serverChunkRadius() {
        // Exposes field_19144 through CineChunks.Radius, reading the current value on each call.
        return field_19144;
    }

    @Inject(method = "method_11107", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$keep(class_2666 packet, CallbackInfo ci) {
        // For a kept chunk, the original handling of this packet is skipped entirely.
        if (CineChunks.kept(packet.comp_1726().method_8324())) {
            ci.cancel();
        }
    }

    @Inject(method = "method_11128", at = @At("HEAD"))
    private void hangoutsanta$received(class_2672 packet,
                                       CallbackInfo ci) {
        // Reported at the head, before the original handling, for every arriving chunk, kept or
        // not.
        CineChunks.received(class_1923.method_8331(packet.method_11523(), packet.method_11524()));
    }
}
