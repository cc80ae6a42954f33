package dev.hangout.santa.northpole;

import dev.hangout.santa.ginger.GingerbreadHollow;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2373;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/**
 * The Gingerbread Hollow's answer to jumping. Elsewhere it bounces like a slime block — a little
 * softer for anything that is not living. In the Hollow every landing launches at least 1.15
 * upward. Bounced landings take fall damage with a zero multiplier.
 */
public class GumdropBlock extends class_2373 {

    public GumdropBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public void method_9502(class_1922 level, class_1297 entity) {
        // Entities that bypass landing effects get the parent's behaviour instead.
        if (entity.method_21750()) {
            super.method_9502(level, entity);
            return;
        }

        class_243 velocity = entity.method_18798();
        // Only a downward-moving entity is bounced; otherwise its velocity is left alone.
        if (velocity.field_1351 >= 0.0) {
            return;
        }

        // in the Hollow the bounce never drops below a strong launch
        if (entity.method_37908().method_27983() == GingerbreadHollow.LEVEL) {
            // Reverses the fall but never below 1.15: landing at -0.4 launches at 1.15, landing at
            // -2.0 launches at 2.0.
            entity.method_18800(velocity.field_1352, Math.max(-velocity.field_1351, 1.15), velocity.field_1350);
        } else {
            // A fall of -1.0 returns a living entity at 0.8 and anything else at 0.6.
            double bounce = entity instanceof class_1309 ? 0.8 : 0.6;
            entity.method_18800(velocity.field_1352, -velocity.field_1351 * bounce, velocity.field_1350);
        }
    }

    @Override
    public void method_9554(class_1937 level, class_2680 state, class_2338 pos, class_1297 entity, float fallDistance) {
        if (entity.method_21750()) {
            super.method_9554(level, state, pos, entity, fallDistance);
        } else {
            // The fall is still processed, but the zero multiplier means no damage.
            entity.method_5747(fallDistance, 0.0F, level.method_48963().method_48827());
        }
    }
}
