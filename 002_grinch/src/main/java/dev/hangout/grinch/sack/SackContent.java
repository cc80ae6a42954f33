/*
 * Registers the sack's blocks, one entity type and, for each block, a block item under the same
 * id, all during static initialisation of this class. Each block field is built by passing a new
 * block to register, which records it in the block registry and adds its item to ITEMS. Calling
 * init forces that initialisation and then attaches default attributes to the entity type.
 * creativeTab later walks ITEMS, so it must run after the class has loaded. Two nested block types
 * give the rope and the pedestal narrower shapes, and the pedestal also handles use and ambient
 * particles.
 */
package dev.hangout.grinch.sack;

import dev.hangout.grinch.HangoutGrinch;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2399;
import net.minecraft.class_2498;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/**
 * The sack's cloth-and-string parts and its one inhabitant, registered with the
 * engine.  Every block also gets a plain block item.
 */
public final class SackContent {
    private SackContent() {
    }

    /**
     * Static initialisers run in textual order, so this list must be declared above the first
     * register call; if it were moved below, register would add to a null list while the block
     * fields are being built. Entries follow field order (cloth, seam, patch, rope, ladder,
     * heart), and the entity gets no entry.
     */
    static final List<class_1792> ITEMS = new ArrayList<>();

    /**
     * Shared property chain for the cloth-like blocks; only the color varies, and callers such as
     * the rope keep chaining extra calls onto the result.
     */
    private static class_4970.class_2251 cloth(class_3620 color) {
        return class_4970.class_2251.method_9637().method_31710(color).method_9629(0.8F, 6.0F)
            .method_9626(class_2498.field_11543);
    }

    /**
     * Registers the block and its plain block item under the same id built from path, keeps the
     * item for the creative tab, and hands the block back so each field can be initialised in one
     * expression.
     */
    private static class_2248 register(String path, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, HangoutGrinch.id(path), block);
        ITEMS.add(class_2378.method_10230(class_7923.field_41178, HangoutGrinch.id(path),
            new class_1747(block, new class_1792.class_1793())));
        return block;
    }

    /** The scenery palette: cloth, seam and patch. */
    public static final class_2248 SACK_CLOTH = register("sack_cloth",
        new class_2248(cloth(class_3620.field_15992)));
    public static final class_2248 SACK_SEAM = register("sack_seam",
        new class_2248(cloth(class_3620.field_15992)));
    public static final class_2248 SACK_PATCH = register("sack_patch",
        new class_2248(cloth(class_3620.field_15995)));
    /**
     * The rope adds two more calls to the cloth chain and uses RopeBlock for its narrow shape.
     */
    public static final class_2248 SACK_ROPE = register("sack_rope",
        new RopeBlock(cloth(class_3620.field_15996).method_22488().method_9634()));
    /**
     * The empty braces make an anonymous subclass of class_2399 that adds no behaviour of its own.
     */
    public static final class_2248 RIBBON_LADDER = register("ribbon_ladder",
        new class_2399(cloth(class_3620.field_16020).method_22488()) {
        });
    /**
     * The heart does not use cloth; its light callback returns 15 for every state.
     */
    public static final class_2248 SACK_HEART = register("sack_heart",
        new HeartPedestal(class_4970.class_2251.method_9637().method_31710(class_3620.field_15994)
            .method_9629(-1.0F, 3_600_000.0F).method_9626(class_2498.field_27197)
            .method_9631((state) -> 15).method_22488()));
    /**
     * The entity type is registered directly rather than through register, so it gets no item and
     * no place in ITEMS.
     */
    public static final class_1299<WindupSoldier> WINDUP_SOLDIER = class_2378.method_10230(
        class_7923.field_41177, HangoutGrinch.id("windup_soldier"),
        class_1299.class_1300.method_5903(WindupSoldier::new, class_1311.field_6302)
            .method_17687(1.1F, 3.6F).method_55687(3.2F).method_27299(10).method_5905("windup_soldier"));

    /** A strand of rope: a thin upright post. */
    public static final class RopeBlock extends class_2248 {
        /**
         * The box spans 6 to 10 on both horizontal axes and 0 to 16 vertically: a post 4 units
         * wide, centred in the cell, at full height.
         */
        private static final class_265 SHAPE = class_2248.method_9541(6.0, 0.0, 6.0, 10.0, 16.0, 10.0);

        public RopeBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return SHAPE;
        }
    }

    /** The heart's plinth: using it hands the heart to the player. */
    public static final class HeartPedestal extends class_2248 {
        /**
         * It spans 3 to 13 horizontally, a 10-unit-wide column centred in the cell, at full
         * height.
         */
        private static final class_265 SHAPE = class_2248.method_9541(3.0, 0.0, 3.0, 13.0, 16.0, 13.0);

        public HeartPedestal(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_3965 hit) {
            // takeHeart runs only when the player is a class_3222; any other player instance gets
            // the same return value with no effect.
            if (player instanceof class_3222 serverPlayer) {
                InsideSack.takeHeart(serverPlayer, pos);
            }
            return class_1269.method_29236(level.field_9236);
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // red dust drifting up off the heart, with the odd heart particle
            for (int i = 0; i < 2; i++) {
                // Two dust particles per call. Horizontal offsets stay within 0.3 of the centre;
                // for example, a draw of 0.9 gives (0.9 - 0.5) * 0.6 = 0.24. They start 1.0 to 1.4
                // above the block and drift upward at 0.03.
                level.method_8406(new class_2390(new Vector3f(1.0F, 0.25F + random.method_43057() * 0.25F, 0.3F), 0.9F),
                    pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.6,
                    pos.method_10264() + 1.0 + random.method_43058() * 0.4,
                    pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.6, 0.0, 0.03, 0.0);
            }
            // The extra particle appears only when the draw from method_43048(12) is 0, and it
            // rises from the centre, 1.3 above the block.
            if (random.method_43048(12) == 0) {
                level.method_8406(class_2398.field_11201, pos.method_10263() + 0.5, pos.method_10264() + 1.3,
                    pos.method_10260() + 0.5, 0.0, 0.05, 0.0);
            }
        }
    }

    public static void init() {
        // Calling this static method first initialises the class, so every registration above has
        // already run when the attributes are attached to WINDUP_SOLDIER.
        FabricDefaultAttributeRegistry.register(WINDUP_SOLDIER, WindupSoldier.createAttributes());
    }

    public static void creativeTab(class_1761.class_7704 output) {
        // Adds items in the order they were registered, which is field declaration order.
        ITEMS.forEach(output::method_45421);
    }
}
