/*
 * Plays a scripted client-side cinematic from a payload. start() snapshots the player's view,
 * scores the surroundings once to choose which side each group of shots looks from, and stores
 * everything in one static Active. tick() advances that run's clock and fires sound cues on exact
 * ticks. camera(), renderWorld() and renderHud() all read the same clock time through time() to
 * produce the camera pose, the heart and light effects, and the letterbox, flashes and captions.
 * The camera, the score and the HUD chrome need the payload's camera flag, while the world effects
 * draw for any active run, which stop() ends past tick 554 or when the world goes away.
 */
package dev.hangout.grinch.client;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.cine.FrameCapture;
import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.GrinchTreeBlockEntity;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.Reformation;
import dev.hangout.grinch.Timeline;
import dev.hangout.grinch.TreeShape;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_124;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_7833;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Client half of the cinematic, driven by the CinematicPayload: camera shots,
 * sound cues, the floating heart and the HUD overlay. The camera, the score
 * and the HUD chrome only run when payload.camera() is set.
 *
 * Shots pick their side automatically so they look down the more open
 * corridor, and a raycast pull-in keeps the camera from clipping.
 */
@Environment(EnvType.CLIENT)
public final class CinematicDirector {

    /**
     * Only static members are used, so no instance is ever made.
     */
    private CinematicDirector() {
    }

    /**
     * A camera pose: the lens position, the point it looks at, and the field of view.
     */
    @Environment(EnvType.CLIENT)
    public record Cam(class_243 pos, class_243 target, float fov) {
        /**
         * Blends each component by k, with k=0 giving this pose and k=1 giving o; at k=0.5, fovs
         * of 60 and 70 give 65. Every crossfade and hand-off in camera() and shot() goes through
         * this.
         */
        Cam lerp(Cam o, float k) {
            return new Cam(pos.method_35590(o.pos, k),
                    target.method_35590(o.target, k),
                    class_3532.method_16439(k, fov, o.fov));
        }
    }

    /**
     * A timed subtitle, shown while the clock time is between from and to inclusive. Big lines
     * become scaled cards, and speech lines get a speaker prefix and quotes.
     */
    @Environment(EnvType.CLIENT)
    private record Caption(int from, int to, String text, boolean big, boolean speech) {
    }

    /**
     * Ordered by start tick with no overlapping windows, so at most one caption shows at a time.
     * Entries starting from 292 up to 435 are tree captions, which renderHud skips when the
     * payload has no tree.
     */
    private static final List<Caption> CAPTIONS = List.of(
            new Caption(14, 56, "Something was happening to the Grinch...", false, false),
            new Caption(64, 100, "A strange, warm feeling... rising from somewhere deep inside.", false, false),
            new Caption(108, 130, "Thump... thump...", false, false),
            new Caption(132, 158, "One size...", true, false),
            new Caption(160, 186, "Two sizes...", true, false),
            new Caption(188, 216, "THREE SIZES!", true, false),
            new Caption(228, 266, "...and that great big heart knew exactly where to go.", false, false),
            new Caption(292, 340, "The sack of stolen presents burst wide open -", false, false),
            new Caption(342, 386, "- and up, up, UP grew a Christmas tree!", false, false),
            new Caption(392, 428, "Lit from the star... all the way down.", false, false),
            new Caption(436, 468, "Merry Christmas, Who-friends!", false, true));

    /**
     * All per-run state, built in start() and replaced as a whole by the next start(). The F/R
     * pairs are unit horizontal frames: F0/R0 come from the payload's starting yaw and F/R from
     * the stage yaw. clip and lastTick carry over from one frame or tick to the next.
     */
    @Environment(EnvType.CLIENT)
    private static final class Active {
        final GrinchNet.CinematicPayload p;
        /**
         * stageChest is 2.95 above the stage point and anchors the heart and the stage shots; base
         * is the tree base as a position vector.
         */
        final class_243 F0, R0, F, R, stageChest, base;
        final boolean tree;
        final @Nullable TreeShape shape;
        /**
         * Horizontal unit directions out from the tree base, for the growing-tree shots and the
         * wide finale shot. Both default to the direction toward the stage and are searched for
         * only when there is a tree shape.
         */
        class_243 treeDir, finaleDir;
        /**
         * Each holds +1 or -1 and flips a sideways camera offset: side0 along R0 for the opening,
         * side along R for the stage shots, finaleSide for the final close-up.
         */
        float side0 = 1f, side = 1f, finaleSide = 1f;
        // The player's view when the cinematic started, for the opening hand-off.
        class_243 eyePos;
        float eyeYaw, eyePitch;
        /**
         * Current pulled-in lens distance for camera()'s occlusion step; it starts unbounded so
         * the first frame is limited only by its own raycast.
         */
        double clip = Double.MAX_VALUE;
        /**
         * Last tick whose cues have fired; starting at -1 makes tick 0 fire on the first tick.
         */
        int lastTick = -1;
        CineClock clock;
        /**
         * The finale bells, kept so tick() can fade them and stop() can end them.
         */
        @Nullable FadingSound bells;

        /**
         * R is F turned a quarter turn in the horizontal plane: for yaw 0, dir gives F=(0,0,1) and
         * R=(-1,0,0). The shape exists only when the payload has a tree, so shape is null exactly
         * when tree is false.
         */
        Active(GrinchNet.CinematicPayload p) {
            this.p = p;
            this.F0 = dir(p.fromYaw());
            this.R0 = new class_243(-F0.field_1350, 0, F0.field_1352);
            this.F = dir(p.stageYaw());
            this.R = new class_243(-F.field_1350, 0, F.field_1352);
            this.stageChest = p.stage().method_1031(0, 2.95, 0);
            this.base = class_243.method_24955(p.base());
            this.tree = p.hasTree();
            this.shape = tree ? new TreeShape(p.height(), p.leanX(), p.leanZ()) : null;
        }
    }

    /**
     * The running cinematic, or null; every entry point below reads this one field.
     */
    private static @Nullable Active cine;

    /**
     * Does nothing without a world or a player. The run is fully set up before it is published to
     * cine, so no frame ever sees default sides or a missing clock.
     */
    public static void start(GrinchNet.CinematicPayload payload) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null)
            return;
        Active a = new Active(payload);
        // Both tick() and time() read this clock, so sound cues and drawn frames share one
        // timeline.
        a.clock = new CineClock(payload.start());
        a.eyePos = mc.field_1724.method_33571();
        a.eyeYaw = mc.field_1724.method_36454();
        a.eyePitch = mc.field_1724.method_36455();
        // The scores depend only on the world and on payload-derived fields, so they are computed
        // once here and never again during the run.
        chooseAngles(mc.field_1687, a);
        cine = a;
        if (payload.camera()) {
            // Camera runs also call method_4859 on method_1538(), and clear any set field_1755
            // through method_1507(null).
            mc.method_1538().method_4859();
            if (mc.field_1755 != null)
                mc.method_1507(null);
        }
        // Frame capture begins for every run, with or without the camera flag.
        FrameCapture.begin(payload.start());
    }

    public static boolean active() {
        return cine != null;
    }

    public static boolean cameraActive() {
        return cine != null && cine.p.camera();
    }

    /**
     * The HUD is hidden exactly while the camera is driven; runs without the camera flag keep the
     * player's HUD.
     */
    public static boolean hidesHud() {
        return cameraActive();
    }

    /**
     * Returns 0 with no run or no world; camera, world and HUD drawing all take their time from
     * here.
     */
    public static float time() {
        class_310 mc = class_310.method_1551();
        return (cine != null && mc.field_1687 != null) ? cine.clock.time() : 0f;
    }

    /**
     * Client tick: advances the clock, fires every cue crossed since the last
     * tick, fades the bells and ends the cinematic once it has run out.
     */
    public static void tick(class_310 mc) {
        Active a = cine;
        if (a == null)
            return;
        // Losing the world ends the run instead of leaving stale state behind.
        if (mc.field_1687 == null) {
            stop();
            return;
        }
        // If the returned tick jumps by several, the loop below still fires each tick once:
        // lastTick 219 and t 222 fire cues 220, 221 and 222.
        int t = a.clock.tick();

        // cues -- exact beat crossing, never a skipped tick
        while (a.lastTick < t)
            cue(mc, a, ++a.lastTick);

        // bells fade through the finale
        if (a.bells != null) {
            // Full volume until tick 510, then a linear fall to zero at 552. At t=531,
            // k=1-21/42=0.5, so the volume is 0.36.
            float k = 1f - class_3532.method_15363((t - 510) / 42f, 0, 1);
            a.bells.setVolume(0.72f * k);
        }

        // Past 554, both the bell fade (ending at 552) and the camera's 32-tick hand-back (520 to
        // 552) are complete.
        if (t > 554)
            stop();
    }

    /**
     * The bells are handed to method_4870 while cine is still readable. Only after that is cine
     * cleared, capture ended and Autopilot told.
     */
    private static void stop() {
        if (cine != null && cine.bells != null)
            class_310.method_1551().method_1483().method_4870(cine.bells);
        cine = null;
        FrameCapture.end();
        Autopilot.onCinematicEnd();
    }

    /**
     * Called once per integer tick, so each sound starts at most once per run. The sleigh bells
     * come at 386 with a tree and 268 without; the looping bells start at 420 in both cases.
     */
    private static void cue(class_310 mc, Active a, int t) {
        if (!a.p.camera())
            return; // the score belongs to the camera movie only
        if (t == 0)
            play(mc, HangoutGrinch.CINE_WIND, 0.75f);
        if (t == Timeline.GROW_BEATS[2])
            play(mc, HangoutGrinch.CINE_CHIMES, 0.9f);
        if (t == 222)
            play(mc, HangoutGrinch.CINE_WHOOSH, 0.85f);
        if (a.tree && t == 386)
            play(mc, HangoutGrinch.CINE_SLEIGHBELLS, 1.0f);
        if (!a.tree && t == 268)
            play(mc, HangoutGrinch.CINE_SLEIGHBELLS, 1.0f);
        if (t == 420) {
            // Kept in a.bells rather than played and forgotten, so tick() can fade it and stop()
            // can end it.
            a.bells = new FadingSound(HangoutGrinch.CINE_BELLS, 0.72f);
            mc.method_1483().method_4873(a.bells);
        }
    }

    private static void play(class_310 mc, class_3414 s, float vol) {
        mc.method_1483().method_4873(class_1109.method_4757(s, 1f, vol));
    }

    /** The cinematic camera, or null when there is none to drive. */
    public static @Nullable Cam camera() {
        // Per frame, the order is: base shot, then the opening and closing hand-offs, then shake,
        // then the occlusion pull-in. The pull-in runs last so no later offset can push the lens
        // back into a block.
        Active a = cine;
        class_310 mc = class_310.method_1551();
        if (a == null || !a.p.camera() || mc.field_1687 == null || mc.field_1724 == null)
            return null;
        float t = time();
        Cam c = shot(a, t);

        // t=0: the lens starts at the player's eyes, looking where they looked,
        // and folds into the first shot over 24 ticks instead of jumping.
        if (t < 24) {
            // The player's start pose: eyes at the snapshot position, looking 4 units along the
            // snapshot yaw and pitch, fov 70.
            Cam me = new Cam(a.eyePos, a.eyePos.method_1019(dirFrom(a.eyeYaw, a.eyePitch).method_1021(4)), 70f);
            c = me.lerp(c, Draw.smooth(t / 24f));
        }
        // t=520: the reverse -- settle into the player's eyes and wherever they
        // are looking, so handing the mouse back is not a lurch.
        if (t > 520) {
            // Built from the player's state at this frame's partial tick rather than the start
            // snapshot, so the camera lands wherever they now look, with their fov option.
            class_243 eye = mc.field_1724.method_5836(mc.method_60646().method_60637(false));
            Cam home = new Cam(eye, eye.method_1019(mc.field_1724.method_5828(1f).method_1021(4)),
                    mc.field_1690.method_41808().method_41753());
            // The blend input reaches 1 at t=552; from then until stop at 554 the lens sits at
            // home.
            c = c.lerp(home, Draw.smooth((t - 520) / 32f));
        }

        // deterministic micro-shake
        float shake = 0.32f * GrinchPoses.heartbeat(t / 20f)
                + (Math.abs(t - 208 - 6) < 8 ? 0.35f : 0f)
                + (Math.abs(t - 220) < 6 ? 0.6f : 0f)
                + (a.tree && Math.abs(t - 272 - 16 - 2) < 6 ? 0.45f : 0f);
        // The shake sums a heartbeat term with bumps that are live only near key beats: 206 to
        // 222, 214 to 226 for the release, and, with a tree, 284 to 296. The jitter is built only
        // from sines of t, so the same time always gives the same offset.
        if (shake > 0) {
            class_243 jitter = new class_243(
                    class_3532.method_15374(t * 2.7f) * 0.6 + class_3532.method_15374(t * 5.3f) * 0.4,
                    class_3532.method_15374(t * 3.1f + 1f) * 0.5 + class_3532.method_15374(t * 6.7f) * 0.3,
                    class_3532.method_15374(t * 2.3f + 2f) * 0.6);
            // The lens moves 0.045 per unit of shake but the target only 0.03, so the view rocks
            // slightly as well as shifting.
            c = new Cam(c.pos.method_1019(jitter.method_1021(0.045 * shake)),
                    c.target.method_1019(jitter.method_1021(0.03 * shake)), c.fov);
        }

        // occlusion: dolly in until the sightline is clear (cheap and robust)
        class_243 d = c.pos.method_1020(c.target);
        // d points from the target out to the lens, and len is the distance the sightline must
        // cover.
        double len = d.method_1033();
        // Within 0.3 of the target there is nothing worth testing, and dividing by len later stays
        // well away from zero.
        if (len > 0.3) {
            // The ray runs from the target toward the lens and passes the player as its entity.
            class_3965 hit = mc.field_1687.method_17742(new class_3959(c.target, c.pos,
                    class_3959.class_3960.field_23142, class_3959.class_242.field_1348, mc.field_1724));
            // On a hit, the lens stops 0.35 short of it, but never nearer than 0.6 to the target:
            // a hit 2.0 away gives 1.65, and a hit 0.5 away gives 0.6.
            double want = hit.method_17783() == class_239.class_240.field_1333
                    ? len
                    : Math.max(0.6, hit.method_17784().method_1022(c.target) - 0.35);
            // ratchet IN instantly, ease OUT -- no breathing, no sinking into the head
            a.clip = want < a.clip ? want : Math.min(want, a.clip + 0.08);
            // The lens only ever moves inward along the same target-to-lens line. With len 5 and
            // clip 2, it sits 40% of the way out. After an obstruction clears, clip grows back
            // 0.08 per call.
            if (a.clip < len)
                c = new Cam(c.target.method_1019(d.method_1021(a.clip / len)), c.target, c.fov);
        }
        return c;
    }

    /**
     * Computes the whole pose, including the occlusion step, so each call here also advances
     * a.clip.
     */
    public static @Nullable Float fov() {
        Cam c = camera();
        return c == null ? null : c.fov;
    }

    // ------------------------------------------------------------------
    // The shots
    // ------------------------------------------------------------------

    private static Cam shot(Active a, float t) {
        // The start tick of each shot index, in ascending order; the last shot runs to the end
        // through the default case. Entry 4 is Timeline's third grow beat and has to fall between
        // 152 and 220 to keep that order.
        int[] cuts = { 0, 60, 100, 152, Timeline.GROW_BEATS[2], 220, 268, 292, 388, 432 };
        int i = 0;
        // Finds the last cut not after t: t=230 passes 220 but not 268, giving shot 5.
        while (i + 1 < cuts.length && t >= cuts[i + 1])
            i++;
        Cam c = shotN(a, i, t);
        // blend the first 14 ticks of each shot from the previous one; shot 5 cuts hard
        float blend = i == 5 ? 0f : 14f;
        if (i > 0 && blend > 0 && t < cuts[i] + blend) {
            Cam prev = shotN(a, i - 1, t);
            c = prev.lerp(c, Draw.smooth((t - cuts[i]) / blend));
        }
        return c;
    }

    /**
     * Each case builds its pose from t and the fixed data in a alone, so shot() can evaluate a
     * neighbouring shot at the same time when it blends.
     */
    private static Cam shotN(Active a, int n, float t) {
        switch (n) {
            case 0 -> { // ease in on the Grinch where he stands, following him as he kneels
                float k = Draw.smooth(t / 60f);
                class_243 from = a.p.from();
                // kneel eases over ticks 16 to 30 and lowers the look point from 1.85 to 1.30
                // above him.
                float kneel = Draw.smooth((t - 16) / 14f);
                class_243 target = from.method_1031(0, class_3532.method_16436(kneel, 1.85, 1.30), 0);
                // Over the first 60 ticks, the lens closes from 4.6 to 3.3 ahead and from 1.9 to
                // 1.0 toward the side0 side.
                class_243 cam = from
                        .method_1019(a.F0.method_1021(class_3532.method_16436(k, 4.6, 3.3)))
                        .method_1019(a.R0.method_1021(a.side0 * class_3532.method_16436(k, 1.9, 1.0)))
                        .method_1031(0, class_3532.method_16436(k, 1.75, 1.35), 0);
                return new Cam(cam, target, class_3532.method_16439(k, 68f, 60f));
            }
            case 1 -> { // follow him across to the stage
                float k = Draw.smooth((t - 60) / 40f);
                // Follows Reformation's position for the rounded tick between the start point and
                // the stage, looking 1.7 above it.
                class_243 g = Reformation.grinchPos(Math.round(t), a.p.from(), a.p.stage())
                        .method_1031(0, 1.7, 0);
                class_243 o0 = a.F0.method_1021(3.3).method_1019(a.R0.method_1021(a.side0 * 1.0)).method_1031(0, 0.2, 0);
                class_243 o1 = a.F.method_1021(4.2).method_1019(a.R.method_1021(a.side * 1.6)).method_1031(0, 0.1, 0);
                // The offset's direction is blended, while its length goes from about 3.45 (o0) to
                // 4.50 (o1) plus a sine bulge of up to 1.2 at k=0.5. This swings the lens wide
                // mid-move instead of passing through him.
                class_243 off = o0.method_35590(o1, k).method_1029()
                        .method_1021(class_3532.method_16436(k, o0.method_1033(), o1.method_1033())
                                + Math.sin(Math.PI * k) * 1.2);
                return new Cam(g.method_1019(off), g, class_3532.method_16439(k, 60f, 58f));
            }
            case 2 -> { // closing in on his chest as the heart comes out
                float k = Draw.smooth((t - 100) / 52f);
                class_243 cam = a.stageChest
                        .method_1019(a.F.method_1021(class_3532.method_16436(k, 4.2, 3.0)))
                        .method_1019(a.R.method_1021(a.side * class_3532.method_16436(k, 1.6, 0.5)))
                        .method_1031(0, class_3532.method_16436(k, 0.1, -0.35), 0);
                class_243 h = heartPos(a, t);
                // Before tick 106 there is no heart, so the look stays on the chest; after that it
                // turns 45% of the way toward the heart.
                class_243 target = h == null ? a.stageChest : a.stageChest.method_35590(h, 0.45);
                // The fov narrows from 58 to 50 and dips further with each heartbeat, for a
                // pulsing zoom.
                return new Cam(cam, target, class_3532.method_16439(k, 58f, 50f)
                        - 7f * GrinchPoses.heartbeat(t / 20f));
            }
            case 3 -> { // swing across the heart through the grow beats
                // Over 152 to the third grow beat, the lens crosses in front of the heart from
                // side*0.9 to -side*0.9.
                float k = Draw.smooth((t - 152) / (float) (Timeline.GROW_BEATS[2] - 152));
                class_243 h = heartPos(a, t);
                if (h == null)
                    h = a.stageChest;
                class_243 cam = h
                        .method_1019(a.F.method_1021(class_3532.method_16436(k, 2.1, 2.5)))
                        .method_1019(a.R.method_1021(a.side * class_3532.method_16436(k, 0.9, -0.9)))
                        .method_1031(0, 0.25, 0);
                return new Cam(cam, h, 48f - 9f * GrinchPoses.heartbeat(t / 20f));
            }
            case 4 -> { // pull back and up from the heart to a wide view of the stage
                // near equals shot 3's final pose, so the move carries on smoothly. far is the
                // wide spot that chooseAngles scored together with the near stage spot for this
                // side.
                float k = Draw.smooth((t - Timeline.GROW_BEATS[2]) / (float) (220 - Timeline.GROW_BEATS[2]));
                class_243 h = heartPos(a, t);
                if (h == null)
                    h = a.stageChest;
                class_243 near = h.method_1019(a.F.method_1021(2.5)).method_1019(a.R.method_1021(-a.side * 0.9))
                        .method_1031(0, 0.25, 0);
                class_243 far = a.p.stage().method_1019(a.F.method_1021(7.5)).method_1019(a.R.method_1021(-a.side * 2.8))
                        .method_1031(0, 3.4, 0);
                return new Cam(near.method_35590(far, k), h.method_35590(a.stageChest.method_1031(0, 0.2, 0), k * 0.6),
                        class_3532.method_16439(k, 48f, 66f) - 8f * GrinchPoses.heartbeat(t / 20f));
            }
            case 5 -> { // chase the heart along its flight, looking a little ahead of it
                // A sample 3 ticks ahead gives the heart's heading; before 106 or after 272 the
                // nulls fall back to the chest and a point just above it.
                class_243 h = heartPos(a, t), h2 = heartPos(a, t + 3);
                if (h == null)
                    h = a.stageChest;
                if (h2 == null)
                    h2 = h.method_1031(0, 0.1, 0);
                class_243 dir = h2.method_1020(h);
                // When the heart hardly moves over those 3 ticks (squared step under 1e-4), the
                // heading falls back to the line from chest to tree base.
                if (dir.method_1027() < 1.0E-4)
                    dir = a.base.method_1020(a.stageChest);
                dir = new class_243(dir.field_1352, dir.field_1351 * 0.4, dir.field_1350).method_1029(); // flatten the climb
                // The lens sits 3.4 behind the heart, 1.6 toward the stage-shot side and 1.0 up,
                // looking at where the heart will be.
                class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352).method_1029().method_1021(a.side * 1.6);
                return new Cam(h.method_1020(dir.method_1021(3.4)).method_1019(side).method_1031(0, 1.0, 0), h2, 62f);
            }
            case 6 -> { // low on the tree base
                class_243 base = a.base;
                // Shot 6 starts at 268, as the heart lands. The lens backs out from 6.5 to 8.5 and
                // drops from 2.2 to 1.6 while the look point rises from 0.9 to 1.6.
                float k = Draw.smooth((t - 268) / 24f);
                class_243 cam = base.method_1019(a.treeDir.method_1021(class_3532.method_16436(k, 6.5, 8.5)))
                        .method_1031(0, class_3532.method_16436(k, 2.2, 1.6), 0);
                return new Cam(cam, base.method_1031(0, class_3532.method_16436(k, 0.9, 1.6), 0), 64f);
            }
            case 7 -> { // the tree grows: camera rides the growing tip
                TreeShape s = a.shape;
                if (s == null)
                    return finale(a, t);
                // age counts from tick 272. front gives the growth height being followed, floored
                // at 1.5 so the first frames still frame the base.
                float age = t - 272;
                float front = GrinchTreeBlockEntity.front(s, age);
                float hf = Math.max(1.5f, front);
                // The same distance, side and height formulas scored treeDir in chooseAngles at
                // four heights, so this shot travels the path that won.
                double dd = 8.5 + hf * 0.55 + s.baseR * 0.6;
                // Looks at 80% of the growth height, following the trunk's lean through cx and cz.
                class_243 axis = a.base.method_1031(s.cx(hf * 0.8f) - 0.5, hf * 0.8, s.cz(hf * 0.8f) - 0.5);
                class_243 sideV = new class_243(-a.treeDir.field_1350, 0, a.treeDir.field_1352).method_1021(2.5);
                class_243 cam = a.base.method_1019(a.treeDir.method_1021(dd)).method_1019(sideV)
                        .method_1031(0, 1.6 + hf * 0.78, 0);
                return new Cam(cam, axis, 64f + hf * 0.2f);
            }
            case 8 -> { // pull back to reveal the lit tree
                TreeShape s = a.shape;
                if (s == null)
                    return finale(a, t);
                // Starts at 388 (272+116), the tick the HUD star flash fires, and eases over 44
                // ticks to the next cut at 432.
                float k = Draw.smooth((t - 272 - 116) / 44f);
                float sy = s.starY();
                class_243 star = a.base.method_1031(s.cx(sy) - 0.5, sy, s.cz(sy) - 0.5);
                class_243 mid = a.base.method_1031(s.cx(sy * 0.45f) - 0.5, sy * 0.45, s.cz(sy * 0.45f) - 0.5);
                class_243 sideV = new class_243(-a.treeDir.field_1350, 0, a.treeDir.field_1352).method_1021(2.5);
                double d0 = 8.5 + sy * 0.55 + s.baseR * 0.6;
                class_243 cam0 = a.base.method_1019(a.treeDir.method_1021(d0)).method_1019(sideV)
                        .method_1031(0, 1.6 + sy * 0.8, 0);
                // cam0 is shot 7's pose at star height; cam1 backs out a further 6 plus a quarter
                // of the star height, and sits 1.6 times wider.
                class_243 cam1 = a.base.method_1019(a.treeDir.method_1021(d0 + 6 + sy * 0.25))
                        .method_1019(sideV.method_1021(1.6)).method_1031(0, sy * 0.5, 0);
                return new Cam(cam0.method_35590(cam1, k), star.method_35590(mid, k), class_3532.method_16439(k, 62f, 70f));
            }
            default -> {
                return finale(a, t);
            }
        }
    }

    /**
     * u is 0 at tick 432 and 1 at 520. The close-up moves in from 4.2 to 3.6 over u 0 to 0.5. With
     * a tree, it then blends to the wide shot while u goes from 0.32 to 0.92, about ticks 460 to
     * 513.
     */
    private static Cam finale(Active a, float t) {
        // close on the Grinch
        float u = (t - 432) / 88f;
        // Aims at the fixed stage point, not at Reformation's moving position.
        class_243 grinch = a.p.stage().method_1031(0, 1.7, 0);
        Cam close = new Cam(
                grinch.method_1019(a.F.method_1021(class_3532.method_16436(class_3532.method_15363(u * 2, 0, 1), 4.2, 3.6)))
                        .method_1019(a.R.method_1021(a.finaleSide * 1.3)).method_1031(0, 0.15, 0),
                grinch.method_1031(0, 0.35, 0), 58f);
        if (a.shape == null)
            return close;
        // rise and reveal the tree
        TreeShape s = a.shape;
        // The wide shot looks 42% of the way from the Grinch toward the tree's mid-height.
        float mh = s.starY() * 0.5f;
        class_243 treeMid = a.base.method_1031(s.cx(mh) - 0.5, mh, s.cz(mh) - 0.5);
        Cam wide = new Cam(
                a.base.method_1019(a.finaleDir.method_1021(15.0 + s.starY() * 0.42))
                        .method_1019(new class_243(-a.finaleDir.field_1350, 0, a.finaleDir.field_1352).method_1021(5.0))
                        .method_1031(0, 7.5, 0),
                grinch.method_1031(0, 0.5, 0).method_35590(treeMid, 0.42), 80f);
        return close.lerp(wide, Draw.smooth((u - 0.32f) / 0.6f));
    }

    // ------------------------------------------------------------------
    // Side picking: score candidate camera spots by free neighbouring
    // blocks and a clear sightline, and take the better one.
    // ------------------------------------------------------------------

    private static void chooseAngles(class_1937 level, Active a) {
        // opening shots: pick the more open side
        a.side0 = open(level, a.p.from().method_1031(0, 1.6, 0),
                a.p.from().method_1019(a.F0.method_1021(4.0)).method_1019(a.R0.method_1021(1.9)).method_1031(0, 1.7, 0))
                >= open(level, a.p.from().method_1031(0, 1.6, 0),
                        a.p.from().method_1019(a.F0.method_1021(4.0)).method_1019(a.R0.method_1021(-1.9)).method_1031(0, 1.7, 0))
                        ? 1f
                        : -1f;

        // stage shots: try both, take the more open corridor
        a.side = open(level, a.stageChest, a.stageChest.method_1019(a.F.method_1021(3.5)).method_1019(a.R.method_1021(1.6)))
                + open(level, a.stageChest,
                        a.p.stage().method_1019(a.F.method_1021(7.5)).method_1019(a.R.method_1021(-2.8)).method_1031(0, 3.4, 0))
                >= open(level, a.stageChest, a.stageChest.method_1019(a.F.method_1021(3.5)).method_1019(a.R.method_1021(-1.6)))
                        + open(level, a.stageChest,
                                a.p.stage().method_1019(a.F.method_1021(7.5)).method_1019(a.R.method_1021(2.8)).method_1031(0, 3.4, 0))
                        ? 1f
                        : -1f;

        // Above, side0 and side each compare the open() score of the +R candidate with the -R
        // candidate, and ties go to +1; for the stage, each side sums a near spot and shot 4's
        // wide spot. toStage drops height, and a base within 0.1 of the stage horizontally falls
        // back to F.
        class_243 toStage = a.p.stage().method_1020(a.base).method_18805(1, 0, 1);
        class_243 pdir = toStage.method_1027() < 0.01 ? a.F : toStage.method_1029();

        // tree shots: sample a ring of directions around the base and score
        // each across the growing height of the tree
        a.treeDir = pdir;
        a.finaleDir = pdir;
        // Without a tree shape, both tree directions keep the stage-facing default, and finaleSide
        // stays at +1 because the pick at the end is skipped.
        if (a.shape == null)
            return;
        TreeShape s = a.shape;
        // Both start far below any score open() can give, so the first candidate takes the lead.
        double best = -1e9;
        double bestF = -1e9;
        // 24 directions, 15 degrees apart, starting along +x.
        for (int k = 0; k < 24; k++) {
            double ang = k * Math.PI * 2 / 24;
            class_243 d = new class_243(Math.cos(ang), 0, Math.sin(ang));
            class_243 sideV = new class_243(-d.field_1350, 0, d.field_1352).method_1021(2.5);
            double score = 0;
            // Four heights from 1.5 up to the star, using shot 7's axis and lens formulas, so each
            // score follows that shot's own path.
            for (float hf : new float[] { 1.5f, s.crownTop() * 0.35f, s.crownTop() * 0.7f, s.starY() }) {
                class_243 axis = a.base.method_1031(s.cx(hf * 0.8f) - 0.5, hf * 0.8, s.cz(hf * 0.8f) - 0.5);
                class_243 cam = a.base.method_1019(d.method_1021(8.5 + hf * 0.55 + s.baseR * 0.6)).method_1019(sideV)
                        .method_1031(0, 1.6 + hf * 0.78, 0);
                score += open(level, axis, cam);
            }
            // The bias ranges from +5 facing the stage to -5 away from it. Four open() samples
            // total between -40 and 228, so the bias only decides near ties.
            score += 5.0 * d.method_1026(pdir); // tie-break toward the stage side
            // Strict comparison: on an exact tie, the earlier direction in the ring keeps the
            // lead.
            if (score > best) {
                best = score;
                a.treeDir = d;
            }

            // finale: a raised wide spot on the stage side of the tree
            if (d.method_1026(pdir) > 0.35) {
                class_243 cam = a.base.method_1019(d.method_1021(15.0 + s.starY() * 0.42))
                        .method_1019(new class_243(-d.field_1350, 0, d.field_1352).method_1021(5.0))
                        .method_1031(0, 7.5, 0);
                // Rates the raised spot by its sightlines to the Grinch's chest height and to 42%
                // of the star height, plus a stage bias of up to 4.
                double f = open(level, a.p.stage().method_1031(0, 1.6, 0), cam)
                        + open(level, a.base.method_1031(0, s.starY() * 0.42, 0), cam)
                        + 4.0 * d.method_1026(pdir);
                if (f > bestF) {
                    bestF = f;
                    a.finaleDir = d;
                }
            }
        }

        // finale close-up side
        class_243 g = a.p.stage().method_1031(0, 1.7, 0);
        // Compares spots 7 ahead and 3 to either side of the Grinch; the close-up itself then sits
        // at 1.3 on the winning side.
        a.finaleSide = open(level, g, g.method_1019(a.F.method_1021(7)).method_1019(a.R.method_1021(3)))
                >= open(level, g, g.method_1019(a.F.method_1021(7)).method_1019(a.R.method_1021(-3)))
                        ? 1f
                        : -1f;
    }

    /** Openness of a camera spot: free neighbouring blocks + how far the sightline gets. */
    private static double open(class_1937 level, class_243 target, class_243 cam) {
        // Each of the 27 cells in the 3x3x3 cube around the lens cell that passes the shape check
        // adds 1.
        double score = 0;
        class_2338 c = class_2338.method_49638(cam);
        for (class_2338 q : class_2338.method_10097(
                c.method_10069(-1, -1, -1), c.method_10069(1, 1, 1))) {
            if (level.method_8320(q).method_26220(level, q).method_1110())
                score += 1.0;
        }
        // The ray runs from the target to the lens with an empty collision context, so no entity
        // is involved.
        class_3965 hit = level.method_17742(new class_3959(target, cam,
                class_3959.class_3960.field_23142, class_3959.class_242.field_1348, class_3726.method_16194()));
        // A blocked ray scores 30 times the fraction of the distance it reached, minus 10: halfway
        // scores 5, and a hit at the target scores -10. The distance is floored at 0.1 so the
        // division stays finite.
        if (hit.method_17783() == class_239.class_240.field_1333)
            score += 30; // clear line has credit, not a trump card
        else
            score += 30 * (hit.method_17784().method_1022(target) / Math.max(0.1, cam.method_1022(target))) - 10;
        return score;
    }

    // ------------------------------------------------------------------
    // Heart world position and look
    // ------------------------------------------------------------------

    /** Where the heart hangs: chest -> out in front -> RELEASE in an arc to the tree. */
    static @Nullable class_243 heartPos(Active a, float t) {
        // The heart exists only from tick 106 to 272; callers fall back to the chest when this
        // returns null.
        if (t < 106 || t > 272)
            return null;
        // chest is 0.15 in front of stageChest, and out sits 0.85 further ahead and 0.1 up.
        class_243 chest = a.stageChest.method_1019(a.F.method_1021(0.15));
        class_243 out = chest.method_1019(a.F.method_1021(0.85)).method_1031(0, 0.1, 0);
        if (t < 120)
            return chest.method_35590(out, Draw.smooth((t - 106) / 14f)); // pulled out of his chest
        if (t < 226)
            return out.method_1031(0, Math.sin(t * 0.12) * 0.06, 0); // bobbing in front of him
        // The release: a quadratic arc up and over to the tree base,
        // or straight up when there is no tree.
        class_243 end = a.tree ? a.base.method_1031(0, 0.7, 0) : out.method_1031(0, 7.0, 0);
        // The flight eases over 226 to 268, landing as shot 6 cuts to the base and heartSize
        // shrinks it away.
        float u = Draw.smooth((t - 226) / 42f);
        // The control point is the midpoint raised by 3.5 plus 12% of the flight length: a 20-unit
        // flight puts it 5.9 up.
        class_243 ctrl = out.method_35590(end, 0.5).method_1031(0, 3.5 + out.method_1022(end) * 0.12, 0);
        // A quadratic Bézier evaluated by de Casteljau: two blends toward and from the control
        // point, then a blend of the two results.
        class_243 ab = out.method_35590(ctrl, u);
        class_243 bc = ctrl.method_35590(end, u);
        return ab.method_35590(bc, u);
    }

    /** Heart scale: steps up on each grow beat, pulses, and shrinks away after the release. */
    static float heartSize(Active a, float t) {
        float size = 0.32f;
        // Sizes reached after the first, second and third grow beats; the heart starts at 0.32.
        float[] steps = { 0.52f, 0.78f, 1.12f };
        // Later beats overwrite earlier ones, so after beat i the size eases from the previous
        // step to steps[i] over 6 ticks. This needs GROW_BEATS in ascending order.
        for (int i = 0; i < 3; i++) {
            float d = t - Timeline.GROW_BEATS[i];
            if (d >= 0) {
                float from = i == 0 ? 0.32f : steps[i - 1];
                float k = Draw.easeOutBack(class_3532.method_15363(d / 6f, 0, 1));
                size = class_3532.method_16439(k, from, steps[i]);
            }
        }
        size *= 1f + 0.12f * GrinchPoses.heartbeat(t / 20f);
        if (t > 208 && t < 220)
            size *= 1f + 0.15f * (t - 208) / 12f; // swelling before the release
        if (t >= 226)
            size *= 0.85f; // the release squeezes it small
        // Shrinks linearly to zero over 268 to 272, so it is half size at 270.
        if (t > 268)
            size *= class_3532.method_15363(1f - (t - 268) / 4f, 0, 1); // gone once it lands
        // This is applied last, so the fade-in over 106 to 114 scales whatever the beat steps
        // produced.
        if (t < 114)
            size *= Draw.smooth((t - 106) / 8f); // grows in as it leaves the chest
        return size;
    }

    // 9x8 voxel mask of the heart
    private static final String[] HEART = {
            ".##...##.",
            "####.####",
            "#########",
            "#########",
            ".#######.",
            "..#####..",
            "...###...",
            "....#...."
    };

    // ------------------------------------------------------------------
    // World: the heart, its glow, and the light over the stage
    // ------------------------------------------------------------------

    public static void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 camPos) {
        Active a = cine;
        if (a == null)
            return;
        float t = time();
        class_243 h = heartPos(a, t);
        // Every heart voxel and glow uses the same white sprite, tinted per call.
        class_1058 white = Draw.sprite(HangoutGrinch.id("block/glow_white"));

        if (h != null) {
            float size = heartSize(a, t);
            // Near-zero sizes draw nothing, including the heart's last frames as it lands.
            if (size > 0.01f) {
                class_4588 vc = buffers.getBuffer(class_4722.method_24074());
                // One voxel is size/9, so the mask's nine columns span exactly size.
                float vox = size / 9f;
                // The push here is matched by the pop after the voxel loops; the glow code below
                // works in the unshifted pose.
                pose.method_22903();
                // The pose is camera-relative, so the heart is placed at its offset from the
                // camera.
                pose.method_22904(h.field_1352 - camPos.field_1352, h.field_1351 - camPos.field_1351,
                        h.field_1350 - camPos.field_1350);
                // Before the release, the heart sways by up to 14 degrees; from 226 it spins a
                // steady 9 degrees per tick.
                float spin = t >= 226 ? (t - 226) * 9f // spins away after the release
                        : class_3532.method_15374(t * 0.07f) * 14f;
                pose.method_22907(class_7833.field_40716.rotationDegrees(-a.p.stageYaw() + spin));
                class_4587.class_4665 p = pose.method_23760();
                // Column 4 and row 3.5 are the mask's centre, so voxels span -4 to 4 across and
                // 3.5 to -3.5 down.
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 9; col++) {
                        if (HEART[row].charAt(col) == '#') {
                            float x = (col - 4) * vox, y = (3.5f - row) * vox;
                            // Edge cells (on the mask border or beside a '.') are 1 voxel deep and
                            // inner cells 1.7, so the middle bulges. The min and max only keep
                            // neighbour lookups inside the row.
                            boolean edge = col == 0 || col == 8 || row == 0
                                    || HEART[row].charAt(Math.max(0, col - 1)) != '#'
                                    || HEART[row].charAt(Math.min(8, col + 1)) != '#';
                            float depth = vox * (edge ? 1f : 1.7f);
                            // Three fixed cells near the top-left lobe get the pale highlight
                            // colour.
                            boolean shine = (row == 1 && (col == 1 || col == 2)) || (row == 2 && col == 1);
                            int rgb = shine ? 0xFFB8C8 : edge ? 0xE0203C : 0xFF3050;
                            if (t > 208 && t < 220) // whitening before the release
                                rgb = Draw.mix(rgb, 0xFFF0F4, (t - 208) / 12f);
                            Draw.glowingBox(p, vc, x - vox / 2, y - vox / 2, -depth / 2,
                                    x + vox / 2, y + vox / 2, depth / 2, white, rgb);
                        }
                    }
                }
                pose.method_22909();
                // The voxel layer is passed to method_22994 before the glow, ring and ray layers
                // are fetched.
                buffers.method_22994(class_4722.method_24074());

                // The view rotation, so each billboard faces the lens.
                Quaternionf camRot = class_310.method_1551().field_1773.method_19418().method_23767();
                float beat = GrinchPoses.heartbeat(t / 20f);
                // blaze rises by 1/12 per tick from 208 and reaches about 1.33 just before it cuts
                // to zero at 224.
                float blaze = t > 208 && t < 224 ? (t - 208) / 12f : 0f;
                // The heart's camera-relative position, needed because the pose here is no longer
                // translated.
                float hx = (float) (h.field_1352 - camPos.field_1352), hy = (float) (h.field_1351 - camPos.field_1351),
                        hz = (float) (h.field_1350 - camPos.field_1350);
                class_4588 gl = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
                // Three halos at 1.1, 2.4 and 4.6 times the size; the larger ones are fainter but
                // gain more from blaze.
                Draw.billboard(pose, gl, hx, hy, hz, size * 1.1f, 0xFF4A6A, 0.75f + 0.35f * beat + 0.3f * blaze, camRot);
                Draw.billboard(pose, gl, hx, hy, hz, size * 2.4f, 0xFF7A9A, 0.32f + 0.25f * beat + 0.4f * blaze, camRot);
                Draw.billboard(pose, gl, hx, hy, hz, size * 4.6f, 0xFFB0C0, 0.12f + 0.10f * beat + 0.5f * blaze, camRot);
                buffers.method_22994(class_1921.method_23026(Draw.GLOW));

                // a ring out from the heart on each grow beat
                class_4588 rings = buffers.getBuffer(class_1921.method_23026(Draw.RING));
                // Each beat gets a 12-tick ring that grows from 0.8 to 5.3 times the size, with
                // alpha 0.9(1-u)². At 6 ticks, that is 3.05 times the size at alpha 0.225.
                for (int b : Timeline.GROW_BEATS) {
                    float d = t - b;
                    if (d < 0 || d > 12)
                        continue;
                    float u = d / 12f;
                    Draw.billboard(pose, rings, hx, hy, hz, size * (0.8f + u * 4.5f),
                            0xFFD0DC, 0.9f * (1 - u) * (1 - u), camRot);
                }
                buffers.method_22994(class_1921.method_23026(Draw.RING));

                if (t >= Timeline.GROW_BEATS[0]) { // rays from the first grow beat on
                    // The rays fade in over 20 ticks from the first beat, at half strength from
                    // 226.
                    float k = class_3532.method_15363((t - Timeline.GROW_BEATS[0]) / 20f, 0, 1)
                            * (t >= 226 ? 0.5f : 1f); // halved after the release
                    class_4588 rays = buffers.getBuffer(class_1921.method_23026(Draw.RAY));
                    for (int r = 0; r < 10; r++) {
                        // Ten rays 36 degrees apart, turning 2.2 degrees per tick. By r%3 their
                        // lengths cycle through 2.2, 3.0 and 3.8 times the size, stretched up to
                        // 2.6 times at blaze 1.
                        float len = size * (2.2f + (r % 3) * 0.8f) * (1f + blaze * 1.6f);
                        Draw.rayBillboard(pose, rays, hx, hy, hz, t * 2.2f + r * 36f,
                                len, size * 0.22f, 0xFFC8D4, 0.35f * k + 0.35f * blaze, camRot);
                    }
                    buffers.method_22994(class_1921.method_23026(Draw.RAY));
                }
            }
        }

        // column of light over the stage around the release
        if (t > 216 && t < 260) {
            // k ramps from 0 to 1 over 216 to 220, then falls linearly to 0 at 260; t=240 gives
            // 0.5.
            float k = t < 220 ? (t - 220 + 4) / 4f : 1f - (t - 220) / 40f;
            Quaternionf camRot = class_310.method_1551().field_1773.method_19418().method_23767();
            class_243 s = a.p.stage();
            class_4588 gl = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
            // Fourteen glows stacked 1.6 apart, starting 1.2 above the stage. They widen from 1.6
            // to 2.64 and fade with height, down to about 0.10k at the top.
            for (int i = 0; i < 14; i++)
                Draw.billboard(pose, gl, (float) (s.field_1352 - camPos.field_1352),
                        (float) (s.field_1351 + 1.2 + i * 1.6 - camPos.field_1351),
                        (float) (s.field_1350 - camPos.field_1350), 1.6f + i * 0.08f, 0xFFF0C0,
                        0.55f * k * (1f - i / 16f), camRot);
            // A broad 5-unit glow low over the stage to brighten its base.
            Draw.billboard(pose, gl, (float) (s.field_1352 - camPos.field_1352), (float) (s.field_1351 + 2.0 - camPos.field_1351),
                    (float) (s.field_1350 - camPos.field_1350), 5f, 0xFFE0A0, 0.6f * k, camRot);
            buffers.method_22994(class_1921.method_23026(Draw.GLOW));
        }

    }

    // ------------------------------------------------------------------
    // HUD: letterbox, captions, flashes, theatrical title cards
    // ------------------------------------------------------------------

    public static void renderHud(class_332 g) {
        Active a = cine;
        class_310 mc = class_310.method_1551();
        if (a == null || !a.p.camera())
            return; // captions-only viewers need no HUD chrome
        float t = time();
        // The screen width and height that every overlay below is laid out against.
        int w = g.method_51421(), h = g.method_51443();

        // letterbox in at the start, out again at the end
        float bars = Draw.smooth(t / 16f) * (1f - Draw.smooth((t - 520 - 8) / 20f));
        // bars eases in over the first 16 ticks and out over 528 to 548. Each bar is up to 11.5%
        // of the height: about 82 rows on a 720-row screen.
        int bar = (int) (h * 0.115f * bars);
        // bars scales 0x70 into the alpha byte, so full bars give 0x70000000.
        int vig = (int) (0x70 * bars) << 24;
        // A shading band a fifth of the screen tall lies along the inner edge of each bar, opaque
        // toward the bar and clear toward the middle.
        g.method_25296(0, bar, w, bar + h / 5, vig, 0x00000000);
        g.method_25296(0, h - bar - h / 5, w, h - bar, 0x00000000, vig);

        // =================================================================
        // Flashes
        // =================================================================
        {
            // Takes the strongest flash live at this tick. The white-out holds full from 220 to
            // 224, then fades to nothing by 244.
            float flash = 0f;
            if (t < 8)
                flash = 0.75f * (1f - t / 8f);                    // opening hit
            if (t > 208 && t < 220)
                flash = Math.max(flash, 0.25f * (t - 208) / 12f); // building tension
            if (t >= 214 && t < 220)
                flash = Math.max(flash, (t - 214) / 6f);          // ramp to white
            if (t >= 220 && t < 244)
                flash = Math.max(flash, t < 224 ? 1f : 1f - (t - 224) / 20f); // white-out, then fade
            if (a.tree) {
                float st = t - 272 - 116; // the star lights
                if (st >= 0 && st < 10) flash = Math.max(flash, 0.45f * (1f - st / 10f));
                float bt = t - 272 - 16;  // subtle branch-burst light
                if (bt >= 0 && bt < 8) flash = Math.max(flash, 0.30f * (1f - bt / 8f));
            }
            // The clamped strength goes into the alpha byte over a warm white.
            if (flash > 0.01f)
                g.method_25294(0, 0, w, h, (int) (class_3532.method_15363(flash, 0, 1) * 255) << 24 | 0xFFF8F0);
        }

        // letterbox bars
        g.method_25294(0, 0, w, bar, 0xFF000000);
        g.method_25294(0, h - bar, w, h, 0xFF000000);

        class_327 font = mc.field_1772;
        for (Caption c : CAPTIONS) {
            if (t < c.from || t > c.to)
                continue;
            // the tree captions only show when there is a tree
            if (!a.tree && c.from >= 292 && c.from < 436)
                continue;
            // Fades over 6 ticks at each end: the caption for 14 to 56 has alpha 0.5 at t=17.
            float alpha = class_3532.method_15363(Math.min(t - c.from, c.to - t) / 6f, 0, 1);
            if (alpha < 0.05f)
                continue;
            int ai = (int) (alpha * 255) << 24;
            // Speech lines get a bold coloured speaker prefix with the quoted text after it; other
            // lines are styled by whether they are big.
            class_2561 text = c.speech
                    ? class_2561.method_43470("The Grinch: ")
                            .method_27695(class_124.field_1060, class_124.field_1067)
                            .method_10852(class_2561.method_43470("\u201c" + c.text + "\u201d")
                                    .method_27692(class_124.field_1068))
                    : class_2561.method_43470(c.text).method_27695(c.big
                            ? new class_124[] { class_124.field_1065, class_124.field_1067 }
                            : new class_124[] { class_124.field_1056 });
            // the BIG lines are real cards: scaled, beat with the heart
            float scale = c.big ? (c.text.startsWith("THREE") ? 2.2f : 1.7f) : 1.35f;
            // "THREE SIZES!" draws at 2.2, other big cards at 1.7 and normal lines at 1.35. Big
            // cards sit at 72% of the height; normal lines sit in the bottom bar, raised by 4
            // times the scale.
            g.method_51448().method_22903();
            g.method_51448().method_46416(w / 2f, c.big ? h * 0.72f : h - bar / 2f - 4 * scale, 0);
            g.method_51448().method_22905(scale, scale, 1f);
            // Big cards also pulse 5 times the heartbeat percent in size.
            if (c.big) {
                float beat = 1f + 0.05f * GrinchPoses.heartbeat(t / 20f);
                g.method_51448().method_22905(beat, beat, 1f);
            }
            g.method_27534(font, text, 0, 0, ai | 0xFFFFFF);
            g.method_51448().method_22909();
        }

        // the two closing title cards
        float tt = t - 470;
        // The closing cards show from 470 to 526 with 10-tick fades; t=521 gives alpha 0.5.
        if (tt >= 0 && t < 526) {
            float alpha = class_3532.method_15363(Math.min(tt / 10f, (526 - t) / 10f), 0, 1);
            if (alpha > 0.05f) {
                int ai = (int) (alpha * 255) << 24;
                g.method_51448().method_22903();
                // Two lines under a 2.6 scale, at -10 and 2, so they stack just above and below
                // the card's anchor.
                g.method_51448().method_46416(w / 2f, h * 0.38f, 0);
                g.method_51448().method_22905(2.6f, 2.6f, 1f);
                g.method_27534(font, class_2561.method_43470("THE GRINCH'S HEART")
                        .method_27692(class_124.field_1067), 0, -10, ai | 0xFFD54F);
                g.method_27534(font, class_2561.method_43470("GREW THREE SIZES")
                        .method_27692(class_124.field_1067), 0, 2, ai | 0xFF6F8A);
                g.method_51448().method_22909();
                g.method_51448().method_22903();
                g.method_51448().method_46416(w / 2f, h * 0.38f + 44, 0);
                g.method_51448().method_22905(1.25f, 1.25f, 1f);
                g.method_27534(font, class_2561.method_43470(a.tree
                        ? "Trade with him  \u00b7  Find your present under the tree"
                        : "Trade with him"),
                        0, 0, ai | 0xE8F5E9);
                g.method_51448().method_22909();
            }
        }
    }

    // ------------------------------------------------------------------
    // Math
    // ------------------------------------------------------------------

    private static class_243 dir(float yaw) {
        // Horizontal unit vector for a yaw in degrees: yaw 0 gives (0,0,1) and yaw 90 gives
        // (-1,0,0).
        double r = Math.toRadians(yaw);
        return new class_243(-Math.sin(r), 0, Math.cos(r));
    }

    /**
     * Same as dir but tilted by pitch: positive pitch points down, and pitch 90 gives (0,-1,0).
     */
    private static class_243 dirFrom(float yaw, float pitch) {
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        return new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /**
     * Undoes dir with atan2 and converts to degrees by multiplying with 180/π as a float: (-1,0,0)
     * gives 90.
     */
    public static float yawOf(class_243 d) { // camera convention: f = (-sin yaw, cos yaw)
        return (float) (class_3532.method_15349(-d.field_1352, d.field_1350) * 57.2957763671875);
    }

    /**
     * Undoes dirFrom's pitch: (0,-1,0) gives 90 and any horizontal vector gives 0.
     */
    public static float pitchOf(class_243 d) {
        return (float) (-class_3532.method_15349(d.field_1351,
                Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350)) * 57.2957763671875);
    }

    /** Sound whose volume can be turned down; it ends itself once silent. */
    @Environment(EnvType.CLIENT)
    static final class FadingSound extends class_1101 {
        /**
         * The starting volume goes in field_5442, the same field that setVolume writes and
         * method_16896 checks.
         */
        FadingSound(class_3414 e, float vol) {
            super(e, class_3419.field_15250, class_1113.method_43221());
            this.field_5442 = vol;
            this.field_18936 = true;
            this.field_5440 = class_1113.class_1114.field_5478;
            this.field_5446 = false;
        }

        /**
         * Only changes the stored volume; the sound checks it on its own update.
         */
        void setVolume(float v) {
            this.field_5442 = v;
        }

        @Override
        public void method_16896() {
            // Once tick() fades the volume to 0.001 or lower (from tick 552 on), the sound calls
            // method_24876 on itself.
            if (field_5442 <= 0.001f)
                method_24876();
        }
    }
}
