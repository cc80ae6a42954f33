package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_243;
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
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * The palace's GRAND DOORS. Each is a wall of {@link DoorBlock} cells, built by {@link #place}, whose
 * master cell carries an {@link Entity}. Players carrying the door's tag (or in creative) open it by
 * coming near or by knocking; anyone else is refused with the door's message. Once nobody allowed is
 * near and the doorway is clear, it shuts again. "Open" simply means every cell stops colliding.
 */
public final class GrandDoor {
    /** The door's flavour — how it opens. */
    public static final int WORKSHOP = 0;
    /**
     * Beyond the theme, this style only raises the pitch of the two chime sounds played on
     * opening.
     */
    public static final int MRS_CLAUS = 1;

    /**
     * Sums to 26 ticks.
     */
    public static final int OPEN_TICKS = 9 + 12 + 5;

    private GrandDoor() {
    }

    /** One block of the door. Open == non-colliding. */
    public static class DoorBlock extends class_2383 implements class_2343 {
        public static final MapCodec<DoorBlock> CODEC = method_54094(DoorBlock::new);
        public static final class_2746 OPEN = class_2741.field_12537;
        /** Whether this block is the one carrying the {@link Entity}. */
        public static final class_2746 MASTER = class_2746.method_11825("master");

        public DoorBlock(class_4970.class_2251 properties) {
            super(properties);
            // The default state faces south, is shut and is not the master; place sets the real
            // facing and marks the one master cell.
            method_9590(field_10647.method_11664()
                    .method_11657(field_11177, class_2350.field_11035)
                    .method_11657(OPEN, false)
                    .method_11657(MASTER, false));
        }

        @Override
        protected MapCodec<? extends class_2383> method_53969() {
            return CODEC;
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(field_11177, OPEN, MASTER);
        }

        @Override
        protected class_2464 method_9604(class_2680 state) {
            return class_2464.field_11455;
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            // An open cell has an empty outline as well as no collision, so it cannot be targeted
            // or knocked on. A closed cell is a full cube.
            return state.method_11654(OPEN) ? class_259.method_1073() : class_259.method_1077();
        }

        @Override
        protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            return state.method_11654(OPEN) ? class_259.method_1073() : class_259.method_1077();
        }

        @Override
        protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
            return true; // light still gets in
        }

        @Override
        protected float method_9575(class_2680 state, class_1922 level, class_2338 pos) {
            return 1.0F;
        }

        @Nullable
        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) {
            // Only the master cell gets a block entity. Every other cell has none and is driven
            // through cells() on the master.
            return state.method_11654(MASTER) ? new Entity(pos, state) : null;
        }

        @Nullable
        @Override
        public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
            // Ticks run only on the server and only for the door's own entity type, which is what
            // makes the cast to Entity hold.
            return level.field_9236 || type != HangoutSanta.GRAND_DOOR_ENTITY ? null
                    : (tickLevel, pos, tickState, blockEntity) -> ((Entity) blockEntity).serverTick((class_3218) tickLevel);
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
            // The client only reports a result. An open door has nothing to knock on.
            if (level.field_9236 || state.method_11654(OPEN)) {
                return class_1269.method_29236(level.field_9236);
            }
            Entity master = master(level, pos);
            if (master != null) {
                master.knock((class_3218) level, player);
            }
            return class_1269.field_5812; // handled — a closed bearing gives the hand something to hit
        }
    }

    /** The master cell of whatever door contains {@code cell}, or null if there is no door there. */
    @Nullable
    static Entity master(class_1937 level, class_2338 cell) {
        // The box reaches 3 blocks to each side and 8 down from the clicked cell. A cell is
        // therefore found only in doors at most 7 wide and 9 tall, with the master at the bottom
        // middle. The first door entity reached is returned.
        for (class_2338 candidate : class_2338.method_10097(cell.method_10069(-3, -8, -3), cell.method_10069(3, 0, 3))) {
            if (level.method_8321(candidate) instanceof Entity entity) {
                return entity;
            }
        }
        return null;
    }

    /** The brain of one door — born with placement, resumed by NBT, ticked by the shared server clock. */
    public static class Entity extends class_2586 {
        /** {@link #WORKSHOP} or {@link #MRS_CLAUS} — picks the theme. */
        int style;
        /** Cells across and up — the master sits at the bottom middle of the wall. */
        int width = 5;
        int height = 7;
        /** Player tag to watch for; {@code null} = open to everyone. */
        @Nullable
        String tag;
        /** What the door says when it refuses. */
        String locked = "";
        /**
         * Mirrors the OPEN state of the cells; set() changes both together.
         */
        boolean open;
        /**
         * Starts well before game time 0, so a fresh door does not read as just having changed.
         */
        long changedAt = -1000L;
        /** When allowed players were last near it — the close timer runs off this. */
        long lastWanted;
        /** When the door last refused a passer-by — so one lingering at it is not told every check. */
        long lastTold;

        public Entity(class_2338 pos, class_2680 state) {
            super(HangoutSanta.GRAND_DOOR_ENTITY, pos, state);
        }

        public int style() {
            return style;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public boolean isOpen() {
            return open;
        }

        /** Game time the door last opened or shut. */
        public long changedAt() {
            return changedAt;
        }

        class_2350 facing() {
            return method_11010().method_11654(class_2383.field_11177);
        }

        Iterable<class_2338> cells() {
            class_2350 along = facing().method_10160();
            // Cells run from -(width/2) to +(width/2) along the wall and up height-1 from the
            // master: width 5 and height 7 give 35 cells. An even width spans one extra cell (4
            // gives 5), the same as the loop in place.
            class_2338 first = field_11867.method_10079(along, -(width / 2));
            class_2338 last = field_11867.method_10079(along, width / 2).method_10086(height - 1);
            return class_2338.method_10097(first, last);
        }

        class_243 middle() {
            // Raised by half the height, e.g. 3.5 blocks for the default 7.
            return class_243.method_24955(field_11867).method_1031(0, height / 2.0, 0);
        }

        void serverTick(class_3218 level) {
            long now = level.method_8510();
            // Keyed to game time, so every door checks on the same ticks.
            if (now % 4 != 0) {
                return; // only checked every fourth tick
            }

            class_243 c = middle();
            boolean want = false;
            // The search box reaches 5.5 blocks to each side of the middle, and half the height
            // plus one up and down. Spectators are ignored.
            for (class_1657 player : level.method_8390(class_1657.class,
                    new class_238(c, c).method_1009(5.5, height / 2.0 + 1.0, 5.5), p -> !p.method_7325())) {
                // One allowed player in range is enough to open the door, and keep it open, for
                // everyone.
                if (allowed(player)) {
                    want = true;
                } else if (!open
                        && player.method_19538().method_1028(c.field_1352, player.method_23318(), c.field_1350) < 12.25
                        && now - lastTold > 60) {
                    // A refusal needs the door shut, the player within 3.5 blocks horizontally
                    // (12.25 is 3.5 squared), and more than 60 ticks since the last refusal. The
                    // gap is kept per door, not per player.
                    tell(level, player);
                    lastTold = now;
                }
            }

            if (want) {
                lastWanted = now;
            }
            // Closing waits more than 30 ticks past the last check that found an allowed player.
            // It never happens while any living entity overlaps a cell, so nobody is left inside a
            // solid block.
            if (want && !open) {
                set(level, true);
            } else if (!want && open && now - lastWanted > 30 && !someoneInTheWay(level)) {
                set(level, false);
            }
        }

        boolean allowed(class_1657 player) {
            // Allowed when the door has no tag, when the player carries the tag, or when the
            // player is in creative mode.
            return tag == null || player.method_5752().contains(tag) || player.method_7337();
        }

        /** Knock on the door: refuse in character, or open before them. */
        void knock(class_3218 level, class_1657 player) {
            // A knock also restarts the close timer, so the door stays open over 30 ticks even if
            // the knocker walks off.
            if (allowed(player)) {
                lastWanted = level.method_8510();
                set(level, true);
            } else {
                tell(level, player);
            }
        }

        private void tell(class_3218 level, class_1657 player) {
            // Shown in the action bar in gold italics rather than in chat.
            player.method_7353(class_2561.method_43470(locked)
                    .method_27694(textStyle -> textStyle.method_36139(0xE8C060).method_10978(true)), true);
            level.method_8396(null, field_11867, class_3417.field_24062, class_3419.field_15245, 1.0F, 0.6F);
        }

        private boolean someoneInTheWay(class_3218 level) {
            for (class_2338 cell : cells()) {
                if (!level.method_18467(class_1309.class, new class_238(cell)).isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        private void set(class_3218 level, boolean opening) {
            open = opening;
            changedAt = level.method_8510();
            for (class_2338 cell : cells()) {
                class_2680 state = level.method_8320(cell);
                // Cells that are no longer door blocks are left as they are. Cells already in the
                // wanted state are skipped to avoid needless updates.
                if (state.method_26204() instanceof DoorBlock
                        && state.method_11654(DoorBlock.OPEN) != opening) {
                    // Flag 2 sends the change to clients without notifying neighbours.
                    level.method_8652(cell, state.method_11657(DoorBlock.OPEN, opening), 2);
                }
            }

            // Marks the entity for saving and pushes its new open state to clients through the
            // update packet.
            method_5431();
            level.method_8413(field_11867, method_11010(), method_11010(), 2);

            class_243 center = middle();
            level.method_8396(null, field_11867, opening ? class_3417.field_14664 : class_3417.field_14541,
                    class_3419.field_15245, 1.4F, 0.55F);
            if (opening) {
                level.method_8396(null, field_11867, class_3417.field_26980, class_3419.field_15245, 1.2F,
                        style == MRS_CLAUS ? 1.5F : 1.1F);
                level.method_8396(null, field_11867, class_3417.field_14793.comp_349(), class_3419.field_15245, 0.7F,
                        style == MRS_CLAUS ? 1.6F : 1.2F);
                // The particle spread scales with the door's size, e.g. 1.5 by 2.1 blocks for a 5
                // by 7 door.
                level.method_14199(class_2398.field_29642, center.field_1352, center.field_1351, center.field_1350, 30, width * 0.3, height * 0.3, 0.3, 0.02);
                level.method_14199(class_2398.field_28013, center.field_1352, center.field_1351 + height * 0.4, center.field_1350, 24, width * 0.3, 0.2, 0.3, 0.02);
            }
        }

        @Override
        protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
            super.method_11007(tag, registries);
            tag.method_10569("Style", style);
            tag.method_10569("Width", width);
            tag.method_10569("Height", height);
            // The key is left out when the door is open to all, so a null tag reads back as null.
            if (this.tag != null) {
                tag.method_10582("Tag", this.tag);
            }
            tag.method_10582("Locked", locked);
            tag.method_10556("Open", open);
            tag.method_10544("ChangedAt", changedAt);
        }

        @Override
        protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
            super.method_11014(tag, registries);
            style = tag.method_10550("Style");
            // Missing or zero sizes read back as 1, so cells() never spans an inverted range.
            width = Math.max(1, tag.method_10550("Width"));
            height = Math.max(1, tag.method_10550("Height"));
            this.tag = tag.method_10545("Tag") ? tag.method_10558("Tag") : null;
            locked = tag.method_10558("Locked");
            // lastWanted and lastTold are not saved. After a load both are 0, so an open door with
            // nobody near can shut on its first check.
            open = tag.method_10577("Open");
            changedAt = tag.method_10537("ChangedAt");
        }

        @Override
        public class_2487 method_16887(class_7225.class_7874 registries) {
            // The full saved data, tag and refusal message included, goes to a client when the
            // chunk loads.
            return method_38244(registries);
        }

        @Nullable
        @Override
        public class_2596<class_2602> method_38235() {
            return class_2622.method_38585(this);
        }
    }

    /** Build a door into a wall: clear its cells, fill them with door blocks, configure the master block entity. */
    public static void place(class_3218 level, class_2338 master, class_2350 swing,
                             int width, int height, int style, @Nullable String tag, String locked) {
        class_2350 along = swing.method_10160();
        class_2680 base = HangoutSanta.GRAND_DOOR.method_9564().method_11657(class_2383.field_11177, swing);

        // Same bounds as cells(), so the built wall and the wall the entity drives always match.
        for (int i = -(width / 2); i <= width / 2; i++) {
            for (int j = 0; j < height; j++) {
                class_2338 pos = master.method_10079(along, i).method_10086(j);
                // Clearing to air first removes any old block and block entity, so the master cell
                // always gets a fresh Entity below.
                level.method_8652(pos, class_2246.field_10124.method_9564(), 34); // notify clients, skip neighbour shape updates
                level.method_8652(pos, base.method_11657(DoorBlock.MASTER, pos.equals(master)), 2);
            }
        }

        // If the master cell did not end up a door block, there is no entity and the door is left
        // unconfigured.
        if (level.method_8321(master) instanceof Entity entity) {
            entity.style = style;
            entity.width = width;
            entity.height = height;
            entity.tag = tag;
            entity.locked = locked;
            entity.method_5431();
            // Sends the new settings to clients straight away.
            level.method_8413(master, entity.method_11010(), entity.method_11010(), 2);
        }
    }
}
