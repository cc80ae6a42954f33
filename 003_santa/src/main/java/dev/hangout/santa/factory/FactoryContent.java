/*
 * Registers the Toy Factory's three entity types and three items with the game's registries, each
 * under an id from HangoutSanta.id. All registrations run as static field initialisers, so they
 * happen together the first time the class is touched, which is normally the call to init().
 * init() then attaches default attribute sets to the two living types; the cannonball gets none.
 * The soldier box's use handler is the one piece of runtime logic: it removes the user's nearby
 * soldiers and spawns a fresh one owned by that user. creativeTab offers only the bell and the
 * box.
 */
package dev.hangout.santa.factory;

import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

/** Registers the Toy Factory's entities and items. */
public final class FactoryContent {
    private FactoryContent() {}

    /**
     * The string passed to the final build call repeats the id path, and the same holds for all
     * three types, so change both together when renaming.
     */
    public static final class_1299<NutcrackerGeneral> GENERAL = class_2378.method_10230(class_7923.field_41177,
            HangoutSanta.id("nutcracker_general"),
            class_1299.class_1300.method_5903(NutcrackerGeneral::new, class_1311.field_6302)
                    .method_17687(2.2F, 7.4F).method_55687(6.2F).method_27299(10)
                    .method_5905("nutcracker_general"));

    public static final class_1299<Cannonball> CANNONBALL = class_2378.method_10230(class_7923.field_41177,
            HangoutSanta.id("toy_cannonball"),
            class_1299.class_1300.<Cannonball>method_5903(Cannonball::new, class_1311.field_17715)
                    .method_17687(0.5F, 0.5F).method_27299(8).method_27300(5)
                    .method_5905("toy_cannonball"));

    public static final class_1299<ToySoldier> TOY_SOLDIER = class_2378.method_10230(class_7923.field_41177,
            HangoutSanta.id("toy_soldier"),
            class_1299.class_1300.method_5903(ToySoldier::new, class_1311.field_6294)
                    .method_17687(0.5F, 1.0F).method_27299(10)
                    .method_5905("toy_soldier"));

    /**
     * Calling this first initialises the class, which registers every type and item declared here,
     * including those below this method. It must run before a General or a soldier is created,
     * because both living types rely on the attribute sets registered here.
     */
    public static void init() {
        FabricDefaultAttributeRegistry.register(GENERAL, NutcrackerGeneral.createAttributes());
        FabricDefaultAttributeRegistry.register(TOY_SOLDIER, ToySoldier.createAttributes());
    }

    /**
     * Shares the path "toy_cannonball" with the entity type above, which is allowed because items
     * and entity types live in separate registries. It is not offered by creativeTab.
     */
    public static final class_1792 CANNONBALL_ITEM = class_2378.method_10230(class_7923.field_41178,
            HangoutSanta.id("toy_cannonball"), new class_1792(new class_1792.class_1793()));

    /** One of Ember's harness bells — it still jingles. */
    public static final class_1792 HARNESS_BELL = class_2378.method_10230(class_7923.field_41178,
            HangoutSanta.id("harness_bell"),
            new class_1792(new class_1792.class_1793().method_7894(class_1814.field_8903)) {
                // Does not call super, so the tooltip gains just these two fixed lines.
                @Override
                public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                        List<class_2561> tooltip, class_1836 type) {
                    tooltip.add(class_2561.method_43470("One of Ember's harness bells. It still jingles.")
                            .method_27695(class_124.field_1065, class_124.field_1056));
                    tooltip.add(class_2561.method_43470("Ember lost eight of them, the night the Star went out")
                            .method_27692(class_124.field_1080));
                }
            });

    /** Tinsel's box. Using it calls him to your side. */
    public static final class_1792 SOLDIER_BOX = class_2378.method_10230(class_7923.field_41178,
            HangoutSanta.id("toy_soldier_box"),
            new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)) {
                // Same pattern as the bell: two fixed lines and no call to super.
                @Override
                public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                        List<class_2561> tooltip, class_1836 type) {
                    tooltip.add(class_2561.method_43470("Private Tinsel, reporting for duty")
                            .method_27695(class_124.field_1065, class_124.field_1056));
                    tooltip.add(class_2561.method_43470("Use: call him to your side").method_27692(class_124.field_1080));
                }

                // Returns the held stack unchanged, so the box is never used up and can be reused
                // any number of times.
                @Override
                public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
                    // Only a server world and a server player do anything. The search box is the
                    // player's bounding box grown by 256 in every direction. Soldiers owned by
                    // other players, or owned by this player but outside the box, are left alone.
                    if (world instanceof class_3218 sw && user instanceof class_3222 player) {
                        // new one replaces any earlier drop-in — no infinite tin army
                        for (ToySoldier old : sw.method_8390(ToySoldier.class,
                                player.method_5829().method_1014(256.0),
                                s -> player.method_5667().equals(s.owner()))) {
                            // Old soldiers are removed before the new one is created. If creation
                            // then returns null, the player is left with no soldier and still gets
                            // a normal result.
                            old.method_31472();
                        }
                        ToySoldier tinsel = TOY_SOLDIER.method_5883(sw);
                        if (tinsel != null) {
                            // Placed one block along +x and one along +z from the player, facing
                            // the player's yaw with zero pitch.
                            tinsel.method_5808(player.method_23317() + 1.0, player.method_23318(),
                                    player.method_23321() + 1.0, player.method_36454(), 0.0F);
                            // The owner must be set so that the next use's filter, which compares
                            // owner() with the player's UUID, finds and replaces this soldier.
                            tinsel.setOwner(player.method_5667());
                            // Initialised with the local difficulty at its own block position
                            // before it is added to the world.
                            tinsel.method_5943(sw, sw.method_8404(tinsel.method_24515()),
                                    class_3730.field_16471, null);
                            sw.method_8649(tinsel);
                            sw.method_8396(null, player.method_24515(), class_3417.field_14626.comp_349(),
                                    class_3419.field_15248, 1.0F, 1.6F);
                            // The true flag shows the line as an overlay message rather than in
                            // chat.
                            player.method_7353(class_2561.method_43470("Private Tinsel, at your service!")
                                    .method_27692(class_124.field_1065), true);
                        }
                    }
                    return class_1271.method_29237(user.method_5998(hand), world.field_9236);
                }
            });

    /**
     * Feeds the given entries sink. CANNONBALL_ITEM, although registered, is not offered here.
     */
    public static void creativeTab(class_1761.class_7704 out) {
        out.method_45421(HARNESS_BELL);
        out.method_45421(SOLDIER_BOX);
    }
}
