/*
 * Declares a block that owns a ShaftMarkerBlockEntity, plus a ticker that exists only on the
 * server. The ticker hands every tick to ShaftMarkerBlockEntity.serverTick, which rebuilds the
 * ladder shaft above the marker.
 */
package dev.hangout.grinch;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Marks the bottom of a shaft; its block entity builds the ladder shaft up to the surface and
 * puts a secret hatch on top.
 */
public class ShaftMarkerBlock extends class_2237 {

    public static final MapCodec<ShaftMarkerBlock> CODEC = method_54094(ShaftMarkerBlock::new);

    public ShaftMarkerBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ShaftMarkerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                               class_2591<T> type) {
        // Clients get no ticker. On the server, method_31618 returns the ticker only when the
        // requested type is MARKER_ENTITY, and null otherwise.
        return level.field_9236 ? null
                : method_31618(type, HangoutGrinch.MARKER_ENTITY,
                (lvl, pos, st, be) -> ShaftMarkerBlockEntity.serverTick(lvl, pos, st, be));
    }
}
