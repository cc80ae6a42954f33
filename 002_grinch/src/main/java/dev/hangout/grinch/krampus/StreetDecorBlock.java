/*
 * Defines one block that stands in for every street prop, with the prop chosen by the KIND state
 * and its direction by FACING. Outline, collision, light and ticking are all picked by switching
 * on KIND. Every state gets a StreetDecorBlockEntity. Using the Who-Ville globe hands the player
 * to the lair code, while every other kind lets the use pass. The lowercased kind names are the
 * state values stored for this block.
 */
package dev.hangout.grinch.krampus;

import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.krampus.lair.KrampusLair;

import java.util.Locale;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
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
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Krampus's street props, all sharing one block, told apart by their {@link Kind} and, where
 * needed, their {@link StreetDecorBlockEntity}. A few kinds get a client-side block-entity tick.
 */
public class StreetDecorBlock extends class_2237 {

    /**
     * Values are the lowercased constant names, so renaming a Kind constant changes its stored
     * state value.
     */
    public static final class_2754<Kind> KIND = class_2754.method_11850("kind", Kind.class);
    public static final class_2753 FACING = class_2383.field_11177;
    public static final MapCodec<StreetDecorBlock> CODEC = method_54094(StreetDecorBlock::new);

    /**
     * Shapes are in pixels, 0 to 16 per block; POST is a centred 4×4 column of full height, FLAT a
     * full-width 4-pixel slab.
     */
    private static final class_265 POST = method_9541(6, 0, 6, 10, 16, 10);
    private static final class_265 TRUNK = method_9541(3, 0, 3, 13, 16, 13);
    private static final class_265 STUMP = method_9541(3, 0, 3, 13, 14, 13);
    private static final class_265 LOW = method_9541(4, 0, 4, 12, 12, 12);
    private static final class_265 TINY = method_9541(6, 0, 6, 10, 4, 10);
    private static final class_265 FULL = class_259.method_1077();
    private static final class_265 FLAT = method_9541(0, 0, 0, 16, 4, 16);

    public StreetDecorBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state is a south-facing car.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(KIND, Kind.CAR).method_11657(FACING, class_2350.field_11035));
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
    public class_2680 method_9605(class_1750 ctx) {
        // Faces opposite the placer's horizontal facing, i.e. toward them; the kind stays CAR, so
        // other kinds are set through code such as StreetDecor.put.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        // Exhaustive over Kind with no default, so a new kind must be given a shape here.
        return switch (state.method_11654(KIND)) {
            case CAR -> FULL;
            case STREETLIGHT, MAILBOX, POLE, SIGN -> POST;
            case OAK -> TRUNK;
            case SNOWMAN -> STUMP;
            case EAVE_LIGHTS, ICICLES, WREATH, PORCH_LIGHT -> TINY;
            case HYDRANT, BARRICADE, LAWN_DEER -> LOW;
            case INFLATABLE -> FLAT;
            case SWING_SET, CLOTHESLINE -> POST;
            case TRAMPOLINE -> LOW;
            case GIANT_GLOBE, WHO_GLOBE -> FULL;
            case FAMILY -> POST;
        };
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Renders the block model; a block with a block entity otherwise defaults to rendering
        // nothing.
        return class_2464.field_11456;
    }

    /** Lights, icicles, wreaths and other thin decor can be walked through. */
    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return switch (state.method_11654(KIND)) {
            // These kinds have no collision, though their outline still lets them be targeted;
            // every other kind collides with its outline.
            case EAVE_LIGHTS, ICICLES, INFLATABLE, LAWN_DEER, WREATH, PORCH_LIGHT -> class_259.method_1073();
            default -> this.method_9530(state, level, pos, ctx);
        };
    }

    /**
     * Light level given off by each kind; most give none.
     */
    public static int light(class_2680 state) {
        // Only five kinds glow, from 9 for the porch light down to 3 for eave lights and the lawn
        // deer.
        return switch (state.method_11654(KIND)) {
            case EAVE_LIGHTS, LAWN_DEER -> 3;
            case BARRICADE -> 5;
            case PORCH_LIGHT -> 9;
            case WHO_GLOBE -> 7;
            default -> 0;
        };
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every kind gets a block entity, whether or not it stores anything.
        return new StreetDecorBlockEntity(pos, state);
    }

    /**
     * Only the Who-Ville globe reacts to being used: it hands the player to {@link KrampusLair#leanIn}.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Any other kind passes, so the use carries on to normal item handling.
        if (state.method_11654(KIND) != Kind.WHO_GLOBE) {
            return class_1269.field_5811;
        }

        // Only the server runs leanIn; the client just reports the result.
        if (level instanceof class_3218 serverLevel && player instanceof class_3222 serverPlayer) {
            KrampusLair.leanIn(serverLevel, pos, serverPlayer);
        }
        // The client gets SUCCESS and swings the hand; the server gets CONSUME.
        return class_1269.method_29236(level.field_9236);
    }

    /**
     * Only the streetlight, the telephone pole and the car tick, and only on the client.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends class_2586> @Nullable class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Server worlds get no ticker.
        if (!level.field_9236) {
            return null;
        }
        var kind = state.method_11654(KIND);
        if (kind != Kind.STREETLIGHT && kind != Kind.POLE && kind != Kind.CAR) return null;
        // The ticker is returned only when the requested type is the decor block-entity type, and
        // it defers to the shared clientTick consumer.
        return method_31618(type, KrampusContent.STREET_DECOR_ENTITY,
                (l, p, s, be) -> StreetDecorBlockEntity.clientTick.accept(be));
    }

    /**
     * Which decoration a street-decor block shows.
     */
    public enum Kind implements class_3542 {
        CAR,
        STREETLIGHT,
        OAK,
        SNOWMAN,
        EAVE_LIGHTS,
        ICICLES,
        MAILBOX,
        HYDRANT,
        POLE,
        INFLATABLE,
        SIGN,
        BARRICADE,
        LAWN_DEER,
        WREATH,
        PORCH_LIGHT,
        SWING_SET,
        TRAMPOLINE,
        CLOTHESLINE,
        GIANT_GLOBE,
        FAMILY,
        WHO_GLOBE;

        @Override
        public String method_15434() {
            // E.g. EAVE_LIGHTS becomes eave_lights as its state value.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
