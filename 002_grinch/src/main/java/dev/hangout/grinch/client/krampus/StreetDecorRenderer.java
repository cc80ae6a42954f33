/*
 * Renders every street decoration block entity by switching on its kind and drawing that prop with
 * the WhoDraw, KDraw and Draw helpers in a pose centred on the block and turned to its facing.
 * Most kinds go through baked, which records the prop's static geometry once into a Baked cache
 * entry and replays it each frame. It then redraws only the live parts on top. The static pass
 * field tells each kind stage which half to emit: statics() and dynamics() read it, and baked sets
 * it around each call. The car and the icicles keep their own Baked entries, and the remaining
 * kinds are delegated to YardProps, StreetTrees and LairProps. With the KR_PROFILE environment
 * variable set, the render entry point times each draw and tally logs per-kind averages.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.whoville.WhoDraw;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5614;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** One renderer for every street prop; builds on the {@link WhoDraw} primitives. */
@Environment(EnvType.CLIENT)
public class StreetDecorRenderer implements class_827<StreetDecorBlockEntity> {

    /**
     * Fallback eave bulb palette, used when the eave-light variant has no fixed colour; a bulb
     * picks entry (i * 7 + seed) % 5.
     */
    static final int[] BULBS = {0xFF2A20, 0x30E040, 0x2A70FF, 0xFFB020, 0xD040FF};

    public StreetDecorRenderer(class_5614.class_5615 ctx) {}

    @Override
    public boolean method_3563(StreetDecorBlockEntity be) {
        // props reach far beyond their own block
        return true;
    }

    @Override
    public int method_33893() {
        // Matches the largest per-kind radius in method_33892, so no kind's own limit is cut short
        // by this value.
        return 160;
    }

    @Override
    public boolean method_33892(StreetDecorBlockEntity be, class_243 cam) {
        // Per-kind radius; tall props get 160 and small endcap props 56, and kinds not listed here
        // (inflatable, swing set, snowman and others) fall to the default of 80.
        double max = switch (be.kind()) {
            case STREETLIGHT, POLE, OAK, GIANT_GLOBE -> 160;
            case CAR, BARRICADE, EAVE_LIGHTS, LAWN_DEER -> 112;
            case FAMILY, SIGN -> 80;
            case MAILBOX, HYDRANT, WREATH, PORCH_LIGHT, ICICLES -> 56;
            default -> 80;
        };
        // The block-centre position is checked against the camera within max, and the prop must
        // also pass KrampusClient.visible on its bounds box, so a prop in range but outside the
        // view is skipped.
        return class_243.method_24953(be.method_11016()).method_24802(cam, max)
                && KrampusClient.visible(bounds(be));
    }

    /** The world region a prop can draw into, for the frustum pre-cull. */
    static class_238 bounds(StreetDecorBlockEntity be) {
        class_2338 p = be.method_11016();
        // Boxes start from the prop's own unit block and grow by each kind's reach; for an OAK of
        // size 2 the box widens by 8 on both horizontal axes and gains 16 * 2 + 2 = 34 on Y.
        return switch (be.kind()) {
            case OAK -> new class_238(p).method_1009(8, 0, 8)
                    .method_1012(0, 16.0f * be.size + 2, 0);
            case STREETLIGHT -> new class_238(p).method_1009(3.5, 0, 3.5)
                    .method_1012(0, 8.5, 0);
            case POLE -> new class_238(p).method_1014(2).method_1012(be.spanX, 10, be.spanZ);
            // For size 3 this widens the box by 4 on each horizontal axis and adds 6 + 3 * 2 = 12
            // on Y.
            case GIANT_GLOBE -> new class_238(p).method_1009(be.size + 1, 0, be.size + 1)
                    .method_1012(0, 6 + be.size * 2.0f, 0);
            // the lines sag below the anchors, so the box must too
            case EAVE_LIGHTS, ICICLES -> new class_238(p)
                    .method_1012(be.spanX, be.spanY, be.spanZ).method_1014(1.5);
            case CAR -> new class_238(p).method_1009(3.2, 0.5, 3.2).method_1012(0, 1.5, 0);
            case INFLATABLE -> new class_238(p).method_1009(2.5, 0, 2.5).method_1012(0, 3, 0);
            case SWING_SET -> new class_238(p).method_1009(3, 0, 3).method_1012(0, 3.2, 0);
            case TRAMPOLINE -> new class_238(p).method_1009(2.4, 0, 2.4).method_1012(0, 1.6, 0);
            case CLOTHESLINE -> new class_238(p).method_1009(3.5, 0, 3.5).method_1012(0, 2.6, 0);
            case FAMILY -> new class_238(p).method_1014(1).method_1012(0, 2, 0);
            default -> new class_238(p).method_1014(1.5).method_1012(0, 2.5, 0);
        };
    }

    /**
     * Ids without a namespace get the mod's block folder prefixed, so "glow_white" becomes
     * "hangoutgrinch:block/glow_white", while "minecraft:block/snow" is passed through unchanged.
     */
    static class_1058 sp(String id) {
        return Draw.sprite(class_2960.method_60654(
                id.contains(":") ? id : "hangoutgrinch:block/" + id));
    }

    static int lightAt(class_2338 p) {
        class_638 level = class_310.method_1551().field_1687;
        // With no client world loaded there is nothing to sample, so the same packed value the lit
        // lamps use is returned instead.
        return level == null ? 0xF000F0 : class_761.method_23794(level, p);
    }

    /** {@code KR_PROFILE} -> per-kind frame-time tally, logged every 400 frames. */
    static final boolean PROFILE = System.getenv("KR_PROFILE") != null;

    // The baked-batch split: pass 1 -> static geometry only (baked once);
    // pass 2 -> live dynamic parts only; 0 -> everything.
    private static int pass;

    /**
     * True in pass 0 and pass 1, so the static geometry is drawn both when baking and when a stage
     * is called outside baked.
     */
    static boolean statics() { return pass != 2; }

    /**
     * True in pass 0 and pass 2, so live parts are skipped only while baking.
     */
    static boolean dynamics() { return pass != 1; }

    /** Routes solid-sheet geometry into the bake target and drops everything else. */
    @Environment(EnvType.CLIENT)
    private record OneBuffer(class_4588 vc) implements class_4597 {
        @Override
        public class_4588 getBuffer(class_1921 type) {
            // Only the one render type used as the bake target is recorded; glows, beams and text
            // requested during a bake get NONE, which is why those parts must be drawn in the live
            // pass.
            return type == class_4722.method_24074() ? vc : NONE;
        }
    }

    /** A kind stage in local space; drawn live or into the baked batch. */
    @Environment(EnvType.CLIENT)
    interface KindDraw {
        /**
         * The stage must respect statics() and dynamics(), because baked calls it twice per frame
         * setup: once with a fresh pose and Baked.LOW light to bake, then with the real pose and
         * light for the live parts.
         */
        void draw(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf,
                  int light, float t);
    }

    /**
     * A vertex sink whose every method returns itself and records nothing, so geometry sent to it
     * is silently dropped.
     */
    private static final class_4588 NONE = new class_4588() {
        @Override
        public class_4588 method_22912(float x, float y, float z) { return this; }
        @Override
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        @Override
        public class_4588 method_22913(float u, float v) { return this; }
        @Override
        public class_4588 method_60796(int u, int v) { return this; }
        @Override
        public class_4588 method_22921(int u, int v) { return this; }
        @Override
        public class_4588 method_22914(float x, float y, float z) { return this; }
    };

    /** Bake a prop's static geometry once and replay it every frame, then draw
     *  its live parts on top. */
    private static void baked(StreetDecorBlockEntity be, class_4587 ps,
                       class_4597 buf, int light, float t, KindDraw d) {
        // The key packs the block position, kind and state, plus a tag that differs from the car (12) and
        // icicle (28) bake keys; the multiply by 64 leaves room for up to 64 kind ordinals.
        long key = (be.method_11016().method_10063() * 64 + be.kind().ordinal()) * 31 + be.state + (45L << 40);
        // The lambda only runs when Baked has no entry for the key; it draws at the origin so the
        // cached geometry can be replayed under any pose, and the finally returns pass to 0 even
        // if the stage throws.
        var b = Baked.get(key, vc -> {
            pass = 1;
            try {
                d.draw(be, new class_4587(),
                       new OneBuffer(vc), Baked.LOW, t);
            } finally { pass = 0; }
        });
        // The baked static geometry is replayed under the live pose with the live light, so a
        // change in lighting needs no rebake.
        b.replay(ps.method_23760(), buf.getBuffer(class_4722.method_24074()),
                light, light, 0, 0);
        // The second call emits only the parts gated by dynamics(); setting pass back to 0
        // afterwards keeps a direct stage call outside baked drawing everything.
        pass = 2;
        try { d.draw(be, ps, buf, light, t); }
        finally { pass = 0; }
    }

    /**
     * One slot per kind ordinal plus two extra slots, which the log labels SNOW and LIGHTS; the
     * render entry point here only fills the kind slots.
     */
    static final long[] NANOS = new long[StreetDecorBlock.Kind.values().length + 2];
    /**
     * Counts distinct frames seen by tally, not calls, so many props drawn in one frame count
     * once.
     */
    private static long frames;
    private static long lastFrame = -1;

    /**
     * Adds the time to a slot, then advances the frame counter only when the client frame number
     * differs from the last one seen.
     */
    static void tally(int slot, long ns) {
        NANOS[slot] += ns;
        long f = class_310.method_1551().method_47600();
        if (f == lastFrame) return;
        lastFrame = f;
        // Logs on every 400th distinct frame; the first call always counts because lastFrame
        // starts at -1.
        if (++frames % 400 != 0) return;
        StringBuilder sb = new StringBuilder("street profile (ms/frame):");
        for (int i = 0; i < NANOS.length; i++) {
            if (NANOS[i] <= 0) continue;
            // Each total is divided by 400 frames and by 1e6 to give milliseconds per frame, so
            // 200,000,000 ns gives 0.50; slots with no time are left out.
            sb.append(' ').append(i < StreetDecorBlock.Kind.values().length
                            ? StreetDecorBlock.Kind.values()[i].name()
                            : i == StreetDecorBlock.Kind.values().length ? "SNOW" : "LIGHTS")
              .append('=').append(String.format("%.2f", NANOS[i] / 400L / 1e6));
        }
        HangoutGrinch.LOG.info(sb.toString());
        // All slots restart from zero after each report, so each line covers a fresh 400-frame
        // window.
        Arrays.fill(NANOS, 0L);
    }

    @Override
    public void method_3569(StreetDecorBlockEntity be, float partial, class_4587 ps,
                       class_4597 buf, int packedLight, int overlay) {
        // Without profiling the draw is called directly, so no nanoTime calls are paid.
        if (!PROFILE) { draw(be, partial, ps, buf); return; }
        long t0 = System.nanoTime();
        draw(be, partial, ps, buf);
        tally(be.kind().ordinal(), System.nanoTime() - t0);
    }

    private void draw(StreetDecorBlockEntity be, float partial, class_4587 ps,
                       class_4597 buf) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn before a client world exists, since the animation time below is read
        // from it.
        if (mc.field_1687 == null) return;
        if (KrampusClient.hiddenDecor(be.method_11016())) return;
        // Animation time is the world's tick value plus the partial tick, so every stage animates
        // smoothly between ticks.
        float t = mc.field_1687.method_8510() + partial;
        class_2350 facing = be.method_11010().method_11654(StreetDecorBlock.FACING);
        // Light is sampled at the position from method_10084 rather than at the prop's own block;
        // the giant globe below samples method_10086(9) instead.
        int light = lightAt(be.method_11016().method_10084());

        // Moves to the block centre and turns by the negative facing angle; the single pop at the
        // end closes either this push or the re-push done by the world-axis kinds.
        ps.method_22903();
        ps.method_22904(0.5, 0.0, 0.5);
        ps.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));

        switch (be.kind()) {
            case STREETLIGHT -> baked(be, ps, buf, light, t, StreetDecorRenderer::streetlight);
            case EAVE_LIGHTS -> {
                // spans are in world axes: drop the facing rotation
                ps.method_22909(); ps.method_22903();
                baked(be, ps, buf, light, t, StreetDecorRenderer::eaveLights);
            }
            case POLE -> {
                ps.method_22909(); ps.method_22903();
                baked(be, ps, buf, light, t, StreetDecorRenderer::pole);
            }
            case ICICLES -> {
                ps.method_22909(); ps.method_22903();
                icicles(be, ps, buf, light);
            }
            case CAR -> car(be, ps, buf, light, t);
            // Mailbox and hydrant have no live parts, so the lambda draws only when statics() is
            // true and the live pass adds nothing.
            case MAILBOX -> baked(be, ps, buf, light, t,
                    (b, q, bf, l, g) -> { if (statics()) mailbox(b, q, bf, l); });
            case HYDRANT -> baked(be, ps, buf, light, t,
                    (b, q, bf, l, g) -> { if (statics()) hydrant(q, bf, l); });
            case BARRICADE -> baked(be, ps, buf, light, t, StreetDecorRenderer::barricade);
            case WREATH -> baked(be, ps, buf, light, t, StreetDecorRenderer::wreath);
            case PORCH_LIGHT -> porchLight(be, ps, buf, light, t);
            case SWING_SET -> baked(be, ps, buf, light, t, YardProps::swingSet);
            case TRAMPOLINE -> baked(be, ps, buf, light, t, YardProps::trampoline);
            case CLOTHESLINE -> baked(be, ps, buf, light, t, YardProps::clothesline);
            case INFLATABLE -> StreetTrees.inflatable(be, ps, buf, light, t);
            case GIANT_GLOBE -> LairProps.giantGlobe(be, ps, buf, lightAt(be.method_11016().method_10086(9)), t);
            case WHO_GLOBE -> LairProps.whoGlobe(be, ps, buf, light, t);
            case LAWN_DEER -> StreetTrees.lawnDeer(be, ps, buf, light, t);
            case OAK -> StreetTrees.oak(be, ps, buf, t);
            case SNOWMAN -> StreetTrees.snowman(be, ps, buf, light, t, partial);
            case FAMILY -> LairProps.family(be, ps, buf, light, t);
            // The sign stage needs no time value, so the lambda drops it.
            case SIGN -> baked(be, ps, buf, light, t, (b, q, bf, l, g) -> sign(b, q, bf, l));
        }
        ps.method_22909();
    }

    // ---- car ----------------------------------------------------------------

    private static void car(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf,
                            int light, float t) {
        // The car turns by its own yaw on top of the block facing.
        ps.method_22907(class_7833.field_40716.rotationDegrees(be.yaw));
        float lights = 0;
        var r = CarFx.at(be.method_11016());
        if (r != null) {
            // rock the car while a hit reaction is active
            float k = r.envelope(t);
            // k scales all three motions, so with k at 0 the car sits still; the bounce uses the
            // absolute sine, so it only lifts and never sinks.
            ps.method_46416(0, Math.abs(class_3532.method_15374(t * 0.9f)) * 0.08f * k, 0);
            ps.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(t * 0.9f) * 9 * k));
            ps.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15362(t * 0.6f) * 3 * k));
            // While the alarm is active the lamps switch every 6 ticks: for t from 0 to 5.99 they
            // are on, from 6 to 11.99 off.
            lights = r.alarm(t) ? ((int) (t / 6) % 2 == 0 ? 1f : 0f) : 0f;
        }
        if (be.state == 2) {
            // crashed: pitched and rolled, hazards blinking
            ps.method_22907(class_7833.field_40714.rotationDegrees(-be.pitch));
            ps.method_22907(class_7833.field_40718.rotationDegrees(be.roll));
            ps.method_22904(0, -0.2, -0.4);
            // Crashed cars blink on a 14-tick step offset by seed % 20, overriding any alarm
            // value; for t = 28 and seed 5, (28 + 5) / 14 = 2, which is even, so the lamps show
            // 0.9.
            lights = ((int) ((t + (be.seed % 20)) / 14f) % 2 == 0) ? 0.9f : 0f;
        } else if (be.state == 3) {
            // flipped onto its roof
            ps.method_22904(0, 1.6, 0);
            // After the lift of 1.6, turning 180 degrees plus the roll puts the body upside down
            // on its roof.
            ps.method_22907(class_7833.field_40718.rotationDegrees(180 + be.roll));
        }
        // The body keeps its own Baked key, tagged 12 << 40 and built from position and state, and
        // is baked at Baked.LOW light before being replayed with the live light.
        var body = Baked.get(
                (be.method_11016().method_10063() * 31 + be.state) + (12L << 40),
                vc -> CarModel.body(new class_4587(), vc, be.variant, be.color, be.state,
                        be.seed, Baked.LOW, be.state == 0));
        body.replay(ps.method_23760(), buf.getBuffer(class_4722.method_24074()),
                light, light, 0, 0);
        // Lamps are drawn live every frame because their brightness changes with the alarm and
        // crash blinking.
        CarModel.lamps(ps, buf, be.variant, be.state, light, lights);
    }

    // ---- streetlight ---------------------------------------------------------

    private static void streetlight(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light, float t) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 metal = sp("minecraft:block/light_gray_concrete");
        class_1058 concrete = sp("minecraft:block/smooth_stone");
        class_1058 snow = sp("minecraft:block/snow");
        class_1058 lamp = sp("glow_white");
        class_4587.class_4665 p = ps.method_23760();
        // The hash gives each streetlight a fixed lean: (h - 0.5) * 3, so an h of 0.9 leans it 1.2
        // degrees.
        float lean = (WhoDraw.h(be.seed, 1) - 0.5f) * 3f;
        ps.method_22903();
        ps.method_22907(class_7833.field_40714.rotationDegrees(lean));
        p = ps.method_23760();
        // Shared lamp-head height for the canopy, lens, glow and light cone.
        float hy = 7.42f;
        if (statics()) {
            // base collar
            KDraw.column(p, vc, 0, 0, -0.05f, 0.35f, 0.34f, 0.30f, 8, concrete, 0x9A9A96, light);
            // tapering pole shaft
            KDraw.column(p, vc, 0, 0, 0.30f, 7.3f, 0.16f, 0.10f, 8, metal, 0x7C828A, light);

            // curved arm: parametric gooseneck reaching over the road
            Vector3f[] arm = new Vector3f[7];
            // Seven points with u from 0 to 1; at u = 1 the arm ends at y = 7.05 + 0.55 - 0.12 =
            // 7.48 and z = 2.15, just above the lamp head at hy.
            for (int i = 0; i < arm.length; i++) {
                float u = i / (float) (arm.length - 1);
                arm[i] = WhoDraw.v(0, 7.05f + class_3532.method_15374(u * 3.1415927f * 0.5f) * 0.55f - u * u * 0.12f, u * 2.15f);
            }
            // The tube radius narrows from 0.065 at the pole to 0.05 at the lamp end.
            WhoDraw.tube(ps, vc, arm, (i, u) -> 0.065f - u * 0.015f, (i, u) -> 0x7C828A, 0, metal, light, 0);

            // lamp head canopy with a snow cap
            KDraw.prism(p, vc, 0, hy - 0.12f, hy + 0.1f, 0.27f, 1.85f, 2.95f, 0.2f, 1.95f, 2.80f, metal, 0x6E747C, light, true, true);
            KDraw.prism(p, vc, 0, hy + 0.1f, hy + 0.2f, 0.21f, 1.95f, 2.80f, 0.05f, 2.05f, 2.70f, snow, 0xFFFFFF, light, true, false);
            WhoDraw.ball(ps, vc, 0.1f, 0, -0.1f, 0.55f, snow, 0xFFFFFF, light, 1f, false);
        }

        // In the static-only pass the lean push must still be popped before leaving.
        if (!dynamics()) { ps.method_22909(); return; }

        // lens brightness follows the light's state
        float b = KrampusLights.brightness(be.seed, be.state, t);
        // The lens colour is mixed from dark to bright by brightness b, and it takes the full lamp
        // light value once b passes 0.1.
        int lens = Draw.mix(0x2A2C30, 0xEEF2FF, b);
        Draw.box(p, vc, -0.18f, hy - 0.15f, 2.0f, 0.18f, hy - 0.11f, 2.75f, lamp, lens, b > 0.1f ? 0xF000F0 : light, 0);
        if (b > 0.02f) {
            WhoDraw.glow(ps, 0, hy - 0.2f, 2.38f, 1.1f + 0.4f * b, 0xDDE6FF, 0.95f * b);
            // light cone down to the road, plus a glow pool on the ground
            Vector3f eye = eyeInPose(ps);
            // The cone is drawn in its own render type and faces the camera using the eye position
            // found above; both its alpha and the ground pool's scale with b.
            class_4588 bv = buf.getBuffer(class_1921.method_23026(KDraw.CONE));
            KDraw.beam(ps.method_23760(), bv, 0, hy - 0.16f, 2.38f,
                    0, 0.15f, 2.6f, 0.3f, 2.9f, eye.x, eye.y, eye.z, 0xBCCDF0, 0.26f * b);
            class_4588 gv = buf.getBuffer(class_1921.method_23026(Draw.GLOW));
            KDraw.pool(ps.method_23760(), gv, 0, 0.32f, 2.5f, 3.4f, 0x8EA4D0, 0.32f * b);
        }
        ps.method_22909();
    }

    /** Camera-eye position in pose-local space (for camera-facing geometry). */
    static Vector3f eyeInPose(class_4587 ps) {
        // The pose matrix maps local space into the camera-relative frame whose origin is the eye,
        // so transforming the origin by the inverse gives the eye in local coordinates.
        Matrix4f inv = new Matrix4f(ps.method_23760().method_23761()).invert();
        return inv.transformPosition(0, 0, 0, new Vector3f());
    }

    // ---- eave lines / icicles -------------------------------------------------

    private static void eaveLights(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light, float t) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 wire = sp("minecraft:block/green_concrete");
        class_1058 bulb = sp("glow_white");
        ps.method_22904(0.5, 0.15, 0.5);
        // Bulb count follows span length: a span of (5, 0) gives len 5 and n = 11, about 0.45
        // apart, and at least 2 bulbs are always placed.
        float len = class_3532.method_15355(be.spanX * be.spanX + be.spanZ * be.spanZ);
        int n = Math.max(2, (int) (len * 2.2f)); // bulb pitch .45m
        float dx = be.spanX / len, dz = be.spanZ / len;
        // faults: a short run of bulbs may be dead
        Vector3f prev = null;
        int dead0 = (int) (WhoDraw.h(be.seed, 1) * n);
        // The dead run starts at a hashed index and can cover up to 0.4 of the bulbs; variant 9
        // never has dead bulbs.
        int deadLen = be.variant == 9 ? 0 : (int) (WhoDraw.h(be.seed, 2) * n * 0.4f);
        for (int i = 0; i <= n; i++) {
            float u = i / (float) n;
            float x = be.spanX * u, z = be.spanZ * u;
            // The sag repeats every 1.5 blocks of run, returning to zero at each hook; halfway
            // between hooks, at 0.75, it reaches the full 0.12.
            float sag = 0.12f * class_3532.method_15374(u * len % 1.5f / 1.5f * 3.1415927f); // dip between hooks
            Vector3f pt = WhoDraw.v(x, -sag, z);
            if (prev != null && statics()) WhoDraw.segment(ps, vc, prev, pt, 0.012f, 0, wire, 0x1A3A1A, light, 0);
            prev = pt;
            // The wire point is stored in prev before this skip, so the static pass still draws
            // every segment even though it places no bulbs.
            if (i == n || !dynamics()) continue; // no bulb at the far end
            int col = switch (be.variant) {
                case 1 -> 0xE8F0FF;   // cool white
                case 2 -> 0x3070FF;   // blue
                case 3 -> (i % 2 == 0) ? 0xFF2A20 : 0x30E040; // red-green alternate
                case 9 -> 0xFFD890;   // warm white
                default -> BULBS[(i * 7 + be.seed) % BULBS.length];
            };
            // floorMod lets the dead run wrap past the end of the line: with n = 11, dead0 = 9 and
            // deadLen = 3, bulbs 9, 10 and 0 are dead.
            boolean dead = deadLen > 0 && Math.floorMod(i - dead0, n) < deadLen;
            float on = dead ? 0f : switch (be.variant) {
                case 0 -> WhoDraw.h(be.seed + i, (int) (t / 9f + i * 0.37f)) < 0.7f ? 1f : 0.1f; // random twinkle
                // The lit window moves one bulb every 3 ticks, and 3 of every 8 bulbs are lit at
                // once.
                case 1 -> Math.floorMod((int) (t / 3f) - i, 8) < 3 ? 1f : 0.15f; // comet chase
                case 2 -> ((int) (t / 16f)) % 2 == 0 ? 1f : 0.05f;               // slow blink
                case 3 -> ((int) (t / 12f) + i) % 2 == 0 ? 1f : 0.1f;            // alternate
                default -> 0.9f + 0.1f * class_3532.method_15374(t * 0.05f + i); // steady with a faint hum
            };
            // The shared dip factor from KrampusLights scales every pattern, including the steady
            // one.
            on *= KrampusLights.dipFactor(t);
            float bx = x, by = -sag - 0.05f, bz = z;
            // Bulbs take the full lamp light and get a glow only above 0.3, so dimmed or dead
            // bulbs stay lit like their surroundings.
            Draw.box(ps.method_23760(), vc, bx - 0.035f, by - 0.11f, bz - 0.035f, bx + 0.035f, by, bz + 0.035f,
                    bulb, Draw.mix(Draw.shade(col, 0.25f), col, on), on > 0.3f ? 0xF000F0 : light, 0);
            if (on > 0.3f) WhoDraw.glow(ps, bx, by - 0.06f, bz, 0.22f, col, 0.75f * on);
        }
    }

    private static void icicles(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light) {
        // Icicles do not use baked: they have no live parts, and they are replayed into a
        // different render type from the solid props.
        ps.method_22904(0.5, 0.95, 0.5);
        // Keyed by position alone with the 28 << 40 tag, so state changes do not create new icicle
        // bakes.
        var b = Baked.get(
                be.method_11016().method_10063() * 31 + (28L << 40),
                vc -> icicleRow(be, new class_4587(), vc));
        b.replay(ps.method_23760(), buf.getBuffer(class_4722.method_24076()),
                light, light, 0, 0);
    }

    private static void icicleRow(StreetDecorBlockEntity be, class_4587 ps, class_4588 vc) {
        int light = Baked.LOW;
        { // icicles hang -Y along the span
            class_1058 ice = sp("minecraft:block/ice");
            float len = class_3532.method_15355(be.spanX * be.spanX + be.spanZ * be.spanZ);
            float dx = be.spanX / len, dz = be.spanZ / len;
            // s walks along the span direction from 0 until it passes len; i is only a counter
            // whose integer value picks hash inputs.
            for (float s = 0, i = 0; s < len; i++) {
                // The product of two hashes favours short icicles: hashes of 0.5 and 0.5 give l =
                // 0.475, and then w = 0.04 + 0.475 * 0.05, about 0.064.
                float l = 0.15f + WhoDraw.h(be.seed, (int) i) * WhoDraw.h(be.seed, (int) i + 500) * 1.3f;
                float w = 0.04f + l * 0.05f;
                float x = dx * s, z = dz * s;
                class_4587.class_4665 p = ps.method_23760();
                // Four triangles meet at the tip (x, -l, z) to form a four-sided spike under a
                // square top of half-width w.
                KDraw.quad(p, vc, x - w, 0, z - w, x + w, 0, z - w, x, -l, z,
                        x, -l, z, x, -l / 2f, z, ice, 0xD8ECFF, 200, light, true);
                KDraw.quad(p, vc, x + w, 0, z - w, x + w, 0, z + w, x, -l, z,
                        x, -l, z, x, -l / 2f, z, ice, 0xD8ECFF, 200, light, true);
                KDraw.quad(p, vc, x + w, 0, z + w, x - w, 0, z + w, x, -l, z,
                        x, -l, z, x, -l / 2f, z, ice, 0xD8ECFF, 200, light, true);
                KDraw.quad(p, vc, x - w, 0, z + w, x - w, 0, z - w, x, -l, z,
                        x, -l, z, x, -l / 2f, z, ice, 0xD8ECFF, 200, light, true);
                // The gap to the next icicle is 0.12 plus up to 0.3 more, taken from a third hash.
                s += 0.12f + WhoDraw.h(be.seed, (int) i + 900) * 0.3f;
            }
        }
    }

    // ---- festive pole + awning props -----------------------------------------

    private static void pole(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light, float t) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 wood = sp("minecraft:block/stripped_spruce_log");
        class_1058 glass = sp("minecraft:block/lime_stained_glass");
        class_1058 black = sp("minecraft:block/black_concrete");
        class_1058 metal = sp("minecraft:block/light_gray_concrete");
        class_1058 snow = sp("minecraft:block/snow");
        ps.method_22904(0.5, 0, 0.5);
        class_4587.class_4665 p = ps.method_23760();
        float H = 9.6f;
        // The crossarm and the three wire offsets run across the dominant span axis: a span mostly
        // along X puts them along Z.
        boolean alongX = Math.abs(be.spanX) >= Math.abs(be.spanZ);
        float ax = alongX ? 0 : 1, az = alongX ? 1 : 0;
        // utility pole + crossarm + insulators
        float[] off = {-1.0f, 0.0f, 1.0f};
        if (statics()) {
            KDraw.column(p, vc, 0, 0, 0, H, 0.20f, 0.16f, 8, wood, 0x6A5A48, light);
            Draw.box(p, vc, -0.08f - ax * 1.2f, H - 0.9f, -0.08f - az * 1.2f, 0.08f + ax * 1.2f, H - 0.72f, 0.08f + az * 1.2f, wood, 0x5A4A3A, light, 0);
            Draw.box(p, vc, -0.06f - ax * 1.25f, H - 0.72f, -0.06f - az * 1.25f, 0.06f + ax * 1.25f, H - 0.66f, 0.06f + az * 1.25f, snow, 0xFFFFFF, light, 0);
            for (float o : off) Draw.box(p, vc, ax * o - 0.05f, H - 0.72f, az * o - 0.05f, ax * o + 0.05f, H - 0.52f, az * o + 0.05f, glass, 0x8AC890, light, 0);
            // transformer box on every other pole
            if (be.seed % 2 == 0) KDraw.column(p, vc, 0.32f, 0, H - 2.6f, H - 1.7f, 0.22f, 0.22f, 8, metal, 0x6A7078, light);
        }
        // three wires sagging toward the span end
        if (be.spanX == 0 && be.spanZ == 0) { return; }
        // Each of the three wires starts at its insulator and runs 18 segments; a zero span has
        // already returned after the static parts, so only spanning poles reach this loop.
        for (int w = 0; w < 3; w++) {
            float o = off[w];
            Vector3f a = WhoDraw.v(ax * o, H - 0.52f, az * o), prev = a;
            // Only the third wire of a pole in state 1 is drawn as down.
            boolean down = be.state == 1 && w == 2; // downed, sparking line
            int n = 18;
            for (int i = 1; i <= n; i++) {
                float u = i / (float) n;
                // A downed wire covers only 6% of the span and drops from the crossarm to y =
                // 0.15, reaching it at u = 1 / 1.6 = 0.625, while the sine and cosine terms make
                // it curl. An intact wire sags 1.1 at mid-span.
                Vector3f pt = down
                        ? WhoDraw.v(a.x + be.spanX * 0.06f * u + class_3532.method_15374(u * 9f) * 0.3f * u, class_3532.method_16439(Math.min(1f, u * 1.6f), a.y, 0.15f), a.z + be.spanZ * 0.06f * u + class_3532.method_15362(u * 9f) * 0.3f * u)
                        : WhoDraw.v(a.x + be.spanX * u, a.y - 1.1f * class_3532.method_15374(u * 3.1415927f), a.z + be.spanZ * u);
                // Points are computed in both passes, so the live pass still finds the wire's
                // loose end in prev for the spark.
                if (statics()) WhoDraw.segment(ps, vc, prev, pt, 0.020f, 0, black, 0x141416, light, 0);
                prev = pt;
            }
            if (down && dynamics()) { // intermittent spark at the loose end
                // The spark is on for 2 of every 7 three-tick steps, so 6 ticks out of every 21.
                float on = ((int) (t / 3f) % 7 < 2) ? 1f : 0f;
                if (on > 0) {
                    WhoDraw.glow(ps, prev.x, prev.y + 0.1f, prev.z, 0.9f, 0x9AD0FF, 0.9f);
                    WhoDraw.glow(ps, prev.x, prev.y + 0.1f, prev.z, 2.6f, 0x4A80FF, 0.35f);
                }
            }
        }
    }

    // ---- endcap props ---------------------------------------------------------

    private static void mailbox(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 paint = sp("minecraft:block/white_concrete");
        class_1058 wood = sp("minecraft:block/spruce_planks");
        class_1058 snow = sp("minecraft:block/snow");
        class_1058 brick = sp("minecraft:block/bricks");
        class_4587.class_4665 p = ps.method_23760();
        // A fixed hashed tilt of (h - 0.5) * 10 degrees per mailbox.
        ps.method_22907(class_7833.field_40718.rotationDegrees((WhoDraw.h(be.seed, 4) - 0.5f) * 10));
        p = ps.method_23760();
        // wooden post, or a brick pillar for variant 2
        if (be.variant == 2) Draw.box(p, vc, -0.3f, 0, -0.3f, 0.3f, 1.0f, 0.3f, brick, 0xB08070, light, 0.5f);
        else Draw.box(p, vc, -0.06f, 0, -0.06f, 0.06f, 1.0f, 0.06f, wood, 0x6A5040, light, 0);
        // body + lid + snow cap + optional flag
        int col = be.variant == 0 ? 0x1E1E22 : be.variant == 1 ? 0xD8D8D0 : 0x2A3A2A;
        // Body, lid and snow cap stack upward from the top of the post at 1.0.
        float y0 = 1.0f;
        Draw.box(p, vc, -0.16f, y0, -0.32f, 0.16f, y0 + 0.24f, 0.32f, paint, col, light, 0);
        KDraw.prism(p, vc, 0, y0 + 0.24f, y0 + 0.36f, 0.16f, -0.32f, 0.32f, 0.08f, -0.32f, 0.32f, paint, col, light, true, false);
        KDraw.prism(p, vc, 0, y0 + 0.34f, y0 + 0.46f, 0.15f, -0.33f, 0.33f, 0.05f, -0.30f, 0.30f, snow, 0xFFFFFF, light, true, false);
        // About half the mailboxes show the flag, chosen by a fixed hash of the seed.
        if (WhoDraw.h(be.seed, 5) < 0.5f) Draw.box(p, vc, 0.16f, y0 + 0.1f, -0.10f, 0.19f, y0 + 0.42f, -0.02f, paint, 0xC82020, light, 0);
    }

    private static void hydrant(class_4587 ps, class_4597 buf, int light) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 paint = sp("minecraft:block/white_concrete");
        class_1058 snow = sp("minecraft:block/snow");
        class_4587.class_4665 p = ps.method_23760();
        // Body and top are two stacked columns; the upper one narrows to 0.10 at 0.90.
        KDraw.column(p, vc, 0, 0, 0, 0.75f, 0.17f, 0.16f, 8, paint, 0xB0201C, light);
        KDraw.column(p, vc, 0, 0, 0.75f, 0.90f, 0.19f, 0.10f, 8, paint, 0xB0201C, light);
        for (int k = 0; k < 3; k++) {
            // k = 0, 1, 2 gives angles of π/2, π and 3π/2, so the three nozzles stand on three
            // sides, each reaching from radius 0.16 to 0.24.
            float a = k * 1.5707964f + 1.5707964f;
            Draw.box(p, vc, class_3532.method_15362(a) * 0.16f - 0.07f, 0.45f, class_3532.method_15374(a) * 0.16f - 0.07f, class_3532.method_15362(a) * 0.24f + 0.07f, 0.60f, class_3532.method_15374(a) * 0.24f + 0.07f, paint, 0xA01A18, light, 0);
        }
        // Snow balls sit on the top and around the base.
        WhoDraw.ball(ps, vc, 0, 0.92f, 0, 0.16f, snow, 0xFFFFFF, light, 1f, false);
        WhoDraw.ball(ps, vc, 0, 0, 0, 0.42f, snow, 0xFFFFFF, light, 1f, false);
    }

    // ---- neighborhood sign (subdivision) ----------------------------------------

    private static void sign(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 paint = sp("minecraft:block/white_concrete");
        class_1058 metal = sp("minecraft:block/light_gray_concrete");
        class_1058 snow = sp("minecraft:block/snow");
        class_4587.class_4665 p = ps.method_23760();
        // The whole sign leans 4 degrees.
        ps.method_22907(class_7833.field_40714.rotationDegrees(4f));
        p = ps.method_23760();
        if (statics()) {
            Draw.box(p, vc, -0.05f, 0, -0.05f, 0.05f, 3.40f, 0.05f, metal, 0x7C828A, light, 0);
            Draw.box(p, vc, -0.04f, 3.00f, -0.85f, 0.04f, 3.32f, 0.85f, paint, 0x1E5A2E, light, 0);
            Draw.box(p, vc, -0.04f, 3.32f, -0.80f, 0.04f, 3.40f, 0.80f, snow, 0xFFFFFF, light, 0);
            // The diamond plate is drawn as a square panel turned 45 degrees, just off the post at
            // height 2.25.
            ps.method_22903(); ps.method_22904(0.06, 2.25, 0); ps.method_22907(class_7833.field_40714.rotationDegrees(45f));
            Draw.box(ps.method_23760(), vc, -0.03f, -0.36f, -0.36f, 0.03f, 0.36f, 0.36f, paint, 0xE0B020, light, 0);
            ps.method_22909();
        }
        // Text goes through the font renderer's own buffers, which OneBuffer would discard during
        // a bake, so it is drawn only in the live pass.
        if (!dynamics()) return;
        // The street name is written on both faces: each face uses its own side's x offset and a
        // turn of +90 or -90 degrees.
        text(ps, buf, "PINE HOLLOW CT", 0.05f, 3.16f, 0, 0.0085f, 0xF0F0F0, light, true);
        text(ps, buf, "PINE HOLLOW CT", -0.05f, 3.16f, 0, 0.0085f, 0xF0F0F0, light, false);
        text(ps, buf, "DEAD", 0.10f, 2.33f, 0, 0.012f, 0x111111, light, true);
        text(ps, buf, "END", 0.10f, 2.17f, 0, 0.012f, 0x111111, light, true);
    }

    /**
     * Draws a line of text centred on x and turned to one face of a panel, inside its own push and
     * pop so the caller's pose is kept.
     */
    static void text(class_4587 ps, class_4597 buf, String s, float x, float y, float z, float scale, int rgb, int light, boolean front) {
        class_327 f = class_310.method_1551().field_1772;
        ps.method_22903();
        ps.method_46416(x, y, z);
        ps.method_22907(class_7833.field_40716.rotationDegrees(front ? 90 : -90));
        // The negative Y scale flips the font's downward Y so the text reads upright in world
        // space.
        ps.method_22905(scale, -scale, scale);
        // Subtracting half the string width centres the text horizontally on the given point.
        f.method_27521(s, -f.method_1727(s) / 2f, -4, rgb, false, ps.method_23760().method_23761(), buf, class_327.class_6415.field_33993, 0, light);
        ps.method_22909();
    }

    // ---- barricade / endcap / festive ------------------------------------------

    private static void barricade(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light, float t) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 paint = sp("minecraft:block/white_concrete");
        class_1058 wood = sp("minecraft:block/stripped_birch_log");
        class_1058 lamp = sp("glow_white");
        class_1058 snow = sp("minecraft:block/snow");
        class_4587.class_4665 p = ps.method_23760();
        // A fixed hashed yaw of (h - 0.5) * 14 degrees per barricade.
        ps.method_22907(class_7833.field_40716.rotationDegrees((WhoDraw.h(be.seed, 1) - 0.5f) * 14));
        p = ps.method_23760();
        if (statics()) {
            // A-frame legs
            for (int s = -1; s <= 1; s += 2) for (int e = -1; e <= 1; e += 2) {
                // Legs stand at z = ±1.1 and splay ±12 degrees, giving two A-frames.
                ps.method_22903(); ps.method_46416(0, 0, s * 1.1f); ps.method_22907(class_7833.field_40718.rotationDegrees(e * 12));
                Draw.box(ps.method_23760(), vc, -0.05f, 0, -0.05f, 0.05f, 1.25f, 0.05f, wood, 0xC8C0B0, light, 0);
                ps.method_22909();
            }
            // striped barrier rails
            for (int b = 0; b < 2; b++) {
                float y = 0.55f + b * 0.5f;
                int n = 8;
                for (int i = 0; i < n; i++) {
                    // Each rail spans z from -1.3 to 1.3 in 8 stripes of 0.325, so stripe 0 covers
                    // -1.3 to -0.975, and the colours alternate by index.
                    float z0 = -1.3f + i * 2.6f / n, z1 = z0 + 2.6f / n;
                    Draw.box(p, vc, -0.06f, y, z0, 0.06f, y + 0.26f, z1, paint, i % 2 == 0 ? 0xE86A10 : 0xEAEAE4, light, 0);
                }
            }
            Draw.box(p, vc, -0.07f, 1.31f, -1.32f, 0.07f, 1.40f, 1.32f, snow, 0xFFFFFF, light, 0);
        }
        if (!dynamics()) return;
        text(ps, buf, "ROAD CLOSED", 0.07f, 0.69f, 0, 0.011f, 0x101010, light, true);
        // The warning lamp switches every 10 ticks, and seed * 3 offsets the phase so barricades
        // side by side do not blink together.
        boolean on = ((int) ((t + be.seed * 3) / 10f)) % 2 == 0;
        Draw.box(p, vc, -0.09f, 1.4f, 1.0f, 0.09f, 1.58f, 1.18f, lamp, on ? 0xFFB020 : 0x4A3008, on ? 0xF000F0 : light, 0);
        if (on) WhoDraw.glow(ps, 0, 1.5f, 1.09f, 1.3f, 0xFFA020, 0.8f);
    }

    private static void wreath(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light, float t) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 leaves = sp("minecraft:block/spruce_leaves");
        class_1058 paint = sp("minecraft:block/red_concrete");
        class_1058 lamp = sp("glow_white");
        boolean fresh = be.variant == 1;
        // pushed out against the face
        ps.method_22904(0, 0, 0.42);
        // Fourteen leaf balls form a ring of radius 0.36 around y = 0.38, and each ball's size is
        // varied by a hash.
        int n = 14;
        for (int i = 0; i < n; i++) {
            float a = i / (float) n * 6.2831855f;
            float x = class_3532.method_15362(a) * 0.36f, y = class_3532.method_15374(a) * 0.36f;
            if (statics()) WhoDraw.ball(ps, vc, x, y - 0.12f + 0.5f, 0, 0.14f + 0.03f * WhoDraw.h(be.seed, i), leaves, fresh ? 0x3A7A3A : 0x4A4A30, light, 1f, false);
            // Only the variant 1 wreath has bulbs, on every third ball (0, 3, 6, 9, 12), and they
            // are drawn only in the live pass.
            if (fresh && i % 3 == 0 && dynamics()) {
                // small lit bulb
                Draw.box(ps.method_23760(), vc, x - 0.04f, y + 0.34f, 0.08f, x + 0.04f, y + 0.42f, 0.14f, lamp, 0xFFD890, 0xF000F0, 0);
                WhoDraw.glow(ps, x, y + 0.38f, 0.12f, 0.2f, 0xFFD890, 0.7f + 0.2f * class_3532.method_15374(t * 0.1f + i));
            }
        }
        if (statics()) Draw.box(ps.method_23760(), vc, -0.14f, 0, 0.08f, 0.14f, 0.16f, 0.16f, paint, fresh ? 0xC81818 : 0x5A2A2A, light, 0); // bow
    }

    /**
     * Not baked: the arm, lamp and canopy are drawn in full every frame.
     */
    private static void porchLight(StreetDecorBlockEntity be, class_4587 ps, class_4597 buf, int light, float t) {
        class_4588 vc = buf.getBuffer(class_4722.method_24074());
        class_1058 metal = sp("minecraft:block/black_concrete");
        class_1058 lamp = sp("glow_white");
        ps.method_22904(0, 0, 0.36); // mounted just proud of the face
        class_4587.class_4665 p = ps.method_23760();
        Draw.box(p, vc, -0.07f, 0.35f, 0.06f, 0.07f, 0.75f, 0.14f, metal, 0x1A1A1C, light, 0); // arm
        // State 0 is always fully lit; state 1 reads KrampusLights brightness with state 1, and
        // any other state reads it with state 2.
        float b = be.state == 0 ? 1f : be.state == 1 ? KrampusLights.brightness(be.seed, 1, t) : KrampusLights.brightness(be.seed, 2, t);
        Draw.box(p, vc, -0.12f, 0.30f, -0.10f, 0.12f, 0.62f, 0.14f, lamp, Draw.mix(0x3A3020, 0xFFD08A, b), b > 0.1f ? 0xF000F0 : light, 0);
        Draw.box(p, vc, -0.14f, 0.62f, -0.12f, 0.14f, 0.68f, 0.16f, metal, 0x1A1A1C, light, 0); // canopy
        // The glow appears once brightness passes 0.05, which is lower than the 0.1 threshold for
        // the lamp's full light.
        if (b > 0.05f) WhoDraw.glow(ps, 0, 0.46f, 0, 0.9f, 0xFFC070, 0.75f * b);
    }
}
