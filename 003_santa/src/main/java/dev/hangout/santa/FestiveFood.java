/*
 * Declares the festive food items and registers each one under the mod's namespace as the class
 * initializes. A drink item type and a treat item type both add one fixed tooltip line; drinks
 * also override their use behaviour, while treats rely on the food settings they are given. Static
 * fields initialize top to bottom, so MUG is registered before the drink settings helper names it
 * as the leftover item. Effect durations are written in seconds and converted to ticks by a
 * helper. Calling init triggers that initialization, and ALL then lists the eleven registered
 * items in declaration order.
 */
package dev.hangout.santa;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_4174;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Christmas drinks and treats. The Mug item is what a drink leaves behind once drunk. Drinks are
 *  always drinkable and come with status effects. Treats are ordinary food, some with a little status. */
public final class FestiveFood {
    /**
     * No instances; the class exists only for its static registrations.
     */
    private FestiveFood() {}

    /** A drink: swigged rather than eaten, leaves the Mug behind. */
    public static class Drink extends class_1792 {
        /**
         * Tooltip text fixed at construction and shared by every stack of this item.
         */
        private final String line;

        public Drink(class_1792.class_1793 settings, String line) {
            super(settings);
            this.line = line;
        }

        /**
         * Overrides the use action with a fixed constant, whatever the stack.
         */
        @Override public class_1839 method_7853(class_1799 stack) { return class_1839.field_8946; }
        /**
         * Both sound hooks return the same sound, so whichever one the game queries, every drink
         * sounds the same.
         */
        @Override public class_3414 method_21831() { return class_3417.field_20613; }
        @Override public class_3414 method_21830() { return class_3417.field_20613; }
        /**
         * Returns 32 for every stack and entity; both arguments are ignored.
         */
        @Override public int method_7881(class_1799 stack, class_1309 entity) {
            return 32;
        }
        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                          List<class_2561> tooltip, class_1836 type) {
            // Appends one line styled with two formatting values after whatever the tooltip list
            // already holds.
            tooltip.add(class_2561.method_43470(line).method_27695(class_124.field_1080, class_124.field_1056));
        }
    }

    /** A treat: ordinary hunger + saturation, occasionally a small status, and a tooltip line. */
    public static class Treat extends class_1792 {
        private final String line;

        public Treat(class_1792.class_1793 settings, String line) {
            super(settings);
            this.line = line;
        }

        /**
         * Same tooltip as Drink; Treat overrides nothing else, so its eating behaviour comes
         * entirely from the food settings passed in.
         */
        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                          List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470(line).method_27695(class_124.field_1080, class_124.field_1056));
        }
    }

    /**
     * Registers under HangoutSanta.id(name) and returns the registered item, so a field
     * initializer can store the result directly.
     */
    private static class_1792 reg(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name), item);
    }

    private static class_1293 fx(class_6880<class_1291> effect,
                                 int seconds, int amplifier) {
        // Converts seconds to ticks at 20 per second: fx(effect, 45, 1) gives 900 ticks at
        // amplifier 1.
        return new class_1293(effect, seconds * 20, amplifier);
    }

    /**
     * Must stay above every drink field because drink() reads MUG, and static fields initialize in
     * source order; moved lower, MUG would still be null when the earlier drinks are built.
     */
    public static final class_1792 MUG = reg("mug", new class_1792(new class_1792.class_1793().method_7889(16)));

    /**
     * Shared settings for every drink: nutrition, saturation, the extra builder flag that drinks
     * set, and MUG as the leftover item. Callers add effects and then build.
     */
    private static class_4174.class_4175 drink(int nutrition, float saturation) {
        return new class_4174.class_4175().method_19238(nutrition).method_19237(saturation)
                .method_19240().method_60500(MUG);
    }

    /**
     * Each effect is added with chance 1f, so it applies on every drink. Here that is 6 s (120
     * ticks) and 30 s (600 ticks).
     */
    public static final class_1792 HOT_COCOA = reg("hot_cocoa", new Drink(
            new class_1792.class_1793().method_7889(16).method_19265(drink(4, 0.6f)
                    .method_19239(fx(class_1294.field_5924, 6, 0), 1f)
                    .method_19239(fx(class_1294.field_5904, 30, 0), 1f)
                    .method_19242()), "Warms you right down to your toes."));

    /**
     * Amplifier 1 is one level above the amplifier-0 effects used elsewhere; both effects last 45
     * s, which is 900 ticks.
     */
    public static final class_1792 PEPPERMINT_COCOA = reg("peppermint_cocoa", new Drink(
            new class_1792.class_1793().method_7889(16).method_19265(drink(5, 0.6f)
                    .method_19239(fx(class_1294.field_5904, 45, 1), 1f)
                    .method_19239(fx(class_1294.field_5917, 45, 0), 1f)
                    .method_19242()), "Santa's favourite. Minty and fast."));

    public static final class_1792 MARSHMALLOW_COCOA = reg("marshmallow_cocoa", new Drink(
            new class_1792.class_1793().method_7889(16).method_19265(drink(6, 0.7f)
                    .method_19239(fx(class_1294.field_5913, 45, 0), 1f)
                    .method_19239(fx(class_1294.field_5924, 8, 0), 1f)
                    .method_19242()), "Fluffy marshmallows bobbing on top."));

    public static final class_1792 EGGNOG = reg("eggnog", new Drink(
            new class_1792.class_1793().method_7889(16).method_19265(drink(6, 0.8f)
                    .method_19239(fx(class_1294.field_5898, 60, 0), 1f)
                    .method_19242()), "Creamy, with a dusting of nutmeg."));

    /**
     * Treats build their food settings directly rather than through drink(), so they leave no item
     * behind and keep the default stack size unless a max count is set.
     */
    public static final class_1792 GINGERBREAD_MAN = reg("gingerbread_man", new Treat(
            new class_1792.class_1793().method_19265(new class_4174.class_4175()
                    .method_19238(3).method_19237(0.4f).method_19241().method_19242()),
            "Run, run, as fast as you can!"));

    /**
     * The effect lasts 15 s, which is 300 ticks, and is granted on every bite.
     */
    public static final class_1792 PEPPERMINT_BARK = reg("peppermint_bark", new Treat(
            new class_1792.class_1793().method_19265(new class_4174.class_4175()
                    .method_19238(2).method_19237(0.3f).method_19241()
                    .method_19239(fx(class_1294.field_5904, 15, 0), 1f)
                    .method_19242()), "Chocolate, white chocolate and crushed candy cane."));

    public static final class_1792 ROASTED_CHESTNUTS = reg("roasted_chestnuts", new Treat(
            new class_1792.class_1793().method_19265(new class_4174.class_4175()
                    .method_19238(5).method_19237(0.6f).method_19242()), "Roasting on an open fire."));

    public static final class_1792 MINCE_PIE = reg("mince_pie", new Treat(
            new class_1792.class_1793().method_19265(new class_4174.class_4175()
                    .method_19238(6).method_19237(0.6f).method_19242()), "Leave one out for Santa."));

    /**
     * Capped at 16 per stack like the drinks. The effect lasts 30 s, which is 600 ticks.
     */
    public static final class_1792 FRUITCAKE = reg("fruitcake", new Treat(
            new class_1792.class_1793().method_7889(16).method_19265(new class_4174.class_4175()
                    .method_19238(8).method_19237(0.9f)
                    .method_19239(fx(class_1294.field_5907, 30, 0), 1f)
                    .method_19242()), "Dense enough to stop an arrow."));

    /**
     * The largest nutrition and saturation in the file. The effect lasts 60 s, which is 1200
     * ticks.
     */
    public static final class_1792 CHRISTMAS_PUDDING = reg("christmas_pudding", new Treat(
            new class_1792.class_1793().method_7889(16).method_19265(new class_4174.class_4175()
                    .method_19238(10).method_19237(1.0f)
                    .method_19239(fx(class_1294.field_5918, 60, 0), 1f)
                    .method_19242()), "Served flaming. Mind your eyebrows."));

    /** Everything in this class. */
    public static final java.util.List<class_1792> ALL = java.util.List.of(
            MUG, HOT_COCOA, PEPPERMINT_COCOA, MARSHMALLOW_COCOA, EGGNOG,
            GINGERBREAD_MAN, PEPPERMINT_BARK, ROASTED_CHESTNUTS, MINCE_PIE, FRUITCAKE,
            CHRISTMAS_PUDDING);

    /**
     * Calling this loads the class and so runs every registration above; once the class is
     * initialized, further calls do nothing.
     */
    public static void init() {}
}
