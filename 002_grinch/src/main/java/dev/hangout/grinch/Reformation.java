package dev.hangout.grinch;

import dev.hangout.grinch.whoville.GrinchProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * The Grinch's defeat ending, on the server. Instead of dying he is frozen, lifted across to a
 * stage beside his sack, his heart grows three sizes, and in the white flash he is replaced by
 * the reformed Grinch, while the sack grows into the Who's Christmas tree. One clock per run,
 * stepped on the Cutscene scale; the same start time goes to the clients' CinematicDirector.
 */
public final class Reformation {
    /**
     * Players within RANGE of the Grinch get the camera; anyone within VIEW gets the scene without
     * it. Both compare squared distances from where he was beaten.
     */
    private static final double RANGE = 48.0;
    private static final double VIEW = 96.0;
    /**
     * Height he hovers at over the stage. With the client's shot 1 aiming 1.7 above him, the aim
     * lands on its stage chest point (stage + 2.95) as he arrives.
     */
    private static final double HOVER = 1.25;

    private static final List<Reformation> ACTIVE = new ArrayList<>();
    /** Damage shields: player -> world time they run out. */
    private static final Map<UUID, Long> PROTECTED = new HashMap<>();

    private final class_3218 level;
    private final long start;
    private final UUID grinch;
    private final class_243 from;
    private final float fromYaw;
    /** The sack (his home), or his own block when he has none. */
    private final class_2338 base;
    @Nullable
    private final class_2338 home;
    private final class_243 stage;
    private final float stageYaw;
    /** The planned tree, or null when no sack stands at his home. */
    @Nullable
    private final TreeShape shape;
    private final Set<UUID> attackers;
    private final List<class_1799> stolen = new ArrayList<>();
    @Nullable
    private ReformedGrinchEntity reformed;
    /**
     * Highest step already run. Starting at -1 makes step 0 run on the first tick.
     */
    private int last = -1;

    private Reformation(GrinchEntity g, class_3218 level, Set<UUID> attackers) {
        this.level = level;
        this.start = level.method_8510();
        this.grinch = g.method_5667();
        this.from = g.method_19538();
        this.fromYaw = g.method_36454();
        this.home = g.home();
        this.base = home != null ? home : g.method_24515();
        this.attackers = new HashSet<>(attackers);
        if (home != null && level.method_8320(home).method_27852(HangoutGrinch.GRINCH_SACK)) {
            // The stage is the planner's spot 6-11 blocks from the sack, facing away from the tree.
            TreePlanner.Plan plan = TreePlanner.plan(level, home, from);
            this.shape = plan.shape();
            this.stage = plan.stage();
            this.stageYaw = plan.stageYaw();
        } else {
            // No sack, no tree: the scene plays where he stands.
            this.shape = null;
            this.stage = from;
            this.stageYaw = fromYaw;
        }
    }

    // ---------- entry points ----------

    /** Called in place of his death. The callers clear {@code stolen} afterwards, so it is copied. */
    public static void begin(GrinchEntity g, Set<UUID> attackers, List<class_1799> stolen) {
        if (!(g.method_37908() instanceof class_3218 level)) return;
        // One reformation per sack: a second Grinch beaten there simply leaves.
        if (g.home() != null && isActiveAt(g.home())) {
            remove(g, stolen);
            return;
        }
        Reformation r = new Reformation(g, level, attackers);
        for (class_1799 s : stolen) r.stolen.add(s.method_7972());
        g.startReforming(r.start);

        int height = r.shape == null ? 0 : r.shape.height;
        float leanX = r.shape == null ? 0 : r.shape.leanX;
        float leanZ = r.shape == null ? 0 : r.shape.leanZ;
        for (class_3222 p : level.method_18456()) {
            double d = p.method_5707(r.from);
            if (d >= VIEW * VIEW) continue;
            // Shields clear a beat after the curtain.
            PROTECTED.put(p.method_5667(), r.start + Cutscene.real(Timeline.END + 10));
            boolean camera = d < RANGE * RANGE || r.attackers.contains(p.method_5667());
            GrinchNet.sendCinematic(p, new GrinchNet.CinematicPayload(g.method_5628(), r.start,
                    r.from, r.fromYaw, r.stage, r.stageYaw, r.base, r.shape != null, height, leanX, leanZ, camera));
        }
        level.method_43128(null, r.from.field_1352, r.from.field_1351, r.from.field_1350,
                class_3417.field_19153, class_3419.field_15254, 2.0f, 0.5f);
        ACTIVE.add(r);
    }

    /** A Grinch saved mid-reform (after a reload): everything the scene would have done, at once. */
    public static void completeInstantly(GrinchEntity g, List<class_1799> stolen) {
        if (!(g.method_37908() instanceof class_3218 level)) return;
        class_2338 home = g.home();
        // His pending tree grows fully grown at the sack once he has stood 40 ticks.
        spawnReformed(level, g.method_19538(), g.method_36454(), home);
        g.dropLootOnce();
        remove(g, stolen);
        // Who fought him was not saved; the players around him take the credit.
        List<class_3222> near = new ArrayList<>();
        for (class_3222 p : level.method_18456()) {
            if (p.method_5707(g.method_19538()) < RANGE * RANGE) near.add(p);
        }
        reward(level, near, home);
    }

    public static void tickAll(class_3218 level) {
        // Runs left behind by a stopped server (a reopened single-player world) would otherwise
        // hold their Grinch and sack for good.
        ACTIVE.removeIf(r -> r.level.method_8503() != level.method_8503());
        // Iterates a copy because finished runs are removed inside the loop.
        for (Reformation r : new ArrayList<>(ACTIVE)) {
            if (r.level != level) continue;
            float at = Cutscene.at(level.method_8510(), r.start);
            int now = (int) Math.floor(at);
            // Every step fires once, in order, even after a lag spike.
            while (r.last < now && r.last < Timeline.END) r.step(++r.last);
            if (r.last >= Timeline.END) {
                ACTIVE.remove(r);
                continue;
            }
            r.hold(at);
        }
        if (level.method_8510() % 200 == 0) PROTECTED.values().removeIf(t -> t < level.method_8510());
    }

    public static boolean isProtected(class_3222 p) {
        long left = PROTECTED.getOrDefault(p.method_5667(), 0L) - p.method_51469().method_8510();
        // A shield further off than a whole scene was set on an earlier world's clock.
        return left > 0 && left <= Cutscene.real(Timeline.END + 10);
    }

    public static boolean isActiveFor(UUID grinch) {
        return ACTIVE.stream().anyMatch(r -> r.grinch.equals(grinch));
    }

    public static boolean isActiveAt(class_2338 sack) {
        return ACTIVE.stream().anyMatch(r -> r.base.equals(sack));
    }

    /**
     * Where the reforming Grinch is at a scene tick: where he was beaten until LIFT, an eased arc
     * across to the stage until AT_STAGE, then a gentle hover above it. Side-neutral: the client's
     * camera follows the same path.
     */
    public static class_243 grinchPos(int sceneTick, class_243 from, class_243 stage) {
        return path(sceneTick, from, stage);
    }

    private static class_243 path(float t, class_243 from, class_243 stage) {
        class_243 up = stage.method_1031(0, HOVER, 0);
        if (t < Timeline.LIFT) return from;
        if (t < Timeline.AT_STAGE) {
            float u = class_3532.method_15363((t - Timeline.LIFT) / (Timeline.AT_STAGE - Timeline.LIFT), 0f, 1f);
            float ease = u * u * (3 - 2 * u);
            // The arc is zero at both ends, so it joins the stand and the hover without a jump.
            return from.method_35590(up, ease).method_1031(0, Math.sin(Math.PI * ease) * 0.8, 0);
        }
        return up.method_1031(0, Math.sin(t * 0.15) * 0.05, 0);
    }

    // ---------- the run ----------

    /** Pins whoever stands in the scene: the frozen Grinch up to the flash, the reformed one after. */
    private void hold(float t) {
        if (t <= Timeline.FLASH) {
            if (level.method_14190(grinch) instanceof GrinchEntity g && g.method_5805()) {
                // He turns to face the audience as he crosses.
                float yaw = class_3532.method_17821(class_3532.method_15363(
                        (t - Timeline.LIFT) / (Timeline.AT_STAGE - Timeline.LIFT), 0f, 1f), fromYaw, stageYaw);
                g.holdAt(path(t, from, stage), yaw);
            }
        } else if (reformed != null && !reformed.method_31481()) {
            // He stays on his mark until the curtain; the finale frames the stage.
            reformed.method_5942().method_6340();
            reformed.method_5808(stage.field_1352, stage.field_1351, stage.field_1350, stageYaw, 0);
        }
    }

    private void step(int t) {
        if (t == Timeline.FLASH) change();
        // The tree grows from here, in step with the client's shots of it.
        if (t == Timeline.TREE && shape != null && level.method_8320(base).method_27852(HangoutGrinch.GRINCH_SACK)) {
            TreeBuilder.plantTree(level, base, shape, false);
        }
        if (t == Timeline.PRESENTS && shape != null && level.method_8321(base) instanceof GrinchTreeBlockEntity tree) {
            List<class_2338> spots = TreeBuilder.presentSpots(level, base, shape);
            for (int i = 0; i < spots.size(); i++) TreeBuilder.placePresent(level, spots.get(i), i, base);
            tree.setPresents(spots);
        }
        if (t == Timeline.WAVE && reformed != null && !reformed.method_31481()) {
            // Waves through the closing line (the client's caption runs to 468).
            reformed.wave(Cutscene.real(468 - Timeline.WAVE));
            reformed.say(class_2561.method_43470("Merry Christmas, Who-friends!"), RANGE);
        }
    }

    /** The white flash: the Grinch gives way to the reformed Grinch, and the players are rewarded. */
    private void change() {
        class_243 at = stage.method_1031(0, 2, 0);
        level.method_14199(class_2398.field_17909, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        level.method_14199(class_2398.field_11220, at.field_1352, at.field_1351, at.field_1350, 70, 0.8, 0.8, 0.8, 0.5);
        level.method_14199(class_2398.field_28013, at.field_1352, at.field_1351, at.field_1350, 50, 1.2, 1.2, 1.2, 0.08);
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14931, class_3419.field_15254, 2.5f, 1.1f);
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14709, class_3419.field_15254, 2.0f, 0.9f);

        if (level.method_14190(grinch) instanceof GrinchEntity g) {
            g.dropLootOnce();
            remove(g, stolen);
        }
        // The tree is planted by this run; his pending tree only fills its volume afterwards.
        reformed = spawnReformed(level, stage, stageYaw, home);
        List<class_3222> players = new ArrayList<>();
        for (UUID u : attackers) {
            class_3222 p = level.method_8503().method_3760().method_14602(u);
            if (p != null) players.add(p);
        }
        reward(level, players, home);
    }

    // ---------- shared ----------

    /**
     * Removes him without a death. vanish() drops his own stolen list; any other list handed in is
     * dropped here, so nothing falls twice.
     */
    private static void remove(GrinchEntity g, List<class_1799> items) {
        g.vanish();
        for (class_1799 s : items) {
            g.method_37908().method_8649(new class_1542(g.method_37908(),
                    g.method_23317(), g.method_23318() + 1.0D, g.method_23321(), s.method_7972()));
        }
    }

    @Nullable
    private static ReformedGrinchEntity spawnReformed(class_3218 level, class_243 at, float yaw, @Nullable class_2338 home) {
        ReformedGrinchEntity r = HangoutGrinch.REFORMED_GRINCH.method_5883(level);
        if (r == null) return null;
        r.method_5808(at.field_1352, at.field_1351, at.field_1350, yaw, 0);
        r.method_5847(yaw);
        r.method_5636(yaw);
        r.setHome(class_2338.method_49638(at));
        r.setPendingTree(home);
        level.method_8649(r);
        return r;
    }

    /** Tags the players, marks the world reformed and lets the sack wait out its respawn. */
    private static void reward(class_3218 level, List<class_3222> players, @Nullable class_2338 home) {
        for (class_3222 p : players) p.method_5780("grinch_reformed");
        GrinchProgress.get(level.method_8503()).setReformed(level.method_8503(), true);
        if (home != null && level.method_8321(home) instanceof GrinchSackBlockEntity sack) {
            sack.onGrinchDefeated(level.method_8510());
        }
    }
}
