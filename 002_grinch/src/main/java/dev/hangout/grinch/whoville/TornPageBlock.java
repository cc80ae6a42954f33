/*
 * Defines a horizontally facing block shaped as a thin 12×1×12-pixel slab centred on the floor,
 * with no collision. It has a default facing of field_11043, registers only the facing property,
 * and takes its facing from the placement context. The codec is built from the constructor.
 */
package dev.hangout.grinch.whoville;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * The torn page: a flat, facing paper scrap without collision.
 */
public class TornPageBlock extends class_2383 {
    public static final MapCodec<TornPageBlock> CODEC = method_54094(TornPageBlock::new);

    /**
     * Runs from 2 to 14 pixels in x and z and 0 to 1 pixel in y, and is centred on the block.
     */
    private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 1, 14);

    public TornPageBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{field_11177});
    }

    public class_2680 method_9605(class_1750 context) {
        // Faces the direction the placement context reports through method_8042.
        return method_9564().method_11657(field_11177, context.method_8042());
    }

    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The empty collision shape lets entities pass through; only the outline above remains.
        return class_259.method_1073();
    }
}
