/*
 * Defines the portal frame as a block that faces a direction and has a globe flag which raises
 * part of its outline. The default state faces north with no globe. Placement faces it back toward
 * the player, and the outline only gains the globe's stud while GLOBE is true.
 */
package dev.hangout.santa.northpole;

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
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * The North Pole portal's frame: 13 of 16 px tall, with an optional globe
 * seated on top. Faces toward the player on placement.
 */
public class PortalFrameBlock extends class_2383 {
    public static final MapCodec<PortalFrameBlock> CODEC = method_54094(PortalFrameBlock::new);
    public static final class_2746 GLOBE = class_2746.method_11825("globe");

    private static final class_265 BASE =
            class_2248.method_9541(0, 0, 0, 16, 13, 16);
    /**
     * The globe is an 8 px square, from 4 to 12 on x and z, rising from 13 to 16 px, so a frame
     * with a globe fills the full block height.
     */
    private static final class_265 WITH_GLOBE =
            class_259.method_1084(BASE, class_2248.method_9541(4, 13, 4, 12, 16, 12));

    public PortalFrameBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564()
                .method_11657(field_11177, class_2350.field_11043).method_11657(GLOBE, false));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() { return CODEC; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Both properties must be added here, or setting them on the default state in the
        // constructor would fail.
        builder.method_11667(field_11177, GLOBE);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // method_8042 gives the placer's horizontal facing; reversing it turns the frame to face
        // the player.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return state.method_11654(GLOBE) ? WITH_GLOBE : BASE;
    }

    @Override
    protected boolean method_9526(class_2680 state) { return true; }
}
