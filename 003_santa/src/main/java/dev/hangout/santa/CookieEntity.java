/*
 * A thrown cookie projectile. When it hits a living entity other than its owner, it deals 5 damage
 * and applies a 40-tick effect at level 0. On any hit, the server side broadcasts status byte 3
 * and then removes the cookie. Clients handle byte 3 in method_5711 by spraying eight item-crumb
 * particles, so the crumbs are shown without the server spawning particles itself.
 */
package dev.hangout.santa;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

/** A thrown cookie: a little damage and a brief effect on whatever it hits, crumbs on impact. */
public class CookieEntity extends class_3857 {
    public CookieEntity(class_1299<? extends CookieEntity> type, class_1937 level) {
        super(type, level);
    }

    public CookieEntity(class_1937 level, class_1309 thrower) {
        super(HangoutSanta.COOKIE_ENTITY, thrower, level);
    }

    @Override
    protected class_1792 method_16942() {
        return class_1802.field_8423;
    }

    @Override
    protected void method_7454(class_3966 result) {
        super.method_7454(result);
        if (result.method_17782() instanceof class_1309 target && target != method_24921()) {
            // The damage source names this cookie as the direct cause and its owner as the
            // attacker. The owner check above keeps the thrower from hitting itself.
            target.method_5643(method_48923().method_48811(this, method_24921()), 5.0f);
            target.method_6092(new class_1293(class_1294.field_5909, 40, 0));
        }
    }

    @Override
    protected void method_7488(class_239 result) {
        super.method_7488(result);
        if (!method_37908().field_9236) {
            // Byte 3 goes out before the cookie is discarded, so clients still have the entity and
            // its position when they spawn the crumbs in method_5711.
            method_37908().method_8421(this, (byte) 3);
            method_31472();
        }
    }

    @Override
    public void method_5711(byte id) {
        if (id == 3) {
            for (int i = 0; i < 8; i++) {
                // The x and z velocities fall evenly in [-0.1, 0.1) and the y velocity in [0,
                // 0.2), so the crumbs scatter sideways and upward, never down.
                method_37908().method_8406(new class_2392(class_2398.field_11218, method_7495()),
                        method_23317(), method_23318(), method_23321(),
                        (field_5974.method_43058() - 0.5) * 0.2, field_5974.method_43058() * 0.2, (field_5974.method_43058() - 0.5) * 0.2);
            }
        } else {
            // Every other status id keeps the parent's handling.
            super.method_5711(id);
        }
    }
}
