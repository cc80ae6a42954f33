package dev.hangout.grinch.client.whoville;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.client.CineClock;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.cine.FrameCapture;
import dev.hangout.grinch.whoville.KickPath;
import dev.hangout.grinch.whoville.MaxEntity;
import dev.hangout.grinch.whoville.TelescopeStory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_742;
import net.minecraft.class_761;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client side of the telescope cinema: the scripted camera, the stand-in figures for the
 *  watchers and the kicked players, the sound cues and the HUD overlay. */
@Environment(EnvType.CLIENT)
public final class TelescopeDirector {
    /**
     * The class is never instantiated; every member is static.
     */
    private TelescopeDirector() {}

    /** One camera key: the eye, the aim point, the field of view and the roll. */
    @Environment(EnvType.CLIENT)
    public record Cam(class_243 pos, class_243 target, float fov, float roll) {
        /**
         * Interpolates position, aim point, field of view and roll separately with the same
         * factor. With k = 0.5, a field of view of 70 blended toward 40 gives 55. The rest of the
         * class uses this factor the same way (k near 0 stays on this key), for example when
         * camera() blends the opening and closing shots.
         */
        Cam lerp(Cam other, float k) {
            return new Cam(pos.method_35590(other.pos, k), target.method_35590(other.target, k),
                    class_3532.method_16439(k, fov, other.fov), class_3532.method_16439(k, roll, other.roll));
        }
    }

    @Environment(EnvType.CLIENT)
    private record Flyer(int entityId, KickPath.Plan plan, KickFlight anim) {}

    /**
     * Square texture that renderHud scales to the current scope size and centres to form the
     * circular telescope mask.
     */
    private static final class_2960 SCOPE =
            HangoutGrinch.id("textures/misc/scope_mask.png");

    /**
     * The running story, or null when none runs; most public methods return early or report
     * inactive when it is null.
     */
    @Nullable
    private static GrinchNet.TelescopePayload story;
    /**
     * Keyed by entity id, so a second kick payload naming the same entity replaces its flyer
     * instead of adding another.
     */
    private static final Map<Integer, Flyer> FLYERS = new HashMap<>();

    // Where the player was looking when the story started, so the opening shot slides in
    // from their own view.
    private static class_243 eye = class_243.field_1353;
    /**
     * Recorded in start together with eye; camera() blends from these during the first 8 ticks.
     */
    private static float eyeYaw, eyePitch;

    /**
     * Last cue tick already delivered. Starting at -1 makes the first tick() call deliver the cue
     * for tick 0.
     */
    private static int lastTick = -1;
    @Nullable
    private static CineClock clock;
    private static boolean renderingFake;

    /** The pose handed to the renderers while a stand-in is being drawn. Null anywhere else. */
    @Environment(EnvType.CLIENT)
    public record Pose(int mode, float tau, float clock, int style, int slideStyle,
            float slideK, float tuck, float hang, float launch, float flail,
            float lookYaw, float lookPitch) {
        /**
         * Pose modes; renderWorld passes FLY or SLIDE depending on whether the flyer is still in
         * the air, and renderPorch passes PORCH.
         */
        public static final int FLY = 0, SLIDE = 1, PORCH = 2, WALK = 3;
    }

    /**
     * Set by drawStandIn just before the render call and cleared in its finally block, so it is
     * never left behind if rendering throws.
     */
    @Nullable
    private static Pose pose;
    /** Roll turns at the previous cue tick, for the roll-tick sound. */
    private static float lastTurns;

    /** Each watcher's position measured just before the porch sequence begins. */
    private static final Map<Integer, class_243> PORCH = new HashMap<>();
    /**
     * A client-side Max created in start for the current world. renderPorch moves, rotates and
     * renders it during the porch; stop() drops it.
     */
    @Nullable
    private static MaxEntity stageMax;
    /** The side of the path the camera sits on, held once it has been decided with both
     *  ends of the path loaded; 0 while undecided. */
    private static int camSide = 0;

    /**
     * Resets the per-story state and captures the player's eye, yaw and pitch so the opening shot
     * can start from them. Nothing happens when there is no local player, so an old story keeps
     * running in that case.
     */
    public static void start(GrinchNet.TelescopePayload payload) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        story = payload;
        FLYERS.clear();
        PORCH.clear();
        // Landing spots and the fixed porch geometry are cached once t reaches 153, so they must
        // be emptied before a new story measures its own.
        LANDED.clear();
        porchGeo = null;
        // With -1, tick() delivers cue 0 first instead of skipping it.
        lastTick = -1;
        // Without a warp table, tau() builds one with no apex slowdown until kick() supplies the
        // real apex.
        warp = null;
        lastTurns = 0;
        clock = new CineClock(payload.start());
        stageMax = HangoutGrinch.MAX.method_5883(mc.field_1687);
        eye = mc.field_1724.method_33571();
        eyeYaw = mc.field_1724.method_36454();
        eyePitch = mc.field_1724.method_36455();

        // Only a camera story touches the renderer state and closes an open screen; watchers
        // without the camera still get the world effects.
        if (payload.camera()) {
            mc.method_1538().method_4859();
            if (mc.field_1755 != null) mc.method_1507(null);
        }
        // Frame capture is named after the story's start value. stop() ends the capture.
        FrameCapture.begin("telescope_" + payload.start(), payload.start(), false, 1e9);
    }

    /** Adds the kicked players of this story and rebuilds the time warp around the local
     *  player's apex (or any flyer's, if the local player is not among them). */
    public static void kick(GrinchNet.KickPayload payload) {
        // The story start value acts as the story's identity: kick payloads for any other story,
        // or those arriving with no story, are ignored.
        if (story == null || story.start() != payload.storyStart()) return;
        for (GrinchNet.Kick f : payload.kicks()) {
            // Each plan is computed on the client from the kick's start, the portal, the flyer's
            // index and its seed. Every client that runs the same inputs gets the same path.
            KickPath.Plan plan = KickPath.plan(f.start(), story.portal(), f.index(), f.seed());
            FLYERS.put(f.entityId(), new Flyer(f.entityId(), plan, new KickFlight(plan)));
        }
        Flyer m = me();
        // When the local player was not kicked, the first flyer in the map's iteration order
        // supplies the apex; with no flyers at all, -1 makes buildWarp skip the slowdown (its apex
        // > 0 test).
        if (m == null && !FLYERS.isEmpty()) m = FLYERS.values().iterator().next();
        buildWarp(m == null ? -1 : m.anim.apex);
        // The camera side is decided afresh for the new paths.
        camSide = 0;
    }

    /**
     * True from start() until stop(), whether or not this client has the camera.
     */
    public static boolean active() { return story != null; }

    public static boolean cameraActive() { return story != null && story.camera(); }

    /**
     * Lets the telescope block tell whether the running story belongs to it.
     */
    public static boolean activeAt(class_2338 telescope) {
        return story != null && story.telescope().equals(telescope);
    }

    /** Cinema time of the running story; zero when there is no story or no world. */
    public static float time() {
        // Zero with no world as well, so callers such as detached() and flying() read false when
        // there is nothing to show.
        class_310 mc = class_310.method_1551();
        if (story == null || mc.field_1687 == null) return 0;
        return clock != null ? clock.time() : 0;
    }

    /** Maps cinema time after the throw to flight progress: slow at the launch, easing to
     *  full speed, and slowed around the apex. Sampled every quarter tick. */
    @Nullable
    private static float[] warp;

    /**
     * Builds the warp by integration: each quarter-tick sample stores the progress reached so far
     * and then adds 0.25 × launch × hang. For the first 8 ticks launch is 0.35, so progress grows
     * 0.0875 per sample and reaches 2.8 after 8 ticks. Over the next 10 ticks launch rises to 1.
     * Where the apex window is 1, hang is 0.25, so progress moves at a quarter of the speed. The
     * table covers 1072 / 4 = 268 cinema ticks.
     */
    private static void buildWarp(float apex) {
        int n = 1072;
        float[] w = new float[n + 1];
        float tau = 0;
        for (int i = 0; i <= n; i++) {
            // Stored before the increment, so w[0] is 0 and tau(194) is exactly 0.
            w[i] = tau;
            float s = i / 4f;                         // cinema ticks since the throw
            float launch = s < 8 ? 0.35f
                    : class_3532.method_16439(Draw.smooth((s - 8) / 10), 0.35f, 1);
            // The window is measured in flight progress (tau) around the apex, not in cinema
            // ticks, so the slowdown stays centred on the apex whatever the launch speed.
            float hang = apex > 0 ? 1 - 0.75f * KickFlight.window(tau - apex, 8)
                    : 1;
            tau += 0.25f * launch * hang;
        }
        warp = w;
    }

    /** Flight progress for a cinema time, linearly interpolated between warp samples and
     *  running at real speed past the end of the table. */
    private static float tau(float t) {
        // Cinema time 194 is progress 0. Anything earlier clamps to 0, which the cues and the
        // porch timeline rely on to find the first tick after the throw.
        float s = t - 194f;
        if (s <= 0) return 0;
        // Builds a table without a slowdown if kick() has not run, so the table is never null
        // below.
        if (warp == null) buildWarp(-1);
        float x = s * 4f;
        int i = (int) x;
        // Past the last sample, progress runs at one per tick from the table's final value. At s =
        // 300 the result is w[1072] + (300 − 268) = w[1072] + 32.
        if (i >= warp.length - 1) return warp[warp.length - 1] + (s - (warp.length - 1) / 4f);
        // Blends linearly between neighbouring samples. At t = 194.3 with no apex, x = 1.2, so the
        // result is 0.0875 + 0.2 × 0.0875 = 0.105.
        return class_3532.method_16439(x - i, warp[i], warp[i + 1]);
    }

    /**
     * Measured in cinema time, not in flight progress, so it ends at 374 even if a flight plan
     * lasts longer.
     */
    public static boolean flying() {
        float t = time();
        return story != null && t >= 194 && t < 374;
    }

    /** Whether a real entity is hidden because a stand-in is drawn in its place. */
    public static boolean hidesReal(class_1297 e) {
        if (renderingFake || story == null) return false;
        float t = time();
        // Max entities close to the telescope centre (distance value below 4096) are hidden from
        // 143 to 254, the span in which the staged Max is drawn.
        if (e instanceof MaxEntity) {
            return t >= 143 && t < 254
                    && e.method_5707(class_243.method_24953(story.telescope())) < 4096;
        }
        // During the porch the watchers' real bodies are hidden; from 194 on, only flyers are
        // hidden, and only while flying() holds.
        if (t >= 150 && t < 194) return story.watchers().contains(e.method_5628());
        return flying() && FLYERS.containsKey(e.method_5628());
    }

    @Nullable
    public static Pose posing() { return pose; }

    /**
     * Runs once per client tick. A missing world stops the story at once, which also ends frame
     * capture.
     */
    public static void tick(class_310 mc) {
        if (story == null) return;
        if (mc.field_1687 == null) { stop(); return; }
        int t = clock != null ? clock.tick() : 0;

        // Record where each watcher stands just before the porch sequence begins.
        if (t > 144 && t < 150) {
            for (int id : story.watchers()) {
                class_1297 e = mc.field_1687.method_8469(id);
                if (e != null) PORCH.put(id, e.method_19538());
            }
        }

        // Deliver every tick's cues, so a lagging frame does not lose any.
        while (lastTick < t) {
            lastTick++;
            cue(mc, lastTick);
        }
        // The camera's return slide ends at 422, so the story outlives it by two ticks before
        // everything is cleared.
        if (t > 424) stop();
    }

    /**
     * Clears the story state and ends frame capture. The Max pose hook is also cleared so no later
     * Max render picks up a staged pose.
     */
    private static void stop() {
        story = null;
        clock = null;
        FLYERS.clear();
        PORCH.clear();
        pose = null;
        warp = null;
        stageMax = null;
        MaxPoses.current = null;
        FrameCapture.end();
    }

    // --- Geometry: everything is placed relative to the telescope and the portal ---------

    private static class_243 forward() {
        // Horizontal unit direction taken from the facing's x and z components; y is always 0.
        return new class_243(story.facing().method_10148(), 0, story.facing().method_10165());
    }

    /**
     * Rotates forward a quarter turn about the vertical, mapping (x, z) to (−z, x). Forward (0, 0,
     * 1) becomes (−1, 0, 0).
     */
    private static class_243 right() {
        class_243 f = forward();
        return new class_243(-f.field_1350, 0, f.field_1352);
    }

    /**
     * Point 2.4 ahead of the telescope block position and 1.9 up; the scope camera and the opening
     * shot's final aim are built from it.
     */
    private static class_243 lens() {
        return class_243.method_24955(story.telescope())
                .method_1019(forward().method_1021(2.4))
                .method_1031(0, 1.9, 0);
    }

    /**
     * Point 0.5 behind the telescope and 1.6 up, where the opening shot's camera ends.
     */
    private static class_243 eyepiece() {
        return class_243.method_24955(story.telescope())
                .method_1020(forward().method_1021(0.5))
                .method_1031(0, 1.6, 0);
    }

    /**
     * Point 6.3 above the portal that the landing orbit turns its aim toward.
     */
    private static class_243 sign() {
        return story.portal().method_1031(0, 6.3, 0);
    }

    /**
     * Uses the position recorded just before the porch. Without one, it takes the live position
     * moved 1.6 along forward, since subtracting forward × −1.6 adds it.
     */
    private static class_243 leapFrom(class_1297 e) {
        class_243 t = PORCH.get(e.method_5628());
        return t != null ? t : e.method_19538().method_1020(forward().method_1021(-1.6));
    }

    /** Each watcher's landing spot, recorded once they have landed. */
    private static final Map<Integer, class_243> LANDED = new HashMap<>();
    @Nullable
    private static PorchScene.Geo porchGeo;

    /** The far end of a leap: a guess before the landing, the entity's live position around
     *  it, and the recorded spot from t = 153 on. */
    private static class_243 leapTo(class_1297 e, float t) {
        // Once recorded, the landing spot never changes for the rest of the story.
        class_243 l = LANDED.get(e.method_5628());
        if (l != null) return l;
        // Before 152 the guess is 1.6 back along forward from the leap start. When the start
        // itself came from the fallback, the guess equals the live position.
        if (t < 152) return leapFrom(e).method_1019(forward().method_1021(-1.6));
        // The first call at or after 153 records the spot. Calls between 152 and 153 keep
        // following the live position without recording it.
        if (t >= 153) LANDED.put(e.method_5628(), e.method_19538());
        return e.method_19538();
    }

    /** Porch geometry, measured every call until t = 153 and fixed from then on. */
    private static PorchScene.Geo porchGeo(float t) {
        // Frames before 153 measure afresh so the geometry follows the watchers; the first
        // measurement at or after 153 is kept for the rest of the story.
        if (porchGeo != null) return porchGeo;
        PorchScene.Geo g = measurePorch(t);
        if (t >= 153) porchGeo = g;
        return g;
    }

    /**
     * Places the porch around the average leap end of the loaded watchers. Two watchers ending at
     * (0, 64, 0) and (2, 64, 4) give a middle of (1, 64, 2). With none loaded, a point 5.1 behind
     * the telescope is used. Calling leapTo here also records landing spots as a side effect.
     */
    private static PorchScene.Geo measurePorch(float t) {
        class_310 mc = class_310.method_1551();
        class_243 sum = class_243.field_1353;
        int n = 0;
        for (int id : story.watchers()) {
            class_1297 e = mc.field_1687.method_8469(id);
            if (e == null) continue;
            sum = sum.method_1019(leapTo(e, t));
            n++;
        }
        class_243 mid = n == 0
                ? class_243.method_24955(story.telescope())
                        .method_1019(forward().method_1021(-5.1))
                : sum.method_1021(1d / n);
        return PorchScene.geo(story.telescope(), story.facing(), mid);
    }

    @Nullable
    private static Flyer me() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 == null ? null : FLYERS.get(mc.field_1724.method_5628());
    }

    /**
     * Floors the coordinates to a block column and asks the world for its heightmap value there.
     */
    private static double groundY(double x, double z) {
        return class_310.method_1551().field_1687.method_8624(
                class_2902.class_2903.field_13197,
                class_3532.method_15357(x), class_3532.method_15357(z));
    }

    /**
     * While the plan is in the air, the path's own height is kept. After touchdown the height is
     * replaced by the ground under the path, so slides follow the terrain. At tau 0 the start
     * position is kept as planned.
     */
    private static class_243 bodyAt(Flyer f, float tau) {
        class_243 p = KickPath.pos(f.plan, tau);
        // Once down, the body follows the actual ground height under the path.
        if (!KickPath.flying(f.plan, tau) && tau > 0)
            p = new class_243(p.field_1352, groundY(p.field_1352, p.field_1350), p.field_1350);
        return p;
    }

    // --- The camera ---------------------------------------------------------------

    @Nullable
    public static Cam camera() {
        class_310 mc = class_310.method_1551();
        if (!cameraActive() || mc.field_1687 == null || mc.field_1724 == null) return null;
        float t = time();
        Cam c = shot(t);
        // Start from the player's own view.
        if (t < 8) {
            float k = Draw.smooth(t / 8f);
            Cam begin = eyes(eye, eyeYaw, eyePitch);
            c = begin.lerp(c, k);
        }
        // Slide back to the player's eyes and their own field of view at the end.
        if (t > 380) {
            // The return target uses the player's interpolated eye position and rotation for this
            // frame, so the end of the slide matches the normal view exactly.
            float partial = mc.method_60646().method_60637(false);
            Cam home = eyes(mc.field_1724.method_5836(partial),
                    mc.field_1724.method_5705(partial), mc.field_1724.method_5695(partial));
            // The factor starts at t = 380 and runs over 42 ticks, so the slide spans 380 to 422
            // and lands on the configured field of view with zero roll, the span detached()
            // covers.
            float k = Draw.smooth((t - 374 - 6) / 42f);
            c = c.lerp(new Cam(home.pos(), home.target(),
                    mc.field_1690.method_41808().method_41753(), 0), k);
        }
        return c;
    }

    public static boolean detached() {
        // Before 150 the camera is still attached, so the opening shots keep the player's own
        // entity as the view anchor.
        float t = time();
        // The camera is detached from t = 150 until 422, when the return slide ends.
        return t >= 150 && t < 422;
    }

    @Nullable
    public static Float fov() {
        // Null whenever camera() is null, so the normal field of view applies outside a camera
        // story.
        Cam c = camera();
        return c == null ? null : c.fov();
    }

    /**
     * Builds a key from a yaw and pitch in degrees. Yaw 0 and pitch 0 look along +z, and yaw 90
     * looks along −x. The aim point is 4 blocks along the look vector, with field of view 70 and
     * no roll.
     */
    private static Cam eyes(class_243 eye, float yaw, float pitch) {
        // Same look vector as the vanilla camera.
        double cx = -Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        double cy = -Math.sin(Math.toRadians(pitch));
        double cz = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        return new Cam(eye, eye.method_1019(new class_243(cx, cy, cz).method_1021(4.0)),
                70, 0);
    }

    /** Which side of the path to film from, chosen by the free space around the touchdown
     *  and the landing. The choice is only kept once both ends are loaded; before that it
     *  defaults to 1 until shortly before the touchdown. */
    private static int camSide(Flyer f, float tau) {
        // Returns the held side if one was decided. Otherwise it checks that the chunks under the
        // touchdown and the landing are loaded (block coordinates shifted right by 4).
        if (camSide != 0) return camSide;
        class_310 mc = class_310.method_1551();
        class_243 t0 = f.plan.touch();
        class_243 d = f.plan.dir();
        // Horizontal perpendicular to the path, built the same way as right().
        class_243 s = new class_243(-d.field_1350, 0, d.field_1352);
        boolean loaded = mc.field_1687.method_2935()
                .method_12123(class_3532.method_15357(t0.field_1352) >> 4,
                              class_3532.method_15357(t0.field_1350) >> 4)
                && mc.field_1687.method_2935()
                .method_12123(class_3532.method_15357(f.plan.land().field_1352) >> 4,
                              class_3532.method_15357(f.plan.land().field_1350) >> 4);
        // With unloaded chunks the rays would be meaningless. Until 7 before the end of the
        // flight, side 1 is returned without holding it.
        if (!loaded && tau < f.plan.flight() - 7) return 1;
        double[] score = new double[2];
        for (int i = 0; i < 2; i++) {
            // Index 0 scores side +1 and index 1 scores side −1.
            class_243 out = s.method_1021(i == 0 ? 1 : -1);
            for (class_243 at : new class_243[] { t0, f.plan.land() }) {
                // For each end, two rays start 1.2 above the ground: one 3.2 to the side, 2 along
                // the path and 0.1 up, and one 4.5 to the side and 1 up. Their clear lengths are
                // summed, so more open space scores higher.
                class_243 from = new class_243(at.field_1352,
                        groundY(at.field_1352, at.field_1350) + 1.2, at.field_1350);
                score[i] += clearance(from, from.method_1019(out.method_1021(3.2))
                        .method_1019(d.method_1021(2.0)).method_1031(0, 0.1, 0))
                        + clearance(from, from.method_1019(out.method_1021(4.5))
                        .method_1031(0, 1, 0));
            }
        }
        // Side 1 also wins when it trails by up to 0.3. Scores of 10.0 against 10.2 still give
        // side 1, while 10.0 against 10.4 give side −1.
        int pick = score[0] >= score[1] - 0.3 ? 1 : -1;   // near-ties go to side 1
        // A choice made while a chunk is unloaded is not held, so later frames can pick
        // differently.
        if (loaded) camSide = pick;
        return pick;
    }

    /** How far a straight line gets before it meets a block's collision shape. */
    private static double clearance(class_243 from, class_243 to) {
        // Traces against block collision shapes from `from` toward `to`. The result is the full
        // length when the trace reports no hit, and otherwise the distance from `from` to the hit
        // point.
        class_3965 hit = class_310.method_1551().field_1687.method_17742(new class_3959(from, to,
                class_3959.class_3960.field_23142,
                class_3959.class_242.field_1348,
                class_3726.method_16194()));
        return hit.method_17783() == class_239.class_240.field_1333 ? from.method_1022(to)
                : hit.method_17784().method_1022(from);
    }

    /** Keeps the subject visible: lifts the camera if that clears the line of sight,
     *  otherwise pulls it in toward the subject, but not closer than 1.2 blocks. */
    private static Cam unblock(Cam c, class_243 subject) {
        // The line is traced from the subject toward the camera; 1e-3 of tolerance keeps a free
        // line from counting as blocked through rounding.
        double want = subject.method_1022(c.pos());
        double got = clearance(subject, c.pos());
        if (got >= want - 1e-3) return c;
        // Lifts of 1.2 and then 2.4 are tried first, keeping the aim point, because a raised view
        // keeps the framing better than moving in.
        for (double up : new double[] { 1.2, 2.4 }) {
            class_243 p = c.pos().method_1031(0, up, 0);
            if (clearance(subject, p) >= subject.method_1022(p) - 1e-3)
                return new Cam(p, c.target(), c.fov(), c.roll());
        }
        // Otherwise the camera moves along the subject-to-camera line to 0.35 short of the hit.
        // With want 5 and got 3 it ends 2.65 from the subject. It never comes closer than 1.2,
        // even if the hit is nearer than that.
        double dist = Math.max(1.2, got - 0.35);
        class_243 pos = subject.method_1019(c.pos().method_1020(subject)
                .method_1021(dist / want));
        return new Cam(pos, c.target(), c.fov(), c.roll());
    }

    /** Hand-held shake built from sines at unrelated rates. */
    private static class_243 shake(float t, double amp) {
        // Amplitudes below 1e-4 skip the trigonometry. Each axis sums two sines at rates that do
        // not line up, so the motion does not visibly repeat. Each component stays within 1.5 ×
        // amp (1.4 × amp for y).
        if (amp < 1e-4) return class_243.field_1353;
        return new class_243(
                class_3532.method_15374(t * 7.3f) + 0.5f * class_3532.method_15374(t * 13.1f + 2f),
                class_3532.method_15374(t * 9.7f + 1f) + 0.4f * class_3532.method_15374(t * 15.3f),
                class_3532.method_15362(t * 8.1f) + 0.5f * class_3532.method_15362(t * 11.9f + 1f)).method_1021(amp);
    }

    // Keys of the search through the telescope.
    private static final float[][] SEARCH_KEYS = {
            // t,   offset from the portal (x, y, z), fov
            { 14, 5, 10, -30, 36 },
            { 44, 5, 10, -30, 35 },
            { 60, 16, 4, -6, 30 },
            { 80, -20, 18, 40, 30 },
            { 96, -7.5f, 3, 9.5f, 22 },
            { 104, 0, 3.4f, 0, 20 },
            { 118, 0, 4.6f, 0, 16 },
            { 132, 0, 5.95f, 0, 7 },
            { 143, 0, 5.95f, 0, 6 }
    };

    /**
     * Picks the shot by cinema time: the move into the eyepiece before 14, the keyed search
     * through the scope before 150, the porch until 194, then the flight, the slide and the
     * landing orbit, chosen by flight progress.
     */
    private static Cam shot(float t) {
        class_243 fwd = forward();
        right();
        // The camera moves from the player's eye to the eyepiece while the aim moves from 6 blocks
        // ahead of the eye to 30 beyond the lens, and the field of view narrows from 70 to 40.
        if (t < 14) {
            float k = Draw.smooth(t / 14f);
            class_243 at = eye.method_35590(eyepiece(), k);
            class_243 look = eye.method_1019(fwd.method_1021(6)).method_35590(
                    lens().method_1019(fwd.method_1021(30)), k);
            return new Cam(at, look, class_3532.method_16439(k, 70, 40), 0);
        }
        if (t < 150) {
            // Finds the last key whose time is at or before t. At t = 50 this is the key at 44,
            // and the next key is at 60, so k = smooth(6 / 16).
            int i = 0;
            while (i + 1 < SEARCH_KEYS.length && t >= SEARCH_KEYS[i + 1][0]) i++;
            float[] a = SEARCH_KEYS[i];
            float[] b = SEARCH_KEYS[Math.min(i + 1, SEARCH_KEYS.length - 1)];
            // At the last key, b is the same row as a, so k is set to 1 instead of dividing by
            // zero.
            float k = b == a ? 1 : Draw.smooth((t - a[0]) / (b[0] - a[0]));
            // The fourth key holds still until t = 90 and then moves in six ticks.
            if (i == 3 && t > 90) k = Draw.smooth(class_3532.method_15363((t - 90) / 6, 0, 1));
            // Key offsets are relative to the portal, so the search follows the portal wherever it
            // stands.
            class_243 ta = story.portal().method_1031(a[1], a[2], a[3]);
            class_243 tb = story.portal().method_1031(b[1], b[2], b[3]);
            class_243 target = ta.method_35590(tb, k);
            float fov = class_3532.method_16439(k, a[4], b[4]);
            // The scope camera stays put; only the aim point and the field of view change during
            // the search.
            class_243 cam = TelescopeStory.scopeCamera(lens(), story.portal());
            double d = target.method_1022(cam);
            // Slow drift of the aim, scaled by distance and zoom; it turns into a tremor
            // near the end.
            class_243 sway = new class_243(
                    class_3532.method_15374(t * 0.13f) + class_3532.method_15374(t * 0.31f) * 0.4,
                    class_3532.method_15374(t * 0.17f + 1f) * 0.6, class_3532.method_15362(t * 0.11f))
                    .method_1021(d * 0.0022 * (fov / 15));
            // From 135 the tremor grows linearly: its scale is d × 0.004 × (t − 135), which
            // reaches 0.032 × d at 143.
            if (t > 135) {
                sway = sway.method_1019(new class_243(class_3532.method_15374(t * 3.1f),
                        class_3532.method_15374(t * 2.7f), class_3532.method_15362(t * 3.3f))
                        .method_1021(d * 0.004 * (t - 143 + 8)));
            }
            return new Cam(cam, target.method_1019(sway), fov, 0);
        }
        class_310 mc = class_310.method_1551();
        if (t < 194) {
            // The porch shot starts from the porch geometry and the local player's leap ends, with
            // time counted from 150. It is then kept clear toward a point 1.2 above the player's
            // leap end.
            return unblock(PorchScene.shot(porchGeo(t), leapFrom(mc.field_1724), leapTo(mc.field_1724, t),
                    t - 150), leapTo(mc.field_1724, t).method_1031(0, 1.2, 0));
        }
        Flyer f = me();
        // Without a flight for the local player, the camera sits at the player's eye, looking
        // along the telescope's forward direction.
        if (f == null) return new Cam(mc.field_1724.method_33571(),
                mc.field_1724.method_33571().method_1019(fwd), 70, 0);

        float tau = tau(t);
        KickPath.Plan plan = f.plan;
        // The camera frames a point 0.9 above the body's feet.
        class_243 b = bodyAt(f, tau).method_1031(0, 0.9, 0);
        class_243 d = plan.dir();
        // The side is scaled by the chosen camera side for the slide and orbit below.
        class_243 side = new class_243(-d.field_1350, 0, d.field_1352).method_1021(camSide(f, tau));

        // The flight shot gets the unscaled side and applies the camera side itself only while
        // waiting at the touchdown.
        if (KickPath.flying(plan, tau)) return flightShot(f, t, tau, b, d, new class_243(-d.field_1350, 0, d.field_1352));

        // ┈ sliding after the touchdown ┈
        float sk = KickPath.slide(plan, tau);
        // While sliding, the camera sits 3.2 to the side and 2 − sk ahead. The jolt amplitude 0.16
        // × (1 − sk × 26 / 7) reaches zero at sk = 7 / 26 (about 0.27). The field of view eases
        // from 74 to 66.
        if (sk < 1) {
            class_243 cam = b.method_1019(side.method_1021(3.2))
                    .method_1019(d.method_1021(2.0 - sk)).method_1031(0, 0.4, 0);
            class_243 jolt = shake(t, 0.16 * Math.max(0, 1 - sk * 26 / 7));
            return unblock(new Cam(cam.method_1019(jolt), b.method_1031(0, -0.3, 0),
                    class_3532.method_16439(Draw.smooth(sk * 3), 74, 66), 0), b);
        }

        // ┈ orbit the landing spot ┈
        float k = Draw.smooth((tau - plan.length()) / 26);
        double ang = Math.toRadians(class_3532.method_16439(k, 80, 180));
        class_243 orbit = side.method_1021(Math.sin(ang)).method_1019(d.method_1021(Math.cos(ang)));
        class_243 cam = b.method_1019(orbit.method_1021(class_3532.method_16436(k, 3.2, 4.5)))
                .method_1031(0, class_3532.method_16436(k, 0.4, 1.6), 0);
        return unblock(new Cam(cam, b.method_35590(sign(), Draw.smooth(k * 1.2f) * 0.85f),
                class_3532.method_16439(k, 66, 72), 0), b);
    }

    /** The camera during the flight: a chase shot, a swing around the apex, a dive shot
     *  from behind, and a wait at the touchdown spot. */
    private static Cam flightShot(Flyer f, float t, float tau, class_243 b, class_243 d, class_243 side) {
        KickPath.Plan plan = f.plan;
        float apexT = f.anim.apex;
        float hangIn = apexT - 9;
        float hold = apexT + 3;
        float cutDive = apexT + 13;
        float cutGround = plan.flight() - 7;

        // The camera waits at the touchdown point on the real ground: 3.2 to the chosen side, 2
        // ahead and 1.3 up. The aim is 35% of the way from the body to just above the touchdown,
        // so the falling body comes into the frame.
        if (tau >= cutGround) {
            class_243 touch = new class_243(plan.touch().field_1352,
                    groundY(plan.touch().field_1352, plan.touch().field_1350),
                    plan.touch().field_1350);
            class_243 cam = touch.method_1019(side.method_1021(3.2 * camSide(f, tau)))
                    .method_1019(d.method_1021(2.0)).method_1031(0, 1.3, 0);
            return unblock(new Cam(cam, b.method_35590(touch.method_1031(0, 0.6, 0), 0.35), 74, 0), touch.method_1031(0, 1.2, 0));
        }

        // The dive and the chase both use the animation's speed for their field of view and shake.
        class_243 vel = f.anim.velocity(tau);
        double speed = vel.method_1033();

        // The camera is 4.2 behind along the velocity and 1.5 up, with a sideways sway and a roll
        // of −5° per unit of sway. At speed 4 the field of view is 70 + 1.5 × 9 = 83.5, within the
        // range 70 to 94.
        if (tau >= cutDive) {
            class_243 vn = vel.method_1029();
            float sway = class_3532.method_15374(tau * 0.09f) * 1.4f;
            class_243 cam = b.method_1020(vn.method_1021(4.2))
                    .method_1019(side.method_1021(sway)).method_1031(0, 1.5, 0);
            // Shake and field of view grow with speed.
            class_243 jolt = shake(t, 0.025 * speed);
            float fov = class_3532.method_15363(70 + (float) (speed - 2.5) * 9, 70, 94);
            return new Cam(cam.method_1019(jolt), b.method_1019(vn.method_1021(3)).method_1019(jolt.method_1021(0.5)),
                    fov, -sway * 5);
        }

        if (tau >= hangIn) {
            // Swing from behind to the side until the apex, hold there, then follow the
            // body out again.
            float th = Math.min(tau, hold);
            float k = Draw.smooth((th - hangIn) / (apexT - hangIn));
            class_243 bh = KickPath.pos(plan, th).method_1031(0, 0.9, 0);
            // The angle goes from 180° (behind the body along the path) to 62° (mostly beside it).
            // Height goes from 1.2 below to 0.35 above, and the field of view from 70 to 55.
            double ang = Math.toRadians(class_3532.method_16439(k, 180, 62));
            class_243 around = d.method_1021(Math.cos(ang)).method_1019(side.method_1021(Math.sin(ang)));
            class_243 cam = bh.method_1019(around.method_1021(class_3532.method_16436(k, 4.5, 3.8)))
                    .method_1031(0, class_3532.method_16436(k, -1.2, 0.35), 0);
            class_243 look = tau > hold ? bh.method_35590(b, Draw.smooth((tau - hold) / 3)) : b;
            return new Cam(cam, look.method_1031(0, 0.1, 0),
                    class_3532.method_16439(k, 70, 55), 0);
        }

        // ┈ chase ┈ Starts as a wide side view, eases into the chase from behind, and
        // settles before the swing begins.
        float slow = 1 - Draw.smooth((tau - 2.8f) / 5);
        float settle = Draw.smooth((hangIn - tau) / 6);
        float sway = class_3532.method_15374(tau * 0.05f) * 1.6f * settle;
        // The chase camera sits 4.5 behind along the path and 1.2 below, looking slightly up at
        // the body.
        class_243 chase = b.method_1020(d.method_1021(4.5)).method_1019(side.method_1021(sway))
                .method_1031(0, -1.2, 0);
        class_243 wide = b.method_1019(side.method_1021(6)).method_1019(d.method_1021(2)).method_1031(0, 0.5, 0);
        class_243 look = b.method_1019(d.method_1021(2f * settle)).method_1031(0, 0.1 + 0.2 * settle, 0);
        // Once settled, the field of view is 68 + (speed − 2.4) × 4, kept between 66 and 80. The
        // wide view uses 58, and roll applies only as the chase takes over.
        float clip = class_3532.method_16439(settle, 70, class_3532.method_15363(68 + (float) (speed - 2.4) * 4, 66, 80));
        return new Cam(chase.method_35590(wide, slow),
                look.method_35590(b, slow), class_3532.method_16439(slow, clip, 58),
                -sway * 4 * (1 - slow));
    }

    /** Draws a player at the current matrix with the given pose, restoring the player's
     *  own rotations and visibility afterwards. */
    private static void drawStandIn(class_742 player,
            class_4587 ps, class_4597.class_4598 buffers, class_243 at, Pose newPose, float partial) {
        class_310 mc = class_310.method_1551();
        float ob = player.field_6283, obp = player.field_6220;
        float oh = player.field_6241, ohp = player.field_6259;
        float op = player.method_36455(), opp = player.field_6004;
        boolean og = player.method_5767();
        // Fixed body and head rotation, level pitch, visible.
        player.field_6259 = 180;
        player.field_6241 = 180;
        player.field_6220 = 180;
        player.field_6283 = 180;
        player.method_36457(0);
        player.field_6004 = 0;
        player.method_5648(false);
        // The pose and flag must be set before the renderer runs, because the renderers read
        // posing() and hidesReal during the call.
        pose = newPose;
        renderingFake = true;
        try {
            class_897<class_742> r = mc.method_1561().method_3953(player);
            r.method_3936(player, 180, partial, ps, buffers,
                    class_761.method_23794(mc.field_1687, class_2338.method_49638(at.method_1031(0, 1, 0))));
        } finally {
            renderingFake = false;
            pose = null;
            player.field_6283 = ob;
            player.field_6220 = obp;
            player.field_6241 = oh;
            player.field_6259 = ohp;
            player.method_36457(op);
            player.field_6004 = opp;
            player.method_5648(og);
        }
    }

    /** The porch scene: the leaping watchers and the staged Max. */
    private static void renderPorch(class_4587 ps, class_4597.class_4598 buffers, class_243 cam,
            float t, float partial) {
        class_310 mc = class_310.method_1551();
        PorchScene.Geo geo = porchGeo(t);
        float ms = t - 150;
        // Converts the forward direction to a yaw in degrees (the factor is 180 / π). Forward (0,
        // 0, 1) gives 0, so the leapers are turned by 180.
        float fwdYaw = (float) (class_3532.method_15349(-forward().field_1352, forward().field_1350) * 57.2957763671875);

        // -- The leapers, between where they stood and where they land --
        if (t >= 150 && t < 194) for (int id : story.watchers()) {
            if (!(mc.field_1687.method_8469(id) instanceof class_742 player)) continue;
            class_243 at = PorchScene.leaperPos(leapFrom(player), leapTo(player, t), ms);
            ps.method_22903();
            // Pivot about the body's middle, 0.9 above the feet.
            ps.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351 + 0.9,
                    at.field_1350 - cam.field_1350);
            // Turning the body before leaperTransform applies the leap's rotations in body space,
            // about the pivot set above.
            ps.method_22907(class_7833.field_40716.rotationDegrees(180 - fwdYaw));
            PorchScene.leaperTransform(ps, ms);
            ps.method_22904(0, -0.9, 0);
            // The head turns up to 0.6 from ms 15 over 4 ticks and turns back from ms 32 over 3
            // ticks.
            float look = 0.6f * Draw.smooth((ms - 15) / 4) * (1 - Draw.smooth((ms - 32) / 3));
            drawStandIn(player, ps, buffers, at,
                    new Pose(Pose.PORCH, ms, t, 0, 0, 0, 0, 0, 0, 1, look, 0), partial);
            ps.method_22909();
        }

        // -- Max --
        float mt = t < 194 ? ms : 44 + tau(t);
        PorchScene.MaxState m = PorchScene.max(geo, mt);
        // PorchScene can return no state for a moment, and stageMax is missing when start found
        // nothing to create.
        if (m != null && stageMax != null && t < 254) {
            ps.method_22903();
            ps.method_22904(m.pos().field_1352 - cam.field_1352, m.pos().field_1351 - cam.field_1351 + m.lift(),
                    m.pos().field_1350 - cam.field_1350);
            ps.method_22907(class_7833.field_40716.rotationDegrees(180 - m.yaw()));
            // Tilt about a point 0.35 in front of the origin.
            if (Math.abs(m.tilt()) > 0.01f) {
                ps.method_22904(0, 0, 0.35);
                ps.method_22907(class_7833.field_40714.rotationDegrees(m.tilt()));
                ps.method_22904(0, 0, -0.35);
            }
            ps.method_22905(1.15f, 1.15f, 1.15f);
            // The renderer reads the entity's own rotations, so they are pinned to 180 with level
            // pitch. The yaw comes from the matrix instead.
            stageMax.field_6259 = 180;
            stageMax.field_6241 = 180;
            stageMax.field_6220 = 180;
            stageMax.field_6283 = 180;
            stageMax.method_36457(0);
            stageMax.field_6004 = 0;
            // Moves the entity to the staged position before rendering it, so the renderer sees
            // that position.
            stageMax.method_33574(m.pos());
            // The pose hook is set only around this render call and cleared in finally, so other
            // Max entities never see it.
            MaxPoses.current = m.pose();
            try {
                mc.method_1561().method_3953(stageMax)
                        .method_3936(stageMax, 180, partial, ps, buffers,
                        class_761.method_23794(mc.field_1687,
                                class_2338.method_49638(m.pos().method_1031(0, 0.5, 0))));
            } finally {
                MaxPoses.current = null;
            }
            ps.method_22909();
        }
        buffers.method_37104();
    }

    public static void renderWorld(class_4587 ps, class_4597.class_4598 buffers, class_243 cam) {
        if (story == null) return;
        class_310 mc = class_310.method_1551();
        float t = time();
        float partial = mc.method_60646().method_60637(false);

        if (t >= 150 && t < 254) renderPorch(ps, buffers, cam, t, partial);

        // "!" over the watchers as the porch sequence opens.
        if (t >= 150 && t < 162) exclaimPorch(ps, buffers, cam, t);

        // With no flyers, or outside 194 to 376, only the porch parts are drawn.
        if (FLYERS.isEmpty() || t < 194 || t >= 376) return;

        float tau = tau(t);

        // -- everyone who was kicked ---------------
        for (Flyer f : FLYERS.values()) {
            // Flyers whose entity is not loaded, or is not a player, are skipped; the later loops
            // still draw their sparks and trails from the plan.
            if (!(mc.field_1687.method_8469(f.entityId) instanceof class_742 player)) continue;

            class_243 at = bodyAt(f, tau);
            boolean flyingNow = KickPath.flying(f.plan, tau);
            float sk = KickPath.slide(f.plan, tau);
            class_243 dir = f.plan.dir();
            // Yaw of the path direction in degrees, computed like the porch facing.
            float yaw = (float) (class_3532.method_15349(-dir.field_1352, dir.field_1350) * 57.2957763671875);

            ps.method_22903();
            ps.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350);
            // Transform about the body's centre rather than its feet.
            ps.method_22904(0, 0.9, 0);
            float lookYaw = 0, lookPitch = 0;
            if (flyingNow) {
                // Stretch along the direction of travel.
                float st = f.anim.stretch(tau);
                if (st > 0.01f) {
                    class_243 v = f.anim.velocity(tau).method_1029();
                    Quaternionf along = new Quaternionf()
                            .rotationTo(0, 1, 0, (float) v.field_1352, (float) v.field_1351, (float) v.field_1350);
                    ps.method_22907(along);
                    ps.method_22905(1 - st * 0.35f, 1 + st, 1 - st * 0.35f);
                    ps.method_22907(new Quaternionf(along).conjugate());
                }
                // The facing turn comes first, so the animation's rotation applies in body space.
                Quaternionf rot = class_7833.field_40716.rotationDegrees(180 - yaw)
                        .mul(f.anim.rotation(tau));
                ps.method_22907(rot);
                // While hanging at the apex, the head turns toward the camera.
                if (f.anim.hang(tau) > 0.01f) {
                    class_243 loc = new class_243(cam.field_1352 - at.field_1352,
                            cam.field_1351 - at.field_1351 - 0.9, cam.field_1350 - at.field_1350);
                    Vector3f d = new Quaternionf(rot).conjugate()
                            .transform(new Vector3f((float) loc.field_1352,
                                    (float) loc.field_1351, (float) loc.field_1350));
                    lookYaw = class_3532.method_15363((float) class_3532.method_15349(d.x, -d.z), -1.3f, 1.3f);
                    lookPitch = class_3532.method_15363(-(float) class_3532.method_15349(d.y, Math.sqrt(d.x * d.x + d.z * d.z)),
                            -0.9f, 0.9f);
                }
            } else {
                ps.method_22907(class_7833.field_40716.rotationDegrees(180 - yaw));
                // Squashed at the touchdown, springing back early in the slide.
                float squash = class_3532.method_15363(1 - sk * 26 / 6, 0, 1);
                switch (f.plan.landing()) {
                    case 0 -> {
                        // Lands flat: over the first 3 / 26 of the slide the body drops 0.55 and
                        // pitches from −120° to −98°, with a side wobble that dies out at the end
                        // of the slide.
                        float slam = Draw.smooth(sk * 26 / 3);
                        ps.method_22904(0, -0.55 * slam, 0);
                        ps.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_16439(slam, -120, -98)));
                        ps.method_22907(class_7833.field_40718.rotationDegrees(
                                class_3532.method_15374(sk * 22) * 7 * (1 - sk)));
                    }
                    case 1 -> {
                        // Rolls forward, bouncing, slowing to a stop.
                        float roll = 840 * (1 - (1 - sk) * (1 - sk));
                        ps.method_22904(0, -0.3 * Draw.smooth(sk * 4) - 0.25 * Draw.smooth((sk - 0.8f) / 0.2f)
                                + Math.abs(class_3532.method_15374(sk * 3.1415927f * 3)) * 0.55 * (1 - sk), 0);
                        ps.method_22907(class_7833.field_40714.rotationDegrees(-150 - roll));
                    }
                    default -> {
                        // Hops and spins, then settles.
                        float hop = Math.abs(class_3532.method_15374(sk * 3.1415927f * 3)) * 1.6f * (float) Math.pow(1 - sk, 1.4);
                        ps.method_46416(0, hop - 0.45f * Draw.smooth((sk - 0.6f) / 0.3f), 0);
                        ps.method_22907(class_7833.field_40716.rotationDegrees((1 - (1 - sk) * (1 - sk)) * 900));
                        ps.method_22907(class_7833.field_40714.rotationDegrees(20 * (1 - Draw.smooth(sk * 2))));
                        ps.method_22907(class_7833.field_40718.rotationDegrees(
                                class_3532.method_15374(sk * 25) * 18 * (1 - sk)));
                    }
                }
                // At full squash the body is 1.25 wide and 0.65 tall.
                if (squash > 0) ps.method_22905(1 + 0.25f * squash, 1 - 0.35f * squash, 1 + 0.25f * squash);
            }
            // Undoes the 0.9 pivot lift so the model is drawn from its feet.
            ps.method_22904(0, -0.9, 0);

            // Flight-only values are zeroed while sliding, and flail is fixed at 1.
            drawStandIn(player, ps, buffers, at, new Pose(flyingNow ? Pose.FLY : Pose.SLIDE, tau, t,
                    f.plan.style(), f.plan.slideStyle(), sk,
                    flyingNow ? f.anim.tuck(tau) : 0,
                    flyingNow ? f.anim.hang(tau) : 0,
                    flyingNow ? KickFlight.launch(tau) : 0,
                    flyingNow ? f.anim.flail(tau) : 1, lookYaw, lookPitch), partial);
            ps.method_22909();
        }
        buffers.method_37104();

        trails(ps, buffers, cam, t, tau);
        exclaim(ps, buffers, cam, t, tau);
        // A ring of sparks circles each landed player's head.
        Quaternionf rot = mc.field_1773.method_19418().method_23767();
        class_4588 gl = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
        for (Flyer f : FLYERS.values()) {
            // Sparks appear only once the flyer's whole path, slide included, is done.
            if (tau < f.plan.length()) continue;     // still sliding
            class_243 at = bodyAt(f, tau);
            class_243 dir = f.plan.dir();
            // The head point depends on the landing style: ahead of the body for style 0, behind
            // it for style 1, and straight up for the hop.
            class_243 head = switch (f.plan.landing()) {
                case 0 -> at.method_1019(dir.method_1021(0.95)).method_1031(0, 0.45, 0);
                case 1 -> at.method_1020(dir.method_1021(0.85)).method_1031(0, 0.45, 0);
                default -> at.method_1031(0, 1.35, 0);
            };
            // Five sparks 72° apart circle at radius 0.45, advancing 0.35 radians per tick and
            // bobbing slightly. Colours alternate between gold and white, and each one twinkles
            // with its own phase.
            for (int i = 0; i < 5; i++) {
                float a = t * 0.35f + i * (float) (Math.PI * 2) / 5;
                float tw = 0.7f + 0.3f * class_3532.method_15374(t * 0.9f + i);
                Draw.billboard(ps, gl, (float) (head.field_1352 + class_3532.method_15362(a) * 0.45 - cam.field_1352),
                        (float) (head.field_1351 + 0.35 + class_3532.method_15374(a * 2) * 0.05 - cam.field_1351),
                        (float) (head.field_1350 + class_3532.method_15374(a) * 0.45 - cam.field_1350), 0.11f,
                        i % 2 == 0 ? 0xFFE060 : 0xFFFFFF, tw, rot);
            }
        }
        buffers.method_22994(class_1921.method_23026(Draw.GLOW));
    }

    /** Ribbon trails behind the flyers, plus speed streaks at high speed. */
    private static void trails(class_4587 ps, class_4597.class_4598 buffers, class_243 cam,
            float t, float tau) {
        class_4588 vc = buffers.getBuffer(class_1921.method_23593());
        class_4587.class_4665 m = ps.method_23760();
        for (Flyer f : FLYERS.values()) {
            // Trails start only after 0.6 units of progress, so nothing is drawn at the launch
            // point itself.
            if (!KickPath.flying(f.plan, tau) || tau < 0.6f) continue;

            // Fades in after the launch, dims while hanging and fades before the touchdown.
            float fade = class_3532.method_15363((tau - 0.6f) / 2f, 0, 1)
                    * (1 - 0.8f * f.anim.hang(tau))
                    * class_3532.method_15363((f.plan.flight() - tau) / 3f, 0, 1);
            float speed = (float) f.anim.velocity(tau).method_1033();
            int n = 14;
            for (int i = 0; i < n; i++) {
                float t0 = tau - i * 0.32f;
                float t1 = tau - (i + 1) * 0.32f;
                // Stops at the launch so the trail never samples the path before progress 0.
                if (t1 < 0) break;
                class_243 a = KickPath.pos(f.plan, t0).method_1031(0, 0.9, 0).method_1020(cam);
                class_243 b = KickPath.pos(f.plan, t1).method_1031(0, 0.9, 0).method_1020(cam);
                // The width vector is the cross product of the segment with the line from the
                // camera, so the ribbon faces the viewer. Segments seen end-on have no width and
                // are skipped.
                class_243 wv = b.method_1020(a).method_1036(a);
                if (wv.method_1027() < 1e-8) continue;
                // Width and opacity taper from 1 at the head to 1/14 at the tail.
                float k0 = 1 - (float) i / n, k1 = 1 - (float) (i + 1) / n;
                // Faded out close to the camera.
                float near0 = class_3532.method_15363(((float) a.method_1033() - 2.5f) / 4f, 0, 1);
                float near1 = class_3532.method_15363(((float) b.method_1033() - 2.5f) / 4f, 0, 1);
                wv = wv.method_1029().method_1021(0.24 * k0);
                Draw.ray(m, vc, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350,
                        (float) b.field_1352, (float) b.field_1351, (float) b.field_1350,
                        (float) wv.field_1352, (float) wv.field_1351, (float) wv.field_1350,
                        0xD8ECFF, 0.24f * k0 * fade * near0, 0.24f * k1 * fade * near1);
            }

            // Thin streaks around the body, flowing backwards.
            float lines = class_3532.method_15363((speed - 2.4f) / 1.4f, 0, 1) * fade;
            if (lines < 0.02f) continue;
            class_243 v = f.anim.velocity(tau).method_1029();
            class_243 s1 = v.method_1036(new class_243(0, 1, 0));
            // When the velocity is vertical, its cross product with up vanishes, so the x axis
            // serves as the first side vector.
            if (s1.method_1027() < 1e-6) s1 = new class_243(1, 0, 0);
            s1 = s1.method_1029();
            class_243 s2 = v.method_1036(s1).method_1029();
            // Seeding with the entity id and half the cinema time keeps each flyer's streaks
            // steady for two ticks before they jump to new places.
            class_5819 r = class_5819.method_43049(f.entityId * 977L + (long) (t / 2));
            class_243 c = KickPath.pos(f.plan, tau).method_1031(0, 0.9, 0).method_1020(cam);
            for (int i = 0; i < 5; i++) {
                double ang = r.method_43058() * Math.PI * 2;
                // The ring radius is 0.45 to 0.8, stretched 1.4 times on the second axis, so
                // streaks pass outside the body.
                double rad = 0.45 + 0.35 * r.method_43058();   // outside the body
                class_243 offset = s1.method_1021(Math.cos(ang) * rad)
                        .method_1019(s2.method_1021(Math.sin(ang) * rad * 1.4));
                // Each streak starts 0.6 to 1.6 behind the body and runs another 2.5 to 5.5 back,
                // fading to nothing at its tail.
                class_243 a = c.method_1019(offset).method_1020(v.method_1021(0.6 + r.method_43058()));
                class_243 b = a.method_1020(v.method_1021(2.5 + 3 * r.method_43058()));
                class_243 wv = b.method_1020(a).method_1036(a);
                if (wv.method_1027() < 1e-8) continue;
                wv = wv.method_1029().method_1021(0.022);
                float near = class_3532.method_15363(((float) a.method_1033() - 2) / 3, 0, 1);
                Draw.ray(m, vc, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350,
                        (float) b.field_1352, (float) b.field_1351, (float) b.field_1350,
                        (float) wv.field_1352, (float) wv.field_1351, (float) wv.field_1350,
                        0xFFFFFF, 0.7f * lines * near, 0);
            }
        }
        buffers.method_22994(class_1921.method_23593());
    }

    /** A "!" popping up over each watcher. */
    private static void exclaimPorch(class_4587 ps, class_4597.class_4598 buffers, class_243 cam,
            float t) {
        class_310 mc = class_310.method_1551();
        float ms = t - 150;
        float pop = Draw.easeOutBack(class_3532.method_15363(ms / 3, 0, 1)) * (1 - Draw.smooth((ms - 9) / 3));
        if (pop < 0.02f) return;
        for (int id : story.watchers()) {
            class_1297 e = mc.field_1687.method_8469(id);
            if (e == null) continue;
            class_243 at = PorchScene.leaperPos(leapFrom(e), leapTo(e, t), ms).method_1031(0, 2.5, 0);
            ps.method_22903();
            ps.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351,
                    at.field_1350 - cam.field_1350);
            // Uses the entity render dispatcher's rotation so the text faces the camera.
            ps.method_22907(mc.method_1561().method_24197());
            float sc = 0.075f * pop;
            // The negative y scale turns the text right way up after the billboard rotation; 0.075
            // shrinks font units to world size.
            ps.method_22905(sc, -sc, sc);
            ps.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(t * 2.5f) * 10));
            // Centred on half its width, drawn with a shadow and 0xF000F0 light so it stays bright
            // in the dark.
            mc.field_1772.method_27521("!", -mc.field_1772.method_1727("!") / 2f, -4, 0xFFFFE040, true,
                    ps.method_23760().method_23761(), buffers, class_327.class_6415.field_33993, 0, 0xF000F0);
            ps.method_22909();
        }
        // Draws the batched text at once.
        buffers.method_22993();
    }

    /** "!!" over each flyer while hanging at the apex. */
    private static void exclaim(class_4587 ps, class_4597.class_4598 buffers, class_243 cam,
            float t, float tau) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        for (Flyer f : FLYERS.values()) {
            float h = f.anim.hang(tau);
            if (h < 0.2f || !KickPath.flying(f.plan, tau)) continue;
            float pop = Draw.easeOutBack(class_3532.method_15363((h - 0.2f) / 0.5f, 0, 1));

            // Placed 2.35 above the path point with a 0.08 bob, and drawn the same way as the
            // porch "!".
            class_243 at = KickPath.pos(f.plan, tau).method_1031(0, 2.35 + 0.08 * class_3532.method_15374(t * 1.3f), 0);
            ps.method_22903();
            ps.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351,
                    at.field_1350 - cam.field_1350);
            ps.method_22907(mc.method_1561().method_24197());
            float sc = 0.06f * pop;
            ps.method_22905(sc, -sc, sc);
            ps.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(t * 2.2f) * 8));
            Matrix4f mat = ps.method_23760().method_23761();
            String s = "!!";
            font.method_27521(s, -font.method_1727(s) / 2f, -4, 0xFFFFE040, true, mat, buffers,
                    class_327.class_6415.field_33993, 0, 0xF000F0);
            ps.method_22909();
        }
        buffers.method_22993();
    }

    // --- The cue track ------------------------------------------------------------

    private static void play(class_3414 s, float pitch, float vol) {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(s, pitch, vol));
    }

    /**
     * Runs once for each cinema tick number. It compares progress at t and t − 1, so each event
     * fires on the one tick where its threshold is crossed. With tau(194) = 0, the kick burst
     * fires at t = 195.
     */
    private static void cue(class_310 mc, int t) {
        float tau = tau(t);
        float prev = tau(t - 1);
        for (Flyer f : FLYERS.values()) {
            // The progress is shared by all flyers, so before the throw no flyer gets effects.
            if (tau <= 0) continue;
            class_243 b = bodyAt(f, tau);

            // Particles mark the flight on even ticks only.
            if (KickPath.flying(f.plan, tau) && t % 2 == 0)
                mc.field_1687.method_8406(class_2398.field_28013, b.field_1352, b.field_1351 + 1, b.field_1350, 0, 0, 0);

            // The kick itself.
            if (prev <= 0)
                for (int i = 0; i < 12; i++)
                    mc.field_1687.method_8406(class_2398.field_11204, b.field_1352, b.field_1351 + 0.8, b.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.3,
                            mc.field_1687.field_9229.method_43058() * 0.2,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.3);
            // Landing.
            if (prev < f.plan.flight() && tau >= f.plan.flight()) {
                for (int i = 0; i < 30; i++)
                    mc.field_1687.method_8406(class_2398.field_28013, b.field_1352, b.field_1351 + 0.3, b.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.7,
                            mc.field_1687.field_9229.method_43058() * 0.5,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.7);
                for (int i = 0; i < 8; i++)
                    mc.field_1687.method_8406(class_2398.field_11203, b.field_1352, b.field_1351 + 0.4, b.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.3,
                            mc.field_1687.field_9229.method_43058() * 0.15,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.3);
                mc.field_1687.method_8486(b.field_1352, b.field_1351, b.field_1350, class_3417.field_15092,
                        class_3419.field_15248, 2.0f, 0.6f, false);
                mc.field_1687.method_8486(b.field_1352, b.field_1351, b.field_1350, class_3417.field_14794,
                        class_3419.field_15248, 1.4f, 0.9f, false);
                mc.field_1687.method_8486(b.field_1352, b.field_1351, b.field_1350, class_3417.field_15095,
                        class_3419.field_15248, 1.6f, 0.7f, false);
            }
            // Bounce sounds on the low points of the hopping landing.
            float sk = KickPath.slide(f.plan, tau);
            // Hop landings sound near the low points of |sin(3π·sk)|, around sk 1/3 and 2/3, and
            // very early in the slide too. Only even ticks play, so a low point lasting two ticks
            // is not heard twice.
            if (f.plan.landing() == 2 && sk > 0 && sk < 0.8f
                    && Math.abs(class_3532.method_15374(sk * 3.1415927f * 3)) < 0.12f && t % 2 == 0)
                mc.field_1687.method_8486(b.field_1352, b.field_1351, b.field_1350, class_3417.field_14919,
                        class_3419.field_15248, 1.2f, 1.3f, false);
            // Snow kicked up while sliding.
            if (sk > 0 && sk < 1 && t % 2 == 0) {
                class_243 d = f.plan.dir();
                mc.field_1687.method_8406(class_2398.field_28013, b.field_1352, b.field_1351 + 0.2, b.field_1350,
                        -d.field_1352 * 0.2 + (mc.field_1687.field_9229.method_43058() - 0.5) * 0.2, 0.2,
                        -d.field_1350 * 0.2 + (mc.field_1687.field_9229.method_43058() - 0.5) * 0.2);
                if (t % 6 == 0)
                    mc.field_1687.method_8486(b.field_1352, b.field_1351, b.field_1350, class_3417.field_27852,
                            class_3419.field_15248, 1.5f, 0.8f, false);
            }
        }

        // The porch sequence's own cues.
        if (t >= 150 && t <= 214) {
            List<class_243> leapers = new ArrayList<>();
            for (int id : story.watchers()) {
                class_1297 e = mc.field_1687.method_8469(id);
                if (e != null) leapers.add(leapFrom(e));
            }
            PorchScene.cue(mc, porchGeo(t), t - 150, leapers);
        }

        // The sounds below belong to the camera story only.
        if (!story.camera()) return;

        if (t == 0) play(class_3417.field_26972, 0.8f, 1.0f);
        if (t == 2) play(HangoutGrinch.CINE_WIND, 0.9f, 0.6f);
        if (t == 102) { play(HangoutGrinch.CINE_CHIMES, 1.1f, 1.0f);
                        play(class_3417.field_43154, 1.2f, 0.9f); }
        if (t == 118) play(class_3417.field_26972, 1.3f, 0.8f);
        if (t == 143) { play(class_3417.field_26973, 1.0f, 1.0f);
                        play(class_3417.field_14785, 1.8f, 0.1f); }
        // The throw.
        if (t == 194) { play(HangoutGrinch.CINE_WHOOSH, 0.7f, 1.0f);
                        play(class_3417.field_14999, 0.6f, 1.0f); }
        if (t == 200) play(HangoutGrinch.WHISTLE_UP, 1.0f, 0.8f);
        if (t == 214) play(HangoutGrinch.CINE_WIND, 1.3f, 0.9f);

        // -- The local player's flight: cues around the apex and the dive. ----------
        Flyer m = me();
        if (m != null && t > 194) {
            float apexT = m.anim.apex;
            float flight = m.plan.flight();
            if (prev < apexT - 2 && tau >= apexT - 2) {
                play(class_3417.field_14776.comp_349(), 1.5f, 0.9f);
                play(class_3417.field_14793.comp_349(), 1.5f, 0.35f);
            }
            if (prev < apexT + 1 && tau >= apexT + 1)
                play(class_3417.field_14776.comp_349(), 1.12f, 0.9f);
            // The falling whistle is pitched to the length of the fall, which ends 7 early
            // like the shot.
            if (prev < apexT + 3 && tau >= apexT + 3)
                play(HangoutGrinch.WHISTLE_DOWN,
                        class_3532.method_15363(56f / Math.max(20, flight - 7 - (apexT + 3)), 0.75f, 1.4f), 0.9f);
            if (prev < apexT + 13 && tau >= apexT + 13)
                play(HangoutGrinch.CINE_WHOOSH, 1.25f, 0.7f);
            // Roll tick on every full turn while tucked.
            if (KickPath.flying(m.plan, tau)) {
                float turns = m.anim.turns(tau);
                if (class_3532.method_15375(turns) != class_3532.method_15375(lastTurns)
                        && m.anim.tuck(tau) > 0.3f && tau > 2)
                    play(class_3417.field_14706, 1.5f + mc.field_1687.field_9229.method_43057() * 0.4f, 0.35f);
                lastTurns = turns;
            }
        }

        // -- The sendoff. --------------------------------------------------------
        if (t == 364) play(HangoutGrinch.CINE_SLEIGHBELLS, 1.0f, 0.8f);
        if (t == 378) play(HangoutGrinch.CINE_CHIMES, 1.3f, 0.6f);
    }

    // --- The HUD ------------------------------------------------------------------

    /** How far the scope mask is open: −1 for no mask, 0 fully black, 1 the normal
     *  circle, larger values wider than the screen. */
    private static float scopeOpen(float t) {
        if (t < 6 || t >= 150) return -1;
        if (t < 11) return class_3532.method_16439(Draw.smooth((t - 6) / 5), 3.5f, 1);
        if (t < 14) return 1 - Draw.smooth((t - 14 + 3) / 3);
        if (t < 34) return 0;
        if (t < 43) {
            float k = (t - 34) / 9f;
            return 1 - (1 - k) * (1 - k);
        }
        if (t < 141) return 1;
        if (t < 143) return 1 - (t - 143 + 2) / 2f;
        return 0;
    }

    /**
     * The normal HUD is hidden for the whole camera story.
     */
    public static boolean hidesHud() { return cameraActive(); }

    /**
     * Layers are drawn back to front: speed lines, white flashes, the scope mask, letterbox bars,
     * captions and the closing title.
     */
    public static void renderHud(class_332 g) {
        if (!cameraActive()) return;
        class_310 mc = class_310.method_1551();
        float t = time();
        int w = g.method_51421(), h = g.method_51443();

        // Letterbox bars ease in at the start and out at the end.
        float bars = Draw.smooth(t / 12) * (1 - Draw.smooth((t - 374 - 8) / 18));
        int bar = (int) (h * 0.1f * bars);

        speedLines(g, t);

        // ── White flashes ──
        float flash = 0;
        // The first flash peaks at 0.35 at t = 106 and falls by a tenth per tick away from it. The
        // second starts at 0.6 at t = 149 and reaches 0 at 155. When both overlap, the larger one
        // wins.
        if (t >= 102 && t < 114) flash = 0.35f * (1 - Math.abs(t - 104 - 2) / 10f);
        if (t >= 149 && t < 155) flash = Math.max(flash, 0.6f * (1 - (t - 150 + 1) / 6f));
        if (flash > 0.01f) {
            // The flash strength is packed into the alpha byte of white.
            g.method_25294(0, 0, w, h, 0xFFFFFF | ((int) (flash * 255) << 24));
            g.method_51452();
        }

        // Telescope view: the circular mask, with the rest of the screen blacked out.
        float scope = scopeOpen(t);
        if (scope >= 0) {
            // Below 0.02 the mask is too small to draw, so the whole screen is filled black
            // instead.
            if (scope < 0.02f) {
                g.method_25294(0, 0, w, h, 0xFF000000);
            } else {
                // The mask is a square sized from the shorter side and centred. The strips outside
                // it are filled black. When the scope is wider than the screen, x or y goes
                // negative and no strip is drawn on that axis.
                float size = Math.min(w, h) * scope;
                int x = (int) ((w - size) / 2);
                int y = (int) ((h - size) / 2);
                int px = (int) size;
                RenderSystem.enableBlend();
                g.method_25291(SCOPE, x, y, -90, 0, 0, px, px, px, px);
                if (x > 0) { g.method_25294(0, 0, x, h, 0xFF000000); g.method_25294(x + px, 0, w, h, 0xFF000000); }
                if (y > 0) { g.method_25294(0, 0, w, y, 0xFF000000); g.method_25294(0, y + px, w, h, 0xFF000000); }
            }
        }
        // Letterbox only while the scope mask is absent or wider than the screen.
        if (bar > 0 && (scope < 0 || scope > 1.01f)) {
            g.method_25294(0, 0, w, bar, 0xFF000000);
            g.method_25294(0, h - bar, w, h, 0xFF000000);
        }

        // ── Captions ──
        caption(g, "Through the Grinch's old telescope, the whole valley looked tiny...", t, 18, 74, false);
        caption(g, "...until something at the foot of the mountain began to glow.", t, 78, 112, false);
        caption(g, "A portal?! To... WHO-VILLE?!", t, 126, 148, true);
        caption(g, "WOOF!", t, 188, 204, true);

        // ── The closing title, faded in and out ──
        float tt = t - 344;
        // Fades in over 10 ticks from 344 and out over the last 10 before 398. At t = 350 the
        // alpha is 0.6.
        if (tt > 0 && t < 398) {
            float a = class_3532.method_15363(Math.min(tt / 10, (398 - t) / 10), 0, 1);
            if (a > 0.05f) {
                int ai = ((int) (a * 255)) << 24;
                g.method_51448().method_22903();
                g.method_51448().method_46416(w / 2f, h * 0.3f, 0);
                g.method_51448().method_22905(3f, 3f, 1f);
                g.method_27534(mc.field_1772, class_2561.method_43470("WHO-VILLE")
                        .method_27692(class_124.field_1067), 0, 0, ai | 0xFF5FCB);
                g.method_51448().method_22909();
                g.method_51448().method_22903();
                g.method_51448().method_46416(w / 2f, h * 0.3f + 34, 0);
                g.method_51448().method_22905(1.3f, 1.3f, 1f);
                g.method_27534(mc.field_1772, class_2561.method_43470("The portal is open. Step through... if you dare.")
                        .method_27692(class_124.field_1056), 0, 0, ai | 0xE8F5FF);
                g.method_51448().method_22909();
            }
        }
    }

    /** Radial speed lines: strong right after the launch, and again during the fast dive. */
    private static void speedLines(class_332 g, float t) {
        // Shown only for the local player's flight. They are strongest at launch (0.8, fading over
        // the first 6 units of progress) and return during the dive once speed passes 2.6,
        // reaching full strength at 4.1.
        Flyer f = me();
        if (f == null || t < 194) return;
        float tau = tau(t);
        if (!KickPath.flying(f.plan, tau)) return;
        float k = 0.8f * (1 - Draw.smooth(tau / 6));
        if (tau >= f.anim.apex + 13 && tau < f.plan.flight() - 7)
            k = Math.max(k, class_3532.method_15363(((float) f.anim.velocity(tau).method_1033() - 2.6f) / 1.5f, 0, 1));
        if (k < 0.02f) return;
        int w = g.method_51421(), h = g.method_51443();
        // The radius is half the screen diagonal. Lines start 60% to 90% of the way out and run
        // 15% to 45% further, so they cluster near the edges.
        float radius = (float) Math.hypot(w / 2f, h / 2f);
        class_5819 r = class_5819.method_43049((long) (t / 2) * 31 + 7);   // new lines every two ticks
        for (int i = 0; i < 36; i++) {
            float ang = r.method_43057() * 360;
            float inner = radius * (0.6f + 0.3f * r.method_43057());   // off the centre
            float len = radius * (0.15f + 0.3f * r.method_43057());
            int thick = r.method_43057() < 0.35f ? 2 : 1;
            int alpha = (int) (k * (70 + 110 * r.method_43057()));
            g.method_51448().method_22903();
            g.method_51448().method_46416(w / 2f, h / 2f, 0);
            // Each line is a thin rectangle drawn along the x axis after rotating about the screen
            // centre.
            g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(ang));
            g.method_25294((int) inner, -thick, (int) (inner + len), thick, (alpha << 24) | 0xFFFFFF);
            g.method_51448().method_22909();
        }
    }

    /** One caption between two cinema times: centred, scaled to fit the width, fading at
     *  the ends. */
    static void caption(class_332 g, String s, float t, float from, float to, boolean big) {
        caption(g, s, t, from, to, big, 0xFFE070);
    }

    /** The same, with the colour of a big caption. */
    public static void caption(class_332 g, String s, float t, float from, float to, boolean big, int bigColour) {
        // Alpha ramps over 6 ticks at each end of the window. Frames below 0.05 alpha are skipped
        // entirely.
        if (t < from || t > to) return;
        float a = class_3532.method_15363(Math.min(t - from, to - t) / 6, 0, 1);
        if (a < 0.05f) return;
        class_310 mc = class_310.method_1551();
        // The scale fits the text within 92% of the screen width, up to 2.2 for big captions and
        // 1.4 otherwise. A 300-pixel text on a 480-pixel screen gives 441.6 / 300 ≈ 1.47, which a
        // small caption caps at 1.4. The width floor of 1 avoids dividing by zero.
        float scale = Math.min(big ? 2.2f : 1.4f, g.method_51421() * 0.92f / Math.max(1, mc.field_1772.method_1727(s)));
        g.method_51448().method_22903();
        g.method_51448().method_46416(g.method_51421() / 2f, g.method_51443() * (big ? 0.78f : 0.88f), 0);
        g.method_51448().method_22905(scale, scale, 1);
        g.method_27534(mc.field_1772, class_2561.method_43470(s)
                        .method_27692(big ? class_124.field_1067 : class_124.field_1056),
                0, 0, ((int) (a * 255)) << 24 | (big ? bigColour : 0xFFFFFF));
        g.method_51448().method_22909();
    }
}
