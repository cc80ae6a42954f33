/*
 * Plays the client-side cinematic in which Santa's spirit returns, scripting the camera, shake,
 * particles, sounds, world effects, scene lighting and HUD text over a 452-tick timeline. The
 * constructor fixes every direction and anchor point once from the payload (start point, stage and
 * yaw), so each per-frame method works from script time t and those fields. shot picks one of
 * eight framings from CUTS and cross-fades between neighbours. cue fires one-tick events and owns
 * the looping bells sound, which stop releases. The shared heartbeat curve keeps camera, shake,
 * glow and sound pulsing together.
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.spirit.HeartChange;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
public final class SantaCine extends CineClient.Script {
    /** Shot boundaries in script time. */
    private static final int[] CUTS = {0, 56, 100, 150, 200, 246, 300, 360};

    /**
     * forward and right are the script's horizontal axes built from the payload yaw; from and
     * stage are the endpoints passed to HeartChange.path for Santa's position.
     */
    private final class_243 from, stage, forward, right;
    /**
     * forward0 and right0 frame only the opening shots 0 and 1, while present and presentTop
     * anchor the glow, ribbons and buildup particles.
     */
    private final class_243 forward0, right0, present, presentTop;
    /**
     * Each side value multiplies right-axis offsets, orbit angles and the last Cam argument, so
     * its sign mirrors a shot; side0 serves the opening frame, side the script frame.
     */
    private final float side0, side;
    /**
     * Looping bells sound, null until tick 254 and never started when sounds are skipped; stop
     * only acts on it once it exists.
     */
    private CineClient.Fading bells;

    SantaCine(SpiritNet.CinePayload payload) {
        super(payload);
        class_310 mc = class_310.method_1551();
        class_1937 level = mc.field_1687;
        from = payload.a();
        stage = payload.b();
        forward = CineClient.dir(payload.yaw());
        // Turns forward a quarter turn in the horizontal plane, since (x, 0, z) becomes (-z, 0,
        // x), keeping right perpendicular to forward.
        right = new class_243(-forward.field_1350, 0.0, forward.field_1352);

        // Opening direction: horizontally toward the player, else the boss's facing,
        // else toward the stage, else the script's forward.
        class_1297 boss = level.method_8469(payload.entityId());
        // The y component is zeroed so the opening direction lies along the ground even when the
        // player stands above or below the start point.
        class_243 f0 = mc.field_1724 != null
                ? mc.field_1724.method_19538().method_1020(from).method_18805(1.0, 0.0, 1.0)
                : class_243.field_1353;
        // A squared length under 0.25 means the player is within half a block horizontally, or
        // absent and so the zero vector, which is too short to give a stable direction.
        if (f0.method_1027() < 0.25) {
            f0 = boss != null ? CineClient.dir(boss.method_36454())
                    : stage.method_1020(from).method_18805(1.0, 0.0, 1.0);
        }
        // Guards against normalizing a near-zero vector, such as when the stage lies straight
        // above the start point.
        if (f0.method_1027() < 0.001) {
            f0 = forward;
        }
        forward0 = f0.method_1029();
        right0 = new class_243(-forward0.field_1350, 0.0, forward0.field_1352);

        // The present sits 3.5 blocks behind the stage along the forward axis.
        present = new class_243(stage.field_1352, stage.field_1351, stage.field_1350).method_1020(forward.method_1021(3.5));
        // presentTop, one block above present, is where the glow, ribbons and sparkle particles
        // gather.
        presentTop = present.method_1031(0.0, 1.0, 0.0);

        // Camera sides are picked once here rather than every frame.
        class_243 face0 = from.method_1031(0.0, 1.5, 0.0);
        class_243 face = stage.method_1031(0.0, 2.35, 0.0);
        // side0 is computed in the opening frame from offsets around the kneeling head, and side
        // in the script frame from three offsets around a face point at the stage.
        side0 = CineClient.side(level, face0, right0,
                forward0.method_1021(4.0).method_1019(right0.method_1021(1.8)).method_1031(0.0, -0.2, 0.0),
                forward0.method_1021(3.0).method_1019(right0.method_1021(1.0)));
        side = CineClient.side(level, face, right,
                forward.method_1021(3.5).method_1019(right.method_1021(1.6)),
                right.method_1021(7.0).method_1019(forward.method_1021(2.0)),
                forward.method_1021(11.0).method_1019(right.method_1021(3.0)).method_1031(0.0, 4.0, 0.0));
    }

    @Override
    public int length() {
        // The bells fade in cue reaches silence exactly at this tick, since 414 + 38 = 452.
        return 452;
    }

    @Override
    public int returnAt() {
        // Falls inside the title card, which keeps fading until tick 428.
        return 420;
    }

    /** Santa's position along his path from the start to the stage. */
    private class_243 santa(float t) {
        // t is rounded to a whole tick, so Santa's position steps once per tick rather than per
        // frame; 56 and 100 are the same ticks as the cuts that bound shot 1.
        return HeartChange.path(Math.round(t), 56, 100, from, stage, 0.6);
    }

    /** Head height; drops early on as he sinks to his knees. */
    private class_243 face(float t) {
        // Before tick 56 the height is lerped from 1.75 to 1.35 with factor smooth((t - 14)/12),
        // across ticks 14 to 26; from tick 56 on it is a fixed 1.8.
        return santa(t).method_1031(0.0,
                t < 56.0F ? class_3532.method_16436(Draw.smooth((t - 14.0F) / 12.0F), 1.75, 1.35) : 1.8, 0.0);
    }

    /** Chest point, where the ribbons end. */
    private class_243 chest(float t) {
        return santa(t).method_1031(0.0, 1.2, 0.0);
    }

    /** Double-pulse heartbeat with an 18-tick period. */
    private static float heartbeat(float t) {
        // b is the phase within the 18-tick period, in [0, 1) for non-negative t.
        float b = t % 18.0F / 18.0F;
        // A spike decays at rate 9 from b = 0, and a second one at 0.6 strength starts at b =
        // 0.16; t = 0 gives 1, and t = 3 gives b ≈ 0.167, so exp(-1.5) ≈ 0.22 plus 0.6·exp(-0.06)
        // ≈ 0.57, about 0.79.
        return (float) (Math.exp(-b * 9.0F) + 0.6 * Math.exp(-Math.max(0.0, b - 0.16) * 9.0) * (b > 0.16 ? 1 : 0));
    }

    @Override
    public CineClient.Cam shot(float t) {
        int i = 0;
        // Finds the last cut at or before t, so t = 120 stops at i = 2 because 100 <= 120 < 150;
        // any t >= 360 gives i = 7, which shotN handles in its default branch.
        while (i + 1 < CUTS.length && t >= CUTS[i + 1]) {
            i++;
        }
        CineClient.Cam c = shotN(i, t);
        // Blend from the previous shot, except for a hard cut into shot 4.
        float blend = i == 4 ? 0.0F : 14.0F;
        // For 14 ticks after a cut the previous shot is still evaluated at the current t and eased
        // into the new one; t = 105 mixes shot 1 into shot 2 with weight smooth(5/14).
        if (i > 0 && blend > 0.0F && t < CUTS[i] + blend) {
            c = shotN(i - 1, t).lerp(c, Draw.smooth((t - CUTS[i]) / blend));
        }
        return c;
    }

    private CineClient.Cam shotN(int i, float t) {
        switch (i) {
            case 0 -> {
                // The camera creeps in from 5 to 3.9 blocks along forward0 and from 1.8 to 1.2
                // blocks sideways over the shot's 56 ticks while tracking the sinking head.
                float k = Draw.smooth(t / 56.0F);
                class_243 target = face(t);
                return new CineClient.Cam(from
                                .method_1019(forward0.method_1021(class_3532.method_16436(k, 5.0, 3.9)))
                                .method_1019(right0.method_1021(side0 * class_3532.method_16436(k, 1.8, 1.2)))
                                .method_1031(0.0, class_3532.method_16436(k, 1.7, 1.35), 0.0),
                        target, class_3532.method_16439(k, 58.0F, 50.0F),
                        class_3532.method_16439(k, 0.0F, side0 * 2.0F));
            }
            case 1 -> {
                float k = Draw.smooth((t - 56.0F) / 44.0F);
                class_243 g = face(t);
                class_243 o0 = forward0.method_1021(4.3).method_1019(right0.method_1021(side0 * 1.3))
                        .method_1031(0.0, -0.9, 0.0);
                class_243 o1 = forward.method_1021(5.6).method_1019(right.method_1021(side * 2.2))
                        .method_1031(0.0, -0.4, 0.0);
                // Direction and length are interpolated separately so the camera orbits instead of
                // cutting through Santa, and sin(πk)·1.4 pushes it outward mid-move; at k = 0.5
                // the distance is the mean of both lengths plus 1.4 blocks.
                class_243 off = o0.method_35590(o1, k).method_1029()
                        .method_1021(class_3532.method_16436(k, o0.method_1033(), o1.method_1033())
                                + Math.sin(Math.PI * k) * 1.4);
                return new CineClient.Cam(g.method_1019(off), g, class_3532.method_16439(k, 56.0F, 60.0F),
                        side * 4.0F * (float) Math.sin(Math.PI * k));
            }
            case 2 -> {
                float k = Draw.smooth((t - 100.0F) / 50.0F);
                // The target sits 55% of the way from presentTop to Santa's chest, framing the
                // ribbons drawn between them.
                class_243 mid = presentTop.method_35590(chest(t), 0.55);
                return new CineClient.Cam(mid.method_1019(right.method_1021(side * class_3532.method_16436(k, 6.2, 5.0)))
                        .method_1019(forward.method_1021(class_3532.method_16436(k, 5.2, 4.4)))
                        .method_1031(0.0, class_3532.method_16436(k, 1.2, 0.8), 0.0),
                        mid, class_3532.method_16439(k, 64.0F, 58.0F), 0.0F);
            }
            case 3 -> {
                float k = Draw.smooth((t - 150.0F) / 50.0F);
                class_243 f = face(t);
                // The orbit angle runs from 34° to -14°, times side, sweeping the camera across
                // the front of the face.
                double ang = Math.toRadians(side * class_3532.method_16439(k, 34.0F, -14.0F));
                class_243 dir = forward.method_1021(Math.cos(ang)).method_1019(right.method_1021(Math.sin(ang)));
                return new CineClient.Cam(f.method_1019(dir.method_1021(class_3532.method_16436(k, 4.8, 4.0)))
                        .method_1031(0.0, class_3532.method_16436(k, 0.15, -0.05), 0.0),
                        // field of view pulses with the heartbeat
                        f.method_1031(0.0, -0.55, 0.0), class_3532.method_16439(k, 54.0F, 47.0F) - 3.0F * heartbeat(t),
                        side * class_3532.method_16439(k, 1.5F, -2.0F));
            }
            case 4 -> {
                // Entered by a hard cut at tick 200, this shot sits on the opposite side (-side)
                // and pushes in from 3.4 to 2.7 blocks while its last Cam value relaxes to zero.
                float k = Draw.smooth((t - 200.0F) / 46.0F);
                return new CineClient.Cam(stage.method_1019(forward.method_1021(class_3532.method_16436(k, 3.4, 2.7)))
                        .method_1019(right.method_1021(-side * 1.1)).method_1031(0.0, 0.45, 0.0),
                        stage.method_1031(0.0, 1.95, 0.0), class_3532.method_16439(k, 74.0F, 62.0F),
                        -side * 3.0F * (1.0F - k));
            }
            case 5 -> {
                float k = Draw.smooth((t - 246.0F) / 54.0F);
                // near and far are the crane's endpoints; the sin(πk)·0.8 term lifts the path into
                // an arc that peaks at k = 0.5.
                class_243 near = stage.method_1019(forward.method_1021(2.7)).method_1019(right.method_1021(-side * 1.1))
                        .method_1031(0.0, 0.6, 0.0);
                class_243 far = stage.method_1019(forward.method_1021(11.0)).method_1019(right.method_1021(side * 3.2))
                        .method_1031(0.0, 5.2, 0.0);
                // The target moves toward a point 2.5 blocks above presentTop, but only halfway,
                // since the factor k·0.5 reaches 0.5 at k = 1.
                class_243 target = stage.method_1031(0.0, 1.9, 0.0)
                        .method_35590(presentTop.method_1031(0.0, 2.5, 0.0), k * 0.5);
                return new CineClient.Cam(near.method_35590(far, k).method_1031(0.0, Math.sin(Math.PI * k) * 0.8, 0.0),
                        target, class_3532.method_16439(k, 62.0F, 76.0F), 0.0F);
            }
            case 6 -> {
                float k = Draw.smooth((t - 300.0F) / 60.0F);
                double ang = Math.toRadians(side * class_3532.method_16439(k, 14.0F, -8.0F));
                class_243 dir = forward.method_1021(Math.cos(ang)).method_1019(right.method_1021(Math.sin(ang)));
                return new CineClient.Cam(stage.method_1019(dir.method_1021(class_3532.method_16436(k, 4.4, 3.8)))
                        .method_1031(0.0, 1.55, 0.0),
                        stage.method_1031(0.0, 2.05, 0.0), 60.0F, 0.0F);
            }
            default -> {
                float k = Draw.smooth((t - 360.0F) / 60.0F);
                // The closing pull-back widens from 6.5 to 8 blocks out and from 3 to 5.2 up,
                // aimed 40% of the way from the stage toward a point above the present.
                return new CineClient.Cam(stage.method_1019(forward.method_1021(class_3532.method_16436(k, 6.5, 8.0)))
                        .method_1019(right.method_1021(side * 2.4))
                        .method_1031(0.0, class_3532.method_16436(k, 3.0, 5.2), 0.0),
                        stage.method_1031(0.0, 1.6, 0.0).method_35590(present.method_1031(0.0, 1.0, 0.0), 0.4),
                        70.0F, 0.0F);
            }
        }
    }

    @Override
    public float shake(float t) {
        float s = 0.0F;
        // The terms add together: an opening jolt fading from 0.7 over 10 ticks, a heartbeat
        // tremor through the buildup, and two triangular kicks after the burst.
        if (t < 10.0F) {
            s += 0.7F * (1.0F - t / 10.0F);
        }
        if (t > 112.0F && t < 200.0F) {
            // Heartbeat tremor scaled by 0.25, plus a swell rising toward 0.5 across ticks 182 to
            // 200.
            s += 0.25F * heartbeat(t) + 0.5F * Draw.smooth((t - 182.0F) / 18.0F);
        }
        // A triangle centred on tick 202 and 8 ticks wide each side, peaking at 0.9; t = 206 adds
        // 0.9·(1 - 4/8) = 0.45.
        if (Math.abs(t - 200.0F - 2.0F) < 8.0F) {
            s += 0.9F * (1.0F - Math.abs(t - 200.0F - 2.0F) / 8.0F);
        }
        // A smaller aftershock centred on tick 217, peaking at 0.4 with 6 ticks either side.
        if (Math.abs(t - 214.0F - 3.0F) < 6.0F) {
            s += 0.4F * (1.0F - Math.abs(t - 214.0F - 3.0F) / 6.0F);
        }
        return s;
    }

    @Override
    public void cue(class_310 mc, int t) {
        class_5819 r = mc.field_1687.field_9229;
        // On every second tick of Santa's move (56 to 98), one particle spawns within ±0.7 blocks
        // horizontally and up to 0.6 above him, drifting upward.
        if (t >= 56 && t < 100 && t % 2 == 0) {
            class_243 s = santa(t);
            mc.field_1687.method_8406(class_2398.field_11207,
                    s.field_1352 + (r.method_43058() - 0.5) * 1.4, s.field_1351 + r.method_43058() * 0.6,
                    s.field_1350 + (r.method_43058() - 0.5) * 1.4,
                    0.0, 0.05, 0.0);
        }
        // On every third tick of the buildup, particles scatter over a 2×2 area and up to one
        // block above presentTop.
        if (t >= 112 && t < 200 && t % 3 == 0) {
            class_243 c = presentTop;
            mc.field_1687.method_8406(class_2398.field_29643,
                    c.field_1352 + (r.method_43058() - 0.5) * 2.0, c.field_1351 + r.method_43058(),
                    c.field_1350 + (r.method_43058() - 0.5) * 2.0, 0.0, 0.02, 0.0);
        }
        // The burst fires 60 directions spaced 6 degrees apart around a circle, each with two
        // particle kinds; the second starts half a block higher and spreads more slowly.
        if (t == 200) {
            class_243 c = stage.method_1031(0.0, 1.5, 0.0);
            for (int i = 0; i < 60; i++) {
                double a = i * Math.PI * 2.0 / 60.0;
                mc.field_1687.method_8406(class_2398.field_11207, c.field_1352, c.field_1351, c.field_1350,
                        Math.cos(a) * 0.45, (r.method_43058() - 0.3) * 0.2, Math.sin(a) * 0.45);
                mc.field_1687.method_8406(class_2398.field_28013, c.field_1352, c.field_1351 + 0.5, c.field_1350,
                        Math.cos(a) * 0.3, r.method_43058() * 0.2, Math.sin(a) * 0.3);
            }
        }

        // When p.camera() is false, the particle cues above still run but every sound below is
        // skipped, so bells stays null.
        if (!p.camera()) {
            return;
        }

        // ---------- sounds -------------------------------------------

        if (t == 0) {
            CineClient.play(HangoutSanta.CINE_WIND, 0.7F, 0.75F);
        }
        if (t == 14) {
            CineClient.play(class_3417.field_14581.comp_349(), 0.6F, 0.8F);
        }
        if (t == 56) {
            CineClient.play(HangoutSanta.CINE_CHIMES, 0.8F, 0.7F);
        }
        // One beat every 18 ticks, rising in pitch.
        if (t >= 112 && t < 200 && (t - 112) % 18 == 0) {
            // Beats fall on ticks 112, 130, 148, 166 and 184, with pitch climbing from 0.25 to
            // 0.25 + 72/240 = 0.55.
            CineClient.play(net.minecraft.class_3417.field_38068, 1.0F, 0.25F + (t - 112) / 240.0F);
        }
        if (t == 116) {
            CineClient.play(HangoutSanta.CINE_CHIMES, 1.0F, 0.85F);
        }
        if (t == 186) {
            CineClient.play(class_3417.field_14891, 1.6F, 0.8F);
        }
        if (t == 200) {
            CineClient.play(class_3417.field_14931, 1.05F, 0.9F);
            CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.0F, 1.0F);
        }
        if (t == 254) {
            // The instance is kept so its volume can be lowered later and so stop can cut it off.
            bells = new CineClient.Fading(HangoutSanta.CINE_BELLS, 0.75F, 1.0F);
            mc.method_1483().method_4873(bells);
        }
        // Fade the bells out over the last 38 ticks.
        if (bells != null) {
            // The clamp caps 1 - (t - 414)/38 at 1, so the volume holds at 0.75 until tick 414 and
            // then falls linearly; tick 433 gives 0.375.
            bells.setVolume(0.75F * class_3532.method_15363(1.0F - (t - 414) / 38.0F, 0.0F, 1.0F));
        }
    }

    @Override
    public void stop() {
        // Only the bells loop is stopped here; sounds started through CineClient.play are not held
        // by this class.
        if (bells != null) {
            class_310.method_1551().method_1483().method_4870(bells);
        }
    }

    @Override
    public int[] spiritWave() {
        return new int[]{200, 110};
    }

    @Override
    public float[] lightAt(class_243 pos, float t) {
        // Before the burst at tick 200 this script supplies no lighting values.
        if (t < 200.0F) {
            return null;
        }
        // The lit radius grows 2.6 blocks per tick, measured horizontally from the stage, so it is
        // 26 blocks at tick 210.
        float r = (t - 200.0F) * 2.6F;
        double dx = pos.field_1352 - stage.field_1352;
        double dz = pos.field_1350 - stage.field_1350;
        float d = (float) Math.sqrt(dx * dx + dz * dz);
        if (d > r) {
            return new float[]{0.0F, 0.0F};
        }
        // Inside the radius the second value falls from 1 at the moving edge to 0 eight blocks
        // inside; at tick 210 a point 22 blocks out gets 1 - 4/8 = 0.5.
        return new float[]{1.0F, Math.max(0.0F, 1.0F - (r - d) / 8.0F)};
    }

    // ---------------------------------------------------------------------
    // World
    // ---------------------------------------------------------------------

    @Override
    public void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float t) {
        if (t >= 46.0F && t < 204.0F) {
            // The present glow fades in through smooth((t - 46)/40), and after tick 200 it scales
            // linearly down to zero at 204, where its range ends.
            float k = Draw.smooth((t - 56.0F + 10.0F) / 40.0F) * (t > 200.0F ? 1.0F - (t - 200.0F) / 4.0F : 1.0F);
            // No pulse before tick 112, the same tick that the heartbeat sound and shake begin.
            float beat = t > 112.0F ? heartbeat(t) : 0.0F;
            SpiritFx.glow(pose, buffers, cam, presentTop, 0.9F + 0.6F * Draw.smooth((t - 112.0F) / 80.0F) + 0.2F * beat,
                    0xffc860, k * (0.55F + 0.3F * beat));
        }

        if (t >= 106.0F && t < 202.0F) {
            // Ribbons ease in over ticks 106 to 122 and, from tick 198, fade linearly to zero at
            // 202; at tick 200 the factor is 1 - 2/4 = 0.5.
            float k = Draw.smooth((t - 112.0F + 6.0F) / 16.0F)
                    * (t > 198.0F ? Math.max(0.0F, 1.0F - (t - 200.0F + 2.0F) / 4.0F) : 1.0F);
            SpiritFx.ribbons(pose, buffers, cam, presentTop, chest(t), t, k, 6, SpiritFx.CHRISTMAS);
            // blaze rises across ticks 176 to 200, swelling the chest glow and rays into the
            // burst.
            float blaze = Draw.smooth((t - 176.0F) / 24.0F);
            SpiritFx.glow(pose, buffers, cam, chest(t), 0.35F + 0.5F * Draw.smooth((t - 112.0F) / 80.0F) + 0.9F * blaze,
                    0xffe3a0, (0.5F + 0.3F * heartbeat(t)) * k + blaze);
            SpiritFx.rays(pose, buffers, cam, chest(t), 1.2F + 3.5F * blaze, 12, 0xffe8b0,
                    Draw.smooth((t - 150.0F) / 30.0F) + blaze, t);
        }

        // Maps ticks 200 to 222 onto the shockwave's progress from 0 to 1; outside that span
        // nothing is drawn.
        float u = (t - 200.0F) / 22.0F;
        if (u >= 0.0F && u <= 1.0F) {
            SpiritFx.shockwave(pose, buffers, cam, stage, stage.method_1031(0.0, 1.5, 0.0), u, 9.0F, 0xffe9b0);
        }
        if (t > 197.0F && t < 246.0F) {
            // The column ramps up over ticks 197 to 200, then fades linearly to zero at tick 246,
            // where shot 5 begins.
            float k = t < 200.0F ? (t - 200.0F + 3.0F) / 3.0F : 1.0F - (t - 200.0F) / 46.0F;
            SpiritFx.column(pose, buffers, cam, stage, k, 0xfff0c8, 12);
        }
    }

    // ---------------------------------------------------------------------
    // HUD
    // ---------------------------------------------------------------------

    @Override
    public void renderHud(class_332 g, float t) {
        float bars = bars(t);
        // The tick ranges given to Hud.window do not overlap, running from 12–54 up to 304–356.
        Hud.narration(g, "Santa sank to his knees...", Hud.window(t, 12.0F, 54.0F, 6.0F), bars);
        Hud.narration(g, "...and, for the first time in a long time, he remembered.",
                Hud.window(t, 60.0F, 104.0F, 6.0F), bars);
        Hud.narration(g, "The laughter of children on Christmas morning.", Hud.window(t, 114.0F, 150.0F, 6.0F), bars);
        Hud.narration(g, "Sleigh bells over sleeping towns...", Hud.window(t, 152.0F, 186.0F, 6.0F), bars);
        Hud.speech(g, "Santa", 0xff5050, "HO HO HO!", Hud.window(t, 208.0F, 244.0F, 4.0F), bars);
        Hud.narration(g, "The Christmas spirit flooded back into the North Pole.", Hud.window(t, 250.0F, 296.0F, 6.0F),
                bars);
        Hud.speech(g, "Santa", 0xff5050, "Merry Christmas, everyone!", Hud.window(t, 304.0F, 356.0F, 5.0F), bars);

        // --- flashes and title ------------------------------------------
        float flash = 0.0F;
        // Flash layers combine through max rather than a sum: the opening flash from 0.6, a faint
        // 0.22 glow over ticks 176 to 200, a ramp to full over 196 to 200, then full strength held
        // until 204.
        if (t < 6.0F) {
            flash = 0.6F * (1.0F - t / 6.0F);
        }
        flash = Math.max(flash, 0.22F * Draw.smooth((t - 176.0F) / 24.0F) * (t < 200.0F ? 1 : 0));
        if (t >= 196.0F && t < 200.0F) {
            flash = Math.max(flash, (t - 200.0F + 4.0F) / 4.0F);
        }
        if (t >= 200.0F && t < 226.0F) {
            // After the four-tick hold, 1 - (t - 204)/22 reaches zero at tick 226; tick 215 gives
            // 0.5.
            flash = Math.max(flash, t < 204.0F ? 1.0F : 1.0F - (t - 200.0F - 4.0F) / 22.0F);
        }
        Hud.flash(g, flash, 0xfff6e6);

        float tt = t - 360.0F;
        if (tt >= 0.0F && t < 428.0F) {
            // Alpha eases in over 10 ticks and out across ticks 416 to 428, so it is already
            // fading when tick 420 arrives.
            float a = Draw.smooth(tt / 10.0F) * (1.0F - Draw.smooth((t - 420.0F + 4.0F) / 12.0F));
            // pop starts at 1.15 and settles toward 1 over 14 ticks as easeOutBack nears 1; the
            // clamp freezes it after that.
            float pop = 1.0F + 0.15F * (1.0F - Draw.easeOutBack(class_3532.method_15363(tt / 14.0F, 0.0F, 1.0F)));
            Hud.backdrop(g, 0.43F, g.method_51443() * 0.4F, a);
            Hud.title(g, "SANTA'S SPIRIT", 0.34F, 3.0F * pop, 0xffd54f, a, 1.8F);
            Hud.title(g, "IS BACK", 0.435F, 3.0F * pop, 0xff6060, a, 1.8F);
            // The subtitle starts 14 ticks after the title, eases in over 10 ticks, and is also
            // scaled by the title's alpha.
            Hud.centered(g, class_2561.method_43470(
                            "The North Pole is half-way to Christmas... Mrs. Claus waits behind the golden door."),
                    0.58F, 1.15F, Draw.smooth((tt - 14.0F) / 10.0F) * a);
        }
    }

}
