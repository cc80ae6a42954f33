/*
 * Runs a two-seat flying sleigh. The interaction handler seats riders or, on a sneaking click at
 * an empty sleigh, removes it and returns an item. The movement override steers toward the
 * driver's look and blends velocity toward a target each tick, and it coasts and sinks slowly when
 * there is no player driver. The per-tick update measures how far the sleigh moved, which drives
 * client particles and server bell sounds. The damage overrides ignore every source except a hit
 * from a creative player.
 */
package dev.hangout.santa;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4048;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import org.jetbrains.annotations.Nullable;

/**
 * A rideable sleigh for two. The driver flies it forward along the way
 * they look, and it drifts down gently when nobody drives. Only a
 * creative-mode player can break it; everything else leaves it unharmed.
 */
public class SleighEntity extends class_1308 {
    /**
     * Full forward input scales the look vector to this length, so input 1.0 targets 0.95 blocks
     * per tick.
     */
    private static final double TOP_SPEED = 0.95;             // forward blocks/tick
    /**
     * This is the share of the gap between the current and target velocity closed each tick. From
     * rest toward 0.95, the first tick gives 0.095, and about 90% of top speed comes after 22
     * ticks (1 - 0.9^22 ≈ 0.90).
     */
    private static final double ACCEL = 0.1;

    public SleighEntity(class_1299<? extends class_1308> type, class_1937 level) {
        super(type, level);
        this.method_5875(true);
        this.method_5971();
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
            .method_26868(class_5134.field_23716, 40.0)
            .method_26868(class_5134.field_23719, 0.3);
    }

    //get in (sneak-right-click picks an empty sleigh back up)

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // The sneaking branch never seats anyone. An occupied sleigh returns the pass result, so
        // the click falls through.
        if (player.method_21823()) {
            if (!this.method_5685().isEmpty()) return class_1269.field_5811;
            // Only the server drops the item and removes the entity. Both sides still report the
            // click through method_29236 with their side flag.
            if (!this.method_37908().field_9236) {
                // A creative player gets no item back.
                if (!player.method_31549().field_7477)
                    this.method_5775(new class_1799(HangoutSanta.SLEIGH_ITEM));
                this.method_31472();
            }
            return class_1269.method_29236(this.method_37908().field_9236);
        }
        // Uses the two-passenger limit below, and only the server starts the ride.
        if (this.method_5818(player)) {
            if (!this.method_37908().field_9236) player.method_5804(this);
            return class_1269.method_29236(this.method_37908().field_9236);
        }
        return class_1269.field_5811;
    }

    @Override
    protected boolean method_5818(class_1297 passenger) { return this.method_5685().size() < 2; }

    @Override
    @Nullable
    public class_1309 method_5642() {
        // Only a player counts as the driver. Anything else yields null, which sends method_6091
        // into the coasting branch.
        return this.method_31483() instanceof class_1657 player ? player : null;
    }

    //sit on the seat, just above the rail

    @Override
    protected class_243 method_52533(class_1297 passenger, class_4048 dims, float scaleFactor) {
        // indexOf gives 0 for the first passenger and -1 for one not yet listed, so both count as
        // the driver. Only index 1 sits behind.
        boolean driver = this.method_5685().indexOf(passenger) <= 0;
        //driver sits up front, the second passenger behind
        class_243 back = class_243.method_1030(0.0F, this.method_36454())
            .method_1021(driver ? 0.45 : -0.55);
        // The horizontal offset along the sleigh's yaw (0.45 forward or 0.55 back) is raised by
        // 0.62 blocks.
        return back.method_1031(0.0, 0.62, 0.0);
    }

    @Override
    protected void method_49481(class_1657 player, class_243 input) {
        super.method_49481(player, input);
        // Moves 30% of the way to the rider's yaw per call. A sleigh at 0 with a rider at 90 gets
        // 27. Pitch is 35% of the rider's.
        float yaw = class_3532.method_17821(0.3F, this.method_36454(), player.method_36454()); //slow turn
        this.method_5710(yaw, player.method_36455() * 0.35F);
        // Each of these rotation fields is set to the same yaw, so they all agree with the turn
        // just made.
        this.field_6241 = yaw;
        this.field_6283 = yaw;
        this.field_5982 = yaw;
    }

    @Override
    protected class_243 method_49482(class_1657 player, class_243 input) {
        // Sideways and vertical input are dropped. Only the rider's forward value reaches
        // method_6091, as z.
        return new class_243(0.0, 0.0, player.field_6250); //forward input only
    }

    /**
     * A constant 1.0. The flying speed is set by TOP_SPEED in method_6091.
     */
    @Override
    protected float method_49485(class_1657 player) { return 1.0F; }

    //flying

    @Override
    public void method_6091(class_243 input) {
        if (this.method_5805() && this.method_5642() instanceof class_1657 driver) {
            double forwardInput = input.field_1350;
            // Built from the driver's pitch and the sleigh's yaw, so looking up or down climbs or
            // dives while the heading follows the slow turn.
            class_243 look = class_243.method_1030(driver.method_36455(), this.method_36454());
            class_243 target;
            // Input 1.0 targets 0.95 along the look. Reverse scales by 0.2, so -1.0 targets 0.2
            // backwards. No input hovers with a vertical sine bob of ±0.015 over about 63 ticks
            // (2π / 0.1).
            if (forwardInput > 0.0) target = look.method_1021(TOP_SPEED * forwardInput);
            else if (forwardInput < 0.0) target = look.method_1021(0.2 * forwardInput);
            else target = new class_243(0.0, Math.sin(this.field_6012 * 0.1) * 0.015, 0.0);
            // Lerps toward the target by ACCEL, so changes in speed build up over several ticks.
            class_243 motion = this.method_18798().method_35590(target, ACCEL);
            this.method_18799(motion);
            this.method_5784(class_1313.field_6308, motion);
            this.method_29242(true);
        } else {
            // With no player driver on the ground, horizontal speed halves and vertical is zeroed
            // each tick. In the air, horizontal keeps 92% and vertical loses 0.02 per tick,
            // clamped at -0.25. From rest, the clamp is reached on the 13th tick.
            class_243 v = this.method_18798();
            v = this.method_24828()
                ? v.method_18805(0.5, 0.0, 0.5)                      //ground drag
                : new class_243(v.field_1352 * 0.92, Math.max(v.field_1351 - 0.02, -0.25), v.field_1350 * 0.92);
            this.method_18799(v);
            this.method_5784(class_1313.field_6308, v);
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The distance in blocks between the current position and the stored
        // field_6014/field_6036/field_5969 coordinates.
        double speed = Math.sqrt(Math.pow(this.method_23317() - this.field_6014, 2)
            + Math.pow(this.method_23318() - this.field_6036, 2)
            + Math.pow(this.method_23321() - this.field_5969, 2));
        if (this.method_37908().field_9236) {
            // On the client, above 0.15 three particles scatter within half a block of a point 1.2
            // blocks behind, plus one at the sleigh.
            if (speed > 0.15) {
                class_243 back = class_243.method_1030(0.0F, this.method_36454()).method_1021(-1.2);
                for (int i = 0; i < 3; i++)
                    this.method_37908().method_8406(class_2398.field_11248,
                        this.method_23317() + back.field_1352 + (this.field_5974.method_43058() - 0.5),
                        this.method_23318() + 0.3 + this.field_5974.method_43058() * 0.5,
                        this.method_23321() + back.field_1350 + (this.field_5974.method_43058() - 0.5),
                        0.0, -0.02, 0.0);
                //and one at the sleigh itself
                this.method_37908().method_8406(class_2398.field_28013,
                    this.method_23317(), this.method_23318() + 0.2, this.method_23321(),
                    0.0, -0.05, 0.0);
            }
        } else if (speed > 0.2 && this.field_6012 % 140 == 0) { //bells every 140 ticks while moving
            // On the server, bells need speed above 0.2 on a tick where the age is a multiple of
            // 140. A sleigh slow at that moment stays silent for another 140 ticks.
            this.method_37908().method_8396(null, this.method_24515(),
                HangoutSanta.SLEIGH_BELLS, class_3419.field_15254, 1.2F, 1.0F);
        }
    }

    //only a creative-mode player can hurt it, and that removes it
    //outright; all other damage is ignored
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Any source whose attacker isn't a creative player gets false, so no damage is applied.
        if (!(source.method_5529() instanceof class_1657 owner) || !owner.method_31549().field_7477)
            return false; //swallow - no hurt, no sound, no knockback
        // Removes the sleigh on the server without dropping an item, unlike the sneak pickup.
        if (!this.method_37908().field_9236) this.method_31472();
        return true;
    }

    @Override
    public boolean method_5747(float distance, float multiplier, class_1282 source) {
        return false; //no landing damage, ever
    }

    @Override
    public boolean method_5974(double distance) { return false; }

    @Override
    public boolean method_5810() { return false; }
    @Override
    protected void method_6087(class_1297 entity) { }
    @Override
    public boolean method_5931() { return false; }
}
