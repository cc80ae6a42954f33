/*
 * Registers this mod's content with the game and wires up its server-side behaviour when the mod
 * loads. Static fields run in textual order when the class initialises, so each registration sees
 * only the blocks, entity types and items declared above it. That ordering lets block-entity types
 * bind to their blocks, block items wrap their blocks, and spawn eggs name their entity types.
 * onInitialize then runs each subsystem's setup, gives the living entity types their default
 * attributes, hooks world ticks, damage checks and commands, and builds one creative tab listing
 * the registered items.
 */
package dev.hangout.grinch;

import dev.hangout.grinch.edge.GlobeEdge;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.Krampusnacht;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.memory.Grunwald;
import dev.hangout.grinch.naughty.NaughtyBosses;
import dev.hangout.grinch.pass.WhistlingPass;
import dev.hangout.grinch.sack.InsideSack;
import dev.hangout.grinch.sack.SackContent;
import dev.hangout.grinch.whoville.ChairSeatEntity;
import dev.hangout.grinch.whoville.Festival;
import dev.hangout.grinch.whoville.GrinchProgress;
import dev.hangout.grinch.whoville.Homecomings;
import dev.hangout.grinch.whoville.MaxCompanion;
import dev.hangout.grinch.whoville.MaxEntity;
import dev.hangout.grinch.whoville.PipDiary;
import dev.hangout.grinch.whoville.TelescopeBlockEntity;
import dev.hangout.grinch.whoville.TelescopeChairBlock;
import dev.hangout.grinch.whoville.TelescopeStory;
import dev.hangout.grinch.whoville.TornPageBlock;
import dev.hangout.grinch.whoville.WhoDecor;
import dev.hangout.grinch.whoville.WhoDecorBlock;
import dev.hangout.grinch.whoville.WhoDecorBlockEntity;
import dev.hangout.grinch.whoville.Whoville;
import dev.hangout.grinch.whoville.WhovillePortalBlock;
import dev.hangout.grinch.whoville.WhovillePortalBlockEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1765;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1810;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_1829;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4174;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_9275;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HangoutGrinch implements ModInitializer {
    /**
     * Namespace for every id built by id(), so all registry entries here land under it; changing
     * it renames every block, item, entity and sound.
     */
    public static final String MOD_ID = "hangoutgrinch";
    public static final Logger LOG = LoggerFactory.getLogger("Hangout Grinch");

    /**
     * Builds a namespaced id from MOD_ID and the given path, e.g. "grinch" becomes
     * hangoutgrinch:grinch; the same path can be reused across registries, as the tree, sack and
     * telescope entries do for both block and block-entity type.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /**
     * The Grinch entity type, 0.8 wide by 2.6 tall; REFORMED_GRINCH below repeats these measures
     * and builder calls but uses a different spawn group.
     */
    public static final class_1299<GrinchEntity> GRINCH = class_2378.method_10230(
            class_7923.field_41177, id("grinch"),
            class_1299.class_1300.method_5903(GrinchEntity::new, class_1311.field_6302)
                    .method_17687(0.8f, 2.6f)
                    .method_19947()
                    .method_27299(10)
                    .method_5905("grinch"));

    /**
     * Smaller entity type at 0.55 by 1.2 with a tracking range of 8 rather than 10, and without
     * the extra builder call that GRINCH and REFORMED_GRINCH make.
     */
    public static final class_1299<GrinchlingEntity> GRINCHLING = class_2378.method_10230(
            class_7923.field_41177, id("grinchling"),
            class_1299.class_1300.method_5903(GrinchlingEntity::new, class_1311.field_6302)
                    .method_17687(0.55f, 1.2f)
                    .method_27299(8)
                    .method_5905("grinchling"));

    /**
     * Shares GRINCH's 0.8 by 2.6 size, so a reformed Grinch occupies the same space as the hostile
     * one.
     */
    public static final class_1299<ReformedGrinchEntity> REFORMED_GRINCH = class_2378.method_10230(
            class_7923.field_41177, id("reformed_grinch"),
            class_1299.class_1300.method_5903(ReformedGrinchEntity::new, class_1311.field_6294)
                    .method_17687(0.8f, 2.6f)
                    .method_19947()
                    .method_27299(10)
                    .method_5905("reformed_grinch"));

    /**
     * A small 0.3 cube with an update interval of 10 set through method_27300, which the other
     * entity types here leave at the builder's default.
     */
    public static final class_1299<CoalLumpEntity> COAL_LUMP = class_2378.method_10230(
            class_7923.field_41177, id("coal_lump"),
            class_1299.class_1300.<CoalLumpEntity>method_5903(CoalLumpEntity::new, class_1311.field_17715)
                    .method_17687(0.3f, 0.3f)
                    .method_27299(6)
                    .method_27300(10)
                    .method_5905("coal_lump"));

    /**
     * A hardness of -1 makes the block unbreakable by hand, and 3600000 resistance keeps
     * explosions from removing it; most of the fixed structure blocks below share this pair.
     */
    public static final class_2248 SECRET_HATCH = class_2378.method_10230(
            class_7923.field_41175, id("secret_hatch"), new SecretHatchBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_16022)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9626(class_2498.field_11548)
                    .method_42327()));

    /**
     * Same unbreakable strength as the hatch, plus method_22488, which the tree, door and decor
     * blocks also call.
     */
    public static final class_2248 GRINCH_SACK = class_2378.method_10230(
            class_7923.field_41175, id("grinch_sack"), new GrinchSackBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_15977)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9626(class_2498.field_11543)
                    .method_42327()
                    .method_22488()));

    public static final class_2248 SHAFT_MARKER = class_2378.method_10230(
            class_7923.field_41175, id("shaft_marker"), new ShaftMarkerBlock(class_4970.class_2251
                    .method_9637()
                    .method_9629(-1.0f, 3600000.0f)
                    .method_42327()));

    public static final class_2248 LAIR_DOOR = class_2378.method_10230(
            class_7923.field_41175, id("lair_door"), new LairDoorBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9626(class_2498.field_11547)
                    .method_42327()
                    .method_22488()));

    /**
     * Unlike the structure blocks, the telescope has an ordinary hardness of 1.5, so players can
     * break and carry it via TELESCOPE_ITEM.
     */
    public static final class_2248 TELESCOPE = class_2378.method_10230(
            class_7923.field_41175, id("telescope"), new TelescopeBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_15994)
                    .method_9632(1.5f)
                    .method_9626(class_2498.field_27204)
                    .method_22488()));

    /**
     * Emits a fixed light level of 12 regardless of block state.
     */
    public static final class_2248 GRINCH_TREE = class_2378.method_10230(
            class_7923.field_41175, id("grinch_tree"), new GrinchTreeBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_15995)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9626(class_2498.field_11547)
                    .method_42327()
                    .method_22488()
                    .method_9631(s -> 12)));

    /** The tree's invisible volume — never suffocates, blocks no view, spawns nothing; glows while LIT. */
    public static final class_2248 TREE_VOLUME = class_2378.method_10230(
            class_7923.field_41175, id("tree_volume"), new TreeVolumeBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_15995)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9626(class_2498.field_28702)
                    .method_42327()
                    .method_22488()
                    .method_26243((s, l, p) -> false)
                    .method_26245((s, l, p) -> false)
                    .method_26235((s, l, p, t) -> false)
                    .method_9631(s -> s.method_11654(TreeVolumeBlock.LIT) ? 13 : 0)));

    /**
     * Unbreakable like the tree it sits under; its block-entity type is PRESENT_ENTITY.
     */
    public static final class_2248 TREE_PRESENT = class_2378.method_10230(
            class_7923.field_41175, id("tree_present"), new TreePresentBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_16020)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9626(class_2498.field_11543)
                    .method_42327()
                    .method_22488()));

    /**
     * Breakable in 0.4 hardness, lit at 12, and placed through WHOVILLE_TREE_ITEM.
     */
    public static final class_2248 WHOVILLE_TREE = class_2378.method_10230(
            class_7923.field_41175, id("whoville_tree"), new WhovilleTreeBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_15995)
                    .method_9632(0.4f)
                    .method_9626(class_2498.field_28702)
                    .method_22488()
                    .method_9631(s -> 12)
                    .method_50012(class_3619.field_15971)));
    /**
     * Each block-entity type is bound to the one block passed to method_20528, so every block
     * above that it names must already be registered; method_11034 takes null for the data-fixer
     * type.
     */
    public static final class_2591<GrinchTreeBlockEntity> TREE_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("grinch_tree"),
            class_2591.class_2592.method_20528(GrinchTreeBlockEntity::new, GRINCH_TREE).method_11034(null));
    public static final class_2591<TreePresentBlockEntity> PRESENT_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("tree_present"),
            class_2591.class_2592.method_20528(TreePresentBlockEntity::new, TREE_PRESENT).method_11034(null));
    public static final class_2591<GrinchSackBlockEntity> SACK_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("grinch_sack"),
            class_2591.class_2592.method_20528(GrinchSackBlockEntity::new, GRINCH_SACK).method_11034(null));
    public static final class_2591<ShaftMarkerBlockEntity> MARKER_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("shaft_marker"),
            class_2591.class_2592.method_20528(ShaftMarkerBlockEntity::new, SHAFT_MARKER).method_11034(null));
    public static final class_2591<TelescopeBlockEntity> TELESCOPE_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("telescope"),
            class_2591.class_2592.method_20528(
                    TelescopeBlockEntity::new, TELESCOPE).method_11034(null));

    /**
     * The portal has no collision and a constant light of 0; its block-entity type follows
     * immediately.
     */
    public static final class_2248 WHOVILLE_PORTAL = class_2378.method_10230(
            class_7923.field_41175, id("whoville_portal"), new WhovillePortalBlock(class_4970.class_2251
                    .method_9637()
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9634()
                    .method_22488()
                    .method_42327()
                    .method_9631(s -> 0)));
    /**
     * Reuses the path "whoville_portal", which is legal because block and block-entity types live
     * in separate registries.
     */
    public static final class_2591<WhovillePortalBlockEntity> WHOVILLE_PORTAL_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("whoville_portal"),
            class_2591.class_2592.method_20528(WhovillePortalBlockEntity::new, WHOVILLE_PORTAL).method_11034(null));
    /**
     * Companion entity, 0.7 wide and 0.95 tall, in the same spawn group as REFORMED_GRINCH; its
     * attributes are registered in onInitialize.
     */
    public static final class_1299<MaxEntity> MAX = class_2378.method_10230(
            class_7923.field_41177, id("max"),
            class_1299.class_1300.method_5903(MaxEntity::new, class_1311.field_6294)
                    .method_17687(0.7f, 0.95f)
                    .method_19947()
                    .method_27299(10)
                    .method_5905("max"));

    /* ───── WHO DECOR — every Who-Ville prop is ONE block; which prop it is comes from its
     * Kind, kept in the blockstate. */
    public static final class_2248 WHO_DECOR = class_2378.method_10230(
            class_7923.field_41175, id("who_decor"), new WhoDecorBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_16022)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9626(class_2498.field_11547)
                    .method_42327()
                    .method_22488()
                    .method_9631(WhoDecorBlock::light)));
    /**
     * Block-entity type for the single decor block, so every Kind shares one type.
     */
    public static final class_2591<WhoDecorBlockEntity> WHO_DECOR_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("who_decor"),
            class_2591.class_2592.method_20528(WhoDecorBlockEntity::new, WHO_DECOR).method_11034(null));

    /**
     * One item stands for every decor Kind; which Kind gets placed is decided by the block-state
     * data the creative tab puts on each stack.
     */
    public static final class_1792 WHO_DECOR_ITEM = class_2378.method_10230(
            class_7923.field_41178, id("who_decor"), new class_1747(WHO_DECOR, new class_1792.class_1793()));

    /**
     * Name to block for each plain building block made by whoBlock; LinkedHashMap keeps insertion
     * order so the creative tab lists them as registered. It must be declared above the static
     * block, or whoBlock would put into a null map.
     */
    public static final Map<String, class_2248> WHO_BLOCKS = new LinkedHashMap<>();

    /**
     * Registers one plain block and its block item under the same id, then records the block in
     * WHO_BLOCKS; names must be unique because each becomes two registry ids.
     */
    private static void whoBlock(String name, class_3620 color, class_2498 sound, int light) {
        // The light lambda captures the int parameter, so each block glows at the fixed level it
        // was registered with, 11 for the window and 0 for the rest.
        class_2248 b = class_2378.method_10230(class_7923.field_41175, id(name), new class_2248(class_4970.class_2251
                .method_9637()
                .method_31710(color)
                .method_9629(1.2f, 6.0f)
                .method_9626(sound)
                .method_9631(s -> light)));
        // The item registry is separate from the block registry, so sharing id(name) does not
        // clash.
        class_2378.method_10230(class_7923.field_41178, id(name), new class_1747(b, new class_1792.class_1793()));
        // Stores the block, not the item; the creative tab later adds each by block, e.g.
        // who_plaster_pink.
        WHO_BLOCKS.put(name, b);
    }

    static {
        // Builds names like "who_plaster_" + "pink"; across the loops and single calls this static
        // block makes 21 blocks: 6 plaster, 3 trim, 4 shingles, 1 window, 2 beams, 2 cobble, 2
        // plaza and 1 brick.
        for (String c : new String[]{ "pink", "mint", "lilac", "butter", "sky", "peach" })
            whoBlock("who_plaster_" + c, class_3620.field_16030, class_2498.field_11544, 0);
        for (String c : new String[]{ "red", "teal", "gold" })
            whoBlock("who_trim_" + c, class_3620.field_15996, class_2498.field_11547, 0);
        for (String c : new String[]{ "teal", "red", "purple", "gold" })
            whoBlock("who_shingles_" + c, class_3620.field_16026, class_2498.field_11547, 0);
        // The only plain block here with a nonzero light, 11.
        whoBlock("who_window", class_3620.field_15994, class_2498.field_11537, 11);
        for (String c : new String[]{ "cream", "plum" })
            whoBlock("who_beam_" + c, class_3620.field_15996, class_2498.field_11547, 0);
        // Each suffix yields both a cobble and a plaza block, so "a" gives who_cobble_a and
        // who_plaza_a.
        for (String c : new String[]{ "a", "b" }) {
            whoBlock("who_cobble_" + c, class_3620.field_16023, class_2498.field_11544, 0);
            whoBlock("who_plaza_" + c, class_3620.field_16026, class_2498.field_11544, 0);
        }
        whoBlock("who_brick", class_3620.field_16020, class_2498.field_11544, 0);
    }

    /**
     * Stacks to 4; also serves as the creative tab's icon.
     */
    public static final class_1792 GRINCH_HEART = class_2378.method_10230(class_7923.field_41178,
            id("grinch_heart"), new GrinchHeartItem(new class_1792.class_1793().method_7889(4).method_7894(class_1814.field_8904)));

    /**
     * Food restoring 14 hunger with saturation modifier 1.0 and a certain chance (1.0) of effect
     * field_5924 at amplifier 0 for 200 ticks, 10 seconds at 20 ticks per second, matching the
     * "Regeneration I" tooltip line.
     */
    public static final class_1792 ROAST_BEAST = class_2378.method_10230(class_7923.field_41178, id("roast_beast"),
            new GrinchItems.Flavored(new class_1792.class_1793().method_7894(class_1814.field_8907)
                    .method_19265(new class_4174.class_4175()
                            .method_19238(14)
                            .method_19237(1.0f)
                            .method_19239(new class_1293(class_1294.field_5924, 200, 0), 1.0f)
                            .method_19242()),
                    "The Who feast's main course", "Regeneration I"));

    /** Max's whistle — right-click calls Max, or sends him home. */
    public static final class_1792 MAX_WHISTLE = class_2378.method_10230(class_7923.field_41178, id("max_whistle"),
            new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)) {
                // Acts only when the player is a server player, so the client-side call does
                // nothing but return the result.
                @Override
                public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
                    if (player instanceof class_3222 sp) {
                        // Hands the call to MaxCompanion, which decides between calling Max and
                        // sending him home.
                        MaxCompanion.whistle(sp);
                        // 30 ticks of cooldown is 1.5 seconds, keeping repeated clicks from
                        // toggling Max back and forth.
                        sp.method_7357().method_7906(this, 30);
                    }
                    // Returns success with the held stack untouched, since the whistle is never
                    // consumed; the boolean passed is whether the level is client-side.
                    return class_1271.method_29237(player.method_5998(hand), level.method_8608());
                }
                @Override
                public void method_7851(
                        class_1799 stack,
                        class_1792.class_9635 ctx,
                        List<class_2561> tip,
                        class_1836 flag) {
                    // Two tooltip lines are added in order: the flavour line in two styles, then
                    // the usage hint.
                    tip.add(class_2561
                            .method_43470("Max's own whistle. He comes when it blows")
                            .method_27695(class_124.field_1060, class_124.field_1056));
                    tip.add(class_2561.method_43470("Use it to call Max - or send him home").method_27692(class_124.field_1080));
                }
            });

    /**
     * Unbreakable like the structure blocks; it has no item registered in this class.
     */
    public static final class_2248 BURIED_BONE = class_2378.method_10230(class_7923.field_41175, id("buried_bone"),
            new class_2248(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_16022)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_22488()
                    .method_42327()
                    .method_9626(class_2498.field_11548)) {
                // Outline box 2 to 14 across and 0 to 5 up in sixteenths of a block, a 12 by 5 by
                // 12 mound in the centre of the space.
                private static final class_265 SHAPE = class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 5.0, 14.0);
                @Override
                protected class_265 method_9530(
                        class_2680 s,
                        class_1922 l,
                        class_2338 p,
                        class_3726 c) {
                    return SHAPE;
                }
            });

    /**
     * Breakable at 0.4 hardness, unlike the bone, and given MAX_BED_ITEM below.
     */
    public static final class_2248 MAX_BED = class_2378.method_10230(class_7923.field_41175, id("max_bed"),
            new class_2248(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_16020)
                    .method_9632(0.4f)
                    .method_22488()
                    .method_9626(class_2498.field_11543)) {
                // Slightly wider than the bone: 1 to 15 across gives a 14 by 5 by 14 box.
                private static final class_265 SHAPE = class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 5.0, 15.0);
                @Override
                protected class_265 method_9530(
                        class_2680 s,
                        class_1922 l,
                        class_2338 p,
                        class_3726 c) {
                    return SHAPE;
                }
            });
    /**
     * Placed through its item with rarity field_8903, shared with the whistle and hats.
     */
    public static final class_1792 MAX_BED_ITEM = class_2378.method_10230(class_7923.field_41178,
            id("max_bed"), new class_1747(MAX_BED, new class_1792.class_1793().method_7894(class_1814.field_8903)));

    /**
     * Ordinary breakable block; seating goes through CHAIR_SEAT below.
     */
    public static final class_2248 TELESCOPE_CHAIR = class_2378.method_10230(class_7923.field_41175, id("telescope_chair"),
            new TelescopeChairBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_15995)
                    .method_9632(1.5f)
                    .method_9626(class_2498.field_11547)
                    .method_22488()));
    public static final class_1792 TELESCOPE_CHAIR_ITEM = class_2378.method_10230(class_7923.field_41178,
            id("telescope_chair"), new class_1747(TELESCOPE_CHAIR, new class_1792.class_1793()));

    /**
     * A 0.01 cube, so the seat entity takes up almost no space under whoever rides it.
     */
    public static final class_1299<ChairSeatEntity> CHAIR_SEAT = class_2378.method_10230(
            class_7923.field_41177, id("chair_seat"),
            class_1299.class_1300.method_5903(ChairSeatEntity::new, class_1311.field_17715)
                    .method_17687(0.01f, 0.01f)
                    .method_5901()
                    .method_27299(8)
                    .method_5905("chair_seat"));

    /** The torn page of Pip's diary. */
    public static final class_2248 TORN_PAGE = class_2378.method_10230(class_7923.field_41175, id("torn_diary_page"),
            new TornPageBlock(class_4970.class_2251
                    .method_9637()
                    .method_31710(class_3620.field_16003)
                    .method_9629(-1.0f, 3600000.0f)
                    .method_9634()
                    .method_22488()
                    .method_42327()
                    .method_9626(class_2498.field_11543)));
    /**
     * Stacks to 4; the block TORN_PAGE is registered separately with no collision and unbreakable
     * strength.
     */
    public static final class_1792 TORN_PAGE_ITEM = class_2378.method_10230(
            class_7923.field_41178, id("torn_diary_page"),
            new GrinchItems.Flavored(
                    new class_1792.class_1793().method_7889(4).method_7894(class_1814.field_8907),
                    "A page torn out of Pip Who's diary",
                    "Pip will want this back"));
    /**
     * Single-stack flavoured item whose second tooltip line explains where to use it.
     */
    public static final class_1792 WHO_LIGHTS = class_2378.method_10230(
            class_7923.field_41178, id("who_lights"),
            new GrinchItems.Flavored(
                    new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907),
                    "A box of Who-lights, every colour there is",
                    "Use it on the lamps either side of the end of a street, round the square"));

    /** The KEY TO WHO-VILLE — right-click brings you back to Who-Ville, from anywhere. */
    public static final class_1792 WHO_KEY = class_2378.method_10230(class_7923.field_41178, id("key_to_whoville"),
            new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)) {
                @Override
                public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
                    // Only server players travel, through Festival.travel, which picks the
                    // destination.
                    if (player instanceof class_3222 sp) {
                        Festival.travel(sp);
                        // 100 ticks of cooldown, 5 seconds, stops rapid repeated trips.
                        sp.method_7357().method_7906(this, 100);
                    }
                    // Like the whistle, returns the held stack unchanged, so the key is never used
                    // up.
                    return class_1271.method_29237(player.method_5998(hand), level.method_8608());
                }
                @Override
                public void method_7851(
                        class_1799 stack,
                        class_1792.class_9635 ctx,
                        List<class_2561> tip,
                        class_1836 flag) {
                    tip.add(class_2561
                            .method_43470("Presented by Mayor Augustus Who, with thanks")
                            .method_27695(class_124.field_1065, class_124.field_1056));
                    tip.add(class_2561
                            .method_43470("Use it to go back to Who-Ville, from anywhere")
                            .method_27692(class_124.field_1080));
                }
            });

    /* ───── WHO-VILLE FOOD ───── */
    public static final class_1792 WHO_PUDDING = class_2378.method_10230(
            class_7923.field_41178, id("who_pudding"),
            new GrinchItems.Flavored(
                    new class_1792.class_1793().method_19265(new class_4174.class_4175()
                            .method_19238(6)
                            .method_19237(0.8f)
                            .method_19239(new class_1293(class_1294.field_5904, 600, 0), 1.0f)
                            .method_19242()),
                    "Figgy, with a sprig of holly",
                    "Speed I"));
    /**
     * Restores 5 hunger at saturation 0.6 with no effect, so null is passed where the other foods
     * give an effect line.
     */
    public static final class_1792 WHO_HASH = class_2378.method_10230(
            class_7923.field_41178, id("who_hash"),
            new GrinchItems.Flavored(
                    new class_1792.class_1793().method_19265(
                            new class_4174.class_4175().method_19238(5).method_19237(0.6f).method_19241().method_19242()),
                    "Steaming hot, a little crunchy",
                    null));

    /* ───── CHRISTMAS WEAR & TOOLS ───── */
    public static final class_1792 GRINCH_SANTA_HAT = class_2378.method_10230(
            class_7923.field_41178, id("grinch_santa_hat"),
            new GrinchItems.Hat(
                    new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903),
                    "The very hat he wore that night"));
    /**
     * Same stack size and rarity as the Santa hat, built through the same Hat class with its own
     * tooltip text.
     */
    public static final class_1792 MAX_ANTLERS = class_2378.method_10230(
            class_7923.field_41178, id("max_antlers"),
            new GrinchItems.Hat(
                    new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903),
                    "Tied on with red thread, just like Max's"));

    /**
     * Holds 400 uses of durability, and its attribute modifiers come from class_1829.method_57394
     * with material field_8923 and the values 2 and -2.6.
     */
    public static final class_1792 GRINCH_GRABBER = class_2378.method_10230(
            class_7923.field_41178, id("grinch_grabber"),
            new GrinchItems.Grabber(
                    new class_1792.class_1793().method_7889(1).method_7895(400).method_7894(class_1814.field_8904)
                            .method_57348(class_1829.method_57394(class_1834.field_8923, 2, -2.6f))));

    /**
     * Stacks to 16; the tooltip's second line names who it should be returned to.
     */
    public static final class_1792 STOLEN_PRESENT = class_2378.method_10230(
            class_7923.field_41178, id("stolen_present"),
            new GrinchItems.Flavored(
                    new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907),
                    "Somebody's Christmas, pinched by a Grinchling",
                    "Take it back to Old Tobias"));

    /**
     * Attribute modifiers come from class_1810.method_57346 with the same material as the grabber,
     * but with 1.0 and -2.8.
     */
    public static final class_1792 CLIMBING_PICK = class_2378.method_10230(
            class_7923.field_41178, id("climbing_pick"),
            new GrinchItems.ClimbingPick(
                    new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)
                            .method_57348(class_1810.method_57346(class_1834.field_8923, 1.0f, -2.8f))));

    /**
     * Stacks to 16 with rarity field_8907, the same as the stolen present.
     */
    public static final class_1792 SACK_OF_GOODIES = class_2378.method_10230(
            class_7923.field_41178, id("sack_of_goodies"),
            new GrinchItems.GoodiesSack(
                    new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)));

    /* ───── DECOR BLOCK ITEMS + spawn eggs ───── */
    public static final class_1792 WHOVILLE_TREE_ITEM = class_2378.method_10230(class_7923.field_41178, id("whoville_tree"),
            new class_1765(WHOVILLE_TREE, new class_1792.class_1793()));

    /**
     * Both eggs share the first colour and differ only in the second, and each must name an entity
     * type declared above it.
     */
    public static final class_1792 GRINCH_EGG = class_2378.method_10230(class_7923.field_41178, id("grinch_spawn_egg"),
            new class_1826(GRINCH, 0x4E8A26, 0xC4141C, new class_1792.class_1793()));
    /**
     * Spawns GRINCHLING; its attributes must be registered in onInitialize before any spawned mob
     * can exist.
     */
    public static final class_1792 GRINCHLING_EGG = class_2378.method_10230(
            class_7923.field_41178, id("grinchling_spawn_egg"),
            new class_1826(GRINCHLING, 0x4E8A26, 0x2A2A2A, new class_1792.class_1793()));

    /**
     * Block items for four of the unbreakable or structure blocks; players can place them, and
     * only the telescope among them can be broken normally.
     */
    public static final class_1792 HATCH_ITEM = class_2378.method_10230(
            class_7923.field_41178,
            id("secret_hatch"),
            new class_1747(SECRET_HATCH, new class_1792.class_1793()));
    public static final class_1792 LAIR_DOOR_ITEM = class_2378.method_10230(
            class_7923.field_41178,
            id("lair_door"),
            new class_1747(LAIR_DOOR, new class_1792.class_1793()));
    public static final class_1792 TELESCOPE_ITEM = class_2378.method_10230(
            class_7923.field_41178,
            id("telescope"),
            new class_1747(TELESCOPE, new class_1792.class_1793()));
    public static final class_1792 SACK_ITEM = class_2378.method_10230(
            class_7923.field_41178,
            id("grinch_sack"),
            new class_1747(GRINCH_SACK, new class_1792.class_1793()));

    /* ───── cinematic custom sounds ─── */
    private static class_3414 sound(String name) {
        // Registers a sound event whose registry id and sound id are the same namespaced name, so
        // each call yields one entry such as hangoutgrinch:cinematic_wind.
        return class_2378.method_10230(
                class_7923.field_41172,
                id(name),
                class_3414.method_47908(id(name)));
    }

    /**
     * Five cinematic sounds registered at class load, before any caller can play them.
     */
    public static final class_3414 CINE_WIND = sound("cinematic_wind");
    public static final class_3414 CINE_CHIMES = sound("cinematic_chimes");
    public static final class_3414 CINE_WHOOSH = sound("cinematic_whoosh");
    public static final class_3414 CINE_SLEIGHBELLS = sound("cinematic_sleighbells");
    public static final class_3414 CINE_BELLS = sound("cinematic_bells");

    /**
     * Up and down whistle pair.
     */
    public static final class_3414 WHISTLE_UP = sound("cartoon_whistle_up");
    public static final class_3414 WHISTLE_DOWN = sound("cartoon_whistle_down");

    /**
     * Three stomp variants named left, centre and right.
     */
    public static final class_3414 STOMP_LEFT = sound("giant_stomp_left");
    public static final class_3414 STOMP_CENTER = sound("giant_stomp_center");
    public static final class_3414 STOMP_RIGHT = sound("giant_stomp_right");

    /**
     * Fabric calls this once the static fields above are set, so every registered object already
     * exists when the setup calls below run.
     */
    @Override
    public void onInitialize() {
        // Subsystem setup runs before attribute and event registration; KrampusContent,
        // SackContent, GrinchScarf and WhoBell are later read again by the creative tab lambda.
        KrampusContent.init();
        Krampusnacht.init();
        GrinchScarf.register();
        WhoBell.init();
        NaughtyBosses.register();
        SackContent.init();
        // Default attributes are registered for GRINCH, GRINCHLING, REFORMED_GRINCH and MAX;
        // COAL_LUMP and CHAIR_SEAT get none in this method.
        FabricDefaultAttributeRegistry.register(GRINCH, GrinchEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(GRINCHLING, GrinchlingEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(REFORMED_GRINCH,
                ReformedGrinchEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(MAX, MaxEntity.createAttributes());
        // Each register() call hooks one feature into the game; Reformation and TelescopeStory are
        // consulted again by the damage hook below.
        GrinchProgress.register();
        GrinchBase.register();
        TelescopeStory.register();
        Whoville.register();
        KrampusRealm.register();
        KrampusLair.register();
        Homecomings.register();
        Festival.register();
        PipDiary.register();
        MaxCompanion.register();
        WhistlingPass.register();
        InsideSack.register();
        GlobeEdge.register();
        Grunwald.register();
        GrinchNet.register();
        // Runs Reformation.tickAll at the end of every world's tick, once per loaded world each
        // server tick.
        ServerTickEvents.END_WORLD_TICK.register(Reformation::tickAll);
        // Returning false cancels the damage; only server players protected by Reformation or
        // TelescopeStory are spared, and every other entity, or an unprotected player, takes
        // damage as usual.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            return !(entity instanceof class_3222 sp
                    && (Reformation.isProtected(sp) || TelescopeStory.isProtected(sp)));
        });
        // Adds GrinchCommand's commands to the dispatcher each time commands are registered,
        // ignoring the context and environment arguments.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, ctx, env) -> GrinchCommand.register(dispatcher));

        // Registers the mod's creative tab under hangoutgrinch:grinch with GRINCH_HEART as its
        // icon; the entries lambda fills it in the order written.
        class_2378.method_10230(
                class_7923.field_44687,
                id("grinch"),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43470("Hangout Grinch"))
                        .method_47320(() -> new class_1799(GRINCH_HEART))
                        .method_47317(
                                (params, out) -> {
                                    // Hand-listed items come first, then one decor stack per Kind,
                                    // then the plain Who blocks, then the stacks each subsystem
                                    // adds.
                                    out.method_45421(GRINCH_HEART);
                                    out.method_45421(TELESCOPE_CHAIR_ITEM);
                                    out.method_45421(GRINCH_EGG);
                                    out.method_45421(GRINCHLING_EGG);
                                    out.method_45421(HATCH_ITEM);
                                    out.method_45421(SACK_ITEM);
                                    out.method_45421(LAIR_DOOR_ITEM);
                                    out.method_45421(TELESCOPE_ITEM);
                                    out.method_45421(ROAST_BEAST);
                                    out.method_45421(WHO_PUDDING);
                                    out.method_45421(WHO_LIGHTS);
                                    out.method_45421(WHO_KEY);
                                    out.method_45421(TORN_PAGE_ITEM);
                                    out.method_45421(MAX_WHISTLE);
                                    out.method_45421(MAX_BED_ITEM);
                                    out.method_45421(WHO_HASH);
                                    out.method_45421(GRINCH_SANTA_HAT);
                                    out.method_45421(MAX_ANTLERS);
                                    out.method_45421(GrinchScarf.SCARF);
                                    out.method_45421(WhoBell.ITEM);
                                    out.method_45421(GRINCH_GRABBER);
                                    out.method_45421(SACK_OF_GOODIES);
                                    out.method_45421(STOLEN_PRESENT);
                                    out.method_45421(CLIMBING_PICK);
                                    out.method_45421(WHOVILLE_TREE_ITEM);
                                    // Adds one stack per Kind in enum order, so a new Kind shows
                                    // up here without further edits.
                                    for (WhoDecorBlock.Kind k : WhoDecorBlock.Kind.values()) {
                                        class_1799 st = new class_1799(WHO_DECOR_ITEM);
                                        // Putting the Kind into the stack's block-state data means
                                        // placing this stack sets that Kind on the decor block.
                                        st.method_57379(
                                                class_9334.field_49623,
                                                class_9275.field_49284
                                                        .method_57420(WhoDecorBlock.KIND, k));
                                        // Names each stack with WhoDecor.title(k), so the
                                        // otherwise identical decor items can be told apart.
                                        st.method_57379(
                                                class_9334.field_50239,
                                                class_2561.method_43470(WhoDecor.title(k)));
                                        out.method_45420(st);
                                    }
                                    // Adds the 21 plain blocks in the order the static block
                                    // registered them.
                                    WHO_BLOCKS.values().forEach(out::method_45421);
                                    // Each subsystem appends its own entries last, in this order:
                                    // Krampus, naughty bosses, sack, then globe edge.
                                    KrampusContent.creativeTab(out);
                                    NaughtyBosses.creativeTab(out);
                                    SackContent.creativeTab(out);
                                    GlobeEdge.creativeTab(out);
                                })
                        .method_47324());
    }
}
