/*
 * Registers one snow-globe block and one matching single-stack item for each chapter in KINDS,
 * hands each player a globe once they carry that chapter's story tag, and lets a placed globe
 * carry its owner back to the chapter's place. Using a placed globe always sparkles and plays a
 * sound; unless the player is sneaking, travel runs 15 ticks later. travel checks ownership again,
 * then picks one of three routes: a Grinch-mod command for Krampus, NorthPole.arriveFromRoad for
 * the North Pole, or a direct teleport to the stored dimension and coordinates for the rest.
 */
package dev.hangout.santa.season;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.northpole.NorthPole;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Snow-globe trophies: one for each big chapter finished.
 *
 * A globe is a keepsake that works like a teleporter: use a placed globe and it takes you back there; sneak while using it
 * and it just gets a shake. Only the player who earned the chapter can travel through it.
 */
public final class TrophyGlobes {
    private TrophyGlobes() {}

    public record Kind(String id, String name, String tag, String dim, int x, int y, int z, String how) {
    }

    /**
     * The order matters: BLOCKS and ITEMS are filled in this same order, so index i in all three
     * lists is the same chapter. The Krampus and North Pole entries never reach the coordinate
     * teleport, so their empty dimension and zero coordinates are not read. A negative y means the
     * height is taken from the ground at x and z instead.
     */
    public static final List<Kind> KINDS = List.of(new Kind("whoville", "Who-Ville", "grinch_reformed", "hangoutgrinch:whoville", -50, 64, 0, "for growing the Grinch's heart three sizes"), new Kind("krampus", "Krampus's Street", "krampus_beaten", "", 0, 0, 0, "for breaking Krampus's spell"), new Kind("northpole", "the North Pole", "np_santa_done", "hangoutsanta:north_pole", 0, 0, 0, "for bringing Santa back to himself"), new Kind("cottage", "Mrs. Claus's Cottage", "np_mrsclaus_done", "hangoutsanta:north_pole", 0, -1, 318, "for warming Mrs. Claus's kitchen again"), new Kind("greattree", "the Great Tree", "star_relit", "hangoutsanta:north_pole", 0, 67, 26, "for putting the Star back where it belongs"));

    public static final List<class_2248> BLOCKS = new ArrayList<>();
    public static final List<class_1792> ITEMS = new ArrayList<>();

    static {
        for (Kind k : KINDS) {
            // Each block carries its Kind, glows at a fixed light level of 5 and is not a full
            // solid cube; the item built from it stacks to one.
            class_2248 b = class_2378.method_10230(class_7923.field_41175, HangoutSanta.id("trophy_globe_" + k.id()), new Globe(class_4970.class_2251.method_9637().method_31710(class_3620.field_15994).method_9632(0.6f).method_9626(class_2498.field_11537).method_22488().method_9631(s -> 5), k));
            BLOCKS.add(b);
            ITEMS.add(
                    class_2378.method_10230(class_7923.field_41178, HangoutSanta.id("trophy_globe_" + k.id()), new class_1747(b, new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)) {
                        @Override
                        public void method_7851(class_1799 s, class_1792.class_9635 ctx, List<class_2561> tip, class_1836 f) {
                            // The tooltip is built from the Kind captured by this anonymous item
                            // class, so every globe item describes its own chapter.
                            tip.add(class_2561.method_43470(k.name() + ", in a snow globe - " + k.how()).method_27695(class_124.field_1065, class_124.field_1056));
                            tip.add(class_2561.method_43470("Put it on a shelf. Use it to go there; sneak to give it a shake.").method_27692(class_124.field_1080));
                        }
                    }));
        }
    }

    static void init() {
    }

    public static void creativeTab(class_1761.class_7704 out) {
        ITEMS.forEach(out::method_45421);
    }

    @SuppressWarnings("deprecation")
    public static final class Globe extends class_2383 {
        private static final class_265 SHAPE = class_2248.method_9541(3, 0, 3, 13, 12, 13);
        final Kind kind;

        public Globe(class_4970.class_2251 props, Kind k) {
            super(props);
            this.kind = k;
            // Every globe starts facing north until method_9605 picks the facing from how it is
            // placed.
            method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
        }

        @Override
        protected MapCodec<? extends class_2383> method_53969() {
            // The codec has to rebuild the block with this block's own Kind, because a Globe
            // cannot exist without one.
            return method_54094(p -> new Globe(p, kind));
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
            b.method_11667(field_11177);
        }

        @Override
        public class_2680 method_9605(class_1750 ctx) {
            // Takes the opposite of the placer's horizontal facing, so the globe turns toward
            // whoever set it down.
            return method_9564().method_11657(field_11177, ctx.method_8042().method_10153());
        }

        @Override
        protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 p, class_3726 c) {
            return SHAPE;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
            if (level instanceof class_3218 sl) {
                // Only the server shows the snow burst and plays the sound, so clients never
                // duplicate them; a sneaking player gets just this shake.
                sl.method_14199(class_2398.field_28013, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 20, 0.15, 0.2, 0.15, 0.02);
                sl.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245, 0.8f, 1.6f);
                if (!player.method_5715() && player instanceof class_3222 sp) {
                    // The 15-tick delay lets the shake play out first. The player may die or log
                    // off in the meantime, so both are checked again when the delayed task runs.
                    Finale.later(sl.method_8503(), 15, srv -> {
                        if (sp.method_5805() && !sp.method_14239()) TrophyGlobes.travel(sp, kind);
                    });
                }
            }
            // The result depends only on which side the call is running on, so the use counts as
            // handled on both client and server.
            return class_1269.method_29236(level.field_9236);
        }

        @Override
        public void method_9496(class_2680 s, class_1937 level, class_2338 pos, class_5819 r) {
            // Two small particles per display tick, each spread within 0.2 of the centre sideways
            // and 0.35 to 0.75 above the base.
            for (int i = 0; i < 2; i++)
                level.method_8406(class_2398.field_23956, pos.method_10263() + 0.5 + (r.method_43058() - 0.5) * 0.4, pos.method_10264() + 0.35 + r.method_43058() * 0.4, pos.method_10260() + 0.5 + (r.method_43058() - 0.5) * 0.4, 0, -0.01, 0);
        }
    }

    static void register() {
        // Hands each player their globe once, as soon as they carry the matching story chip.
        Season.every(srv -> {
            // Runs once every 100 ticks, on ticks where the remainder is 59 (59, 159, 259...), out
            // of step with the other season checks at remainders 29, 89 and 111.
            if (srv.method_3780() % 100 != 59) return;
            for (class_3222 p : srv.method_3760().method_14571())
                for (int i = 0; i < KINDS.size(); i++) {
                    Kind k = KINDS.get(i);
                    // Adding the "trophy_<id>" tag succeeds only the first time, so each globe is
                    // handed out once. Because of the && order, that tag is added only after the
                    // chapter's story tag is present.
                    if (p.method_5752().contains(k.tag()) && p.method_5780("trophy_" + k.id())) {
                        class_1799 g = new class_1799(ITEMS.get(i));
                        // If the inventory has no room, the globe is dropped at the player's feet
                        // so it is not lost.
                        if (!p.method_31548().method_7394(g)) p.method_7328(g, false);
                        p.method_43496(class_2561.method_43470("🔮 A trophy globe: " + k.name() + ", " + k.how() + ". Put it on a shelf - it'll take you back there whenever you like.").method_27692(class_124.field_1076));
                    }
                }
        });
    }

    /** Where a trophy takes you. */
    static void travel(class_3222 p, Kind k) {
        MinecraftServer srv = p.method_5682();
        // A placed globe can be used by anyone, so ownership is checked here against the chapter's
        // story tag rather than against who placed it.
        if (!p.method_5752().contains(k.tag())) {
            p.method_7353(class_2561.method_43470("The snow swirls, but the globe won't let you in. It isn't yours.").method_27692(class_124.field_1080), true);
            return;
        }
        p.method_51469().method_14199(class_2398.field_28013, p.method_23317(), p.method_23318() + 1, p.method_23321(), 60, 0.6, 0.9, 0.6, 0.05);
        p.method_51469().method_8396(null, p.method_24515(), class_3417.field_43154, class_3419.field_15248, 1.2f, 1.2f);
        if (k.id().equals("krampus")) {
            // Krampus's street is reached through the Grinch mod's own command
            srv.method_3734().method_44252(srv.method_3739().method_9217(), "execute as " + p.method_7334().getName() + " run grinch krampus go");
            // The command handles the whole trip, so the coordinate teleport below is skipped.
            return;
        }
        if (k.id().equals("northpole")) {
            NorthPole.arriveFromRoad(p);
            return;
        }
        // If the named dimension is not loaded, travel stops silently after the particles and
        // sound have already played.
        class_3218 dest = srv.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(k.dim())));
        if (dest == null) return;
        // Load the target chunk before reading its height
        dest.method_8500(new class_2338(k.x(), 0, k.z()));
        // For example, the cottage stores y = -1, so the player lands on the ground surface found
        // at (0, 318); the Great Tree stores 67, so that height is used as it is.
        int y = k.y() >= 0 ? k.y() : dest.method_8624(class_2902.class_2903.field_13203, k.x(), k.z());
        class_243 to = new class_243(k.x() + 0.5, y, k.z() + 0.5);
        // Lands at the centre of the block with no velocity, keeping the player's yaw and
        // resetting pitch to 0.
        p.method_5731(new class_5454(dest, to, class_243.field_1353, p.method_36454(), 0f, class_5454.field_52246));
        p.method_7353(class_2561.method_43470(k.name()).method_27692(class_124.field_1076), true);
    }
}
