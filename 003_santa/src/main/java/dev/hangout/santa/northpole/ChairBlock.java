/*
 * A facing chair that seats a player by spawning a SeatEntity over its centre and mounting the
 * player onto it. Placement turns it toward the placer. Its use handler acts only on the server
 * and refuses a second seat in the same block.
 */
package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * A chair. Right-click to sit on it (through a {@link SeatEntity}).
 */
public class ChairBlock extends class_2383 {
    public static final MapCodec<ChairBlock> CODEC = method_54094(ChairBlock::new);
    private static final class_265 SHAPE = class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 10.0, 14.0);

    public ChairBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                                              class_3726 context) {
        return SHAPE;
    }

    @Override protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
                                                class_3965 hit) {
        // The client, riders and sneaking players get a pass-style result through method_29236 and
        // never spawn a seat; sneaking lets a player still use items on the chair.
        if (level.field_9236 || player.method_5765() || player.method_5715()) {
            return class_1269.method_29236(level.field_9236);
        }
        // The check covers exactly this block's cube, so at most one seat is made per chair
        // through this path.
        if (!level.method_18467(SeatEntity.class, new class_238(pos)).isEmpty()) {
            return class_1269.field_21466; // already someone's seat
        }
        SeatEntity seat = new SeatEntity(HangoutSanta.SEAT, level);
        // The seat is centred on the block at 0.35 above its floor, below the 10-pixel seat top.
        seat.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.35, pos.method_10260() + 0.5);
        // The seat's yaw is taken from the chair's facing, so a rider faces the same way as the
        // chair.
        seat.method_36456(state.method_11654(field_11177).method_10144());
        level.method_8649(seat);
        // The seat has to be in the world before the player can mount it.
        player.method_5804(seat);
        return class_1269.field_5812;
    }
}
