/*
 * Creates and registers the Krampus event's content through static field initializers, which run
 * once, in textual order, when the class is first initialized; calling init() forces that. Every
 * block made in the static block goes through register, which adds the block, an item under the
 * same id, and an entry in STREET_BLOCKS. STREET_BLOCKS keeps insertion order, and both street
 * lookups and the creative tab read it. Sounds go through sound. init then adds entity attributes
 * and networking once every field exists. Key and Headlamp are item subclasses that supply their
 * own tooltips.
 */
package dev.hangout.grinch.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.lair.FamilyGlobeBlock;
import dev.hangout.grinch.krampus.lair.OwnGlobeBlock;
import dev.hangout.grinch.krampus.lair.ShelfGlobeBlock;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1765;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2482;
import net.minecraft.class_2498;
import net.minecraft.class_2510;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5151;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9275;
import net.minecraft.class_9334;

/**
 * Registers the Krampus event's items, blocks, block entities, entities and sounds.
 */
public final class KrampusContent {

    /**
     * Private so the class is never instantiated; only its static members are used.
     */
    private KrampusContent() {}

    /**
     * The last Key argument is shiny: false here, so the key has no glint and its look line takes
     * the non-shiny formatting.
     */
    public static final class_1792 CELLAR_KEY = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("cellar_key"), new Key(
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907),
            "Rusty iron, cold as ice. Horns are scratched into the bow.",
            "Opens a door somewhere in Who-Ville...", false));

    /**
     * Differs from CELLAR_KEY by passing a different class_1814 constant, adding method_24359 to
     * its settings and passing true for shiny, which gives a glint and the other look-line
     * formatting.
     */
    public static final class_1792 NORTH_POLE_KEY = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("north_pole_key"), new Key(
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359(),
            "Warm to the touch. It smells of cocoa and pine needles.",
            "Opens the red door hidden in Krampus's lair", true));

    // Doors, front and north pole.
    public static final class_2248 KRAMPUS_DOOR = class_2378.method_10230(class_7923.field_41175,
            HangoutGrinch.id("krampus_door"), new KrampusDoorBlock(doorProps(class_3620.field_16009), false));
    /**
     * Built from the same doorProps as KRAMPUS_DOOR, differing only in the color argument and the
     * boolean passed to KrampusDoorBlock (true here).
     */
    public static final class_2248 NORTH_POLE_DOOR = class_2378.method_10230(class_7923.field_41175,
            HangoutGrinch.id("north_pole_door"), new KrampusDoorBlock(doorProps(class_3620.field_16020), true));
    /**
     * Door items reuse their block's id but use class_1765 instead of the class_1747 that register
     * uses, so they are registered and added to the tab by hand rather than through STREET_BLOCKS.
     */
    public static final class_1792 KRAMPUS_DOOR_ITEM = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("krampus_door"), new class_1765(KRAMPUS_DOOR, new class_1792.class_1793()));
    public static final class_1792 NORTH_POLE_DOOR_ITEM = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("north_pole_door"), new class_1765(NORTH_POLE_DOOR, new class_1792.class_1793()));

    /**
     * Shares the -1.0F / 3600000.0F pair that STREET_SOLID's comment calls unbreakable;
     * method_9631, the same call props uses for its light argument, here gives a fixed 9 for every
     * state.
     */
    public static final class_2248 KRAMPUS_PORTAL = class_2378.method_10230(class_7923.field_41175,
            HangoutGrinch.id("krampus_portal"), new KrampusPortalBlock(class_4970.class_2251.method_9637()
            .method_9629(-1.0F, 3600000.0F).method_9634().method_22488().method_42327()
            .method_9631(s -> 9)));
    /**
     * Must be declared after KRAMPUS_PORTAL: static fields initialize in order, so placing it
     * above would pass a null block to the builder.
     */
    public static final class_2591<KrampusPortalBlock.Entity> KRAMPUS_PORTAL_ENTITY =
            class_2378.method_10230(class_7923.field_41181, HangoutGrinch.id("krampus_portal"),
                    class_2591.class_2592.<KrampusPortalBlock.Entity>method_20528(KrampusPortalBlock.Entity::new, KRAMPUS_PORTAL).method_11034(null));

    // The street: one block, many faces, chosen by the decor item you place.
    public static final class_2248 STREET_DECOR = class_2378.method_10230(class_7923.field_41175,
            HangoutGrinch.id("street_decor"), new StreetDecorBlock(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16022).method_9629(-1.0F, 3600000.0F).method_9626(class_2498.field_11533)
            .method_42327().method_22488().method_9631(StreetDecorBlock::light)));
    /**
     * Declared after STREET_DECOR for the same ordering reason; light comes per state from
     * StreetDecorBlock::light rather than a constant.
     */
    public static final class_2591<StreetDecorBlockEntity> STREET_DECOR_ENTITY =
            class_2378.method_10230(class_7923.field_41181, HangoutGrinch.id("street_decor"),
                    class_2591.class_2592.<StreetDecorBlockEntity>method_20528(StreetDecorBlockEntity::new, STREET_DECOR).method_11034(null));
    /**
     * creativeTab copies this single item once per StreetDecorBlock.Kind, so one registered item
     * yields a tab entry for each kind.
     */
    public static final class_1792 STREET_DECOR_ITEM = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("street_decor"), new class_1747(STREET_DECOR, new class_1792.class_1793()));

    // Unbreakable solid with no spawns on it.
    public static final class_2248 STREET_SOLID = class_2378.method_10230(class_7923.field_41175,
            HangoutGrinch.id("street_solid"),
            new StreetSolidBlock(class_4970.class_2251.method_9637()
                    .method_9629(-1.0F, 3600000.0F)
                    .method_42327().method_22488()
                    .method_26235((s, level, pos, type) -> false)
                    .method_45477()));

    /**
     * Uses category field_6302, while the three smaller entities below use field_17715; its
     * builder also calls method_55687(6.6F) and method_19947, which those three do not.
     */
    public static final class_1299<KrampusEntity> KRAMPUS = class_2378.method_10230(class_7923.field_41177,
            HangoutGrinch.id("krampus"), class_1299.class_1300.<KrampusEntity>method_5903(KrampusEntity::new, class_1311.field_6302)
                    .method_17687(3.0F, 7.4F).method_55687(6.6F).method_19947().method_27299(16).method_27300(1)
                    .method_5905("krampus"));

    /**
     * STAFF_ENTITY, GLOBE_ENTITY and TRAP_ENTITY share a category and method_27300(1); TRAP_ENTITY
     * passes 10 to method_27299 where the others pass 16.
     */
    public static final class_1299<KrampusStaffEntity> STAFF_ENTITY = class_2378.method_10230(class_7923.field_41177,
            HangoutGrinch.id("krampus_staff"), class_1299.class_1300.<KrampusStaffEntity>method_5903(KrampusStaffEntity::new, class_1311.field_17715)
                    .method_17687(1.2F, 1.2F).method_27299(16).method_27300(1)
                    .method_5905("krampus_staff"));

    public static final class_1299<KrampusGlobeEntity> GLOBE_ENTITY = class_2378.method_10230(class_7923.field_41177,
            HangoutGrinch.id("krampus_globe"), class_1299.class_1300.<KrampusGlobeEntity>method_5903(KrampusGlobeEntity::new, class_1311.field_17715)
                    .method_17687(0.9F, 0.9F).method_27299(16).method_27300(1)
                    .method_5905("krampus_globe"));

    public static final class_1299<GlobeTrapEntity> TRAP_ENTITY = class_2378.method_10230(class_7923.field_41177,
            HangoutGrinch.id("globe_trap"), class_1299.class_1300.<GlobeTrapEntity>method_5903(GlobeTrapEntity::new, class_1311.field_17715)
                    .method_17687(2.4F, 2.8F).method_27299(10).method_27300(1)
                    .method_5905("globe_trap"));

    /**
     * Refers to KRAMPUS, so it has to stay below that field.
     */
    public static final class_1792 KRAMPUS_EGG = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("krampus_spawn_egg"),
            new class_1826(KRAMPUS, 0x2A201C, 0x7A28E0, new class_1792.class_1793()));

    /**
     * Settings match CELLAR_KEY's single-count setup; equipping and the tooltip are handled in the
     * Headlamp class.
     */
    public static final class_1792 HEADLAMP = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("krampus_headlamp"), new Headlamp(
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)));

    /**
     * Each sound is registered under an id equal to its name argument, so "krampus_bells" becomes
     * HangoutGrinch.id("krampus_bells") for both the registry key and the event.
     */
    public static final class_3414 BELLS = sound("krampus_bells");
    public static final class_3414 BELLS_FAR = sound("krampus_bells_far");
    public static final class_3414 STOMP = sound("krampus_stomp");
    public static final class_3414 ROAR = sound("krampus_roar");
    public static final class_3414 CHUCKLE = sound("krampus_chuckle");
    public static final class_3414 STAFF_WHOOSH = sound("staff_whoosh");
    public static final class_3414 STAFF_HIT = sound("staff_hit");
    public static final class_3414 GLOBE_THROW = sound("globe_throw");
    public static final class_3414 GLOBE_SHATTER = sound("globe_shatter");
    public static final class_3414 GLOBE_TRAP = sound("globe_trap");
    public static final class_3414 BLIZZARD = sound("blizzard_loop");
    public static final class_3414 LIGHT_BUZZ = sound("light_buzz");
    public static final class_3414 DISINTEGRATE = sound("krampus_disintegrate");
    public static final class_3414 KEY_APPEAR = sound("key_appear");
    public static final class_3414 SILENCE = sound("silence");
    public static final class_3414 ROOF_STEP = sound("krampus_roof_step");
    public static final class_3414 JINGLE = sound("krampus_jingle");
    public static final class_3414 SNOW_SLIDE = sound("krampus_snow_slide");
    public static final class_3414 DRONE = sound("krampus_drone");
    public static final class_3414 STING = sound("krampus_sting");
    public static final class_3414 BREATH = sound("krampus_breath");
    public static final class_3414 GUST = sound("krampus_gust");
    public static final class_3414 LAIR_AMBIENCE = sound("krampus_lair_ambience");

    // Street/yard/lair blocks, registered in bulk (plain blocks and yard props
    // differ in their collision box). Order here is creative-tab order.
    public static final Map<String, class_2248> STREET_BLOCKS = new LinkedHashMap<>();

    /**
     * Each entry becomes a block id by prefixing, so "slate" yields krampus_siding_slate; tab
     * order follows this array.
     */
    public static final String[] SIDINGS = {"slate", "sage", "oxblood", "cream", "dusk", "white"};

    /**
     * Blank finals, assigned only at the end of the static block once their blocks are in
     * STREET_BLOCKS.
     */
    public static final class_2248 SHELF_GLOBE;
    public static final class_2248 SHELF_GLOBE_BROKEN;
    public static final class_2248 FAMILY_GLOBE;

    static {
        // STREET_BLOCKS is initialized above this block, which matters: register writes to it, and
        // a map declared later would still be null here.
        for (String s : SIDINGS) streetBlock("krampus_siding_" + s, class_3620.field_15978, class_2498.field_11547, 0);
        streetBlock("krampus_trim", class_3620.field_16022, class_2498.field_11547, 0);
        streetBlock("krampus_shingles", class_3620.field_16009, class_2498.field_11544, 0);
        // Kept in a local because the stairs below need this block's state.
        var roof = streetBlock("krampus_roof", class_3620.field_16022, class_2498.field_11548, 0);
        streetBlock("krampus_window", class_3620.field_16009, class_2498.field_11537, 0);
        // The one plain street block given a nonzero light, 7; props fixes that value for every
        // state of the block.
        streetBlock("krampus_window_lit", class_3620.field_15987, class_2498.field_11537, 7);
        streetBlock("krampus_garage_door", class_3620.field_16022, class_2498.field_11533, 0);
        streetBlock("krampus_asphalt", class_3620.field_16009, class_2498.field_11544, 0);
        streetBlock("krampus_sidewalk", class_3620.field_16023, class_2498.field_11544, 0);
        // Built from roof.method_9564(), the same call street() uses for a default state, so it
        // depends on the roof being registered first.
        register("krampus_roof_stairs", new class_2510(roof.method_9564(), props(class_3620.field_16022, class_2498.field_11548, 0)));
        register("krampus_roof_slab", new class_2482(props(class_3620.field_16022, class_2498.field_11548, 0)));

        // The yard props.
        yard("krampus_privacy_fence", class_3620.field_15996, class_2498.field_11547, 0, 0, 6.5, 16, 24, 9.5);
        // The six numbers go to YardBlock as x0, y0, z0, x1, y1, z1; the trash can, for example,
        // spans 3.5 to 12.5 on x and z, a 9-unit square, and rises to 15.5.
        yard("krampus_picket_fence", class_3620.field_16022, class_2498.field_11547, 0, 0, 7, 16, 16, 9.5);
        yard("krampus_woodpile", class_3620.field_15996, class_2498.field_11547, 0, 0, 1, 16, 14.5, 15);
        yard("krampus_trash_can", class_3620.field_16005, class_2498.field_11533, 3.5, 0, 3.5, 12.5, 15.5, 12.5);
        yard("krampus_doghouse", class_3620.field_16020, class_2498.field_11547, 1, 0, 2, 15, 15.5, 14);
        yard("krampus_grill", class_3620.field_15995, class_2498.field_11543, 3, 0, 3, 13, 16, 13);
        yard("krampus_sled", class_3620.field_16020, class_2498.field_11547, 2, 0, 0, 14, 4, 15);
        streetBlock("krampus_hedge", class_3620.field_16004, class_2498.field_11535, 0);

        // The lair: rock, panels, floor, posts and gold trim.
        streetBlock("krampus_lair_rock", class_3620.field_16009, class_2498.field_29033, 0);
        streetBlock("krampus_lair_rock_frost", class_3620.field_16016, class_2498.field_29033, 0);
        streetBlock("krampus_lair_floor", class_3620.field_15996, class_2498.field_11547, 0);
        streetBlock("krampus_lair_panel", class_3620.field_15996, class_2498.field_11547, 0);
        streetBlock("krampus_lair_post", class_3620.field_15996, class_2498.field_11547, 0);
        streetBlock("krampus_gold_trim", class_3620.field_15994, class_2498.field_11533, 0);
        // The shelf and its globes.
        yard("krampus_lair_shelf", class_3620.field_15996, class_2498.field_11547, 0, 13, 0, 16, 16, 16);
        // The three globes differ in light (3, 7 and 10) and class; all add method_22488 on top of
        // props, as yard does.
        register("krampus_shelf_globe", new ShelfGlobeBlock(props(class_3620.field_16016, class_2498.field_11537, 3).method_22488()));
        register("krampus_own_globe", new OwnGlobeBlock(props(class_3620.field_15994, class_2498.field_11537, 7).method_22488()));
        register("krampus_family_globe", new FamilyGlobeBlock(props(class_3620.field_16016, class_2498.field_11537, 10).method_22488()));
        // Registered through yard, so its 10 by 6 by 10 box replaces a full shape, and props gives
        // it the fixed light value 0.
        yard("krampus_shelf_globe_broken", class_3620.field_16016, class_2498.field_11537, 3, 0, 3, 13, 6, 13);
        // Plain map lookups; they must come after the matching register calls or these finals
        // would be null.
        SHELF_GLOBE = STREET_BLOCKS.get("krampus_shelf_globe");
        SHELF_GLOBE_BROKEN = STREET_BLOCKS.get("krampus_shelf_globe_broken");
        FAMILY_GLOBE = STREET_BLOCKS.get("krampus_family_globe");
    }

    /**
     * Unlike props, it uses the -1.0F / 3600000.0F pair and no light function, and the door sound
     * is fixed rather than passed in.
     */
    private static class_4970.class_2251 doorProps(class_3620 color) {
        return class_4970.class_2251.method_9637().method_31710(color)
                .method_9629(-1.0F, 3600000.0F).method_9626(class_2498.field_11547).method_22488().method_42327();
    }

    /**
     * Always passes light 0 and adds method_22488, so yard props cannot glow; the box array is
     * built fresh for each call.
     */
    private static class_2248 yard(String name, class_3620 color, class_2498 sound, double x0, double y0, double z0, double x1, double y1, double z1) {
        return register(name, new YardBlock(props(color, sound, 0).method_22488(), new double[]{ x0, y0, z0, x1, y1, z1 }));
    }

    /**
     * Every bulk block gets the 1.5F / 6.0F pair; the light lambda captures the int, so the value
     * is the same for every state.
     */
    private static class_4970.class_2251 props(class_3620 color, class_2498 sound, int light) {
        return class_4970.class_2251.method_9637().method_31710(color).method_9629(1.5F, 6.0F)
                .method_9626(sound).method_9631(s -> light);
    }

    /**
     * Used for plain full blocks that need no subclass.
     */
    private static class_2248 streetBlock(String name, class_3620 color, class_2498 sound, int light) {
        return register(name, new class_2248(props(color, sound, light)));
    }

    /**
     * Registers the block and a class_1747 item under the same id, then records it. Insertion
     * order here decides creative tab order, and reusing a name would replace the earlier map
     * entry.
     */
    private static class_2248 register(String name, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, HangoutGrinch.id(name), block);
        class_2378.method_10230(class_7923.field_41178, HangoutGrinch.id(name), new class_1747(block, new class_1792.class_1793()));
        STREET_BLOCKS.put(name, block);
        return block;
    }

    /**
     * Returns the default state of a bulk block by name; a name never passed to register gives
     * null from the map, and calling method_9564 on it throws.
     */
    public static class_2680 street(String name) {
        return STREET_BLOCKS.get(name).method_9564();
    }

    /**
     * Builds the event with method_47908 from the same id it is registered under.
     */
    private static class_3414 sound(String name) {
        return class_2378.method_10230(class_7923.field_41172, HangoutGrinch.id(name),
                class_3414.method_47908(HangoutGrinch.id(name)));
    }

    /**
     * Calling a static method triggers class initialization first, so every field above is set and
     * KRAMPUS is non-null by the time the attributes are attached.
     */
    public static void init() {
        // Everything is registered through static fields above; this touches the
        // class so those initializers run, and hangs the entity's attributes.
        FabricDefaultAttributeRegistry.register(KRAMPUS, KrampusEntity.createAttributes());
        KrampusNet.register();
    }

    /**
     * Tab order: the anklet, both keys, the headlamp, the egg and the two doors come first, then
     * bulk blocks in registration order, then one decor stack per kind. Blocks outside
     * STREET_BLOCKS appear only if listed here.
     */
    public static void creativeTab(class_1761.class_7704 out) {
        out.method_45421(Krampusnacht.ANKLET);
        out.method_45421(CELLAR_KEY);
        out.method_45421(NORTH_POLE_KEY);
        out.method_45421(HEADLAMP);
        out.method_45421(KRAMPUS_EGG);
        out.method_45421(KRAMPUS_DOOR_ITEM);
        out.method_45421(NORTH_POLE_DOOR_ITEM);
        STREET_BLOCKS.values().forEach(out::method_45421);
        // Each stack carries its kind in a KIND component and a custom name from
        // StreetDecor.title, so the placed block can tell which face to show.
        for (StreetDecorBlock.Kind k : StreetDecorBlock.Kind.values()) {
            class_1799 stack = new class_1799(STREET_DECOR_ITEM);
            stack.method_57379(class_9334.field_49623, class_9275.field_49284
                    .method_57420(StreetDecorBlock.KIND, k));
            stack.method_57379(class_9334.field_50239,
                    class_2561.method_43470(StreetDecor.title(k)));
            out.method_45420(stack);
        }
    }

    /** Keys: a look line and a hint line in the tooltip, and a glint when shiny. */
    public static class Key extends class_1792 {
        /**
         * The tooltip text is fixed per instance at construction.
         */
        private final String look;
        private final String hint;
        private final boolean shiny;

        public Key(class_1792.class_1793 settings, String look, String hint, boolean shiny) {
            super(settings);
            this.look = look;
            this.hint = hint;
            this.shiny = shiny;
        }

        /**
         * Returns shiny for every stack, so the glint depends only on which key this is.
         */
        @Override
        public boolean method_7886(class_1799 stack) {
            return shiny;
        }

        /**
         * Adds two lines: the look line formatted by shiny plus a second constant, then the hint
         * line with one fixed formatting.
         */
        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
            lines.add(class_2561.method_43470(look).method_27695(shiny ? class_124.field_1065 : class_124.field_1064, class_124.field_1056));
            lines.add(class_2561.method_43470(hint).method_27692(class_124.field_1080));
        }
    }

    /** A lamp worn in the head slot. */
    public static class Headlamp extends class_1792 implements class_5151 {
        public Headlamp(class_1792.class_1793 settings) {
            super(settings);
        }

        /**
         * Always returns field_6169, the head slot named in the class comment.
         */
        @Override
        public class_1304 method_7685() {
            return class_1304.field_6169;
        }

        /**
         * Supplies the sound played when the item is equipped.
         */
        @Override
        public class_6880<class_3414> method_31570() {
            return class_3417.field_14862;
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            // A right-click equips it.
            return method_48576(this, level, player, hand);
        }

        /**
         * Fixed text, so every headlamp stack shows the same two lines.
         */
        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
            lines.add(class_2561.method_43470("Dented, scorched, and still shining")
                    .method_27695(class_124.field_1054, class_124.field_1056));
            lines.add(class_2561.method_43470("Lights the dark in Krampus's street")
                    .method_27692(class_124.field_1080));
        }
    }
}
