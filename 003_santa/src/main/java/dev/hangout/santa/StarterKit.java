/*
 * Gives each new player a one-time kit and keeps a scarf with every player. register hooks three
 * server events. On join, the kit is given once, marked by a tag, and a missing scarf is handed
 * back. Item entities holding a scarf are removed as they load. A tick handler runs every 10
 * ticks: it restores missing scarves and warms scarf carriers, and every 40 ticks it moves a
 * carried backpack onto the back of kit recipients. Traveler's Backpack and Thermoo are reached by
 * reflection, each looked up once into static fields, so either mod can be absent.
 */
package dev.hangout.santa;

import java.lang.reflect.Method;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9331;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * The starter kit and the cozy scarf. On first join a player gets a few
 * tools, a named spyglass, a welcome bag and, when Traveler's Backpack is
 * installed, a gold-tier backpack put on their back.
 *
 * The welcome bag unpacks into supplies, putting armour straight on where
 * the slot is free.
 *
 * Every player keeps a scarf: it is handed back whenever it's missing, a
 * dropped one vanishes, and while it's carried the player doesn't freeze.
 */
public final class StarterKit {
    /**
     * A player tag. Its presence marks that the kit was already given, and it stays with the
     * player across rejoins.
     */
    private static final String TAG = "hangout_kit";

    //the scarf: can't be lost for good and keeps its holder warm
    public static final class_1792 COZY_SCARF = class_2378.method_10230(class_7923.field_41178,
        HangoutSanta.id("cozy_scarf"),
        new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903).method_24359()) {
            @Override
            public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
                lines.add(class_2561.method_43470("Hand-knitted, and always warm.")
                    .method_27695(class_124.field_1080, class_124.field_1056));
                lines.add(class_2561.method_43470("Keeps you from freezing while it's in your pack")
                    .method_27692(class_124.field_1075));
                lines.add(class_2561.method_43470("It never leaves you")
                    .method_27692(class_124.field_1062));
            }
            @Override
            public boolean method_7886(class_1799 stack) { return false; }
        });

    //unpacks into the starter supplies
    public static final class_1792 WELCOME_BAG = class_2378.method_10230(class_7923.field_41178,
        HangoutSanta.id("welcome_bag"),
        new WelcomeBag(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)));

    /**
     * Builds new stacks on every call, so stacks placed in one player's inventory are never handed
     * out again by the next unpack. The counts are 5, 4, 4, 3, 3, 16, 8 and 16, plus six single
     * items.
     */
    static List<class_1799> bagContents() { return List.of(
        new class_1799(class_1802.field_8176, 5),
        new class_1799(class_1802.field_8229, 4),
        new class_1799(class_1802.field_8512, 4),
        new class_1799(class_1802.field_8279, 3),
        new class_1799(class_1802.field_8620, 3),
        new class_1799(class_1802.field_20412, 16),
        new class_1799(class_1802.field_8684, 8),
        new class_1799(class_1802.field_8113, 16),
        new class_1799(class_1802.field_8267),
        new class_1799(class_1802.field_8577),
        new class_1799(class_1802.field_8570),
        new class_1799(class_1802.field_8370),
        new class_1799(class_1802.field_8255),
        new class_1799(class_1802.field_17346));
    }

    /**
     * A single-use item that hands out bagContents when used.
     */
    private static final class WelcomeBag extends class_1792 {
        WelcomeBag(class_1792.class_1793 properties) { super(properties); }

        @Override
        public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 bag = player.method_5998(hand);
            // On the client, or for a player that isn't a server player, the method returns the
            // bag unchanged without unpacking.
            if (level.field_9236 || !(player instanceof class_3222 serverPlayer))
                return class_1271.method_29237(bag, level.field_9236);
            // Armour goes on only when its equipment slot is empty. Otherwise it is inserted like
            // any other stack, and a stack the inventory won't fully take is dropped at the
            // player.
            for (class_1799 s : bagContents()) {
                if (s.method_7909() instanceof class_1738 armor
                        && serverPlayer.method_6118(armor.method_7685()).method_7960())
                    serverPlayer.method_5673(armor.method_7685(), s); //straight onto the body
                else if (!serverPlayer.method_31548().method_7394(s))
                    serverPlayer.method_7328(s, false); //inventory full: drop it
            }
            // The bag is used up after the contents go out, so none lands in its hand slot.
            bag.method_7934(1);
            level.method_8396(null, serverPlayer.method_24515(), class_3417.field_34375,
                class_3419.field_15248, 1.0F, 1.0F);
            level.method_8396(null, serverPlayer.method_24515(), class_3417.field_14581.comp_349(),
                class_3419.field_15248, 0.8F, 1.0F);
            ((class_3218) level).method_14199(class_2398.field_11211,
                serverPlayer.method_23317(), serverPlayer.method_23318() + 1.0,
                serverPlayer.method_23321(), 12, 0.4, 0.5, 0.4, 0.0);
            serverPlayer.method_7353(class_2561.method_43470("You unpack your welcome bag - you're all set. Have fun!")
                .method_27692(class_124.field_1065), true);
            // Returns the shrunk stack as a success; a single bag is now empty.
            return class_1271.method_22428(bag);
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
            lines.add(class_2561.method_43470("A little something to get you started.")
                .method_27695(class_124.field_1080, class_124.field_1056));
            lines.add(class_2561.method_43470("Right-click to unpack")
                .method_27692(class_124.field_1065));
            lines.add(class_2561.method_43470("16 food, iron, stone, logs and planks,")
                .method_27692(class_124.field_1063));
            lines.add(class_2561.method_43470("leather armour, a shield and a campfire")
                .method_27692(class_124.field_1063));
        }
    }

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 p = handler.method_32311();
            // A missing tag means a first join, and give adds the tag before anything else.
            if (!p.method_5752().contains(TAG))
                give(p);
            // Runs on every join after give, so a new player's scarf goes in after the kit items.
            ensureScarf(p); //hand back a missing scarf
        });
        //a scarf dropped as an item vanishes
        ServerEntityEvents.ENTITY_LOAD.register((e, level) -> {
            // Any scarf item entity is removed when it loads, whether thrown, dropped or loaded
            // from a saved chunk. The tick handler then gives the owner a new one.
            if (e instanceof class_1542 item && item.method_6983().method_31574(COZY_SCARF))
                item.method_31472();
        });
        ServerTickEvents.END_SERVER_TICK.register(StarterKit::tick);
    }

    static void give(class_3222 p) {
        // The tag goes on before any item, so even if a later step throws, the kit is not given a
        // second time.
        p.method_5780(TAG); //the kit is only ever given once
        //a named spyglass
        class_1799 telescope = new class_1799(class_1802.field_27070);
        telescope.method_57379(class_9334.field_49631, class_2561.method_43470("Telescope")
            .method_27694(s -> s.method_10978(false).method_10977(class_124.field_1065)));
        telescope.method_57379(class_9334.field_49632, new class_9290(List.of(
            class_2561.method_43470("For spotting the way up the mountain").method_27694(s -> s.method_10978(true).method_10977(class_124.field_1080)))));
        for (class_1799 s : new class_1799[] {
            new class_1799(class_1802.field_8091), new class_1799(class_1802.field_8406),
            new class_1799(class_1802.field_8647), telescope, new class_1799(WELCOME_BAG)
        }) {
            // Each stack goes into the inventory, or is dropped at the player if it doesn't fit.
            if (!p.method_31548().method_7394(s)) p.method_7328(s, false);
        }

        //and the backpack - on your back unless you already wear one, otherwise in the inventory
        class_1799 pack = Backpack.make();
        // make returns an empty stack when the mod's methods weren't found or the backpack id
        // isn't registered.
        if (pack.method_7960()) return; //no Traveler's Backpack installed after all
        // A player who already wears a backpack gets the new one in the inventory. Otherwise the
        // code tries to equip it and falls back to the inventory if that fails.
        if (Backpack.wearing(p)) {
            if (!p.method_31548().method_7394(pack)) p.method_7328(pack, false);
        } else if (Backpack.equip(p, pack)) {
            p.method_7353(class_2561.method_43470("Your backpack's on your back - press B to open it.")
                .method_27692(class_124.field_1065), false);
        } else {
            if (!p.method_31548().method_7394(pack)) p.method_7328(pack, false);
        }
    }

    //reflection into Traveler's Backpack, an optional mod; without it
    //the kit simply has no backpack
    static final class Backpack {
        /**
         * Static, so the lookup runs once per server run, whether it succeeds or fails.
         */
        private static boolean looked;
        private static Method equip, isWearing;
        private static Object tierComp, storageComp, upgradeComp, toolComp, gold;

        private static void look() {
            if (looked) return;
            // Set before the attempt, so a failed lookup isn't retried on each call.
            looked = true;
            try {
                Class<?> cu = Class.forName("com.tiviacz.travelersbackpack.component.ComponentUtils");
                // Methods are found by name and parameter types. A mismatch throws and lands in
                // the catch.
                equip = cu.getMethod("equipBackpack", class_1657.class, class_1799.class);
                isWearing = cu.getMethod("isWearingBackpack", class_1657.class);
                Class<?> dc = Class.forName("com.tiviacz.travelersbackpack.init.ModDataComponents");
                tierComp = dc.getField("TIER").get(null);
                storageComp = dc.getField("STORAGE_SLOTS").get(null);
                upgradeComp = dc.getField("UPGRADE_SLOTS").get(null);
                toolComp = dc.getField("TOOL_SLOTS").get(null);
                gold = Class.forName("com.tiviacz.travelersbackpack.inventory.Tiers")
                    .getMethod("of", String.class).invoke(null, "gold");
            } catch (ReflectiveOperationException | LinkageError e) { //Backpack not installed
                // A null equip is the signal that make, equip and keepOn check. Fields found
                // before the failure stay set.
                equip = null;
                HangoutSanta.LOG.warn("Starter kit: Traveler's Backpack not found, no backpack in the kit");
            }
        }

        static class_1799 make() {
            look();
            //an unknown id gives air rather than an error
            class_1792 item = class_7923.field_41178.method_10223(
                class_2960.method_60655("travelersbackpack", "standard"));
            if (equip == null || item == class_1802.field_8162) return class_1799.field_8037;
            class_1799 s = new class_1799(item);
            // If setting a component fails, the backpack is still returned, keeping whatever
            // components were set before the failure.
            try {
                //gold tier
                Class<?> t = gold.getClass();
                // Each component gets the value of the matching getter on the gold tier object,
                // cast to Integer.
                s.method_57379((class_9331) tierComp, (Integer) t.getMethod("getOrdinal").invoke(gold));
                s.method_57379((class_9331) storageComp, (Integer) t.getMethod("getStorageSlots").invoke(gold));
                s.method_57379((class_9331) upgradeComp, (Integer) t.getMethod("getUpgradeSlots").invoke(gold));
                s.method_57379((class_9331) toolComp, (Integer) t.getMethod("getToolSlots").invoke(gold));
            } catch (ReflectiveOperationException | ClassCastException e) {
                HangoutSanta.LOG.warn("Starter kit: couldn't make the backpack gold tier", e);
            }
            return s;
        }

        static boolean wearing(class_3222 p) {
            look();
            // A missing method or a failed call counts as not wearing.
            try { return isWearing != null && (Boolean) isWearing.invoke(null, p); }
            catch (ReflectiveOperationException e) { return false; }
        }

        static boolean equip(class_3222 p, class_1799 s) {
            look();
            if (equip == null) return false;
            // True means only that the call didn't throw; its return value isn't read.
            try { equip.invoke(null, p, s); return true; }
            catch (ReflectiveOperationException e) {
                HangoutSanta.LOG.warn("Starter kit: couldn't put the backpack on", e);
                return false;
            }
        }

        //a player not wearing a backpack gets the first one from their
        //inventory put on their back
        static void keepOn(class_3222 p) {
            look();
            // Skips spectators, dead players and anyone already wearing a backpack.
            if (equip == null || p.method_7325() || !p.method_5805() || wearing(p)) return;
            class_1661 inv = p.method_31548();
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                // A backpack is recognised by its item class name ending in TravelersBackpackItem,
                // since the mod's classes are never referenced directly.
                if (s.method_7960() || !s.method_7909().getClass().getName()
                        .endsWith("TravelersBackpackItem")) continue;
                // Equips a copy and clears the slot only when equipping succeeded. Either way,
                // only the first backpack found is tried this round.
                if (equip(p, s.method_7972())) inv.method_5447(i, class_1799.field_8037);
                return;
            }
        }
    }

    private static boolean hasScarf(class_3222 p) {
        class_1661 inv = p.method_31548();
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_31574(COZY_SCARF)) return true;
        // The stack on the cursor (field_7512) counts too, so a scarf being moved in a menu isn't
        // replaced by a second one.
        return p.field_7512.method_34255().method_31574(COZY_SCARF); //cursor counts
    }

    //anyone alive and not spectating who has lost the scarf gets it back
    private static void ensureScarf(class_3222 p) {
        if (p.method_7325() || !p.method_5805() || hasScarf(p)) return;
        // If the inventory is full, insertion fails and nothing is given now. The next check, 10
        // ticks later, tries again.
        p.method_31548().method_7394(new class_1799(COZY_SCARF));
    }

    private static void tick(MinecraftServer server) {
        // Work runs on one tick in 10. Every multiple of 40 is also a multiple of 10, so the
        // backpack check below runs one tick in 40.
        if (server.method_3780() % 10 != 0) return; //every 10 ticks is plenty
        for (class_3222 p : server.method_3760().method_14571()) {
            ensureScarf(p); //keep an eye on all of them, not just newcomers
            // Only players who hold the kit tag.
            if (server.method_3780() % 40 == 0 && p.method_5752().contains(TAG)) Backpack.keepOn(p);
            // Checked after ensureScarf, so a scarf just handed back warms its holder in the same
            // round.
            if (!hasScarf(p)) continue;
            warm(p);
        }
    }

    //clears vanilla freezing, and Thermoo cold when that mod is present
    private static boolean thermooChecked;
    private static Method getTemp, setTemp;
    private static void warm(class_3222 p) {
        // Resets the positive method_32312 value to 0.
        if (p.method_32312() > 0) p.method_32317(0);
        //and Thermoo - reflection, since hangout is not built against it
        if (!thermooChecked) {
            // Looked up on the first call only. A failure leaves both methods null, and every
            // later call stops at the getTemp check.
            thermooChecked = true;
            try {
                Class<?> ta = Class.forName("com.github.thedeathlycow.thermoo.api.temperature.TemperatureAware");
                getTemp = ta.getMethod("thermoo$getTemperature");
                setTemp = ta.getMethod("thermoo$setTemperature", int.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                getTemp = setTemp = null;
            }
        }
        if (getTemp == null) return;
        try {
            int t = (int) getTemp.invoke(p);
            // Only negative temperatures are raised to 0, and warmer values are left alone. Errors
            // from these calls are swallowed, so the tick loop keeps running.
            if (t < 0) setTemp.invoke(p, 0); //lift any cold back to 0
        } catch (ReflectiveOperationException | RuntimeException ignored) { }
    }

    /**
     * Holds only static members, so it has no instances.
     */
    private StarterKit() {}
}
