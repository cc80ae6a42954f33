/*
 * Drives the client-side effects of the globe area. It plays scheduled giant footsteps with
 * directional sound, camera shake and snow bursts, and it adds ambient snow, chimney smoke and a
 * translucent globe shell. stomp queues footfalls, and tick plays them once they fall due;
 * footfall records lastStep and lastLoud, which shake and tremble then decay over time. Everything
 * except decorTick and visible checks inWhoville first, and leaving the area clears the queue.
 */
package dev.hangout.grinch.client.whoville;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.client.krampus.KrampusFx;
import dev.hangout.grinch.whoville.Globe;
import dev.hangout.grinch.whoville.WhoDecorBlock;
import dev.hangout.grinch.whoville.WhoDecorBlockEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5819;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class WhoVilleClient {

    private WhoVilleClient() {
    }

    /**
     * While this is null, visible reports every box as visible.
     */
    public static class_4604 frustum;

    @Environment(EnvType.CLIENT)
    private record Step(long at, float angle, float loud) {
    }

    private static final List<Step> STEPS = new ArrayList<>();
    private static long lastStep = -1_000L;
    private static float lastLoud;

    /**
     * Steps are appended to any already queued. Loudness swells toward the middle of the run: with
     * 4 steps the values are 0.72, 0.97, 0.97 and 0.72.
     */
    public static void stomp(GrinchNet.StompPayload p) {
        for (int i = 0; i < p.steps(); i++) {
            STEPS.add(new Step(p.start() + (long) i * p.gap(),
                    p.angle() + i * p.drift(),
                    0.55f + 0.45f * class_3532.method_15374((float) Math.PI * (i + 0.5f) / p.steps())));
        }
    }

    private static void footfall(class_310 mc, Step s) {
        float yaw = mc.field_1773.method_19418().method_19330();
        // Turns the step angle into a yaw-style heading. Wrapping the difference from the camera
        // yaw keeps rel within ±180, so its sign tells left from right.
        float lookTo = (float) Math.toDegrees(Math.atan2(
                -Math.cos(Math.toRadians(s.angle)),
                Math.sin(Math.toRadians(s.angle))));
        float rel = class_3532.method_15393(lookTo - yaw);

        // ahead or behind plays centred, otherwise from the side the giant is on
        class_3414 ev;
        if (Math.abs(rel) < 35f || Math.abs(rel) > 145f) {
            ev = HangoutGrinch.STOMP_CENTER;
        } else {
            ev = rel > 0 ? HangoutGrinch.STOMP_RIGHT : HangoutGrinch.STOMP_LEFT;
        }
        // A random value between 0.88 and 1.0 comes first. The second value, 0.55+0.45·loud,
        // reaches 1.0 at full loudness, and the min keeps it from going past that.
        mc.method_1483().method_4873(class_1109.method_4757(ev,
                0.88f + mc.field_1687.field_9229.method_43057() * 0.12f,
                Math.min(1f, 0.55f + 0.45f * s.loud)));

        lastStep = mc.field_1687.method_8510();
        lastLoud = s.loud;

        class_5819 rng = mc.field_1687.field_9229;
        class_243 cam = mc.field_1773.method_19418().method_19326();
        // Snow scales with loudness; at 0.72, for example, (int) 50.4 gives 50 flakes. They are
        // scattered over a 36-block square, 6 to 22 blocks above the camera, and any point for
        // which Globe.inside returns a result is skipped.
        int snow = (int) (70 * s.loud);
        for (int i = 0; i < snow; i++) {
            double x = cam.field_1352 + (rng.method_43058() - 0.5) * 36.0;
            double z = cam.field_1350 + (rng.method_43058() - 0.5) * 36.0;
            double y = cam.field_1351 + 6.0 + rng.method_43058() * 16.0;
            if (Globe.inside(new class_243(x, y, z), 0.5) != null) {
                continue;
            }
            mc.field_1687.method_8406(class_2398.field_28013, x, y, z,
                    (rng.method_43058() - 0.5) * 0.04,
                    -0.05 - rng.method_43058() * 0.05,
                    (rng.method_43058() - 0.5) * 0.04);
        }
    }

    private static float sinceStep() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return 1_000f;
        }
        // Whole ticks since the last footfall, plus a fraction from the client's tick counter, so
        // shake moves smoothly between ticks. With no world it returns 1000, which is past both
        // cutoffs.
        return (mc.field_1687.method_8510() - lastStep) + mc.method_60646().method_60637(false);
    }

    public static class_243 shake() {
        if (!inWhoville()) {
            return KrampusFx.shake();
        }
        float dt = sinceStep();
        if (dt < 0f || dt > 16f) {
            return null;
        }
        // Decay has a time constant of 4 ticks: at full loudness and dt=4 this is 0.11·0.37, about
        // 0.04. Each axis uses its own frequency, and the sideways axes are damped to 0.6.
        float amp = 0.11f * lastLoud * (float) Math.exp(-dt / 4.0);

        return new class_243(
                class_3532.method_15374(dt * 2.7f) * amp * 0.6f,
                class_3532.method_15374(dt * 3.3f + 1f) * amp,
                class_3532.method_15362(dt * 2.9f) * amp * 0.6f);
    }

    public static float tremble() {
        if (!inWhoville()) {
            return 0f;
        }
        float dt = sinceStep();
        // The result decays with a 9-tick time constant, so it falls to about 0.37 of lastLoud at
        // dt=9. It cuts to zero after 40 ticks.
        return dt < 0f || dt > 40f ? 0f : lastLoud * (float) Math.exp(-dt / 9.0);
    }

    public static boolean visible(class_238 box) {
        return frustum == null || frustum.method_23093(box);
    }

    public static boolean inWhoville() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null && Globe.in(mc.field_1687);
    }

    public static void decorTick(WhoDecorBlockEntity be) {
        class_1937 level = be.method_10997();
        // Fires once every 7 ticks. seed&3 is always between 0 and 3, even for negative seeds, so
        // entities spread over four of the seven phases.
        if (level == null || level.method_8510() % 7 != (be.seed & 3)) {
            return;
        }

        Vector3f[] pts = WhoDecorRenderer.chimneyPoints(be);
        Vector3f top = pts[pts.length - 1];
        float yawDeg = be.method_11010().method_11654(
                WhoDecorBlock.FACING).method_10144();

        // rotate the chimney top from model space into the block's facing
        float rx = top.x - 0.5f, rz = top.z - 0.5f;
        // A negative yaw turns the top, taken relative to the block centre, by the facing's
        // rotation.
        float a = (float) Math.toRadians(-yawDeg);
        float wx = rx * class_3532.method_15362(a) + rz * class_3532.method_15374(a);
        float wz = -rx * class_3532.method_15374(a) + rz * class_3532.method_15362(a);
        class_2338 at = be.method_11016();
        level.method_17452(class_2398.field_17430, true,
                at.method_10263() + 0.5 + wx, at.method_10264() + top.y + 0.3,
                at.method_10260() + 0.5 + wz,
                (level.field_9229.method_43058() - 0.5) * 0.01, 0.035,
                (level.field_9229.method_43058() - 0.5) * 0.01);
    }

    public static void tick(class_310 mc) {
        if (!inWhoville() || mc.field_1724 == null) {
            // Clearing the queue here stops steps queued earlier from going off after a return.
            STEPS.clear();
            return;
        }
        if (mc.method_1493()) {
            return;
        }

        long now = mc.field_1687.method_8510();
        Iterator<Step> it = STEPS.iterator();
        while (it.hasNext()) {
            Step s = it.next();
            if (s.at <= now) {
                // Due steps always leave the queue, but only ones less than 10 ticks late make
                // sound. Pausing keeps them queued, so a long pause drops them silently.
                if (now - s.at < 10) {
                    footfall(mc, s);
                }
                it.remove();
            }
        }

        class_5819 rng = mc.field_1687.field_9229;
        class_243 cam = mc.field_1773.method_19418().method_19326();
        // Nine attempts per tick over a 48-block square, 4 to 26 blocks above the camera, and
        // every third one uses the other particle type.
        for (int i = 0; i < 9; i++) {
            double x = cam.field_1352 + (rng.method_43058() - 0.5) * 48.0;
            double z = cam.field_1350 + (rng.method_43058() - 0.5) * 48.0;
            double y = cam.field_1351 + 4.0 + rng.method_43058() * 22.0;
            if (Globe.inside(new class_243(x, y, z), 0.5) != null) {
                continue;
            }
            mc.field_1687.method_8406(i % 3 == 0 ? class_2398.field_28013 : class_2398.field_23956,
                    x, y, z, (rng.method_43058() - 0.5) * 0.02, -0.02, (rng.method_43058() - 0.5) * 0.02);
        }
    }

    public static void renderGlobe(class_4587 pose, class_4597.class_4598 buffers, class_243 cam) {
        if (!inWhoville()) {
            return;
        }
        class_4588 vc = buffers.getBuffer(class_1921.method_23593());
        Matrix4f m = pose.method_23760().method_23761();

        int lon = 72;
        int lat = 28;
        double cap = 0.29;
        // Rings start at latitude asin(0.29) and run up to the pole. On a sphere of radius 100
        // centred at y=34, the lowest ring therefore sits at y=63. Vertices are made relative to
        // the camera.
        double lat0 = Math.asin(cap);

        class_243 sun = new class_243(-0.55, 0.65, -0.52).method_1029();
        class_243 sun2 = new class_243(0.6, 0.45, 0.66).method_1029();
        float t = class_310.method_1551().field_1687.method_8510() % 24000L / 20f;

        boolean outside = Globe.inside(cam, 0.0) != null;
        float veil = outside ? 0.45f : 1.0f;

        for (int j = 0; j < lat; j++) {
            for (int i = 0; i < lon; i++) {
                class_243[] q = new class_243[4];
                float[] a = new float[4];
                for (int k = 0; k < 4; k++) {
                    int jj = j + ((k == 1 || k == 2) ? 1 : 0);
                    int ii = i + ((k >= 2) ? 1 : 0);
                    double ph = lat0 + (Math.PI / 2 - lat0) * jj / lat;
                    double th = 2 * Math.PI * ii / lon;
                    class_243 n = new class_243(
                            Math.cos(ph) * Math.cos(th), Math.sin(ph), Math.cos(ph) * Math.sin(th));
                    class_243 p = new class_243(0.5, 34, 0.5).method_1019(n.method_1021(100));
                    class_243 v = p.method_1020(cam).method_1029();

                    // graze peaks where the surface is seen edge-on. Glints appear only near the
                    // two fixed directions, ripple adds up to 0.008, and the total is capped at
                    // 0.55.
                    double graze = 1.0 - Math.abs(n.method_1026(v));
                    double glint = Math.max(0, n.method_1026(sun) - 0.955) * 22
                            + Math.max(0, n.method_1026(sun2) - 0.975) * 14;
                    double ripple = 0.004 * (1.0 + Math.sin(th * 9.0 + ph * 13.0 + t * 0.4));

                    a[k] = (float) Math.min(0.55,
                            (0.035 + 0.24 * Math.pow(graze, outside ? 5 : 3) + ripple) * veil + glint * 0.6);

                    q[k] = p.method_1020(cam);
                }
                // emit each quad in both windings so it shows from inside and outside
                for (int k : new int[]{0, 1, 2, 3}) {
                    vc.method_22918(m, (float) q[k].field_1352, (float) q[k].field_1351, (float) q[k].field_1350)
                            .method_22915(0.85f, 0.92f, 1.0f, a[k]);
                }
                for (int k : new int[]{3, 2, 1, 0}) {
                    vc.method_22918(m, (float) q[k].field_1352, (float) q[k].field_1351, (float) q[k].field_1350)
                            .method_22915(0.85f, 0.92f, 1.0f, a[k]);
                }
            }
        }

        // Ends the batch for this layer right away, so the shell is drawn in this pass.
        buffers.method_22994(class_1921.method_23593());
    }
}
