/*
 * Defines one block class shared by five decoration kinds, with the Kind fixed per instance in the
 * constructor. The kind decides the outline and collision shape, which side gets a ticker, and
 * whether a use is handled. A handled use on the server fires a block event. method_9592 forwards
 * that event to SpiritDecorBlockEntity, which records the game time. The server then plays
 * kind-specific sounds or, for the carousel, starts the jingle that the server ticker plays.
 */
package dev.hangout.santa.decor;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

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
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Decorative spirit pieces. The kind picks the shape, which side ticks, and
 * what a click does.
 */
public class SpiritDecorBlock extends class_2237 {

    /**
     * Same facing property that class_2383 blocks use; registered in method_9515 and set on
     * placement.
     */
    public static final class_2753 FACING
            = class_2383.field_11177;

    public enum Kind { CHRISTMAS_TREE, STAR_GLOW, TOY_TRAIN, CAROUSEL, SNOW_GLOBE }

    public final Kind kind;
    /**
     * Per-instance codec, because each instance must rebuild with its own kind; the lambda
     * captures kind.
     */
    private final MapCodec<SpiritDecorBlock> codec;

    public SpiritDecorBlock(Kind kind, class_4970.class_2251 props) {
        super(props);
        this.kind = kind;
        this.codec = method_54094(settings -> new SpiritDecorBlock(kind, settings));
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return codec;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Stores the opposite of the direction given by the placement context.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SpiritDecorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                            class_2591<T> type) {
        // On the client only the train and the snow globe tick, through the replaceable clientTick
        // hook. On the server only the carousel ticks, to play its jingle. Every other combination
        // returns null, so those block entities don't tick.
        if (level.field_9236) {
            return (kind == Kind.TOY_TRAIN || kind == Kind.SNOW_GLOBE)
                    ? method_31618(type, HangoutSanta.SPIRIT_DECOR_ENTITY,
                    (l, p, s, be) -> SpiritDecorBlockEntity.clientTick.accept(be)) : null;
        }
        return kind == Kind.CAROUSEL
                ? method_31618(type, HangoutSanta.SPIRIT_DECOR_ENTITY,
                SpiritDecorBlockEntity::serverTick) : null;
    }

    /**
     * Shapes in sixteenths of a block: a 6-wide full-height trunk, a 4-wide pole, a 4-wide post 14
     * high, a near-full pedestal, and a 4-unit cube floating in the middle.
     */
    private static final class_265 TRUNK = class_2248.method_9541(5, 0, 5, 11, 16, 11);
    private static final class_265 POLE = class_2248.method_9541(6, 0, 6, 10, 16, 10);
    private static final class_265 POST = class_2248.method_9541(6, 0, 6, 10, 14, 10);
    private static final class_265 PEDESTAL = class_2248.method_9541(1, 0, 1, 15, 16, 15);
    private static final class_265 TINY = class_2248.method_9541(6, 6, 6, 10, 10, 10);

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                                  class_3726 context) {
        return switch (kind) {
            case CHRISTMAS_TREE -> TRUNK;
            case STAR_GLOW -> TINY;
            case TOY_TRAIN -> POST;
            case CAROUSEL -> POLE;
            case SNOW_GLOBE -> PEDESTAL;
        };
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos,
                                    class_3726 context) {
        // The star has no collision; everything else collides with its outline.
        return kind == Kind.STAR_GLOW ? class_259.method_1073()
                : method_9530(state, level, pos, context);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player,
                                      class_3965 hit) {
        // Interactive kinds fire a block event and play their own effect.
        int event = switch (kind) {
            case TOY_TRAIN -> 2;
            case CAROUSEL -> 3;
            case SNOW_GLOBE -> 1;
            default -> 0;
        };
        // Kinds with event 0, the tree and the star, return field_5811 on both sides with no
        // effect.
        if (event == 0) {
            return class_1269.field_5811;
        }
        // The client stops here; the block event and sounds come from the server.
        if (level.field_9236) {
            return class_1269.field_5812;
        }
        // Sends a block event with the kind's id and parameter 0; method_9592 below hands it to
        // the entity, which stamps poked.
        level.method_8427(pos, this, event, 0);
        switch (kind) {
            case TOY_TRAIN -> {
                level.method_8396(null, pos, class_3417.field_14989.comp_349(),
                        class_3419.field_15245, 1.5F, 1.8F);
                level.method_8396(null, pos, class_3417.field_14989.comp_349(),
                        class_3419.field_15245, 1.2F, 1.6F);
            }
            case CAROUSEL -> {
                // The tune only starts if the entity at pos is a SpiritDecorBlockEntity; its
                // serverTick then plays the notes.
                if (level.method_8321(pos) instanceof SpiritDecorBlockEntity be) {
                    be.startTune();
                }
            }
            case SNOW_GLOBE -> {
                level.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245,
                        1.2F, 1.4F);
                level.method_8396(null, pos, class_3417.field_14583, class_3419.field_15245,
                        0.6F, 1.6F);
            }
            default -> {
            }
        }
        return class_1269.field_21466;
    }

    @Override
    protected boolean method_9592(class_2680 state, class_1937 level, class_2338 pos, int id, int param) {
        // Returns true only when a SpiritDecorBlockEntity sits at pos and accepts the event; its
        // method_11004 records the time for any id.
        super.method_9592(state, level, pos, id, param);
        return level.method_8321(pos) instanceof SpiritDecorBlockEntity be && be.method_11004(id, param);
    }

}
