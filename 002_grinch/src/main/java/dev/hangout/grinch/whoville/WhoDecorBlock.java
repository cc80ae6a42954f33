/*
 * Defines one block shared by every Who-Ville prop. The block state stores the prop's kind and its
 * horizontal facing, and each placed block gets a WhoDecorBlockEntity. Placement sets only the
 * facing, so any kind other than the default is set on KIND directly. Light level, outline and
 * collision are all chosen by switching on KIND. Only client-side chimneys get a ticker, which
 * forwards to the entity's replaceable clientTick hook.
 */
package dev.hangout.grinch.whoville;

import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.HangoutGrinch;

import java.util.Locale;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Decorative Who-Ville props. All kinds share this one block, told apart by the {@link #KIND} property,
 * with a block entity carrying each piece's shaping data.
 */
public class WhoDecorBlock extends class_2237 {

    public enum Kind implements class_3542 {
        WHO_TREE, CURLY_LAMP, SPIRE, CHIMNEY, GARLAND, CANDY_ARCH,
        BIG_TREE, CLOCK_TOWER, PRESENTS, SNOWMAN, PINWHEEL,
        WELCOME_SIGN, CANDY_CANE, WHO_FLOWER, WREATH, WINDOW_BOX,
        FIREPLACE, BENCH;

        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** Looks up a kind by its serialized name; null if none matches. */
        public static Kind byName(String name) {
            // Linear scan that compares serialized names exactly, so byName expects the lower-case
            // form: who_tree matches but WHO_TREE returns null.
            for (Kind k : values()) {
                if (k.method_15434().equals(name)) {
                    return k;
                }
            }
            return null;
        }
    }

    /**
     * Property over every Kind constant; a new constant becomes a state value and also needs a
     * case in the outline switch.
     */
    public static final class_2754<Kind> KIND = class_2754.method_11850("kind", Kind.class);
    public static final class_2753 FACING = class_2383.field_11177;
    public static final MapCodec<WhoDecorBlock> CODEC = method_54094(WhoDecorBlock::new);

    /**
     * Corners are in sixteenths of a block: TRUNK spans 5 to 11 on x and z, a 6-wide column the
     * full 16 tall, while TINY is a 4x4 stub only 4 high.
     */
    private static final class_265 TRUNK = class_2248.method_9541(5, 0, 5, 11, 16, 11);
    private static final class_265 POST = class_2248.method_9541(6, 0, 6, 10, 16, 10);
    private static final class_265 STUMP = class_2248.method_9541(3, 0, 3, 13, 12, 13);
    private static final class_265 LOW = class_2248.method_9541(2, 0, 2, 14, 8, 14);
    private static final class_265 FULL = class_259.method_1077();
    private static final class_265 TINY = class_2248.method_9541(6, 0, 6, 10, 4, 10);
    private static final class_265 SEAT = class_2248.method_9541(0, 0, 3, 16, 8, 13);

    public WhoDecorBlock(class_4970.class_2251 properties) {
        super(properties);
        // Default state is WHO_TREE; method_9605 builds on it, so a placed block stays WHO_TREE
        // unless KIND is set afterwards.
        method_9590(field_10647.method_11664().method_11657(KIND, Kind.WHO_TREE).method_11657(FACING, class_2350.field_11035));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(KIND, FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Facing is the reverse of the direction the placement context reports; KIND keeps its
        // default value.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new WhoDecorBlockEntity(pos, state);
    }

    /** Light level each kind gives off. */
    public static int light(class_2680 state) {
        // Unnamed kinds such as SPIRE, CHIMNEY and BENCH fall to 0; FIREPLACE and BIG_TREE share
        // 13, and only CURLY_LAMP reaches 15.
        return switch (state.method_11654(KIND)) {
            case WHO_TREE, GARLAND, CANDY_ARCH, WREATH -> 7;
            case CURLY_LAMP -> 15;
            case BIG_TREE -> 13;
            case CLOCK_TOWER, WELCOME_SIGN -> 10;
            case FIREPLACE -> 13;
            default -> 0;
        };
    }

    /** Only chimneys tick, and only on the client, handing off to the client-side hook. */
    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                               class_2591<T> type) {
        // Server levels and non-chimney kinds get no ticker, so most props cost nothing per tick.
        if (!level.field_9236 || state.method_11654(KIND) != Kind.CHIMNEY) {
            return null;
        }
        // method_31618 yields the lambda only when the requested type is the decor entity type;
        // the lambda drops level, position and state and passes just the entity.
        return method_31618(type, HangoutGrinch.WHO_DECOR_ENTITY,
                (l, p, s, be) -> WhoDecorBlockEntity.clientTick.accept(be));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // No default branch and all eighteen kinds covered, so a new Kind without a case here
        // fails to compile.
        return switch (state.method_11654(KIND)) {
            case WHO_TREE, CANDY_CANE -> TRUNK;
            case CURLY_LAMP, CANDY_ARCH, PINWHEEL, WELCOME_SIGN -> POST;
            case PRESENTS, SNOWMAN -> STUMP;
            case WHO_FLOWER -> LOW;
            case BIG_TREE, CLOCK_TOWER -> FULL;
            case SPIRE, CHIMNEY, GARLAND, WREATH, WINDOW_BOX -> TINY;
            case FIREPLACE -> FULL;
            case BENCH -> SEAT;
        };
    }

    /** Small and flat kinds have no collision; the rest collide with their outline shape. */
    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return switch (state.method_11654(KIND)) {
            // WHO_FLOWER has a LOW outline but joins the walk-through group; every other kind
            // reuses method_9530, so its collision always equals its outline.
            case SPIRE, CHIMNEY, GARLAND, WHO_FLOWER, WREATH, WINDOW_BOX -> class_259.method_1073();
            default -> method_9530(state, level, pos, context);
        };
    }
}
