/*
 * Drives three scripted ending scenes on the client, each a CineClient.Script built from a
 * SpiritNet.CinePayload whose points a() and b() anchor its paths. In each scene a path function
 * maps scene time t to a position, and shot() aims the camera along it. cue() takes integer ticks:
 * it spawns particles and, only when the payload's camera flag is set, plays sounds. renderWorld()
 * and renderHud() draw the glows, entities and text each frame. SleighRide and Homeward each own a
 * Sleigh that lazily creates and poses the sleigh and Santa entities, heading them with yawAlong,
 * while Relight shares FinaleRenderers.starOverride with the Star renderer, writing it from its
 * constructor, cue() and stop().
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.finale.FinaleClient;
import dev.hangout.santa.client.finale.FinaleRenderers;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.spirit.SpiritNet;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_765;
import net.minecraft.class_9283;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Client-side cutscenes for the ending: the Star relighting, the sleigh ride and the flight home.
 */
@Environment(EnvType.CLIENT)
public final class EndingCines {

    /**
     * Holds only nested scene scripts and a static helper, so it is never instantiated.
     */
    private EndingCines() {}

    /** Glow colours of the four Star shards. */
    private static final int[] SHARD_COLOURS = {0xE8506A, 0xF2C14E, 0x3EC88E, 0xF0823A};

    /**
     * The sleigh and Santa, shared by the ride and the homeward scripts. Both entities are created once and
     * cached; if either cannot be created it is simply not drawn.
     */
    @Environment(EnvType.CLIENT)
    static final class Sleigh {

        /**
         * Created by the first draw() that finds a world; if creation gives null it stays null and
         * is tried again on each later draw.
         */
        private @Nullable class_1297 sleigh;
        /**
         * Owned by this Sleigh alone, so the ride and homeward scenes each build their own pair.
         */
        private @Nullable class_1297 santa;

        /** Whether Santa is drawn riding the sleigh. */
        boolean showSanta = true;

        /** Draws the sleigh plus, when shown, Santa himself riding it. */
        void draw(class_4587 pose, class_4597 buffers, class_243 cam, class_243 at, float yaw, float partial) {
            class_310 mc = class_310.method_1551();
            // Without a world no entity can be created or drawn, so the whole frame is skipped.
            if (mc.field_1687 == null) return;
            if (sleigh == null) sleigh = HangoutSanta.SLEIGH.method_5883(mc.field_1687);
            if (santa == null) santa = HangoutSanta.JOLLY_SANTA.method_5883(mc.field_1687);
            // One fixed light value built from 13 and 15 is used for both models instead of
            // sampling light at their position.
            int light = class_765.method_23687(13, 15);
            if (sleigh != null) {
                draw(mc, pose, buffers, cam, at, yaw, partial, sleigh, light);
            }
            if (santa != null && showSanta) {
                //Seated a little behind the sleigh's centre.
                double r = Math.toRadians(yaw);
                // With yaw 0 the seat lies 0.9 toward -z, and with yaw -90 (sin -1) it lies 0.9
                // toward -x, in both cases opposite the heading yawAlong gives for travel along +z
                // or +x, and 0.55 up.
                class_243 seat = at.method_1031(Math.sin(r) * 0.9, 0.55, -Math.cos(r) * 0.9);
                draw(mc, pose, buffers, cam, seat, yaw, partial, santa, light);
            }
        }

        /** Places the entity at the given point and facing, then renders it through the entity dispatcher. */
        private void draw(class_310 mc, class_4587 pose, class_4597 buffers, class_243 cam,
                          class_243 at, float yaw, float partial, class_1297 entity, int light) {
            // The position is written through the setter and into three more coordinate fields,
            // and the yaw into a second field, so every stored copy agrees with the pose given for
            // this frame.
            entity.method_33574(at);
            entity.field_6014 = at.field_1352;
            entity.field_6036 = at.field_1351;
            entity.field_5969 = at.field_1350;
            entity.method_36456(yaw);
            entity.field_5982 = yaw;
            // Living entities carry four more yaw fields; all are set to the same yaw so none
            // keeps a heading from an earlier frame.
            if (entity instanceof class_1309 living) {
                living.field_6283 = yaw;
                living.field_6220 = yaw;
                living.field_6241 = yaw;
                living.field_6259 = yaw;
            }
            // Rendered at its offset from the camera rather than at world coordinates, with the
            // given pose stack and light.
            mc.method_1561().method_3954(entity, at.field_1352 - cam.field_1352,
                at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350, yaw, partial, pose, buffers, light);
        }
    }

    /** Heading between two points, from atan2 of (-dx, dz). */
    static float yawAlong(class_243 from, class_243 to) {
        // Travel toward +z gives atan2(0, 1) = 0 degrees and toward +x gives atan2(-1, 0) = -90;
        // height difference is ignored, and equal points give atan2(0, 0) = 0.
        return (float) Math.toDegrees(Math.atan2(-(to.field_1352 - from.field_1352), to.field_1350 - from.field_1350));
    }

    /* -------- the Star's relighting -------- */

    /**
     * The four shards rise from the carrier's hands in a spiral around the tree and merge at the top; the Star
     * lights, a ring of light spreads over the ground, fireworks go off, and the title card closes the scene.
     */
    @Environment(EnvType.CLIENT)
    public static final class Relight extends CineClient.Script {

        /**
         * Base point of the scene; the carrier's hands and the first camera positions are offsets
         * from it.
         */
        private final class_243 foot;
        /**
         * The Star's point; its x and z give the trunk axis that the shards and the orbiting
         * camera circle.
         */
        private final class_243 top;

        Relight(SpiritNet.CinePayload p) {
            super(p);
            this.foot = p.a();
            this.top = p.b();
            FinaleRenderers.starOverride = 0.0F; //the Star stays dark until the shards merge
        }

        /**
         * Tick marks the shard path, camera, sounds and text windows all key off: rising starts at
         * RISE, shards merge at MERGE, the ground ring starts at WAVE and the title card at TITLE.
         */
        private static final int RISE = 60;
        private static final int MERGE = 210;
        private static final int WAVE = 236;
        private static final int TITLE = 380;

        /**
         * Length 590 leaves the title card up from 380 until its fade-out completes at 554.
         */
        @Override public int length() { return 590; }
        @Override public int returnAt() { return MERGE + 450; }
        @Override public int easeIn() { return 40; }
        @Override public boolean clip(float t) { return false; }

        /**
         * One shard's flight: from the carrier's hands up in a spiral around the trunk, keeping clear of the
         * tree's outline, then in toward the centre near the top.
         */
        private class_243 shard(int i, float t) {
            // u runs from 0 to 1 over the 150 ticks from RISE to MERGE, clamped so shards wait at
            // the hands before and stay at the top after; e is that progress smoothed.
            float u = class_3532.method_15363((t - RISE) / (MERGE - RISE), 0.0F, 1.0F);
            float e = Draw.smooth(u);
            // Trunk axis at y 0; only horizontal distances from it are used.
            class_243 axis = new class_243(this.top.field_1352, 0.0, this.top.field_1350);
            class_243 hand = this.foot.method_1031(0.0, 1.3, -0.6);
            double y = class_3532.method_16436(e, hand.field_1351, this.top.field_1351);
            // Horizontal distance from the hands to the axis, the starting radius of every shard.
            double fromHand = Math.hypot(hand.field_1352 - axis.field_1352, hand.field_1350 - axis.field_1350);
            // The radius moves from the hand distance to the clearance at the current height while
            // e * 5 is below 1 (e under 0.2), then follows the outline, and is scaled to zero as e
            // goes from 0.86 to 1, so all four shards meet on the axis at the Star's height.
            double rad = class_3532.method_16436(Math.min(1.0F, e * 5.0F), fromHand, clearance(y))
                    * (1.0F - Draw.smooth(class_3532.method_15363((e - 0.86F) / 0.14F, 0.0F, 1.0F)));
            //The shards fan out to quarter turns apart as they start climbing.
            double a = Math.PI / 2 + e * Math.PI * 3 + i * (Math.PI / 2) * Math.min(1.0F, e * 4.0F);
            return new class_243(axis.field_1352 + Math.cos(a) * rad, y,
                axis.field_1350 + Math.sin(a) * rad);
        }

        /** Radius to keep from the trunk axis at a given height: the tree's outline plus a margin. */
        private static double clearance(double y) {
            // Rows of height and outline radius in rising height order; a height is interpolated
            // between the first row reaching it and the row before. Worked: y = 68 lies in 66..70
            // at fraction 0.5, radius 13, plus 3.5 gives 16.5. Heights below 66 use the first pair
            // with a negative fraction, and above 108 only the 3.5 margin is returned.
            double[][] r = {{66, 12}, {70, 14}, {74, 13}, {78, 9}, {86, 8}, {90, 5}, {98, 4}, {102, 2}, {108, 0}};
            for (int i = 1; i < r.length; i++) {
                if (y <= r[i][0]) {
                    return class_3532.method_16436((y - r[i - 1][0]) / (r[i][0] - r[i - 1][0]), r[i - 1][1], r[i][1]) + 3.5;
                }
            }
            return 3.5;
        }

        /**
         * Mean of the four shard positions, the point the rising camera watches; once the radius
         * reaches zero it is the merged point on the axis.
         */
        private class_243 middle(float t) {
            class_243 m = class_243.field_1353;
            for (int i = 0; i < 4; i++) m = m.method_1019(shard(i, t));
            return m.method_1021(0.25);
        }

        @Override
        public CineClient.Cam shot(float t) {
            // Eye height above the foot point; the first two shots are offsets from it.
            class_243 eye = this.foot.method_1031(0.0, 1.62, 0.0);
            if (t < RISE) {
                //Behind the hero, looking at the hands.
                return new CineClient.Cam(eye.method_1031(0.0, 0.6, 3.2), this.foot.method_1031(0.0, 1.3, -0.6),
                    64.0F, 0.0F);
            }
            if (t < MERGE + 30) {
                //Rise with the shards, turning to the trunk top as they merge.
                float k = Draw.smooth((t - RISE) / (MERGE + 30 - RISE));
                // Over the 180 ticks from RISE to MERGE + 30 the camera climbs 26 and backs off 24
                // along +z while the field of view widens from 66 to 72.
                class_243 pos = eye.method_1031(0.0, 0.6 + 26.0F * k, 3.2 + 24.0F * k);
                // Shard progress is capped at MERGE; the blend toward the Star's point has
                // argument 0 at MERGE - 20 and 1 at MERGE + 30.
                class_243 look = middle(Math.min(t, MERGE)).method_35590(this.top,
                    Draw.smooth((t - MERGE + 20) / 50.0F));
                return new CineClient.Cam(pos, look, 66.0F + 6.0F * k, 0.0F);
            }
            //Slow orbit around the lit Star.
            float k = Draw.smooth((t - MERGE - 30) / 320.0F);
            double a = Math.toRadians(180.0F - 80.0F * k);
            // At 180 degrees sin is 0 and cos is -1, so the orbit starts on the +z side of the
            // Star at distance 30.
            class_243 pos = new class_243(this.top.field_1352 - Math.sin(a) * (30.0F + 12.0F * k), this.top.field_1351 - 10.0 + 8.0F * k,
                this.top.field_1350 + Math.cos(a) * -(30.0F + 12.0F * k));
            return new CineClient.Cam(pos, this.top.method_1031(0.0, -5.0F - 6.0F * k, 0.0), 70.0F, 0.0F);
        }

        @Override
        public void cue(class_310 mc, int t) {
            // Star light ramps from 0 at MERGE to 1 at MERGE + 26 (0.5 at tick 223) and is
            // rewritten every tick, so the renderer follows this scene throughout.
            float lit = t < MERGE ? 0.0F : class_3532.method_15363((t - MERGE) / 26.0F, 0.0F, 1.0F);
            FinaleRenderers.starOverride = lit;

            // Everything below needs the world; the Star value above is written even without one.
            if (mc.field_1687 == null) return;
            //Shards mid-flight leave faint motes.
            if (t > RISE && t < MERGE) {
                for (int i = 0; i < 4; i++) {
                    // Same shard() path the glows use, so the motes trail exactly where the shards
                    // are drawn.
                    class_243 s = shard(i, t);
                    mc.field_1687.method_8406(class_2398.field_11207, s.field_1352, s.field_1351, s.field_1350, 0.0, 0.01, 0.0);
                }
            }
            //A ring of light spreading out over the ground from the tree.
            if (t >= WAVE && t <= WAVE + 120 && t % 6 == 0) {
                // Rings spawn on ticks divisible by 6 within WAVE..WAVE + 120, that is 240 to 354,
                // 20 rings; the radius is 1.6 per tick since WAVE, 6.4 for the first and 188.8 for
                // the last, each of 40 particles 9 degrees apart.
                float r = (t - WAVE) * 1.6F;
                for (int i = 0; i < 40; i++) {
                    double a = i / 40.0 * Math.PI * 2.0;
                    double x = top.field_1352 + Math.cos(a) * r;
                    double z = top.field_1350 + Math.sin(a) * r;
                    // Each particle sits 0.5 above the world's surface height for its floored
                    // column, so the ring follows the ground.
                    double y = mc.field_1687.method_8624(class_2902.class_2903.field_13197, class_3532.method_15357(x),
                        class_3532.method_15357(z)) + 0.5;
                    mc.field_1687.method_8406(class_2398.field_29642, x, y, z, 0.0, 0.08, 0.0);
                }
            }
            // Bursts fall on multiples of 17 between 257 and 459, so ticks 272 through 459, twelve
            // in all.
            if (t > WAVE + 20 && t < 460 && t % 17 == 0) {
                // Worked for tick 272: angle 190.4 radians, 272 % 3 = 2 gives radius 34 and the
                // second shape, 272 % 5 = 2 puts it 2 above the Star, and an even tick picks the
                // first alternate colour.
                double a = t * 0.7;
                double r = 18 + t % 3 * 8;
                IntList cols = IntList.of(0xFFD24A, t % 2 == 0 ? 0xE8506A : 0x3EC88E);
                mc.field_1687.method_8547(top.field_1352 + Math.cos(a) * r, top.field_1351 - 4 + t % 5 * 3,
                    top.field_1350 + Math.sin(a) * r, 0.0, 0.0, 0.0,
                    List.of(new class_9283(t % 3 == 0
                        ? class_9283.class_1782.field_7973 : class_9283.class_1782.field_7977,
                        cols, IntList.of(0xFFFFFF), true, true)));
            }

            // Particles and the Star value above run on every client that gets here; the sounds
            // below need the payload's camera flag.
            if (!p.camera()) return;
            if (t == 4) CineClient.play(HangoutSanta.CINE_CHIMES, 1.0F, 0.45F);
            if (t == 60) CineClient.play(class_3417.field_43154, 0.8F, 0.6F);
            //The shards merge.
            if (t == MERGE) {
                CineClient.play(class_3417.field_14703, 1.2F, 0.6F);
                CineClient.play(HangoutSanta.CINE_WHOOSH, 0.8F, 0.3F);
            }
            //The ring of light starts.
            if (t == WAVE) CineClient.play(HangoutSanta.CINE_BELLS, 1.0F, 0.5F);
        }

        @Override
        public void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float t) {
            //The shard glows stop shortly after they merge into the Star.
            if (t >= MERGE + 6) return;
            // Camera rotation passed to each billboard so the quads face the viewer.
            Quaternionf rot = class_310.method_1551().field_1773.method_19418().method_23767();
            class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
            for (int i = 0; i < 4; i++) {
                class_243 s = shard(i, t);
                // Pulse is 0.85 plus 0.15 of a wave in t * 0.3 offset by i, so the four shards
                // brighten out of step.
                float pulse = 0.85F + 0.15F * class_3532.method_15374(t * 0.3F + i);
                // A small 0.35 core in a fixed colour under a 1.4 halo in the shard's own colour
                // at 0.8 of the pulse, placed relative to the camera.
                Draw.billboard(pose, vc, (float) (s.field_1352 - cam.field_1352), (float) (s.field_1351 - cam.field_1351),
                    (float) (s.field_1350 - cam.field_1350), 0.35F, 0xFFFFFF, pulse, rot);
                Draw.billboard(pose, vc, (float) (s.field_1352 - cam.field_1352), (float) (s.field_1351 - cam.field_1351),
                    (float) (s.field_1350 - cam.field_1350), 1.4F, SHARD_COLOURS[i], 0.8F * pulse, rot);
            }
            buffers.method_22994(class_1921.method_23026(Draw.GLOW));
        }

        @Override
        public void renderHud(class_332 g, float t) {
            float bars = bars(t);
            // The two narration windows (20..RISE + 60, RISE + 64..MERGE - 10) and the two speech
            // windows (from MERGE + 40 to TITLE - 10) are laid out so no two lines overlap.
            Hud.narration(g, "The four pieces of the Star rose from your hands...", Hud.window(t, 20, RISE + 60, 10), bars);
            Hud.narration(g, "...up and up, round and round the Great Tree...", Hud.window(t, RISE + 64, MERGE - 10, 10), bars);
            Hud.speech(g, "Santa", 0xFF5A5A, "HO HO HO! The Star! Look at it SHINE!",
                    Hud.window(t, MERGE + 40, WAVE + 76, 8), bars);
            Hud.speech(g, "Mrs. Claus", 0xF2A0B0, "Oh! My oven's warm again!",
                    Hud.window(t, WAVE + 80, TITLE - 10, 8), bars);

            // The title fades in over 16 ticks from TITLE, its subtitle 20 ticks later over 14,
            // and both fade out as (t - 530) / 24 runs from 0 to 1, finishing at tick 554.
            float tt = t - TITLE;
            if (tt >= 0) {
                float out = 1.0F - Draw.smooth((t - 560 + 30) / 24.0F);
                float a = Draw.smooth(tt / 16.0F) * out;
                Hud.backdrop(g, 0.42F, g.method_51443() * 0.34F, a * 0.8F);
                Hud.fitTitle(g, "THE STAR SHINES AGAIN", 0.40F, 3.0F, 0xFFE08A, a, 2.0F);
                Hud.centered(g, class_2561.method_43470("...and every light at the North Pole came on at once.")
                    .method_27692(class_124.field_1056), 0.47500002F, 1.4F, Draw.smooth((tt - 20) / 14.0F) * out);
            }
        }

        @Override public float bars(float t) { return Draw.smooth(t / 14.0F); }

        @Override
        public void stop() {
            // Writing -1 replaces the 0-to-1 values this scene wrote, so the override does not
            // outlive the script.
            FinaleRenderers.starOverride = -1.0F;
        }
    }

    /**
     * Santa's sleigh swoops down to pick you up, circles the tree and climbs away into the sky before the
     * screen fades to white.
     */
    @Environment(EnvType.CLIENT)
    public static final class SleighRide extends CineClient.Script {

        /**
         * foot gives the path's base height; top gives its centre column.
         */
        private final class_243 foot;
        private final class_243 top;
        /**
         * This scene's own sleigh and Santa, created on first draw.
         */
        private final Sleigh sleigh = new Sleigh();
        private final boolean bells;

        /**
         * BOARD ends the descent and starts the climbing arc; WHITE is where that arc reaches k =
         * 1 and the white-out is under way.
         */
        private static final int BOARD = 170;
        private static final int WHITE = 470;

        /** {@code entityId} of 1 means the team wears its bells. */
        SleighRide(SpiritNet.CinePayload p) {
            super(p);
            this.foot = p.a();
            this.top = p.b();
            this.bells = p.entityId() == 1;
        }

        @Override public int length() { return 580; }
        @Override public int returnAt() { return 620; }
        @Override public int easeIn() { return 1; }
        @Override public boolean clip(float t) { return false; }
        @Override public float bars(float t) { return 1.0F; }

        /**
         * The sleigh's path: a descending spiral around the tree down to the boarding point, then a widening,
         * climbing arc away.
         */
        class_243 at(float t) {
            // Centre of both arcs: the Star's column at the foot's height.
            class_243 c = new class_243(this.top.field_1352, foot.field_1351, this.top.field_1350);
            if (t < BOARD) { //descent to the boarding point
                // Over BOARD ticks the angle turns from -60 to 240 degrees, radius shrinks from 70
                // to 16 and height drops from 60 to 3; squaring k pushes most of the drop late.
                float k = Draw.smooth(t / BOARD);
                double a = Math.toRadians(-60.0F + 300.0F * k);
                double rad = class_3532.method_16439(k, 70.0F, 16.0F);
                double hgt = class_3532.method_16439(k * k, 60.0F, 3.0F);
                return c.method_1031(Math.sin(a) * rad, hgt, -Math.cos(a) * rad);
            }
            // Linear and unclamped: at BOARD the arc starts at 240 degrees, radius 16, height 3,
            // exactly where the descent ends; at WHITE it reaches 380 degrees, radius 86, height
            // 153, and later ticks keep extending it.
            float k = (t - BOARD) / (WHITE - BOARD);
            double a = Math.toRadians(240.0F + 140.0F * k);
            double rad = 16.0F + 70.0F * k;
            double hgt = 3.0F + 150.0F * k * k;
            return c.method_1031(Math.sin(a) * rad, hgt, -Math.cos(a) * rad);
        }

        @Override
        public CineClient.Cam shot(float t) {
            class_243 s = at(t);
            // A point 3 ticks ahead gives the travel direction for the chase camera.
            class_243 ahead = at(t + 3.0F);
            if (t < BOARD) { //fixed beside the player, watching the sleigh come down
                return new CineClient.Cam(this.foot.method_1031(0.0, 1.9, 2.5), s.method_1031(0.0, 1.0, 0.0),
                    70.0F, 0.0F);
            }
            //Trailing chase camera, rolling into the turns.
            class_243 dir = ahead.method_1020(s).method_1029();
            class_243 pos = s.method_1020(dir.method_1021(7.0)).method_1031(0.0, 3.2, 0.0);
            return new CineClient.Cam(pos, s.method_1019(dir.method_1021(10.0)).method_1031(0.0, 1.0, 0.0),
                76.0F, (float) class_3532.method_15350(-dir.field_1352 * 8.0, -8.0, 8.0));
        }

        @Override
        public void cue(class_310 mc, int t) {
            if (mc.field_1687 != null) {
                // Three particles each tick at the sleigh, 0.4 up: one of the first kind and two
                // of the second.
                class_243 s = at(t);
                for (int i = 0; i < 3; i++) {
                    mc.field_1687.method_8406(i == 0 ? class_2398.field_11207 : class_2398.field_29642,
                        s.field_1352, s.field_1351 + 0.4, s.field_1350, 0.0, 0.0, 0.0);
                }
            }
            if (!p.camera()) return;
            if (t == 2) CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.0F, 0.6F);
            if (t == BOARD - 20) CineClient.play(HangoutSanta.CINE_WHOOSH, 0.9F, 0.4F);
            if (t == BOARD + 30) CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.1F, 0.6F);
            if (bells && (t == BOARD + 65 || t == BOARD + 120)) { //Ember's bells
                CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.25F, 0.8F);
            }
            if (t == WHITE - 30) CineClient.play(HangoutSanta.CINE_CHIMES, 1.0F, 0.5F);
        }

        @Override
        public void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float t) {
            // Partial tick from the client timer, passed on to the entity renderer.
            float partial = class_310.method_1551().method_60646().method_60637(false);
            class_243 s = at(t);
            // Heading comes from the path's tangent, sampled one tick either side of t.
            sleigh.draw(pose, buffers, cam, s, yawAlong(at(t - 1.0F), at(t + 1.0F)), partial);
        }

        @Override
        public void renderHud(class_332 g, float t) {
            Hud.speech(g, "Santa", 0xFF5A5A, "Come along, my friend - let's take you home. The long way round!",
                Hud.window(t, 20, BOARD - 20, 10), 1.0F);
            Hud.narration(g, bells ? "Ember led the team, her nose glowing like a coal, and all eight of her bells ringing."
                : "Ember led the team, her nose glowing like a coal.", Hud.window(t, BOARD + 30, BOARD + 130, 10), 1.0F);
            Hud.speech(g, "Santa", 0xFF5A5A, "Hold on tight!", Hud.window(t, BOARD + 160, BOARD + 230, 8), 1.0F);
            // White-out grows as (t - 460) / 40 runs from 0 to 1, reaching full white by tick 500;
            // it is capped at 1 and skipped while below 0.01.
            float w = Draw.smooth((t - (WHITE - 10)) / 40.0F);
            if (w > 0.01F) Hud.flash(g, Math.min(1.0F, w), 0xFFFFFF);
        }
    }

    /**
     * The sleigh flies down to base camp, circles it, lands, then takes off again; the nice list rolls as the
     * credits.
     */
    @Environment(EnvType.CLIENT)
    public static final class Homeward extends CineClient.Script {

        /**
         * Base-camp point; every path point and camera position is an offset from it.
         */
        private final class_243 home;
        private final Sleigh sleigh = new Sleigh();

        /**
         * CIRCLE ends the approach, LAND ends the circle, AWAY starts the climb, CREDITS starts
         * the nice list and RETURN is what returnAt reports.
         */
        private static final int CIRCLE = 200;
        private static final int LAND = 420;
        private static final int AWAY = 560;
        private static final int CREDITS = 636;
        private static final int RETURN = 700;

        Homeward(SpiritNet.CinePayload p) {
            super(p);
            this.home = p.a();
        }

        @Override public boolean clip(float t) { return false; }
        @Override public int length() { return 760; }
        @Override public int returnAt() { return RETURN; }
        @Override public int easeIn() { return 1; }

        /** Approach from the north, a tightening circle, landing beside home, then the climb away. */
        class_243 at(float t) {
            if (t < CIRCLE) {
                // The approach runs from offset (-40, 90, -170) to (0, 26, 36) over CIRCLE ticks.
                float k = Draw.smooth(t / CIRCLE);
                return this.home.method_1031(class_3532.method_16439(k, -40.0F, 0.0F),
                    class_3532.method_16439(k, 90.0F, 26.0F), class_3532.method_16439(k, -170.0F, 36.0F));
            }
            if (t < LAND) {
                // The circle starts at 180 degrees, where sin 0 and cos -1 give (0, 26, 36), the
                // approach's end; it turns 330 degrees while radius shrinks from 36 to 16 and
                // height from 26 to 6.
                float k = (t - CIRCLE) / (LAND - CIRCLE);
                double a = Math.toRadians(180.0F + 330.0F * k);
                double rad = 36.0F - 20.0F * Draw.smooth(k);
                double hgt = 26.0F - 20.0F * Draw.smooth(k);
                return this.home.method_1031(Math.sin(a) * rad, hgt, -Math.cos(a) * rad);
            }
            if (t < AWAY) {
                //Glide from the end of the circle to the landing spot, bobbing gently while parked.
                double a = Math.toRadians(510.0);
                // The circle's final point at 510 degrees, radius 16, height 6, so the glide
                // starts where the circle stopped.
                class_243 end = this.home.method_1031(Math.sin(a) * 16.0, 6.0, -Math.cos(a) * 16.0);
                float k = Draw.smooth((t - LAND) / 50.0F);
                // Blends over 50 ticks to (5, 2.2, 4) with a 0.3 bob on the target, so the sleigh
                // settles by tick 470 and bobs until AWAY.
                return end.method_35590(this.home.method_1031(5.0, 2.2 + 0.3 * Math.sin(t * 0.1), 4.0), k);
            }
            // Over 120 ticks x grows by 30 and z falls by 90 per unit k while height grows by 70 k
            // squared, so the climb starts shallow and steepens; at tick 680 k is 1 and the sleigh
            // is 72.2 up.
            float k = (t - AWAY) / 120.0F;
            return this.home.method_1031(5.0F + 30.0F * k, 2.2 + 70.0F * k * k, 4.0F - 90.0F * k);
        }

        @Override
        public CineClient.Cam shot(float t) {
            class_243 s = at(t);
            if (t < CIRCLE) { //trailing the sleigh on the way in
                // Trailing shot 8 back along the direction toward 3 ticks ahead and 3 up, aimed 12
                // ahead.
                class_243 dir = at(t + 3.0F).method_1020(s).method_1029();
                return new CineClient.Cam(s.method_1020(dir.method_1021(8.0)).method_1031(0.0, 3.0, 0.0),
                    s.method_1019(dir.method_1021(12.0)), 74.0F, 0.0F);
            }
            if (t < LAND) { //orbiting a little behind the circling sleigh
                float k = (t - CIRCLE) / (LAND - CIRCLE);
                // The sleigh's circle angle minus 40 degrees at radius 52 and 20 up, so the camera
                // keeps a fixed arc behind it.
                double a = Math.toRadians(180.0F + 330.0F * k - 40.0F);
                return new CineClient.Cam(this.home.method_1031(Math.sin(a) * 52.0, 20.0, -Math.cos(a) * 52.0), s,
                    64.0F, 0.0F);
            }
            if (t < AWAY + 60) {
                // One fixed shot near home through the landing, the parked stretch and the first
                // 60 ticks of the climb.
                return new CineClient.Cam(this.home.method_1031(-3.0, 3.2, 9.0), s.method_1031(0.0, 0.8, 0.0),
                    62.0F, 0.0F);
            }
            //Watch it go, then tilt up to the sky for the credits.
            return new CineClient.Cam(this.home.method_1031(-3.0, 3.2, 9.0),
                at(t).method_1031(0.0, 1.0, 0.0).method_35590(this.home.method_1031(0.0, 60.0, -60.0),
                    Draw.smooth((t - AWAY - 60) / 50.0F)), 66.0F, 0.0F);
        }

        @Override
        public void cue(class_310 mc, int t) {
            // Particles stop at tick 680, ten ticks before renderWorld stops drawing the sleigh at
            // 690.
            if (mc.field_1687 != null && t < 680) {
                class_243 s = at(t);
                for (int i = 0; i < 3; i++) {
                    mc.field_1687.method_8406(i == 0 ? class_2398.field_11207 : class_2398.field_29642,
                        s.field_1352, s.field_1351 + 0.4, s.field_1350, 0.0, 0.0, 0.0);
                }
            }
            if (!p.camera()) return;
            if (t == 4) CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.0F, 0.6F);
            if (t == LAND) CineClient.play(HangoutSanta.CINE_CHIMES, 1.0F, 0.45F);
            if (t == AWAY) CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.15F, 0.6F);
            if (t == CREDITS) CineClient.play(HangoutSanta.CINE_BELLS, 1.0F, 0.5F);
        }

        @Override
        public void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float t) {
            // Past 690 the sleigh is no longer drawn while the credits run on to 760.
            if (t > 690.0F) return;
            float partial = class_310.method_1551().method_60646().method_60637(false);
            //While parked the sleigh keeps the heading it landed with.
            float yaw = t > 460.0F && t < AWAY ? yawAlong(at(418.0F), at(420.0F))
                : yawAlong(at(t - 1.0F), at(t + 1.0F));
            // The parked heading is the circle's tangent just before LAND (418 to 420); before 460
            // the glide's own tangent is used.
            sleigh.draw(pose, buffers, cam, at(t), yaw, partial);
        }

        @Override
        public void renderHud(class_332 g, float t) {
            float bars = bars(t);
            // A white flash fades from full at tick 0 to nothing at tick 30.
            float wf = 1.0F - Draw.smooth(t / 30.0F);
            if (wf > 0.01F) Hud.flash(g, wf, 0xFFFFFF);
            Hud.narration(g, "Down out of the northern sky, to base camp...", Hud.window(t, 30, 140, 10), bars);
            Hud.speech(g, "Santa", 0xFF5A5A, "Here we are - home! Merry Christmas, and thank you.",
                Hud.window(t, 460, 540, 8), bars);
            Hud.speech(g, "Santa", 0xFF5A5A, "Ho ho ho! I'll see you next year!", Hud.window(t, AWAY + 4, AWAY + 60, 8),
                bars);

            float ct = t - CREDITS;
            if (ct >= 0) {
                // The credits fade in over 20 ticks from CREDITS and fade out as (t - 730) / 26
                // runs from 0 to 1, ending at 756.
                float a = Draw.smooth(ct / 20.0F) * (1.0F - Draw.smooth((t - length() + 30) / 26.0F));
                int w = g.method_51421();
                int h = g.method_51443();
                // A black overlay up to alpha 150, packed into the top byte of the colour.
                g.method_25294(0, 0, w, h, (int) (a * 150.0F) << 24);
                Hud.fitTitle(g, "THE NICE LIST", 0.2F, 2.6F, 0xFFE08A, a, 2.0F);
                //Names scroll upward and are only drawn inside the list's band.
                List<String> names = FinaleClient.niceList();
                // Scroll is 0.55 per tick and the first 40 are held, so rows start moving about 73
                // ticks after CREDITS.
                float scroll = ct * 0.55F;
                class_327 f = class_310.method_1551().field_1772;
                for (int i = 0; i < names.size(); i++) {
                    // Row i starts at 0.32 of the height plus 14 per row; with h = 480, row 0 sits
                    // at 153.6 and is shown while between 129.6 and 408, so it disappears once
                    // scroll passes 64, around 116 ticks in.
                    float y = h * 0.32F + i * 14 - Math.max(0.0F, scroll - 40.0F);
                    if (!(y < h * 0.27F) && !(y > h * 0.85F)) {
                        // Rows outside the band are skipped whole; text alpha follows a in the top
                        // byte over white.
                        g.method_27534(f, class_2561.method_43470("\u2726 " + names.get(i) + " \u2726"), w / 2,
                            (int) y, (int) (a * 255.0F) << 24 | 0xFFFFFF);
                    }
                }
                Hud.centered(g, class_2561.method_43470("Merry Christmas from the Hangout")
                    .method_27695(class_124.field_1056, class_124.field_1065), 0.82F, 1.3F, a);
            }
        }
    }
}
