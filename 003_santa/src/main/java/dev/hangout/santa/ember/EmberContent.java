/*
 * Registers the block placed at each bell spot and the antlers item given as the final reward,
 * both as static fields that are registered when the class loads. EmberBells.register() calls
 * init() so that this happens before the tick handler places any EMBER_BELL. The bell block
 * forwards a player's use to EmberBells.found(). The antlers are a wearable head-slot item.
 */
package dev.hangout.santa.ember;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2390;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5151;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/**
 * Ember's bell block, placed at each hiding spot, and the antlers she gives once her harness is whole.
 */
public final class EmberContent {
    private EmberContent() {}

    /** The placed bell: unbreakable, glowing, without collision. */
    public static final class_2248 EMBER_BELL = class_2378.method_10230(class_7923.field_41175,
            HangoutSanta.id("ember_bell"),
            new BellBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15994)
                    .method_9629(-1f, 3600000f)
                    .method_9626(class_2498.field_11533)
                    .method_9631(s -> 5)
                    .method_22488()
                    .method_9634()
                    .method_50012(class_3619.field_15972)));

    /** The antlers Ember gives for all eight bells. */
    public static final class_1792 EMBER_ANTLERS = class_2378.method_10230(class_7923.field_41178,
            HangoutSanta.id("ember_antlers"),
            new Antlers(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));

    /** Force class-load (item/block registration is static). */
    static void init() {}

    /**
     * Adds only the antlers to the creative tab; the bell block has no item entry here.
     */
    public static void creativeTab(class_1761.class_7704 out) {
        out.method_45421(EMBER_ANTLERS);
    }

    /** A bell that reports a find when used; otherwise it only glints. */
    public static final class BellBlock extends class_2248 {
        public static final MapCodec<BellBlock> CODEC = method_54094(BellBlock::new);
        /**
         * Box units are sixteenths of a block: eight wide, eight deep and nine tall, centred on
         * the block, and it is used as the outline for clicks.
         */
        private static final class_265 SHAPE = class_2248.method_9541(4, 0, 4, 12, 9, 12);
        /**
         * Dust colour is a warm gold at 0.6 scale.
         */
        private static final class_2390 GLINT = new class_2390(new Vector3f(1.0f, 0.85f, 0.35f), 0.6f);

        public BellBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected MapCodec<? extends class_2248> method_53969() {
            return CODEC;
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        /**
         * Only server-side players trigger a find; the client still returns a success result, so
         * the use counts as handled on both sides.
         */
        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
            if (player instanceof class_3222 p) {
                EmberBells.found(p, pos);
            }
            return class_1269.method_29236(level.field_9236);
        }

        // an occasional golden glint around the bell
        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // Shows a glint on about one call in three: x and z stay within 0.25 of the centre,
            // height is 0.3 to 0.8, and the dust drifts upward at 0.01.
            if (random.method_43048(3) != 0) {
                return;
            }
            level.method_8406(GLINT, pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.5,
                    pos.method_10264() + 0.3 + random.method_43058() * 0.5,
                    pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.5, 0, 0.01, 0);
        }
    }

    /** Headgear worn in the head slot. */
    public static final class Antlers extends class_1792 implements class_5151 {
        public Antlers(class_1792.class_1793 settings) {
            super(settings);
        }

        /**
         * Head slot is what lets the equipment logic put the antlers on the head.
         */
        @Override
        public class_1304 method_7685() {
            return class_1304.field_6169;
        }

        @Override
        public class_6880<class_3414> method_31570() {
            return class_3417.field_14581;
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            // Using the item in hand equips it into the head slot, swapping with whatever is
            // already there.
            return method_48576(this, level, player, hand);
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 tooltipType) {
            // Adds lore lines only; the item's behaviour does not depend on them.
            tooltip.add(class_2561.method_43470("From Ember, for finding all eight of her bells")
                    .method_27695(class_124.field_1065, class_124.field_1056));
            tooltip.add(class_2561.method_43470("Wear it on your head").method_27692(class_124.field_1080));
        }
    }
}
