package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Server logic for the portal: every fourth tick, players standing in its opening who have
 *  found Who-Ville and aren't protected by TelescopeStory are sent through. */
public class WhovillePortalBlockEntity extends class_2586 {
    /** Half-width and height of the portal's trigger volume. */
    public static final double HALF_W = 2.0, HEIGHT = 6.0;

    public WhovillePortalBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutGrinch.WHOVILLE_PORTAL_ENTITY, pos, state);
    }

    /**
     * The opening spans 1.2 blocks in X, 2 * HALF_W = 4 in Z, and HEIGHT up from the block's base.
     * For a block at x 10, z 20 that is x 9.9-11.1 and z 18.5-22.5.
     */
    public class_238 opening() {
        return new class_238(field_11867.method_10263() + 0.5 - 0.6, field_11867.method_10264(), field_11867.method_10260() + 0.5 - HALF_W,
                field_11867.method_10263() + 0.5 + 0.6, field_11867.method_10264() + HEIGHT, field_11867.method_10260() + 0.5 + HALF_W);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, WhovillePortalBlockEntity be) {
        if (level.method_8510() % 4 != 0 || !(level instanceof class_3218 server))
            return;
        for (class_3222 p : server.method_18467(class_3222.class, be.opening())) {
            // A player inside the globe who meets these checks is sent home by Whoville.enter.
            if (p.method_7325() || !p.method_5752().contains("whoville_found") || TelescopeStory.isProtected(p))
                continue;
            Whoville.enter(p, pos);
        }
    }
}
