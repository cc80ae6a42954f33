/*
 * Runs each tick for the local player and replaces only the vertical velocity, and only when every
 * check in the guard passes; horizontal velocity is kept as it was. A static counter, chip, counts
 * the climbing ticks and paces the dust particles, the scrape sound and the hand swing.
 */
package dev.hangout.grinch.client;

import dev.hangout.grinch.GrinchItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_746;

/**
 * The Climbing Pick's wall climb on the client. Airborne against a wall with the pick in hand,
 * forward or jump climbs, sneaking holds still and otherwise the fall is slowed. Climbing knocks
 * dust off the wall and now and then swings the pick.
 */
@Environment(EnvType.CLIENT)
public final class ClimbingClient {
    private ClimbingClient() {}

    /**
     * Counts only ticks where the player moves up; every 7th such tick knocks off dust, and every
     * 14th also swings the pick.
     */
    private static int chip;

    public static void tick(class_310 mc) {
        class_746 p = mc.field_1724;
        if (p == null || mc.method_1493() || p.method_31549().field_7479 || p.method_7325()
                || p.method_24828() || !GrinchItems.ClimbingPick.holding(p)
                || !p.field_5976
                || !GrinchItems.ClimbingPick.againstWall(p)) return;
        class_243 vel = p.method_18798();
        // The result is 0.2 when either movement input flag is set, and 0 when method_5715 is
        // true. Otherwise it is the current vertical speed with the fall capped at 0.1: -0.5
        // becomes -0.1, while 0.05 stays.
        double up = p.field_3913.field_3904 || p.field_3913.field_3910 ? 0.2
                : p.method_5715() ? 0 : Math.max(vel.field_1351, -0.1);
        p.method_18800(vel.field_1352, up, vel.field_1350);
        p.method_38785();
        if (up > 0 && ++chip % 7 == 0) {
            // The block 0.8 ahead along the look direction's x and z, 0.4 below the method_23320
            // height; the particles appear 0.5 back toward the player from its centre.
            class_2338 at = class_2338.method_49637(p.method_23317() + p.method_5720().field_1352 * 0.8,
                    p.method_23320() - 0.4, p.method_23321() + p.method_5720().field_1350 * 0.8);
            class_2680 state = p.method_37908().method_8320(at);
            if (!state.method_26215()) {
                for (int i = 0; i < 4; i++)
                    p.method_37908().method_8406(new class_2388(
                            class_2398.field_11217, state),
                            at.method_10263() + 0.5 - p.method_5720().field_1352 * 0.5, at.method_10264() + 0.5,
                            at.method_10260() + 0.5 - p.method_5720().field_1350 * 0.5, 0, 0, 0);
                p.method_37908().method_8486(p.method_23317(), p.method_23318(), p.method_23321(),
                        state.method_26231().method_10596(), class_3419.field_15248, 0.6f,
                        0.9f + p.method_59922().method_43057() * 0.2f, false);
            }
            // This sits inside the every-7th check, so it fires on every second dust tick, even
            // when the block is air. It swings the main hand if that holds the pick, else the
            // other hand.
            if (chip % 14 == 0)
                p.method_6104(p.method_6047().method_7909() instanceof GrinchItems.ClimbingPick
                        ? class_1268.field_5808 : class_1268.field_5810);
        }
    }
}
