/*
 * Runs a merchant mob that trades from a catalog, greets players and plants a festival tree, with
 * most of its logic in the server tick. Each tick counts down a synced wave timer and drops a
 * customer who died or is more than eight blocks away. Once he is older than forty ticks, it also
 * plants or refills the tree at the pending sack position. Once a second it ends idle talking and
 * greets players nearby. Right-clicking starts talk and opens a dialogue, and openShop then claims
 * him for one customer. The customer field, the synced talking flag and the greeted map are shared
 * by ticking, interaction and trading, and home and the pending tree are saved with the entity.
 */
package dev.hangout.grinch;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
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
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

/**
 * The reformed Grinch: a merchant who trades from his own catalog, greets players nearby and
 * plants the festival tree where his sack was placed. Only damage that bypasses invulnerability
 * can hurt him.
 */
public class ReformedGrinchEntity extends class_1314 implements class_1915 {

    /**
     * Synced tick counter for waving that only the server decrements, so clients only read it.
     */
    private static final class_2940<Integer> WAVE = class_2945.method_12791(ReformedGrinchEntity.class, class_2943.field_13327);

    /**
     * One line is picked at random by index each time a player is greeted nearby.
     */
    private static final List<String> GREETINGS = List.of(
            "Well, if it isn't my favourite Who! Come in, come in!",
            "Merry Christmas! ...I'm still practising saying that.",
            "Roast beast's on! Well. It's on the menu, anyway.",
            "Max says hello. He's the one with the antler.",
            "Careful with the tree, it's the only thing I've ever grown!");

    /**
     * One line is picked at random after a trade, at most once every sixty-one ticks.
     */
    private static final List<String> THANKS = List.of(
            "Pleasure doing business! Ho... ho... ho!",
            "Enjoy it, Who-friend!",
            "That's the Christmas spirit!",
            "Don't tell anyone I'm nice now. Reputation.");

    /**
     * Synced talking flag that interaction and customer assignment turn on, and that the
     * once-a-second check turns off when no player is within seven blocks.
     */
    private static final class_2940<Boolean> TALKING = class_2945.method_12791(ReformedGrinchEntity.class, class_2943.field_13323);

    @Nullable
    private class_2338 home;
    @Nullable
    private class_2338 pendingTree; // sack position of a festival tree still to be planted
    @Nullable
    private class_1657 customer;
    @Nullable
    private class_1916 offers;

    /**
     * Game time at which each player was last greeted or visited him, keyed by UUID. Entries are
     * never removed here and are not written when saving, so after a reload everyone is greeted
     * again.
     */
    private final Map<UUID, Long> greeted = new HashMap<>();

    /**
     * Game time of the last thank-you. It starts at zero, so the first trade once world time
     * passes sixty gets thanks.
     */
    private long lastThanks;

    public ReformedGrinchEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        method_5971();
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 400.0)
                .method_26868(class_5134.field_23719, 0.24)
                .method_26868(class_5134.field_23718, 1.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Both synced values must be registered here with defaults before the tracker can read
        // them: no waving and not talking.
        builder.method_56912(WAVE, 0);
        builder.method_56912(TALKING, false);
    }

    /** Ticks of waving left. */
    public int waveTicks() {
        return field_6011.method_12789(WAVE);
    }

    /** True while he is talking to a player; he stands still and looks at them. */
    public boolean isTalking() {
        return field_6011.method_12789(TALKING);
    }

    public void setTalking(boolean talking) {
        field_6011.method_12778(TALKING, talking);
    }

    /**
     * Overwrites any remaining wave instead of adding to it, so wave(20) while 40 ticks remain
     * shortens the wave to 20.
     */
    public void wave(int ticks) {
        field_6011.method_12778(WAVE, ticks);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        // Stand still and face whoever he's talking to.
        field_6201.method_6277(1, new class_1352() {
            {
                // Claims the two controls this goal uses, so lower-priority goals that need them
                // wait while it runs.
                method_6265(EnumSet.of(class_1352.class_4134.field_18406, class_1352.class_4134.field_18405));
            }

            @Override
            public boolean method_6264() {
                // The talking flag alone keeps this running after a customer is cleared, until the
                // once-a-second check finds nobody within seven blocks.
                return ReformedGrinchEntity.this.customer != null
                        || ReformedGrinchEntity.this.isTalking();
            }

            @Override
            public void method_6268() {
                // Stopping navigation on every tick keeps any wandering path from moving him while
                // he talks.
                ReformedGrinchEntity.this.method_5942().method_6340();
                // Looks at the customer if there is one, else at the nearest player within six
                // blocks; with neither, he only stands still.
                class_1657 target = ReformedGrinchEntity.this.customer != null
                        ? ReformedGrinchEntity.this.customer
                        : ReformedGrinchEntity.this.method_37908()
                                .method_18460(ReformedGrinchEntity.this, 6.0);
                if (target != null) {
                    ReformedGrinchEntity.this.method_5988().method_6226(target, 30.0f, 30.0f);
                }
            }
        });
        field_6201.method_6277(4, new class_1370(this, 0.8));
        field_6201.method_6277(5, new class_1394(this, 0.55) {
            @Override
            public boolean method_6264() {
                return customer == null && super.method_6264(); // never wanders off a customer
            }
        });
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 10.0f));
        field_6201.method_6277(7, new class_1376(this));
    }

    /** Sets his home and keeps him within four blocks of it. */
    public void setHome(class_2338 pos) {
        this.home = pos.method_10062();
        method_18408(home, 4);
    }

    /** The sack position where he should plant the festival tree. */
    public void setPendingTree(@Nullable class_2338 pos) {
        this.pendingTree = pos;
    }

    // Invulnerable to everything except sources that bypass invulnerability.
    @Override
    public boolean method_5679(class_1282 source) {
        // Any source without the bypass tag returns true here, which makes him immune. A tagged
        // source goes to the usual check instead.
        return !source.method_48789(class_8103.field_42242) || super.method_5679(source);
    }

    @Override
    public boolean method_5974(double distance) {
        return false; // no despawning
    }

    @Override
    public boolean method_5810() {
        return false; // nothing pushes him
    }

    @Override
    protected void method_6087(class_1297 entity) {
        // nor does he push anyone
    }

    @Override
    public boolean method_5931() {
        return false;
    }

    @Override
    public void method_5980(@Nullable class_1309 target) {
        // he never takes a target
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Everything below changes server state, so the client stops after the base tick.
        if (method_37908().field_9236) {
            return;
        }
        int remaining = waveTicks();
        if (remaining > 0) {
            // The counter stops at zero, because a zero value is not decremented.
            field_6011.method_12778(WAVE, remaining - 1);
        }
        // A customer who died or walked off is no longer served.
        if (customer != null && (!customer.method_5805() || customer.method_5858(this) > 64.0)) {
            // The comparison uses squared distance, so 64 means eight blocks. Clearing the
            // customer leaves the talking flag on, and the seven-block check turns it off later.
            method_8259(null);
        }
        // After forty ticks, plant the pending tree unless a reformation is already active there.
        if (pendingTree != null && field_6012 > 40
                && !Reformation.isActiveAt(pendingTree)) {
            // While the sack still stands, a tree is planned from his position and planted. A
            // present is placed at each spot with its index (three spots get 0, 1 and 2), the
            // spots are stored in the tree's block entity, and then the volume is filled.
            if (method_37908() instanceof class_3218 sl
                    && sl.method_8320(pendingTree).method_27852(HangoutGrinch.GRINCH_SACK)) {
                TreePlanner.Plan plan = TreePlanner.plan(sl, pendingTree, this.method_19538());
                TreeBuilder.plantTree(sl, pendingTree, plan.shape(), true);
                List<class_2338> spots =
                        TreeBuilder.presentSpots(sl, pendingTree, plan.shape());
                for (int i = 0; i < spots.size(); i++) {
                    TreeBuilder.placePresent(sl, spots.get(i), i, pendingTree);
                }
                if (sl.method_8321(pendingTree) instanceof GrinchTreeBlockEntity te) {
                    te.setPresents(spots);
                }
                TreeBuilder.fillVolume(sl, pendingTree, plan.shape());
            } else if (method_37908() instanceof class_3218 sl) {
                // no sack there: refill the volume of the tree that already stands
                if (sl.method_8321(pendingTree)
                        instanceof GrinchTreeBlockEntity te && te.shape() != null) {
                    TreeBuilder.fillVolume(sl, pendingTree, te.shape());
                }
            }
            // Cleared on every path, so the attempt is made once and the cleared value is what
            // gets saved afterwards.
            pendingTree = null;
        }
        // Since field_6012 only grows, the modulo lets the code below run on one tick in every
        // twenty.
        if (field_6012 % 20 != 0 || !(method_37908() instanceof class_3218 ww)) {
            return; // once a second is plenty
        }
        if (isTalking() && method_37908().method_18460(this, 7.0) == null) {
            setTalking(false);   // nobody is left close by
        }
        long now = ww.method_8510();
        for (class_3222 player : ww.method_18456()) {
            // Skips players for whom method_7325 is true and those farther than six blocks, which
            // is 36 when squared.
            if (player.method_7325() || player.method_5858(this) > 36.0) continue;
            Long last = greeted.get(player.method_5667());
            // 6000 ticks is five minutes at twenty ticks a second. A player greeted at time 1000
            // is skipped until time 7000.
            if (last != null && now - last < 6000) continue; // five minutes of peace
            // Several players in range during the same second each get a greeting, and each one
            // resets the wave to forty ticks.
            greeted.put(player.method_5667(), now);
            wave(40);
            method_5783(class_3417.field_19152, 1.0f, 0.7f);
            say(player, GREETINGS.get(field_5974.method_43048(GREETINGS.size())));
        }
        // now and then a particle above his head
        if (field_5974.method_43048(12) == 0) {
            ww.method_14199(class_2398.field_11201,
                    method_23317(), method_23318() + 2.9, method_23321(),
                    1, 0.3, 0.1, 0.3, 0.0);
        }
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Only the field_5808 hand is handled, and only while he is alive. Anything else returns
        // field_5811 without side effects.
        if (hand != class_1268.field_5808 || !method_5805()) {
            return class_1269.field_5811;
        }
        // The client answers without touching state, because the server does all of the work
        // below.
        if (method_37908().field_9236) {
            return class_1269.field_5812;
        }
        // A second player is refused while someone else is served. When there is no customer, or
        // the customer is this same player, the interaction goes on.
        if (customer != null && customer != player) {
            say(player, "One Who at a time, please! I'm with a customer.");
            return class_1269.field_21466;
        }
        // Recording the visit holds off the proximity greeting for this player for the next 6000
        // ticks.
        greeted.put(player.method_5667(), method_37908().method_8510()); // a visit is a greeting
        setTalking(true);
        wave(30);
        method_5783(class_3417.field_15175, 1.0f, 0.7f);
        if (player instanceof class_3222 sp) {
            // Only server players get the dialogue. Any other player still starts the talk, the
            // wave and the sound.
            GrinchNet.openDialogue(sp, this);
        }
        return class_1269.field_21466;
    }

    /** Opens his trade screen for the player, if he isn't busy and they're close enough. */
    public void openShop(class_3222 player) {
        // Returns without a word when another player is being served, or when this player is more
        // than eight blocks away (64 squared). The current customer may reopen the screen.
        if (customer != null && customer != player) return;
        if (player.method_5858(this) > 64.0) return;   // too far away
        // The customer is set before the screen opens, so the look goal, the wander check and the
        // distance check in the tick all see him.
        method_8259(player);
        method_17449(player, method_5476(), 1);
    }

    /** Sends the player a chat line from him. */
    public void say(class_1657 player, String line) {
        player.method_43496(class_2561.method_43470("<The Grinch> ")
                .method_27695(class_124.field_1077, class_124.field_1067)
                .method_10852(class_2561.method_43470(line).method_27692(class_124.field_1060)));
    }

    /** Sends a chat line from him to every player within range. */
    public void say(class_2561 line, double range) {
        // Reaches every player whose box intersects his bounding box grown by range on all sides.
        for (class_1657 p : method_37908().method_18467(class_1657.class, method_5829().method_1014(range))) {
            p.method_43496(class_2561.method_43470("<The Grinch> ")
                    .method_27695(class_124.field_1077, class_124.field_1067)
                    .method_10852(line.method_27661().method_27692(class_124.field_1060)));
        }
    }

    // --- Merchant ----------------------------------------------------------------------------

    @Override
    public void method_8259(@Nullable class_1657 player) {
        this.customer = player;
        // Only a non-null player turns talking on. Clearing the customer leaves the flag for the
        // tick to turn off.
        if (player != null) {
            setTalking(true);
        }
    }

    @Nullable
    @Override
    public class_1657 method_8257() {
        return customer;
    }

    @Override
    public class_1916 method_8264() {
        if (offers == null) {
            // The catalog is read lazily on first request, and method_8261 can replace it
            // wholesale afterwards.
            offers = GrinchCatalog.offers();
        }
        return offers;
    }

    @Override
    public void method_8261(class_1916 newOffers) {
        this.offers = newOffers;
    }

    @Override
    public int method_19269() {
        return 0;
    }

    @Override
    public void method_19271(int xp) {
    }

    @Override
    public boolean method_19270() {
        return false;
    }

    @Override
    public class_3414 method_18010() {
        return class_3417.field_14815;
    }

    @Override
    public boolean method_38069() {
        // True on the client side.
        return method_37908().field_9236;
    }

    @Override
    public void method_8262(class_1914 offer) {
        offer.method_8244();
        long now = method_37908().method_8510();
        // Thanks only while a customer is set and more than sixty ticks have passed. With thanks
        // at 100, a trade at 160 stays silent and one at 161 is thanked.
        if (customer != null && now - lastThanks > 60) {
            lastThanks = now;
            say(customer, THANKS.get(field_5974.method_43048(THANKS.size())));
            wave(20);
            method_5783(class_3417.field_19152, 0.8f, 0.75f);
        }
    }

    @Override
    public void method_8258(class_1799 stack) {
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        if (customer instanceof class_3222 sp) {
            // The screen is closed before the customer is cleared, while the reference to the
            // player is still available.
            sp.method_7346(); // close the customer's trade screen
        }
        this.customer = null;
        super.method_5650(reason);
    }

    // --- Sounds ------------------------------------------------------------------------------

    @Override
    protected class_3414 method_5994() {
        return class_3417.field_15175;
    }

    @Override
    public int method_5970() {
        return 400;
    }

    @Override
    public float method_6017() {
        return 0.7f;
    }

    // --- Saving ------------------------------------------------------------------------------

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // Each position is written only when it is set, so a missing key reads back as empty.
        if (home != null) {
            tag.method_10566("Home", class_2512.method_10692(home));
        }
        if (pendingTree != null) {
            tag.method_10566("PendingTree", class_2512.method_10692(pendingTree));
        }
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // Restoring Home through setHome applies the four-block restriction again. A missing
        // PendingTree restores null.
        class_2512.method_10691(tag, "Home").ifPresent(this::setHome);
        pendingTree = class_2512.method_10691(tag, "PendingTree").orElse(null);
    }
}
