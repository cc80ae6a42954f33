/*
 * A decorative block whose outline is the fixed shape passed at construction. Its state carries a
 * horizontal AXIS property, which placement sets from the placer's facing. The axis is turned a
 * quarter so the block lies across the line of view.
 */
package dev.hangout.santa;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** Hangout decor with a custom shape, turned along a horizontal axis when placed. */
public class DecorBlock extends class_2248 {
    public static final class_2754<class_2350.class_2351> AXIS = class_2741.field_12529;

    private final class_265 shape;
    private final boolean axial;

    public DecorBlock(class_4970.class_2251 properties, class_265 shape, boolean axial) {
        super(properties);
        this.shape = shape;
        this.axial = axial;
        if (axial) {
            // Only axial blocks fix the default state to the X axis; placement sets AXIS either
            // way.
            method_9590(field_10647.method_11664().method_11657(AXIS, class_2350.class_2351.field_11048));
        }
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // AXIS must be added here, or setting it on a state in the constructor or in method_9605
        // would fail.
        builder.method_11667(AXIS);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Example: a player facing north gives east after the clockwise turn, so the axis is X;
        // facing east gives south, so the axis is Z.
        return method_9564().method_11657(AXIS, ctx.method_8042().method_10170().method_10166());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return shape;
    }
}
