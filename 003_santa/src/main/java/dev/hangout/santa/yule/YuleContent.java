/*
 * Registers the Yule items, the figurine blocks and the Yule Cat entity type while the class
 * initializes, in field order. Each item() call registers into the item registry and appends to
 * ITEMS. The static block adds thirteen figurine blocks with matching block items, and the entity
 * type comes last. ITEMS therefore keeps registration order, and creativeTab replays it. init
 * registers the entity's default attributes, and since it references YULE_CAT it also forces these
 * registrations to run.
 */
package dev.hangout.santa.yule;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.helpers.TobiasLantern;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_156;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2383;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3417;
import net.minecraft.class_3489;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Yule items: the sweater and its armor material, the cat lantern, one
 * figurine per lad, and the Yule Cat entity type.
 */
public final class YuleContent {

    private YuleContent() {
    }

    /**
     * Declared before the first item() call on purpose: static fields initialize top-down, so a
     * later declaration would still be null when YULE_SWEATER is built.
     */
    static final List<class_1792> ITEMS = new ArrayList<>();

    /**
     * Records the registered instance, so every item created through here shows up in creativeTab.
     */
    private static class_1792 item(String name, class_1792 newItem) {
        class_1792 registered = class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name),
                newItem);
        ITEMS.add(registered);
        return registered;
    }

    /**
     * Registry suffixes for the figurines, with one block per entry; NAMES holds the display names
     * in the same order.
     */
    public static final String[] LADS = { "sheep_cote_clod", "gully_gawk", "stubby", "spoon_licker",
            "pot_scraper", "bowl_licker", "door_slammer", "skyr_gobbler", "sausage_swiper", "window_peeper",
            "doorway_sniffer", "meat_hook", "candle_stealer" };

    public static final String[] NAMES = { "Sheep-Cote Clod", "Gully Gawk", "Stubby", "Spoon-Licker", "Pot-Scraper",
            "Bowl-Licker", "Door-Slammer", "Skyr-Gobbler", "Sausage-Swiper", "Window-Peeper", "Doorway-Sniffer",
            "Meat-Hook", "Candle-Stealer" };

    // === ITEMS ===

    /** Armor material for the Yule sweater. */
    public static final class_6880<class_1741> WOOL = class_2378.method_47985(class_7923.field_48976,
            HangoutSanta.id("yule_wool"),
            new class_1741(
                    class_156.method_654(new EnumMap<>(class_1738.class_8051.class), map -> {
                        // One value for each of the five armor types; the sweater's own slot,
                        // field_41935, maps to 2.
                        map.put(class_1738.class_8051.field_41937, 1);
                        map.put(class_1738.class_8051.field_41936, 2);
                        map.put(class_1738.class_8051.field_41935, 2);
                        map.put(class_1738.class_8051.field_41934, 1);
                        map.put(class_1738.class_8051.field_48838, 2);
                    }),
                    12, class_3417.field_14581, () -> class_1856.method_8106(class_3489.field_15544),
                    List.of(new class_1741.class_9196(HangoutSanta.id("yule_sweater"))), 0.0F, 0.0F));

    /** THE YULE SWEATER - worn on the chest, it keeps the Yule Cat away. */
    public static final class_1792 YULE_SWEATER = item("yule_sweater",
            new class_1738(WOOL, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1)
                    .method_7895(400).method_7894(class_1814.field_8907)) {
                // Adds two fixed lines and ignores the stack and the flag.
                @Override
                public void method_7851(class_1799 stack, class_1792.class_9635 context,
                        List<class_2561> tooltip, class_1836 flag) {
                    tooltip.add(class_2561.method_43470("Brand new. Still smells of the sheep.")
                            .method_27695(class_124.field_1080, class_124.field_1056));
                    tooltip.add(class_2561.method_43470("The Yule Cat won't eat anyone wearing something new")
                            .method_27692(class_124.field_1065));
                }
            });

    /** The cat's-face lantern. */
    public static final class_1792 YULE_CAT_LANTERN = item("yule_cat_lantern",
            new TobiasLantern(new class_1792.class_1793().method_7889(1)
                    .method_7894(class_1814.field_8904)) {
                @Override
                public void method_7851(class_1799 stack, class_1792.class_9635 context,
                        List<class_2561> tooltip, class_1836 flag) {
                    tooltip.add(class_2561.method_43470("A lantern with a cat's face in it. It purrs, very quietly.")
                            .method_27695(class_124.field_1065, class_124.field_1056));
                    tooltip.add(class_2561.method_43470("Hold it to light the way and keep the frost off")
                            .method_27692(class_124.field_1080));
                }
            });

    /**
     * Filled in by the static block below; index i holds the block for LADS[i].
     */
    public static final class_2248[] FIGURINES = new class_2248[LADS.length];
    static {
        // Each lad gets a block and a block item under the same id, figurine_<lad>. The block item
        // goes into ITEMS directly, so the figurines follow the sweater and lantern in tab order.
        for (int i = 0; i < LADS.length; i++) {
            final int index = i;
            class_2248 block = class_2378.method_10230(class_7923.field_41175,
                    HangoutSanta.id("figurine_" + LADS[index]),
                    new Figurine(class_4970.class_2251.method_9637().method_31710(class_3620.field_15996).method_9632(0.3F)
                            .method_9626(class_2498.field_11547).method_22488()));
            FIGURINES[index] = block;
            ITEMS.add(class_2378.method_10230(class_7923.field_41178, HangoutSanta.id("figurine_" + LADS[index]),
                    new class_1747(block, new class_1792.class_1793().method_7894(class_1814.field_8907))));
        }
    }

    // === THE YULE CAT ========================================================

    public static final class_1299<YuleCat> YULE_CAT = class_2378.method_10230(class_7923.field_41177,
            HangoutSanta.id("yule_cat"),
            class_1299.class_1300.method_5903(YuleCat::new, class_1311.field_17715)
                    .method_17687(4.2F, 5.0F)
                    .method_27299(16)
                    .method_19947()
                    .method_5905("yule_cat"));

    /**
     * A lad figurine: a small block facing away from whoever places it, with a
     * fixed outline shape.
     */
    public static final class Figurine extends class_2383 {
        /**
         * Built from the settings-only constructor and returned by method_53969.
         */
        public static final MapCodec<Figurine> CODEC = method_54094(Figurine::new);
        /**
         * A 6 × 12 × 6 box in sixteenths of a block: 5 to 11 on x and z, 0 to 12 on y.
         */
        private static final class_265 SHAPE = class_2248.method_9541(5.0, 0.0, 5.0, 11.0, 12.0, 11.0);

        public Figurine(class_4970.class_2251 settings) {
            super(settings);
            // The default state faces field_11035.
            method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11035));
        }

        protected MapCodec<? extends class_2383> method_53969() {
            return CODEC;
        }

        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            // Declares the facing property; without it, the state edits in the constructor and in
            // method_9605 would have no property to set.
            builder.method_11667(field_11177);
        }

        public class_2680 method_9605(class_1750 context) {
            // Uses the opposite of the placer's horizontal facing; for example, a placer facing
            // north yields a figurine facing south.
            return method_9564().method_11657(field_11177, context.method_8042().method_10153());
        }

        protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            // The same outline for every state and facing.
            return SHAPE;
        }
    }

    public static void init() {
        // Must run before any Yule Cat spawns, so that its attributes exist.
        FabricDefaultAttributeRegistry.register(YULE_CAT, YuleCat.createAttributes());
    }

    public static void creativeTab(class_1761.class_7704 out) {
        // Adds the items in registration order: sweater, lantern, then the thirteen figurines.
        ITEMS.forEach(out::method_45421);
    }
}
