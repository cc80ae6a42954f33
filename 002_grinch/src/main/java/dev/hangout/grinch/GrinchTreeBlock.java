/*
 * Declares the tree's anchor block: a trunk-sized outline that renders through its model, one
 * GrinchTreeBlockEntity per position, and a ticker that sends each tick to that entity's client or
 * server tick depending on the side.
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

/** The Who's Christmas Tree: a trunk block whose block entity holds and drives the tree. */
public class GrinchTreeBlock extends class_2237 {
    public static final MapCodec<GrinchTreeBlock> CODEC = method_54094(GrinchTreeBlock::new);
    /**
     * Units are sixteenths of a block, giving an 8-by-8 column centred on the block and a full
     * block tall.
     */
    private static final class_265 TRUNK = class_2248.method_9541(4, 0, 4, 12, 16, 12);

    public GrinchTreeBlock(class_4970.class_2251 p) { super(p); }

    @Override
    protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    @Override
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11455; }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Every state and position shares this one trunk outline, however far the tree has grown.
        return TRUNK;
    }

    @Override
    protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) { return true; }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GrinchTreeBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // The ticker is only returned when the requested type is HangoutGrinch.TREE_ENTITY; for
        // any other type the helper yields null, so no tick runs.
        return method_31618(type, HangoutGrinch.TREE_ENTITY, level.field_9236
                ? (l, p, s, be) -> GrinchTreeBlockEntity.clientTick(l, p, s, be)
                : (l, p, s, be) -> GrinchTreeBlockEntity.serverTick(l, p, s, be));
    }
}
