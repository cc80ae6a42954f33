/*
 * Holds the Krampus realm's client weather in static fields and turns it into sound, fog values
 * and drawn geometry. tick runs once per client tick: it eases storm toward the stormWanted
 * target, derives gust from a hashed time slot, and adds the wind to the drift accumulators after
 * saving their previous values. The render methods only read that state: blizzard interpolates
 * between the previous and current drift with the partial tick, gathers light shapes from catches,
 * and emits one streak per visible flake. renderSky and renderExtras draw sky quads and beams. The
 * public hide predicates let other code veto drawing and lighting, and each one hides nothing by
 * default.
 */
package dev.hangout.grinch.client.krampus;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.GlowQueue;
import dev.hangout.grinch.client.whoville.WhoVilleClient;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusEntity;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.whoville.WhoHash;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2902;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side effects of the Krampus realm: the storm and gust engine with
 * its looping blizzard sound, fog distance and colour, the sky shell, the
 * snow streaks lit by nearby lights, and the headlamp and key beams.
 */
@Environment(EnvType.CLIENT)
public final class KrampusClient {
    /**
     * Only static members exist, so the class is never instantiated.
     */
    private KrampusClient() {}

    /**
     * The null check runs first, so KrampusRealm.in is only asked about a loaded world.
     */
    public static boolean inRealm() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null && KrampusRealm.in(mc.field_1687);
    }

    public static boolean inLair() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null && KrampusLair.in(mc.field_1687);
    }

    public static boolean visible(class_238 box) {
        return WhoVilleClient.visible(box);
    }

    /** Decor positions that should not be drawn. */
    public static Predicate<class_2338> hideDecor = p -> false;
    /** Players that should not be drawn or light the snow. */
    public static Predicate<class_1657> hidePlayer = p -> false;
    /** Krampus entities that should not be drawn. */
    public static Predicate<KrampusEntity> hideKrampus = k -> false;
    /**
     * These wrappers test whichever predicate is stored when they are called, so assigning a new
     * one takes effect on the next call.
     */
    public static boolean hiddenDecor(class_2338 p) { return hideDecor.test(p); }
    public static boolean hidesPlayer(class_1657 p) { return hidePlayer.test(p); }

    // ===== The storm engine (client tick). ==================================

    private static double wx = 0.7, wz = 0.3;    // prevailing drift (XZ)
    /**
     * These values grow every tick without bound; blizzard folds them into the flake box through
     * wrap, so only their value modulo the box matters for placement.
     */
    private static double ax, ay, az;       // current accumulated drift
    /**
     * tick copies these just before adding the new wind, so blizzard can interpolate from here to
     * the current drift.
     */
    private static double pax, pay, paz;    // previous-tick drift (interp)
    /**
     * The value stays within 0 to 1, because it is eased from 0 toward a half sine that lies in
     * that range.
     */
    private static float gust;

    public static float gust() { return gust; }

    /**
     * Starts at 0.25. Outside the rampage cinematic it is eased toward targets between 0.22 and
     * 0.95.
     */
    private static float storm = 0.25f;
    /**
     * tick replaces this when it is null or reports stopped, and sets it to null outside the
     * realm, so returning to the realm starts a fresh loop.
     */
    private static StormSound stormSound;

    /**
     * While set, fogEnd returns 180 and gammaCap returns 1, whatever the storm is doing.
     */
    public static boolean inspect;

    public static float storm() { return storm; }

    /** The storm target: rises as a nearby living Krampus is hurt, with a
     *  bonus in his second phase; the rampage cinematic overrides it. */
    private static float stormWanted(class_310 mc) {
        // The rampage check comes first, so no Krampus scan happens while it runs.
        if (KrampusCine.rampage())
            return KrampusCine.storm(storm);
        KrampusEntity k = null;
        // The loop keeps the last match in iteration order, not the closest one.
        for (class_1297 e : mc.field_1687.method_18112())
            if (e instanceof KrampusEntity ke
                && ke.method_5805() && !ke.dying() && e.method_5858(mc.field_1724) < 140 * 140) k = ke;
        // With no Krampus found, the target is a calm 0.22, just under the 0.25 start.
        if (k == null) return 0.22f;
        float hurt = 1f - class_3532.method_15363(k.method_6032() / k.method_6063(), 0, 1);
        // Example: a ratio of 0.4 gives hurt 0.6 and a target of 0.3 + 0.33 = 0.63, or 0.73 in
        // phase 2. An unhurt Krampus in phase 1 gives 0.3.
        return Math.min(1f, 0.3f + 0.55f * hurt + (k.phase() == 2 ? 0.1f : 0f));
    }

    @Environment(EnvType.CLIENT)
    private static final class StormSound extends class_1101 {
        StormSound() {
            super(KrampusContent.BLIZZARD, class_3419.field_15256, class_5819.method_43047());
            this.field_5446 = true;
            this.field_5451 = 0;
            this.field_18936 = true;
            // It starts at 0.01, so the update below fades it in rather than starting it loud.
            this.field_5442 = 0.01f;
            this.field_5440 = class_1113.class_1114.field_5478;
        }

        @Override
        public void method_16896() {
            // Outside the realm it stops itself. tick also drops its reference there.
            if (!inRealm()) { method_24876(); return; }
            // Fade in once the storm passes 0.3 and swell with the gust.
            float want = class_3532.method_15363((storm - 0.30f) / 0.70f, 0, 1);
            field_5442 = class_3532.method_16439(0.08f, field_5442, 0.02f + 0.95f * want * (0.75f + 0.25f * gust));
            // This rises linearly from 0.85 at storm 0 to 1.15 at storm 1.
            field_5441 = 0.85f + 0.3f * storm;
        }
    }

    public static void tick(class_310 mc) {
        // Timing is only taken while PROFILE is set. The lights tick is tallied one slot past the
        // blizzard's slot, which equals the Kind count.
        long t0 = StreetDecorRenderer.PROFILE ? System.nanoTime() : 0L;
        // This runs before the realm check, so the lights tick even outside the realm.
        KrampusLights.tick(mc);
        if (StreetDecorRenderer.PROFILE)
            StreetDecorRenderer.tally(StreetDecorBlock.Kind.values().length + 1, System.nanoTime() - t0);
        // Leaving the realm freezes storm, gust and drift at their last values; only the sound
        // reference is dropped.
        if (!inRealm()) { stormSound = null; return; }
        float t = mc.field_1687.method_8510();

        // Storm rises fast, settles slowly.
        float want = stormWanted(mc);
        // A target more than 0.15 above takes 35% of the gap per tick; anything else, including
        // any fall, takes 2%. Example: storm 0.3 with target 0.73 jumps to 0.45 in one tick, while
        // a target of 0.4 moves storm only to 0.302.
        storm = want > storm + 0.15f ? class_3532.method_16439(0.35f, storm, want)
                                     : class_3532.method_16439(0.02f, storm, want);

        if (stormSound == null || stormSound.method_4793()) {
            stormSound = new StormSound();
            mc.method_1483().method_4873(stormSound);
        }

        // ===== GUST: one per time slot, at a hashed start, 90 ticks long. ===
        float every = class_3532.method_16439(storm, 500f, 170f);
        long slot = (long) (t / every);
        float start = WhoHash.h(91, (int) slot) * (every - 120f);
        // dt is the time since this slot's hashed start. Example: every 335 and t 1000 give slot
        // 2, slot base 670, and dt = 330 - start.
        float dt = t - slot * every - start;
        // The shape is a half sine over 90 ticks, zero outside it and peaking at 1 when dt is 45.
        float g = dt >= 0 && dt < 90f ? class_3532.method_15374(dt / 90f * 3.1415927f) : 0f;
        // The gust eases 10% per tick toward the shape, so it lags and smooths the sine.
        gust = class_3532.method_16439(0.1f, gust, g);

        // ===== DRIFT: prevailing wind wanders slowly; gusts push hard. ======
        double speed = 0.55 + 0.18 * Math.sin(t * 0.011) + gust * 0.6;
        double dir = 0.35 + 0.25 * Math.sin(t * 0.004);
        // Stronger storm, faster wind.
        speed *= (0.7 + 1.1 * storm);
        wx = Math.cos(dir) * speed;
        wz = Math.sin(dir) * speed;
        // Saving must come before accumulating; if reversed, the interpolation would span no
        // movement.
        pax = ax; pay = ay; paz = az;
        ax += wx; az += wz;
        // Vertical drift only ever falls, by 0.09 to 0.18 per tick depending on gust and storm.
        ay -= 0.09 + 0.05 * gust + 0.04 * storm;

        // The dt window is one tick wide, so the sound is not repeated on every tick of a strong
        // gust.
        if (gust > 0.4f && dt > 4f && dt < 5f && storm > 0.45f)
            mc.field_1687.method_8486(mc.field_1724.method_23317(), mc.field_1724.method_23318() + 4, mc.field_1724.method_23321(),
                KrampusContent.GUST, class_3419.field_15256,
                0.5f * storm, 0.9f + 0.2f * gust, false);
        if (gust > 0.4f && dt > 4f && dt < 6f)
            mc.field_1687.method_8486(mc.field_1724.method_23317(), mc.field_1724.method_23318() + 4, mc.field_1724.method_23321(),
                KrampusContent.BLIZZARD, class_3419.field_15256,
                0.55f * gust, 1.15f, false);
    }

    public static float fogStart() {
        return 1.5f;
    }

    public static float fogEnd() {
        if (inspect) return 180f;
        // 58 when clear, 24 at full storm, cut further by the gust; the
        // cinematic may adjust it.
        float normal = class_3532.method_16439(storm, 58f, 24f) * (1f - 0.45f * gust);
        return KrampusCine.active() ? KrampusCine.fogEnd(normal) : normal;
    }

    /** Fog colour brightened by storm and gust, scaled by the cinematic shade. */
    public static float[] fogColour() {
        // Squaring storm weights the brightening toward heavy storms: storm 0.5 adds only 0.025 to
        // red, storm 1 adds 0.10.
        float s = storm * storm;
        float g = gust * 0.04f;
        float sh = fogShade();
        return new float[]{(FOG[0] + g + 0.10f * s) * sh,
            (FOG[1] + g + 0.11f * s) * sh,
            (FOG[2] + g + 0.12f * s) * sh};
    }

    public static float fogShade() {
        return KrampusCine.fogShade();
    }

    /** Gamma cap: unlimited while inspecting, otherwise 0.3 as adjusted by the cinematic. */
    public static float gammaCap() {
        return inspect ? 1f
            : KrampusCine.gamma(0.3f);
    }

    /** Base fog colour. */
    public static final float[] FOG = {0.075f, 0.085f, 0.115f};

    /**
     * blizzard draws from 1200 flakes at storm 0 up to this many at storm 1.
     */
    private static final int FLAKES = 3200;

    // ===== The sky. ========================================================

    /** Glow, moon and three drifting cloud layers on the sky shell. */
    public static void renderSky(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        // Adding the partial tick makes cloud scrolling smooth between ticks.
        float t = mc.field_1687.method_8510() + ctx.tickCounter().method_60637(false);
        class_4587 ps = new class_4587();
        ps.method_34425(ctx.positionMatrix());
        // With depth writes off, the sky quads never hide anything drawn later.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        ps.method_22903();
        // These two fixed rotations set the one sky direction where every quad sits, 100 units
        // down -Z of the rotated frame.
        ps.method_22907(class_7833.field_40716.rotationDegrees(-100f));
        ps.method_22907(class_7833.field_40714.rotationDegrees(-28f));
        Matrix4f m = ps.method_23760().method_23761();
        RenderSystem.setShader(class_757::method_34543);
        // Additive blending makes the glow and moon only brighten the sky; the clouds afterwards
        // use default blending so they cover it.
        RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE, GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
        // The veil runs from 0.55 with no gust down to 0.25 at full gust, e.g. moon alpha 0.595
        // down to 0.325.
        float veil = 0.55f - 0.30f * gust;  // the gust thins it
        tex(m, Draw.GLOW, 62, 0.55f, 0.62f, 0.80f, 0.5f * veil + 0.08f, 0, 0, 1, 1, 0);
        tex(m, MOON, 15, 0.92f, 0.95f, 1.0f, 0.9f * veil + 0.1f, 0, 0, 1, 1, -0.5f);
        RenderSystem.defaultBlendFunc();
        for (int k = 0; k < 3; k++) {
            // Each layer scrolls at its own rate with a 0.37 phase step. The wrapped fraction is
            // mapped to [-1, 1), which slides a one-unit UV window across the texture.
            float off = ((t * (0.0009f + k * 0.0004f) + k * 0.37f) % 1f) * 2f - 1f;
            // The layers grow (40, 50, 60) and sit lower (lift -1, -1.2, -1.4). They are drawn in
            // order with depth writes off, so later layers paint over earlier ones.
            tex(m, CLOUD, 40 + k * 10, 0.12f, 0.13f, 0.17f, 0.85f, off - 0.5f, 0, off + 0.5f, 1, -1f - k * 0.2f);
        }
        ps.method_22909();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        // This restores state the sky changed, so later rendering starts from defaults.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    private static final class_2960 MOON =
        HangoutGrinch.id("textures/misc/krampus_moon.png");
    private static final class_2960 CLOUD =
        HangoutGrinch.id("textures/misc/storm_cloud.png");
    private static final class_2960 STREAK =
        HangoutGrinch.id("textures/misc/snow_streak.png");

    /**
     * Draws one square of half-width size centred at height lift, 100 units ahead in m, as its own
     * draw call. v1 is on the lower edge, so the texture is upright.
     */
    private static void tex(Matrix4f m, class_2960 id, float size, float r, float g, float b, float a, float u0, float v0, float u1, float v1, float lift) {
        RenderSystem.setShaderTexture(0, id);
        class_287 bb = class_289.method_1348()
            .method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        float d = 100f;
        bb.method_22918(m, -size, -size + lift, -d).method_22913(u0, v1).method_22915(r, g, b, a);
        bb.method_22918(m, size, -size + lift, -d).method_22913(u1, v1).method_22915(r, g, b, a);
        bb.method_22918(m, size, size + lift, -d).method_22913(u1, v0).method_22915(r, g, b, a);
        bb.method_22918(m, -size, size + lift, -d).method_22913(u0, v0).method_22915(r, g, b, a);
        class_286.method_43433(bb.method_60800());
    }

    // The flakes: hashed once; per frame they are offset by the accumulated
    // drift and wrapped into a box around the camera.
    private static final float[][] FLAKE = new float[FLAKES][5];
    private static final float BX = 44f;
    private static final float BY = 26f;
    private static final float BZ = 44f;
    static {
        // Row i, column k holds WhoHash.h(i * 7 + 1, k + 1). blizzard reads columns 0 to 2 as the
        // base position, 3 as jitter and 4 as width.
        for (int i = 0; i < FLAKES; i++)
            for (int k = 0; k < 5; k++)
                FLAKE[i][k] = WhoHash.h(i * 7 + 1, k + 1);
    }

    /** A light as the blizzard meets it: a cone (direction, cos cutoff and
     *  reach) or, when {@code column}, a vertical column under the light. */
    @Environment(EnvType.CLIENT)
    private record Catch(float x, float y, float z, float dx, float dy, float dz,
                         float cos, float reach, int rgb, float power, boolean column) {
    }

    public static void renderBlizzard(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float partial) {
        // When profiling is off, the call goes straight through with no timing.
        if (!StreetDecorRenderer.PROFILE) { blizzard(pose, buffers, cam, partial); return; }
        long t0 = System.nanoTime();
        blizzard(pose, buffers, cam, partial);
        StreetDecorRenderer.tally(StreetDecorBlock.Kind.values().length, System.nanoTime() - t0);
    }

    private static void blizzard(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float partial) {
        class_310 mc = class_310.method_1551();
        if (!inRealm() || mc.field_1687 == null) return;
        float t = mc.field_1687.method_8510() + partial;
        // The accumulated drift, interpolated between ticks.
        double oxw = class_3532.method_16436((double) partial, pax, ax);
        double oyw = class_3532.method_16436((double) partial, pay, ay);
        double ozw = class_3532.method_16436((double) partial, paz, az);
        // The list is built once per frame, but every flake tests every entry, so cost grows with
        // flakes times lights.
        List<Catch> lights = catches(mc, cam, t, partial);
        class_4588 vc = buffers.getBuffer(class_1921.method_23026(STREAK));
        Vector3f vel = new Vector3f((float) wx, -0.09f - 0.05f * gust, (float) wz);
        float vlen = vel.length();
        // vel's y is at most -0.09, so vlen is never zero and the division is defined.
        Vector3f along = new Vector3f(vel).div(vlen);
        // The packed full light level makes the streaks ignore world lighting; their brightness
        // comes from the colour alone.
        int L = 0xF000F0;
        float ambient = 0.13f + 0.06f * gust + 0.12f * storm;
        // Example: storm 0.5 draws 2200 of the table's rows, always from the front.
        int flakes = (int) class_3532.method_16439(storm, 1200f, (float) FLAKES);
        for (int i = 0; i < flakes; i++) {
            float[] f = FLAKE[i];
            float hx = f[0], hy = f[1], hz = f[2];
            float jitter = f[3];
            // Each flake follows the drift at its own rate.
            double px = hx * 44f + oxw * (0.8 + jitter * 0.4);
            double py = hy * 26f + oyw * (0.7 + jitter * 0.6)
                + Math.sin(t * 0.05 + i) * 0.3;            // tumble
            double pz = hz * 44f + ozw * (0.8 + jitter * 0.4);
            // Wrapping relative to the camera tiles the flakes into a 44 by 26 by 44 box centred
            // on it, so a flake leaving one face reappears at the opposite one.
            float x = (float) wrap(px - cam.field_1352, 44f);
            float y = (float) wrap(py - cam.field_1351, 26f);
            float z = (float) wrap(pz - cam.field_1350, 44f);
            double wxp = cam.field_1352 + x, wyp = cam.field_1351 + y, wzp = cam.field_1350 + z;
            // No snow below the motion-blocking surface.
            int surf = mc.field_1687.method_8624(class_2902.class_2903.field_13197,
                class_3532.method_15357(wxp), class_3532.method_15357(wzp));
            if (wyp < surf)
                continue;
            float d2 = x * x + y * y + z * z;
            // This skips flakes within 0.5 blocks of the camera.
            if (d2 < 0.25f)
                continue;

            float b = ambient;
            float r = 1, g = 1, bl = 1;   // per-channel tint
            for (Catch c : lights) {
                float lx = (float) (wxp - c.x), ly = (float) (wyp - c.y), lz = (float) (wzp - c.z);
                float k;
                if (c.column) {
                    // A column below the light, fading with horizontal distance and depth.
                    float hd = class_3532.method_15355(lx * lx + lz * lz);
                    // Example for a street lamp of reach 7.5: hd 1.6 and ly -3.75 give 0.5 * 0.75
                    // = 0.375 before power.
                    if (ly > 0.5f || ly < -c.reach || hd > 3.2f) continue;
                    k = (1f - hd / 3.2f) * (1f + ly / c.reach * 0.5f);
                } else {
                    // A cone, fading towards its edge and its reach.
                    float dist = class_3532.method_15355(lx * lx + ly * ly + lz * lz);
                    if (dist > c.reach || dist < 0.01f) continue;
                    float cs = (lx * c.dx + ly * c.dy + lz * c.dz) / dist;
                    if (cs < c.cos) continue;
                    // Example for a headlamp cone: cs 0.97 at distance 11 gives (0.03 / 0.06) *
                    // 0.5 = 0.25, or 0.425 after power 1.7. A cos of -1.01 gives a factor between
                    // about 0.005 and 1.
                    k = ((cs - c.cos) / (1f - c.cos)) * (1f - dist / c.reach);
                }
                k *= c.power;
                b += k;
                // Coloured light tints the flake towards its colour.
                r += k * (((c.rgb >> 16) & 0xFF) / 255f - 1f);
                g += k * (((c.rgb >> 8) & 0xFF) / 255f - 1f);
                bl += k * ((c.rgb & 0xFF) / 255f - 1f);
            }
            // Fade is 1 out to 8.8 blocks and 0 at 30.8, e.g. 0.5 at 19.8. The box's far corners,
            // about 33.7 away, are never drawn.
            float fade = class_3532.method_15363(1.4f - class_3532.method_15355(d2) / 22f, 0, 1);
            // Brightness is capped at 1.6 before the fade; the tint is clamped to 0..1.4 below, so
            // stacked lights cannot blow out.
            b = Math.min(1.6f, b) * fade;
            if (b < 0.02f) continue;               // too dark to draw
            // Streaks are 1.6 to 2.6 times the per-tick wind length, so they stretch in strong
            // gusts.
            float len = vlen * (1.6f + jitter);
            float w = 0.018f + 0.02f * f[4];
            streak(pose.method_23760(), vc, x, y, z, along, len, w,
                b * class_3532.method_15363(r, 0, 1.4f),
                b * class_3532.method_15363(g, 0, 1.4f),
                b * class_3532.method_15363(bl, 0, 1.4f), L);
        }
        buffers.method_22994(class_1921.method_23026(STREAK));
    }

    /** Headlamp beams of players and light beams over dropped North Pole keys. */
    public static void renderExtras(class_4587 pose, class_4597.class_4598 buffers, class_243 cam, float partial) {
        class_310 mc = class_310.method_1551();
        if (!inRealm() || mc.field_1687 == null) return;
        class_4588 vc = buffers.getBuffer(class_1921.method_23026(KDraw.CONE));
        boolean firstPerson = mc.field_1690.method_31044().method_31034();
        for (class_1657 p : mc.field_1687.method_18456()) {
            // These three skip checks match the ones in catches, so a player gets a drawn beam
            // only if their headlamp also lights the snow.
            if (p.method_7325() || !p.method_6118(class_1304.field_6169).method_31574(KrampusContent.HEADLAMP)
                || hidesPlayer(p)) continue;
            // The own beam is hidden in first person unless a cinematic runs.
            if (p == mc.field_1724 && firstPerson && !KrampusCine.active()) continue;
            class_243 eye = p.method_5836(partial);
            class_243 dir = p.method_5828(partial);
            // The lamp sits 0.28 above the eye and 0.32 forward, and the beam reaches 15 blocks
            // along the look direction.
            class_243 lamp = eye.method_1031(0, 0.28, 0).method_1019(dir.method_1021(0.32));
            class_243 end = lamp.method_1019(dir.method_1021(15.0));
            KDraw.beam(pose.method_23760(), vc, (float) (lamp.field_1352 - cam.field_1352),
                (float) (lamp.field_1351 - cam.field_1351), (float) (lamp.field_1350 - cam.field_1350),
                (float) (end.field_1352 - cam.field_1352), (float) (end.field_1351 - cam.field_1351),
                (float) (end.field_1350 - cam.field_1350), 0.1f, 2.3f, 0f, 0f, 0f, 0xFFF0D0, 0.32f);
            GlowQueue.glow(lamp.field_1352, lamp.field_1351, lamp.field_1350, 0.5f, 0xFFF4D0, 0.9f);
        }
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_1542 it) || !it.method_6983().method_31574(KrampusContent.NORTH_POLE_KEY)) continue;
            class_243 c = it.method_30950(partial);
            float t = mc.field_1687.method_8510() + partial;
            // The beam drops from 40 blocks above the key down to it. Its opacity pulses between
            // 0.27 and 0.43 over about 63 ticks.
            KDraw.beam(pose.method_23760(), vc, (float) (c.field_1352 - cam.field_1352),
                (float) (c.field_1351 + 40.0 - cam.field_1351), (float) (c.field_1350 - cam.field_1350),
                (float) (c.field_1352 - cam.field_1352), (float) (c.field_1351 - cam.field_1351),
                (float) (c.field_1350 - cam.field_1350), 1.0f, 0.25f, 0f, 0f, 0f, 0xFFD060,
                0.35f + 0.08f * class_3532.method_15374(t * 0.1f));
            // The glow pulses between 0.6 and 1.0, slightly faster than the beam.
            GlowQueue.glow(c.field_1352, c.field_1351 + 0.3, c.field_1350, 1.6f, 0xFFD878,
                0.8f + 0.2f * class_3532.method_15374(t * 0.15f));
        }
        buffers.method_22994(class_1921.method_23026(KDraw.CONE));
    }

    /** Wraps v into [-box/2, box/2). */
    private static double wrap(double v, float box) {
        // Example with box 44: v = -5 gives 39, then 17; v = 50 gives 6, then -16.
        double m = v % box;
        if (m < 0) m += box;
        return m - box / 2;
    }

    private static float h(int i, int k) {
        return WhoHash.h(i * 7 + 1, k);
    }

    /** One flake as a double-sided streak quad along the drift direction,
     *  widened across the view ray. */
    private static void streak(class_4587.class_4665 p, class_4588 vc, float x, float y, float z, Vector3f along, float len, float w, float r, float g, float b, int L) {
        // The side vector is along crossed with the flake's position from the camera, so the quad
        // widens across the view ray and faces the camera.
        float sx = along.y * z - along.z * y, sy = along.z * x - along.x * z, sz = along.x * y - along.y * x;
        float sl = class_3532.method_15355(sx * sx + sy * sy + sz * sz);
        // A flake lying on the streak line through the camera gives no side direction and is
        // skipped.
        if (sl < 1e-5f) return;
        sx *= w / sl; sy *= w / sl; sz *= w / sl;
        float hx = along.x * len / 2, hy = along.y * len / 2, hz = along.z * len / 2;
        // The unequal scales 200, 205 and 220 give the snow a cool tint. Brightness above about
        // 1.16 saturates red; the largest possible channel value, 2.24, clamps to 255 on every
        // channel.
        int R = class_3532.method_15340((int) (r * 200f), 0, 255);
        int G = class_3532.method_15340((int) (g * 205f), 0, 255);
        int B = class_3532.method_15340((int) (b * 220f), 0, 255);
        vc.method_56824(p, x - hx - sx, y - hy - sy, z - hz - sz).method_1336(R, G, B, 255).method_22913(0, 0).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
        vc.method_56824(p, x - hx + sx, y - hy + sy, z - hz + sz).method_1336(R, G, B, 255).method_22913(1, 0).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
        vc.method_56824(p, x + hx + sx, y + hy + sy, z + hz + sz).method_1336(R, G, B, 255).method_22913(1, 1).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
        vc.method_56824(p, x + hx - sx, y + hy - sy, z + hz - sz).method_1336(R, G, B, 255).method_22913(0, 1).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
        // These four repeat the corners in reverse winding, so the streak shows from both sides
        // when back faces are culled.
        vc.method_56824(p, x + hx - sx, y + hy - sy, z + hz - sz).method_1336(R, G, B, 255).method_22913(0, 1).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
        vc.method_56824(p, x + hx + sx, y + hy + sy, z + hz + sz).method_1336(R, G, B, 255).method_22913(1, 1).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
        vc.method_56824(p, x - hx + sx, y - hy + sy, z - hz + sz).method_1336(R, G, B, 255).method_22913(1, 0).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
        vc.method_56824(p, x - hx - sx, y - hy - sy, z - hz - sz).method_1336(R, G, B, 255).method_22913(0, 0).method_22922(class_4608.field_21444).method_60803(L).method_60831(p, 0, 1, 0);
    }

    /** The lights that tint the snow: player headlamps (cones), nearby lit
     *  street lamps (columns) and living Krampus entities within 48 blocks. */
    private static List<Catch> catches(class_310 mc, class_243 cam, float t, float partial) {
        List<Catch> out = new ArrayList<>();
        for (class_1657 p : mc.field_1687.method_18456()) {
            if (p.method_7325() || !p.method_6118(class_1304.field_6169)
                .method_31574(KrampusContent.HEADLAMP) || hidesPlayer(p)) continue;
            class_243 eye = p.method_5836(partial);
            class_243 dir = p.method_5828(partial);
            class_243 lamp = eye.method_1031(0, 0.28, 0).method_1019(dir.method_1021(0.3));
            // A cos cutoff of 0.94 is a cone of roughly 20 degrees half-angle, reaching 22 blocks
            // in warm white.
            out.add(new Catch((float) lamp.field_1352, (float) lamp.field_1351, (float) lamp.field_1350,
                (float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350, 0.94f, 22f, 0xFFF4D8, 1.7f, false));
        }
        for (KrampusLights.Lamp l : KrampusLights.lamps()) {
            // Lamps are skipped past 40 * 40 from the camera, or when dimmer than 0.05. Flicker in
            // brightness therefore also turns their light on the snow on and off.
            if (l.light().method_19770(cam) > 40 * 40) continue;
            float b = KrampusLights.brightness(l.seed(), l.state(), t);
            if (b < 0.05f) continue;
            // The column starts 1.2 above the block centre. Its direction and cos are not read for
            // columns, which use only reach and position.
            out.add(new Catch(l.light().method_10263() + 0.5f, l.light().method_10264() + 1.2f,
                l.light().method_10260() + 0.5f, 0, -1, 0, 0, 7.5f, 0xC8D8FF, 0.75f * b, true));
        }
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof KrampusEntity k)) continue;
            if (!k.method_5805() || e.method_5707(cam) > 48 * 48) continue;
            // The light sits 2 above the entity's lerped position, shining in all directions for
            // 6.5 blocks in violet.
            class_243 c = k.method_30950(partial).method_1031(0, 2, 0);
            // cos below -1 lights in every direction.
            out.add(new Catch((float) c.field_1352, (float) c.field_1351, (float) c.field_1350,
                0, 1, 0, -1.01f, 6.5f, 0xB040FF, 0.9f, false));
        }
        return out;
    }

}
