/*
 * Defines a block with one boolean open property that flips each time it is used on the server.
 * The flip stores the new state and plays an open or close sound followed by a second sound. The
 * outline shape and the collision shape both follow the property: empty when closed, and four
 * two-pixel rails along the top two pixels of the block's edges when open.
 */
package dev.hangout.grinch;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * A hatch that toggles when used. Closed it has no shape at all; open it is a thin frame along
 * the top edges of the block.
 */
public class SecretHatchBlock extends class_2248 {

    public static final class_2746 OPEN = class_2741.field_12537;

    /**
     * Coordinates are in sixteenths of a block, and each rail spans y 14 to 16. The four rails
     * overlap at the corners and leave the middle open.
     */
    private static final class_265 OPEN_SHAPE = class_259.method_17786(
            class_2248.method_9541(0, 14, 0, 16, 16, 2),
            class_2248.method_9541(0, 14, 14, 16, 16, 16),
            class_2248.method_9541(0, 14, 0, 2, 16, 16),
            class_2248.method_9541(14, 14, 0, 16, 16, 16));

    public SecretHatchBlock(class_4970.class_2251 settings) {
        super(settings);
        // Placed closed by default.
        method_9590(field_10647.method_11664().method_11657(OPEN, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(OPEN);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_3965 hit) {
        if (!level.field_9236) {
            boolean open = !state.method_11654(OPEN);
            // Flag 3 also sends the change to clients and neighbours, so everyone sees the new
            // shape.
            level.method_8652(pos, state.method_11657(OPEN, open), 3);
            level.method_8396(null, pos, open ? class_3417.field_14932 : class_3417.field_15080,
                    class_3419.field_15245, 1.0f, 0.6f);
            level.method_8396(null, pos, class_3417.field_15165, class_3419.field_15245, 1.0f, 0.8f);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                                     class_3726 context) {
        // The outline and the collision use the same choice, so what a player can aim at matches
        // what they bump into.
        return state.method_11654(OPEN) ? OPEN_SHAPE : class_259.method_1077();
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos,
                                     class_3726 context) {
        return state.method_11654(OPEN) ? OPEN_SHAPE : class_259.method_1077();
    }
}
