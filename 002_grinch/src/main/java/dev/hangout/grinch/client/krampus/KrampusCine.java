package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.Cutscene;
import dev.hangout.grinch.client.CineClock;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.krampus.KrampusArrival;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusEntity;
import dev.hangout.grinch.krampus.KrampusNet;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.street.StreetPlan;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.jetbrains.annotations.Nullable;

/**
 * Client side of the two Krampus cinematics: the film of the street that greets a newcomer
 * (which 0, from KrampusArrival) and the death of Krampus (which 1, from KrampusFight). It drives
 * the camera and the HUD, stages a Krampus for the film, and sets the realm's hide hooks, lamps,
 * storm, fog and gamma while a cinematic runs. The capture cues [kfly] and [kwatch] steer the
 * camera through {@link #fly} and {@link #watchFrom}.
 */
@Environment(EnvType.CLIENT)
public final class KrampusCine {
    private KrampusCine() {}

    /** [kfly]: the eye moves from f[0..2] to f[3..5], aimed at f[6..8], starting at world time
     *  f[9] and taking f[10] seconds. Null when no flight is set. */
    @Nullable
    public static double[] fly;
    /** [kwatch]: a fixed eye that watches the nearest Krampus. Null when unset. */
    @Nullable
    public static class_243 watchFrom;

    // --- The film (which 0), in steps of the Cutscene clock. The server holds the player at
    // KrampusArrival.PARK and lets them in at END.
    private static final int APPEAR = 160;   // he rises in the middle of the road
    private static final int EYES = 196;     // his eyes open
    private static final int STALK = 300;    // he walks west along the road
    private static final int SNIFF = 420;    // stops and scents the air
    private static final int TO_CAR = 470;   // steps over to the parked car
    private static final int ROCK = 480;     // rocks it, setting off its alarm
    private static final int SUMMON = 580;   // calls up the storm
    private static final int SLAM = 592;     // his fists come down: the lamps die, the storm peaks
    private static final int GONE = 690;     // the camera leaves him in the storm
    private static final int HOME = 740;     // it settles on the arrival point
    private static final int END = KrampusArrival.END;

    // --- The death (which 1), in the dying Krampus's own ticks (KrampusEntity.dyingTick).
    private static final int CRUMBLE = 40;   // he starts to break up
    private static final int D_HOME = 100;   // the camera heads back to the player
    private static final int D_END = 120;    // fully crumbled; the key appears at 118

    /** The film's beats for the staged Krampus: when each starts and the action it plays. */
    private static final int[] BEAT_AT = { APPEAR, STALK, SNIFF, TO_CAR, ROCK, SUMMON };
    private static final int[] BEAT_ACTION = { KrampusEntity.APPEAR, KrampusEntity.STALK, KrampusPoses.SNIFF,
            KrampusEntity.STALK, KrampusPoses.ROCK, KrampusPoses.SUMMON };

    private static final double G = StreetPlan.G;
    /** Where he rises, where he sniffs, and where he stands over the car at CAR_ROCKED. */
    private static final class_243 P0 = new class_243(14.5, G, -0.5);
    private static final class_243 P1 = new class_243(-27.5, G, -0.5);
    private static final class_243 P2 = new class_243(-33.5, G, -0.2);
    /** The low eye that looks up at him as he calls the storm. */
    private static final class_243 SUMMON_EYE = new class_243(-26, G + 0.6, 3.5);
    /** Seeds of the street lamps around the car (StreetBuilder gives each streetlight 3000 + its x). */
    private static final int[] LAMPS = { 3000 - 44, 3000 - 28, 3000 - 12 };

    @Nullable
    private static KrampusNet.CinePayload cine;
    @Nullable
    private static CineClock clock;
    /** The latest cinema time handed out, so time never runs backwards. */
    private static float seen;
    private static int lastTick = -1;
    // Where the player was looking when the death started, so its opening slides in from there.
    private static class_243 eye = class_243.field_1353;
    private static float eyeYaw, eyePitch;
    /** The death is filmed from the player's side of Krampus: a level unit vector. */
    private static class_243 side = new class_243(1, 0, 0);
    /** The eye of the last scripted shot, for the decor left out near the lens. */
    @Nullable
    private static class_243 lens;
    /** The film's Krampus: drawn by renderWorld only, never added to the world. */
    @Nullable
    private static KrampusEntity stage;

    public static void start(KrampusNet.CinePayload payload) {
        class_310 mc = class_310.method_1551();
        // Without a local player there is no view to start from, so nothing is started.
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // The film's viewer is held in place until it ends, so a death arriving mid-film is not
        // shown.
        if (cine != null && cine.which() == 0 && payload.which() != 0) return;
        stop();
        cine = payload;
        clock = new CineClock(payload.start());
        seen = 0;
        lastTick = -1;
        eye = mc.field_1724.method_33571();
        eyeYaw = mc.field_1724.method_36454();
        eyePitch = mc.field_1724.method_36455();
        if (payload.which() == 0) {
            stage = KrampusContent.KRAMPUS.method_5883(mc.field_1687);
            // The film shows the street empty: no players (nor their headlamps), no real Krampus,
            // and no prop right in front of the lens. He starts unlit, his eyes shut.
            KrampusClient.hidePlayer = p -> true;
            KrampusClient.hideKrampus = k -> true;
            KrampusClient.hideDecor = KrampusCine::nearLens;
            KrampusRenderer.filmGlow = 0;
            KrampusRenderer.filmEyes = 0;
        } else {
            class_243 d = eye.method_1020(payload.at());
            d = new class_243(d.field_1352, 0, d.field_1350);
            side = d.method_1033() < 1e-3 ? new class_243(1, 0, 0) : d.method_1029();
            // The player's body is not on screen while the camera is away, so their headlamp is
            // left out too.
            KrampusClient.hidePlayer = p -> p == class_310.method_1551().field_1724;
        }
        if (mc.field_1755 != null) mc.method_1507(null);
    }

    public static boolean active() { return cine != null; }

    /** Whether the running cinematic is the film (which 0). */
    private static boolean film() {
        return cine != null && cine.which() == 0;
    }

    /** Cinema time in steps of the Cutscene clock. */
    private static float time() {
        class_310 mc = class_310.method_1551();
        if (cine == null || clock == null || mc.field_1687 == null) return seen;
        seen = Math.max(seen, clock.time());
        return seen;
    }

    public static void tick(class_310 mc) {
        if (cine == null) return;
        // Losing the world, or leaving the realm, ends the cinematic.
        if (mc.field_1687 == null || mc.field_1724 == null || !KrampusRealm.in(mc.field_1687)) { stop(); return; }
        float t = time();
        if (!film()) {
            if (t * Cutscene.SLOW >= D_END) stop();
            return;
        }
        // Deliver every step's cues, so a lagging frame does not lose any.
        while (lastTick < (int) t) {
            lastTick++;
            cue(mc, lastTick);
        }
        // From the slam the lamps round the car stutter for eight steps, then stay dark.
        if (t >= SLAM) {
            float v = t >= SLAM + 8 ? 0f : ((int) (t * 2)) % 2 == 0 ? 0.95f : 0.1f;
            for (int s : LAMPS) KrampusLights.forced.put(s, v);
        }
        // The last frame is held until the server has moved the player to the arrival point,
        // so the cut lands on their own view.
        if (t >= END && (mc.field_1724.method_5707(StreetPlan.ARRIVAL) < 4 || t > END + 20)) stop();
    }

    private static void cue(class_310 mc, int t) {
        // The car rocks under his hands, and its alarm runs until the camera leaves.
        if (t == ROCK + 6)
            CarFx.rock(StreetPlan.CAR_ROCKED, mc.field_1687.method_8510(),
                    Cutscene.real(SUMMON - ROCK - 6), Cutscene.real(GONE - ROCK - 6));
        if (t == SLAM) KrampusFx.kick(0.6f);
    }

    private static void stop() {
        cine = null;
        clock = null;
        stage = null;
        lens = null;
        KrampusClient.hideDecor = p -> false;
        KrampusClient.hidePlayer = p -> false;
        KrampusClient.hideKrampus = k -> false;
        KrampusRenderer.filmGlow = 1;
        KrampusRenderer.filmEyes = 1;
        KrampusPoses.override = null;
        KrampusPoses.overrideFrom = null;
        KrampusPoses.overrideMix = 1;
        for (int s : LAMPS) KrampusLights.forced.remove(s);
    }

    // --- The realm hooks -----------------------------------------------------------

    /** Whether the storm is the film's to set: from the slam to the end of the film. */
    public static boolean rampage() {
        return film() && time() >= SLAM;
    }

    /** The storm wanted during the rampage: at least 0.95. */
    public static float storm(float current) {
        return rampage() ? Math.max(current, 0.95f) : current;
    }

    /** The fog keeps each shot's subject clear: at least 64 blocks in the film until the
     *  storm is called, at least 32 around the death. */
    public static float fogEnd(float normal) {
        if (cine == null) return normal;
        if (!film()) return Math.max(normal, 32f);
        return time() < SLAM ? Math.max(normal, 64f) : normal;
    }

    /** Fog colour scale: 1 when idle; the night closes in once the storm is called. */
    public static float fogShade() {
        if (!film()) return 1f;
        return 1f - 0.45f * Draw.smooth((time() - SLAM) / 20);
    }

    /** Gamma cap: unchanged when idle. The film lifts it so the shots read, and drops it with
     *  the lamps, so only his glow and eyes carry the shot. */
    public static float gamma(float cap) {
        if (!film()) return cap;
        return class_3532.method_16439(Draw.smooth((time() - SLAM) / 10), Math.max(cap, 0.45f), 0.2f);
    }

    private static boolean nearLens(class_2338 p) {
        class_243 l = lens;
        // Decor within two blocks across of a low lens is left out of the shot.
        return l != null && Math.abs(p.method_10263() + 0.5 - l.field_1352) < 2
                && Math.abs(p.method_10260() + 0.5 - l.field_1350) < 2
                && l.field_1351 - p.method_10264() < 10;
    }

    // --- The camera ----------------------------------------------------------------

    @Nullable
    public static TelescopeDirector.Cam camera() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return null;
        float partial = mc.method_60646().method_60637(false);
        double[] f = fly;
        if (f != null) {
            float k = f[10] <= 0 ? 1
                    : Draw.smooth((float) ((mc.field_1687.method_8510() + partial - f[9]) / (f[10] * 20)));
            return new TelescopeDirector.Cam(new class_243(f[0], f[1], f[2]).method_35590(new class_243(f[3], f[4], f[5]), k),
                    new class_243(f[6], f[7], f[8]), 70, 0);
        }
        if (watchFrom != null) return new TelescopeDirector.Cam(watchFrom, watched(partial), 70, 0);
        if (cine == null) return null;
        float t = time();
        TelescopeDirector.Cam c;
        if (film()) {
            c = filmShot(t, mc.field_1690.method_41808().method_41753());
        } else {
            float d = t * Cutscene.SLOW;
            c = deathShot(d);
            // Start from the player's own view, and slide back to it at the end.
            if (d < 8) c = lerp(eyes(eye, eyeYaw, eyePitch), c, Draw.smooth(d / 8));
            if (d > D_HOME) c = lerp(c, home(mc, partial), Draw.smooth((d - D_HOME) / (D_END - D_HOME)));
        }
        lens = c.pos();
        return c;
    }

    @Nullable
    public static Float fov() {
        TelescopeDirector.Cam c = camera();
        return c == null ? null : c.fov();
    }

    /** The nearest Krampus to the watch point, at the middle of his body, or else the player. */
    private static class_243 watched(float partial) {
        class_310 mc = class_310.method_1551();
        class_243 best = null;
        double bd = Double.MAX_VALUE;
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof KrampusEntity k) || !k.method_5805()) continue;
            double d = k.method_5707(watchFrom);
            if (d < bd) {
                bd = d;
                best = k.method_30950(partial).method_1031(0, 3.4, 0);
            }
        }
        return best != null ? best : mc.field_1724.method_5836(partial);
    }

    private static TelescopeDirector.Cam lerp(TelescopeDirector.Cam a, TelescopeDirector.Cam b, float k) {
        return new TelescopeDirector.Cam(a.pos().method_35590(b.pos(), k), a.target().method_35590(b.target(), k),
                class_3532.method_16439(k, a.fov(), b.fov()), class_3532.method_16439(k, a.roll(), b.roll()));
    }

    private static TelescopeDirector.Cam eyes(class_243 eye, float yaw, float pitch) {
        // Same look vector as the vanilla camera.
        double cx = -Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        double cy = -Math.sin(Math.toRadians(pitch));
        double cz = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        return new TelescopeDirector.Cam(eye, eye.method_1019(new class_243(cx, cy, cz).method_1021(4.0)), 70, 0);
    }

    /** The player's own eyes and field of view. */
    private static TelescopeDirector.Cam home(class_310 mc, float partial) {
        TelescopeDirector.Cam e = eyes(mc.field_1724.method_5836(partial),
                mc.field_1724.method_5705(partial), mc.field_1724.method_5695(partial));
        return new TelescopeDirector.Cam(e.pos(), e.target(), mc.field_1690.method_41808().method_41753(), 0);
    }

    private static class_243 v(double x, double y, double z) {
        return new class_243(x, y, z);
    }

    /** The film's shots, cut at its beats. The last one settles on the player's view from the
     *  arrival point, with their own field of view {@code ownFov}. */
    private static TelescopeDirector.Cam filmShot(float t, float ownFov) {
        if (t < APPEAR) {
            // The street: a slow glide east over the rooftops from the arrival end.
            float s = Draw.smooth(t / APPEAR);
            return new TelescopeDirector.Cam(v(-96, G + 22, -12).method_35590(v(-24, G + 16, 10), s),
                    v(-70, G + 2, 0).method_35590(v(8, G + 2, 0), s), 62, 0);
        }
        if (t < STALK) {
            // He rises in the middle of the road: a low, slow push in.
            float s = Draw.smooth((t - APPEAR) / (STALK - APPEAR));
            return new TelescopeDirector.Cam(v(-4, G + 1.4, 1).method_35590(v(1, G + 1.2, 0.6), s),
                    P0.method_1031(0, 3.6 + 1.2 * s, 0), class_3532.method_16439(s, 50, 42), 0);
        }
        if (t < SNIFF) {
            // Tracking him west, a little ahead and to the side.
            class_243 k = stagePos(t);
            return new TelescopeDirector.Cam(k.method_1031(-9, 2.0, 6.5), k.method_1031(0, 3.4, 0), 58, 0);
        }
        if (t < TO_CAR) {
            // Close on his head as he scents the air.
            return new TelescopeDirector.Cam(P1.method_1031(-4.5, 4.4, 3.6), P1.method_1031(0, 5.0, 0), 40, 0);
        }
        if (t < SUMMON) {
            // Beside the car while he rocks it.
            return new TelescopeDirector.Cam(v(-41, G + 1.4, 4.6), v(-34, G + 1.6, -2.2), 55, 0);
        }
        if (t < GONE) {
            // Looking up at him from the road as he calls the storm; the lens widens with it.
            float s = Draw.smooth((t - SUMMON) / (GONE - SUMMON));
            return new TelescopeDirector.Cam(SUMMON_EYE, P2.method_1031(0, 5.2, 0), class_3532.method_16439(s, 62, 74), 0);
        }
        // Up and away west along the street, looking back into the storm, then down to where
        // the player is let in: StreetPlan.ARRIVAL, facing east along the road.
        TelescopeDirector.Cam away = new TelescopeDirector.Cam(
                v(-30, G + 10, 10).method_35590(v(-84, G + 5, 4), Draw.smooth((t - GONE) / (HOME - GONE))),
                v(-34, G + 2, -2).method_35590(v(-60, G + 2, 0), Draw.smooth((t - GONE) / (HOME - GONE))), 74, 0);
        class_243 at = StreetPlan.ARRIVAL.method_1031(0, 1.62, 0);
        TelescopeDirector.Cam arrival = new TelescopeDirector.Cam(at, at.method_1031(4, 0, 0), ownFov, 0);
        return lerp(away, arrival, Draw.smooth((t - HOME) / (END - HOME)));
    }

    /** The death, d ticks in: a slow push in on him from the player's side, then an orbit
     *  that climbs and pulls back while the aim follows the crumble down to his feet. */
    private static TelescopeDirector.Cam deathShot(float d) {
        class_243 at = cine.at();
        float k = Draw.smooth((d - CRUMBLE) / (D_END - CRUMBLE));
        double ang = Math.toRadians(70 * k);
        class_243 around = new class_243(side.field_1352 * Math.cos(ang) - side.field_1350 * Math.sin(ang), 0,
                side.field_1352 * Math.sin(ang) + side.field_1350 * Math.cos(ang));
        double dist = class_3532.method_16436(k, class_3532.method_16436(Draw.smooth(d / CRUMBLE), 11, 9.5), 12.5);
        class_243 cam = at.method_1019(around.method_1021(dist)).method_1031(0, class_3532.method_16436(k, 2.4, 5.0), 0);
        return new TelescopeDirector.Cam(cam, at.method_1031(0, 5.0 - 3.5 * k, 0), class_3532.method_16439(k, 56, 50), 0);
    }

    // --- The film's Krampus --------------------------------------------------------

    /** The index of the beat running at t, or -1 before the first. */
    private static int beat(float t) {
        int i = -1;
        while (i + 1 < BEAT_AT.length && t >= BEAT_AT[i + 1]) i++;
        return i;
    }

    private static class_243 stagePos(float t) {
        if (t < STALK) return P0;
        if (t < SNIFF) return P0.method_35590(P1, (t - STALK) / (SNIFF - STALK));
        if (t < TO_CAR) return P1;
        if (t < ROCK) return P1.method_35590(P2, (t - TO_CAR) / (ROCK - TO_CAR));
        return P2;
    }

    /** Blocks walked so far, for the gait cycle. */
    private static float walked(float t) {
        return (float) (P0.method_1022(P1) * class_3532.method_15363((t - STALK) / (SNIFF - STALK), 0, 1)
                + P1.method_1022(P2) * class_3532.method_15363((t - TO_CAR) / (ROCK - TO_CAR), 0, 1));
    }

    private static float yawTo(class_243 from, class_243 to) {
        return (float) Math.toDegrees(Math.atan2(-(to.field_1352 - from.field_1352), to.field_1350 - from.field_1350));
    }

    /** The body yaw each beat holds: west down the road, half toward the camera while
     *  sniffing, toward the car, over the car (north of him), and at the low summon eye. */
    private static float beatYaw(int i) {
        return switch (i) {
            case 2 -> 60f;
            case 3 -> yawTo(P1, P2);
            case 4 -> 180f;
            case 5 -> yawTo(P2, SUMMON_EYE);
            default -> 90f;
        };
    }

    private static KrampusPoses.Pose beatPose(int i, float t) {
        // Pose time runs in real ticks from the start of the beat, the units of the action
        // envelopes.
        float since = (t - BEAT_AT[i]) * Cutscene.SLOW;
        boolean walking = i == 1 || i == 3;
        // Gait cycles are taken as 5.6 blocks long.
        return new KrampusPoses.Pose(BEAT_ACTION[i], since, walked(t) / 5.6f, walking ? 1.1f : 0f,
                t * Cutscene.SLOW, 0, 0, true, 1, 0, 0);
    }

    public static void renderWorld(class_4587 ps, class_4597.class_4598 buffers, class_243 cam) {
        if (!film() || stage == null) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        float t = time();
        // His glow swells as he rises and flares with the storm; his eyes open at EYES.
        KrampusRenderer.filmGlow = Draw.smooth((t - APPEAR) / 40) * (1 + 0.4f * Draw.smooth((t - SLAM) / 6));
        KrampusRenderer.filmEyes = Draw.smooth((t - EYES) / 4);
        int i = beat(t);
        // He is drawn from his rising until the camera leaves him in the storm.
        if (i < 0 || t >= GONE) return;
        float partial = mc.method_60646().method_60637(false);
        class_243 at = stagePos(t);
        // Each beat turns him to its yaw over its first six steps.
        float yaw = i == 0 ? beatYaw(0) : beatYaw(i - 1)
                + class_3532.method_15393(beatYaw(i) - beatYaw(i - 1)) * Draw.smooth((t - BEAT_AT[i]) / 6);

        stage.method_33574(at);
        stage.field_6014 = at.field_1352;
        stage.field_6036 = at.field_1351;
        stage.field_5969 = at.field_1350;
        stage.method_36456(yaw);
        stage.field_5982 = yaw;
        stage.field_6283 = yaw;
        stage.field_6220 = yaw;
        stage.field_6241 = yaw;
        stage.field_6259 = yaw;
        stage.method_36457(0);
        stage.field_6004 = 0;
        stage.field_6012 = (int) (t * Cutscene.SLOW);

        // Each beat's action fades in from the previous one's.
        KrampusPoses.Pose now = beatPose(i, t);
        KrampusPoses.override = now;
        KrampusPoses.overrideFrom = i == 0 ? null : beatPose(i - 1, t);
        KrampusPoses.overrideMix = i == 0 ? 1
                : now.t() / KrampusPoses.blendTicks(BEAT_ACTION[i - 1], BEAT_ACTION[i]);
        ps.method_22903();
        ps.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350);
        try {
            mc.method_1561().method_3953(stage).method_3936(stage, yaw, partial, ps, buffers,
                    class_761.method_23794(mc.field_1687, class_2338.method_49638(at.method_1031(0, 1, 0))));
        } finally {
            KrampusPoses.override = null;
            KrampusPoses.overrideFrom = null;
            KrampusPoses.overrideMix = 1;
        }
        ps.method_22909();
        buffers.method_22993();
    }

    // --- Players ----------------------------------------------------------------------

    /** Whether a real entity is left out: the players the running cinematic hides. */
    public static boolean hidesReal(class_1297 e) {
        return cine != null && e instanceof class_1657 p && KrampusClient.hidePlayer.test(p);
    }

    /** The Krampus cinematics stage no player figures, so no player pose is ever handed out. */
    @Nullable
    public static TelescopeDirector.Pose posing() { return null; }

    // --- The HUD ----------------------------------------------------------------------

    public static void renderHud(class_332 g) {
        if (cine == null) return;
        float t = time();
        int w = g.method_51421(), h = g.method_51443();
        // Letterbox bars ease in at the start and out over the last 14 steps.
        float span = film() ? END : D_END / Cutscene.SLOW;
        float bars = Draw.smooth(t / 10) * (1 - Draw.smooth((t - span + 14) / 14));
        int bar = (int) (h * 0.1f * bars);
        if (bar > 0) {
            g.method_25294(0, 0, w, bar, 0xFF000000);
            g.method_25294(0, h - bar, w, h, 0xFF000000);
        }
        if (!film()) return;
        // The film opens out of black.
        float black = 1 - Draw.smooth((t - 4) / 14);
        if (black > 0.01f) {
            g.method_25294(0, 0, w, h, (int) (black * 255) << 24);
            g.method_51452();
        }
        // ── Captions ──
        caption(g, "A street lost in the storm, its lights still strung for Christmas...", t, 18, 100, false);
        caption(g, "...and not one family left at home.", t, 104, 156, false);
        caption(g, "KRAMPUS", t, EYES + 8, EYES + 60, true);
        caption(g, "He has caught your scent.", t, SNIFF + 8, TO_CAR - 2, false);
        caption(g, "He has come for the naughty.", t, SLAM + 8, GONE - 6, true);
        caption(g, "Stay close to the light.", t, HOME + 4, END - 4, false);
    }

    /** One caption between two cinema times, as the telescope's film draws them, big ones in
     *  Krampus's purple. */
    private static void caption(class_332 g, String s, float t, float from, float to, boolean big) {
        TelescopeDirector.caption(g, s, t, from, to, big, 0xC870FF);
    }
}
