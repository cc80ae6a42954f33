/*
 * Makes the North Pole portal a thin block that entities walk into, hands them to
 * NorthPole.travel, and shows drifting particles. Its outline is only the band from 6 to 12 px up,
 * and its collision shape is empty, so entities pass into the cell instead of standing on it. On
 * the server, each touching entity that may use portals and has no portal cooldown is passed on.
 * Travel resets that cooldown, so a single step doesn't fire the portal again on every tick the
 * entity stays inside.
 */
package dev.hangout.santa.northpole;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.joml.Vector3f;

/** The North Pole portal — an entity inside it is handed to {@link NorthPole#travel}. */
public class NorthPolePortalBlock extends class_2248 {
    private static final class_265 SHAPE = class_2248.method_9541(0, 6, 0, 16, 12, 16);

    public NorthPolePortalBlock(class_4970.class_2251 settings) { super(settings); }

    @Override protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
    @Override protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
        // Travel reads saved data and teleports, so it only runs on the server level.
        if (!(level instanceof class_3218 server)) return;
        if (!entity.method_5822(false) || entity.method_30230()) return;
        NorthPole.travel(server, entity);
    }

    private static final class_2390 RED =
            new class_2390(new Vector3f(0.9f, 0.1f, 0.12f), 1.2f);
    private static final class_2390 WHITE =
            new class_2390(new Vector3f(1f, 1f, 1f), 1.2f);

    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
        // Each display tick adds two dust motes, red or white by coin flip, between 0.8 and 1.4
        // blocks up.
        for (int i = 0; i < 2; i++) {
            level.method_8406(random.method_43056() ? RED : WHITE,
                    pos.method_10263() + random.method_43058(), pos.method_10264() + 0.8 + random.method_43058() * 0.6,
                    pos.method_10260() + random.method_43058(), 0, 0.05, 0);
        }
        // About one display tick in six also adds one extra particle at the block's top.
        if (random.method_43048(6) == 0) {
            level.method_8406(class_2398.field_28013,
                    pos.method_10263() + random.method_43058(), pos.method_10264() + 1, pos.method_10260() + random.method_43058(), 0, 0.03, 0);
        }
    }
}
