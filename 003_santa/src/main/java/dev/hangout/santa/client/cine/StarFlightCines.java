/*
 * Plays four client-side Star cinematics: a long rise, a long fall, and short hop versions of
 * each. Each Script subclass reads its anchor positions and yaw from the CinePayload once, in its
 * constructor, and derives everything else from the tick. starAt places the Star, shot aims the
 * camera, cue spawns particles and plays sounds on exact integer ticks, and renderWorld and
 * renderHud draw the frame. The shared star helper draws the Star's glow and ray layers. Each
 * script owns one StandIn, so the player's body can shrink or grow in place; sounds and some
 * drawing depend on p.camera(), but particles in cue do not.
 */
package dev.hangout.santa.client.cine;

import com.mojang.authlib.GameProfile;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.spirit.SpiritNet;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_745;
import net.minecraft.class_8685;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * The Star flight set-pieces: the Star rising out of you and flying off, the Star falling back
 * home, and the short hop variants of both.
 */
@Environment(EnvType.CLIENT)
public final class StarFlightCines {
    /**
     * Only static helpers and nested scripts live here, so the class is never instantiated.
     */
    private StarFlightCines() {}

    /** Warm core + gold halo palette. */
    private static final int CORE = 0xFFF6DC;

    /**
     * Used for the two outer Star billboards and for the heart glow in Rise and HopUp; CORE
     * colours only the small full-alpha centre.
     */
    private static final int HALO = 0xFFD27A;

    /**
     * A copy of the local player wearing their own skin, drawn in frame during a cinematic without
     * touching the live player render.
     */
    @Environment(EnvType.CLIENT)
    static final class StandIn {
        /**
         * Stays null until the first draw that finds both a world and a player, then is reused, so
         * the skin captured at that moment is kept for the life of this StandIn.
         */
        @Nullable
        private class_745 body;

        /**
         * Does nothing when there is no world or player, or when scale is at most 0.01, so callers
         * can pass a fade value that reaches zero and the body simply disappears.
         */
        void draw(class_4587 m, class_4597 vcs, class_243 cam, class_243 feet, float yaw, float scale, float partialTick) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 == null || mc.field_1724 == null || scale <= 0.01f) return;
            if (body == null) {
                var skin = mc.field_1724.method_52814();
                // The copy gets a fresh random UUID but the player's name, so it never shares the
                // live player's id.
                body = new class_745(
                        mc.field_1687, new GameProfile(UUID.randomUUID(), mc.field_1724.method_7334().getName())
                ) {
                    // Returns the skin captured when the copy was built, not whatever the live
                    // player has later.
                    @Override public class_8685 method_52814() { return skin; }
                    // Both boolean checks are forced false whatever the live player's state.
                    @Override public boolean method_7325() { return false; }
                    @Override public boolean method_7337() { return false; }
                };
            }
            body.method_33574(feet);
            // Copies feet into a second set of coordinate fields as well, so any blending between
            // the two sets still lands on feet.
            body.field_6014 = feet.field_1352; body.field_6036 = feet.field_1351; body.field_5969 = feet.field_1350;
            // Every yaw field gets the same value, so the head and body face one way and do not
            // turn between frames.
            body.method_36456(yaw); body.field_5982 = yaw;
            body.field_6283 = yaw; body.field_6220 = yaw;
            body.field_6241 = yaw; body.field_6259 = yaw;
            m.method_22903();
            // The lift of 0.9 * (1 - scale) keeps the model point 0.9 above the feet fixed while
            // scaling: at scale 0.5 the origin rises 0.45 and that point lands at 0.45 + 0.9 * 0.5
            // = 0.9, so the body shrinks toward its middle rather than toward the ground.
            m.method_22904(feet.field_1352 - cam.field_1352, feet.field_1351 - cam.field_1351 + 0.9 * (1f - scale), feet.field_1350 - cam.field_1350);
            m.method_22905(scale, scale, scale);
            mc.method_1561().method_3954(body, 0.0, 0.0, 0.0, yaw, partialTick, m, vcs, 15728880);
            // Pops the matrix pushed above, so the caller's matrix is left as it was.
            m.method_22909();
        }
    }

    /** The bright Star in the world — warm core, layered halo glows, and two sets of rays. */
    static void star(class_4587 m, class_4597.class_4598 vcs, class_243 cam, class_243 pos, float scale, float life, Quaternionf billboard) {
        // Draws nothing at scale 0.01 or below; the scripts rely on this while the Star's scale is
        // fading in or out.
        if (scale <= 0.01f) return;
        // Everything below is drawn relative to the camera, so the world position is offset by cam
        // first.
        float x = (float) (pos.field_1352 - cam.field_1352), y = (float) (pos.field_1351 - cam.field_1351), z = (float) (pos.field_1350 - cam.field_1350);
        // Pulse swings between 0.8 and 1.0 with a period of about 10.5 ticks; it scales the middle
        // halo and both ray sets, but not the core or the outer glow.
        float pulse = 0.9f + 0.1f * class_3532.method_15374(life * 0.6f);
        class_4588 glow = vcs.getBuffer(class_1921.method_23026(Draw.GLOW));
        Draw.billboard(m, glow, x, y, z, 0.55f * scale, CORE, 1f, billboard);
        Draw.billboard(m, glow, x, y, z, 1.9f * scale * pulse, HALO, 0.55f, billboard);
        Draw.billboard(m, glow, x, y, z, 4.5f * scale, HALO, 0.18f, billboard);
        // Ends the glow batch before the ray texture is requested, so the three glow layers are
        // drawn before the rays.
        vcs.method_22994(class_1921.method_23026(Draw.GLOW));
        class_4588 ray = vcs.getBuffer(class_1921.method_23026(Draw.RAY));
        // Four long rays, 90 degrees apart, all turned together by a wobble of up to 5 degrees
        // with a period of about 126 ticks.
        for (int i = 0; i < 4; i++) {
            Draw.rayBillboard(m, ray, x, y, z, i * 90 + 5f * class_3532.method_15374(life * 0.05f),
                    3.6f * scale * pulse, 0.32f * scale, 0xFFF0C8, 0.9f, billboard);
        }
        // Four shorter rays offset by 45 degrees between the long ones, with no wobble.
        for (int i = 0; i < 4; i++) {
            Draw.rayBillboard(m, ray, x, y, z, 45 + i * 90f, 1.5f * scale * pulse,
                    0.22f * scale, 0xFFE0A0, 0.6f, billboard);
        }
        vcs.method_22994(class_1921.method_23026(Draw.RAY));
    }

    /** The Star forms in your chest, then rises and carries you home. */
    @Environment(EnvType.CLIENT)
    public static final class Rise extends CineClient.Script {
        /**
         * Glow build-up runs from tick 12 to 72, the Star is born at 72, it lifts off at 96, the
         * white-out starts at 122, and the flight ends at 150.
         */
        private static final int GLOW = 12, BORN = 72, LIFT = 96, WHITE = 122, END = 150;
        private final class_243 feet;
        private final float yaw;
        private final StandIn you = new StandIn();

        Rise(SpiritNet.CinePayload p) {
            super(p);
            this.feet = p.a();
            this.yaw = p.yaw();
        }

        @Override
        public int length() {
            // Runs 40 ticks past END, which leaves room for the white flash that starts at WHITE
            // to finish.
            return END + 40;
        }

        @Override
        public int returnAt() {
            return 1150;
        }

        @Override
        public int easeIn() {
            return 24;
        }

        @Override
        public boolean clip(float tick) {
            return tick < LIFT;
        }

        private static float glow(float tick) {
            // Input runs from 0 at tick 12 to 1 at tick 72; at tick 42 it is 0.5.
            return Draw.smooth((tick - GLOW) / (BORN - GLOW));
        }

        private static float body(float tick) {
            return 1.0F - Draw.smooth((tick - BORN + 16) / 16.0f);
        }

        private class_243 starAt(float tick) {
            // Shared trail: gentle bob above the chest -> swaying, curving fly-away.
            class_243 chest = feet.method_1031(0, 1.15, 0);
            if (tick < LIFT) {
                // Before lift-off the Star bobs 0.08 above and below the chest.
                return chest.method_1031(0, Math.sin(tick * 0.12) * 0.08, 0);
            }

            // e goes from 0 at LIFT to 1 at END over 54 ticks and is not clamped, so the path
            // keeps going after END.
            float e = (tick - LIFT) / (END - LIFT);
            double sx = Math.sin(e * 3.0f) * 0.6 * e;
            double sz = -14.0f * e * e;
            // The offsets are along world axes, not the player's facing. At e = 0.5 the Star is
            // 25.5 up, 3.5 toward negative z and about 0.3 sideways; at e = 1 it is 96 up and 14
            // toward negative z.
            return chest.method_1031(sx, 90.0f * e * e + 6.0f * e, sz);
        }

        @Override
        public CineClient.Cam shot(float tick) {
            // Only the second camera branch uses forward.
            class_243 forward = CineClient.dir(yaw);
            class_243 chest = feet.method_1031(0, 1.15, 0);
            if (tick < LIFT) {
                // A slow partial orbit around the chest while the Star forms.
                float e = Draw.smooth(tick / LIFT);
                // The angle sweeps 70 degrees, from yaw + 145 to yaw + 215, while the radius grows
                // from 3.3 to 4.5 and the height from 0.25 to 0.6 above the chest.
                double a0 = Math.toRadians(yaw + 180 - 35 + 70 * e);
                double r = 3.3 + 1.2 * e;
                class_243 pos = chest.method_1031(-Math.sin(a0) * r, 0.25 + 0.35 * e, Math.cos(a0) * r);
                return new CineClient.Cam(pos, chest.method_1031(0, 0.1 * e, 0), 66 - 4 * e, 0);
            }

            // Hold a fixed spot and track the Star as it flies off, narrowing the view.
            float e = Draw.smooth((tick - LIFT) / (END - LIFT));
            // yaw + 215, radius 4.5 and height 0.6 are the orbit's end values at full ease; the
            // position is then pulled half a block against the facing direction.
            double a0 = Math.toRadians(yaw + 180 + 35);
            class_243 pos = chest.method_1031(-Math.sin(a0) * 4.5 - forward.field_1352 * 0.5, 0.6 - 0.3 * e, Math.cos(a0) * 4.5 - forward.field_1350 * 0.5);
            // The camera now aims at the Star itself, and the third value narrows from 62 to 48.
            return new CineClient.Cam(pos, starAt(tick), 62 - 14 * e, 0);
        }

        @Override
        public void cue(class_310 mc, int tick) {
            // With no world, cue spawns nothing and plays no sound.
            if (mc.field_1687 == null) return;
            class_243 c = feet.method_1031(0, 1.15, 0);
            // Compressing: dust spirals up around you and sparks drift from the chest, building to a bright birth-burst.
            if (tick >= GLOW && tick < BORN) {
                float g = glow(tick);
                for (int i = 0; i < 3; i++) {
                    // Three particles 2.1 radians apart circle the feet. The radius shrinks from
                    // 0.9 to 0.4 as the glow builds, and the height wraps every 2 blocks; for
                    // example, at tick 30 the first particle is at 2.1 % 2.0 = 0.1.
                    double a0 = tick * 0.35 + i * 2.1, r = 0.9 - 0.5 * g, h = (tick * 0.07 + i * 0.33) % 2.0;
                    mc.field_1687.method_8406(class_2398.field_29642, feet.field_1352 + Math.cos(a0) * r, feet.field_1351 + h, feet.field_1350 + Math.sin(a0) * r,
                            0, 0.04, 0);
                }

                // Every third tick one spark leaves the chest with a random horizontal drift of up
                // to 0.04 each way.
                if (tick % 3 == 0) {
                    mc.field_1687.method_8406(class_2398.field_11207, c.field_1352, c.field_1351, c.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.08, 0.05, (mc.field_1687.field_9229.method_43058() - 0.5) * 0.08);
                }
            }

            if (tick == BORN) {
                // A one-off burst of 40 sparks at the birth. The vertical speed ranges from -0.15
                // to 0.35, so most sparks go upward.
                for (int i = 0; i < 40; i++) {
                    mc.field_1687.method_8406(class_2398.field_11207, c.field_1352, c.field_1351, c.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.5, (mc.field_1687.field_9229.method_43058() - 0.3) * 0.5,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.5);
                }
            }

            // Trail particles fall from below the Star on ticks 97 to 149; the bounds are strict,
            // so the lift tick itself has none.
            if (tick > LIFT && tick < END) {
                class_243 s = starAt(tick);
                mc.field_1687.method_8406(class_2398.field_11207, s.field_1352, s.field_1351 - 0.4, s.field_1350, 0, -0.05, 0);
                mc.field_1687.method_8406(class_2398.field_29642, s.field_1352, s.field_1351 - 0.8, s.field_1350, 0, -0.02, 0);
            }

            // Only the sound cues below depend on p.camera(); the particles above are spawned
            // either way.
            if (!p.camera()) return;
            if (tick == 2) {
            CineClient.play(HangoutSanta.CINE_CHIMES, 1.1f, 0.45f);
            }

            if (tick == GLOW) {
                CineClient.play(class_3417.field_14703, 1.6f, 0.5f);
            }

            // Four ticks before the birth, leading into the burst.
            if (tick == BORN - 4) {
                CineClient.play(class_3417.field_43154, 1.4f, 0.8f);
            }

            if (tick == BORN) {
                CineClient.play(class_3417.field_26942, 1.6f, 0.7f);
                CineClient.play(class_3417.field_14891, 1.8f, 0.5f);
            }

            if (tick == LIFT) {
                CineClient.play(HangoutSanta.CINE_WHOOSH, 1.3f, 0.6f);
            }

            if (tick == WHITE) {
                CineClient.play(class_3417.field_14725.comp_349(), 1.2f, 0.4f);
            }
        }

        @Override
        public void renderWorld(class_4587 m, class_4597.class_4598 vcs, class_243 cam, float tick) {
            class_310 mc = class_310.method_1551();
            Quaternionf bb = mc.field_1773.method_19418().method_23767();
            float pt = mc.method_60646().method_60637(false);
            you.draw(m, vcs, cam, feet, yaw, body(tick), pt);
            vcs.method_22993();
            float g = glow(tick);
            // The heart glow sits 1.0 above the feet; as g goes from 0 to 1 it grows from 0.8 to
            // 2.4 and its alpha rises from 0.25 to 1.0.
            if (tick < BORN) { // a glow of awakening pooling in the heart
                class_243 heart = feet.method_1031(0, 1.0, 0);
                class_4588 vc = vcs.getBuffer(class_1921.method_23026(Draw.GLOW));
                Draw.billboard(m, vc, (float) (heart.field_1352 - cam.field_1352), (float) (heart.field_1351 - cam.field_1351), (float) (heart.field_1350 - cam.field_1350),
                        0.8f + 1.6f * g, HALO, 0.25f + 0.75f * g, bb);
                vcs.method_22994(class_1921.method_23026(Draw.GLOW));
            }

            // The Star fades in around the birth-burst, as it "pops" out of the heart.
            float born = Draw.smooth((tick - BORN + 10) / 14.0f);
            // The fade-in input runs from 0 at tick 62 to 1 at tick 76. Until lift-off the size
            // wobbles by up to 12 percent; after that it holds at 1.2.
            star(m, vcs, cam, starAt(tick), born * (tick < LIFT ? 1.0f + 0.12f * class_3532.method_15374(tick * 0.3f) : 1.2f), tick, bb);
        }

        @Override
        public void renderHud(class_332 g, float tick) {
            // The flash just below peaks at 0.85 on BORN and falls to zero 6 ticks either side; at
            // tick 75 it is 0.5 * 0.85 = 0.425.
            float a = bars(tick);
            // Meeting the Star.
            Hud.flash(g, Math.max(0, 1f - Math.abs(tick - BORN) / 6f) * 0.85f, 0xFFF4DC);
            // The first line is windowed from tick 16 to 64; the second, below it, from 96 to 128.
            // Both use an edge value of 8 and take the bar value a as the extra factor.
            Hud.narration(g, "The Star's light pours into you...", Hud.window(tick, 16, BORN - 8, 8), a);
            // Flying off home.
            Hud.narration(g, "...and carries you home.", Hud.window(tick, LIFT, LIFT + 32, 8), a);
            // Input is 0 at WHITE and 1 at END, and it keeps rising through the 40 ticks after
            // END.
            Hud.flash(g, Draw.smooth((tick - WHITE) / 28.0f), 0xFFF8EC);
        }

    }

    /**
     * The Star falls along the finale path and lands at your feet, where you re-form.
     */
    @Environment(EnvType.CLIENT)
    public static final class Fall extends CineClient.Script {
        /**
         * The Star lands at tick 100, the return is at 114, and the script ends at 130 with no
         * tail.
         */
        private static final int LANDS = 100, FORMED = 116, RETURN = LANDS + 14, END = 130;
        private final class_243 foot;
        private final StandIn you = new StandIn();

        Fall(SpiritNet.CinePayload p) {
            super(p);
            this.foot = p.a();
        }

        @Override
        public int length() {
            return END;
        }

        @Override
        public int returnAt() {
            return RETURN;
        }

        @Override
        public int easeIn() {
            return 1;
        } // already mid-flight at start; no ease

        @Override
        public boolean clip(float tick) {
            // True from tick 95 onward, that is, the last 6 ticks before landing and everything
            // after.
            return tick > LANDS - 6;
        }

        @Override
        public float bars(float tick) {
            // Input is 0 at tick 118 and reaches only 12 / 18, about 0.67, at END, so the bars are
            // still partly showing when the script ends.
            return 1f - Draw.smooth((tick - RETURN - 4) / 18f); // drop the bars back into the return to play
        }

        private static class_243 starAt(float tick) {
            // Ticks are clamped to LANDS, so after landing, and for any look-ahead past it, the
            // Star stays at the path's landing point.
            return Finale.starPath(Math.min(tick, LANDS));
        }

        @Override
        public CineClient.Cam shot(float tick) {
            // Chase shot until tick 92; after that the camera blends toward a resting view.
            if (tick < LANDS - 8) {
                // Chase from behind and above the Star, looking a little ahead along its path, and
                // bank with its sideways motion.
                class_243 s = starAt(tick);
                // The point 7 ticks back, clamped to tick 0, gives the flight direction. At tick 0
                // both samples are the same point.
                class_243 b2 = starAt(Math.max(0, tick - 7));
                class_243 flight = b2.method_1020(s).method_1029();
                // Placed 7 blocks back along the path toward where the Star came from, and 2.2
                // blocks up.
                class_243 rs = s.method_1019(flight.method_1021(7)).method_1031(0, 2.2, 0); // trail off behind, up high
                // Aims 35 percent of the way toward where the Star will be 10 ticks later.
                class_243 look = s.method_35590(starAt(tick + 10), 0.35);
                // Bank follows the x change over 7 ticks times 2.5, clamped to ±10; a 2-block
                // shift gives 5.
                float bank = (float) class_3532.method_15350((s.field_1352 - b2.field_1352) * 2.5, -10, 10);
                return new CineClient.Cam(rs, look, 74, bank);
            }

            // Ease from the last chase position to a rest shot beside the landing spot.
            float e = Draw.smooth((tick - (LANDS - 8)) / 16.0f);
            // e runs from 0 at tick 92 to 1 at tick 108.
            class_243 foot2 = foot.method_1031(0, 1.1, 0);
            class_243 track = starAt(LANDS - 8);
            class_243 trackBack = starAt(LANDS - 15);
            class_243 trackDir = trackBack.method_1020(track).method_1029();
            // Rebuilds the chase position for exactly tick 92, with its back sample at tick 85, so
            // the blend starts where the chase shot stopped.
            class_243 trackCam = track.method_1019(trackDir.method_1021(7)).method_1031(0, 2.2, 0);
            // The rest spot is a fixed world offset of (3.4, 0.7, -2.2) from a point 1.1 above the
            // foot, independent of any yaw.
            class_243 camPos = trackCam.method_35590(foot2.method_1031(3.4, 0.7, -2.2), e);
            class_243 look = starAt(LANDS - 2).method_35590(foot2, e);
            // The third value eases from 74 down to 64 as e goes from 0 to 1.
            return new CineClient.Cam(camPos, look, class_3532.method_16439(e, 74, 64), 0);
        }

        @Override
        public void cue(class_310 mc, int tick) {
            if (mc.field_1687 == null) return;
            // During the fall, each tick spawns two slowly drifting sparks and one still particle
            // at the Star.
            if (tick < LANDS) {
                class_243 s = starAt(tick);
                for (int i = 0; i < 2; i++) {
                    mc.field_1687.method_8406(class_2398.field_11207, s.field_1352, s.field_1351, s.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.04, 0.02, (mc.field_1687.field_9229.method_43058() - 0.5) * 0.04);
                }

                mc.field_1687.method_8406(class_2398.field_29642, s.field_1352, s.field_1351, s.field_1350, 0, 0, 0);
            }

            if (tick == LANDS) {
                class_243 h = foot.method_1031(0, 1.0, 0);
                // 70 sparks burst from 1.0 above the foot; their vertical speed is 0 to 0.5, so
                // none move downward.
                for (int i = 0; i < 70; i++) {
                    mc.field_1687.method_8406(class_2398.field_11207, h.field_1352, h.field_1351, h.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.7, mc.field_1687.field_9229.method_43058() * 0.5,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.7);
                }

                // A ring of 30 particles at radius 1.2 around the foot, each moving outward at
                // 0.2.
                for (int i = 0; i < 30; i++) {
                    double a0 = i / 30.0 * Math.PI * 2;
                    mc.field_1687.method_8406(class_2398.field_29642, foot.field_1352 + Math.cos(a0) * 1.2, foot.field_1351 + 0.1, foot.field_1350 + Math.sin(a0) * 1.2,
                            Math.cos(a0) * 0.2, 0.02, Math.sin(a0) * 0.2);
                }
            }

            if (!p.camera()) return;
            if (tick == 1) {
                CineClient.play(HangoutSanta.CINE_WHOOSH, 0.9f, 0.55f);
            }

            // A second whoosh partway through the fall.
            if (tick == 45) {
                CineClient.play(HangoutSanta.CINE_WHOOSH, 1.1f, 0.5f);
            }

            if (tick == LANDS - 2) {
                CineClient.play(class_3417.field_43154, 1.2f, 0.8f);
                CineClient.play(class_3417.field_19167, 1.5f, 0.4f);
            }

            if (tick == LANDS + 6) {
                CineClient.play(HangoutSanta.CINE_CHIMES, 1.0f, 0.4f);
            }
        }

        @Override
        public void renderWorld(class_4587 m, class_4597.class_4598 vcs, class_243 cam, float tick) {
            class_310 mc = class_310.method_1551();
            Quaternionf bb = mc.field_1773.method_19418().method_23767();
            float pt = mc.method_60646().method_60637(false);
            float imp = Draw.smooth((tick - LANDS) / 16.0f);
            // The stand-in grows back in after the Star lands, while the Star shrinks away.
            if (tick < RETURN + 4) {
                you.draw(m, vcs, cam, foot, 180, imp, pt);
            }

            vcs.method_22993();
            // Size holds at 1.25 while falling, then shrinks by imp while the Star sits 1.1 above
            // the foot.
            float size = tick < LANDS ? 1.25f : 1.25f * (1f - imp);
            star(m, vcs, cam, tick < LANDS ? starAt(tick) : foot.method_1031(0, 1.1, 0), size, tick, bb);
        }

        @Override
        public void renderHud(class_332 g, float tick) {
            // Narration shows between ticks 24 and 70; the landing flash peaks at 0.8 and lasts 5
            // ticks either side.
            float a = bars(tick);
            // Fade in from white.
            Hud.flash(g, 1f - Draw.smooth(tick / 18f), 0xFFF8EC);
            Hud.narration(g, "Home, to the Great Tree.", Hud.window(tick, 24, LANDS - 30, 8), a);
            // Flash as the Star lands.
            Hud.flash(g, Math.max(0, 1f - Math.abs(tick - LANDS) / 5f) * 0.8f, 0xFFF4DC);
        }
    }

    /** A short rise — a quick spark in the chest and a hop upward. */
    @Environment(EnvType.CLIENT)
    public static final class HopUp extends CineClient.Script {
        /**
         * A compressed Rise: born at tick 15, lifting at 19, white-out at 32, ending at 42,
         * followed by a 30-tick tail.
         */
        private static final int BORN = 15, LIFT = 19, WHITE = 32, END = 42;
        private final class_243 feet;
        private final float yaw;
        private final StandIn you = new StandIn();

        HopUp(SpiritNet.CinePayload p) {
            super(p);
            this.feet = p.a();
            this.yaw = p.yaw();
        }

        @Override
        public int length() {
            return END + 30;
        }

        @Override
        public int returnAt() {
            return 1042;
        }

        @Override
        public int easeIn() {
            return 8;
        }

        @Override
        public float bars(float tick) {
            // Bars ease in to half height over the first 8 ticks and never ease back out.
            return 0.5f * Draw.smooth(tick / 8.0f);
        }

        private static float glow(float tick) {
            // Input reaches 1 exactly at BORN, tick 15.
            return Draw.smooth(tick / 15.0f);
        }

        private class_243 starAt(float tick) {
            class_243 chest = feet.method_1031(0, 1.1, 0);
            if (tick < LIFT) {
                return chest; // the Star waits at the chest
            }

            // e covers the 23 ticks from LIFT to END. At e = 1 the Star is 73 up, with a sway of
            // sin(5) * 0.4, about -0.38, along world x.
            float e = (tick - LIFT) / (END - LIFT);
            double s = Math.sin(e * 5.0f) * 0.4 * e;
            return chest.method_1031(s, 70.0f * e * e + 3.0f * e, 0); // then shoots upward
        }

        @Override
        public CineClient.Cam shot(float tick) {
            class_243 chest = feet.method_1031(0, 1.1, 0);
            // The camera angle is fixed at yaw + 150; only the radius (3.2 to 4.0) and the height
            // (0.2 to 0.5) change with e.
            double a0 = Math.toRadians(yaw + 180 - 30);
            float e = Draw.smooth(tick / (float) LIFT);
            class_243 pos = chest.method_1031(-Math.sin(a0) * (3.2 + 0.8 * e), 0.2 + 0.3 * e, Math.cos(a0) * (3.2 + 0.8 * e));

            if (tick < LIFT) {
                return new CineClient.Cam(pos, chest, 68, 0);
            }

            // pt is a local ease from LIFT to WHITE here, not a partial tick.
            float pt = Draw.smooth((tick - LIFT) / (float) (WHITE - LIFT));
            // The camera drops by up to 0.3 and the third value narrows from 68 to 58. The aim
            // blends from 60 to 100 percent toward the Star, sampled no later than WHITE, so the
            // camera stops following it at tick 32.
            return new CineClient.Cam(pos.method_1031(0, -0.3 * pt, 0), chest.method_35590(starAt(Math.min(tick, WHITE)), 0.6 + 0.4 * pt), 68 - 10 * pt, 0);
        }

        @Override
        public void cue(class_310 mc, int tick) {
            if (mc.field_1687 == null) return;
            class_243 c = feet.method_1031(0, 1.1, 0);
            // Quick compressing spark in the chest, then a bright pop.
            if (tick < BORN) {
                for (int i = 0; i < 2; i++) {
                    // Two particles, half a turn apart. The radius shrinks from 0.8 to 0.3 as the
                    // glow builds, and the height wraps every 2 blocks.
                    double a0 = tick * 0.5 + i * Math.PI, r = 0.8 - 0.5 * glow(tick);
                    mc.field_1687.method_8406(class_2398.field_29642, feet.field_1352 + Math.cos(a0) * r, feet.field_1351 + ((tick * 0.12) % 2.0), feet.field_1350 + Math.sin(a0) * r,
                            0, 0.05, 0);
                }
            }

            if (tick == BORN) {
                // A one-off burst of 30 sparks at the birth, slightly gentler than Rise's 40.
                for (int i = 0; i < 30; i++) {
                    mc.field_1687.method_8406(class_2398.field_11207, c.field_1352, c.field_1351, c.field_1350,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.45, (mc.field_1687.field_9229.method_43058() - 0.3) * 0.45,
                            (mc.field_1687.field_9229.method_43058() - 0.5) * 0.45);
                }
            }

            // Trail particles on ticks 20 to 41.
            if (tick > LIFT && tick < END) {
                class_243 s = starAt(tick);
                mc.field_1687.method_8406(class_2398.field_11207, s.field_1352, s.field_1351 - 0.5, s.field_1350, 0, -0.08, 0);
                mc.field_1687.method_8406(class_2398.field_29642, s.field_1352, s.field_1351 - 1.0, s.field_1350, 0, -0.02, 0);
            }

            if (!p.camera()) return;
            if (tick == 1) {
                CineClient.play(class_3417.field_43154, 1.2f, 1.2f);
            }

            if (tick == BORN) {
                CineClient.play(class_3417.field_26942, 1.4f, 0.9f);
                CineClient.play(class_3417.field_14891, 1.2f, 0.9f);
            }

            if (tick == LIFT) {
                CineClient.play(HangoutSanta.CINE_WHOOSH, 1.2f, 0.8f);
            }
        }

        @Override
        public void renderWorld(class_4587 m, class_4597.class_4598 vcs, class_243 cam, float tick) {
            class_310 mc = class_310.method_1551();
            Quaternionf bb = mc.field_1773.method_19418().method_23767();
            float pt = mc.method_60646().method_60637(false);
            if (p.camera()) {
                you.draw(m, vcs, cam, feet, yaw, 1.0f - Draw.smooth((tick - BORN + 6) / 7.0f), pt);
            }

            vcs.method_22993();
            float g = glow(tick);
            // The heart glow lasts until tick 17, growing from 0.7 to 2.5 while its alpha rises
            // from 0.2 to 1.0.
            if (tick < BORN + 2) { // a glow of awakening pooling in the heart
                class_243 heart = feet.method_1031(0, 1.0, 0);
                class_4588 vc = vcs.getBuffer(class_1921.method_23026(Draw.GLOW));
                Draw.billboard(m, vc, (float) (heart.field_1352 - cam.field_1352), (float) (heart.field_1351 - cam.field_1351), (float) (heart.field_1350 - cam.field_1350),
                        0.7f + 1.8f * g, HALO, 0.2f + 0.8f * g, bb);
                vcs.method_22994(class_1921.method_23026(Draw.GLOW));
            }

            // Scale input runs from 0 at tick 11 to 1 at tick 17, then is multiplied by 1.05;
            // unlike Rise, there is no extra wobble.
            star(m, vcs, cam, starAt(tick), Draw.smooth((tick - BORN + 4) / 6.0f) * 1.05f, tick, bb);
        }

        @Override
        public void renderHud(class_332 g, float tick) {
            // Without p.camera() nothing is drawn on the HUD. The birth flash peaks at 0.7 within
            // 4 ticks of BORN, and the white-out input runs from 0 at tick 32 to 1 at END.
            if (!p.camera()) return;
            Hud.flash(g, Math.max(0, 1f - Math.abs(tick - BORN) / 4f) * 0.7f, 0xFFF4DC);
            Hud.flash(g, Draw.smooth((tick - WHITE) / 10.0f), 0xFFF8EC);
        }
    }

    /** A short fall — the Star arcs in from a start point and lands at your feet, where you re-form. */
    @Environment(EnvType.CLIENT)
    public static final class HopDown extends CineClient.Script {
        private static final int LANDS = 20;
        private static final int FORMED = 30;
        /**
         * Return at tick 28; the bars below ease out from tick 28 to 38, which is 2 ticks before
         * END.
         */
        private static final int RETURN = LANDS + 8;
        private static final int END = 40;
        private final class_243 foot;
        private final class_243 from;
        private final float yaw;
        private final StandIn you = new StandIn();

        HopDown(SpiritNet.CinePayload p) {
            super(p);
            this.foot = p.a();
            // Start point of the arc; the other payload position is the landing foot.
            this.from = p.b();
            this.yaw = p.yaw();
        }

        @Override
        public int length() {
            return END;
        }

        @Override
        public int returnAt() {
            return RETURN;
        }

        @Override
        public int easeIn() {
            return 1;
        }

        @Override
        public float bars(float tick) {
            return 0.5f * (1f - Draw.smooth((tick - RETURN) / 10.0f)); // cine bars, easing out after the return
        }

        private class_243 starAt(float tick) {
            // Tick is clamped to LANDS, so once e's input reaches 1 the Star holds where the arc
            // ends.
            float e = Draw.smooth(Math.min(tick, LANDS) / (float) LANDS);
            class_243 near = foot.method_1031(0, 1.1, 0);
            // The middle control point is 35 percent of the way from near to from, dropped 6
            // blocks. For a start 20 blocks straight above near, that gives 7 - 6 = 1 block above
            // near.
            class_243 mid = near.method_1019(from.method_1020(near).method_1021(0.35)).method_1031(0, -6, 0); // dip below the straight path
            class_243 a = from.method_35590(mid, e), b = mid.method_35590(near, e);
            // Nested blends form a quadratic curve. In the example above, at e = 0.5 it gives 0.25
            // * 20 + 0.5 * 1 + 0.25 * 0 = 5.5 blocks above near.
            return a.method_35590(b, e);
        }

        @Override
        public CineClient.Cam shot(float tick) {
            class_243 near = foot.method_1031(0, 1.1, 0);
            double a0 = Math.toRadians(yaw + 180 + 25);
            // A fixed camera at yaw + 205, 4.2 blocks out and 0.6 up; only the aim and the third
            // value move.
            class_243 pos = near.method_1031(-Math.sin(a0) * 4.2, 0.6, Math.cos(a0) * 4.2);
            float e = Draw.smooth(tick / (float) LANDS);
            // The aim starts 25 percent of the way from the Star toward the landing point and ends
            // on the landing point, while the third value goes from 70 to 64.
            return new CineClient.Cam(pos, starAt(tick).method_35590(near, 0.25 + 0.75 * e), 70 - 6 * e, 0);
        }

        @Override
        public void cue(class_310 mc, int tick) {
            if (mc.field_1687 == null) return;
            // One rising spark and one still particle at the Star on each tick before landing.
            if (tick < LANDS) {
                class_243 s = starAt(tick);
                mc.field_1687.method_8406(class_2398.field_11207, s.field_1352, s.field_1351, s.field_1350, 0, 0.03, 0);
                mc.field_1687.method_8406(class_2398.field_29642, s.field_1352, s.field_1351, s.field_1350, 0, 0, 0);
            }

            if (tick == LANDS) {
                // An inner ring of 16 sparks at radius 0.6 moving outward at 0.32, and an outer
                // ring of 20 at radius 1.0 moving at 0.15.
                for (int i = 0; i < 16; i++) {
                    double a0 = i / 16.0 * Math.PI * 2;
                    mc.field_1687.method_8406(class_2398.field_11207, foot.field_1352 + Math.cos(a0) * 0.6, foot.field_1351 + 0.2, foot.field_1350 + Math.sin(a0) * 0.6,
                            Math.cos(a0) * 0.32, 0.06, Math.sin(a0) * 0.32);
                }
                for (int i = 0; i < 20; i++) {
                    double a0 = i / 20.0 * Math.PI * 2;
                    mc.field_1687.method_8406(class_2398.field_29642, foot.field_1352 + Math.cos(a0), foot.field_1351 + 0.1, foot.field_1350 + Math.sin(a0),
                            Math.cos(a0) * 0.15, 0.02, Math.sin(a0) * 0.15);
                }
            }

            // Sounds play only when p.camera() is true: a whoosh at tick 1, a hit one tick before
            // landing, and chimes three ticks after.
            if (!p.camera()) return;
            if (tick == 1) {
                CineClient.play(HangoutSanta.CINE_WHOOSH, 1.0f, 0.9f);
            }
            if (tick == LANDS - 1) CineClient.play(class_3417.field_43154, 1.2f, 1.0f);
            if (tick == LANDS + 3) CineClient.play(HangoutSanta.CINE_CHIMES, 0.9f, 0.7f);
        }

        @Override
        public void renderWorld(class_4587 m, class_4597.class_4598 vcs, class_243 cam, float tick) {
            class_310 mc = class_310.method_1551();
            Quaternionf bb = mc.field_1773.method_19418().method_23767();
            float pt = mc.method_60646().method_60637(false);
            float imp = Draw.smooth((tick - LANDS) / 10.0f);
            if (p.camera() && tick < RETURN + 6) you.draw(m, vcs, cam, foot, yaw, imp, pt);
            vcs.method_22993();
            // The Star follows the arc until landing, then sits 1.1 above the foot while shrinking
            // from 1.1.
            star(m, vcs, cam, tick < LANDS ? starAt(tick) : foot.method_1031(0, 1.1, 0),
                    tick < LANDS ? 1.1f : 1.1f * (1f - imp), tick, bb);
        }

        @Override
        public void renderHud(class_332 g, float tick) {
            if (!p.camera()) return;
            // The white fade-out takes the first 10 ticks. The landing flash below peaks at 0.6
            // and lasts 4 ticks either side.
            Hud.flash(g, 1f - Draw.smooth(tick / 10f), 0xFFF8EC);
            Hud.flash(g, Math.max(0, 1f - Math.abs(tick - LANDS) / 4f) * 0.6f, 0xFFF4DC);
        }
    }
}
