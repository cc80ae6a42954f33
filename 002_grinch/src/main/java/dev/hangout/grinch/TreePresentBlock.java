/*
 * Model-rendered present block with a COLOR property and its own block entity. The COLOR value
 * indexes both the name in COLORS and the tint in RGB. A right-click on the server asks GrinchNet
 * to open the gift tags for this position for a server player, while the client only reports
 * success.
 */
package dev.hangout.grinch;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/** Present block placed around the tree; right-click opens its gift tags. */
public class TreePresentBlock extends class_2237 {
    public static final MapCodec<TreePresentBlock> CODEC = method_54094(TreePresentBlock::new);
    /**
     * Range 0 to 5 matches the six entries of COLORS and RGB; placement uses the slot modulo
     * COLORS.length, so slot 7 becomes 1, green.
     */
    public static final class_2758 COLOR = class_2758.method_11867("color", 0, 5);
    public static final String[] COLORS = {"red", "green", "blue", "gold", "purple", "white"};
    /** RGB tint per COLOR value, in the same order as COLORS. */
    public static final int[] RGB = {
            0xC41A24, 0x1E8038, 0x2860C8, 0xE8B830, 0x8034AA, 0xECEEF4
    };

    /**
     * Centred, 13/16 wide and 13.5/16 tall.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1.5, 0, 1.5, 14.5, 13.5, 14.5);

    public TreePresentBlock(class_4970.class_2251 props) {
        super(props);
        method_9590(field_10647.method_11664().method_11657(COLOR, 0));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{COLOR});
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Without this override, class_2237 would render invisibly; returning the model type draws
        // the block's model.
        return class_2464.field_11458;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TreePresentBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_3965 hit) {
        // The client does nothing beyond returning success.
        if (level.field_9236) return class_1269.field_5812;
        // A non-server player opens nothing but still gets the consumed result.
        if (player instanceof class_3222 sp) GrinchNet.openGiftTags(sp, pos);
        return class_1269.field_21466;
    }
}
