/*
 * Defines and registers six rare items, five dropped by bosses and one kept as a trophy, each
 * built as an anonymous subclass or nested class inside a static field initializer. Each item goes
 * through item(), so every field is registered when the class is first initialized; init() has an
 * empty body, and calling it is enough to trigger that. Most tooltips go through lore, which
 * appends a styled source line and then a description. creativeTab lists all six items, while drop
 * maps five boss ids to a fresh stack and leaves the crown out.
 */
package dev.hangout.santa.naughty;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.PresentEntity;
import dev.hangout.santa.factory.FactoryContent;
import dev.hangout.santa.factory.ToySoldier;
import dev.hangout.santa.finale.Finale;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1829;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_4174;
import net.minecraft.class_5151;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/**
 * The Naughty Items, dropped by the naughty bosses.
 */
public final class NaughtyContent {
    private NaughtyContent() { }

    /**
     * Registers the given instance under HangoutSanta.id(name) and hands back the registered value
     * typed as T, so each field keeps its item's own type.
     */
    private static <T extends class_1792> T item(String name, T it) {
        return class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name), it);
    }

    /**
     * Always appends exactly two lines: the source line with two formats, then the description
     * with one.
     */
    private static void lore(List<class_2561> lines, String from, String what) {
        lines.add(class_2561.method_43470(from).method_27695(class_124.field_1079, class_124.field_1056));
        lines.add(class_2561.method_43470(what).method_27692(class_124.field_1080));
    }

    /** Stale Giant: a gingerbread that is never used up. */
    public static final class_1792 EVERLASTING_GINGERBREAD = item("everlasting_gingerbread", new class_1792(
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)
                    .method_19265(new class_4174.class_4175().method_19238(6).method_19237(0.9f)
                            .method_19240().method_19242())) {
        // The parent's eating logic runs on a copy, and the original stack is returned untouched,
        // so a stack of one is never consumed; only players get the 600-tick cooldown, at 20 ticks
        // per second.
        @Override public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 entity) {
            super.method_7861(stack.method_7972(), level, entity);
            if (entity instanceof class_1657 player) {
                player.method_7357().method_7906(this, 600); // 30 seconds
            }
            return stack;
        }
        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
                                          class_1836 flag) {
            lore(lines, "From the Naughty Stale Giant", "Always warm. Always one bite left. (Every 30 s)");
        }
    });

    /** Nutcracker: two toy soldiers fall in beside its owner. */
    public static final class_1792 GENERALS_SABRE = item("generals_sabre", new class_1829(class_1834.field_8923,
            new class_1792.class_1793().method_7894(class_1814.field_8904).method_7895(1400)
                    .method_57348(class_1829.method_57394(class_1834.field_8923, 5, -2.4f))) {
        // The spawning, sound and cooldown run on the server only. Each soldier stands 1.6 blocks
        // out at the player's yaw plus or minus 1.2 radians; at yaw 0 that puts one at x−1.49,
        // z+0.58 and the other at x+1.49, z+0.58, flanking the player.
        @Override public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            if (level instanceof class_3218 server) {
                for (int i = 0; i < 2; i++) {
                    ToySoldier soldier = FactoryContent.TOY_SOLDIER.method_5883(server);
                    // If the entity type yields null, that soldier is skipped, but the sound and
                    // the cooldown below still apply.
                    if (soldier != null) {
                        double angle = player.method_36454() * Math.PI / 180.0 + (i == 0 ? 1.2 : -1.2);
                        soldier.method_5808(
                                player.method_23317() - Math.sin(angle) * 1.6, player.method_23318(),
                                player.method_23321() + Math.cos(angle) * 1.6, player.method_36454(), 0);
                        // Spawn initialization runs for the soldier's current position before it
                        // is added to the world, so the position must be set first.
                        soldier.method_5943(server, server.method_8404(soldier.method_24515()),
                                class_3730.field_16471, null);
                        soldier.setOwner(player.method_5667());
                        soldier.method_5780("sabre_soldier");
                        server.method_8649(soldier);
                        server.method_14199(class_2398.field_11203, soldier.method_23317(), soldier.method_23318() + 0.5,
                                soldier.method_23321(), 10, 0.2, 0.3, 0.2, 0.02);
                        // The callback checks that the soldier is alive, so one that was killed
                        // earlier gets no second puff and no discard.
                        Finale.later(server.method_8503(), 600, srv -> {
                            // after 30 seconds the soldier leaves again
                            if (soldier.method_5805()) {
                                server.method_14199(class_2398.field_11203, soldier.method_23317(),
                                        soldier.method_23318() + 0.5, soldier.method_23321(), 8, 0.2, 0.3, 0.2, 0.02);
                                soldier.method_31472();
                            }
                        });
                    }
                }
                server.method_8396(null, player.method_24515(), class_3417.field_14708.comp_349(),
                        class_3419.field_15248, 1.5f, 0.9f);
                // The 1800-tick cooldown is set only on the server, after both soldier attempts.
                player.method_7357().method_7906(this, 1800); // 90 seconds
            }
            // Both sides return the same stack, with the boolean taken from level.method_8608().
            return class_1271.method_29237(stack, level.method_8608());
        }
        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
                                          class_1836 flag) {
            lore(lines, "From the Naughty Nutcracker", "Use: two toy soldiers fall in beside you for 30 s");
        }
    });

    /** Santa: throws an exploding present. */
    public static final class_1792 SACK_OF_SURPRISES = item("sack_of_surprises", new class_1792(
            new class_1792.class_1793().method_7894(class_1814.field_8904).method_7895(128)) {
        @Override public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            // The present is only created and thrown on the server; the client just gets the
            // result below.
            if (!level.field_9236) {
                PresentEntity present = new PresentEntity(level, player);
                present.big = true;
                // The present is launched along the player's pitch and yaw at speed 1.8 with
                // spread 1.0.
                present.method_24919(player, player.method_36455(), player.method_36454(), 0.0f, 1.8f, 1.0f);
                level.method_8649(present);
                level.method_8396(null, player.method_24515(), HangoutSanta.THROW, class_3419.field_15248,
                        1.0f, 1.1f);
                // Each throw costs one point of the 128 durability, charged to the equipment slot
                // that matches the hand used. The 30-tick cooldown allows a throw every 1.5 s.
                stack.method_7970(1, player,
                        hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
                player.method_7357().method_7906(this, 30);
            }
            return class_1271.method_29237(stack, level.method_8608());
        }
        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
                                          class_1836 flag) {
            lore(lines, "From Naughty Santa", "Use: throw an exploding present");
        }
    });

    /**
     * Particle colours for the wand's swirl, alternating by index; both use size 1.5.
     */
    private static final class_2390 RED = new class_2390(new Vector3f(0.9f, 0.1f, 0.15f), 1.5f);
    private static final class_2390 WHITE = new class_2390(new Vector3f(1.0f, 1.0f, 1.0f), 1.5f);

    /** Mrs. Claus: a swirl of revenge candy. */
    public static final class_1792 PEPPERMINT_WAND = item("peppermint_wand", new class_1792(
            new class_1792.class_1793().method_7894(class_1814.field_8904).method_7895(160)) {
        @Override public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            if (level instanceof class_3218 server) {
                // With angle i*0.35 and radius 0.3+i*0.05, the swirl runs from radius 0.3 at i=0
                // to 5.75 at i=109, about six turns in all, and even indices are red.
                for (int i = 0; i < 110; i++) { // a widening swirl
                    double angle = i * 0.35;
                    double radius = 0.3 + i * 0.05;
                    server.method_14199(i % 2 == 0 ? RED : WHITE,
                            player.method_23317() + Math.cos(angle) * radius, player.method_23318() + 0.3,
                            player.method_23321() + Math.sin(angle) * radius, 1, 0, 0.05, 0, 0);
                }
                server.method_8396(null, player.method_24515(), class_3417.field_43154,
                        class_3419.field_15248, 1.5f, 0.7f);
                // The targets are living entities in the player's box grown by 6 in every
                // direction that are class_1569 and still alive.
                for (class_1309 entity : server.method_8390(class_1309.class,
                        player.method_5829().method_1014(6.0), e -> e instanceof class_1569 && e.method_5805())) {
                    entity.method_5643(server.method_48963().method_48815(player, player), 7.0f);
                    // The push is the unit vector from player to target scaled by 1.3. Only its x
                    // and z are used, and the lift is a fixed 0.45.
                    class_243 push = entity.method_19538()
                            .method_1020(player.method_19538()).method_1029().method_1021(1.3);
                    entity.method_5762(push.field_1352, 0.45, push.field_1350);
                    // An 80-tick effect at amplifier 1; durability 160 and a 160-tick cooldown
                    // follow for each use.
                    entity.method_6092(new class_1293(class_1294.field_5909, 80, 1));
                }
                stack.method_7970(1, player,
                        hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
                player.method_7357().method_7906(this, 160);
            }
            return class_1271.method_29237(stack, level.method_8608());
        }
        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
                                          class_1836 flag) {
            lore(lines, "From Naughty Mrs. Claus", "Use: a peppermint swirl that throws back everything nasty near you");
        }
    });

    /** Gloam: shadow sight while held. */
    public static final class_1792 GLOAMGLASS_LANTERN = item("gloamglass_lantern", new class_1792(
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)) {
        @Override public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot,
                                          boolean selected) {
            // Work is done only on the server, only for players, and only on ticks where game time
            // is a multiple of 40.
            if (!(level instanceof class_3218 server) || !(entity instanceof class_1657 player)
                    || level.method_8510() % 40 != 0) {
                return;
            }
            // Reference equality: the lantern must be this very stack in the main hand or the
            // offhand, not just any lantern.
            if (player.method_6047() != stack && player.method_6079() != stack) return;
            // The 300-tick effect is renewed every 40 ticks, so it never runs out while the
            // lantern is held.
            player.method_6092(new class_1293(class_1294.field_5925, 300, 0, true, false));
            for (class_1309 nasty : server.method_8390(class_1309.class,
                    player.method_5829().method_1014(24.0), e -> e instanceof class_1569 && e.method_5805())) {
                // 50 ticks outlasts the 40-tick refresh interval, so marked monsters stay lit
                // without a gap and fade about 10 ticks after the last refresh.
                nasty.method_6092(new class_1293(class_1294.field_5912, 50, 0, true, false));
            }
        }
        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
                                          class_1836 flag) {
            lore(lines, "From the Naughty Gloam", "Hold it: see in the dark, and everything nasty near you glows");
        }
    });

    /** The lasting trophy. */
    public static final class_1792 COAL_CROWN = item("coal_crown", new CoalCrown(new class_1792.class_1793()
            .method_7889(1).method_7894(class_1814.field_8904)));

    /**
     * An equippable trophy: method_7685 picks its slot, method_31570 supplies its equip sound, and
     * using it defers to method_48576.
     */
    public static final class CoalCrown extends class_1792 implements class_5151 {
        public CoalCrown(class_1792.class_1793 settings) {
            super(settings);
        }

        @Override public class_1304 method_7685() {
            return class_1304.field_6169;
        }

        @Override public class_6880<class_3414> method_31570() {
            return class_3417.field_14761;
        }

        @Override public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            return method_48576(this, level, player, hand);
        }

        @Override public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
                                          class_1836 flag) {
            // Writes its own two lines instead of calling lore, so it can use a different colour
            // for the first line.
            lines.add(class_2561.method_43470("Naughtiest of the Nice")
                    .method_27695(class_124.field_1065, class_124.field_1056));
            lines.add(class_2561.method_43470("For striking every name off the Naughty List")
                    .method_27692(class_124.field_1080));
        }
    }

    /**
     * Empty on purpose; calling it forces the static item fields above to register.
     */
    public static void init() { }

    public static void creativeTab(class_1761.class_7704 out) {
        // Items are added to the tab in this fixed order.
        for (class_1792 item : new class_1792[] {
                EVERLASTING_GINGERBREAD, GENERALS_SABRE, SACK_OF_SURPRISES,
                PEPPERMINT_WAND, GLOAMGLASS_LANTERN, COAL_CROWN}) {
            out.method_45421(item);
        }
    }

    /** The boss drop table, by boss id. */
    static class_1799 drop(String boss) {
        // An unknown id, and "coal_crown" among them, gets the shared empty-stack constant; every
        // known id gets a newly built stack of one.
        return switch (boss) {
            case "stale_giant" -> new class_1799(EVERLASTING_GINGERBREAD);
            case "nutcracker" -> new class_1799(GENERALS_SABRE);
            case "santa" -> new class_1799(SACK_OF_SURPRISES);
            case "mrs_claus" -> new class_1799(PEPPERMINT_WAND);
            case "gloam" -> new class_1799(GLOAMGLASS_LANTERN);
            default -> class_1799.field_8037;
        };
    }
}
