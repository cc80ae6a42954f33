/*
 * Registers this mod's content as static field initializers that run in textual order when the
 * class loads: sound events, entity types, blocks with their items, block-entity types, a
 * structure type and a structure piece type. Small helpers such as block, decor, spiritDecor and
 * shingleRoofs each register a block and its item under one id and append the block to a shared
 * list. The creative tab built in onInitialize reads those lists, so a block made through a helper
 * shows up there without further edits. onInitialize runs after every field is set and wires
 * default attributes, subsystem register calls, command callbacks, server start and tick hooks,
 * and the tab. Because field order matters, each list must be declared above the first helper call
 * that appends to it, and each block must be declared above any block-entity type or spawn egg
 * that reads its field.
 */
package dev.hangout.santa;

import dev.hangout.santa.advent.Advent;
import dev.hangout.santa.advent.OrnamentContent;
import dev.hangout.santa.advent.Ornaments;
import dev.hangout.santa.archive.ArchiveContent;
import dev.hangout.santa.archive.NiceArchive;
import dev.hangout.santa.aurora.AuroraBlocks;
import dev.hangout.santa.aurora.AuroraRoad;
import dev.hangout.santa.crew.AchievementBoard;
import dev.hangout.santa.crew.CrewCabin;
import dev.hangout.santa.crew.HoloTable;
import dev.hangout.santa.decor.SpiritDecorBlock;
import dev.hangout.santa.decor.SpiritDecorBlockEntity;
import dev.hangout.santa.ember.EmberBells;
import dev.hangout.santa.ember.EmberContent;
import dev.hangout.santa.factory.FactoryContent;
import dev.hangout.santa.factory.ToyFactory;
import dev.hangout.santa.finale.ChristmasEve;
import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.finale.Gloam;
import dev.hangout.santa.finale.GloamBolt;
import dev.hangout.santa.finale.Reach;
import dev.hangout.santa.finale.ReachBlocks;
import dev.hangout.santa.finale.ShadowCopy;
import dev.hangout.santa.ginger.GingerContent;
import dev.hangout.santa.ginger.GingerbreadHollow;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.helpers.HelperSpots;
import dev.hangout.santa.helpers.HelperTalk;
import dev.hangout.santa.helpers.PlushBlock;
import dev.hangout.santa.helpers.TobiasLantern;
import dev.hangout.santa.letters.LettersContent;
import dev.hangout.santa.letters.LostLetters;
import dev.hangout.santa.naughty.NaughtyContent;
import dev.hangout.santa.naughty.NaughtyList;
import dev.hangout.santa.northpole.BowBlock;
import dev.hangout.santa.northpole.ChairBlock;
import dev.hangout.santa.northpole.ConveyorBlock;
import dev.hangout.santa.northpole.DenCompassItem;
import dev.hangout.santa.northpole.DenRegistry;
import dev.hangout.santa.northpole.DenStructure;
import dev.hangout.santa.northpole.GiftBlock;
import dev.hangout.santa.northpole.GrandDoor;
import dev.hangout.santa.northpole.GumdropBlock;
import dev.hangout.santa.northpole.MagicSnowGlobeItem;
import dev.hangout.santa.northpole.MrsClausAltarBlock;
import dev.hangout.santa.northpole.MrsClausAltarBlockEntity;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.northpole.NorthPolePortalBlock;
import dev.hangout.santa.northpole.NorthPoleRefits;
import dev.hangout.santa.northpole.PortalFrameBlock;
import dev.hangout.santa.northpole.PropBlock;
import dev.hangout.santa.northpole.PropsList;
import dev.hangout.santa.northpole.RidgeBlock;
import dev.hangout.santa.northpole.SeatEntity;
import dev.hangout.santa.northpole.SecretDoorBlock;
import dev.hangout.santa.northpole.SiteBuilder;
import dev.hangout.santa.northpole.SnowGlobeItem;
import dev.hangout.santa.northpole.WallPropBlock;
import dev.hangout.santa.season.Cosmetics;
import dev.hangout.santa.season.JackFrost;
import dev.hangout.santa.season.LostCaroler;
import dev.hangout.santa.season.Season;
import dev.hangout.santa.season.SeasonContent;
import dev.hangout.santa.season.TrophyGlobes;
import dev.hangout.santa.spirit.ArrivalTour;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.CineStream;
import dev.hangout.santa.spirit.HeartChange;
import dev.hangout.santa.spirit.Homecoming;
import dev.hangout.santa.spirit.HostEntity;
import dev.hangout.santa.spirit.Hosts;
import dev.hangout.santa.spirit.Prologue;
import dev.hangout.santa.spirit.SantaMemory;
import dev.hangout.santa.spirit.Spirit;
import dev.hangout.santa.spirit.SpiritCommand;
import dev.hangout.santa.spirit.SpiritNet;
import dev.hangout.santa.story.ChristmasStory;
import dev.hangout.santa.story.StarShards;
import dev.hangout.santa.yule.YuleContent;
import dev.hangout.santa.yule.YuleFjord;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_1829;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2389;
import net.minecraft.class_2397;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2498;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3773;
import net.minecraft.class_4970;
import net.minecraft.class_7151;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8177;
import net.minecraft.class_9169;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HangoutSanta implements ModInitializer {
    /**
     * The logger name is the same string as MOD_ID.
     */
    public static final Logger LOG = LoggerFactory.getLogger("hangoutsanta");
    /**
     * Namespace for every id built by id(); every entry in this class gets its key from id(),
     * either directly or through the block id reused in the static block below ACHIEVEMENT_BOARD,
     * so changing this string renames all of them.
     */
    public static final String MOD_ID = "hangoutsanta";

    // ---- sounds ----
    public static final class_3414 LAUGH = sound("santa.laugh");
    /**
     * Each sound field registers one event whose id and event key are both id(name), so
     * "santa.laugh_big" becomes path santa.laugh_big under the hangoutsanta namespace.
     */
    public static final class_3414 LAUGH_BIG = sound("santa.laugh_big");
    public static final class_3414 THROW = sound("santa.throw");
    public static final class_3414 GUST = sound("santa.gust");
    public static final class_3414 DEATH = sound("santa.death");
    public static final class_3414 SLEIGH_BELLS = sound("santa.sleigh_bells");
    /**
     * Uses the workshop. prefix rather than santa., so its id path is workshop.music.
     */
    public static final class_3414 WORKSHOP_MUSIC = sound("workshop.music");
    // Cinematic cue set.
    public static final class_3414 CINE_WIND = sound("cine.wind");
    public static final class_3414 CINE_CHIMES = sound("cine.chimes");
    public static final class_3414 CINE_WHOOSH = sound("cine.whoosh");
    public static final class_3414 CINE_SLEIGHBELLS = sound("cine.sleighbells");
    public static final class_3414 CINE_BELLS = sound("cine.bells");
    /**
     * Registered through the same sound() path as the cues above; its id path is plain silence
     * with no prefix.
     */
    public static final class_3414 SILENCE = sound("silence");

    // ---- entities ----
    public static final class_1299<SantaEntity> SANTA = class_2378.method_10230(
            class_7923.field_41177, id("santa"),
            class_1299.class_1300.method_5903(SantaEntity::new, class_1311.field_6302)
                    .method_17687(0.85f, 2.7f)
                    .method_19947().method_27299(10).method_5905("santa"));

    /**
     * PRESENT_ENTITY, COOKIE_ENTITY and GLOAM_BOLT pass an explicit type argument to the factory
     * call; none of the three gets a default-attribute entry in onInitialize.
     */
    public static final class_1299<PresentEntity> PRESENT_ENTITY = class_2378.method_10230(
            class_7923.field_41177, id("present"),
            class_1299.class_1300.<PresentEntity>method_5903(PresentEntity::new, class_1311.field_17715)
                    .method_17687(0.4f, 0.4f).method_27299(6).method_27300(10).method_5905("present"));

    /**
     * The path sleigh also names SLEIGH_ITEM, but in the item registry, so the two entries do not
     * clash; the same reuse across registries happens for present, workshop_present,
     * mrs_claus_altar and den.
     */
    public static final class_1299<SleighEntity> SLEIGH = class_2378.method_10230(
            class_7923.field_41177, id("sleigh"),
            class_1299.class_1300.method_5903(SleighEntity::new, class_1311.field_17715)
                    .method_17687(2.0f, 1.6f)
                    .method_19947().method_27299(10).method_5905("sleigh"));

    /**
     * ELF, WORKER_ELF and SHOP_ELF pass the same pair 0.5 and 1.25 to the builder, and
     * onInitialize gives all three ElfEntity.createAttributes(), so editing that method changes
     * all three types.
     */
    public static final class_1299<ElfEntity> ELF = class_2378.method_10230(
            class_7923.field_41177, id("elf"),
            class_1299.class_1300.method_5903(ElfEntity::new, class_1311.field_6294)
                    .method_17687(0.5f, 1.25f).method_27299(8).method_5905("elf"));

    /**
     * The only entity type here built with Fabric's mob builder; its extra step attaches
     * ReindeerEntity::canSpawn as the spawn predicate together with the placement and heightmap
     * arguments.
     */
    public static final class_1299<ReindeerEntity> REINDEER = class_2378.method_10230(
            class_7923.field_41177, id("reindeer"),
            FabricEntityType.Builder.createMob(ReindeerEntity::new, class_1311.field_6294,
                    b -> b.spawnRestriction(class_9169.field_48745,
                            class_2902.class_2903.field_13203, ReindeerEntity::canSpawn))
                    .method_17687(0.9f, 1.7f).method_27299(10).method_5905("reindeer"));
    // Prop blocks, one per PropsList entry.
    public static final List<class_2248> PROPS = new ArrayList<>();
    static {
        // One block and one item per PropsList.ALL entry, added in list order; the loop runs here,
        // between REINDEER and WORKER_ELF, because static blocks run in textual order with the
        // field initializers.
        for (PropsList.Spec spec : PropsList.ALL) {
            // A fresh settings object is built on each pass because the per-state lambda captures
            // this pass's spec; it ignores the state and returns spec.light() for every state.
            class_4970.class_2251 props = class_4970.class_2251.method_9637()
                    .method_9632(1.0f).method_22488()
                    .method_9626(class_2498.field_11547)
                    .method_9631(st -> spec.light());
            // Only the entry named conveyor_belt becomes a ConveyorBlock; every other spec becomes
            // a PropBlock, and both receive the same settings and spec.
            class_2248 b = class_2378.method_10230(class_7923.field_41175, id(spec.name()),
                    spec.name().equals("conveyor_belt") ? new ConveyorBlock(props, spec)
                            : new PropBlock(props, spec));
            // The item wraps the block just created and takes the same id, so each prop's block
            // and item share a name.
            class_2378.method_10230(class_7923.field_41178, id(spec.name()),
                    new class_1747(b, new class_1792.class_1793()));
            // PROPS keeps PropsList.ALL order, and the creative tab lists these blocks first in
            // that order.
            PROPS.add(b);
        }
    }

    /**
     * Declared after the prop loop; it takes ElfEntity attributes in onInitialize although its
     * factory is WorkerElfEntity::new.
     */
    public static final class_1299<WorkerElfEntity> WORKER_ELF = class_2378.method_10230(
            class_7923.field_41177, id("worker_elf"),
            class_1299.class_1300.method_5903(WorkerElfEntity::new, class_1311.field_6294)
                    .method_17687(0.5f, 1.25f).method_27299(8)
                    .method_5905("worker_elf"));

    /**
     * Built with the same numbers as ELF; onInitialize also gives it ElfEntity.createAttributes().
     */
    public static final class_1299<ShopElfEntity> SHOP_ELF =
            class_2378.method_10230(class_7923.field_41177, id("shop_elf"),
                    class_1299.class_1300.method_5903(ShopElfEntity::new, class_1311.field_6294)
                            .method_17687(0.5f, 1.25f).method_27299(8).method_5905("shop_elf"));

    /**
     * MRS_CLAUS_SPAWN_EGG further down reads this field, so this declaration must stay above the
     * egg; KIND_MRS_CLAUS is built with the same 0.8 and 2.3 pair.
     */
    public static final class_1299<MrsClausEntity> MRS_CLAUS = class_2378.method_10230(
            class_7923.field_41177, id("mrs_claus"),
            class_1299.class_1300.method_5903(MrsClausEntity::new, class_1311.field_6302)
                    .method_17687(0.8f, 2.3f).method_19947().method_27299(10).method_5905("mrs_claus"));

    public static final class_1299<CookieEntity> COOKIE_ENTITY = class_2378.method_10230(
            class_7923.field_41177, id("cookie"),
            class_1299.class_1300.<CookieEntity>method_5903(CookieEntity::new, class_1311.field_17715)
                    .method_17687(0.3f, 0.3f).method_27299(6).method_27300(10)
                    .method_5905("cookie"));

    /**
     * Default attributes come from Gloam.createAttributes() in onInitialize; SHADOW_COPY gets its
     * own from ShadowCopy.createAttributes().
     */
    public static final class_1299<Gloam> GLOAM = class_2378.method_10230(
            class_7923.field_41177, id("gloam"),
            class_1299.class_1300.method_5903(Gloam::new, class_1311.field_6302)
                    .method_17687(3.2f, 3.2f).method_19947().method_27299(12).method_5905("gloam"));

    public static final class_1299<ShadowCopy> SHADOW_COPY = class_2378.method_10230(
            class_7923.field_41177, id("shadow_copy"),
            class_1299.class_1300.method_5903(ShadowCopy::new, class_1311.field_6302)
                    .method_17687(0.7f, 2.1f).method_19947().method_27299(10).method_5905("shadow_copy"));

    /**
     * Unlike PRESENT_ENTITY and COOKIE_ENTITY, which pass 10 to the second numeric builder call,
     * this type passes 2.
     */
    public static final class_1299<GloamBolt> GLOAM_BOLT = class_2378.method_10230(
            class_7923.field_41177, id("gloam_bolt"),
            class_1299.class_1300.<GloamBolt>method_5903(GloamBolt::new, class_1311.field_17715)
                    .method_17687(0.6f, 0.6f).method_27299(8).method_27300(2)
                    .method_5905("gloam_bolt"));

    /**
     * TobiasLantern is used both as this item's class and as a subsystem whose static register()
     * is called in onInitialize.
     */
    public static final class_1792 TOBIAS_LANTERN = class_2378.method_10230(class_7923.field_41178, id("tobias_lantern"),
            new TobiasLantern(new class_1792.class_1793().method_7889(1)
                    .method_7894(class_1814.field_8903)));

    /**
     * Registered directly rather than through block(), so it is in no list; its item
     * GRINCHLING_PLUSH_ITEM is added to the tab by hand.
     */
    public static final class_2248 GRINCHLING_PLUSH = class_2378.method_10230(class_7923.field_41175, id("grinchling_plush"),
            new PlushBlock(class_4970.class_2251.method_9637().method_22488()
                    .method_9632(0.3f).method_9626(class_2498.field_11543).method_50012(class_3619.field_15971)));
    public static final class_1792 GRINCHLING_PLUSH_ITEM = class_2378.method_10230(class_7923.field_41178, id("grinchling_plush"),
            new class_1747(GRINCHLING_PLUSH, new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)));
    /**
     * An anonymous item subclass defined inline, so its behavior lives in the two overrides below
     * rather than in a named class.
     */
    public static final class_1792 STARLIGHT_CHARM = class_2378.method_10230(class_7923.field_41178, id("starlight_charm"),
            new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359()) {
                // Returns true for every stack, whatever its contents.
                @Override public boolean method_7886(class_1799 s) { return true; }
                // Appends two fixed lines after whatever the list already holds, each styled with
                // its own formatting, and does not depend on the stack or context arguments.
                @Override public void method_7851(class_1799 s, class_1792.class_9635 c,
                                                  List<class_2561> tip, class_1836 t) {
                    tip.add(class_2561.method_43470("A spark of the Christmas Star, from Santa, with thanks.")
                            .method_27695(class_124.field_1080, class_124.field_1056));
                    tip.add(class_2561.method_43470("Keep it with you: its light follows you.")
                            .method_27692(class_124.field_1065));
                }
            });
    /**
     * Default attributes come from HelperEntity.createAttributes() in onInitialize.
     */
    public static final class_1299<HelperEntity> HELPER = class_2378.method_10230(
            class_7923.field_41177, id("helper"),
            class_1299.class_1300.method_5903(HelperEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.8f).method_19947().method_27299(10).method_5905("helper"));

    // Spirit ceremony hosts (see Hosts).
    public static final class_1299<Hosts.JollySanta> JOLLY_SANTA = class_2378.method_10230(
            class_7923.field_41177, id("jolly_santa"),
            class_1299.class_1300.method_5903(Hosts.JollySanta::new, class_1311.field_6294)
                    .method_17687(0.85f, 2.7f).method_19947().method_27299(10).method_5905("jolly_santa"));
    /**
     * JOLLY_SANTA and KIND_MRS_CLAUS both take HostEntity.createAttributes() in onInitialize, and
     * each is built with the same size pair as SANTA or MRS_CLAUS respectively.
     */
    public static final class_1299<Hosts.KindMrsClaus> KIND_MRS_CLAUS = class_2378.method_10230(
            class_7923.field_41177, id("kind_mrs_claus"),
            class_1299.class_1300.method_5903(Hosts.KindMrsClaus::new, class_1311.field_6294)
                    .method_17687(0.8f, 2.3f).method_19947().method_27299(10).method_5905("kind_mrs_claus"));

    /**
     * The same tool material is passed to the constructor and to the static helper on the item
     * class, with 4 and -2.6 here, against 2 and -2.2 for CANDY_CANE.
     */
    public static final class_1792 ROLLING_PIN = class_2378.method_10230(class_7923.field_41178, id("rolling_pin"),
            new class_1829(class_1834.field_8930, new class_1792.class_1793().method_7894(class_1814.field_8904)
                    .method_57348(class_1829.method_57394(class_1834.field_8930, 4, -2.6f))));
    /**
     * Uses the strength pair -1 and 3600000 shared by the other fixed blocks in this class, and
     * its per-state lambda gives 10 for every state.
     */
    public static final class_2248 MRS_CLAUS_ALTAR = class_2378.method_10230(class_7923.field_41175, id("mrs_claus_altar"),
            new MrsClausAltarBlock(class_4970.class_2251.method_9637().method_9629(-1f, 3600000f)
                    .method_9626(class_2498.field_11533).method_22488().method_9631(st -> 10)));
    /**
     * Reads MRS_CLAUS_ALTAR, so it must follow that field; this block-entity type is built for
     * that one block only.
     */
    public static final class_2591<MrsClausAltarBlockEntity> MRS_CLAUS_ALTAR_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("mrs_claus_altar"),
            class_2591.class_2592.method_20528(MrsClausAltarBlockEntity::new, MRS_CLAUS_ALTAR).method_11034(null));
    /** Trophy board (see AchievementBoard). */
    public static final class_2248 ACHIEVEMENT_BOARD = class_2378.method_10230(class_7923.field_41175, id("achievement_board"),
            new AchievementBoard.BoardBlock(class_4970.class_2251.method_9637().method_9629(-1f, 3600000f)
                    .method_9626(class_2498.field_11547).method_22488().method_9634().method_42327()));
    /**
     * Built for ACHIEVEMENT_BOARD alone; HOLO_TABLE_ENTITY below follows the same pattern for
     * HOLO_TABLE.
     */
    public static final class_2591<AchievementBoard.Entity> ACHIEVEMENT_BOARD_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("achievement_board"),
            class_2591.class_2592.method_20528(AchievementBoard.Entity::new, ACHIEVEMENT_BOARD).method_11034(null));
    public static final class_2248 HOLO_TABLE = class_2378.method_10230(class_7923.field_41175, id("holo_table"),
            new HoloTable.TableBlock(class_4970.class_2251.method_9637().method_9629(-1f, 3600000f)
                    .method_9626(class_2498.field_11533).method_22488().method_42327().method_9631(st -> 11)));
    public static final class_2591<HoloTable.Entity> HOLO_TABLE_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("holo_table"),
            class_2591.class_2592.method_20528(HoloTable.Entity::new, HOLO_TABLE).method_11034(null));
    /**
     * Has no block-entity type of its own in this class; its item comes from the static block that
     * follows.
     */
    public static final class_2248 REALM_SELECTOR = class_2378.method_10230(class_7923.field_41175, id("realm_selector"),
            new HoloTable.SelectorBlock(class_4970.class_2251.method_9637().method_9629(-1f, 3600000f)
                    .method_9626(class_2498.field_11533).method_22488().method_42327().method_9631(st -> 6)));
    static {
        // These three blocks were registered directly, so their items are added here, each under
        // the id its block was registered with, so block and item share a name.
        for (class_2248 b : new class_2248[] { ACHIEVEMENT_BOARD, HOLO_TABLE, REALM_SELECTOR })
            class_2378.method_10230(class_7923.field_41178, class_7923.field_41175.method_10221(b),
                    new class_1747(b, new class_1792.class_1793()));
    }
    /**
     * Reads MRS_CLAUS, declared above; the two hex numbers are passed unchanged to the spawn-egg
     * constructor.
     */
    public static final class_1792 MRS_CLAUS_SPAWN_EGG = class_2378.method_10230(class_7923.field_41178,
            id("mrs_claus_spawn_egg"),
            new class_1826(MRS_CLAUS, 0xA8142A, 0xF2E6C8, new class_1792.class_1793()));
    /**
     * A SecretDoorBlock with a null first extra argument, unlike MRS_CLAUS_DOOR below, which
     * passes a key string and a message.
     */
    public static final class_2248 SECRET_BOOKSHELF = class_2378.method_10230(class_7923.field_41175, id("secret_bookshelf"),
            new SecretDoorBlock(class_4970.class_2251.method_9637()
                    .method_9629(-1f, 3600000f).method_9626(class_2498.field_11547)
                    .method_42327(), null, ""));
    // The den's front door.
    public static final class_2248 GRAND_DOOR = class_2378.method_10230(class_7923.field_41175, id("grand_door"),
            new GrandDoor.DoorBlock(class_4970.class_2251.method_9637()
                    .method_9629(-1f, 3600000f).method_9626(class_2498.field_11547)
                    .method_42327().method_22488().method_26245((s, l, p) -> false)
                    .method_26243((s, l, p) -> false).method_26236((s, l, p) -> false)));
    /**
     * Bound only to GRAND_DOOR, so it must be declared after it; GRAND_DOOR's three
     * state-and-position predicates each return false for every input.
     */
    public static final class_2591<GrandDoor.Entity> GRAND_DOOR_ENTITY =
            class_2378.method_10230(class_7923.field_41181, id("grand_door"),
                    class_2591.class_2592.method_20528(GrandDoor.Entity::new,
                            GRAND_DOOR).method_11034(null));
    /**
     * Same class as SECRET_BOOKSHELF, but passes np_santa_done and a player-facing message, and
     * its per-state lambda gives 4.
     */
    public static final class_2248 MRS_CLAUS_DOOR = class_2378.method_10230(class_7923.field_41175, id("mrs_claus_door"),
            new SecretDoorBlock(class_4970.class_2251.method_9637()
                    .method_9629(-1f, 3600000f).method_9626(class_2498.field_11543)
                    .method_42327().method_9631(st -> 4),
            "np_santa_done", "Sealed with Christmas magic... Santa must be beaten first."));

    // Festive decor.
    public static final List<class_2248> DECOR = new ArrayList<>();
    /**
     * DECOR is declared just above, before this first decor() call; moved below, it would still be
     * null here and the add inside decor() would throw. The four ornaments share one shape and
     * differ only in light: 6 for gold, 3 for the other three.
     */
    public static final class_2248 ORNAMENT_RED = decor("ornament_red",
            class_2248.method_9541(5, 3, 5, 11, 16, 11), 3, false, class_2498.field_11537);
    public static final class_2248 ORNAMENT_GOLD = decor("ornament_gold",
            class_2248.method_9541(5, 3, 5, 11, 16, 11), 6, false, class_2498.field_11537);
    public static final class_2248 ORNAMENT_BLUE = decor("ornament_blue",
            class_2248.method_9541(5, 3, 5, 11, 16, 11), 3, false, class_2498.field_11537);
    public static final class_2248 ORNAMENT_SILVER = decor("ornament_silver",
            class_2248.method_9541(5, 3, 5, 11, 16, 11), 3, false, class_2498.field_11537);
    /**
     * Light 12 and axial true; the shape box covers only the top slice, 10 to 16 on the vertical
     * axis.
     */
    public static final class_2248 CHRISTMAS_LIGHTS = decor("christmas_lights",
            class_2248.method_9541(0, 10, 0, 16, 16, 16), 12, true, class_2498.field_11537);
    /**
     * Light 15, the highest given to any decor block.
     */
    public static final class_2248 CHRISTMAS_STAR = decor("christmas_star",
            class_2248.method_9541(1, 1, 1, 15, 15, 15), 15, true, class_2498.field_11533);
    /**
     * CANDY_CANE_POLE and ICICLE pass light 0; WREATH passes 2.
     */
    public static final class_2248 CANDY_CANE_POLE = decor("candy_cane_pole",
            class_2248.method_9541(6, 0, 6, 10, 16, 10), 0, false, class_2498.field_11544);
    public static final class_2248 ICICLE = decor("icicle",
            class_2248.method_9541(5, 2, 5, 11, 16, 11), 0, false, class_2498.field_11537);
    public static final class_2248 WREATH = decor("wreath",
            class_2248.method_9541(1, 1, 1, 15, 15, 15), 2, true, class_2498.field_11535);
    /**
     * Axial true like CHRISTMAS_LIGHTS, CHRISTMAS_STAR and WREATH; its shape box is not centered
     * on the depth axis, 4 to 12.
     */
    public static final class_2248 CANDY_CANE_HOOK = decor("candy_cane_hook",
            class_2248.method_9541(4, 0, 4, 14, 16, 12), 0, true, class_2498.field_11544);

    // Spirit set pieces (see SpiritDecorBlock).
    public static final List<class_2248> SPIRIT_DECOR = new ArrayList<>();
    /**
     * Each spirit piece registers a block with its Kind and a light value; CHRISTMAS_TREE,
     * STAR_GLOW and TOY_TRAIN pass 0.
     */
    public static final class_2248 CHRISTMAS_TREE =
            spiritDecor("christmas_tree", SpiritDecorBlock.Kind.CHRISTMAS_TREE, class_2498.field_11535, 0);
    public static final class_2248 STAR_GLOW =
            spiritDecor("star_glow", SpiritDecorBlock.Kind.STAR_GLOW, class_2498.field_27197, 0);
    /**
     * The id is north_pole_express, not toy_train, so lookups by name must use north_pole_express.
     */
    public static final class_2248 TOY_TRAIN =
            spiritDecor("north_pole_express", SpiritDecorBlock.Kind.TOY_TRAIN, class_2498.field_11533, 0);
    /**
     * Light 6 for the carousel and 4 for the snow globe display; the others give 0.
     */
    public static final class_2248 CAROUSEL =
            spiritDecor("carousel", SpiritDecorBlock.Kind.CAROUSEL, class_2498.field_11547, 6);
    public static final class_2248 SNOW_GLOBE_DISPLAY =
            spiritDecor("snow_globe_display", SpiritDecorBlock.Kind.SNOW_GLOBE, class_2498.field_11537, 4);
    /**
     * One block-entity type is shared by exactly these five spirit blocks; a block later made
     * through spiritDecor must also be listed here to use this type.
     */
    public static final class_2591<SpiritDecorBlockEntity> SPIRIT_DECOR_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("spirit_decor"),
            class_2591.class_2592.method_20528(SpiritDecorBlockEntity::new,
                    CHRISTMAS_TREE, STAR_GLOW, TOY_TRAIN, CAROUSEL, SNOW_GLOBE_DISPLAY).method_11034(null));

    /** Glowing leaves that no mob can spawn on. */
    public static final class_2248 FESTIVE_LEAVES = class_2378.method_10230(class_7923.field_41175, id("festive_leaves"),
            new class_2248(class_4970.class_2251.method_9630(class_2246.field_9988).method_22488().method_9631(s -> 10)
                    .method_26235((s, l, p, t) -> false)));
    /**
     * The four-argument predicate on the block above returns false for every input, which keeps
     * spawns off it; the block skips block(), so its item is registered here and added to the tab
     * by hand.
     */
    public static final class_1792 FESTIVE_LEAVES_ITEM = class_2378.method_10230(class_7923.field_41178, id("festive_leaves"),
            new class_1747(FESTIVE_LEAVES, new class_1792.class_1793()));

    /**
     * Must be declared before the first block() call on the next line, or block() would add to a
     * null list during class loading.
     */
    public static final List<class_2248> NORTH_POLE_BLOCKS = new ArrayList<>();
    /**
     * Every block() call registers the block and an item under the same id and appends to
     * NORTH_POLE_BLOCKS, so the tab lists these in declaration order.
     */
    public static final class_2248 CANDY_CANE_LOG = block("candy_cane_log",
            new class_2465(class_4970.class_2251.method_9637().method_31710(class_3620.field_16020)
                    .method_9632(2.0f).method_9626(class_2498.field_27203)));
    public static final class_2248 PEPPERMINT_BLOCK = block("peppermint_block",
            new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16020)
                    .method_9632(1.5f).method_9626(class_2498.field_27203)));
    public static final class_2248 GINGERBREAD_BLOCK = block("gingerbread_block",
            new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15977)
                    .method_9632(1.2f).method_9626(class_2498.field_37641)));
    public static final class_2248 GINGERBREAD_BRICKS = block("gingerbread_bricks",
            new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15977)
                    .method_9632(1.5f).method_9626(class_2498.field_37641)));
    public static final class_2248 ICING_BLOCK = block("icing_block",
            new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16022)
                    .method_9632(0.8f).method_9626(class_2498.field_11548)));
    /**
     * Copies the same base block settings as FESTIVE_LEAVES but adds neither the light lambda nor
     * the spawn predicate.
     */
    public static final class_2248 FROSTED_LEAVES = block("frosted_leaves",
            new class_2397(class_4970.class_2251.method_9630(class_2246.field_9988)));
    /**
     * gumdrop("red") yields the id gumdrop_red; all four share hardness 0.4 and differ only in the
     * map color argument.
     */
    public static final class_2248 GUMDROP_RED = gumdrop("red", class_3620.field_16020);
    public static final class_2248 GUMDROP_GREEN = gumdrop("green", class_3620.field_15995);
    public static final class_2248 GUMDROP_PURPLE = gumdrop("purple", class_3620.field_16014);
    public static final class_2248 GUMDROP_ORANGE = gumdrop("orange", class_3620.field_15987);
    /**
     * gift("gold") yields gift_gold; GiftBlock and GumdropBlock both go through block(), so both
     * reach NORTH_POLE_BLOCKS.
     */
    public static final class_2248 GIFT_RED = gift("red", class_3620.field_16020);
    public static final class_2248 GIFT_GREEN = gift("green", class_3620.field_15995);
    public static final class_2248 GIFT_BLUE = gift("blue", class_3620.field_15984);
    public static final class_2248 GIFT_GOLD = gift("gold", class_3620.field_15994);
    /**
     * Each paving block has the strength pair 1.5 and 6.0; only the sound and the color vary
     * across the group.
     */
    public static final class_2248 PLAZA_SETTS_FROST = paving("plaza_setts_frost", class_3620.field_16024, class_2498.field_11544, 0);
    public static final class_2248 PLAZA_SETTS_LILAC = paving("plaza_setts_lilac", class_3620.field_16014, class_2498.field_11544, 0);
    public static final class_2248 PLAZA_SETTS_SLATE = paving("plaza_setts_slate", class_3620.field_15984, class_2498.field_11544, 0);
    public static final class_2248 PLAZA_BASKETWEAVE = paving("plaza_basketweave", class_3620.field_15986, class_2498.field_11544, 0);
    public static final class_2248 PLAZA_MOSAIC_GOLD = paving("plaza_mosaic_gold", class_3620.field_15994, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_MOSAIC_RED = paving("plaza_mosaic_red", class_3620.field_16020, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_MOSAIC_GREEN = paving("plaza_mosaic_green", class_3620.field_15995, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_MOSAIC_NAVY = paving("plaza_mosaic_navy", class_3620.field_15984, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_MOSAIC_ICE = paving("plaza_mosaic_ice", class_3620.field_16016, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_MOSAIC_SNOW = paving("plaza_mosaic_snow", class_3620.field_16022, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_TILE_SNOWFLAKE = paving("plaza_tile_snowflake", class_3620.field_15984, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_TILE_STAR = paving("plaza_tile_star", class_3620.field_16020, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_TILE_HOLLY = paving("plaza_tile_holly", class_3620.field_15986, class_2498.field_29035, 0);
    public static final class_2248 PLAZA_CANDY_STRIPE = paving("plaza_candy_stripe", class_3620.field_16020, class_2498.field_27203, 0);
    /**
     * The only paving entry with a non-zero light, 12; every other call passes 0.
     */
    public static final class_2248 PLAZA_LANTERN_TILE = paving("plaza_lantern_tile", class_3620.field_15994, class_2498.field_11537, 12);
    /**
     * Each awning call adds three entries to NORTH_POLE_BLOCKS, the base, its stairs and its slab,
     * but only the base is kept in a field.
     */
    public static final class_2248 MARKET_AWNING_RED = awning("red", class_3620.field_16020);
    public static final class_2248 MARKET_AWNING_GREEN = awning("green", class_3620.field_15995);
    /**
     * Copies all settings from an existing block rather than building new ones.
     */
    public static final class_2248 PLAZA_RINK_ICE = block("plaza_rink_ice",
            new class_2248(class_4970.class_2251.method_9630(class_2246.field_10225)));
    /**
     * giantGift("blue") yields giant_gift_blue; these are plain blocks, while the ribbon and bow
     * below use other classes.
     */
    public static final class_2248 GIANT_GIFT_RED = giantGift("red", class_3620.field_16020);
    public static final class_2248 GIANT_GIFT_GREEN = giantGift("green", class_3620.field_15995);
    public static final class_2248 GIANT_GIFT_BLUE = giantGift("blue", class_3620.field_15984);
    public static final class_2248 GIANT_GIFT_PURPLE = giantGift("purple", class_3620.field_16014);
    public static final class_2248 GIANT_GIFT_RIBBON = block("giant_gift_ribbon",
            new class_2465(class_4970.class_2251.method_9637().method_31710(class_3620.field_15994)
                    .method_9632(0.8f).method_9626(class_2498.field_11543)));
    /**
     * BowBlock gets the same trailing settings call as the gifts and chairs, which the plain giant
     * gift faces do not.
     */
    public static final class_2248 GIANT_GIFT_BOW = block("giant_gift_bow",
            new BowBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_15994)
                    .method_9632(0.5f).method_9626(class_2498.field_11543).method_22488()));

    /**
     * Collects the shingle roofs, ridges and window box; every block here was also added to
     * NORTH_POLE_BLOCKS by block().
     */
    public static final List<class_2248> NP_CUTOUT = new ArrayList<>();
    /**
     * Holds only NP_FROSTED_WINDOW, added in the static block below its declaration.
     */
    public static final List<class_2248> NP_TRANSLUCENT = new ArrayList<>();
    static {
        // Runs after both lists exist; five colors times four blocks per color adds 20 blocks to
        // NP_CUTOUT and 20 to NORTH_POLE_BLOCKS.
        shingleRoofs("red", class_3620.field_16020);
        shingleRoofs("green", class_3620.field_15995);
        shingleRoofs("blue", class_3620.field_15984);
        shingleRoofs("choco", class_3620.field_15977);
        shingleRoofs("snow", class_3620.field_16022);
    }

    /** North Pole building walls: plaster, siding and trim. */
    public static final class_2248 NP_PLASTER_WHITE = wall("np_plaster_white", class_3620.field_16022, class_2498.field_11544);
    /**
     * Every wall() block uses strength 1.5 and 3.0; the plasters and the siding or trim differ
     * only in the sound passed.
     */
    public static final class_2248 NP_PLASTER_CREAM = wall("np_plaster_cream", class_3620.field_15986, class_2498.field_11544);
    public static final class_2248 NP_SIDING_RED = wall("np_siding_red", class_3620.field_16020, class_2498.field_11547);
    public static final class_2248 NP_SIDING_GREEN = wall("np_siding_green", class_3620.field_15995, class_2498.field_11547);
    public static final class_2248 NP_SIDING_BLUE = wall("np_siding_blue", class_3620.field_15984, class_2498.field_11547);
    /**
     * Shares the white color argument with NP_PLASTER_WHITE but uses the siding sound.
     */
    public static final class_2248 NP_TRIM_WHITE = wall("np_trim_white", class_3620.field_16022, class_2498.field_11547);
    /**
     * Its per-state lambda gives 6; it is the only block added to NP_TRANSLUCENT.
     */
    public static final class_2248 NP_FROSTED_WINDOW = block("np_frosted_window",
            new class_2389(class_4970.class_2251.method_9637().method_9632(0.3f).method_9626(class_2498.field_11537)
                    .method_22488().method_9631(s -> 6)));
    /**
     * Both shutters use the same first constructor argument and hardness 3.0; only the map color
     * differs.
     */
    public static final class_2248 NP_SHUTTER_RED = block("np_shutter_red",
            new class_2533(class_8177.field_42824,
                    class_4970.class_2251.method_9637().method_31710(class_3620.field_16020).method_9632(3.0f)
                            .method_9626(class_2498.field_11547).method_22488()));
    public static final class_2248 NP_SHUTTER_GREEN = block("np_shutter_green",
            new class_2533(class_8177.field_42824,
                    class_4970.class_2251.method_9637().method_31710(class_3620.field_15995).method_9632(3.0f)
                            .method_9626(class_2498.field_11547).method_22488()));
    /**
     * A WallPropBlock, and the one non-roof block added to NP_CUTOUT.
     */
    public static final class_2248 NP_WINDOW_BOX = block("np_window_box",
            new WallPropBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_15995)
                    .method_9632(0.6f).method_9626(class_2498.field_11547).method_22488()));
    static {
        // Runs after both blocks above are set; placed any earlier, the fields would still be null
        // here.
        NP_TRANSLUCENT.add(NP_FROSTED_WINDOW);
        NP_CUTOUT.add(NP_WINDOW_BOX);
    }
    /**
     * WOODEN_CHAIR and ARMCHAIR are both ChairBlock and differ only in color and sound.
     */
    public static final class_2248 WOODEN_CHAIR = block("wooden_chair",
            new ChairBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_15996)
                    .method_9632(1.5f).method_9626(class_2498.field_11547).method_22488()));
    public static final class_2248 ARMCHAIR = block("armchair",
            new ChairBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16020)
                    .method_9632(1.5f).method_9626(class_2498.field_11543).method_22488()));
    // Brighter once a globe sits in the frame.
    public static final class_2248 PORTAL_FRAME = block("portal_frame",
            new PortalFrameBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16020)
                    .method_9629(-1f, 3600000f).method_9626(class_2498.field_11537)
                    .method_9631(s -> s.method_11654(PortalFrameBlock.GLOBE) ? 7 : 1)
                    .method_42327()));
    /**
     * Registered directly, so it is in no list and gets no item from this class; its per-state
     * lambda gives 15 for every state.
     */
    public static final class_2248 NORTH_POLE_PORTAL = class_2378.method_10230(class_7923.field_41175, id("north_pole_portal"),
            new NorthPolePortalBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16020)
                    .method_9629(-1f, 3600000f).method_9634().method_9631(s -> 15).method_42327()
                    .method_9626(class_2498.field_11537)));
    /**
     * Built with the smallest size pair in this class, 0.01 by 0.01, and gets no default
     * attributes.
     */
    public static final class_1299<SeatEntity> SEAT = class_2378.method_10230(
            class_7923.field_41177, id("seat"),
            class_1299.class_1300.method_5903(SeatEntity::new, class_1311.field_17715)
                    .method_17687(0.01f, 0.01f).method_5901().method_27299(8).method_5905("seat"));
    /**
     * The id workshop_present is reused for the block-entity type and for WORKSHOP_PRESENT_ITEM
     * further down.
     */
    public static final class_2248 WORKSHOP_PRESENT = class_2378.method_10230(class_7923.field_41175, id("workshop_present"),
            new WorkshopPresentBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16020)
                    .method_9629(-1f, 3600000f).method_42327().method_9626(class_2498.field_11543)));
    /**
     * Bound only to WORKSHOP_PRESENT, so it must follow that field.
     */
    public static final class_2591<WorkshopBlockEntity> WORKSHOP_BLOCK_ENTITY = class_2378.method_10230(
            class_7923.field_41181, id("workshop_present"),
            class_2591.class_2592.method_20528(WorkshopBlockEntity::new, WORKSHOP_PRESENT).method_11034(null));
    /**
     * Also supplies the creative tab's icon stack, and is added to one existing group in
     * onInitialize.
     */
    public static final class_1792 PRESENT = class_2378.method_10230(class_7923.field_41178, id("present"),
            new PresentItem(new class_1792.class_1793().method_7889(16)));
    /**
     * Besides the tab, it is added to one existing group in onInitialize.
     */
    public static final class_1792 SANTA_SPAWN_EGG = class_2378.method_10230(class_7923.field_41178, id("santa_spawn_egg"),
            new class_1826(SANTA, 0xC4141C, 0xF5F5F5, new class_1792.class_1793()));
    public static final class_1792 SLEIGH_ITEM = class_2378.method_10230(class_7923.field_41178, id("sleigh"),
            new SleighItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    /**
     * Same pattern as ROLLING_PIN, with a different tool material and the values 2 and -2.2.
     */
    public static final class_1792 CANDY_CANE = class_2378.method_10230(class_7923.field_41178, id("candy_cane"),
            new class_1829(class_1834.field_8923, new class_1792.class_1793()
                    .method_57348(class_1829.method_57394(class_1834.field_8923, 2, -2.2f))));
    public static final class_1792 ELF_SPAWN_EGG = class_2378.method_10230(class_7923.field_41178, id("elf_spawn_egg"),
            new class_1826(ELF, 0x1E8C3C, 0xC4141C, new class_1792.class_1793()));
    public static final class_1792 REINDEER_SPAWN_EGG = class_2378.method_10230(class_7923.field_41178, id("reindeer_spawn_egg"),
            new class_1826(REINDEER, 0x76523A, 0xE8E0D2, new class_1792.class_1793()));
    /**
     * SantaBagItem built with a single-count setting, the same one used for TOBIAS_LANTERN.
     */
    public static final class_1792 SANTA_SACK = class_2378.method_10230(class_7923.field_41178, id("santa_sack"),
            new SantaBagItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)));
    /**
     * A plain item with only a rarity-style setting and no subclass.
     */
    public static final class_1792 FROST_CORE = class_2378.method_10230(class_7923.field_41178, id("frost_core"),
            new class_1792(new class_1792.class_1793().method_7894(class_1814.field_8907)));
    public static final class_1792 SNOW_GLOBE = class_2378.method_10230(class_7923.field_41178, id("snow_globe"),
            new SnowGlobeItem(new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903)));
    public static final class_1792 DEN_COMPASS = class_2378.method_10230(class_7923.field_41178, id("den_compass"),
            new DenCompassItem(new class_1792.class_1793().method_7889(1)));
    /**
     * Ends with the same extra builder call used by STARLIGHT_CHARM, which no other item here
     * uses.
     */
    public static final class_1792 MAGIC_SNOW_GLOBE = class_2378.method_10230(class_7923.field_41178, id("magic_snow_globe"),
            new MagicSnowGlobeItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)
                    .method_24359()));
    /**
     * The lambda returns DenStructure.CODEC each time it is called; the cast tells the lambda
     * which type it implements.
     */
    public static final class_7151<DenStructure> DEN_STRUCTURE = class_2378.method_10230(class_7923.field_41147, id("den"),
            (class_7151<DenStructure>) () -> DenStructure.CODEC);
    /**
     * The cast picks which functional interface the constructor reference DenStructure.Piece::new
     * implements, and shares the path den with DEN_STRUCTURE in a separate registry.
     */
    public static final class_3773 DEN_PIECE = class_2378.method_10230(class_7923.field_41146, id("den"),
            (class_3773.class_6616) DenStructure.Piece::new);
    /**
     * Declared after WORKSHOP_PRESENT, which it wraps; the tab and group lambdas that read it run
     * only after class loading ends.
     */
    public static final class_1792 WORKSHOP_PRESENT_ITEM = class_2378.method_10230(class_7923.field_41178, id("workshop_present"),
            new class_1747(WORKSHOP_PRESENT, new class_1792.class_1793()));

    /**
     * Registers a DecorBlock with the given shape and axial flag plus a matching item, then
     * appends it to DECOR; the light value is captured once and returned for every state.
     */
    private static class_2248 decor(String name, class_265 shape, int light, boolean axial,
                                    class_2498 sound) {
        // Every decor block shares the same base settings; only sound and light vary per call.
        class_2248 b = class_2378.method_10230(class_7923.field_41175, id(name),
                new DecorBlock(class_4970.class_2251.method_9637().method_9634().method_22488()
                        .method_9618()
                        .method_9626(sound).method_9631(s -> light), shape, axial));
        class_2378.method_10230(class_7923.field_41178, id(name), new class_1747(b, new class_1792.class_1793()));
        // Appending here is what puts the block in the tab, which loops over DECOR near the end.
        DECOR.add(b);
        return b;
    }

    /**
     * Same pattern as decor(), but builds a SpiritDecorBlock of the given Kind with hardness 1.5
     * and appends it to SPIRIT_DECOR; the block must also be named in SPIRIT_DECOR_ENTITY to share
     * that type.
     */
    private static class_2248 spiritDecor(String name, SpiritDecorBlock.Kind kind, class_2498 sound, int light) {
        class_2248 b = class_2378.method_10230(class_7923.field_41175, id(name),
                new SpiritDecorBlock(kind, class_4970.class_2251.method_9637()
                        .method_9632(1.5f).method_22488().method_9626(sound).method_9631(s -> light)));
        class_2378.method_10230(class_7923.field_41178, id(name), new class_1747(b, new class_1792.class_1793()));
        SPIRIT_DECOR.add(b);
        return b;
    }

    /**
     * Registers the given block and a plain item under id(name), appends it to NORTH_POLE_BLOCKS
     * and returns the same block, so callers can keep it in a field or add it to a second list.
     */
    private static class_2248 block(String name, class_2248 b) {
        class_2378.method_10230(class_7923.field_41175, id(name), b);
        class_2378.method_10230(class_7923.field_41178, id(name), new class_1747(b, new class_1792.class_1793()));
        NORTH_POLE_BLOCKS.add(b);
        return b;
    }
    /**
     * Builds the id as gumdrop_ plus the color word and returns what block() returns.
     */
    private static class_2248 gumdrop(String c, class_3620 m) {
        return block("gumdrop_" + c, new GumdropBlock(class_4970.class_2251.method_9637()
                .method_31710(m).method_9632(0.4f).method_9626(class_2498.field_11545).method_22488()));
    }
    /**
     * Builds the id as gift_ plus the color word; the map color comes from the caller.
     */
    private static class_2248 gift(String c, class_3620 m) {
        return block("gift_" + c, new GiftBlock(class_4970.class_2251.method_9637()
                .method_31710(m).method_9632(0.5f).method_9626(class_2498.field_11543).method_22488()));
    }
    /**
     * Every paving block gets strength 1.5 and 6.0; light is captured and returned for every
     * state, so a caller passing 0 gets an unlit block.
     */
    private static class_2248 paving(String name, class_3620 m, class_2498 sound, int light) {
        return block(name, new class_2248(class_4970.class_2251.method_9637()
                .method_31710(m).method_9629(1.5f, 6.0f).method_9626(sound).method_9631(s -> light)));
    }
    /** Awning block plus matching stairs and slab. */
    private static class_2248 awning(String c, class_3620 m) {
        // The base block must exist first, because the stairs read its default state and both the
        // stairs and the slab copy its settings.
        class_2248 b = block("market_awning_" + c,
                new class_2248(class_4970.class_2251.method_9637().method_31710(m).method_9632(0.8f)
                        .method_9626(class_2498.field_11543).method_50013()));
        // Stairs id is market_awning_ plus color plus _stairs; with red that gives
        // market_awning_red_stairs.
        block("market_awning_" + c + "_stairs", new class_2510(
                b.method_9564(), class_4970.class_2251.method_9630(b)));
        // Slab id ends in _slab and copies the base settings, like the stairs.
        block("market_awning_" + c + "_slab", new class_2482(
                class_4970.class_2251.method_9630(b)));
        // Only the base is returned; the stairs and slab are reachable only through
        // NORTH_POLE_BLOCKS.
        return b;
    }
    /**
     * Builds the id as giant_gift_ plus the color word, with hardness 0.8.
     */
    private static class_2248 giantGift(String c, class_3620 m) {
        return block("giant_gift_" + c, new class_2248(class_4970.class_2251.method_9637()
                .method_31710(m).method_9632(0.8f).method_9626(class_2498.field_11543)));
    }

    // Roof stairs in three pitches plus a ridge, per shingle color.
    private static void shingleRoofs(String c, class_3620 m) {
        // One settings object is shared by all four blocks of this color.
        class_4970.class_2251 p = class_4970.class_2251.method_9637().method_31710(m).method_9629(1.5f, 3.0f)
                .method_9626(class_2498.field_11547).method_22488();
        // Every roof stair of every color is built on the default state of this one existing
        // block.
        class_2680 base = class_2246.field_9975.method_9564();
        // For color red this yields np_roof_red, np_steep_roof_red and np_upper_steep_roof_red,
        // each added to NP_CUTOUT and, through block(), to NORTH_POLE_BLOCKS.
        for (String shape : new String[] { "roof", "steep_roof", "upper_steep_roof" })
            NP_CUTOUT.add(block("np_" + shape + "_" + c, new class_2510(base, p)));
        // The ridge id is np_ridge_ plus the color word, built as a RidgeBlock from the same
        // settings.
        NP_CUTOUT.add(block("np_ridge_" + c, new RidgeBlock(p)));
    }

    /**
     * A plain full block with strength 1.5 and 3.0, sound chosen by the caller, registered through
     * block().
     */
    private static class_2248 wall(String name, class_3620 m, class_2498 sound) {
        return block(name, new class_2248(class_4970.class_2251.method_9637().method_31710(m)
                .method_9629(1.5f, 3.0f).method_9626(sound)));
    }

    /**
     * Pairs MOD_ID with the given path, so id("santa") names path santa in the hangoutsanta
     * namespace; public so other classes can build matching ids.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /**
     * Builds one id and uses it twice, as the registry key and inside the sound event, so the two
     * cannot drift apart.
     */
    private static class_3414 sound(String name) {
        class_2960 id = id(name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /**
     * Runs after every static field above has been set, so each field it reads is already
     * registered.
     */
    @Override
    public void onInitialize() {
        // Twelve entity types get default attributes here; PRESENT_ENTITY, COOKIE_ENTITY,
        // GLOAM_BOLT and SEAT get none.
        FabricDefaultAttributeRegistry.register(SANTA, SantaEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(HELPER, HelperEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(GLOAM, Gloam.createAttributes());
        FabricDefaultAttributeRegistry.register(SHADOW_COPY, ShadowCopy.createAttributes());
        FabricDefaultAttributeRegistry.register(SLEIGH, SleighEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(ELF, ElfEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(REINDEER, ReindeerEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(WORKER_ELF, ElfEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(MRS_CLAUS, MrsClausEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(SHOP_ELF, ElfEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(JOLLY_SANTA, HostEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(KIND_MRS_CLAUS, HostEntity.createAttributes());

        // Each content subsystem registers its own hooks, in this order.
        SpiritNet.register();
        Spirit.register();
        CineRig.register();
        CineStream.register();
        Homecoming.register();
        BaseCampCalm.register();
        NorthPoleRefits.register();
        StoryRefits.register();
        CrewCabin.register();
        ChristmasEve.register();
        AutoDoors.register();
        Prologue.register();
        ChristmasStory.register();
        StarShards.register();
        HelperTalk.register();
        HelperSpots.register();
        TobiasLantern.register();
        AuroraRoad.register();
        SantaMemory.register();
        ToyFactory.register();
        GingerbreadHollow.register();
        LostLetters.register();
        YuleFjord.register();
        NiceArchive.register();
        NaughtyList.register();
        EmberBells.register();
        // ReachBlocks uses init() rather than register() and is called just before
        // Reach.register().
        ReachBlocks.init();
        Reach.register();
        Finale.register();
        Advent.register();
        Ornaments.register();
        Season.register();
        ArrivalTour.register();
        HeartChange.register();
        // Three separate command callbacks are registered in this method: this one for
        // SpiritCommand, and two further down for LandscapeCommand and DenRegistry.
        CommandRegistrationCallback.EVENT.register((d, reg, env) -> SpiritCommand.register(d));
        // Give the North Pole level at least a 12-chunk view distance.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Looks up the level keyed by NorthPole.LEVEL; if the server has no such level, the
            // lookup gives null and the view distance is left alone.
            class_3218 np = server.method_3847(NorthPole.LEVEL);
            // Takes the larger of 12 and the server-wide view distance, so a server at 10 gives
            // the North Pole 12 and one at 16 gives 16.
            if (np != null) np.method_14178().method_14144(Math.max(12, server.method_3760().method_14568()));
        });
        // FestiveFood and ModArmor are initialised here; the tab reads FestiveFood.ALL and the
        // four ModArmor pieces only when its entries lambda runs.
        FestiveFood.init();
        ModArmor.init();
        // Called at the end of every server tick; DenRegistry.tick and the per-player armor hook
        // are added after it and run after it.
        ServerTickEvents.END_SERVER_TICK.register(SiteBuilder::tick);
        // A second server-started listener, registered after the view-distance one above.
        ServerLifecycleEvents.SERVER_STARTED.register(NorthPole::ensureHub);
        // Adds LandscapeCommand through the same callback used for SpiritCommand.
        CommandRegistrationCallback.EVENT.register((d, reg, env) ->
                LandscapeCommand.register(d));
        CommandRegistrationCallback.EVENT.register((d, reg, env) ->
                DenRegistry.register(d));
        // DenRegistry registers both a command above and this per-tick hook.
        ServerTickEvents.END_SERVER_TICK.register(DenRegistry::tick);
        StarterKit.register();
        // At the end of each tick, passes every player in the server's player list to
        // ModArmor.tickPlayer, one by one.
        ServerTickEvents.END_SERVER_TICK.register(srv -> srv.method_3760()
                .method_14571().forEach(ModArmor::tickPlayer));

        // The tab's id is christmas under the mod namespace; its icon is a fresh PRESENT stack
        // built by the supplier each time it is asked for.
        class_2378.method_10230(class_7923.field_44687, id("christmas"), FabricItemGroup.builder()
                .method_47321(class_2561.method_43470("Hangout Christmas"))
                .method_47320(() -> new class_1799(PRESENT))
                .method_47317((params, out) -> {
                    // The entries lambda runs after class loading, so every list it walks is
                    // already complete; the order of the calls here is the order shown in the tab,
                    // starting with the props.
                    for (class_2248 b : PROPS) out.method_45421(b);
                    out.method_45421(PRESENT);
                    out.method_45421(CANDY_CANE);
                    out.method_45421(SLEIGH_ITEM);
                    out.method_45421(SANTA_SPAWN_EGG);
                    out.method_45421(ELF_SPAWN_EGG);
                    out.method_45421(REINDEER_SPAWN_EGG);
                    out.method_45421(MRS_CLAUS_SPAWN_EGG);
                    out.method_45421(ROLLING_PIN);
                    out.method_45421(WORKSHOP_PRESENT_ITEM);
                    out.method_45421(SANTA_SACK);
                    out.method_45421(FESTIVE_LEAVES_ITEM);
                    // Adds every item in FestiveFood.ALL, in that list's order.
                    for (class_1792 f : FestiveFood.ALL) out.method_45421(f);
                    out.method_45421(SNOW_GLOBE);
                    out.method_45421(FROST_CORE);
                    out.method_45421(DEN_COMPASS);
                    out.method_45421(MAGIC_SNOW_GLOBE);
                    out.method_45421(StarterKit.COZY_SCARF);
                    out.method_45421(StarterKit.WELCOME_BAG);
                    out.method_45421(ChristmasStory.BOOK);
                    for (class_1792 shard : StarShards.ITEMS) out.method_45421(shard);
                    out.method_45421(STARLIGHT_CHARM);
                    out.method_45421(TOBIAS_LANTERN);
                    out.method_45421(GRINCHLING_PLUSH_ITEM);
                    // Each content class adds its own entries through the same output, so their
                    // items appear at this point in the order.
                    AuroraBlocks.creativeTab(out);
                    FactoryContent.creativeTab(out);
                    GingerContent.creativeTab(out);
                    LettersContent.creativeTab(out);
                    YuleContent.creativeTab(out);
                    ArchiveContent.creativeTab(out);
                    EmberContent.creativeTab(out);
                    OrnamentContent.creativeTab(out);
                    SeasonContent.creativeTab(out);
                    Cosmetics.creativeTab(out);
                    TrophyGlobes.creativeTab(out);
                    JackFrost.creativeTab(out);
                    LostCaroler.creativeTab(out);
                    out.method_45421(Advent.CALENDAR);
                    NaughtyContent.creativeTab(out);
                    // Walks NORTH_POLE_BLOCKS, which includes the awning stairs and slabs, the
                    // roofs, the portal frame and the chairs made through block().
                    for (class_2248 b : NORTH_POLE_BLOCKS) out.method_45421(b);
                    out.method_45421(ACHIEVEMENT_BOARD);
                    out.method_45421(HOLO_TABLE);
                    out.method_45421(REALM_SELECTOR);
                    out.method_45421(ModArmor.HELMET);
                    out.method_45421(ModArmor.CHESTPLATE);
                    out.method_45421(ModArmor.LEGGINGS);
                    out.method_45421(ModArmor.BOOTS);
                    // Decor blocks, then spirit decor blocks, close the tab in the order their
                    // helpers appended them.
                    for (class_2248 b : DECOR) out.method_45421(b);
                    for (class_2248 b : SPIRIT_DECOR) out.method_45421(b);
                })
                .method_47324());
        // Adds SANTA_SPAWN_EGG to one existing group as well as the mod tab.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
                .register(e -> e.method_45421(SANTA_SPAWN_EGG));
        // PRESENT and SLEIGH_ITEM are also added to a second existing group.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(e -> {
            e.method_45421(PRESENT);
            e.method_45421(SLEIGH_ITEM);
        });
        // WORKSHOP_PRESENT_ITEM is added to a third existing group.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(e -> e.method_45421(WORKSHOP_PRESENT_ITEM));
    }
}
