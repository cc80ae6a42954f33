/*
 * A projectile that flies straight, damages and slows a living entity it strikes, then bursts into
 * particles and sound and removes itself. Collisions go through method_7488, whose super call
 * hands entity hits to method_7454 before the burst and removal, so damage lands first. A hit on
 * the owner, Gloam or a ShadowCopy does no harm but still ends the bolt.
 */
package dev.hangout.santa.finale;

import dev.hangout.santa.HangoutSanta;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1668;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

/**
 * The bolt Gloam fires. It hurts and slows whatever living thing it hits,
 * except its owner, Gloam and her shadow copies, and vanishes on impact.
 */
public class GloamBolt extends class_1668 {

    public GloamBolt(class_1299<? extends GloamBolt> type, class_1937 level) {
        super(type, level);
    }

    /**
     * Used when firing from owner along dir; 0.03 is written to field_51893 after the super call,
     * so it replaces whatever that constructor set.
     */
    public GloamBolt(class_1937 level, class_1309 owner, class_243 dir) {
        super(HangoutSanta.GLOAM_BOLT, owner, dir, level);
        field_51893 = 0.03;
    }

    @Override
    protected class_2394 method_7467() {
        return class_2398.field_11233;
    }

    @Override
    protected boolean method_7468() {
        return false;
    }

    @Override
    protected float method_7466() {
        // Multiplies the velocity each tick, so the bolt keeps 98% of its speed per tick.
        return 0.98f;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        // Damage and the slow are applied only on the server; the client copy just flies.
        if (method_37908().field_9236) return;
        if (hit.method_17782() == method_24921()) return;

        if (hit.method_17782() instanceof Gloam || hit.method_17782() instanceof ShadowCopy) return;

        if (hit.method_17782() instanceof class_1309 living) {
            // 5 damage from a source naming both the bolt and its owner, then 50 ticks of slowness
            // at amplifier 1.
            living.method_5643(method_48923().method_48815(this, method_24921()), 5.0f);
            living.method_6092(new class_1293(class_1294.field_5909, 50, 1));
        }
    }

    @Override
    protected void method_7488(class_239 hit) {
        super.method_7488(hit);
        // Only the server shows the burst and discards the bolt.
        if (!(method_37908() instanceof class_3218 level)) return;
        level.method_14199(class_2398.field_11233, method_23317(), method_23318(), method_23321(),
                14, 0.3, 0.3, 0.3, 0.05);
        level.method_8396(null, method_24515(), class_3417.field_26979, class_3419.field_15251, 0.8f, 0.5f);
        method_31472();
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // With this and method_5863 returning false, attacks neither strike nor hurt the bolt.
        return false;
    }
}
