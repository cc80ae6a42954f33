/*
 * Places a small horizontal-facing block whose only state is its facing. The facing starts north,
 * and on placement it is set opposite to the placer's horizontal facing, so the block looks back
 * at them. Its outline is a fixed box, and using it plays a sound, sometimes followed by a second,
 * quieter one.
 */
package dev.hangout.santa.helpers;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * A little stuffed friend that faces whoever placed it and makes a soft sound
 * when petted.
 */
public class PlushBlock extends class_2383 {
    public static final MapCodec<PlushBlock> CODEC = method_54094(PlushBlock::new);
    /**
     * Spans pixels 4 to 12 on x and z and 0 to 12 in height, half a block wide and three quarters
     * tall, and is used for every facing.
     */
    private static final class_265 SHAPE = class_2248.method_9541(4, 0, 4, 12, 12, 12);

    public PlushBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // For example, a player looking north places it facing south, toward them.
        return method_9564().method_11657(field_11177, ctx.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return SHAPE;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_3965 hit) {
        level.method_8396(player, pos, class_3417.field_15226, class_3419.field_15245, 0.8f, 1.6f);
        // A 1-in-4 roll on each use adds a quieter, higher second sound.
        if (level.field_9229.method_43048(4) == 0) {
            level.method_8396(player, pos, class_3417.field_38366, class_3419.field_15245,
                    0.35f, 1.9f);
        }
        // Returns success on the client and consume on the server, so the click always counts as
        // handled.
        return class_1269.method_29236(level.field_9236);
    }
}
