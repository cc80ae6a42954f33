/*
 * Defines the dog entity: synced fields for an animation and the sitting state, a goal list in
 * which sitting outranks following, and a sniff every 10 ticks that walks him toward secrets found
 * by MaxCompanion.secret. Owner and home are saved with the entity, but whether this instance
 * should keep existing is checked each tick through MaxCompanion.isCurrent, so stray copies remove
 * themselves. A main-hand click toggles sitting for the owner or lets an unowned Max offer to
 * join.
 */
package dev.hangout.grinch.whoville;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

/**
 * Max, the dog: follows his owner, sits on request and sniffs out nearby secrets.
 */
public class MaxEntity extends class_1314 {
    /**
     * Values stored in the synced ANIM field; ANIM_AT holds the world time they were set, and tick
     * clears ANIM_HAPPY 40 ticks later.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_CHARGE = 1;
    public static final int ANIM_KICK = 2;
    public static final int ANIM_HAPPY = 3;     // a greeting, a bone, a found secret

    /**
     * Registered against this class and given defaults in method_5693, so the server and clients
     * share them.
     */
    private static final class_2940<Integer> ANIM =
            class_2945.method_12791(MaxEntity.class, class_2943.field_13327);
    private static final class_2940<Long> ANIM_AT =
            class_2945.method_12791(MaxEntity.class, class_2943.field_39965);
    private static final class_2940<Boolean> SITTING =
            class_2945.method_12791(MaxEntity.class, class_2943.field_13323);

    // Persisted; he keeps close to it.
    @Nullable
    private class_2338 home;

    // Persisted; null for an unowned Max.
    @Nullable
    private UUID owner;
    // The secret he is currently after, if any.
    @Nullable
    private class_2338 sniffing;
    /**
     * World time of the last bark; it is not saved and starts at 0, so the first sniff after
     * loading barks at once.
     */
    private long barked;

    /**
     * Constructor taking the entity type and the world.
     */
    public MaxEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        method_5971(); // a pet doesn't despawn
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 40.0)
                .method_26868(class_5134.field_23719, 0.3);
    }

    /**
     * Defines the synced fields with their defaults: no animation, time 0 and not sitting.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ANIM, ANIM_NONE);
        builder.method_56912(ANIM_AT, 0L);
        builder.method_56912(SITTING, false);
    }

    public int anim() {
        return field_6011.method_12789(ANIM);
    }

    public long animAt() {
        return field_6011.method_12789(ANIM_AT);
    }

    /**
     * Both fields are set together, so the animation's start time always matches the animation.
     */
    public void setAnim(int animation, long at) {
        field_6011.method_12778(ANIM, animation);
        field_6011.method_12778(ANIM_AT, at);
    }

    public boolean sitting() {
        return field_6011.method_12789(SITTING);
    }

    /**
     * Sitting also stops any current path. MaxCompanion.SIT is not updated here, so callers that
     * move a post must call MaxCompanion.sat themselves.
     */
    public void setSitting(boolean sitting) {
        field_6011.method_12778(SITTING, sitting);
        if (sitting) {
            method_5942().method_6340();
        }
    }

    /**
     * Keeps the position as his home and restricts his wandering to within 5 blocks of it.
     */
    public void setHome(class_2338 pos) {
        this.home = pos.method_10062();
        method_18408(home, 5);
    }

    @Nullable
    public UUID owner() {
        return owner;
    }

    public void setOwner(UUID u) {
        this.owner = u;
    }

    /**
     * Finds the owner only in Max's own world; a null result here stops both following and
     * sniffing.
     */
    @Nullable
    private class_3222 ownerHere() {
        return owner != null && method_37908() instanceof class_3218 level
                && level.method_18470(owner) instanceof class_3222 player ? player : null;
    }

    /**
     * Lower numbers take priority. Sit at 1 claims both movement and look, so while he sits it
     * shuts out Follow and every goal below it that needs either control, and only the goal at 0
     * can still run.
     */
    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new Sit());
        field_6201.method_6277(2, new Follow());
        field_6201.method_6277(3, new class_1370(this, 0.9));
        field_6201.method_6277(4, new class_1394(this, 0.7));
        field_6201.method_6277(5, new class_1361(this, class_1657.class, 8.0f));
        field_6201.method_6277(6, new class_1376(this));
    }

    /**
     * Only main-hand clicks on the server side act. A player clicking an unowned Max gets the join
     * offer, and the owner toggles sitting and records the post; every such click, even a
     * non-owner's on an owned Max, plays the happy animation, a sound and particles.
     */
    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        if (hand != class_1268.field_5808) return class_1269.field_5811;
        if (!method_37908().field_9236 && method_37908() instanceof class_3218 server) {
            if (owner == null && player instanceof class_3222 serverPlayer) {
                // an unowned Max may offer to join
                MaxCompanion.join(serverPlayer);
            } else if (owner != null && owner.equals(player.method_5667())) {
                setSitting(!sitting());
                MaxCompanion.sat(this);
                player.method_7353(class_2561.method_43470(sitting()
                        ? "Max sits, tail sweeping the snow. He'll wait right here for you."
                        : "Max springs up, ready to go!").method_27692(class_124.field_1060), true);
            }
            setAnim(ANIM_HAPPY, server.method_8510());
            method_5783(class_3417.field_14922, 1.0f, 1.2f);
            server.method_14199(class_2398.field_11201, method_23317(), method_23318() + 1.0, method_23321(), 3, 0.3, 0.2, 0.3, 0);
        }
        return class_1269.method_29236(method_37908().field_9236);
    }

    @Override
    public void method_5773() {
        // an owned Max that is no longer his owner's current one removes itself
        if (!method_37908().field_9236 && owner != null && !MaxCompanion.isCurrent(this)) {
            // This check runs before super, so a stale copy is removed before it can move or act
            // in the same tick.
            method_31472();
            return;
        }
        super.method_5773();
        // Clears the happy animation 40 ticks after it was set.
        if (!method_37908().field_9236 && anim() == ANIM_HAPPY
                && method_37908().method_8510() - animAt() > 40) {
            setAnim(ANIM_NONE, 0);
        }
        // Sniffs every 10 ticks of the entity's own age, and only for an owned Max.
        if (!method_37908().field_9236 && owner != null && field_6012 % 10 == 0) {
            sniff();
        }
    }

    // Heads for the nearest unfound secret within 16 blocks of his owner and barks at it.
    private void sniff() {
        // Setting sniffing to null also releases Follow, whose start condition needs it to be
        // null.
        class_3222 player = ownerHere();
        class_3218 level = (class_3218) method_37908();
        if (player == null || sitting()) {
            sniffing = null; // a sitting Max doesn't sniff
            return;
        }
        // The search is centred on the owner, not on Max, so he only chases secrets within 16
        // blocks of the player.
        class_2338 spot = MaxCompanion.secret(player, level, player.method_24515(), 16);
        sniffing = spot;
        if (spot == null) return;
        long now = level.method_8510();
        // Squared distance to the block centre: more than 4 means farther than 2 blocks, e.g. a
        // spot 3 blocks away gives 9, so he walks there at speed 1.25.
        if (method_5649(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5) > 4) {
            method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 1.25);
        } else {
            // close enough: stop and point at it
            method_5942().method_6340();
            method_5988().method_20248(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5);
            if (anim() == ANIM_NONE) setAnim(ANIM_HAPPY, now);
        }
        // While a spot is known he barks at most once per 90 ticks, whether he is walking to it or
        // pointing at it.
        if (now - barked > 90) {
            barked = now;
            level.method_8396(null, method_24515(), class_3417.field_14724, class_3419.field_15254, 1.4f, 1.6f);
            level.method_14199(class_2398.field_11224, method_23317(), method_23318() + 1.3, method_23321(), 1, 0, 0, 0, 0);
            // The chat hint is shown only when the owner is more than 4 blocks from Max.
            if (method_5739(player) > 4) {
                player.method_7353(class_2561.method_43470("Max barks - he's smelled something!")
                        .method_27692(class_124.field_1060), true);
            }
        }
    }

    /**
     * Starts when the owner is more than 5 blocks away and keeps going until he is within 2.5, so
     * Max does not stop and start at a single threshold; it claims only movement, leaving the look
     * goals free.
     */
    private final class Follow extends class_1352 {
        Follow() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        /**
         * Starts only for an owner in the same world, while Max is standing and not sniffing.
         */
        @Override
        public boolean method_6264() {
            class_3222 player = ownerHere();
            // not while he is sniffing something out
            return player != null && !sitting() && sniffing == null
                    && method_5739(player) > 5;
        }

        /**
         * Keeps going only while those conditions hold and the owner is more than 2.5 blocks away.
         */
        @Override
        public boolean method_6266() {
            class_3222 player = ownerHere();
            return player != null && !sitting() && sniffing == null && method_5739(player) > 2.5;
        }

        @Override
        public void method_6268() {
            class_3222 player = ownerHere();
            if (player != null) {
                method_5942().method_6335(player, 1.15);
                method_5988().method_35111(player);
            }
        }

        @Override
        public void method_6270() {
            method_5942().method_6340();
        }
    }

    // While sitting he holds still.
    private final class Sit extends class_1352 {
        /**
         * Claims both movement and look, so no lower goal can move or turn him while he sits.
         */
        Sit() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
        }

        @Override
        public boolean method_6264() {
            return sitting();
        }

        @Override
        public void method_6269() {
            method_5942().method_6340();
        }
    }

    @Override
    public boolean method_31746() {
        return owner == null && super.method_31746();
    }

    // Only damage that bypasses invulnerability can hurt him.
    @Override
    public boolean method_5679(class_1282 source) {
        return !source.method_48789(class_8103.field_42242);
    }

    @Override
    public boolean method_5974(double distance) {
        return false;
    }

    @Override
    protected class_3414 method_5994() {
        // One time in three the first sound plays, otherwise the second.
        return field_5974.method_43048(3) == 0 ? class_3417.field_14922 : class_3417.field_14724;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_15218;
    }

    @Override
    public float method_6017() {
        return 1.25f;
    }

    /**
     * Home and owner are written only when set, so a Max with no owner is saved without an Owner
     * entry.
     */
    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        if (home != null) {
            tag.method_10566("Home", class_2512.method_10692(home));
        }
        if (owner != null) {
            tag.method_25927("Owner", owner);
        }
    }

    /**
     * Without an Owner entry the field stays null, and the Max loads unowned.
     */
    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        class_2512.method_10691(tag, "Home").ifPresent(this::setHome);
        if (tag.method_25928("Owner")) {
            owner = tag.method_25926("Owner");
        }
    }
}
