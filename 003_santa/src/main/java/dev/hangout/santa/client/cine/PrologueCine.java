package dev.hangout.santa.client.cine;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.story.StoryScreen;
import dev.hangout.santa.client.xmas.Merry;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1921;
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

/*
 * The Night The Star Went Out.
 *
 * The opening cinematic: the Christmas Star shines in the north, smoke streams across the
 * sky and swallows the moon, the Star goes out, and Christmas begins to drain out of the
 * world around the player's home.
 */
@Environment(EnvType.CLIENT)
public final class PrologueCine extends CineClient.Script {

    /** Length of the cinematic, in ticks. */
    public static final int LENGTH = 590;

    // Beat times, in ticks.
    private static final int GLOAM = 180;        // the wind rises and the smoke begins to gather
    private static final int SWALLOW = 262;      // the smoke closes on the moon
    private static final int STAR_OUT = 300;
    private static final int DRAIN = 318;        // the drain starts spreading
    private static final int DRAIN_END = 470;    // ...and reaches its full extent
    private static final int TITLE = 372;        // the title card comes in
    /**
     * Several places write these beats as literal ticks (270 is SWALLOW + 8, 488 is RETURN, 504 is
     * RETURN + 16), so moving a beat means moving those too. TITLE falls inside the drain window
     * on purpose.
     */
    private static final int RETURN = 488;       // where the world comes back

    /** The drain's reach at its full extent. */
    private static final float REACH = 72F;

    /** Sky angle for tick 14000 of the day. */
    public static final float NIGHT_TIME = timeOfDay(14_000L);

    /**
     * The sky angle, as a fraction of a day, for a given time of day in ticks.
     *
     * @param dayTime the time of day, in ticks
     *
     * @return the sky angle, as a fraction of a full turn
     */
    private static float timeOfDay(final long dayTime) {
        // Wrapping into [0, 1) makes early-morning times come round: tick 0 gives phase 0.75. For
        // tick 14000: phase 1/3, smooth 0.25, result (0.667 + 0.25) / 3 ≈ 0.306.
        final double phase = class_3532.method_15385(dayTime / 24_000D - 0.25D);
        final double smooth = 0.5D - Math.cos(phase * Math.PI) / 2D;
        return (float) (phase * 2D + smooth) / 3F;
    }
    private static final class_2960 SMOKE = HangoutSanta.id("textures/misc/smoke.png");

    /** The star's place in the sky: far north, up and to the right. */
    private static final class_243 STAR = bearing(14D, 33D);

    private final class_243 home;
    private final class_243 eye;
    private boolean opened;

    PrologueCine(final SpiritNet.CinePayload payload) {
        super(payload);
        this.home = payload.a();
        this.eye = payload.b();
        // The drain starts centred on home as soon as the script exists. Its reach only grows from
        // DRAIN, and stop ends it.
        Merry.startDrain(this.home);
    }

    /** Unit direction for a bearing and an elevation, in degrees. */
    private static class_243 bearing(final double yaw, final double pitch) {
        // Yaw 0 points to -z, yaw 90 to +x, and positive pitch tilts upward. bearing(0, 0) is (0,
        // 0, -1).
        final double yawR = Math.toRadians(yaw);
        final double pitchR = Math.toRadians(pitch);
        return new class_243(
                Math.sin(yawR) * Math.cos(pitchR),
                Math.sin(pitchR),
                -Math.cos(yawR) * Math.cos(pitchR)
        );
    }

    @Override
    public int length() {
        return LENGTH;
    }

    @Override
    public int returnAt() {
        return RETURN;
    }

    @Override
    public int easeIn() {
        return 40;
    }

    @Override
    public boolean clip(final float camera) {
        return true;
    }

    /** The drain's reach, easing out. */
    private static float reach(final float camera) {
        // Eases out over the drain window: at tick 394, t = 0.5 and reach = 72 × 0.75 = 54. Before
        // DRAIN it is 0; after DRAIN_END it stays 72.
        final float t = class_3532.method_15363((camera - DRAIN) / (DRAIN_END - DRAIN), 0F, 1F);
        return REACH * (1F - (1F - t) * (1F - t));
    }

    /**
     * The moon's direction, taken from the level's sky angle.
     *
     * @param partial the frame's place within this tick
     *
     * @return the moon, as a direction from here
     */
    private static class_243 moon(final float partial) {
        final class_310 mc = class_310.method_1551();

        // With no level loaded a fixed angle of 0.33 stands in. Angle 0 points the moon straight
        // down and 0.5 straight up; z is always 0.
        final float sun = mc.field_1687 == null ? 0.33F : mc.field_1687.method_30274(partial);
        final double f = sun * Math.PI * 2D;

        return new class_243(Math.sin(f), -Math.cos(f), 0D).method_1029();
    }

    @Override
    public CineClient.Cam shot(final float t) {
        if (t < GLOAM) {
// A slow rise and tilt up toward the north, where the star is.
            final float up = Draw.smooth(t / GLOAM);
            // At up = 1 this lands on (1, 6, 8) aimed along bearing(12, 11), the very spot and aim
            // the held shot starts from, so there is no cut at GLOAM.
            final class_243 from = this.home.method_1031(2F - up, 5F + up, 14F - up * 6F);
            return new CineClient.Cam(from, from.method_1019(bearing(12F, 8F + up * 3F).method_1021(60D)), 72F, 0F);
        } else {
// Hold the position now and pan across the sky as the smoke gathers.
            final class_243 from = this.home.method_1031(1D, 6D, 8D);

            if (t < 270F) {
                final float reel = Draw.smooth((t - GLOAM) / 90F);
                return new CineClient.Cam(from, from.method_1019(bearing(12F + reel * 46F, 11F + reel * 5F).method_1021(60D)), 72F, 0F);
            } else if (t < DRAIN) {
// The Star goes out: swing back toward it and tighten the lens.
                final float dim = Draw.smooth((t - SWALLOW - 8F) / 48F);
                // At tick 270 dim is 0, continuing the pan's end at bearing(58, 16). At DRAIN it
                // ends on bearing(18, 26) with a lens of 66, where the orbit's aim and lens begin.
                return new CineClient.Cam(from, from.method_1019(bearing(58F - dim * 40F, 16F + dim * 10F).method_1021(60D)), 72F - dim * 6F, 0F);
            } else {
// Orbit out and up around the home while the aim settles onto it.
                final float pull = Draw.smooth((t - DRAIN) / (RETURN - DRAIN));
                final double cAngle = Math.toRadians(170F + pull * 60F);
                final double cDist = 9F + pull * 5F;
                final class_243 cam = this.home.method_1031(
                        Math.sin(cAngle) * cDist,
                        6F + pull * 8F,
                        -Math.cos(cAngle) * cDist
                );
                // The blend runs 1.6 times faster than pull, so the aim turns from the sky to a
                // point one block above home well before the orbit finishes.
                final class_243 aim = from.method_1019(bearing(18D, 26D).method_1021(60D)).method_35590(this.home.method_1031(0D, 1D, 0D), Draw.smooth(pull * 1.6F));

                return new CineClient.Cam(cam, aim, 66F + pull * 4F, 0F);
            }
        }
    }

    @Override
    public void cue(final class_310 mc, final int tick) {
// The drain spreads from the home over the drain window, with a few ticks of overrun.
        if (tick >= DRAIN && tick <= DRAIN_END + 4) {
            Merry.drain(reach(tick));
        }

        if (!p.camera())
            return;

        if (tick == 4) {
            CineClient.play(HangoutSanta.CINE_CHIMES, 0.8F, 0.40F);
        }

        if (tick == GLOAM)
            CineClient.play(HangoutSanta.CINE_WIND, 0.85F, 0.45F);

        if (tick == 250)
            CineClient.play(class_3417.field_14564.comp_349(), 0.6F, 0.35F);

        if (tick == STAR_OUT) {
            CineClient.play(class_3417.field_26979, 0.5F, 0.5F);
            CineClient.play(class_3417.field_19344, 0.6F, 0.4F);
        }

        if (tick == DRAIN)
            CineClient.play(class_3417.field_19344, 0.45F, 0.35F);

        if (tick == TITLE)
            CineClient.play(class_3417.field_14725.comp_349(), 0.5F, 0.30F);
    }

    @Override
    public void renderWorld(final class_4587 pose, final class_4597.class_4598 buffers, final class_243 cam, final float t) {
        final class_310 mc = class_310.method_1551();
        final Quaternionf billboard = mc.field_1773.method_19418().method_23767();
        final float partial = mc.method_60646().method_60637(false);

// Push the fog far out so the distant sky effects are not fogged, and put it back after.
        final float fogStart = RenderSystem.getShaderFogStart();
        final float fogEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(1_000_000F);
        RenderSystem.setShaderFogEnd(2_000_000F);

        // The finally restores the fog even if sky drawing throws.
        try {
            this.sky(pose, buffers, t, billboard, partial);
        } finally {
            RenderSystem.setShaderFogStart(fogStart);
            RenderSystem.setShaderFogEnd(fogEnd);
        }
    }

    private void sky(final class_4587 pose, final class_4597.class_4598 buffers, final float t, final Quaternionf billboard, final float partial) {
// The Star itself: steady, then flickering, then gone.
        final float glint = t < 270F ? 1F : t < STAR_OUT ? 0.55F + 0.45F * (class_3532.method_15374(t * 2.3F) > 0F ? 1F : 0.2F) * (1F - (t - 270F) / 40F) : Math.max(0F, 1F - (t - STAR_OUT) / 5F);

        // glint is 1 until tick 270, then flickers between about 0.55 and 1 while the flicker
        // shrinks, flashes back to 1 at STAR_OUT and reaches 0 by tick 305; from then on the star
        // is skipped entirely.
        if (glint > 0.01F) {
            // The star sits 260 out while smoke bodies sit at 240 and rims at 249.6, so every
            // plume is nearer the origin than the star and can pass in front of it.
            final class_243 rel = STAR.method_1021(260D);
            final float twinkle = 0.9F + 0.1F * class_3532.method_15374(t * 0.37F);
            final float gx = (float) rel.field_1352, gy = (float) rel.field_1351, gz = (float) rel.field_1350;
            final class_4588 glow = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));

            Draw.billboard(pose, glow, gx, gy, gz, 7F * glint, 0xFFF4D8, 1.0F * glint * twinkle, billboard);
            Draw.billboard(pose, glow, gx, gy, gz, 22F * glint, 0xFFD890, 0.35F * glint * twinkle, billboard);
            // Ending the layer right after filling it draws the star before the smoke layer is
            // even requested, so the smoke is composited over it.
            buffers.method_22994(class_1921.method_23026(Draw.GLOW));

            final class_4588 rays = buffers.getBuffer(class_1921.method_23026(Draw.RAY));

            for (int i = 0; i < 4; i++)
                Draw.rayBillboard(pose, rays, gx, gy, gz, 90 * i + 4F * class_3532.method_15374(t * 0.05F), 30F * glint * twinkle, 2.2F * glint, 0xFFF0C8, 0.9F * glint, billboard);

            for (int i = 0; i < 4; i++)
                Draw.rayBillboard(pose, rays, gx, gy, gz, 45 + 90 * i, 13F * glint * twinkle, 1.4F * glint, 0xFFE0A0, 0.5F * glint, billboard);

            buffers.method_22994(class_1921.method_23026(Draw.RAY));
        }

        if (t <= GLOAM - 10F)
            return;

// The smoke gathers, streaming across the sky toward the moon.
        final class_4588 fume = buffers.getBuffer(class_1921.method_23580(SMOKE));
        final class_243 moon = moon(partial);

        // Both passes share one layer, so the outer pass loop puts every rim into the buffer
        // before any body.
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < 34; i++) {
                // Stepping by 0.618 spreads the plumes evenly: i = 1, 2, 3 give 0.618, 0.236,
                // 0.854. Start delays reach up to 46 ticks and each trip takes 86, so the last
                // plume arrives near tick 312.
                final float fan = i * 0.618F % 1F;
                final float ease = class_3532.method_15363((t - GLOAM - fan * 46F) / 86F, 0F, 1F);
                final float grow = Draw.smooth(ease);

// Where each plume starts: low in the north, fanned out.
                final class_243 at = bearing(4F + fan * 40F, -2D + i % 5 * 2.5D);

// Where it goes: out to the moon, splayed around it.
                final class_243 goal = moon.method_1019(bearing(fan * 360F, i * 53 % 90 - 45D).method_1021(0.02D + 0.09D * (i * 7 % 5) / 5D)).method_1029();

                // The sine term lifts each path into an arch: zero at start and goal, 0.32 up
                // halfway.
                final class_243 dir = at.method_1021(1F - grow).method_1019(goal.method_1021(grow)).method_1031(
                        0D,
                        class_3532.method_15374(grow * 3.1415927F) * 0.32D,
                        0D
                ).method_1029();

// Fades in as it sets off, and thins after the drain ends.
                final float fade = Draw.smooth((t - GLOAM - fan * 46F) / 30F) * (t > DRAIN_END ? Math.max(0.55F, 1F - (t - DRAIN_END) / 60F) : 1F);
                final float size = 20F + 40F * grow + 7F * class_3532.method_15374(t * 0.03F + i);
                final class_243 sitsAt = dir.method_1021(240D);
                final class_243 ceiling = sitsAt.method_1021(1.04D);

// First pass draws a larger, fainter rim behind; second pass the dark body in front.
                if (pass == 0) {
                    smoke(pose, fume, (float) ceiling.field_1352, (float) ceiling.field_1351, (float) ceiling.field_1350, size * 1.22F, t * 0.4F + i * 37 + 40F, 0x7058B0, 0.42F * fade, billboard);
                } else {
                    smoke(pose, fume, (float) sitsAt.field_1352, (float) sitsAt.field_1351, (float) sitsAt.field_1350, size, t * 0.4F + i * 37, 0x06050A, 0.97F * fade, billboard);
                }
            }

        buffers.method_22994(class_1921.method_23580(SMOKE));
    }

    /** Draws one billboarded smoke puff, visible from both sides. */
    private static void smoke(final class_4587 pose, final class_4588 vc, final float x, final float y, final float z, final float r, final float spin, final int rgb, final float alpha, final Quaternionf billboard) {
        // Returns before the push, so push and pop stay paired.
        if (alpha <= 0.01F)
            return;

        pose.method_22903();
        pose.method_46416(x, y, z);
        pose.method_22907(billboard);
        pose.method_22907(class_7833.field_40718.rotationDegrees(spin));

        final class_4587.class_4665 p = pose.method_23760();
        final int cr = (rgb >> 16) & 0xFF;
        final int cg = (rgb >> 8) & 0xFF;
        final int cb = rgb & 0xFF;
        final int ca = class_3532.method_15340((int) (alpha * 255F), 0, 255);
        // Packed full block and sky light, so the puffs ignore world lighting.
        final int bright = 0x00F000F0;

        // v is 1 on the bottom row so the texture stands upright.
        final float[][] v = {
                {-r, -r, 0F, 1F},
                {+r, -r, 1F, 1F},
                {+r, +r, 1F, 0F},
                {-r, +r, 0F, 0F}
        };

        for (final float[] c : v)
            vc.method_56824(p, c[0], c[1], 0F).method_1336(cr, cg, cb, ca).method_22913(c[2], c[3]).method_22922(class_4608.field_21444).method_60803(bright).method_60831(p, 0F, 0F, 1F);

// The puff is seen from both sides.
        for (int i = 3; i >= 0; i--) {
            // Walking the corners backwards reverses the winding, so the back face survives
            // culling.
            final float[] c = v[i];

            vc.method_56824(p, c[0], c[1], 0F).method_1336(cr, cg, cb, ca).method_22913(c[2], c[3]).method_22922(class_4608.field_21444).method_60803(bright).method_60831(p, 0F, 0F, -1F);
        }

        pose.method_22909();
    }

    @Override
    public void renderHud(final class_332 g, final float t) {
        final float bars = bars(t);

        Hud.narration(g, "Christmas Eve, high in the mountains.", Hud.window(t, 30F, 104F, 10F), bars);
        Hud.narration(g, "Lights on every tree. Snow on every peak.", Hud.window(t, 108F, 172F, 10F), bars);
        Hud.narration(g, "And far in the north, the Christmas Star.", Hud.window(t, 176F, 228F, 10F), bars);
        Hud.narration(g, "Then something came down out of the north.", Hud.window(t, 232F, 276F, 8F), bars);
        Hud.narration(g, "Something cold. It swallowed the moon...", Hud.window(t, 280F, 312F, 8F), bars);
        Hud.narration(g, "...and the Star went out.", Hud.window(t, 314F, 340F, 6F), bars);
        Hud.narration(g, "Christmas began to drain out of the world.", Hud.window(t, 342F, TITLE - 2F, 6F), bars);

        final float tt = t - TITLE;
// Title card: fades in, holds, and fades out over the sixteen ticks after the return.
        final float out = 1F - Draw.smooth((t - 488F) / 16F);
        final float enter = Draw.smooth(tt / 18F) * out;

        // 504 is where out reaches 0, so the card is drawn from tick 372 through 503. The subtitle
        // starts 22 ticks after the title.
        if (tt >= 0F && t < 504F) {
            Hud.backdrop(g, 0.46F, g.method_51443() * 0.36F, enter * 0.80F);

            Hud.fitTitle(g, "THE NIGHT THE STAR WENT OUT", 0.42F, 2.6F, 0xC8D0DC, enter, 1.6F);
            Hud.centered(g, class_2561.method_43470("Your Christmas Story begins...").method_27692(class_124.field_1056), 0.48999998F, 1.4F, Draw.smooth((tt - 22F) / 14F) * out);
        }
    }

    @Override
    public void stop() {
        // The drain ends before the early return, so every stop ends it, even when the story is
        // not opened.
        Merry.endDrain();

// Open the story at its first chapter, once, if nothing else is on screen.
        if (this.opened || !p.camera())
            return;

        this.opened = true;
        final class_310 mc = class_310.method_1551();

        // Deferred to the client thread. The screen and player are checked when the task runs, so
        // a screen opened meanwhile keeps the story closed.
        mc.execute(() -> {
            if (mc.field_1755 != null || mc.field_1724 == null){
                return;
            }

            mc.method_1483().method_4873(class_1109.method_4758(class_3417.field_17481, 0.9F));
            mc.method_1507(StoryScreen.atChapter(0));
        });
    }
}
