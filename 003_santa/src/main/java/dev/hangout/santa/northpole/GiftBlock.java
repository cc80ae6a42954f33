/*
 * Defines a small block that opens as a gift. On a server level, using it rolls the gift loot
 * table with the player and the block's position as context, drops every resulting stack there,
 * plays particles and two sounds, and then removes the block. Any level reports an interaction
 * result that depends on its side flag.
 */
package dev.hangout.santa.northpole;

import dev.hangout.santa.HangoutSanta;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8567;

/**
 * Right-click to roll the gameplay/gift loot table and drop the results at the block, with a
 * burst of particles and sounds; the gift box is removed after opening.
 */
public class GiftBlock extends class_2248 {
    /**
     * Key of the loot table rolled on opening, under the mod's namespace.
     */
    public static final class_5321<class_52> LOOT =
            class_5321.method_29179(class_7924.field_50079, HangoutSanta.id("gameplay/gift"));

    /**
     * The outline is in sixteenths of a block: 2 to 14 across and 0 to 12 high, so it is narrower
     * and lower than a full cube.
     */
    private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 12, 14);

    public GiftBlock(class_4970.class_2251 p) { super(p); }

    @Override
    protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 p, class_3726 c) { return SHAPE; }

    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_3965 hit) {
        // Loot, effects and removal all happen only when the level is a server level.
        if (level instanceof class_3218 server) {
            // The loot context carries the block centre as origin, the player as the entity and
            // the player's method_7292 value as luck, under context type class_173.field_16235.
            var p = new class_8567.class_8568(server)
                    .method_51874(class_181.field_24424, class_243.method_24953(pos))
                    .method_51874(class_181.field_1226, player).method_51871(player.method_7292())
                    .method_51875(class_173.field_16235);
            // Each rolled stack is dropped at pos. If the roll is empty nothing drops, but the
            // block is still removed.
            for (class_1799 s : server.method_8503().method_58576()
                    .method_58295(LOOT).method_51878(p)) class_2248.method_9577(level, pos, s);
            server.method_14199(class_2398.field_11248, pos.method_10263() + 0.5,
                    pos.method_10264() + 0.6, pos.method_10260() + 0.5, 25, 0.3, 0.3, 0.3, 0.15);
            server.method_14199(class_2398.field_11211, pos.method_10263() + 0.5,
                    pos.method_10264() + 0.6, pos.method_10260() + 0.5, 10, 0.4, 0.3, 0.4, 0.0);
            level.method_8396(null, pos, class_3417.field_34375, class_3419.field_15245, 1f, 1.2f);
            level.method_8396(null, pos, class_3417.field_14709, class_3419.field_15245, 0.4f, 1.8f);
            // The block is removed after the drops, so one gift cannot be opened twice. Flag 3
            // updates neighbours and also sends the change to clients.
            level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }
        // The result depends on level.field_9236, so the client and the server report different
        // outcomes for the same click.
        return class_1269.method_29236(level.field_9236);
    }
}
