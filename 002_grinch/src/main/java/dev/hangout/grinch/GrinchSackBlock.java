/*
 * Defines the block for the Grinch sack, whose hit shape is slightly smaller than a full cube.
 * Every placed sack gets its own GrinchSackBlockEntity, which holds the respawn timer, and that
 * entity is ticked only where level.field_9236 is false.
 */
package dev.hangout.grinch;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** The sack of stolen presents: springs the Grinch on whoever comes close. */
public class GrinchSackBlock extends class_2237 {
    public static final MapCodec<GrinchSackBlock> CODEC = method_54094(GrinchSackBlock::new);
    /**
     * Given in sixteenths of a block: 1 to 15 leaves a 14 by 14 footprint, inset one unit on each
     * side, and 15 units tall.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1, 0, 1, 15, 15, 15);

    public GrinchSackBlock(class_4970.class_2251 settings) {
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

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return SHAPE;
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GrinchSackBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // With level.field_9236 set, no ticker is returned; otherwise method_31618 attaches
        // serverTick only when the requested type is HangoutGrinch.SACK_ENTITY.
        return level.field_9236 ? null
                : method_31618(type, HangoutGrinch.SACK_ENTITY,
                (l, p, s, be) -> GrinchSackBlockEntity.serverTick(l, p, s, be));
    }
}
