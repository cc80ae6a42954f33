/*
 * Runs Krampus's thrown staff as a server-driven entity. It flies out in a straight line and turns
 * back after hitting a block or travelling more than 28 blocks. It then homes on a point above its
 * owner until caught. The owner is kept as an entity id in synced data, and the RETURNING flag
 * picks which leg each tick runs. Every removal on the server calls setStaff(true) first if the
 * owner can still be found. Players swept by the shaft are struck at most once per leg, tracked in
 * two UUID sets.
 */
package dev.hangout.grinch.krampus;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Krampus's thrown staff. It flies where it was aimed, strikes players it passes through, and
 * returns to Krampus's hand.
 */
public class KrampusStaffEntity extends class_1297 {

    /**
     * Owner's entity id, synced to clients; -1 until the spawning constructor sets it.
     */
    private static final class_2940<Integer> OWNER =
            class_2945.method_12791(KrampusStaffEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> RETURNING =
            class_2945.method_12791(KrampusStaffEntity.class, class_2943.field_13323);

    /**
     * Unit flight direction, set only by the spawning constructor; it is neither synced nor saved.
     */
    private class_243 dir = class_243.field_1353;
    /**
     * Distance flown outbound, 1.5 per tick; the staff turns back once this passes 28, first on
     * the 19th tick (19 × 1.5 = 28.5).
     */
    private double flown;
    /**
     * Players already struck on the outward leg and on the return leg; a failed Set.add marks a
     * repeat.
     */
    private final Set<UUID> hitOut = new HashSet<>();
    private final Set<UUID> hitBack = new HashSet<>();

    public KrampusStaffEntity(class_1299<? extends KrampusStaffEntity> type, class_1937 level) {
        super((class_1299) type, level);
        // No-clip, so the entity's own movement never collides; block hits come only from the
        // explicit raycast in the tick.
        this.field_5960 = true;
    }

    public KrampusStaffEntity(class_3218 level, KrampusEntity owner, class_243 from, class_243 aim) {
        this(KrampusContent.STAFF_ENTITY, level);
        this.method_33574(from);
        this.field_6011.method_12778(OWNER, owner.method_5628());
        // Direction from the start point toward the aim point, scaled to length 1.
        this.dir = aim.method_1020(from).method_1029();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(OWNER, -1);
        builder.method_56912(RETURNING, false);
    }

    public boolean returning() {
        return this.field_6011.method_12789(RETURNING);
    }

    public KrampusEntity owner() {
        // Looks the id up in the current world on each call; no entity, or one that is not a
        // KrampusEntity, yields null.
        class_1297 o = this.method_37908().method_8469(this.field_6011.method_12789(OWNER));
        return o instanceof KrampusEntity k ? k : null;
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_5640(double distance) {
        // The argument is a squared distance, so this renders the staff up to 160 blocks away.
        return distance < 160 * 160;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Records the previous position before moving so rendering can interpolate between ticks.
        this.field_6014 = this.method_23317();
        this.field_6036 = this.method_23318();
        this.field_5969 = this.method_23321();
        if (this.method_37908().field_9236) {
            // Clients do not simulate; they only advance by the velocity the server sets each
            // tick.
            this.method_33574(this.method_19538().method_1019(this.method_18798()));
            return;
        }
        class_3218 level = (class_3218) this.method_37908();
        KrampusEntity owner = this.owner();
        // Gives up after 200 ticks, or when the owner is gone, dead or dying, handing the staff
        // back first if the owner still exists.
        if (owner == null || !owner.method_5805() || owner.dying() || this.field_6012 > 200) {
            if (owner != null) owner.setStaff(true);
            this.method_31472();
            return;
        }

        class_243 motion;
        if (!this.returning()) {
            motion = this.dir.method_1021(1.5);
            // Raycast along this tick's step against block collision shapes, ignoring fluids.
            class_3965 hit = level.method_17742(new class_3959(this.method_19538(), this.method_19538().method_1019(motion),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
            this.flown += 1.5;
            // Both a block hit and the range limit end the outward leg; only a block hit plays the
            // impact sound, at the hit block.
            if (hit.method_17783() != class_239.class_240.field_1333 || this.flown > 28) {
                if (hit.method_17783() != class_239.class_240.field_1333) {
                    level.method_8396(null, hit.method_17777(),
                            KrampusContent.STAFF_HIT, class_3419.field_15251, 1.6f, 0.9f);
                }
                this.field_6011.method_12778(RETURNING, true);
                // The staff holds still on the tick it turns back.
                motion = class_243.field_1353;
            }
        } else {
            // The catch point is 4.5 blocks above the owner's position, and anything within 2.2
            // blocks of it counts as caught.
            class_243 hand = owner.method_19538().method_1031(0, 4.5, 0);
            class_243 toHand = hand.method_1020(this.method_19538());
            if (toHand.method_1033() < 2.2) {
                owner.setStaff(true);
                owner.method_5783(KrampusContent.BELLS, 2.0f, 1.1f);
                this.method_31472();
                return;
            }
            // The step is capped at 2 and at the remaining distance, so it never overshoots; e.g.
            // 3.0 away it moves 2.0, leaving 1.0, and is caught next tick.
            motion = toHand.method_1029().method_1021(Math.min(2.0, toHand.method_1033()));
        }

        this.method_18799(motion);
        this.method_33574(this.method_19538().method_1019(motion));

        // Whoosh every 8 ticks, pitched up to 1.15 on the way back.
        if (this.field_6012 % 8 == 0) {
            level.method_8396(null, this.method_24515(), KrampusContent.STAFF_WHOOSH, class_3419.field_15251,
                    1.4f, 1f + (this.returning() ? 0.15f : 0f));
        }

        // sweep: players near the shaft, on the way out or back, get struck once per leg
        class_238 area = this.method_5829().method_18804(motion.method_1021(-1)).method_1014(0.9);
        // The box covers the step just taken, grown by 0.9, so a player passed between ticks is
        // still caught.
        Set<UUID> done = this.returning() ? hitBack : hitOut;
        for (class_3222 p : level.method_18467(class_3222.class, area)) {
            // Spectators and creative players are skipped, as is anyone already struck on this
            // leg.
            if (p.method_7325() || p.method_7337() || !done.add(p.method_5667())) continue;
            // The strike is aimed from 2 blocks behind the staff along its travel direction.
            owner.strike(level, p, this.method_19538().method_1020(motion.method_1029().method_1021(2)), 9.0f, 2.6, 0.7,
                    KrampusEntity.STAFF);
            level.method_8396(null, p.method_24515(), KrampusContent.STAFF_HIT, class_3419.field_15251,
                    1.6f, 0.8f);
        }
    }

    @Override
    protected void method_5749(class_2487 tag) {}

    @Override
    protected void method_5652(class_2487 tag) {}

    @Override
    public boolean method_31746() {
        return false;
    }
}
