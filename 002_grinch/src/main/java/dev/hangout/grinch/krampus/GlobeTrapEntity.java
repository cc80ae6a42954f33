/*
 * Traps one player in a globe entity. The constructor records the victim, adds the STUCK modifiers
 * and puts their UUID in a static set that isTrapped reads. On each method_5773 run on the server,
 * the globe sits at the victim's start point, or in front of a holding Krampus, and pulls the
 * victim onto that spot. Hits raise the tracked CRACKS count. Reaching HITS, outliving its
 * lifetime or losing the victim calls shatter, which runs release and then removes the entity.
 */
package dev.hangout.grinch.krampus;

import dev.hangout.grinch.HangoutGrinch;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1322;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * A snow globe that pins a player in place until it is smashed open or runs out.
 * Krampus can grab the globe and carry it; while held it cannot be damaged.
 * Expiry, a lost victim or enough cracks all end in shatter(), which frees the player.
 */
public class GlobeTrapEntity extends class_1297 {
    /**
     * VICTIM and HOLDER store entity ids and default to -1. Lookups use them, so an id with no
     * matching entity resolves to null.
     */
    private static final class_2940<Integer> VICTIM = class_2945.method_12791(GlobeTrapEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> HOLDER = class_2945.method_12791(GlobeTrapEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> CRACKS = class_2945.method_12791(GlobeTrapEntity.class, class_2943.field_13327);
    private static final class_2960 STUCK = HangoutGrinch.id("globe_trap");
    /**
     * The set is static, so every globe in every level shares it. An entry is removed only through
     * release or freeAll.
     */
    private static final Set<UUID> TRAPPED = new HashSet<>();
    public static final int LASTS = 110;
    /**
     * A trapped player breaks out with 5 own hits, while another player needs only 3 hits (2, 4,
     * 6).
     */
    public static final int HITS = 5;

    /**
     * Both fields are set only by the second constructor, so a globe made through the first one
     * has them null.
     */
    private UUID victimId;
    private class_243 home;

    public GlobeTrapEntity(class_1299<? extends GlobeTrapEntity> type, class_1937 level) { super(type, level); }

    /**
     * The globe is placed at the victim's position and remembers it as home. The victim's id goes
     * into the tracked VICTIM value so that victim() can look the player up later.
     */
    public GlobeTrapEntity(class_3218 level, class_3222 victim) {
        this(KrampusContent.TRAP_ENTITY, level);
        method_33574(victim.method_19538());
        this.home = victim.method_19538();
        this.victimId = victim.method_5667();
        this.field_6011.method_12778(VICTIM, victim.method_5628());
        TRAPPED.add(this.victimId);

        // Pin the victim in place: cancel their movement speed and jumping.
        victim.method_5996(class_5134.field_23719)
                .method_55696(new class_1322(STUCK, -1.0, class_1322.class_1323.field_6331));
        victim.method_5996(class_5134.field_23728)
                .method_55696(new class_1322(STUCK, -1.0, class_1322.class_1323.field_6331));
        // The victim's velocity is zeroed here so any speed they had is dropped as soon as they
        // are pinned.
        victim.method_18799(class_243.field_1353);
        victim.field_6037 = true;
        level.method_8396(null, victim.method_24515(), KrampusContent.GLOBE_TRAP, class_3419.field_15251, 1.6F, 1.0F);
        victim.method_7353(class_2561.method_43470("Trapped in a snow globe! Hit the glass to break out - quick!")
                .method_27695(class_124.field_1076, class_124.field_1067), true);
    }

    public static boolean isTrapped(class_3222 player) { return TRAPPED.contains(player.method_5667()); }

    /**
     * CRACKS starts at 0 so the first hit yields 1 or 2.
     */
    @Override protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(VICTIM, -1);
        builder.method_56912(HOLDER, -1);
        builder.method_56912(CRACKS, 0);
    }

    public int cracks() { return this.field_6011.method_12789(CRACKS); }

    /**
     * The lookup goes by tracked id in the globe's own level, so a victim in another level is not
     * found.
     */
    public class_1297 victimEntity() { return method_37908().method_8469(this.field_6011.method_12789(VICTIM)); }

    public class_3222 victim() { return victimEntity() instanceof class_3222 player ? player : null; }

    public KrampusEntity holder() {
        return method_37908().method_8469(this.field_6011.method_12789(HOLDER)) instanceof KrampusEntity krampus ? krampus : null;
    }

    /**
     * Setting the holder blocks damage in method_5643 and switches method_5773 to the carried
     * anchor.
     */
    public void grabbedBy(KrampusEntity krampus) { this.field_6011.method_12778(HOLDER, krampus.method_5628()); }

    @Override public boolean method_5863() { return !method_31481(); }
    @Override public boolean method_49108() { return true; }

    @Override public boolean method_5643(class_1282 source, float amount) {
        // A hit is rejected with no crack when field_9236 is set, when the globe is already
        // removed, or while a Krampus holds it.
        if (method_37908().field_9236 || method_31481() || holder() != null) return false;
        // A hit from the trapped player adds one crack; a hit from any other player adds two.
        boolean friendHit = source.method_5529() instanceof class_3222 hitter && !hitter.method_5667().equals(this.victimId);
        int add = friendHit ? 2 : 1;
        int cracks = cracks() + add;
        // The friend message goes to the victim only when the victim can still be resolved.
        if (friendHit && victim() != null) {
            victim().method_7353(class_2561.method_43470("A friend's smashing you out!")
                    .method_27692(class_124.field_1065), true);
        }
        this.field_6011.method_12778(CRACKS, cracks);
        // The sound pitch climbs 0.1 per crack, so crack 1 plays at 0.9 and crack 4 at 1.2.
        method_37908().method_8396(null, method_24515(), class_3417.field_14583, class_3419.field_15248, 1.4F, 0.8F + cracks * 0.1F);
        ((class_3218) method_37908()).method_14199(new class_2388(class_2398.field_11217, class_2246.field_10033.method_9564()),
                method_23317(), method_23318() + 1.2, method_23321(), 12, 0.6, 0.6, 0.6, 0.1);
        // The count is compared after it is stored, so a friend hit going from 4 to 6 still
        // shatters.
        if (cracks >= HITS) shatter(true);
        return true;
    }

    @Override public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) return;
        class_3218 level = (class_3218) method_37908();
        class_3222 victim = victim();
        // The globe shatters once the victim is missing, no longer passes method_5805, or has left
        // this level.
        if (victim == null || !victim.method_5805() || victim.method_37908() != level) {
            shatter(true);
            return;
        }
        // A held globe gets 80 more, so it lasts past field_6012 of 190 instead of 110.
        int lifetime = LASTS + (holder() != null ? 80 : 0);
        if (this.field_6012 > lifetime) {
            shatter(true);
            return;
        }
        // While held by Krampus the globe sits in front of him, rises during his throw
        // action, shakes from side to side for a while, then drops back down.
        KrampusEntity holder = holder();
        class_243 anchor;
        if (holder != null && holder.method_5805()) {
            // charge is the time since the holder's action began, counted only while action() is
            // 10; otherwise it is 0.
            float charge = holder.action() == 10
                    ? method_37908().method_8510() - holder.actionAt() : 0.0F;
            // The lift reaches full height at charge 12. For example, at charge 6 the globe sits 1
            // + 4.5 * 0.5 = 3.25 above the holder.
            float lift = Math.min(1.0F, charge / 12.0F);
            class_243 fwd = class_243.method_1030(0.0F, holder.field_6283);
            // Between charge 14 and 40 the globe swings sideways by up to 0.9 along a sine wave.
            double tumble = charge >= 14.0F && charge < 40.0F ? Math.sin(charge * 1.6) * 0.9 : 0.0;
            // After charge 40 the globe drops 0.9 per unit. At charge 45 the offset is 1 + 4.5 -
            // 4.5 = 1.0, back to its resting height.
            anchor = holder.method_19538().method_1019(fwd.method_1021(2.2)).method_1019(fwd.method_1024(1.5707964F).method_1021(tumble))
                    .method_1031(0.0, 1.0 + 4.5 * lift + (charge >= 40.0F ? -(charge - 40.0F) * 0.9 : 0.0), 0.0);
            // During the shaking window this fires at charge 16, 20, 24, 28, 32 and 36.
            if (charge >= 14.0F && charge < 40.0F && (int) charge % 4 == 0) {
                KrampusNet.fx(victim, 5, anchor, 6.0F, 0.0F);
            }
        } else {
            anchor = home;
        }
        method_33574(anchor);
        // A free globe only corrects drift beyond 0.3 blocks (squared distance 0.09), while a held
        // globe teleports the victim every run.
        if (victim.method_19538().method_1025(anchor) > 0.09 || holder != null) {
            victim.method_14251(level, anchor.field_1352, anchor.field_1351, anchor.field_1350, victim.method_36454(), victim.method_36455());
            victim.method_18799(class_243.field_1353);
        }
        // field_6017 is reset on every run while the victim is held.
        victim.field_6017 = 0.0F;
        // Particles spawn on every third value of field_6012.
        if (this.field_6012 % 3 == 0) {
            level.method_14199(class_2398.field_28013, anchor.field_1352, anchor.field_1351 + 1.2, anchor.field_1350, 4, 0.7, 0.8, 0.7, 0.03);
        }
    }

    /** Crack out: free the player, burst, despawn. */
    public void shatter(boolean released) {
        // This guard makes a second shatter call do nothing.
        if (method_31481()) return;
        class_3222 victim = victim();
        // The victim is released before the effects, so even if the level is not a class_3218 the
        // player is still freed.
        release(victim);
        if (method_37908() instanceof class_3218 level) {
            level.method_8396(null, method_24515(), KrampusContent.GLOBE_SHATTER, class_3419.field_15251, 2.0F,
                    released ? 1.2F : 0.8F);
            level.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10033.method_9564()),
                    method_23317(), method_23318() + 1.2, method_23321(), 60, 1.0, 1.0, 1.0, 0.25);
            level.method_14199(class_2398.field_28013, method_23317(), method_23318() + 1.2, method_23321(), 60, 1.0, 1.0, 1.0, 0.2);
            if (released && victim != null) {
                victim.method_7353(class_2561.method_43470("*CRASH* - you're out!")
                        .method_27695(class_124.field_1075, class_124.field_1067), true);
            }
        }
        method_31472();
    }

    private void release(class_3222 victim) {
        // The UUID is removed even when the victim can no longer be resolved, so isTrapped does
        // not stay true for them.
        if (this.victimId != null) TRAPPED.remove(this.victimId);
        if (victim == null) return;
        victim.method_5996(class_5134.field_23719).method_6200(STUCK);
        victim.method_5996(class_5134.field_23728).method_6200(STUCK);
    }

    /** Clears any globe trap state from the player. */
    public static void freeAll(class_3222 host) {
        // This works from the player alone, without a globe, and repeating it has no further
        // effect.
        TRAPPED.remove(host.method_5667());
        host.method_5996(class_5134.field_23719).method_6200(STUCK);
        host.method_5996(class_5134.field_23728).method_6200(STUCK);
    }

    @Override public void method_5650(class_1297.class_5529 reason) {
        // Removal by any path frees the victim. After shatter, release runs again, which does
        // nothing more to the set.
        if (!method_37908().field_9236) release(victim());
        super.method_5650(reason);
    }

    @Override public boolean method_31746() { return false; }

    /**
     * Both tag hooks ignore their tag, so neither victimId nor home is written to or read back
     * from it.
     */
    @Override protected void method_5749(class_2487 tag) {}

    @Override protected void method_5652(class_2487 tag) {}
}
