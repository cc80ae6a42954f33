package dev.hangout.grinch.client.whoville;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.client.CineClock;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.whoville.Globe;
import dev.hangout.grinch.whoville.WhoArrival;
import dev.hangout.grinch.whoville.town.TownBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_761;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.jetbrains.annotations.Nullable;

/** Client side of the arrival in Who-Ville, on the server's WhoArrival timeline: the spectator
 *  hold before the gate, the walk into it, the crossing and the stomps. It films a walking
 *  stand-in of the local player (the only source of {@code Pose.WALK}) and draws the HUD. */
@Environment(EnvType.CLIENT)
public final class WhoArrivalDirector {
    private WhoArrivalDirector() {}

    /** The camera starts sliding back to the player's own eyes here; it is home at END. */
    private static final int RETURN = 180;
    /** Steps the stand-in takes to walk from the Who-Ville gate to the arrival point. */
    private static final float EMERGE = 16;
    /** The facing of the whole scene: WhoArrival places the player facing yaw -90, along +x. */
    private static final float FACE_YAW = -90;
    /** Where WhoArrival's stomps come from: 30 degrees, drifting 12 degrees a step, 20 steps
     *  apart (its StompPayload). */
    private static final float STOMP_ANGLE = 30, STOMP_DRIFT = 12, STOMP_GAP = 20;

    @Nullable
    private static GrinchNet.ArrivalPayload story;
    @Nullable
    private static CineClock clock;
    /** The latest cinema time handed out. Time never runs backwards, so the moment the world
     *  is swapped at the crossing cannot throw the camera back to the opening. */
    private static float seen;
    /** Cinema time at which Who-Ville was first seen loaded; -1 before the crossing. */
    private static float crossedAt = -1;

    // Where the player was looking when the sequence started, so the opening shot slides in
    // from their own view.
    private static class_243 eye = class_243.field_1353;
    private static float eyeYaw, eyePitch;

    private static boolean renderingFake;
    /** The pose handed to the player model while the stand-in is being drawn. Null anywhere
     *  else. */
    @Nullable
    private static TelescopeDirector.Pose pose;

    public static void start(GrinchNet.ArrivalPayload payload) {
        class_310 mc = class_310.method_1551();
        // Without a local player there is no view to start from, so nothing is started.
        if (mc.field_1724 == null) return;
        story = payload;
        clock = new CineClock(payload.start());
        seen = 0;
        crossedAt = -1;
        pose = null;
        // WhoArrival has already placed the player before the gate, facing it.
        eye = mc.field_1724.method_33571();
        eyeYaw = mc.field_1724.method_36454();
        eyePitch = mc.field_1724.method_36455();
        if (mc.field_1755 != null) mc.method_1507(null);
    }

    public static boolean active() { return story != null; }

    private static float time() {
        class_310 mc = class_310.method_1551();
        if (story == null || clock == null || mc.field_1687 == null) return seen;
        seen = Math.max(seen, clock.time());
        return seen;
    }

    private static boolean crossed() {
        return crossedAt >= 0;
    }

    public static void tick(class_310 mc) {
        if (story == null) return;
        // Losing the world ends the sequence.
        if (mc.field_1687 == null || mc.field_1724 == null) { stop(); return; }
        float t = time();
        // The crossing is read off the world itself: the server moves the player at CROSS, and
        // every shot after it is framed in Who-Ville's coordinates.
        if (crossedAt < 0 && Globe.in(mc.field_1687)) crossedAt = Math.max(t, WhoArrival.CROSS);
        // The server restores the game mode at END; the camera is home by then.
        if (t > WhoArrival.END) stop();
    }

    private static void stop() {
        story = null;
        clock = null;
        crossedAt = -1;
        pose = null;
    }

    // --- Geometry ------------------------------------------------------------------

    /** Where WhoArrival holds the player: 3.5 blocks toward -x from the portal. */
    private static class_243 holdSpot() {
        return class_243.method_24955(story.portal()).method_1031(-3.5, 0, 0);
    }

    /** The plane of the gate, where the stand-in steps out of sight. */
    private static class_243 gate() {
        return class_243.method_24955(story.portal());
    }

    /** Where the server puts the player in Who-Ville. */
    private static class_243 landing() {
        return class_243.method_24955(TownBuilder.arrival());
    }

    /** The Who-Ville gate, six blocks back along x from the arrival point. */
    private static class_243 exitGate() {
        return landing().method_1031(-6, 0, 0);
    }

    /** Progress of the walk into the gate: 0 at WALK, 1 at the gate plane. */
    private static float walkK(float t) {
        return (t - WhoArrival.WALK) / (WhoArrival.CROSS - WhoArrival.WALK);
    }

    /** Progress of the walk out of the Who-Ville gate to the arrival point. */
    private static float emergeK(float t) {
        return class_3532.method_15363((t - crossedAt) / EMERGE, 0, 1);
    }

    /** The stand-in's feet, or null while it is out of sight inside the gate. */
    @Nullable
    private static class_243 standAt(float t) {
        if (crossed()) return exitGate().method_35590(landing(), emergeK(t));
        float k = Math.max(0, walkK(t));
        if (k >= 1) return null;
        return holdSpot().method_35590(gate(), k);
    }

    /** The direction of the stomping giant, as WhoVilleClient hears it: (cos a, 0, sin a). */
    private static float giantAngle(float t) {
        return STOMP_ANGLE + STOMP_DRIFT * class_3532.method_15363((t - WhoArrival.STOMPS) / STOMP_GAP, 0, 2);
    }

    private static class_243 giant(float t) {
        double a = Math.toRadians(giantAngle(t));
        return new class_243(Math.cos(a), 0, Math.sin(a));
    }

    // --- The camera ----------------------------------------------------------------

    @Nullable
    public static TelescopeDirector.Cam camera() {
        class_310 mc = class_310.method_1551();
        if (story == null || mc.field_1687 == null || mc.field_1724 == null) return null;
        float t = time();
        TelescopeDirector.Cam c = crossed() ? townShot(t) : gateShot(t);
        // Start from the player's own view.
        if (t < 10) c = eyes(eye, eyeYaw, eyePitch).lerp(c, Draw.smooth(t / 10));
        // Slide back to the player's eyes and their own field of view at the end.
        if (t > RETURN) {
            float partial = mc.method_60646().method_60637(false);
            TelescopeDirector.Cam home = eyes(mc.field_1724.method_5836(partial),
                    mc.field_1724.method_5705(partial), mc.field_1724.method_5695(partial));
            float k = Draw.smooth((t - RETURN) / (WhoArrival.END - 2 - RETURN));
            c = c.lerp(new TelescopeDirector.Cam(home.pos(), home.target(),
                    mc.field_1690.method_41808().method_41753(), 0), k);
        }
        return c;
    }

    @Nullable
    public static Float fov() {
        TelescopeDirector.Cam c = camera();
        return c == null ? null : c.fov();
    }

    private static TelescopeDirector.Cam eyes(class_243 eye, float yaw, float pitch) {
        // Same look vector as the vanilla camera.
        double cx = -Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        double cy = -Math.sin(Math.toRadians(pitch));
        double cz = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        return new TelescopeDirector.Cam(eye, eye.method_1019(new class_243(cx, cy, cz).method_1021(4.0)), 70, 0);
    }

    /** Before the crossing: the hold before the gate, then the walk into it. */
    private static TelescopeDirector.Cam gateShot(float t) {
        class_243 s = holdSpot();
        // The middle of the arch, which stands 7.4 blocks tall.
        class_243 arch = gate().method_1031(0, 3.2, 0);
        if (t < WhoArrival.WALK) {
            // Spectator hold: a three-quarter view from behind the player, drifting in.
            float k = Draw.smooth(t / WhoArrival.WALK);
            return new TelescopeDirector.Cam(s.method_1031(-4.2 + 1.2 * k, 2.1 - 0.3 * k, 2.6 - 0.6 * k), arch,
                    class_3532.method_16439(k, 64, 58), 0);
        }
        // The walk: the camera follows at the shoulder into the gate, widening as it goes, and
        // holds there until the crossing.
        float k = Draw.smooth(class_3532.method_15363(walkK(t), 0, 1));
        class_243 cam = s.method_1031(-3.0, 1.8, 2.0).method_35590(gate().method_1031(-1.6, 1.9, 0.9), k);
        return new TelescopeDirector.Cam(cam, arch, class_3532.method_16439(k, 58, 84), 0);
    }

    /** After the crossing: out of the Who-Ville gate, the view over the town, the stomps. */
    private static TelescopeDirector.Cam townShot(float t) {
        class_243 a = landing();
        class_243 front = a.method_1031(3.5, 1.2, 2.4);
        class_243 chest = standAt(t).method_1031(0, 1.3, 0);
        float s = t - crossedAt;
        if (s < EMERGE) {
            // A low front view as the stand-in walks in from the gate.
            return new TelescopeDirector.Cam(front, chest, 60, 0);
        }
        // The reveal: a crane up behind the stand-in to look out over the town.
        float k = Draw.smooth((s - EMERGE) / 44);
        TelescopeDirector.Cam reveal = new TelescopeDirector.Cam(
                front.method_35590(a.method_1031(-3.6, 4.2, -2.4), k),
                chest.method_35590(a.method_1031(28, 4, 0), k), class_3532.method_16439(k, 60, 68), 0);
        if (t < WhoArrival.STOMPS) return reveal;
        // The stomps: low behind the stand-in, turned up toward the sky the footsteps come from.
        TelescopeDirector.Cam up = new TelescopeDirector.Cam(a.method_1031(-2.6, 0.9, -2.2),
                a.method_1019(giant(t).method_1021(20)).method_1031(0, 15, 0), 66, 0);
        return reveal.lerp(up, Draw.smooth((t - WhoArrival.STOMPS) / 6));
    }

    // --- The stand-in --------------------------------------------------------------

    /** Whether a real entity is hidden because the stand-in is drawn in its place. */
    public static boolean hidesReal(class_1297 e) {
        if (renderingFake || story == null) return false;
        return e == class_310.method_1551().field_1724;
    }

    @Nullable
    public static TelescopeDirector.Pose posing() { return pose; }

    public static void renderWorld(class_4587 ps, class_4597.class_4598 buffers, class_243 cam) {
        if (story == null) return;
        class_310 mc = class_310.method_1551();
        class_742 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) return;
        float t = time();
        float partial = mc.method_60646().method_60637(false);
        class_243 at = standAt(t);
        if (at == null) return;
        // Once the closing slide brings the camera into the stand-in's head, it is left out.
        if (cam.method_1022(at.method_1031(0, 1.6, 0)) < 1.2) return;

        // Stride clock: four units per block walked, so a full stride is about 2.5 blocks.
        float tau, u;
        float lookYaw = 0, lookPitch = 0;
        if (crossed()) {
            float k = emergeK(t);
            tau = 4 * (3.5f + 6 * k);
            // The legs come to rest over three steps after the arrival point.
            u = 1 - Draw.smooth((t - crossedAt - EMERGE) / 3);
            // Looking around the town, then up toward the footsteps.
            lookYaw = 0.5f * class_3532.method_15374((t - crossedAt) * 0.06f)
                    * Draw.smooth((t - crossedAt - EMERGE) / 8);
            float up = Draw.smooth((t - WhoArrival.STOMPS) / 4);
            if (up > 0) {
                // Relative to the facing along +x a giant at angle a is a degrees to the right.
                float giantYaw = class_3532.method_15363((float) Math.toRadians(giantAngle(t)), -1.2f, 1.2f);
                lookYaw = class_3532.method_16439(up, lookYaw, giantYaw);
                lookPitch = -0.5f * up;
            }
        } else {
            float k = Math.max(0, walkK(t));
            tau = 4 * 3.5f * k;
            u = class_3532.method_15363((t - WhoArrival.WALK) / 1.5f, 0, 1);
            // Looking up at the arch while waiting.
            lookPitch = -0.25f * (1 - u);
        }

        ps.method_22903();
        ps.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350);
        ps.method_22907(class_7833.field_40716.rotationDegrees(180 - FACE_YAW));
        drawStandIn(player, ps, buffers, at, new TelescopeDirector.Pose(TelescopeDirector.Pose.WALK, tau, t,
                0, 0, 0, 0, 0, 0, u, lookYaw, lookPitch), partial);
        ps.method_22909();
        buffers.method_37104();
    }

    /** Draws a player at the current matrix with the given pose, restoring the player's
     *  own rotations and visibility afterwards. */
    private static void drawStandIn(class_742 player, class_4587 ps, class_4597.class_4598 buffers,
            class_243 at, TelescopeDirector.Pose newPose, float partial) {
        class_310 mc = class_310.method_1551();
        // Every field changed below is saved here and restored in finally.
        float ob = player.field_6283, obp = player.field_6220;
        float oh = player.field_6241, ohp = player.field_6259;
        float op = player.method_36455(), opp = player.field_6004;
        boolean og = player.method_5767();
        // Fixed body and head rotation, level pitch, visible (the player is a spectator).
        player.field_6259 = 180;
        player.field_6241 = 180;
        player.field_6220 = 180;
        player.field_6283 = 180;
        player.method_36457(0);
        player.field_6004 = 0;
        player.method_5648(false);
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

    // --- The HUD -------------------------------------------------------------------

    public static void renderHud(class_332 g) {
        if (story == null) return;
        float t = time();
        int w = g.method_51421(), h = g.method_51443();

        // White-out at the crossing: it rises over the last three steps of the walk and holds
        // until Who-Ville is loaded (at most 12 steps past CROSS), then fades over six.
        float flash = 0;
        if (t >= WhoArrival.CROSS - 3) {
            float in = Draw.smooth((t - (WhoArrival.CROSS - 3)) / 3);
            float out = crossed() ? 1 - Draw.smooth((t - crossedAt) / 6)
                    : 1 - Draw.smooth((t - WhoArrival.CROSS - 12) / 6);
            flash = Math.min(in, out);
        }
        if (flash > 0.01f) {
            g.method_25294(0, 0, w, h, 0xFFFFFF | ((int) (flash * 255) << 24));
            g.method_51452();
        }

        // Letterbox bars ease in at the start and out during the closing slide.
        float bars = Draw.smooth(t / 10) * (1 - Draw.smooth((t - RETURN) / (WhoArrival.END - RETURN)));
        int bar = (int) (h * 0.1f * bars);
        if (bar > 0) {
            g.method_25294(0, 0, w, bar, 0xFF000000);
            g.method_25294(0, h - bar, w, h, 0xFF000000);
        }

        // ── Captions ──
        TelescopeDirector.caption(g, "The gate hums. Beyond it, a whole town sits under glass...", t, 4, 32, false);
        if (crossed()) {
            TelescopeDirector.caption(g, "WHO-VILLE", t, crossedAt + 20, crossedAt + 62, true);
            TelescopeDirector.caption(g, "Tiny houses, bright windows, and not a sound.", t, crossedAt + 64, 128, false);
        }
        TelescopeDirector.caption(g, "Footsteps... in the sky?!", t, WhoArrival.STOMPS + 2, WhoArrival.STOMPS + 30, true);
        TelescopeDirector.caption(g, "Something enormous walks past, just beyond the glass.", t,
                WhoArrival.STOMPS + 32, RETURN - 2, false);
    }
}
