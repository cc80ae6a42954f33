/*
 * Defines a map-table block whose block entity holds a chosen realm index and a mirrored Crew
 * Cabin stage, plus a facing selector block that drives the nearest table. Using either block on
 * the server ends in Entity.next. That method walks REALMS forward from the current index to the
 * first entry that reached accepts for the clicking player, stores it with the game time, and
 * pushes the change out through sync. Separately, the table's server ticker polls CrewCabin.stage
 * and syncs only when the value differs. Realm, stage and change time are written to the block
 * entity's tag and read back from it.
 */
package dev.hangout.santa.crew;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * The map table hologram: using it cycles through the realms the player has
 * reached. The selector block drives the nearest table from a distance.
 */
public final class HoloTable {

    private HoloTable() {}

    /** A realm the table can project, gated behind a story tag (empty = always). */
    public record Realm(String id, String name, String about, String tag) {
    }

    /**
     * Order matters: next steps through this list by index, and the saved Realm value is an index
     * into it, so reordering or inserting entries changes which realm a stored table shows.
     * basecamp has an empty tag, so reached always accepts it and the cycle can always land back
     * on index 0.
     */
    public static final List<Realm> REALMS = List.of(
            new Realm("basecamp", "Base Camp", "Home: the Crew Cabin, and everything we've grown round it.", ""),
            new Realm("whoville", "Who-Ville", "The town inside the snow globe, and the Grinch's mountain.", "whoville_visited"),
            new Realm("krampus", "Krampus's Street", "The neighbourhood where the lights never quite go out.", "krampus_entered"),
            new Realm("northpole", "The North Pole", "Santa's village, the Workshop, and the Great Tree.", "np_intro_seen"),
            new Realm("ginger", "Gingerbread Hollow", "Candy houses in a sugar-frosted dell.", "np_intro_seen"),
            new Realm("gloam", "The Gloam's Reach", "Up past the aurora, where the Star was lost.", "star_relit"));

    /**
     * True when the realm has no tag, when method_7337 holds for the player, or when the player's
     * tag set contains the realm's tag; Who-Ville has a second tag that also counts. Example: a
     * player carrying only np_intro_seen reaches basecamp, northpole and ginger, so from basecamp
     * the table steps to northpole, then ginger, then back to basecamp.
     */
    static boolean reached(class_1657 player, Realm realm) {
        return realm.tag().isEmpty()
                || player.method_7337()
                || player.method_5752().contains(realm.tag())
                // Reforming the Grinch also opens Who-Ville.
                || ("whoville".equals(realm.id()) && player.method_5752().contains("grinch_reformed"));
    }

    public static class TableBlock extends class_2237 {

        /**
         * Codec built from the settings constructor and handed back by method_53969.
         */
        public static final MapCodec<TableBlock> CODEC = method_54094(TableBlock::new);

        /**
         * Box 14 wide and 8 high in sixteenths of a block, inset one unit on each side, used as
         * the table's outline.
         */
        private static final class_265 SHAPE = class_2248.method_9541(1, 0, 1, 15, 8, 15);

        public TableBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected MapCodec<? extends class_2237> method_53969() {
            return CODEC;
        }

        @Override
        protected class_2464 method_9604(class_2680 state) {
            return class_2464.field_11458;
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                class_3726 context) {
            return SHAPE;
        }

        @Nullable
        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) {
            // Each placed table gets its own Entity, which holds its realm index, stage and change
            // time.
            return new Entity(pos, state);
        }

        @Nullable
        @Override
        public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                class_2591<T> type) {
            // Only a server-side level with the holo table entity type gets a ticker; on the
            // client, or for any other type, null means no ticking. The cast to Entity relies on
            // that type check.
            return !level.field_9236 && type == HangoutSanta.HOLO_TABLE_ENTITY
                    ? (l, p, s, be) -> ((Entity) be).serverTick((class_3218) l) : null;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                class_1657 player, class_3965 hit) {
            // The client returns early with no state change; realm changes happen only on the
            // server, which then syncs them out.
            if (level.field_9236) {
                return class_1269.field_5812;
            }
            // If the block entity at pos is missing or of another type nothing cycles, but the
            // server still returns the same result.
            if (level.method_8321(pos) instanceof Entity e) {
                e.next((class_3218) level, player);
            }
            return class_1269.field_21466;
        }
    }

    public static class Entity extends class_2586 {

        /**
         * Index into REALMS of the realm currently projected; kept in range by floorMod on load
         * and by the modulo in next.
         */
        int realm;
        /** Crew Cabin stage mirrored from the server. */
        int stage;
        /**
         * Game time of the last realm switch, written by next and saved as ChangedAt.
         */
        long changedAt = -1000;

        public Entity(class_2338 pos, class_2680 state) {
            super(HangoutSanta.HOLO_TABLE_ENTITY, pos, state);
        }

        public int realm() {
            return realm;
        }

        public int stage() {
            return stage;
        }

        public long changedAt() {
            return changedAt;
        }

        /**
         * Work happens only when game time modulo 40 is 7, for example at times 7, 47 and 87.
         */
        void serverTick(class_3218 serverLevel) {
            if (serverLevel.method_8510() % 40 != 7
                    || serverLevel.method_27983() != class_1937.field_25179) {
                return;
            }
            // Polls the Crew Cabin's stage every 40 ticks, overworld only.
            setStage(CrewCabin.stage(serverLevel.method_8503()));
        }

        /**
         * An unchanged value returns early, so a steady stage causes no dirty marking or block
         * update; sync only runs once the entity has a server level.
         */
        void setStage(int newStage) {
            if (newStage == stage) {
                return;
            }
            stage = newStage;
            if (field_11863 instanceof class_3218 serverLevel) {
                sync(serverLevel);
            }
        }

        /**
         * Checks offsets 1 to REALMS.size() from the current index, wrapping with modulo, and
         * keeps the first reached entry. Example with six realms: at index 5 the first candidate
         * is (5+1)%6 = 0, basecamp, which is always reached. The last offset lands back on the
         * current index, so target stays equal to realm only when no other entry is reached.
         */
        void next(class_3218 serverLevel, class_1657 player) {
            int target = realm;
            for (int i = 1; i <= REALMS.size(); i++) {
                int candidate = (realm + i) % REALMS.size();
                if (reached(player, REALMS.get(candidate))) {
                    target = candidate;
                    break;
                }
            }
            Realm destination = REALMS.get(target);
            // Nothing new to show: the player gets a message and a low sound plays, while realm,
            // changedAt and the synced data stay as they were.
            if (target == realm) {
                player.method_7353(class_2561.method_43470(
                        "No other realms charted yet: the map fills in as the story goes on.")
                        .method_27694(style -> style.method_36139(0x8FE6FF)), true);
                serverLevel.method_8396(null, field_11867, class_3417.field_15015.comp_349(),
                        class_3419.field_15245, 0.6F, 0.7F);
                return;
            }
            // Realm and time are set before sync so the update carries the new values; the message
            // then shows the bold name followed by the description in a lighter colour.
            realm = target;
            changedAt = serverLevel.method_8510();
            sync(serverLevel);
            player.method_7353(class_2561.method_43470(destination.name())
                    .method_27694(style -> style.method_36139(0x8FE6FF).method_10982(true))
                    .method_10852(class_2561.method_43470("  " + destination.about())
                            .method_27694(style -> style.method_36139(0xC8E8F0).method_10982(false))), true);
            serverLevel.method_8396(null, field_11867, class_3417.field_14891,
                    class_3419.field_15245, 0.5F, 1.6F);
            serverLevel.method_8396(null, field_11867, class_3417.field_26980,
                    class_3419.field_15245, 0.8F, 1.8F);
        }

        /**
         * Marks the entity changed, then calls method_8413 with the same state as old and new and
         * flag 2; setStage and next both rely on this step to publish new values.
         */
        private void sync(class_3218 serverLevel) {
            method_5431();
            serverLevel.method_8413(field_11867, method_11010(), method_11010(), 2);
        }

        @Override
        protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
            super.method_11007(tag, registries);
            tag.method_10569("Realm", realm);
            tag.method_10569("Stage", stage);
            tag.method_10544("ChangedAt", changedAt);
        }

        @Override
        protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
            super.method_11014(tag, registries);
            // floorMod wraps any stored index into range: with six realms, 7 becomes 1 and -1
            // becomes 5.
            realm = Math.floorMod(tag.method_10550("Realm"), REALMS.size());
            stage = tag.method_10550("Stage");
            changedAt = tag.method_10537("ChangedAt");
        }

        @Override
        public class_2487 method_16887(class_7225.class_7874 registries) {
            return method_38244(registries);
        }

        @Nullable
        @Override
        public class_2596<class_2602> method_38235() {
            return class_2622.method_38585(this);
        }
    }

    public static class SelectorBlock extends class_2383 {

        public static final MapCodec<SelectorBlock> CODEC = method_54094(SelectorBlock::new);

        /**
         * Union of a narrow 8-by-8 base up to height 6 and a wide 14-by-14 top from height 6 to
         * 11.
         */
        private static final class_265 SHAPE = class_259.method_1084(
                class_2248.method_9541(4, 0, 4, 12, 6, 12),
                class_2248.method_9541(1, 6, 1, 15, 11, 15));

        public SelectorBlock(class_4970.class_2251 settings) {
            super(settings);
            method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11035));
        }

        @Override
        protected MapCodec<? extends class_2383> method_53969() {
            return CODEC;
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(field_11177);
        }

        @Nullable
        @Override
        public class_2680 method_9605(class_1750 context) {
            // Facing is the opposite of the direction reported by the placement context.
            return method_9564().method_11657(field_11177, context.method_8042().method_10153());
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                class_1657 player, class_3965 hit) {
            if (level.field_9236) {
                return class_1269.field_5812;
            }

            // Drive the nearest map table within 12 blocks across and 4 up or down.
            Entity best = null;
            // Scans every position in a 25 by 9 by 25 box, 5625 in all. Only a strictly smaller
            // distance replaces the current best, so on a tie the table found first in iteration
            // order wins.
            double bestDistance = Double.MAX_VALUE;
            for (class_2338 candidate
                    : class_2338.method_10097(pos.method_10069(-12, -4, -12), pos.method_10069(12, 4, 12))) {
                if (level.method_8321(candidate) instanceof Entity entity
                        && candidate.method_10262(pos) < bestDistance) {
                    best = entity;
                    bestDistance = candidate.method_10262(pos);
                }
            }
            // The click sound plays whether or not a table is found.
            level.method_8396(null, pos, class_3417.field_14791, class_3419.field_15245, 0.7F, 1.4F);
            if (best != null) {
                // The clicking player is passed on, so the table cycles through realms that player
                // has reached.
                best.next((class_3218) level, player);
            } else if (player instanceof class_3222 serverPlayer) {
                serverPlayer.method_7353(class_2561.method_43470(
                        "No map table in reach.").method_27694(style -> style.method_36139(0x8FE6FF)), true);
            }
            return class_1269.field_21466;
        }
    }
}
