/*
 * Plays a cutscene in which the sleigh circles the Star, the Star breaks into four shards, and the
 * camera chases one of them, with narration and a closing title. The timeline constants split it
 * into phases, and each method checks them against its time argument. The flight path at() drives
 * the camera in shot(), the per-tick cue() and the drawing in renderWorld(). shard() traces the
 * pieces, renderHud() times the speech lines and overlays to the same constants, and the positions
 * a() and b() come from the payload.
 */
package dev.hangout.santa.client.cine;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1921;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.joml.Quaternionf;

/**
 * Santa's memory of the night the Star broke: the sleigh circles the Star over the tree, the Star
 * shatters into four pieces, and the camera chases one of them.
 */
@Environment(EnvType.CLIENT)
public final class SantaMemoryCine extends CineClient.Script {

    /**
     * Phase starts in ticks: the sleigh circles until BREAK + 20 = 320, the chase starts at CHASE,
     * and the screen goes dark from FADE before TITLE shows the title card.
     */
    public static final int LENGTH = 640;
    private static final int DARK = 150;
    private static final int BREAK = 300;
    private static final int CHASE = 340;
    private static final int FADE = 540;
    private static final int TITLE = 560;

    private static final class_2960 SMOKE =
            HangoutSanta.id("textures/misc/smoke.png");
    /**
     * Applied to the world on every cue() tick, so the scene stays at one fixed time for its whole
     * length.
     */
    private static final long NIGHT = 17500L;

    /**
     * One direction per shard, scaled by distance in shard(). Index 2 is the one the sleigh and
     * camera chase, and SHARD_RGB uses the same order.
     */
    private static final double[][] SHARDS = {
            {-1.0, 0.25, 0.15}, {-0.55, 0.15, 0.85}, {0.1, 0.1, 1.0}, {1.0, 0.2, 0.2}
    };
    private static final int[] SHARD_RGB = {0xFF6070, 0xF0C060, 0x70E090, 0xFFA050};

    private final class_243 foot;
    private final class_243 top;
    private final EndingCines.Sleigh sleigh = new EndingCines.Sleigh();

    SantaMemoryCine(SpiritNet.CinePayload p) {
        super(p);
        this.foot = p.a();
        this.top = p.b();
    }

    @Override
    public int length() {
        return LENGTH;
    }

    @Override
    public int returnAt() {
        return LENGTH - 30;
    }

    @Override
    public int easeIn() {
        return 30;
    }

    @Override
    public boolean clip(float t) {
        return false;
    }

    /**
     * Flight path as an absolute position at time t. Both branches agree at t = 320: the circle
     * angle -90 + 320 × 0.55 = 86° and the bob phase 320 × 0.02 = 6.4 are the constants the chase
     * branch starts from, so the sleigh does not jump.
     */
    class_243 at(float t) {
        class_243 T = new class_243(top.field_1352, top.field_1351, top.field_1350);
        if (t < BREAK + 20) { // circle the Star with a gentle bob
            // Radius 46 around the Star. At t = 0 the angle is -90°, which puts the sleigh at
            // offset (-46, 8, 0).
            double a = Math.toRadians(-90 + t * 0.55);
            return T.method_1031(Math.sin(a) * 46, 8 + 4 * Math.sin(t * 0.02), -Math.cos(a) * 46);
        }
        double a2 = Math.toRadians(86);
        // k runs from 0 at t = 320 to 1 at t = 540 (FADE), covering 220 ticks.
        float k = (t - BREAK - 20) / 220f;
        class_243 half = T.method_1031(Math.sin(a2) * 46, 8 + 4 * Math.sin(6.4), -Math.cos(a2) * 46);
        // Endpoint 260 units out along shard 2's direction, at (26, -10, 260) from the Star.
        class_243 end = T.method_1031(SHARDS[2][0] * 260, -10, SHARDS[2][2] * 260);
        class_243 dip = half.method_35590(end, 0.5).method_1031(0, 30, 0);
        // Easing: 70% smoothstep and 30% linear, so the sleigh is already moving when the chase
        // begins. Past k = 1 it goes on at the linear part's pace, so it never turns back.
        float e = k < 1 ? k * k * (3 - 2 * k) * 0.7f + k * 0.3f : 1 + (k - 1) * 0.3f;
        // The nested interpolation traces a quadratic curve from half through the raised midpoint
        // dip to end.
        return half.method_35590(dip, e).method_35590(dip.method_35590(end, e), e);
    }

    /**
     * Position of shard i. r grows from 0 at BREAK to 1 at 520 and then holds, so the shards stop
     * there. Distance goes from 30 to 30 + 400 × 1.0 = 430. The vertical term starts upward but
     * ends at -0.6 × u[1] × d, so each shard comes down below its launch height, with a small sin
     * hump.
     */
    private class_243 shard(int i, float t) {
        float r = class_3532.method_15363((t - BREAK) / 220f, 0, 1);
        double d = 30 + 400f * r * (0.6 + 0.4 * r);
        double[] u = SHARDS[i];
        return top.method_1031(u[0] * d, u[1] * d * (1 - 1.6 * r) + 6 * Math.sin(r * Math.PI), u[2] * d);
    }

    @Override
    public CineClient.Cam shot(float t) {
        class_243 p = at(t);
        // Unit heading, taken from the path 3 ticks ahead. Each branch places the camera behind
        // the sleigh against this heading.
        class_243 d = at(t + 3).method_1020(p).method_1029();
        if (t < DARK) {
            class_243 seat = p.method_1020(d.method_1021(6)).method_1031(0, 2.6, 0);
            // Before DARK the camera looks between the seat and the Star, nudged 4 units ahead.
            // The last value follows the heading's x component, clamped to ±6.
            return new CineClient.Cam(seat, seat.method_35590(top, 0.5).method_1019(d.method_1021(4)),
                    74, (float) class_3532.method_15350(-d.field_1352 * 6, -6, 6));
        }
        if (t < BREAK + 20) {
            class_243 seat = p.method_1020(d.method_1021(5)).method_1031(0, 3.0, 0);
            class_243 look = top.method_1031(0, 18 + 10 * Draw.smooth((t - DARK) / 120f), -60);
            // Over the 30 ticks before BREAK, the look point slides from above and beside the Star
            // onto the Star itself, so the break is framed.
            if (t > BREAK - 30) look = look.method_35590(top, Draw.smooth((t - BREAK + 30) / 30f)); // toward the Star
            return new CineClient.Cam(seat, look, 70, 0);
        }
        class_243 seat = p.method_1020(d.method_1021(7)).method_1031(0, 3.4, 0);
        // During the chase the camera looks 12 units ahead of the sleigh, pulled a quarter of the
        // way toward shard 2.
        class_243 look = p.method_1019(d.method_1021(12)).method_35590(shard(2, t), 0.25);
        return new CineClient.Cam(seat, look, 78, (float) class_3532.method_15350(-d.field_1352 * 9, -9, 9));
    }

    @Override
    public void cue(class_310 mc, int t) {
        // Runs every tick, before the camera check below, so the time and the trailing particle
        // are applied even when p.camera() is false.
        if (mc.field_1687 != null && t < LENGTH) {
            mc.field_1687.method_8435(NIGHT);
        }
        if (mc.field_1687 != null) {
            class_243 sp = at(t);
            mc.field_1687.method_8406(class_2398.field_11207,
                    sp.field_1352, sp.field_1351 + 0.4, sp.field_1350, 0, 0, 0);
        }
        if (!p.camera()) {
            return;
        }
        // Sounds fire only on exact tick matches, so a tick that is never passed in never plays
        // its sound. Slowed replays each inner tick for this reason.
        if (t == 4) CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1f, 0.6f);
        if (t == DARK) CineClient.play(HangoutSanta.CINE_WIND, 0.9f, 0.45f);
        if (t == BREAK - 10) CineClient.play(class_3417.field_14564.comp_349(), 0.6f, 0.4f);
        if (t == BREAK) {
            CineClient.play(class_3417.field_26979, 0.8f, 0.5f);
            CineClient.play(class_3417.field_15081, 0.7f, 0.6f);
            CineClient.play(class_3417.field_19344, 0.6f, 0.5f);
        }
        if (t == CHASE) {
            CineClient.play(HangoutSanta.CINE_WHOOSH, 1f, 0.5f);
            CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.1f, 0.7f);
        }
        if (t == TITLE) CineClient.play(HangoutSanta.CINE_CHIMES, 0.8f, 0.45f);
    }

    @Override
    public void renderWorld(class_4587 pose, class_4597.class_4598 vcp, class_243 cam, float st) {
        class_310 mc = class_310.method_1551();
        float tick = mc.method_60646().method_60637(false);
        Quaternionf bill = mc.field_1773.method_19418().method_23767();

        // The sleigh's yaw comes from the path one tick either side of st.
        sleigh.draw(pose, vcp, cam, at(st), EndingCines.yawAlong(at(st - 1), at(st + 1)), tick);

        // Push the fog far out so the sky effects are not faded by it; restored afterwards.
        float fs = RenderSystem.getShaderFogStart();
        float fe = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(1_000_000f);
        RenderSystem.setShaderFogEnd(2_000_000f);
        // The finally block restores the fog values even if drawing throws.
        try {
            class_243 s = top.method_1020(cam);
            // The Star shines fully until 260. Between 260 and BREAK it flickers between 1.0 and
            // 0.7 with the sign of sin(st × 2.1), and after BREAK it is gone.
            float vis = st < BREAK - 40 ? 1f : st < BREAK ? 0.6f + 0.4f * (class_3532.method_15374(st * 2.1f) > 0 ? 1f : 0.25f) : 0f;
            class_4588 gl = vcp.getBuffer(class_1921.method_23026(Draw.GLOW));
            if (vis > 0) {
                float tw = 0.9f + 0.1f * class_3532.method_15374(st * 0.37f);
                Draw.billboard(pose, gl, (float) s.field_1352, (float) s.field_1351 + 2, (float) s.field_1350,
                        3.2f * vis, 0xFFF4D8, vis * tw, bill);
                Draw.billboard(pose, gl, (float) s.field_1352, (float) s.field_1351 + 2, (float) s.field_1350,
                        11f * vis, 0xFFD890, vis * 0.4f * tw, bill);
            }
            if (st >= BREAK && st < BREAK + 14) { // the Break flash
                // The flash fades and shrinks linearly over 14 ticks, from size 30 at BREAK down
                // to 0.
                float k = (st - BREAK) / 14f;
                Draw.billboard(pose, gl, (float) s.field_1352, (float) s.field_1351 + 2, (float) s.field_1350,
                        30f * (1 - k), 0xFFFFFF, 1 - k, bill);
            }
            if (st >= BREAK) { // four trails, each a short arc of fading afterimages
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 10; j++) {
                        // Each trail has 10 samples 2.5 ticks apart, covering 22.5 ticks. Samples
                        // earlier than BREAK clamp to r = 0, so just after the break the tail
                        // gathers at the 30-unit start offset.
                        class_243 sp = shard(i, st - j * 2.5f).method_1020(cam);
                        // Trails are fully opaque until 500 and fade out to nothing by 560.
                        float a = (1 - j / 10f) * class_3532.method_15363(1 - (st - BREAK - 200) / 60f, 0, 1);
                        Draw.billboard(pose, gl, (float) sp.field_1352, (float) sp.field_1351 + 2, (float) sp.field_1350,
                                2.6f - j * 0.18f, SHARD_RGB[i], a, bill);
                    }
                }
            }
            vcp.method_22994(class_1921.method_23026(Draw.GLOW));

            if (vis > 0) { // four crossed rays from the Star while it still shines
                class_4588 rays = vcp.getBuffer(class_1921.method_23026(Draw.RAY));
                for (int r = 0; r < 4; r++) {
                    Draw.rayBillboard(pose, rays, (float) s.field_1352, (float) s.field_1351 + 2, (float) s.field_1350,
                            r * 90 + 4 * class_3532.method_15374(st * 0.05f), 14f * vis, 1.2f * vis, 0xFFF0C8, 0.9f * vis, bill);
                }
                vcp.method_22994(class_1921.method_23026(Draw.RAY));
            }

            if (st > DARK - 10) {
                class_4588 vc = vcp.getBuffer(class_1921.method_23580(SMOKE));
                for (int pass = 0; pass < 2; pass++) { // a faint, wider fringe first, then the dark body
                    for (int i = 0; i < 30; i++) {
                        // Multiplying by 0.618 spreads the 30 seeds across 0 to 1, so the puffs
                        // start up to 50 ticks apart.
                        float seed = (i * 0.618f) % 1f;
                        float k = class_3532.method_15363((st - DARK - seed * 50) / 160f, 0, 1);
                        float a = Draw.smooth(k);
                        class_243 from = top.method_1031((seed - 0.5) * 220, 70 + i % 5 * 12, -260);
                        class_243 to = top.method_1031(class_3532.method_15374(i * 2.4f) * 30f, 26 + i % 4 * 8, class_3532.method_15362(i * 2.4f) * 30f);
                        class_243 puff = from.method_35590(to, a).method_1031(0, class_3532.method_15374(a * 3.1415927f) * 26, 0).method_1020(cam);
                        float aa = Draw.smooth((st - DARK - seed * 50) / 30f);
                        float r = 14f + 26f * a + 5f * class_3532.method_15374(st * 0.03f + i);
                        if (pass == 0) {
                            // The fringe's camera-relative position is scaled by 1.02, which puts
                            // it 2% farther along the view line. It therefore sits behind the dark
                            // body drawn in the second pass. It also gets a 1.2× radius and a 40°
                            // extra tumble.
                            smoke(pose, vc, (float) puff.field_1352 * 1.02f, (float) puff.field_1351 * 1.02f,
                                    (float) puff.field_1350 * 1.02f, r * 1.2f, st * 0.4f + i * 37 + 40, 0x7058B0, aa * 0.4f, bill);
                        } else {
                            smoke(pose, vc, (float) puff.field_1352, (float) puff.field_1351,
                                    (float) puff.field_1350, r, st * 0.4f + i * 37, 0x06050A, aa * 0.95f, bill);
                        }
                    }
                }
                vcp.method_22994(class_1921.method_23580(SMOKE));
            }
        } finally {
            RenderSystem.setShaderFogStart(fs);
            RenderSystem.setShaderFogEnd(fe);
        }
    }

    /** One camera-facing, double-sided smoke quad rotated about the view axis. */
    private static void smoke(class_4587 pose, class_4588 vc, float x, float y, float z, float r,
                              float tumble, int rgb, float a, Quaternionf bill) {
        // Alpha 0.01 or lower rounds to almost nothing, so the quad is skipped and the pose stack
        // is left untouched.
        if (a <= 0.01f) {
            return;
        }
        pose.method_22903();
        pose.method_46416(x, y, z);
        pose.method_22907(bill);
        pose.method_22907(class_7833.field_40718.rotationDegrees(tumble));
        class_4587.class_4665 e = pose.method_23760();
        int cr = (rgb >> 16) & 255;
        int cg = (rgb >> 8) & 255;
        int cb = rgb & 255;
        int ai = class_3532.method_15340((int) (a * 255), 0, 255);
        // Each row holds a corner's x and y offset followed by its texture u and v.
        float[][] v = {{-r, -r, 0, 1}, {r, -r, 1, 1}, {r, r, 1, 0}, {-r, r, 0, 0}};
        for (float[] c : v) {
            vc.method_56824(e, c[0], c[1], 0).method_1336(cr, cg, cb, ai).method_22913(c[2], c[3])
                    .method_22922(class_4608.field_21444).method_60803(0xF000F0).method_60831(e, 0, 0, 1);
        }
        // Repeating the corners in reverse order with the opposite normal makes the quad visible
        // from behind.
        for (int i = 3; i >= 0; i--) { // reversed: back faces
            float[] c = v[i];
            vc.method_56824(e, c[0], c[1], 0).method_1336(cr, cg, cb, ai).method_22913(c[2], c[3])
                    .method_22922(class_4608.field_21444).method_60803(0xF000F0).method_60831(e, 0, 0, -1);
        }
        pose.method_22909();
    }

    @Override
    public void renderHud(class_332 g, float t) {
        float bars = bars(t);
        int red = 0xFF5A5A; // Santa's voice

        // A tint fades in over the first 20 ticks and out between FADE and 560. It peaks at 0.42 ×
        // 255 ≈ 107 alpha.
        float dim = Draw.smooth(t / 20f) * (1 - Draw.smooth((t - FADE) / 20f));
        if (dim > 0) {
            g.method_25294(0, 0, g.method_51421(), g.method_51443(), ((int) (dim * 0.42f * 255) << 24) | 0xA1638);
        }

        // Each line's window is keyed to the phase constants, so moving a phase moves its
        // narration with it.
        Hud.speech(g, "Santa", red, "Christmas Eve. The sleigh was packed, and the Star was blazing over the tree, the way it always had.",
                Hud.window(t, 24, DARK - 10, 10), bars);
        Hud.speech(g, "Santa", red, "Then it came. Out of the north. Cold enough to stop your heart.",
                Hud.window(t, DARK + 6, BREAK - 20, 10), bars);
        Hud.speech(g, "Santa", red, "It broke the Star into four pieces - and flung them across the world.",
                Hud.window(t, BREAK + 4, CHASE + 36, 8), bars);
        Hud.speech(g, "Santa", red, "I went after them, as fast as the team could fly.",
                Hud.window(t, CHASE + 42, CHASE + 74, 6), bars);
        Hud.speech(g, "Santa", red, "One fell on a mountain, and shrank a heart. One rang a staff in the snow.",
                Hud.window(t, CHASE + 78, CHASE + 122, 6), bars);
        Hud.speech(g, "Santa", red, "One came down in my own Workshop. And the last went out in Martha's oven.",
                Hud.window(t, CHASE + 126, FADE - 4, 8), bars);

        // Near-black cover, at up to 235 alpha. It fades in from 540 to 560 and out from 616 to
        // 640, so the title plays over it.
        float blk = Draw.smooth((t - FADE) / 20f) * (1 - Draw.smooth((t - (FADE + 76)) / 24f));
        if (blk > 0) {
            g.method_25294(0, 0, g.method_51421(), g.method_51443(), (int) (blk * 235) << 24);
        }
        float tt = t - TITLE;
        if (tt >= 0) {
            // The title fades in over 18 ticks from 560 and fades out from 610 to 634. The two
            // subtitle lines follow 16 and 28 ticks later, each scaled by the title's alpha.
            float a = Draw.smooth(tt / 18f) * (1 - Draw.smooth((t - (TITLE + 50)) / 24f));
            Hud.fitTitle(g, "SANTA'S MEMORY", 0.38f, 2.6f, 0xFFD890, a, 1.6f);
            Hud.centered(g, class_2561.method_43470("Four pieces. Bring them home to the Great Tree.")
                    .method_27692(class_124.field_1056), 0.45999998f, 1.3f, Draw.smooth((tt - 16) / 14f) * a);
            Hud.centered(g, class_2561.method_43470("The Star Keeper will show you the way.")
                    .method_27692(class_124.field_1056), 0.51f, 1.1f, Draw.smooth((tt - 28) / 14f) * a);
        }
    }
}
