/*
 * Plays a scripted camera tour in five stages, each driven by the tick number. Four fixed keyframe
 * paths are hard-cut under white fades, and then a drift and a home path are built from the
 * payload's eye position and yaw. shot() picks the path for each tick. cue() fires sounds on exact
 * ticks and spawns snow along the camera route. renderWorld draws stage-0 eyes, and renderHud
 * layers captions, narration, the title card, the whiteout and the flash. The spirit stage is read
 * once at construction. The bells sound is held from TITLE until stop().
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.spirit.Path;
import dev.hangout.santa.client.spirit.SpiritClient;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1921;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/* Arrival cinematic: a camera tour of the North Pole whose captions, colours and
   sounds follow the current spirit stage, ending back at the player's eye. */
@Environment(EnvType.CLIENT)
public final class ArrivalCine extends CineClient.Script {

    // Lower-third captions: place name, then one line per spirit stage.
    private static final String[][] PLACES = {
        {"THE GRAND GATE", "Its lights went dark one winter night.", "Its lights flicker, trying to come back.", "Lit up like it's Christmas Eve."},
        {"THE GREAT TREE", "Not a single ornament glows.", "A few ornaments shine again.", "Every ornament shining."},
        {"ELF VILLAGE", "The elves stopped singing.", "The elves are humming again.", "Can you hear the elves singing?"},
        {"THE TOY FACTORIES", "The machines have gone quiet.", "The machines are clanking back to life.", "Every machine is running."},
        {"THE DELIVERY TOWER", "No sleigh has flown in weeks.", "Sleighs are being polished again.", "Sleighs are lining up to fly."},
        {"SANTA'S WORKSHOP", "And Santa...", "Santa has his twinkle back.", "Home of the jolliest man alive."},
    };
    // Start and end tick of each caption in PLACES.
    private static final int[][] PLACE_TIMES = {{126, 176}, {186, 232}, {264, 322}, {380, 400}, {402, 452}, {482, 540}};

    /**
     * Each key gives a tick, a camera position, a look target, a field of view and a roll,
     * matching what shot() reads back. ACT1 is used until its cut at 244, ten ticks past its last
     * key at 234. That stretch falls inside the pure white span of 234 to 254.
     */
    private static final Path ACT1 = new Path(
        Path.k(0, 0.0, 74.6, -327.6, 0.0, 75.0, -300.0, 66, 0),
        Path.k(30, 0.0, 74.7, -326.7, 0.0, 75.0, -300.0, 67, 0),
        Path.k(50, 0.0, 74.6, -326.0, 0.0, 75.0, -300.0, 70, 0),
        Path.k(61, 3.0, 77.5, -331.0, 0.0, 84.0, -342.0, 72, -6),
        Path.k(75, 14.0, 89.0, -340.0, 0.0, 92.0, -342.0, 74, -18),
        Path.k(89, 4.0, 100.0, -357.0, 0.0, 92.0, -342.0, 76, -10),
        Path.k(102, -6.0, 107.0, -352.0, 0.0, 80.0, -250.0, 80, 4),
        Path.k(120, 0.0, 86.0, -300.0, 0.0, 72.0, -230.0, 84, 0),
        Path.k(138, 0.0, 75.0, -252.0, 0.0, 74.0, -200.0, 86, 0),
        Path.k(154, 0.0, 74.0, -214.0, 0.0, 75.0, -170.0, 88, 0),
        Path.k(165, 0.0, 74.5, -194.0, 0.0, 80.0, -150.0, 88, 0),
        Path.k(182, 0.0, 92.0, -150.0, 0.0, 92.0, 15.0, 80, 0),
        Path.k(202, 18.0, 100.0, -42.0, 0.0, 92.0, 15.0, 74, 14),
        Path.k(222, -30.0, 98.0, -18.0, 0.0, 90.0, 15.0, 72, 16),
        Path.k(234, -52.0, 96.0, 4.0, -110.0, 80.0, 0.0, 80, 8));

    /**
     * ACT2 is used from the cut at 244 to the cut at 367, while its keys run from 258 to 358. Both
     * hand-offs sit inside whiteout windows.
     */
    private static final Path ACT2 = new Path(
        Path.k(258, -80.0, 98.0, 0.0, -160.0, 76.0, -10.0, 80, 6),
        Path.k(276, -150.0, 96.0, -4.0, -210.0, 74.0, -30.0, 84, -4),
        Path.k(294, -205.0, 96.0, -30.0, -235.0, 70.0, -90.0, 82, -12),
        Path.k(312, -216.0, 80.0, -80.0, -150.0, 66.0, -94.0, 80, -14),
        Path.k(330, -150.0, 70.0, -93.0, -30.0, 68.0, -94.0, 86, 0),
        Path.k(346, -60.0, 71.0, -94.0, 0.0, 70.0, -94.0, 88, 0),
        Path.k(358, -10.0, 86.0, -100.0, 120.0, 92.0, -40.0, 84, 10));

    /**
     * ACT3 is used from 367 to the cut at 462, while its keys run from 382 to 454.
     */
    private static final Path ACT3 = new Path(
        Path.k(382, 110.0, 106.0, -30.0, 230.0, 100.0, 60.0, 82, 12),
        Path.k(402, 205.0, 112.0, 110.0, 240.0, 118.0, 160.0, 76, 6),
        Path.k(416, 254.0, 118.0, 150.0, 240.0, 122.0, 160.0, 72, 18),
        Path.k(428, 246.0, 128.0, 176.0, 240.0, 124.0, 160.0, 72, 16),
        Path.k(440, 226.0, 131.0, 166.0, 150.0, 105.0, 180.0, 80, -6),
        Path.k(454, 170.0, 112.0, 175.0, 90.0, 100.0, 185.0, 84, -8));

    /**
     * ACT4 is used until 630. Its last key has the same values as the drift path's first key at
     * RETURN - 54 = 630, so that change is seamless.
     */
    private static final Path ACT4 = new Path(
        Path.k(478, 60.0, 96.0, 140.0, 0.0, 82.0, 180.0, 80, -8),
        Path.k(494, 0.0, 80.0, 126.0, 0.0, 76.0, 182.0, 70, 0),
        Path.k(516, 0.0, 78.0, 158.0, 0.0, 74.0, 186.0, 58, 0),
        Path.k(534, 0.0, 77.0, 167.0, 0.0, 73.5, 190.0, 48, 0),
        Path.k(554, 0.0, 150.0, 150.0, 0.0, 66.0, 40.0, 70, 0),
        Path.k(630, 40.0, 210.0, 40.0, 0.0, 70.0, 0.0, 70, 0));

    // Whiteout windows each hide a hard cut: [startOut, pureStart, pureEnd, endIn, cutAt].
    private static final int[][] WHITEOUTS = {
        {226, 234, 254, 264, 244},
        {348, 356, 378, 388, 367},
        {444, 452, 472, 482, 462},
        {646, 652, 664, 672, 658},
    };

    /**
     * EYES starts the stage-0 eyes and a rising shake. WHIP is the centre of the flash and the
     * shake peak. TITLE starts the card and the bells. HOME_CUT equals the fourth whiteout's
     * cutAt.
     */
    private static final int EYES = 528;
    private static final int WHIP = 554;
    private static final int TITLE = 568;
    private static final int HOME_CUT = 658;
    private static final int RETURN = 684;
    private static final int END = 700;

    // World position where the glowing eyes appear in stage 0.
    private static final class_243 DOOR_EYES = new class_243(0.5, 73.45, 181.85);

    /**
     * Captured once, so a stage change during playback does not alter the captions, sounds or
     * eyes.
     */
    private final int stage = SpiritClient.stage();
    private final Path drift, home;
    private final class_243 eye;
    private final float yaw;
    /**
     * Stays null until TITLE, so stop() and the volume ramp only act once the sound was started.
     */
    @Nullable
    private CineClient.Fading bells;

    ArrivalCine(SpiritNet.CinePayload p) {
        super(p);
        this.eye = p.b();
        this.yaw = p.yaw();
        // All three points are derived from the player's eye: high is 40 up and 26 back along the
        // look direction, near is 5 up and 6 back, and aim is 30 ahead.
        class_243 look = CineClient.dir(this.yaw);
        class_243 high = this.eye.method_1031(0.0, 40.0, 0.0).method_1020(look.method_1021(26.0));
        class_243 near = this.eye.method_1031(0.0, 5.0, 0.0).method_1020(look.method_1021(6.0));
        class_243 aim = this.eye.method_1019(look.method_1021(30.0));
        // Used only from 630 up to HOME_CUT, at 658, so the key at 660 is never reached exactly.
        this.drift = new Path(
            Path.k(RETURN - 54, 40.0, 210.0, 40.0, 0.0, 70.0, 0.0, 70, 0),
            Path.k(660, 37.0, 204.0, 31.0, 0.0, 70.0, -8.0, 70, 0));
        // Starts high behind the player at 658, inside the pure white span of 652 to 664, aiming 8
        // below the aim point. It sinks to near by 682 and ends at the eye at END, looking 4
        // blocks ahead horizontally.
        this.home = new Path(
            Path.k(HOME_CUT, high.field_1352, high.field_1351, high.field_1350, aim.field_1352, aim.field_1351 - 8, aim.field_1350, 82, -12),
            Path.k(682, near.field_1352, near.field_1351, near.field_1350, aim.field_1352, aim.field_1351, aim.field_1350, 76, -2),
            Path.k(END, this.eye.field_1352, this.eye.field_1351, this.eye.field_1350, this.eye.field_1352 + look.field_1352 * 4,
                this.eye.field_1351, this.eye.field_1350 + look.field_1350 * 4, 70, 0));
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
        return 16;
    }

    @Override
    public boolean clip(float tick) {
        // True for the first 40 ticks and for every tick after HOME_CUT.
        return tick < 40 || tick > HOME_CUT;
    }

    @Override
    public float bars(float tick) {
        // The first factor opens the bars over ticks 0 to 14. The second closes them over RETURN
        // to RETURN + 16, which is 684 to 700, the same tick as END.
        return Draw.smooth(tick / 14) * (1 - Draw.smooth((tick - RETURN) / 16));
    }

    @Override
    public CineClient.Cam shot(float t) {
        // Chosen by cut ticks rather than key ticks. For example, t = 300 is at least 244 and
        // under 367, so ACT2 is used.
        Path p = t < WHITEOUTS[0][4] ? ACT1
            : t < WHITEOUTS[1][4] ? ACT2
            : t < WHITEOUTS[2][4] ? ACT3
            : t < 630 ? ACT4
            : t < HOME_CUT ? drift : this.home;
        return new CineClient.Cam(p.pos(t), p.look(t), p.fov(t), p.roll(t));
    }

    @Override
    public float shake(float t) {
        // The terms add up. At t = 58 the opening term is 0.5 × (1 - 12/24) = 0.25. The WHIP term
        // is a triangle peaking at 0.8 when t = 554.
        float s = 0;
        if (t > 46 && t < 70) {
            s += 0.5f * (1 - (t - 46) / 24);
        }
        if (Math.abs(t - WHIP) < 8) {
            s += 0.8f * (1 - Math.abs(t - WHIP) / 8);
        }
        if (t > EYES && t < WHIP) {
            s += 0.12f * Draw.smooth((t - EYES) / 20);
        }
        return s;
    }

    /** Whiteout strength at tick t: fades in from white at the start and
        covers each cut listed in WHITEOUTS. */
    private float whiteout(float t) {
        // Taking the max lets the opening fade and any window combine without one lowering the
        // other. For example, at t = 230 the first window gives smooth(4/8).
        float k = t < 18 ? 1 - Draw.smooth(t / 18) : 0;
        for (int[] w : WHITEOUTS) {
            if (t >= w[0] && t < w[1]) {
                k = Math.max(k, Draw.smooth((t - w[0]) / (w[1] - w[0])));
            } else if (t >= w[1] && t < w[2]) {
                k = 1;
            } else if (t >= w[2] && t < w[3]) {
                k = Math.max(k, 1 - Draw.smooth((t - w[2]) / (w[3] - w[2])));
            }
        }
        return k;
    }

    /* ================= audio ================= */

    @Override
    public void cue(class_310 mc, int tick) {
        // With camera() false, no sounds play and no snow spawns.
        if (!p.camera()) {
            return;
        }
        // One random source serves both the whiteout wind variation and the snow.
        class_5819 r = mc.field_1687.field_9229;
        boolean gloom = stage == 0;
        if (tick == 0) {
            CineClient.play(HangoutSanta.CINE_WIND, gloom ? 0.8f : 1.0f, 0.85f);
            CineClient.play(class_3417.field_14716, 1.6f, 0.15f);
        }
        if (tick == 44) {
            CineClient.play(HangoutSanta.CINE_WHOOSH, 0.85f, 0.6f);
        }
        if (tick == 160) {
            CineClient.play(class_3417.field_19167, gloom ? 0.5f : 0.9f, 0.6f);
        }
        if (tick == 188) {
            CineClient.play(HangoutSanta.CINE_CHIMES, gloom ? 0.7f : 1.0f, 0.55f);
        }
        // Each whiteout start, including the one that hides the home cut, gets a wind gust with a
        // randomised second argument plus a whoosh.
        for (int[] w : WHITEOUTS) {
            if (tick == w[0]) {
                CineClient.play(HangoutSanta.CINE_WIND, 1.1f + r.method_43057() * 0.2f, 0.9f);
                CineClient.play(HangoutSanta.CINE_WHOOSH, 0.7f, 0.8f);
            }
        }
        if (tick == 266) {
            CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, gloom ? 0.6f : 1.0f, 0.35f);
        }
        if (tick == 392) {
            CineClient.play(class_3417.field_14833, 0.5f, 0.08f);
        }
        if (tick == 418) {
            CineClient.play(class_3417.field_17265, gloom ? 0.55f : 1.0f, 0.45f);
        }
        /* Stage 0: extra sounds while the eyes appear. */
        if (gloom) {
            // The final argument rises with each knock: 520 gives 0.3, 532 gives 0.42, 542 gives
            // 0.52 and 550 gives 0.6.
            for (int b : new int[]{520, 532, 542, 550}) {
                if (tick == b) {
                    CineClient.play(class_3417.field_38068, 0.9f, 0.3f + (b - EYES + 8) / 100.0f);
                }
            }
            if (tick == 534) {
                CineClient.play(HangoutSanta.LAUGH, 0.55f, 0.75f);
            }
            if (tick == 530) {
                CineClient.play(class_3417.field_14564.comp_349(), 0.6f, 0.9f);
            }
        } else if (tick == 532) {
            CineClient.play(HangoutSanta.LAUGH, 1.0f, 0.6f);
        }
        if (tick == WHIP - 2) {
            CineClient.play(HangoutSanta.CINE_WHOOSH, 0.7f, 0.6f);
        }
        if (tick == TITLE) {
            // Kept in a field because later ticks lower its volume and stop() must remove it.
            this.bells = new CineClient.Fading(HangoutSanta.CINE_BELLS, 0.75f, gloom ? 0.82f : 1.0f);
            mc.method_1483().method_4873(this.bells);
        }
        // Fades from 656 onward. At tick 678 the volume is 0.75 × (1 - 22/44) = 0.375, and it
        // reaches 0 at 700, which is END.
        if (this.bells != null && tick >= HOME_CUT - 2) {
            this.bells.setVolume(0.75f * class_3532.method_15363(1 - (tick - HOME_CUT + 2) / 44.0f, 0, 1));
        }
        if (tick == END - 2) {
            CineClient.play(class_3417.field_15060, 1.0f, 0.5f);
        }
        // Runs on every cue tick, so the flake count per tick sets the snow density.
        snow(mc, tick);
    }

    @Override
    public void stop() {
        // Removes the bells only if TITLE was reached.
        if (this.bells != null) {
            class_310.method_1551().method_1483().method_4870(this.bells);
        }
    }

    /** Spawns snowflakes around where the camera will be a little later along
        its path, so they drift into view as it moves. */
    private void snow(class_310 mc, float t) {
        // Skipped when the screen is nearly all white, since the flakes would not be seen.
        if (whiteout(t) > 0.9f) {
            return;
        }
        class_5819 r = mc.field_1687.field_9229;
        int n = this.stage == 0 ? 7 : 5;
        for (int i = 0; i < n; i++) {
            // Samples the camera a random number of ticks ahead, clamped below END so shot() never
            // goes past the home path's last key.
            float ahead = t + 4 + r.method_43057() * 16;
            class_243 c = shot(Math.min(ahead, END - 1)).pos();
            // The vertical part is squashed before normalising, then scaled to a radius of 3.5
            // plus up to 7 times a random value. This places the flakes on a flattened shell
            // around that future position.
            class_243 off = new class_243(r.method_43058() - 0.5, (r.method_43058() - 0.5) * 0.7, r.method_43058() - 0.5);
            off = off.method_1029().method_1021(3.5 + r.method_43058() * 7);
            mc.field_1687.method_8406(class_2398.field_28013, c.field_1352 + off.field_1352, c.field_1351 + off.field_1351, c.field_1350 + off.field_1350,
                (r.method_43058() - 0.5) * 0.05, -0.04, (r.method_43058() - 0.5) * 0.05);
        }
    }

    @Override
    public void renderWorld(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float tick) {
        class_310 vmc = class_310.method_1551();
        /* Stage 0: a pair of glowing eyes opens behind the door, pulsing and blinking once. */
        if (this.stage == 0 && !(tick < EYES) && !(tick > WHIP + 2)) {
            // The eyes open over 6 ticks. They shrink to 0.15 within 1.5 ticks of 542 for the
            // single blink.
            float open = Draw.smooth((tick - EYES) / 6);
            float blink = Math.abs(tick - EYES - 14) < 1.5f ? 0.15f : 1.0f;
            float pulse = 0.85f + 0.15f * class_3532.method_15374(tick * 0.9f);
            Quaternionf rot = vmc.field_1773.method_19418().method_23767();
            class_4588 b = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
            // Draws s = -1 and then s = 1, two eyes 0.26 either side of DOOR_EYES, with positions
            // made relative to the camera.
            for (int s = -1; s <= 1; s += 2) {
                float x = (float) (DOOR_EYES.field_1352 + 0.26 * s - cam.field_1352);
                float y = (float) (DOOR_EYES.field_1351 - cam.field_1351);
                float z = (float) (DOOR_EYES.field_1350 - cam.field_1350);
                // Core and middle layers are scaled by blink, while the outer halo is not, so the
                // glow stays during the blink.
                Draw.billboard(pose, b, x, y, z, 0.10f * open * blink, 0xFFE8D8, 1f, rot);
                Draw.billboard(pose, b, x, y, z, 0.26f * open * blink, 0xFF1A08, pulse, rot);
                Draw.billboard(pose, b, x, y, z, 0.90f * open, 0xD00800, 0.6f * pulse * open, rot);
            }
            // One wide, dim glow slightly below centre spans both eyes.
            Draw.billboard(pose, b, (float) (DOOR_EYES.field_1352 - cam.field_1352), (float) (DOOR_EYES.field_1351 - 0.2 - cam.field_1351),
                (float) (DOOR_EYES.field_1350 - cam.field_1350), 2.2f * open, 0x900400, 0.35f * pulse * open, rot);
            // Draws the glow layer now, after all five billboards have been queued.
            buffers.method_22994(class_1921.method_23026(Draw.GLOW));
        }
    }

    @Override
    public void renderHud(class_332 g, float t) {
        float bars = bars(t);
        // Maps stage 0 to column 1 and stage 1 to column 2, while stage 2 or above uses column 3
        // of PLACES.
        int line = Math.min(this.stage, 2) + 1;
        for (int i = 0; i < PLACES.length; i++) {
            // Passes the local time and duration. At t = 150, the Grand Gate gets 24 of 50 ticks.
            Hud.lowerThird(g, PLACES[i][0], PLACES[i][line], t - PLACE_TIMES[i][0], PLACE_TIMES[i][1] - PLACE_TIMES[i][0], bars);
        }
        if (this.stage == 0) {
            Hud.narration(g, "The North Pole. The happiest place on Earth...", Hud.window(t, 8, 46, 6), bars);
            Hud.narration(g, "...or at least, it used to be.", Hud.window(t, 50, 96, 6), bars);
            Hud.narration(g, "Santa isn't himself anymore.", Hud.window(t, 536, 553, 4), bars);
        } else if (this.stage == 1) {
            Hud.narration(g, "The North Pole. Its Christmas spirit is coming back...", Hud.window(t, 8, 70, 6), bars);
        } else {
            Hud.narration(g, "The North Pole. The happiest place on Earth.", Hud.window(t, 8, 70, 6), bars);
        }
        /* Title card, shown from TITLE until the home cut. */
        float tt = t - TITLE;
        if (tt >= 0 && t < HOME_CUT) {
            // Fades the whole card out over 640 to 656, just before HOME_CUT. The pop scale eases
            // from 1.18 to 1 over the card's first 14 ticks.
            float out = 1 - Draw.smooth((t - (HOME_CUT - 18)) / 16);
            float a = Draw.smooth(tt / 12) * out;
            float pop = 1 + 0.18f * (1 - Draw.easeOutBack(class_3532.method_15363(tt / 14, 0, 1)));
            Hud.backdrop(g, 0.46f, g.method_51443() * 0.42f, a);
            Hud.title(g, "THE NORTH POLE", 0.4f, 3.4f * pop, this.stage == 0 ? 0xDDE3EA : 0xFFE08A, a, 2.2f);
            String sub = this.stage == 0 ? "has lost its Christmas spirit."
                : this.stage == 1 ? "is finding its Christmas spirit." : "is full of Christmas spirit!";
            // The subtitle fades in starting 16 ticks after TITLE. In stage 0, BRING IT BACK
            // follows 40 ticks after TITLE, at tick 608.
            Hud.centered(g, class_2561.method_43470(sub).method_27692(class_124.field_1056), 0.47500002f, 1.5f,
                Draw.smooth((tt - 16) / 12) * out);
            if (this.stage == 0) {
                Hud.title(g, "BRING IT BACK", 0.62f, 1.6f, 0xE8C060, Draw.smooth((tt - 40) / 10) * out, 3.0f);
            }
        }
        // Drawn after the captions and title so the white covers them.
        Hud.whiteout(g, whiteout(t), t);
        // A short flash within 4 ticks of WHIP, peaking at 0.5 at 554.
        if (Math.abs(t - WHIP) < 4) {
            Hud.flash(g, 0.5f * (1 - Math.abs(t - WHIP) / 4), 0xFFFFFF);
        }
    }
}
