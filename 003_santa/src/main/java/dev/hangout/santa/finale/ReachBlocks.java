/*
 * Defines and registers the area's blocks, each paired with a block item under the same id, plus
 * the block entity type for the Great Star. Registration happens in static field initializers, so
 * it runs when the class first loads, which a call to init() forces. Static fields initialize top
 * to bottom, so LIT and SHARD must stay above the lanterns whose constructors and light lambdas
 * read them, and GREAT_STAR_ENTITY must follow GREAT_STAR. Every block gets hardness -1 from
 * props, and the lanterns and portal hand their effects to server-side calls into Reach and Gloam.
 */
package dev.hangout.santa.finale;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.story.StarShards;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2464;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * The blocks of the Starlit Reach: unbreakable gloam blocks, the lanterns,
 * the aurora portal and the Great Star.
 */
public final class ReachBlocks {

    private ReachBlocks() {
    }

    /** Whether a lantern is lit. */
    public static final class_2746 LIT = class_2746.method_11825("lit");
    /** Shard state of a star lantern (0 to 3). */
    public static final class_2758 SHARD = class_2758.method_11867("shard", 0, 3);

    // ----- The gloam -----

    public static final class_2248 GLOAM_ICE = block("gloam_ice", new class_2248(
            props(class_3620.field_16009, class_2498.field_11537, -1f)
                    .method_9628(0.98f)));

    /**
     * Light functions receive the block state; constant ones like this ignore it, while the
     * lanterns below read LIT.
     */
    public static final class_2248 GLOAM_ICE_VEINED = block("gloam_ice_veined", new class_2248(
            props(class_3620.field_16014, class_2498.field_11537, -1f)
                    .method_9631(s -> 6)));

    public static final class_2248 GLOAM_BRICK = block("gloam_brick", new class_2248(
            props(class_3620.field_16009, class_2498.field_29034, -1f)));

    /**
     * method_22488 marks the veil as not a full opaque cube, so faces behind it are still drawn.
     */
    public static final class_2248 GLOAM_VEIL = block("gloam_veil", new VeilBlock(
            props(class_3620.field_16014, class_2498.field_27197, -1f)
                    .method_22488().method_9631(s -> 9)));

    // ----- Lights -----

    /** The lantern a star shard is offered to. */
    public static final class_2248 STAR_LANTERN = block("star_lantern", new StarLanternBlock(
            props(class_3620.field_15994, class_2498.field_17734, -1f)
                    .method_22488().method_9631(s -> s.method_11654(LIT) ? 15 : 3)));

    /** Lit by a player using it. */
    public static final class_2248 ARENA_LANTERN = block("arena_lantern", new ArenaLanternBlock(
            props(class_3620.field_16005, class_2498.field_17734, -1f)
                    .method_22488().method_9631(s -> s.method_11654(LIT) ? 15 : 0)));

    /** Walk in to leave the Reach. */
    public static final class_2248 AURORA_PORTAL = block("aurora_portal", new AuroraPortalBlock(
            props(class_3620.field_16026, class_2498.field_11537, -1f)
                    .method_9634().method_22488().method_9631(s -> 12)));

    /** The Great Star. */
    public static final class_2248 GREAT_STAR = block("great_star", new GreatStarBlock(
            props(class_3620.field_15994, class_2498.field_11533, -1f)
                    .method_22488().method_9631(s -> 8)));

    /**
     * Only GREAT_STAR may hold this block entity type; null goes where a data-fixer type would.
     */
    public static final class_2591<GreatStarBlock.Entity> GREAT_STAR_ENTITY = class_2378.method_10230(
            class_7923.field_41181, HangoutSanta.id("great_star"),
            class_2591.class_2592.method_20528(GreatStarBlock.Entity::new, GREAT_STAR).method_11034(null));

    /**
     * Shared settings: map colour, sound, hardness and a blast resistance of 3,600,000. A hardness
     * of -1 makes a block unbreakable, and every block here passes -1.
     */
    private static class_4970.class_2251 props(class_3620 color, class_2498 sound, float strength) {
        return class_4970.class_2251.method_9637().method_31710(color).method_9626(sound).method_9629(strength, 3_600_000f);
    }

    /**
     * Registers the block and a plain block item under one id, returning the block so it can be
     * stored in a field.
     */
    private static class_2248 block(String name, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, HangoutSanta.id(name), block);
        class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name), new class_1747(block, new class_1792.class_1793()));
        return block;
    }

    /**
     * Has no body; calling it still loads the class, which runs all the registrations above.
     */
    public static void init() {
    }

    // --- blocks ---

    public static class VeilBlock extends class_2248 {
        public VeilBlock(class_4970.class_2251 props) {
            super(props);
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // One tick in four on average, a particle drifts up from a random point inside the
            // block.
            if (random.method_43048(4) == 0) {
                level.method_8406(class_2398.field_23190,
                        pos.method_10263() + random.method_43058(), pos.method_10264() + random.method_43058(),
                        pos.method_10260() + random.method_43058(), 0, 0.02, 0);
            }
        }

        @Override
        protected boolean method_9522(class_2680 state, class_2680 neighbor, class_2350 dir) {
            // Veil meets itself as one wall; anything else gets the usual face.
            return neighbor.method_27852(this) || super.method_9522(state, neighbor, dir);
        }
    }

    public static class StarLanternBlock extends class_2248 {
        /**
         * Centred box 12 pixels wide and full height: 2 to 14 on x and z, 0 to 16 on y.
         */
        private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 16, 14);

        public StarLanternBlock(class_4970.class_2251 props) {
            super(props);
            // Default is unlit with shard 0; both properties must also be added in method_9515, or
            // setting them here would throw.
            method_9590(field_10647.method_11664().method_11657(LIT, false).method_11657(SHARD, 0));
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(LIT, SHARD);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                                        class_3726 ctx) {
            return SHAPE;
        }

        @Override
        protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level,
                                             class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
            // Only a server player in a server world triggers the offering; checking the held
            // stack is left to Reach.offerShard.
            if (level instanceof class_3218 server && player instanceof class_3222 serverPlayer) {
                Reach.offerShard(server, pos, state, serverPlayer, stack);
            }
            // The result depends only on the side, not on what offerShard did.
            return class_9062.method_55644(level.field_9236);
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // Particle origin: the block centre, a little above mid-height.
            double x = pos.method_10263() + 0.5, y = pos.method_10264() + 0.6, z = pos.method_10260() + 0.5;
            if (state.method_11654(LIT)) {
                // Lit lanterns emit about every other tick, scattered up to 0.25 either way on x
                // and z: a roll of 0.9 gives (0.9 - 0.5) * 0.5 = 0.2.
                if (random.method_43048(2) == 0) {
                    level.method_8406(class_2398.field_11207,
                            x + (random.method_43058() - 0.5) * 0.5, y, z + (random.method_43058() - 0.5) * 0.5,
                            0, 0.04, 0);
                }
            } else if (random.method_43048(6) == 0) {
                // Unlit lanterns emit from the centre point, about one tick in six.
                level.method_8406(class_2398.field_11251, x, y, z, 0, 0.01, 0);
            }
        }

        /**
         * Reads the SHARD property, 0 to 3.
         */
        public static int shardOf(class_2680 state) {
            return state.method_11654(SHARD);
        }

        public static boolean isShard(class_1799 stack, int shard) {
            // shard indexes StarShards.ITEMS directly, so it must be a valid index there or the
            // access throws.
            return stack.method_31574(StarShards.ITEMS[shard]);
        }
    }

    public static class ArenaLanternBlock extends class_2248 {
        /**
         * Smaller centred box: 8 pixels wide, 12 high.
         */
        private static final class_265 SHAPE = class_2248.method_9541(4, 0, 4, 12, 12, 12);

        public ArenaLanternBlock(class_4970.class_2251 props) {
            super(props);
            method_9590(field_10647.method_11664().method_11657(LIT, false));
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(LIT);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                                        class_3726 ctx) {
            return SHAPE;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
            // Only unlit lanterns respond, and only on the server; this method never changes LIT
            // itself but hands the lantern to Gloam.lightLantern.
            if (level instanceof class_3218 server && !state.method_11654(LIT)) {
                Gloam.lightLantern(server, pos);
            }
            return class_1269.method_29236(level.field_9236);
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // Lit lanterns only, about one tick in three.
            if (state.method_11654(LIT) && random.method_43048(3) == 0) {
                level.method_8406(class_2398.field_11240,
                        pos.method_10263() + 0.5, pos.method_10264() + 0.45, pos.method_10260() + 0.5, 0, 0.01, 0);
            }
        }
    }

    public static class AuroraPortalBlock extends class_2248 {
        public AuroraPortalBlock(class_4970.class_2251 props) {
            super(props);
        }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
            // Only server players leave; other entities walking in are ignored, as are players for
            // whom method_30230 returns true.
            if (level instanceof class_3218 server && entity instanceof class_3222 player) {
                if (!player.method_30230()) Reach.leave(player);
            }
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // Shimmer about one tick in three, from a random point inside the block.
            if (random.method_43048(3) == 0) {
                level.method_8406(class_2398.field_11207,
                        pos.method_10263() + random.method_43058(), pos.method_10264() + random.method_43058(),
                        pos.method_10260() + random.method_43058(), 0, 0.02, 0);
            }
        }

        @Override
        protected boolean method_9522(class_2680 state, class_2680 neighbor, class_2350 dir) {
            // Adjacent portal blocks render as one surface.
            return neighbor.method_27852(this) || super.method_9522(state, neighbor, dir);
        }
    }

    // --- the Great Star ---

    public static class GreatStarBlock extends class_2237 {
        /**
         * Codec the parent class asks for, built from the single-settings constructor.
         */
        public static final MapCodec<GreatStarBlock> CODEC = method_54094(GreatStarBlock::new);

        public GreatStarBlock(class_4970.class_2251 props) {
            super(props);
        }

        @Override
        protected MapCodec<? extends class_2237> method_53969() {
            return CODEC;
        }

        @Override
        protected class_2464 method_9604(class_2680 state) {
            // Draws the block's model; the block-entity base class otherwise renders nothing.
            return class_2464.field_11456;
        }

        @Nullable
        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) {
            // Each Great Star gets an Entity, which holds nothing beyond its type, position and
            // state.
            return new Entity(pos, state);
        }

        public static class Entity extends class_2586 {
            public Entity(class_2338 pos, class_2680 state) {
                // Relies on GREAT_STAR_ENTITY being registered, which holds once ReachBlocks has
                // loaded.
                super(GREAT_STAR_ENTITY, pos, state);
            }
        }
    }
}
