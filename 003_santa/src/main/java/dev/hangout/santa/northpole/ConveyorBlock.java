/*
 * A half-height prop block that moves entities standing on it. The travel direction is the block's
 * facing turned clockwise; motion is set along that axis, while on the other axis the entity is
 * pulled toward the belt's centre line. The outline shape and the collision shape are the same
 * half slab.
 */
package dev.hangout.santa.northpole;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * A low conveyor belt. Anything on it is carried along its travel direction and pulled
 * towards the middle of the belt on the other axis.
 */
public class ConveyorBlock extends PropBlock {
    private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);

    public ConveyorBlock(class_4970.class_2251 settings, PropsList.Spec spec) {
        super(settings, spec);
    }

    @Override protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos,
                                              class_3726 context) {
        return SHAPE;
    }

    @Override protected class_265 method_9549(class_2680 state,
                                              class_1922 level,
                                              class_2338 pos,
                                              class_3726 context) {
        return SHAPE;
    }

    /** Which way goods roll: clockwise from the block's facing. */
    public static class_2350 travel(class_2680 state) {
        // Facing north travels east, east travels south, and so on.
        return state.method_11654(field_11177).method_10170();
    }

    @Override public void method_9591(class_1937 level, class_2338 pos, class_2680 state, class_1297 entity) {
        // Only living entities can opt out by sneaking; items and other entities are always moved.
        if (entity instanceof class_1309 living && living.method_5715()) {
            return; // sneaking keeps you from being carried
        }
        class_2350 direction = travel(state);
        // Dropped items ride faster than other entities: 0.09 against 0.06 per tick.
        double speed = entity instanceof class_1542 ? 0.09 : 0.06;
        class_243 velocity = entity.method_18798();
        // Example: a north-facing belt travels east, so sx is +0.06. An entity at 0.2 into the
        // block on z gets sz = (0.5−0.2)*0.2 = 0.06, which pulls it toward the middle. Vertical
        // speed is kept, so falls and jumps are left alone.
        double sx = direction.method_10148() != 0 ? direction.method_10148() * speed
                : (pos.method_10263() + 0.5 - entity.method_23317()) * 0.2;
        double sz = direction.method_10165() != 0 ? direction.method_10165() * speed
                : (pos.method_10260() + 0.5 - entity.method_23321()) * 0.2;
        entity.method_18800(sx, velocity.field_1351, sz);
        // The parent step runs after the new velocity has been set.
        super.method_9591(level, pos, state, entity);
    }
}
