/*
 * A horizontally facing decorative block with a low, slightly inset outline. It turns its facing
 * toward the placer, and the codec, property builder and shape overrides are what a facing block
 * needs to register and render.
 */
package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** A festive bow that turns to face the player who places it. */
public class BowBlock extends class_2383 {
    public static final MapCodec<BowBlock> CODEC = method_54094(BowBlock::new);
    /**
     * Pixel bounds: inset 1 on each side and 8 high, which is half a block.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 8.0, 15.0);

    public BowBlock(class_4970.class_2251 settings) {
        super(settings);
        // South is the facing used when no placement context sets one.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11035));
    }

    @Override protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override public class_2680 method_9605(class_1750 context) {
        // The opposite of the placer's horizontal facing, so the bow's front looks back at the
        // player.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                                              class_3726 context) {
        return SHAPE;
    }
}
