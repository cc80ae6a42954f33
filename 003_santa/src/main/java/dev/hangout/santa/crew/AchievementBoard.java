/*
 * Gives each player one claimable wall board that mirrors their story progress. BoardBlock is a
 * thin block that can face four ways. Its use handler works only on the server side, where it
 * hands off to Entity.use. Entity.use claims, gives up or reports on the board, and records each
 * claim in CrewCabin's shared Data.boards map, which maps one player UUID to one board position.
 * Entity.update rebuilds a bitmask from the player's tags, in CrewCabin.MILESTONE_TAGS order,
 * copies the profile name and skin texture, and re-sends to clients when something changed.
 * refresh runs from CrewCabin's tick and updates each board whose owner is online.
 */
package dev.hangout.santa.crew;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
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
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Personal achievement boards in the Crew Cabin. A board is claimed by the first player to
 * use it and then shows that player's name and skin, plus how much of the story they have
 * told, kept as a bitmask over the milestone tags.
 */
public final class AchievementBoard {
    private AchievementBoard() {}

    public static class BoardBlock extends class_2383 implements class_2343 {
        public static final MapCodec<BoardBlock> CODEC = method_54094(BoardBlock::new);

        /**
         * Each facing gets a slab two pixels thick against one edge of the block space, for
         * example z 0–2 for field_11035 and z 14–16 for field_11043, so the board lies flat
         * against a single side.
         */
        private static final Map<class_2350, class_265> SHAPES = Map.of(
                class_2350.field_11035, class_2248.method_9541(0, 0, 0, 16, 16, 2),
                class_2350.field_11043, class_2248.method_9541(0, 0, 14, 16, 16, 16),
                class_2350.field_11034, class_2248.method_9541(0, 0, 0, 2, 16, 16),
                class_2350.field_11039, class_2248.method_9541(14, 0, 0, 16, 16, 16));

        public BoardBlock(class_4970.class_2251 settings) {
            super(settings);
            // The default facing is field_11035, one of the four keys in SHAPES.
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

        @Override
        public class_2680 method_9605(class_1750 context) {
            // The facing is the reverse of the direction taken from the placement context.
            return method_9564().method_11657(field_11177, context.method_8042().method_10153());
        }

        @Override
        protected class_2464 method_9604(class_2680 state) {
            return class_2464.field_11455;
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return SHAPES.get(state.method_11654(field_11177));
        }

        @Override
        protected boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
            return true;
        }

        @Nullable
        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) {
            return new Entity(pos, state);
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
            // Returns before looking up the block entity on the side flagged by field_9236. Only
            // the other side, where the world and player can be cast to the server types below,
            // runs the claim logic.
            if (world.field_9236) return class_1269.field_5812;
            // Nothing happens unless the block entity is an Entity and the player is a class_3222,
            // but the interaction still returns field_21466.
            if (world.method_8321(pos) instanceof Entity entity
                    && player instanceof class_3222 server) {
                entity.use((class_3218) world, server);
            }
            return class_1269.field_21466;
        }
    }

    public static class Entity extends class_2586 {
        /** Who this board belongs to; reads generically until someone claims it. */
        @Nullable UUID owner;
        /**
         * Name and skin strings are "" while the board is unclaimed. Bit i of mask means the owner
         * carried MILESTONE_TAGS[i] at the last update.
         */
        String name = "";
        String skin = "";
        String skinSig = "";
        int mask;

        public Entity(class_2338 pos, class_2680 state) {
            super(HangoutSanta.ACHIEVEMENT_BOARD_ENTITY, pos, state);
        }

        @Nullable public UUID owner() { return owner; }
        public String name() { return name; }
        public String skin() { return skin; }
        public String skinSig() { return skinSig; }
        public int mask() { return mask; }

        public int done() {
            // Counts the milestones reached, for example mask 0b1011 gives 3.
            return Integer.bitCount(mask);
        }

        public int percent() {
            // The division is done in floats before rounding. With the ten MILESTONE_TAGS each
            // milestone is worth 10%, so done() of 3 gives 30.
            return Math.round(100f * done() / CrewCabin.MILESTONE_TAGS.length);
        }

        /**
         * There are three branches: an unclaimed board is claimed, the owner either refreshes or
         * (when sneaking) gives it up, and anyone else only gets a read-out naming the owner.
         */
        void use(class_3218 world, class_3222 player) {
            var data = CrewCabin.data(world.method_8503());
            if (owner == null) {
                // One board per player: refuse if another board still carries this player's claim.
                var mine = data.boards.get(player.method_5667());
                // The stored claim blocks this one only if it points to a different position that
                // still holds an Entity owned by this player. A stale entry, from a board that was
                // broken or given up, is overwritten by the put below.
                if (mine != null && !mine.equals(this.field_11867) && world.method_8321(mine) instanceof Entity other
                        && player.method_5667().equals(other.owner)) {
                    player.method_7353(class_2561.method_43470("You've already got your board - it's the one with your name on it.")
                            .method_27694(s -> s.method_36139(0xE8C060)), true);
                    return;
                }
                // Claim it: the board takes on this player's identity and follows the story.
                data.boards.put(player.method_5667(), this.field_11867.method_10062());
                // method_80 follows every change to Data in both files, so the changed map goes
                // with the saved state.
                data.method_80();
                // owner is set before update so that the forced sync already carries the owner.
                this.owner = player.method_5667();
                // Forced, so the board re-sends even if the computed fields happen to match.
                update(player, true);
                player.method_7353(class_2561.method_43470("This board is yours now: it keeps score of your story.")
                        .method_27694(s -> s.method_36139(0xF2D27A)), true);
                world.method_8396(null, this.field_11867, class_3417.field_14709, class_3419.field_15245, 0.7f, 1.3f);
                world.method_8396(null, this.field_11867, class_3417.field_26980, class_3419.field_15245, 1f, 1.2f);
                world.method_14199(class_2398.field_29642, this.field_11867.method_10263() + 0.5, this.field_11867.method_10264() + 0.6, this.field_11867.method_10260() + 0.5,
                        24, 1.1, 0.6, 0.2, 0.02);
                return;
            }

            if (owner.equals(player.method_5667())) {
                if (player.method_5715()) {
                    // Un-claim: hand the board back to the cabin, maybe for someone new.
                    data.boards.remove(owner);
                    data.method_80();
                    // Every field goes back to its default so the saved NBT and clients show a
                    // generic board. sync is called directly because update would copy the
                    // player's data straight back.
                    owner = null; name = ""; skin = ""; skinSig = ""; mask = 0;
                    sync(world);
                    player.method_7353(class_2561.method_43470("You've taken your name off the board.")
                            .method_27694(s -> s.method_36139(0xB0B0B0)), true);
                    world.method_8396(null, this.field_11867, class_3417.field_17481, class_3419.field_15245, 1f, 0.8f);
                } else {
                    // Forcing the update refreshes mask first, so the percentage in the message
                    // reflects the player's current tags.
                    update(player, true);
                    player.method_7353(class_2561.method_43470("Your story: " + percent() + "% told. (Sneak and use it to give the board up.)")
                            .method_27694(s -> s.method_36139(0xF2D27A)), true);
                    world.method_8396(null, this.field_11867, class_3417.field_17481, class_3419.field_15245, 1f, 1.2f);
                }
                return;
            }

            // No update happens for other players, so name and percentage are whatever the last
            // refresh or owner use stored.
            player.method_7353(class_2561.method_43470(this.name + "'s board: " + percent() + "% of the story told.")
                    .method_27694(s -> s.method_36139(0xE8C060)), true);
        }

        /** Copy the player's milestone tags, name and skin onto the board; resyncs only on change unless forced. */
        void update(class_3222 player, boolean force) {
            // Sets bit i for each tag held. For example, holding story_prologue and krampus_beaten
            // sets bits 0 and 4, so mask becomes 17.
            int newMask = 0;
            for (int i = 0; i < CrewCabin.MILESTONE_TAGS.length; i++) {
                if (player.method_5752().contains(CrewCabin.MILESTONE_TAGS[i])) newMask |= 1 << i;
            }

            // Takes the first "textures" profile property. With none, both skin and signature stay
            // "".
            var tex = player.method_7334().getProperties().get("textures").stream().findFirst().orElse(null);
            String newName = player.method_7334().getName();
            String newSkin = tex == null ? "" : tex.value();
            String newSkinSig = tex == null || tex.signature() == null ? "" : tex.signature();

            // The change test leaves out skinSig, so a change only to the signature is not synced
            // unless forced.
            if (!force && newMask == mask && newName.equals(name) && newSkin.equals(skin)) return;

            mask = newMask; name = newName; skin = newSkin; skinSig = newSkinSig;
            // The fields are always updated, but a resync happens only when the entity sits in a
            // class_3218 world.
            if (field_11863 instanceof class_3218 serverWorld) sync(serverWorld);
        }

        private void sync(class_3218 world) {
            method_5431();
            // Passes the same state as both old and new, so the block itself is unchanged and only
            // the entity's data is pushed out.
            world.method_8413(field_11867, method_11010(), method_11010(), 2);
        }

        @Override
        protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
            super.method_11007(nbt, registries);
            // Owner is omitted when null, and method_11014 reads a missing Owner back as null.
            if (owner != null) nbt.method_25927("Owner", owner);
            nbt.method_10582("Name", name);
            nbt.method_10582("Skin", skin);
            nbt.method_10582("SkinSig", skinSig);
            nbt.method_10569("Mask", mask);
        }

        @Override
        protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
            super.method_11014(nbt, registries);
            owner = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
            name = nbt.method_10558("Name");
            skin = nbt.method_10558("Skin");
            skinSig = nbt.method_10558("SkinSig");
            mask = nbt.method_10550("Mask");
        }

        @Override
        public class_2487 method_16887(class_7225.class_7874 registries) {
            // The initial chunk data reuses the saved-form NBT, so clients receive owner, name,
            // skin and mask.
            return method_38244(registries);
        }

        @Nullable
        @Override
        public class_2596<class_2602> method_38235() {
            return class_2622.method_38585(this);
        }
    }

    /** Keep each online owner's board current, as long as the board's chunk is loaded. */
    static void refresh(MinecraftServer server) {
        var data = CrewCabin.data(server);
        // Returns early when no board has been claimed.
        if (data.boards.isEmpty()) return;
        var world = server.method_30002();
        data.boards.forEach((uuid, pos) -> {
            var player = server.method_3760().method_14602(uuid);
            // The owner check skips stale map entries whose board was given up or replaced. Boards
            // are looked up in the same world that holds CrewCabin's data, and force is false, so
            // only real changes resync.
            if (player != null && world.method_8477(pos)
                    && world.method_8321(pos) instanceof Entity be && uuid.equals(be.owner)) {
                be.update(player, false);
            }
        });
    }
}
