/*
 * Defines a clockwork soldier mob whose behaviour depends on a nullable owner UUID. With no owner
 * it wanders and hunts players. Once an owner is set, the wander and player-hunting goals stop. It
 * then follows the owner, fights monsters that menace them, ignores their hits and is not
 * despawned for distance. The owner is looked up as a player each time it is needed and saved
 * under "Owner". On the server the soldier is removed when its owner is found in another world.
 */
package dev.hangout.santa.factory;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import org.jetbrains.annotations.Nullable;

/** A clockwork tin soldier. */
public class ToySoldier extends class_1314 {
    /**
     * This is the only state behind the owned/unowned split. Goals and overrides reread it, so a
     * change takes effect at their next check without re-registering goals.
     */
    @Nullable private UUID owner;

    public ToySoldier(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 createAttributes() {
        // Starts from the monster attribute defaults and overrides four of them.
        return class_1588.method_26918().method_26868(class_5134.field_23716, 16.0)
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23717, 24.0);
    }

    @Nullable public UUID owner() { return owner; }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        this.method_5971();
    }

    @Nullable private class_1657 ownerPlayer() {
        // Searches only this soldier's world, so an owner elsewhere gives null, which stops both
        // following and guarding.
        return owner == null ? null : method_37908().method_18470(owner);
    }

    @Override protected void method_5959() {
        // With an owner, the soldier follows them and fights monsters that threaten them;
        // without one, it wanders and attacks players.
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, new class_1366(this, 1.2, true));
        // Ranks below the attack goal at 2, and its start check also needs no current target, so
        // fighting comes before following.
        this.field_6201.method_6277(3, new Follow());
        this.field_6201.method_6277(6, new class_1394(this, 0.8) {
            // Wandering is turned off while the soldier has an owner.
            @Override public boolean method_6264() { return owner == null && super.method_6264(); }
        });
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 8.0f));
        this.field_6201.method_6277(8, new class_1376(this));
        // Player hunting at priority 1 runs only while unowned; the owned branch at 2 chooses
        // monsters instead.
        this.field_6185.method_6277(1, new class_1400<class_1657>(this, class_1657.class, true) {
            @Override public boolean method_6264() { return owner == null && super.method_6264(); }
        });
        // With an owner: target monsters that attack the owner or come close to them.
        this.field_6185.method_6277(2, new class_1400<class_1588>(this, class_1588.class,
                10, true, false, mob -> owner != null && ownerPlayer() != null
                        && (mob instanceof class_1588 monster && monster.method_5968() == ownerPlayer()
                                || mob.method_5739(ownerPlayer()) < 6f)) {
            // The predicate and this start check both require an owner, because the goal object
            // stays registered when the owner changes.
            @Override public boolean method_6264() { return owner != null && super.method_6264(); }
        });
    }

    /** Walks after its owner, teleporting next to them when far behind. */
    private final class Follow extends class_1352 {
        Follow() { this.method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }

        @Override public boolean method_6264() {
            class_1657 player = ownerPlayer();
            // Starts only beyond 3.5 blocks. For example, an owner 5 blocks away with no target
            // starts it, but at 3 blocks it doesn't.
            return player != null && method_5968() == null && method_5739(player) > 3.5;
        }

        @Override public void method_6268() {
            class_1657 player = ownerPlayer();
            if (player == null) return;
            // Past 18 blocks it jumps to the owner, but only while the owner is on the ground. For
            // example, from 25 blocks away it lands at the owner's x-1, z-1, at their height.
            if (method_5739(player) > 18f && player.method_24828()) {
                method_5859(player.method_23317() - 1.0, player.method_23318(), player.method_23321() - 1.0);
                // Drops the path it had computed from its position before the jump.
                method_5942().method_6340();
            } else {
                method_5942().method_6335(player, 1.25);
            }
        }
    }

    @Override public void method_5773() {
        super.method_5773();
        // When its owner is in another dimension, the soldier is removed.
        if (!method_37908().field_9236 && owner != null && field_6012 % 40 == 0) {
            // Goes through the server's player list rather than this world, so an owner in another
            // dimension is still found. The check runs server-side every 40 ticks.
            class_1657 player = method_37908().method_8503().method_3760().method_14602(owner);
            if (player != null && player.method_37908() != method_37908() && player instanceof class_3222) {
                this.method_31472();
            }
        }
    }

    /**
     * Hits whose attacker is the owner are refused with false before any default damage handling.
     */
    @Override public boolean method_5643(class_1282 source, float amount) {
        if (owner != null && source.method_5529() instanceof class_1657 player
                && player.method_5667().equals(owner)) return false; // the owner can't hurt it
        return super.method_5643(source, amount);
    }

    @Override public boolean method_6121(class_1297 entity) {
        boolean hit = super.method_6121(entity);
        // The sound plays only when the hit lands, at pitch 1.6.
        if (hit) this.method_5783(class_3417.field_14808, 1.0f, 1.6f);
        return hit;
    }

    /** Owned soldiers never despawn for being far away. */
    @Override public boolean method_5974(double distance) { return owner == null && super.method_5974(distance); }

    @Override protected class_3414 method_6011(class_1282 source) { return class_3417.field_14808; }
    @Override protected class_3414 method_6002() { return class_3417.field_15215; }

    /**
     * An owned soldier never accepts its own owner as a target, whichever goal proposes it.
     * Unowned soldiers fall back to the default check.
     */
    @Override public boolean method_18395(class_1309 target) {
        return (owner == null || !(target instanceof class_1657 player) || !player.method_5667().equals(owner))
                && super.method_18395(target);
    }

    @Override public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // The UUID is written only when set, and loading skips a missing key, so an unowned
        // soldier stays unowned after reload.
        if (owner != null) tag.method_25927("Owner", owner);
    }

    @Override public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // Assigns the field directly rather than through setOwner.
        if (tag.method_25928("Owner")) owner = tag.method_25926("Owner");
    }
}
