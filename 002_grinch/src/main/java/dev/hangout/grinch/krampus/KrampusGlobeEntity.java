/*
 * A thrown projectile that Krampus aims with lobAt so it lands on a chosen point after a given
 * number of ticks. While flying, it plays its throw sound every ten ticks on the server, trails
 * particles on the client and discards itself after 200 ticks. On impact it plays the shatter
 * sound and particles. It then either wraps the nearest eligible player within 2.8 blocks in a
 * GlobeTrapEntity and records them as a fighter, or slows eligible players within 3.2 blocks.
 * Either way it removes itself.
 */
package dev.hangout.grinch.krampus;

import java.util.Comparator;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1682;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/** Krampus's snow globe: lobbed at a landing spot, it shatters on impact and
 *  traps the nearest player in a globe, or slows everyone close by. */
public class KrampusGlobeEntity extends class_1682 {
    public KrampusGlobeEntity(class_1299<? extends KrampusGlobeEntity> type, class_1937 level) {
        super((class_1299) type, level);
    }

    public KrampusGlobeEntity(class_3218 level, KrampusEntity owner) {
        this(KrampusContent.GLOBE_ENTITY, level);
        // Sets Krampus as owner; method_7488 traps a player only when that owner is a Krampus that
        // isn't dying.
        method_7432(owner);
    }

    protected void method_5693(class_2945.class_9222 builder) {}

    /**
     * Gravity per tick, which lobAt also reads, so the aim stays consistent if this value changes.
     */
    protected double method_7490() { return 0.05; }

    public void lobAt(class_243 at, int ticks) {
        class_243 d = at.method_1020(this.method_19538());
        double g = method_7490();
        // Compensate for 0.99 drag so he nails the landing mark.
        double drag = 1.0 / Math.pow(0.99, ticks / 2.0);
        // Horizontal speed is distance over ticks, raised by 1/0.99^(ticks/2); vertical speed adds
        // back the fall of 0.5·g·t². For example, 10 blocks over 20 ticks gives 0.5 × 1.106 ≈
        // 0.553 per tick, and level ground gives vy = 0.5·0.05·400/20 = 0.5.
        method_18800(d.field_1352 / ticks * drag, (d.field_1351 + 0.5 * g * ticks * ticks) / ticks, d.field_1350 / ticks * drag);
    }

    @Override
    protected boolean method_26958(class_1297 e) {
        // The globe passes through Krampus and trap entities, so it can't hit its thrower or an
        // existing trap.
        return !(e instanceof KrampusEntity) && !(e instanceof GlobeTrapEntity)
                && super.method_26958(e);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Makes its throw sound every ten ticks while in flight.
        if (!method_37908().field_9236 && this.field_6012 % 10 == 0) {
            method_37908().method_8396(null, this.method_24515(), KrampusContent.GLOBE_THROW, class_3419.field_15251, 0.8f, 1.2f);
        }
        if (method_37908().field_9236 && this.field_6012 % 2 == 0) {
            method_37908().method_8406(class_2398.field_28013,
                    this.method_23317(), this.method_23318(), this.method_23321(), 0, 0, 0);
        }
        // Lobbed globes that missed: vanish after ten seconds.
        if (this.field_6012 > 200) this.method_31472();
    }

    @Override
    protected void method_7488(class_239 hit) {
        super.method_7488(hit);
        // Only the server handles impact, and a globe that was already removed doesn't shatter
        // again.
        if (!(this.method_37908() instanceof class_3218 L) || this.method_31481()) return;

        class_243 at = hit.method_17784();
        L.method_8396(null, class_2338.method_49638(at), KrampusContent.GLOBE_SHATTER,
                class_3419.field_15251, 2.0f, 1.0f);
        // The shatter burst.
        L.method_14199(new class_2388(
                        class_2398.field_11217, class_2246.field_10033.method_9564()),
                at.field_1352, at.field_1351 + 0.3, at.field_1350, 40, 0.6, 0.4, 0.6, 0.2);
        L.method_14199(class_2398.field_28013,
                at.field_1352, at.field_1351 + 0.5, at.field_1350, 50, 1.0, 0.6, 1.0, 0.12);
        L.method_14199(class_2398.field_11249,
                at.field_1352, at.field_1351 + 0.5, at.field_1350, 20, 0.8, 0.6, 0.8, 0.1);

        // The nearest untrapped player within reach gets caught in a globe.
        class_3222 caught = L.method_18456().stream()
                .filter(p -> !p.method_7325() && !p.method_7337() && p.method_5805()
                        && p.method_19538().method_1022(at) < 2.8
                        && !GlobeTrapEntity.isTrapped(p))
                .min(Comparator.comparingDouble(
                        p -> p.method_19538().method_1022(at))).orElse(null);
        // Traps only when someone was in reach and the owner is a Krampus that isn't dying;
        // otherwise, even if a player was caught, the slowing branch runs.
        if (caught != null && method_24921() instanceof KrampusEntity k && !k.dying()) {
            GlobeTrapEntity trap = new GlobeTrapEntity(L, caught);
            L.method_8649(trap);
            k.fighters.add(caught.method_5667());
        } else {
            // Nobody caught: anyone close by is slowed instead.
            for (class_3222 p : L.method_18456()) {
                if (p.method_7325() || p.method_7337()) continue;
                if (p.method_19538().method_1022(at) < 3.2) {
                    // Applies the effect for 50 ticks at amplifier 1.
                    p.method_6092(new class_1293(class_1294.field_5909, 50, 1));
                }
            }
        }
        this.method_31472();
    }

}
