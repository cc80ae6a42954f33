/*
 * A class_3857 subclass whose hits either affect an entity, bounce off an upward-facing block
 * face, or end its flight. An entity hit calls method_5643 with 5.0 and method_6005 with the
 * negated horizontal velocity. The public bounces counter decides how many bounces it gets; it
 * starts at zero unless a caller sets it, so otherwise the first hit ends the flight.
 */
package dev.hangout.santa.factory;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class Cannonball extends class_3857 {
    /**
     * Remaining bounces; each bounce takes one, and at zero or below the next hit ends the flight.
     */
    public int bounces;

    public Cannonball(class_1299<? extends Cannonball> type, class_1937 level) {
        super(type, level);
    }

    public Cannonball(class_1937 level, class_1309 from) {
        super(FactoryContent.CANNONBALL, from, level);
    }

    protected class_1792 method_16942() {
        return FactoryContent.CANNONBALL_ITEM;
    }

    protected double method_7490() {
        return 0.05;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        // Skips the owner, any NutcrackerGeneral, and any ToySoldier whose owner() is null; every
        // other class_1309 target is affected.
        if (hit.method_17782() instanceof class_1309 target && target != method_24921()
                && !(target instanceof NutcrackerGeneral) && (!(target instanceof ToySoldier soldier) || soldier.owner() != null)) {
            target.method_5643(method_48923().method_48811(this, method_24921()), 5.0f);
            target.method_6005(0.8, -method_18798().field_1352, -method_18798().field_1350);
        }
    }

    @Override
    protected void method_7488(class_239 result) {
        // Anything other than an upward-facing block hit with bounces left ends the flight
        if (bounces <= 0 || !(result instanceof class_3965 blockHit) || blockHit.method_17780() != class_2350.field_11036
                || !(method_37908() instanceof class_3218 level)) {
            super.method_7488(result);
            // Particles, sound and method_31472 only run on a class_3218 level; elsewhere only the
            // superclass handling runs.
            if (method_37908() instanceof class_3218 level2) {
                level2.method_14199(class_2398.field_11203, method_23317(), method_23318(), method_23321(), 8, 0.2, 0.2, 0.2, 0.05);
                level2.method_8396(null, method_24515(), class_3417.field_14808, class_3419.field_15251, 1.2f, 0.7f);
                method_31472();
            }
            return;
        }
        this.bounces = bounces - 1;
        class_243 velocity = method_18798();
        // Velocity (1.0, -0.4, 0) becomes (0.88, max(0.32, 0.248) = 0.32, 0), so each bounce rises
        // at least 0.32 however slow the impact.
        method_18800(velocity.field_1352 * 0.88, Math.max(0.32, Math.abs(velocity.field_1351) * 0.62), velocity.field_1350 * 0.88);
        // Sets y to 0.05 above the hit point, just above the face it struck.
        method_5814(method_23317(), blockHit.method_17784().field_1351 + 0.05, method_23321());
        level.method_14199(class_2398.field_11203, method_23317(), method_23318(), method_23321(), 5, 0.15, 0.05, 0.15, 0.02);
        level.method_8396(null, method_24515(), class_3417.field_14808, class_3419.field_15251, 1.0f, 1.3f);
    }
}
