package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_433;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.jetbrains.annotations.Nullable;

/**
 * Entry point for every cutscene. When a {@code CinePayload} arrives, the matching script is started
 * and, for camera scenes, takes over the camera. The cutscene clock follows the world age, anchored to
 * a smoothed real-time clock; the player's eye position is read so the camera can ease in from the head
 * and back to it on exit. Weather is held clear for the sequence and restored after.
 */
@Environment(EnvType.CLIENT)
public final class CineClient {
    private CineClient() {}

    /**
     * One camera pose, optionally rolled.
     */
    @Environment(EnvType.CLIENT)
    public record Cam(class_243 pos, class_243 target, float fov, float roll) {
        public Cam(class_243 pos, class_243 target, float fov) {
            this(pos, target, fov, 0f);
        }

        public Cam lerp(Cam o, float k) {
            // All four fields blend linearly with the same k; k = 0 gives this pose and k = 1
            // gives o.
            return new Cam(pos.method_35590(o.pos, k), target.method_35590(o.target, k), class_3532.method_16439(k, fov, o.fov), class_3532.method_16439(k, roll, o.roll));
        }
    }

    /**
     * A scripted sequence: shots, cues, and overlays.
     */
    @Environment(EnvType.CLIENT)
    public static abstract class Script {
        protected final SpiritNet.CinePayload p;

        protected Script(SpiritNet.CinePayload p) {
            this.p = p;
        }

        public abstract int length();

        /**
         * When the camera starts returning to the player.
         */
        public abstract int returnAt();

        /**
         * Ticks over which we ease in from the player's head.
         */
        public int easeIn() {
            return 20;
        }

        public abstract Cam shot(float cineT);

        /**
         * Whether the camera should be pulled in front of blocks between it and its target this tick.
         */
        public boolean clip(float cineT) {
            return true;
        }

        /**
         * Handheld shake amount for the current beat.
         */
        public float shake(float cineT) {
            return 0f;
        }

        /**
         * World-side moments: particles, sounds.
         */
        public void cue(class_310 mc, int cineTick) {
        }

        /**
         * Drawn in the world, before the HUD.
         */
        public void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float cineT) {
        }

        public abstract void renderHud(class_332 g, float cineT);

        /**
         * 0..1 how open the letterbox is: in, hold, out.
         */
        public float bars(float cineT) {
            // Opens over the first 14 ticks and starts closing 4 ticks after returnAt().
            return Draw.smooth(cineT / 14f) * (1f - Draw.smooth((cineT - returnAt() - 4f) / 18f));
        }

        /**
         * Optional spirit wave for this shot, or null for none.
         */
        @Nullable
        public int[] spiritWave() {
            return null;
        }

        /**
         * Extra lights this shot needs at the given position, or null for none.
         */
        @Nullable
        public float[] lightAt(class_243 cam, float cineT) {
            return null;
        }

        public void stop() {
        }
    }

    @Nullable
    private static Script script;
    private static long start;

    private static class_243 eyePos = class_243.field_1353;
    private static float eyeYaw, eyePitch;

    /**
     * Closest the camera may stand to the look-at point this frame.
     */
    private static double clipDist = Double.MAX_VALUE;
    /**
     * Longest camera-to-target distance that is still checked for blocks in between.
     */
    private static final double CLIP_REACH = 24.0;
    /**
     * Last cue tick we fired, so a missed frame at low fps can never skip a beat.
     */
    private static int lastTick = -1;
    /**
     * Camera speed (blocks/tick), smoothed, driving the whoosh cadence and the speed lines.
     */
    private static float speed;
    private static long lastWhoosh;

    /**
     * The one looping rush sound per cutscene: started once and blended toward its target.
     */
    @Nullable
    private static Loop rush;

    /**
     * The last committed camera.
     */
    @Nullable
    private static Cam lastCam;

    /**
     * Weather at the instant the sequence began; restored on exit.
     */
    private static float keptRain = -1f, keptThunder;
    /**
     * Smoothed cutscene clock, anchored to the world-age time and advanced at the live tick rate.
     */
    private static double clock;
    private static long clockAt;
    /** Shared flag telling other code that the sky should be held clear. */
    private static final String CLEAR_SKY = "hangoutsanta:clear_sky";

    public static void start(SpiritNet.CinePayload p) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        // Ends any running cutscene first, so its stop hook, weather restore, chunk release and
        // capture end all happen before the new one begins. An unknown kind still ends the old
        // one.
        if (script != null) stop();
        Script s = switch (p.kind()) {
            case 0 -> new Slowed(new ArrivalCine(p), 1.8f);
            case 1 -> new Slowed(new SantaCine(p), 1.5f);
            case 2 -> new Slowed(new MrsClausCine(p), 1.5f);
            case 3 -> new HomecomingCine(p);
            case 4 -> new PrologueCine(p);
            case 5 -> new EndingCines.Relight(p);
            case 6 -> new EndingCines.SleighRide(p);
            case 7 -> new EndingCines.Homeward(p);
            case 8 -> new SantaMemoryCine(p);
            case 9 -> new FlyoverCine(p);
            case 10 -> new FarewellCine(p);
            case 11 -> new StarFlightCines.Rise(p);
            case 12 -> new StarFlightCines.Fall(p);
            case 13 -> new StarFlightCines.HopUp(p);
            case 14 -> new StarFlightCines.HopDown(p);
            case 15 -> new DeliveryCine(p);
            default -> null;
        };
        if (s == null) return;

        script = s;
        start = p.start();
        eyePos = mc.field_1724.method_33571();
        eyeYaw = mc.field_1724.method_36454();
        eyePitch = mc.field_1724.method_36455();
        clipDist = Double.MAX_VALUE;
        // Starting at -1 makes the first cue fire at tick 0. A negative time fires no cues until
        // the clock reaches 0.
        lastTick = -1;
        speed = 0f;
        lastCam = null;
        // Zero marks the clock as unstarted; the next time() call anchors it to the world time.
        clockAt = 0L;

        if (p.kind() == 0) {
            // The arrival scene keeps its chunks loaded until the cutscene stops.
            CineChunks.keep();
        }

        FrameCapture.begin("cine" + p.kind(), p.start());
        if (p.camera()) {
            mc.method_1538().method_4859();
            if (mc.field_1755 != null) mc.method_1507(null);

            // Looping rush sound for the whole shot; its volume follows the camera speed.
            rush = new Loop(class_3417.field_14572);
            mc.method_1483().method_4873(rush);
        }
    }

    public static boolean active() {
        return script != null;
    }

    public static boolean cameraActive() {
        return script != null && script.p.camera();
    }

    /**
     * True only for cutscenes that take over the camera.
     */
    public static boolean hidesHud() {
        return cameraActive();
    }

    @Nullable
    public static Script script() {
        return script;
    }

    public static int kind() {
        return script == null ? -1 : script.p.kind();
    }

    /**
     * The moment the cutscene began (world-age tick).
     */
    public static long startTick() {
        return start;
    }

    public static float time() {
        class_310 mc = class_310.method_1551();
        if (script == null || mc.field_1687 == null) return 0f;
        double world = mc.field_1687.method_8510() - start + mc.method_60646().method_60637(false);
        // Capture uses the exact world-age time, never the real-time smoothed one.
        if (FrameCapture.on()) return (float) world;
        long now = System.nanoTime();
        if (clockAt == 0L) {
            // First frame: start the smoothed clock at the world time.
            clockAt = now;
            clock = world;
            return (float) clock;
        }
        // Skip updates less than 2 ms apart.
        if (now - clockAt < 2_000_000L) return (float) clock;
        // Real seconds since the last update, capped at 0.25 so a long stall can't fling the clock
        // forward in one step.
        double dt = Math.min(0.25, (now - clockAt) / 1e9);
        clockAt = now;
        // Track only while the game is ticking normally; paused, the clock stands still.
        if (!(!mc.method_1493() && mc.field_1687.method_54719().method_54751())) return (float) clock;
        // Advance at the live tick rate, then creep toward the world time so it can't drift far behind.
        clock += dt * mc.field_1687.method_54719().method_54748();
        double behind = world - clock;
        if (Math.abs(behind) > 40.0) clock = world;          // big jump: rejoin
        else clock += behind * Math.min(1.0, dt * 0.8);
        return (float) clock;
    }

    public static void tick(class_310 mc) {
        Script s = script;
        if (s == null) return;
        if (mc.field_1687 == null || mc.field_1724 == null) {
            stop();
            return;
        }
        int t = (int) Math.floor(time());
        // Fire every cue once, in order, even if frames were dropped.
        while (lastTick < t) {
            lastTick++;
            if (lastTick >= 0) s.cue(mc, lastTick);
        }
        // Camera speed, feeding the whoosh cadence and the speed lines.
        if (s.p.camera()) {
            // Speed is the distance between the poses one tick apart, in blocks per tick. The 0.4
            // factor keeps the ease-in and return legs from reading as fast travel.
            Cam a = s.shot(Math.max(0, t)), b = s.shot(Math.max(0, t) + 1);
            float v = (float) a.pos().method_1022(b.pos());
            if (t < s.easeIn() || t > s.returnAt()) v *= 0.4f;   // easing in/out isn't rushing
            // Moves 35% of the way toward the new speed each tick. This damps single-tick spikes
            // before they reach the rush volume and the speed lines.
            speed = class_3532.method_16439(0.35f, speed, v);
            // Silent until speed passes 1.2, then rises to a full 0.28 at speed 7.2. For example,
            // speed 4.2 gives 0.5 × 0.28 = 0.14.
            if (rush != null) rush.target = class_3532.method_15363((speed - 1.2f) / 6f, 0f, 1f) * 0.28f;
            // Whoosh only on a clear speed spike, with a cooldown.
            long now = mc.field_1687.method_8510();
            // Comparing v with the smoothed speed means a whoosh needs a sudden jump, not just
            // sustained speed. The cooldown is 26 world ticks.
            if (v > 4.2f && v > speed * 1.08f && (now - lastWhoosh > 26 || now < lastWhoosh)) {
                lastWhoosh = now;
                // Volume grows with v but is held to 0.20–0.50: v = 4.2 gives 0.375, and anything
                // from 7.2 up gives 0.5.
                play(HangoutSanta.CINE_WHOOSH, 0.90f + mc.field_1687.field_9229.method_43057() * 0.25f, class_3532.method_15363(0.20f + v / 24f, 0.20f, 0.50f));
            }
        }
        clearSky(mc, s);
        // The two extra ticks past length() let the return blend reach the player's own view
        // before the script is dropped.
        if (t > s.length() + 2) stop();
        // Keep the pause menu off a camera cutscene while frames are being captured.
        if (FrameCapture.on() && s.p.camera() && mc.field_1755 instanceof class_433) mc.method_1507(null);
    }

    /**
     * Hold the sky clear for the sequence, remembering the prior weather for the exit.
     */
    private static void clearSky(class_310 mc, Script s) {
        boolean want = s.p.camera();
        // Written every tick, so the shared flag tracks whether the current script drives the
        // camera.
        FabricLoader.getInstance().getObjectShare().put(CLEAR_SKY, want);
        if (!want) return;
        // A negative value marks that no weather has been saved yet, so the pre-cutscene weather
        // is captured only once per sequence.
        if (keptRain < 0f) {
            keptRain = mc.field_1687.method_8430(1f);
            keptThunder = mc.field_1687.method_8478(1f);
        }
        mc.field_1687.method_8519(0f);
        mc.field_1687.method_8496(0f);
    }

    public static void stop() {
        if (script != null) script.stop();
        FabricLoader.getInstance().getObjectShare().put(CLEAR_SKY, false);
        class_310 mc = class_310.method_1551();
        if (keptRain >= 0f && mc.field_1687 != null) {
            mc.field_1687.method_8519(keptRain);
            mc.field_1687.method_8496(keptThunder);
        }
        // Reset even when there is no world, so the next sequence captures fresh weather.
        keptRain = -1f;
        Autopilot.onCinematicEnd();
        script = null;
        CineChunks.release();
        if (rush != null) {
            rush.target = 0f;
            // Dropping the reference leaves the sound running. It lowers its own volume and stops
            // once it falls below 0.01.
            rush.dying = true;        // fade out gracefully instead of a hard cut
            rush = null;
        }
        speed = 0f;
        FrameCapture.end();
    }

    /**
     * The current camera, or null to leave the game camera alone.
     */
    @Nullable
    public static Cam camera() {
        Script s = script;
        class_310 mc = class_310.method_1551();
        if (s == null || !s.p.camera() || mc.field_1687 == null || mc.field_1724 == null) return null;
        float t = time();

        // Scripts are never asked for a pose before time 0.
        Cam c = s.shot(Math.max(0f, t));
        if (t < s.easeIn()) {
            // Ease in from where the player's eyes were when the scene started.
            Cam from = eyes(eyePos, eyeYaw, eyePitch);
            c = from.lerp(c, Draw.smooth(Math.max(0f, t) / s.easeIn()));
        }
        if (t > s.returnAt()) {
            float partial = mc.method_60646().method_60637(false);
            Cam back = eyes(mc.field_1724.method_5836(partial),
                    mc.field_1724.method_5705(partial),
                    mc.field_1724.method_5695(partial));
            // End on the exact view the player will resume on.
            back = new Cam(back.pos(), back.target(), mc.field_1690.method_41808().method_41753(), 0f);
            // Needs length() > returnAt(), otherwise this divides by zero or runs backwards. The
            // blend uses the player's live, frame-interpolated eyes, so it tracks a player who has
            // moved.
            c = c.lerp(back, Draw.smooth((t - s.returnAt()) / (s.length() - s.returnAt())));
        }

        float shake = s.shake(t);
        if (shake > 0f) {
            // Sines at unrelated frequencies, so the jitter doesn't settle into a visible
            // repeating pattern.
            class_243 j = new class_243(
                    class_3532.method_15374(t * 2.7f) * 0.6 + class_3532.method_15374(t * 5.3f) * 0.4,
                    class_3532.method_15374(t * 3.1f + 1f) * 0.5 + class_3532.method_15374(t * 6.7f) * 0.3,
                    class_3532.method_15374(t * 2.3f + 2f) * 0.6);
            // The position moves 0.05 × shake, the target 0.035 × shake, and the roll up to 0.8 ×
            // shake. The camera therefore wobbles rather than sliding rigidly.
            c = new Cam(c.pos().method_1019(j.method_1021(0.05 * shake)), c.target().method_1019(j.method_1021(0.035 * shake)), c.fov(), c.roll() + class_3532.method_15374(t * 4.1f) * 0.8f * shake);
        }

        // Keep the camera in front of blocks between it and its target, for shots that allow it.
        if (s.clip(t)) {
            class_243 d = c.pos().method_1020(c.target());
            double len = d.method_1033();
            // Very short and very long distances skip the ray test; len > 0.3 also keeps the
            // division by len below well away from zero.
            if (len > 0.3 && len <= CLIP_REACH) {
                class_3965 hit = mc.field_1687.method_17742(new class_3959(c.target(), c.pos(),
                        class_3959.class_3960.field_23142, class_3959.class_242.field_1348, mc.field_1724));
                // On a hit, the camera stands 0.35 short of the block as seen from the target, but
                // never closer than 0.6.
                double want = (hit.method_17783() == class_239.class_240.field_1333) ? len : Math.max(0.6, hit.method_17784().method_1022(c.target()) - 0.35);
                // Snap in, ease out.
                clipDist = want < clipDist ? want : Math.min(want, clipDist + 0.08);
                if (clipDist < len) c = new Cam(c.target().method_1019(d.method_1021(clipDist / len)), c.target(), c.fov(), c.roll());
            }
        } else {
            // Reset so a later clipped shot doesn't start from a stale distance.
            clipDist = Double.MAX_VALUE;
        }
        lastCam = c;
        return c;
    }

    @Nullable
    public static Float fov() {
        Cam c = camera();
        return c == null ? null : c.fov();
    }

    /**
     * Current smoothed camera speed.
     */
    public static float speed() {
        return speed;
    }

    /**
     * The most recent committed camera.
     */
    @Nullable
    public static Cam lastCam() {
        return lastCam;
    }

    public static Cam eyes(class_243 eye, float yaw, float pitch) {
        // The look-at point is 4 blocks along the view direction. The fov of 70 is what the
        // ease-in starts from.
        return new Cam(eye, eye.method_1019(dirFrom(yaw, pitch).method_1021(4.0)), 70f, 0f);
    }

    /**
     * Draw the world overlay for the active cutscene, if any.
     */
    public static void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 cam) {
        Script s = script;
        if (s == null) return;
        s.renderWorld(pose, buffers, cam, time());
    }

    /**
     * Draws the camera's presentation layer: speed lines, vignette, the script's overlay, letterbox.
     */
    public static void renderHud(class_332 g) {
        Script s = script;
        if (s == null) return;
        float t = time();
        // A scene that leaves the camera alone draws its overlay over the normal HUD.
        if (!s.p.camera()) { s.renderHud(g, t); return; }
        float bars = s.bars(t);
        Hud.speedLines(g, class_3532.method_15363((speed - 3.2f) / 5f, 0f, 1f) * class_3532.method_15363(bars * 1.5f, 0f, 1f), t);
        Hud.vignette(g, bars);
        s.renderHud(g, t);
        Hud.bars(g, bars);
    }

    public static class_243 dir(float yaw) {
        double r = Math.toRadians(yaw);
        // Yaw 0 faces +Z and yaw 90 faces -X, with no vertical part.
        return new class_243(-Math.sin(r), 0, Math.cos(r));
    }

    public static class_243 dirFrom(float yaw, float pitch) {
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        // Positive pitch looks down: pitch 90 gives (0, -1, 0).
        return new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public static float yawOf(class_243 d) {
        // Inverse of dir(); the constant converts radians to degrees.
        return (float) (class_3532.method_15349(-d.field_1352, d.field_1350) * 57.2957763671875);
    }

    public static float pitchOf(class_243 d) {
        // Inverse of the pitch in dirFrom(); a downward vector gives a positive pitch.
        return (float) (-class_3532.method_15349(d.field_1351, Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350)) * 57.2957763671875);
    }

    /**
     * How open a viewpoint is: empty cells around it plus how clear the line to the target is.
     */
    public static double open(class_1937 level, class_243 target, class_243 cam) {
        double score = 0;
        class_2338 c = class_2338.method_49638(cam);
        // Counts the empty cells among the 27 around the camera's block.
        for (class_2338 q : class_2338.method_10097(c.method_10069(-1, -1, -1), c.method_10069(1, 1, 1))) {
            if (level.method_8320(q).method_26220(level, q).method_1110()) score += 1;
        }
        class_3965 hit = level.method_17742(new class_3959(target, cam, class_3959.class_3960.field_23142, class_3959.class_242.field_1348, class_3726.method_16194()));
        if (hit.method_17783() == class_239.class_240.field_1333) score += 30;
        else score += 30 * hit.method_17784().method_1022(target) / Math.max(0.1, cam.method_1022(target)) - 10;
        return score;
    }

    /**
     * Picks the more open side for a shot: +1 keeps {@code right}, -1 flips to the other side. Each
     * offset is scored against its mirror across {@code right}.
     */
    public static float side(class_1937 level, class_243 target, class_243 right, class_243... offsets) {
        double a = 0, b = 0;
        for (class_243 o : offsets) {
            // Reflects o across the plane whose normal is right; this is only a true mirror when
            // right has length 1.
            class_243 mirrored = o.method_1019(right.method_1021(-2 * o.method_1026(right)));
            a += open(level, target, target.method_1019(o));
            b += open(level, target, target.method_1019(mirrored));
        }
        // Ties keep the original side.
        return a >= b ? 1f : -1f;
    }

    /**
     * Plays a sound without a position.
     */
    public static void play(class_3414 s, float pitch, float vol) {
        class_310.method_1551().method_1483().method_4873(class_1109.method_4757(s, pitch, vol));
    }

    /**
     * A looping cutscene sound whose volume blends toward {@link #target} every tick; once
     * {@link #dying} is set it fades out and stops itself.
     */
    @Environment(EnvType.CLIENT)
    public static final class Loop extends class_1101 {
        float target;
        boolean dying;

        public Loop(class_3414 e) {
            super(e, class_3419.field_15250, class_1113.method_43221());
            field_5446 = true;
            field_5451 = 0;
            field_5442 = 0.001f;
            field_18936 = true;                    // play at the listener, not somewhere in the world
            field_5440 = class_1113.class_1114.field_5478;
        }

        @Override
        public void method_16896() {
            // Moves 15% toward the target each tick, so changes in speed swell and fade instead of
            // stepping.
            field_5442 = class_3532.method_16439(0.15f, field_5442, target);
            // Pitch follows volume: at the full 0.28 it is 0.968, and it is 0.8 when silent.
            field_5441 = 0.8f + field_5442 * 0.6f;
            FrameCapture.volume(this, field_5442, field_5441);
            if (dying && field_5442 < 0.01f) method_24876();    // faded out, then free the channel
        }

        @Override
        public boolean method_4785() {
            return true;                        // starts silent, fading up from near zero
        }
    }

    /**
     * A one-shot sound whose volume is set from outside; it stops once the volume reaches zero.
     */
    @Environment(EnvType.CLIENT)
    public static final class Fading extends class_1101
    {
        public Fading(class_3414 e, float vol, float pitch) {
            super(e, class_3419.field_15250, class_1113.method_43221());
            field_5442 = vol;
            field_5441 = pitch;
            field_18936 = true;
            field_5440 = class_1113.class_1114.field_5478;
            field_5446 = false;
        }

        public void setVolume(float v) {
            // Capture is told only when the volume actually changes.
            if (v != field_5442) FrameCapture.volume(this, v, field_5441);
            field_5442 = v;
        }

        @Override
        public void method_16896() {
            // Setting the volume to zero or below is how this sound gets stopped.
            if (field_5442 <= 0.001f) method_24876();
        }
    }
}
