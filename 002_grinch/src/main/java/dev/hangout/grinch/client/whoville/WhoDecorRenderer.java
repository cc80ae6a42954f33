/*
 * Draws each WhoDecorBlockEntity as procedural geometry every frame. method_3569 culls by the box
 * from bounds() and the environment flags, then works out the time, the camera distance and a
 * raised light value. It turns the pose about the block's centre column by the block's facing and
 * hands a shared Ctx to one static builder per kind. Builders take their shapes from the entity's
 * seed through WhoDraw.h, and the entity's height, size, colorA to colorC and span settings
 * replace the seeded defaults when set. Camera distance lowers segment counts and drops small
 * details at several thresholds. Every builder in this class that opens a pose level with
 * method_22903 closes it with method_22909 before it returns.
 */
package dev.hangout.grinch.client.whoville;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.whoville.WhoDecorBlock;
import dev.hangout.grinch.whoville.WhoDecorBlockEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5614;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public class WhoDecorRenderer implements class_827<WhoDecorBlockEntity> {

    /**
     * Palette indexed by seeded values. Tree puffs, garland pennants, pinwheel blades, window-box
     * blooms and flowers all pick from it, so reordering it changes every one of those picks for
     * existing seeds.
     */
    static final int[] PUFFS = {0x7FF0D0, 0xFF8FC8, 0xFFE860, 0xC8A0FF, 0x70DCFF, 0xFF7FB0, 0xB0F870};

    /**
     * Pairs alternated along striped tubes. The tree scales its seeded value by STRIPES.length,
     * but arch scales by 2 and cane by 3, so entries appended at the end are reachable only
     * through the tree's pick.
     */
    static final int[][] STRIPES = {
            {0xFFFFFF, 0xE8384A},
            {0xFFF6E0, 0x2AA8A0},
            {0xFFFFFF, 0x8A60D8},
            {0xFFE070, 0xFF6FA8},
            {0xFFFFFF, 0x3A9AE8}
    };

    /**
     * Bulb palette. The tree, garland, sign, wreath and fireplace all index it with a modulo of
     * its length.
     */
    static final int[] BULBS = {0xFF3B30, 0xFFC93C, 0x3DD8FF, 0x4BE36A, 0xFF5FCB, 0xFFF1D0};

    /**
     * Used only for the baubles that trees hang near the camera.
     */
    static final int[] BAUBLES = {0xC8102E, 0xE8B830, 0xC8D0E0, 0x2858C8, 0x8A2BE2, 0x1E8038, 0xFF6FA8};

    /**
     * Used only by spire() when no first value is set.
     */
    static final int[] ROOFS = {0x38B8B0, 0xE05060, 0x9A70D8, 0xF0C040, 0x4A90E0, 0xF07AB0};

    /**
     * Answers true for every entity, whatever its kind.
     */
    @Override
    public boolean method_3563(WhoDecorBlockEntity be) { return true; }

    /**
     * A fixed 256, equal to the largest per-kind limit in method_33892.
     */
    public int method_33893() { return 256; }

    /**
     * Gives each kind its own distance limit and passes it, with the camera position, to
     * method_24802 on the point that method_24953 builds from the block position. Tall kinds get
     * 256, small wall pieces 40 and FIREPLACE 20. Kinds not listed, such as PRESENTS or SNOWMAN,
     * get 64.
     */
    @Override
    public boolean method_33892(WhoDecorBlockEntity be, class_243 cam) {
        double max;
        switch (be.kind()) {
            case BIG_TREE, CLOCK_TOWER -> max = 256;
            case SPIRE, WHO_TREE, CANDY_ARCH, GARLAND, CHIMNEY -> max = 160;
            case CURLY_LAMP, WELCOME_SIGN -> max = 96;
            case WINDOW_BOX, WREATH, WHO_FLOWER -> max = 40;
            case FIREPLACE -> max = 20;
            default -> max = 64;
        }
        return class_243.method_24953(be.method_11016()).method_24802(cam, max);
    }

    /**
     * Builds the box that method_3569 hands to WhoVilleClient.visible. It is a square of
     * half-width r around the block's x and z plus 0.5, reaching from one unit below the block to
     * hgt above it. Kinds fall back to fixed defaults when height or size is unset and add margin
     * on top. Any builder change that lets a shape reach further needs a matching change here,
     * since culling tests only this box.
     */
    static class_238 bounds(WhoDecorBlockEntity be) {
        class_2338 p = be.method_11016();
        float r, hgt;
        switch (be.kind()) {
            case BIG_TREE -> {
                r = 8f;
                // With no height set, this gives a box 30 tall and 16 wide.
                hgt = (be.height > 0f ? be.height : 26f) + 4f;
            }
            case CLOCK_TOWER -> {
                r = 4f;
                hgt = (be.height > 0f ? be.height : 15f) + 7f;
            }
            case SPIRE -> {
                float w = be.size > 0f ? be.size : 2.5f;
                // Uses the same fallback as spire() when its H is not positive, so the box grows
                // with the width. For a default SPIRE, w is 2.5 and hs is 8.25, which gives r =
                // 2.5 + 8.25*0.9 = 9.925 and hgt = 9.75, leaving room for the curl that carries
                // the tip sideways.
                float hs = be.height > 0f ? be.height : 2.5f * w + 2f;
                r = w + hs * 0.9f;
                hgt = hs + 1.5f;
            }
            case WHO_TREE -> {
                r = 4f;
                hgt = (be.height > 0f ? be.height : 12f) + 3f;
            }
            case CANDY_ARCH -> {
                // The half-width is half the arch width plus 1.5. The defaults of width 5 and
                // height 6.5 give r = 4 and hgt = 7.5.
                r = (be.size > 0f ? be.size : 5f) / 2f + 1.5f;
                hgt = (be.height > 0f ? be.height : 6.5f) + 1f;
            }
            case GARLAND -> {
                // Garland boxes come from the block's class_238, passed through method_1012 with
                // the three stored spans and through method_1014 with 1.2. They return here and
                // skip the centred square below. The spans are used unturned, matching garland()
                // cancelling the facing turn.
                return new class_238(p)
                        .method_1012(be.spanX, be.spanY, be.spanZ).method_1014(1.2);
            }
            case CHIMNEY -> {
                r = 1.3f;
                hgt = 8f;
            }
            default -> {
                // Kinds without a case, such as WREATH, BENCH or SNOWMAN, share a box of
                // half-width 2.5 and height 5.
                r = 2.5f;
                hgt = 5f;
            }
        }
        return new class_238(p.method_10263() + 0.5 - r, p.method_10264() - 1, p.method_10260() + 0.5 - r,
                p.method_10263() + 0.5 + r, p.method_10264() + hgt, p.method_10260() + 0.5 + r);
    }

    /**
     * A name containing a colon is parsed whole by method_60654, as with "minecraft:block/ice".
     * Any other name gets a "block/" prefix and goes through HangoutGrinch.id, so "who/wood"
     * becomes HangoutGrinch.id("block/who/wood"). Draw.sprite does the lookup on every call.
     */
    static class_1058 sp(String path) {
        class_2960 id = path.contains(":") ? class_2960.method_60654(path) : HangoutGrinch.id("block/" + path);
        return Draw.sprite(id);
    }

    /**
     * Reads the packed value for p with method_23794 and splits it with method_24186 and
     * method_24187. It raises the first part to at least min and repacks with method_23687,
     * keeping the second part as read. For example, with min 11 a first part of 4 becomes 11,
     * while 14 stays 14.
     */
    static int light(class_1937 level, class_2338 p, int min) {
        int packed = class_761.method_23794(level, p);
        return class_765.method_23687(Math.max(min, class_765.method_24186(packed)),
                class_765.method_24187(packed));
    }

    /**
     * Carries everything one render needs, so builders take a single argument. t is the wrapped
     * tick count plus the partial tick, secs is t/20, dist is the camera distance from the block,
     * and light is the raised value from light().
     */
    @Environment(EnvType.CLIENT)
    private record Ctx(WhoDecorBlockEntity be, class_4587 pose, class_4588 vc,
                       class_1937 level, float t, float secs, double dist, int light) {
        int seed() { return be.seed; }

        /**
         * A stored height of zero or below counts as unset and yields the default, so a 0 never
         * produces a flat shape.
         */
        float hgt(float def) { return be.height > 0 ? be.height : def; }

        /**
         * Same rule as hgt: a size of zero or below falls back to the default.
         */
        float size(float def) { return be.size > 0 ? be.size : def; }

        /**
         * Only negative settings count as unset, so a stored 0 is kept as a real value.
         */
        int col(int set, int def) { return set >= 0 ? set : def; }

        /**
         * Cut-off for fine details such as tree baubles, the lamp's snow cap and spire snow bands.
         */
        boolean near() { return dist < 48; }
    }

    // Render profiling (WHO_PROFILE): per decoration kind, time, emitted vertices and call count are
    // summed and logged as per-frame averages every 300 frames. WHO_NODECOR skips drawing decorations.

    private static final boolean NO_DECOR = System.getenv("WHO_NODECOR") != null;

    private static final boolean PROFILE = System.getenv("WHO_PROFILE") != null;

    /**
     * Indexed by Kind ordinal. The totals accumulate over 300 frames, and method_3569 divides,
     * logs and clears them.
     */
    private static final long[] NANOS = new long[WhoDecorBlock.Kind.values().length];

    private static final long[] VERTS = new long[WhoDecorBlock.Kind.values().length];

    private static final long[] COUNT = new long[WhoDecorBlock.Kind.values().length];

    /**
     * Counts distinct method_47600 values seen while profiling. It only advances on frames in
     * which at least one decoration passes culling.
     */
    private static long frames;

    /**
     * Starts at -1, so the first profiled render counts as a new frame unless method_47600 returns
     * -1.
     */
    private static long lastFrame = -1;

    /** Passes everything through and counts the vertices. */
    @Environment(EnvType.CLIENT)
    private record Counting(class_4588 vc, long[] n) implements class_4588 {
        /**
         * Only method_22912 increments n[0], so the tally is one per method_22912 call. Each
         * method returns this wrapper rather than vc's result, so chained calls on the return
         * value keep going through the counter.
         */
        @Override
        public class_4588 method_22912(float x, float y, float z) { n[0]++; vc.method_22912(x, y, z); return this; }
        @Override
        public class_4588 method_1336(int r, int g, int b, int a) { vc.method_1336(r, g, b, a); return this; }
        @Override
        public class_4588 method_22913(float u, float v) { vc.method_22913(u, v); return this; }
        @Override
        public class_4588 method_60796(int u, int v) { vc.method_60796(u, v); return this; }
        @Override
        public class_4588 method_22921(int u, int v) { vc.method_22921(u, v); return this; }
        @Override
        public class_4588 method_22914(float x, float y, float z) { vc.method_22914(x, y, z); return this; }
    }

    /**
     * The context argument is not used. The renderer keeps no per-instance state; everything it
     * shares lives in static fields.
     */
    public WhoDecorRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(WhoDecorBlockEntity be, float partial, class_4587 pose,
                            class_4597 buffers, int packedLight, int overlay) {
        class_1937 level = be.method_10997();
        // Culling comes before the WHO_NODECOR check, so the visibility test still runs for each
        // entity even when decorations are switched off.
        if (level == null || !WhoVilleClient.visible(bounds(be))) return;
        if (NO_DECOR) return;
        // Wrapping game time at 240000 keeps t small enough for a float to hold the partial-tick
        // fraction. Anything animated from t sees a jump where the value falls back from 239999 to
        // 0.
        float t = (level.method_8510() % 240000L) + partial;
        class_243 cam = class_310.method_1551().field_1773.method_19418().method_19326();
        // Distance to method_24953 of the block position. Every level-of-detail branch in the
        // builders reads this one value.
        double dist = cam.method_1022(class_243.method_24953(be.method_11016()));

        WhoDecorBlock.Kind kind = be.kind();
        // Lamps, the clock tower, big trees and signs raise the first light part to at least 11,
        // all other kinds to 7. The sample is taken at method_10084 of the block position rather
        // than at the block itself.
        int lt = light(level, be.method_11016().method_10084(), switch (kind) {
            case CURLY_LAMP, CLOCK_TOWER, BIG_TREE, WELCOME_SIGN -> 11;
            default -> 7;
        });
        class_2350 facing = be.method_11010().method_11654(WhoDecorBlock.FACING);

        // Opens a pose level, shifts to the block's centre column, turns by the negative of
        // facing.method_10144() degrees about field_40716 and shifts back. Builder coordinates
        // therefore turn about x = z = 0.5, and the method_22909 after dispatch must stay paired
        // with this call.
        pose.method_22903();
        pose.method_22904(0.5, 0, 0.5);
        pose.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));
        pose.method_22904(-0.5, 0, -0.5);
        // A single consumer from class_4722.method_24074 serves every builder, so all geometry,
        // glowing boxes included, goes into it.
        class_4588 out = buffers.getBuffer(class_4722.method_24074());
        // One-slot array that Counting can increment in place; it is read after dispatch.
        long[] counted = new long[1];
        long t0 = PROFILE ? System.nanoTime() : 0;
        if (PROFILE) {
            // A change in method_47600's value marks a new frame. On every 300th such frame the
            // totals are divided by 300 and logged, then cleared. Both divisions of VERTS are on
            // longs, so 900 calls log n=3 and 450000 vertices log 1k-verts (450000/300 = 1500,
            // then 1500/1000 = 1).
            long fr = class_310.method_1551().method_47600();
            if (fr != lastFrame) {
                lastFrame = fr;
                if (++frames % 300 == 0) {
                    StringBuilder sb = new StringBuilder("whoprofile per frame:");
                    for (WhoDecorBlock.Kind k : WhoDecorBlock.Kind.values())
                        if (COUNT[k.ordinal()] > 0)
                            sb.append(String.format(" %s n=%d %.2fms %dk-verts;", k,
                                    COUNT[k.ordinal()] / 300, NANOS[k.ordinal()] / 300 / 1e6,
                                    VERTS[k.ordinal()] / 300 / 1000));
                    HangoutGrinch.LOG.info(sb.toString());
                    Arrays.fill(NANOS, 0); Arrays.fill(VERTS, 0); Arrays.fill(COUNT, 0);
                }
            }
            // Only the profiling path adds the wrapper; otherwise builders write straight into the
            // buffer.
            out = new Counting(out, counted);
        }
        Ctx c = new Ctx(be, pose, out, level, t, t / 20f, dist, lt);
        switch (kind) {
            case WHO_TREE -> whoTree(c);
            // The rope runs from (0.5, 0.5, 0.5) to that point plus the stored span, the same span
            // bounds() uses.
            case GARLAND -> garland(c, WhoDraw.v(0.5f, 0.5f, 0.5f),
                    WhoDraw.v(0.5f + be.spanX, 0.5f + be.spanY, 0.5f + be.spanZ), c.seed(), facing);
            case CANDY_ARCH -> arch(c);
            case CLOCK_TOWER -> clockTower(c);
            // c.hgt(-1) yields -1 when no height is set, which lets spire() derive its own height
            // from the width.
            case SPIRE -> spire(c, 0.5f, 0, 0.5f, c.size(2.5f), c.hgt(-1), be.colorA, be.colorB, c.seed());
            case CURLY_LAMP -> lamp(c);
            case WELCOME_SIGN -> sign(c);
            case CHIMNEY -> chimney(c);
            case WINDOW_BOX -> windowBox(c);
            case FIREPLACE -> fireplace(c);
            case WREATH -> wreath(c);
            case PRESENTS -> presents(c);
            case SNOWMAN -> snowman(c);
            case PINWHEEL -> pinwheel(c);
            case CANDY_CANE -> cane(c);
            case WHO_FLOWER -> flower(c);
            case BENCH -> bench(c);
            // Drawn inside the same facing turn and through the same consumer, so big trees are
            // counted when profiling.
            case BIG_TREE -> WhoBigTree.render(c.be, pose, c.vc, level, t, dist, lt);
            // Kinds without a case draw nothing but are still added to the profiling totals.
            default -> { }
        }
        pose.method_22909();
        if (PROFILE) {
            // t0 was taken before the logging block, so on the frame that logs, the string
            // building is charged to this entity's kind.
            NANOS[kind.ordinal()] += System.nanoTime() - t0;
            VERTS[kind.ordinal()] += counted[0];
            COUNT[kind.ordinal()] += 1;
        }
    }

    /**
     * Builds a curved striped trunk, an optional side branch and one to three puffs. The trunk is
     * a polyline bent in a seeded direction (lx, lz) with a second wobble along the perpendicular
     * (sx, sz). The puffs list collects a centre and radius for each top before snow caps and
     * ornaments are placed on each one.
     */
    private static void whoTree(Ctx c) {
        int s = c.seed();
        // With nothing set, the height is 6.5 plus 5 times a seeded value and the puff radius is 1
        // plus 0.55 times another.
        float H = c.hgt(6.5f + 5f * WhoDraw.h(s, 1));
        float R = c.size(1f + 0.55f * WhoDraw.h(s, 8));
        float th = WhoDraw.h(s, 2) * (float) (Math.PI * 2);
        float lx = class_3532.method_15362(th), lz = class_3532.method_15374(th);
        // (sx, sz) is (lx, lz) turned a quarter turn in the horizontal plane: their dot product is
        // -lx*lz + lz*lx = 0. So o1 and o2 push the trunk in perpendicular directions.
        float sx = -lz, sz = lx;
        float amp = 0.5f + 1.1f * WhoDraw.h(s, 3), amp2 = 0.25f + 0.5f * WhoDraw.h(s, 4);
        float ph = WhoDraw.h(s, 9) * 6f;
        int variant = (int) (WhoDraw.h(s, 5) * 3f);
        int puff = c.col(c.be.colorA, PUFFS[(int) (WhoDraw.h(s, 6) * PUFFS.length)]);
        int[] st = STRIPES[(int) (WhoDraw.h(s, 7) * STRIPES.length)];
        int sa = c.col(c.be.colorB, st[0]);
        int sb = c.col(c.be.colorC, st[1]);
        // The trunk stops short to leave room for the puffs: 0.9R for single-puff variants and
        // 1.9R for the stacked variant. With H 9 and R 1.2, Ht is 7.92, or 6.72 for variant 2.
        float Ht = H - R * (variant == 2 ? 1.9f : 0.9f);

        // Segment count follows trunk length and distance, with a floor of 10 near and 6 far. Ht
        // 6.72 gives 22 segments under 40 blocks (6.72/0.3), 13 under 80 and 8 beyond.
        int n = Math.max(c.dist < 40 ? 10 : 6, (int) (Ht / (c.dist < 40 ? 0.3f : c.dist < 80 ? 0.5f : 0.8f)));
        Vector3f[] pts = new Vector3f[n + 1];
        for (int i = 0; i <= n; i++) {
            float u = i / (float) n;
            // o1 scales with amp and is damped by (1 - 0.25u). o2 is multiplied by u, so it adds
            // nothing at the base, where the trunk starts at y 0.12.
            float o1 = amp * class_3532.method_15374((float) Math.PI * u * 0.9f) * (1 - 0.25f * u);
            float o2 = amp2 * class_3532.method_15374((float) (Math.PI * 2) * u + ph) * u;
            pts[i] = WhoDraw.v(0.5f + lx * o1 + sx * o2, 0.12f + Ht * u, 0.5f + lz * o1 + sz * o2);
        }
        class_1058 wood = sp("who/wood");
        class_1058 fluff = sp("who/puff");
        class_1058 snow = sp("who/snow");
        class_1058 shell = sp("ornament_shell");
        class_1058 white = sp("glow_white");
        class_1058 gold = sp("star_gold");
        class_4587.class_4665 p = c.pose.method_23760();
        // Two snow slabs sit under the trunk. The trunk base at y 0.12 lies inside the lower slab,
        // which runs from 0 to 0.16.
        Draw.box(p, c.vc, -0.120000005f, 0, -0.120000005f, 1.12f, 0.16f, 1.12f, snow, 0xFFFFFF, c.light, 2f);
        Draw.box(p, c.vc, 0.099999994f, 0.16f, 0.099999994f, 0.9f, 0.27f, 0.9f, snow, 0xFFFFFF, c.light, 2f);
        // The first per-point function goes from 0.30 at the base to 0.12 at the top through
        // method_16439 of u raised to 0.8. The second switches between sa and sb every two indices
        // because of (i/2)%2.
        WhoDraw.tube(c.pose, c.vc, pts, (i, u) -> class_3532.method_16439((float) Math.pow(u, 0.8), 0.30f, 0.12f),
                (i, u) -> (i / 2) % 2 == 0 ? sa : sb, 14f, wood, c.light, 0.5f);
        Vector3f top = pts[n];

        List<float[]> puffs = new ArrayList<>();
        if (variant == 2) { // three stacked tiers, each smaller than the one below
            // Each tier's radius is 0.7 of the one below and its centre rises by 0.78r + 0.6nr,
            // drifting 0.22r along the lean. R 1.2 gives radii 1.2, 0.84 and 0.588, with the
            // second centre 1.44 above the first.
            float y = top.y + R * 0.6f, x = top.x, z = top.z, r = R;
            for (int k = 0; k < 3; k++) {
                puffs.add(new float[]{x, y, z, r});
                float nr = r * 0.7f;
                y += r * 0.78f + nr * 0.6f;
                x += lx * r * 0.22f;
                z += lz * r * 0.22f;
                r = nr;
            }
        } else {
            // Single puff centred 0.55R above the trunk tip.
            puffs.add(new float[]{top.x, top.y + R * 0.55f, top.z, R});
        }
        if (variant == 1) {
            // The branch leaves from 55% of the trunk points (n 22 gives point 12) and reaches
            // away from the lean over eight points.
            int ib = (int) (n * 0.55f);
            Vector3f b0 = pts[ib];
            float bl = 0.9f + 0.6f * WhoDraw.h(s, 10);
            Vector3f[] br = new Vector3f[8];
            for (int k = 0; k < 8; k++) {
                float u = k / 7f;
                // out rises fast and then levels off as 1-(1-u)^2, while up grows as u^2, so the
                // branch leaves sideways and ends climbing. With bl 1.2 its tip is 1.44 out and
                // 1.32 + 0.2 = 1.52 up.
                float out = bl * (1f - (1f - u) * (1f - u)) * 1.2f;
                float up = bl * u * u * 1.1f;
                br[k] = WhoDraw.v(b0.x - lx * out, b0.y + up + u * 0.2f, b0.z - lz * out);
            }
            WhoDraw.tube(c.pose, c.vc, br, (i, u) -> class_3532.method_16439(u, 0.14f, 0.08f),
                    (i, u) -> i % 2 == 0 ? sa : sb, 20f, wood, c.light, 0.5f);
            Vector3f e = br[7];
            float r2 = R * 0.58f;
            // The branch puff has radius 0.58R and is added last, after the single top puff.
            puffs.add(new float[]{e.x, e.y + r2 * 0.55f, e.z, r2});
        }

        // k numbers the puffs and feeds their bob phase, detail seed s + 31k and ornament angles.
        // It must advance for skipped puffs too, which is why the far branch increments it before
        // continue.
        int k = 0;
        for (float[] q : puffs) {
            // Only stacked tiers after the first blend in a second palette entry; the branch puff
            // of variant 1 keeps puff.
            int pc = k == 0 ? puff : (variant == 2
                    ? Draw.mix(puff, PUFFS[(int) (WhoDraw.h(s, 20 + k) * PUFFS.length)], 0.5f) : puff);
            float bob = class_3532.method_15374(c.t * 0.9f + k + s) * 0.14f * WhoVilleClient.tremble();
            // The bob is written into q[1] so the snow cap and ornaments below follow the moved
            // puff.
            q[1] += bob;
            // Detail is 9 under 32 blocks, 4 under 64 and 0 beyond. Snow caps stop at 80 blocks
            // and ornaments at 64.
            WhoDraw.puff(c.pose, c.vc, q[0], q[1], q[2], q[3], fluff, pc, c.light, s + k * 31,
                    c.dist < 32 ? 9 : (c.dist < 64 ? 4 : 0), c.dist < 64);
            if (c.dist < 80) WhoDraw.snowCap(c.pose, c.vc, q[0], q[1], q[2], q[3], snow, c.light);
            if (c.dist > 64) { k++; continue; }
            // At least three ornaments, otherwise 3.2 per unit of radius rounded down: R 1.2 gives
            // 3 and R 1.6 gives 5.
            int orn = Math.max(3, (int) (q[3] * 3.2f));
            for (int j = 0; j < orn; j++) {
                // Ornaments are spread evenly round the puff, each shifted by half a seeded value
                // of a slot and by k so tiers don't line up. They sit 0.82 of the radius out and
                // 0.62 of it below the centre.
                float a = (j + WhoDraw.h(s, 40 + j) * 0.5f) / orn * (float) (Math.PI * 2) + k;
                float ox = q[0] + class_3532.method_15362(a) * q[3] * 0.82f,
                        oz = q[2] + class_3532.method_15374(a) * q[3] * 0.82f;
                float oy = q[1] - q[3] * 0.62f;
                // Even-numbered ornaments near the camera hang as baubles on a gold string. Odd
                // ones, and every ornament at 48 blocks or more, become glowing bulbs with a
                // twinkling glow.
                if (j % 2 == 0 && c.near()) {
                    int bc = BAUBLES[(int) (WhoDraw.h(s, 60 + j + k * 7) * BAUBLES.length)];
                    float sway = class_3532.method_15374(c.secs * 1.4f + j + k) * 0.03f;
                    Draw.box(p, c.vc, ox - 0.015f, oy - 0.32f, oz - 0.015f,
                            ox + 0.015f, oy, oz + 0.015f, gold, 0xB0A070, c.light, 0);
                    Draw.cube(p, c.vc, ox + sway, oy - 0.42f, oz, 0.12f, shell, bc, c.light);
                } else {
                    int bc = BULBS[(j + k + (int) (WhoDraw.h(s, 80) * 6)) % BULBS.length];
                    float tw = 0.65f + 0.35f * class_3532.method_15374(c.secs * (1.7f + j * 0.23f) + j * 1.9f);
                    Draw.glowingBox(p, c.vc, ox - 0.07f, oy - 0.07f, oz - 0.07f, ox + 0.07f, oy + 0.07f, oz + 0.07f,
                            white, Draw.mix(bc, 0xFFFFFF, 0.2f));
                    WhoDraw.glow(c.pose, ox, oy, oz, 0.5f, bc, 0.75f * tw);
                }
            }
            k++;
        }
    }

    /**
     * Builds a street lamp: a stepped base, a wavy post up to Hp, a crook curling over to one
     * side, a scroll halfway up, and a lantern hung from the crook's far end that swings in its
     * own pose level.
     */
    private static void lamp(Ctx c) {
        int s = c.seed();
        float H = c.hgt(4.4f), Hp = H - 1.15f;
        // Seeds divisible by 3 get the candy_stripe sprite, a 0xFFFFFF default and 30 instead of 0
        // as the tubes' number argument.
        boolean candy = s % 3 == 0;
        int metal = c.col(c.be.colorA, candy ? 0xFFFFFF : new int[]{0x2E4A5A, 0x3A2A4A, 0x2A2A2E, 0x2E5A3A}[
                (int) (WhoDraw.h(s, 1) * 4)]);
        class_1058 iron = sp(candy ? "candy_stripe" : "who/metal");
        class_1058 lantern = sp("who/lantern");
        class_1058 snow = sp("who/snow");
        class_4587.class_4665 p = c.pose.method_23760();

        Draw.box(p, c.vc, 0.30f, 0, 0.30f, 0.70f, 0.18f, 0.70f, iron, metal, c.light, 0.5f);
        Draw.box(p, c.vc, 0.36f, 0.18f, 0.36f, 0.64f, 0.55f, 0.64f, iron, metal, c.light, 0.5f);
        int n = 12;
        Vector3f[] post = new Vector3f[n + 1];
        for (int i = 0; i <= n; i++) {
            // The post runs from y 0.5, near the top of the base, to Hp = H - 1.15, leaving room
            // for the crook. The default H 4.4 gives Hp 3.25.
            float y = 0.5f + (Hp - 0.5f) * i / n;
            post[i] = WhoDraw.v(0.5f + 0.05f * class_3532.method_15374(y * 2.3f + s), y, 0.5f);
        }
        WhoDraw.tube(c.pose, c.vc, post, (i, u) -> 0.075f, (i, u) -> metal, candy ? 30f : 0f,
                iron, c.light, 0.5f);
        Vector3f top = post[n];
        int m = 14;
        Vector3f[] crook = new Vector3f[m + 1];
        float cz = top.z + 0.6f;
        for (int i = 0; i <= m; i++) {
            // The phase runs to 1.45π. Past π the radius shrinks linearly; 1.4137167 is 0.45π, so
            // the end radius is 0.6*(1-0.45) = 0.33, a tightening hook.
            float ph = (i / (float) m) * 1.45f * (float) Math.PI;
            float r = 0.6f * (1f - 0.45f * Math.max(0f, ph - (float) Math.PI) / 1.4137167f);
            crook[i] = WhoDraw.v(top.x, top.y + r * class_3532.method_15374(ph), cz - r * class_3532.method_15362(ph));
        }
        WhoDraw.tube(c.pose, c.vc, crook, (i, u) -> class_3532.method_16439(u, 0.07f, 0.05f), (i, u) -> metal,
                candy ? 30f : 0f, iron, c.light, 0.5f);
        // The scroll is centred 55% of the way up the post, and its ten points shrink from radius
        // 0.24 to 0.24*(1-9/14) ≈ 0.086 over 1.7π.
        Vector3f sc = WhoDraw.v(0.5f, 0.5f + (Hp - 0.5f) * 0.55f, 0.5f);
        Vector3f[] scroll = new Vector3f[10];
        for (int i = 0; i < 10; i++) {
            float ph = (i / 9f) * 1.7f * (float) Math.PI;
            float r = 0.24f * (1f - i / 14f);
            scroll[i] = WhoDraw.v(sc.x, sc.y + 0.24f - r * class_3532.method_15362(ph),
                    sc.z - 0.05f - r * class_3532.method_15374(ph));
        }
        WhoDraw.tube(c.pose, c.vc, scroll, (i, u) -> 0.04f, (i, u) -> metal, 0, iron, c.light, 0.5f);

        // The lantern hangs at cz + 0.6, the far side of the crook circle. Its level carries a
        // small steady sway plus a swing scaled by WhoVilleClient.tremble(), and all its boxes sit
        // below the pivot at negative y.
        float hx = top.x, hy = top.y, hz = cz + 0.6f;
        c.pose.method_22903();
        c.pose.method_46416(hx, hy, hz);
        c.pose.method_22907(class_7833.field_40714.rotationDegrees(
                class_3532.method_15374(c.secs * 1.1f + s) * 4.0f
                        + class_3532.method_15374(c.t * 0.9f + s) * 22f * WhoVilleClient.tremble()));
        class_4587.class_4665 q = c.pose.method_23760();
        Draw.box(q, c.vc, -0.02f, -0.3f, -0.02f, 0.02f, 0, 0.02f, iron, metal, c.light, 0);
        Draw.box(q, c.vc, -0.22f, -0.36f, -0.22f, 0.22f, -0.30f, 0.22f, iron, metal, c.light, 0.5f);
        Draw.box(q, c.vc, -0.13f, -0.31f, -0.13f, 0.13f, -0.25f, 0.13f, iron, metal, c.light, 0.5f);
        Draw.glowingBox(q, c.vc, -0.17f, -0.84f, -0.17f, 0.17f, -0.36f, 0.17f, lantern, 0xFFFFFF);
        Draw.box(q, c.vc, -0.20f, -0.90f, -0.20f, 0.20f, -0.84f, 0.20f, iron, metal, c.light, 0.5f);
        Draw.box(q, c.vc, -0.05f, -1.0f, -0.05f, 0.05f, -0.9f, 0.05f, iron, metal, c.light, 0);
        if (c.near()) Draw.box(q, c.vc, -0.21f, -0.30f, -0.21f, 0.21f, -0.27f, 0.21f, snow, 0xFFFFFF, c.light, 2f);
        float flick = 0.9f + 0.1f * class_3532.method_15374(c.secs * 7f + s) * class_3532.method_15374(c.secs * 3.1f);
        WhoDraw.glow(c.pose, 0, -0.6f, 0, 0.9f, 0xFFD27A, 0.9f * flick);
        WhoDraw.glow(c.pose, 0, -0.6f, 0, 2.8f, 0xFFB050, 0.28f * flick);
        c.pose.method_22909();
        // The snow on the crook top is drawn with p, the entry taken before the lantern's level,
        // so it does not follow the swing.
        Draw.box(p, c.vc, top.x - 0.09f, top.y + 0.55f, cz - 0.09f, top.x + 0.09f, top.y + 0.68f, cz + 0.09f,
                snow, 0xFFFFFF, c.light, 2f);
    }

    /**
     * Builds a curling tapered roof. An axis of n equal steps bends towards (dx, dz), mostly in
     * its upper half, and WhoDraw.segment wraps each step at a width that shrinks along the axis.
     * Eaves with icicles then ring the base and one of three finials tops it. method_3569 calls it
     * for SPIRE blocks, and clockTower calls it at a raised origin.
     */
    static void spire(Ctx c, float x, float y, float z, float W, float H, int colA, int colB, int s) {
        // Same fallback as bounds(): W 2.5 gives H 8.25.
        if (H <= 0) H = 2.5f * W + 2f;
        int ca = colA >= 0 ? colA : ROOFS[(int) (WhoDraw.h(s, 1) * ROOFS.length)];
        int cb = colB >= 0 ? colB : Draw.mix(ca, 0xFFFFFF, 0.55f);
        float th = WhoDraw.h(s, 2) * (float) (Math.PI * 2);
        float dx = class_3532.method_15362(th), dz = class_3532.method_15374(th);
        float curl = 0.8f + 0.8f * WhoDraw.h(s, 3);
        // The twist's sign is seeded, and so is its size of 90 plus 70 times a seeded value.
        // Segment i passes twist*u to WhoDraw.segment.
        float twist = (WhoDraw.h(s, 4) < 0.5f ? 1 : -1) * (90f + 70f * WhoDraw.h(s, 5));
        // 20 steps under 40 blocks, 12 under 90, 7 beyond.
        int n = c.dist < 40 ? 20 : (c.dist < 90 ? 12 : 7);
        // H*1.05 split over n steps: a default spire at 20 steps uses ds = 8.25*1.05/20 ≈ 0.433.
        float ds = H * 1.05f / n;
        Vector3f[] ax = new Vector3f[n + 1];
        ax[0] = WhoDraw.v(x, y, z);
        for (int i = 0; i < n; i++) {
            float u = (i + 0.5f) / n;
            // The curl term uses Draw.smooth of (u-0.48)/0.52, whose argument is negative below u
            // = 0.48 and nears 1 at the tip. The 0.12u term adds a slight bend throughout.
            float a = 0.12f * u + curl * 2.3f * Draw.smooth((u - 0.48f) / 0.52f);
            ax[i + 1] = WhoDraw.v(ax[i].x + class_3532.method_15374(a) * dx * ds,
                    ax[i].y + class_3532.method_15362(a) * ds, ax[i].z + class_3532.method_15374(a) * dz * ds);
        }
        class_1058 shingle = sp("who/shingle");
        class_1058 snow = sp("who/snow");
        class_1058 gold = sp("star_gold");
        class_1058 fluff = sp("who/puff");
        float W0 = W + 0.35f;
        for (int i = 0; i < n; i++) {
            float u = (float) i / n;
            // Width shrinks as (1-u)^2.3 from W0 = W + 0.35 down to a 0.07 floor. W 2.5 gives 2.92
            // at the base and about 0.65 halfway.
            float w = W0 * (float) Math.pow(1 - u, 2.3) + 0.07f;
            WhoDraw.segment(c.pose, c.vc, ax[i], ax[i + 1], w, twist * u, shingle,
                    (i * 20 / n) % 4 == 3 ? cb : ca, c.light, 2f);
            // Snow bands go only on every fourth step near the camera, and only where the roof is
            // still wider than 0.3.
            if (i % 4 == 3 && c.near() && w > 0.3f)
                WhoDraw.segment(c.pose, c.vc, ax[i + 1], WhoDraw.v(ax[i + 1].x, ax[i + 1].y + 0.06f, ax[i + 1].z),
                        w * 0.92f, twist * u, snow, 0xFFFFFF, c.light, 2f);
        }
        class_4587.class_4665 p = c.pose.method_23760();
        if (c.dist < 56) {
            // Eave pieces per side are W0*2/0.5 rounded, at least 3. W0 2.85 gives 11 per side, 44
            // in all, hanging 0.22 or 0.30 with alternating palette values.
            int per = Math.max(3, Math.round(W0 * 2 / 0.5f));
            for (int side = 0; side < 4; side++) for (int k = 0; k < per; k++) {
                float along = -W0 + (k + 0.5f) * (2 * W0) / per, ex, ez, wx, wz;
                switch (side) {
                    case 0 -> { ex = along; ez = W0; wx = 0.2f; wz = 0.05f; }
                    case 1 -> { ex = along; ez = -W0; wx = 0.2f; wz = 0.05f; }
                    case 2 -> { ex = W0; ez = along; wx = 0.05f; wz = 0.2f; }
                    default -> { ex = -W0; ez = along; wx = 0.05f; wz = 0.2f; }
                }
                float drop = 0.22f + 0.08f * (k % 2);
                Draw.box(p, c.vc, x + ex - wx, y - drop, z + ez - wz, x + ex + wx, y + 0.02f, z + ez + wz,
                        shingle, (k % 2 == 0) ? cb : ca, c.light, 0);
                // Each eave piece has its own seeded value. Values under 0.45 add an icicle within
                // 36 blocks, and a larger value gives a thicker icicle.
                float ic = WhoDraw.h(s, 300 + side * 61 + k);
                if (ic < 0.45f && c.dist < 36) {
                    float il = 0.15f + 0.55f * WhoDraw.h(s, 400 + side * 61 + k);
                    float iw = 0.035f + 0.03f * ic;
                    Draw.box(p, c.vc, x + ex - iw, y - drop - il, z + ez - iw, x + ex + iw, y - drop + 0.02f,
                            z + ez + iw, sp("minecraft:block/ice"), 0xE6F6FF, c.light, 0);
                }
            }
        }
        Vector3f tip = ax[n];
        // 0 gives a puff. 1 gives a gold star of three crossed glowing bars turning 40 degrees per
        // unit of secs. Anything else gives a bell swinging about field_40718.
        int style = (int) (WhoDraw.h(s, 6) * 3);
        if (style == 0) {
            // c.col(-1, 0xFFFFFF) always resolves to 0xFFFFFF.
            WhoDraw.puff(c.pose, c.vc, tip.x, tip.y, tip.z, 0.28f, fluff, c.col(-1, 0xFFFFFF), c.light, s, 0, c.dist < 48);
        } else if (style == 1) {
            // gold star finial
            float sz = 0.32f, spin = c.secs * 40f;
            c.pose.method_22903();
            c.pose.method_46416(tip.x, tip.y + 0.15f, tip.z);
            c.pose.method_22907(class_7833.field_40716.rotationDegrees(spin));
            class_4587.class_4665 q = c.pose.method_23760();
            Draw.glowingBox(q, c.vc, -sz, -0.06f, -0.06f, sz, 0.06f, 0.06f, gold, 0xFFE7A0);
            Draw.glowingBox(q, c.vc, -0.06f, -sz, -0.06f, 0.06f, sz, 0.06f, gold, 0xFFE7A0);
            Draw.glowingBox(q, c.vc, -0.06f, -0.06f, -sz, 0.06f, 0.06f, sz, gold, 0xFFE7A0);
            WhoDraw.glow(c.pose, 0, 0, 0, 1.1f, 0xFFE070, 0.6f);
            c.pose.method_22909();
        } else {
            float sw = class_3532.method_15374(c.secs * 2f + s) * 15f;
            c.pose.method_22903();
            c.pose.method_46416(tip.x, tip.y, tip.z);
            c.pose.method_22907(class_7833.field_40718.rotationDegrees(sw));
            class_4587.class_4665 q = c.pose.method_23760();
            Draw.box(q, c.vc, -0.02f, -0.18f, -0.02f, 0.02f, 0, 0.02f, gold, 0x9A7A30, c.light, 0);
            Draw.box(q, c.vc, -0.09f, -0.30f, -0.09f, 0.09f, -0.18f, 0.09f, gold, 0xFFFFFF, c.light, 0);
            Draw.box(q, c.vc, -0.15f, -0.42f, -0.15f, 0.15f, -0.30f, 0.15f, gold, 0xFFFFFF, c.light, 0);
            Draw.box(q, c.vc, -0.04f, -0.50f, -0.04f, 0.04f, -0.42f, 0.04f, gold, 0x8A6A20, c.light, 0);
            c.pose.method_22909();
        }
    }

    /**
     * Zigzag centreline for a chimney, computed from the entity alone, so chimney() and any other
     * caller get the same path. k is 3 plus twice a seeded value, truncated. Points rise evenly to
     * H, and each point past the base steps to alternating sides of the centre along a seeded
     * direction th. For example, k 3 and H 3.2 put points at heights 0, 1.067, 2.133 and 3.2.
     */
    static Vector3f[] chimneyPoints(WhoDecorBlockEntity be) {
        int s = be.seed;
        float H = be.height > 0 ? be.height : 2.6f + 1.2f * WhoDraw.h(s, 1);
        int k = 3 + (int) (WhoDraw.h(s, 2) * 2);
        Vector3f[] pts = new Vector3f[k + 1];
        pts[0] = WhoDraw.v(0.5f, 0, 0.5f);
        float th = WhoDraw.h(s, 3) * (float) (Math.PI * 2);
        for (int i = 1; i <= k; i++) {
            // Odd points go to the negative side and even points to the positive, at 0.18 plus
            // 0.12 times a seeded value.
            float side = (i % 2 == 0 ? 1 : -1) * (0.18f + 0.12f * WhoDraw.h(s, 4 + i));
            pts[i] = WhoDraw.v(0.5f + class_3532.method_15362(th) * side, H * i / k,
                    0.5f + class_3532.method_15374(th) * side);
        }
        return pts;
    }

    /**
     * Even seeds draw a metal pipe that honours colorA; odd seeds draw brick at a fixed 0xFFFFFF
     * and ignore colorA. Both put a cap box and snow on the last point, and pipes add four thin
     * legs and a two-step hood above it.
     */
    private static void chimney(Ctx c) {
        Vector3f[] pts = chimneyPoints(c.be);
        boolean pipe = c.seed() % 2 == 0;
        class_1058 mat = sp(pipe ? "who/metal" : "who_brick");
        class_1058 snow = sp("who/snow");
        int col = pipe ? c.col(c.be.colorA, 0x5A6A7A) : 0xFFFFFF;
        WhoDraw.tube(c.pose, c.vc, pts, (i, u) -> pipe ? 0.2f : 0.28f, (i, u) -> col, 0,
                mat, c.light, 1.0f);
        Vector3f top = pts[pts.length - 1];
        class_4587.class_4665 p = c.pose.method_23760();
        float w = pipe ? 0.3f : 0.38f;
        Draw.box(p, c.vc, top.x - w, top.y - 0.05f, top.z - w, top.x + w, top.y + 0.1f, top.z + w,
                mat, col, c.light, 1.0f);
        Draw.box(p, c.vc, top.x - w + 0.02f, top.y + 0.1f, top.z - w + 0.02f,
                top.x + w - 0.02f, top.y + 0.16f, top.z + w - 0.02f, snow, 0xFFFFFF, c.light, 2f);
        if (pipe) {
            class_1058 m = sp("who/metal");
            for (int k = 0; k < 4; k++) {
                // The two low bits of k pick the corner. Legs at -0.16 and 0.13 with width 0.03
                // span -0.16 to -0.13 and 0.13 to 0.16, symmetric about the top point.
                float ox = (k & 1) == 0 ? -0.16f : 0.13f, oz = (k & 2) == 0 ? -0.16f : 0.13f;
                Draw.box(p, c.vc, top.x + ox, top.y + 0.1f, top.z + oz,
                        top.x + ox + 0.03f, top.y + 0.4f, top.z + oz + 0.03f, m, col, c.light, 0);
            }
            Draw.box(p, c.vc, top.x - 0.32f, top.y + 0.4f, top.z - 0.32f,
                    top.x + 0.32f, top.y + 0.48f, top.z + 0.32f, m, col, c.light, 0);
            Draw.box(p, c.vc, top.x - 0.18f, top.y + 0.48f, top.z - 0.18f,
                    top.x + 0.18f, top.y + 0.6f, top.z + 0.18f, m, col, c.light, 0);
        }
    }

    /**
     * Draws a sagging rope from a to b with bulbs or pennants hung along it. Called with the
     * block's own facing, as method_3569 does, the +facing turn cancels the caller's -facing turn
     * about the same column, so a and b stay in unturned block space, as bounds() assumes for the
     * spans.
     */
    static void garland(Ctx c, Vector3f a, Vector3f b, int s, class_2350 facing) {
        c.pose.method_22903();
        c.pose.method_22904(0.5, 0, 0.5);
        c.pose.method_22907(class_7833.field_40716.rotationDegrees(facing.method_10144()));
        c.pose.method_22904(-0.5, 0, -0.5);
        float dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        float len = class_3532.method_15355(dx * dx + dy * dy + dz * dz);
        // Spans shorter than 0.5 draw nothing. The early return still closes the pose level it
        // opened.
        if (len < 0.5f) { c.pose.method_22909(); return; }
        float hl = class_3532.method_15355(dx * dx + dz * dz);
        // (ax, az) is the horizontal unit direction of the span, or (1, 0) for a near-vertical
        // span. Sway moves points along (-az, ax), the horizontal perpendicular.
        float ax = hl < 1e-3f ? 1 : dx / hl, az = hl < 1e-3f ? 0 : dz / hl;
        // Sag grows with length as 0.25 + 0.07len, so a span of 5 sags 0.6 at its middle. There
        // bow = 4u(1-u) peaks at 1 (u = 0.5), and it is 0 at both ends.
        float sag = 0.25f + 0.07f * len;
        // s%3 picks the hangings: 0 gives bulbs, 1 pennants and 2 alternates. A negative seed
        // gives a negative remainder and so pennants.
        int style = s % 3;
        // Four segments per unit of length, at least 6: a length of 5 gives 20.
        int n = Math.max(6, (int) (len * 4));
        Vector3f[] pts = new Vector3f[n + 1];
        for (int i = 0; i <= n; i++) {
            float u = i / (float) n;
            float bow = 4f * u * (1 - u);
            // sway only the free middle; the ends stay put
            float sway = (class_3532.method_15374(c.secs * 0.8f + s) * 0.06f
                    + class_3532.method_15374(c.t * 0.7f + s) * 0.3f * WhoVilleClient.tremble()) * bow;
            pts[i] = WhoDraw.v(a.x + dx * u - az * sway, a.y + dy * u - sag * bow, a.z + dz * u + ax * sway);
        }
        class_1058 fluff = sp("who/puff");
        class_1058 white = sp("glow_white");
        class_1058 flag = sp("who/flag");
        WhoDraw.tube(c.pose, c.vc, pts, (i, u) -> 0.075f, (i, u) -> (i % 2 == 0) ? 0x2E7D4A : 0x37925A,
                35f, fluff, c.light, 2f);
        class_4587.class_4665 p = c.pose.method_23760();
        // No hangings beyond 80 blocks; otherwise len/0.75 with a floor of 2. k starts at 1, so
        // the ends stay bare: length 5 gives items 6 and five hangings at u = 1/6 to 5/6.
        int items = c.dist > 80 ? 0 : Math.max(2, (int) (len / 0.75f));
        for (int k = 1; k < items; k++) {
            float u = k / (float) items;
            // Each hanging snaps to the nearest rope point, so it follows the sag and sway.
            int i = Math.min(n, Math.round(u * n));
            Vector3f q = pts[i];
            boolean bulb = style == 0 || (style == 2 && k % 2 == 0);
            if (bulb) {
                int bc = BULBS[(k + s) % BULBS.length];
                float tw = 0.6f + 0.4f * class_3532.method_15374(c.secs * 2.3f + k * 1.7f);
                Draw.glowingBox(p, c.vc, q.x - 0.06f, q.y - 0.20f, q.z - 0.06f,
                        q.x + 0.06f, q.y - 0.06f, q.z + 0.06f, white, Draw.mix(bc, 0xFFFFFF, 0.2f));
                WhoDraw.glow(c.pose, q.x, q.y - 0.13f, q.z, 0.45f, bc, 0.7f * tw);
            } else {
                int fc = PUFFS[(k + s) % PUFFS.length];
                WhoDraw.pennant(p, c.vc, WhoDraw.v(q.x, q.y - 0.04f, q.z), ax, az,
                        0.36f, 0.46f, class_3532.method_15374(c.secs * 1.6f + k) * 0.25f, flag, fc, c.light);
            }
        }
        c.pose.method_22909();
    }

    /**
     * Builds two inward-leaning striped posts, each ending in a curl. A garland spans the two curl
     * tops and a bell swings beneath its middle.
     */
    private static void arch(Ctx c) {
        int s = c.seed();
        float W = c.size(5f), H = c.hgt(6.5f), Hp = H - 1.7f;
        class_1058 wood = sp("who/wood");
        class_1058 gold = sp("star_gold");
        int[] st = STRIPES[(int) (WhoDraw.h(s, 1) * 2)];
        int ca = c.col(c.be.colorA, st[0]), cb = c.col(c.be.colorB, st[1]);
        Vector3f[] tops = new Vector3f[2];
        for (int side = 0; side < 2; side++) {
            float sgn = side == 0 ? -1 : 1;
            // Posts stand W/2 either side of the centre and lean inward by 0.25u². W 5 puts the
            // bases at x -2 and 3 and the tops at -1.75 and 2.75.
            float x0 = 0.5f + sgn * W / 2;
            float in = -sgn;
            int n = 18;
            Vector3f[] post = new Vector3f[n + 1];
            for (int i = 0; i <= n; i++) {
                float u = i / (float) n;
                post[i] = WhoDraw.v(x0 + in * 0.25f * u * u, Hp * u, 0.5f);
            }
            WhoDraw.tube(c.pose, c.vc, post, (i, u) -> class_3532.method_16439(u, 0.20f, 0.16f),
                    (i, u) -> i % 2 == 0 ? ca : cb, 28f, wood, c.light, 0.5f);
            Vector3f top = post[n];
            int m = 20;
            Vector3f[] curl = new Vector3f[m + 1];
            // The curl centre lies 0.85 further inward. The radius shrinks from 0.85 to 0.85*0.45
            // = 0.3825 over 1.75π, and the garland anchor goes at the centre, 0.85 above the post
            // top.
            float cx = top.x + in * 0.85f;
            for (int i = 0; i <= m; i++) {
                float ph = (i / (float) m) * 1.75f * (float) Math.PI;
                float r = 0.85f * (1 - 0.55f * i / m);
                curl[i] = WhoDraw.v(cx - in * r * class_3532.method_15362(ph),
                        top.y + r * class_3532.method_15374(ph), 0.5f);
            }
            WhoDraw.tube(c.pose, c.vc, curl, (i, u) -> class_3532.method_16439(u, 0.16f, 0.09f),
                    (i, u) -> i % 2 == 0 ? ca : cb, 28f, wood, c.light, 0.5f);
            tops[side] = WhoDraw.v(cx, top.y + 0.85f, 0.5f);
        }
        Ctx cc = new Ctx(c.be, c.pose, c.vc, c.level, c.t, c.secs, c.dist, c.light);
        // Seed 0 gives garland style 0, so the arch rope always carries bulbs. The inner turn uses
        // field_11035 rather than the block's facing.
        garland(cc, tops[0], tops[1], 0, class_2350.field_11035);
        // by follows the rope's lowest point. garland sags 0.25 + 0.07len at its middle, and since
        // both tops share one height, len is tops[1].x - tops[0].x, so the bell hangs 0.25 below
        // the rope's middle. W 5 gives a span of 2.8 and a sag of 0.446.
        float bx = 0.5f, by = tops[0].y - 0.25f - 0.07f * (tops[1].x - tops[0].x) - 0.25f;
        float swing = class_3532.method_15374(c.secs * 1.7f + s) * 10f
                + class_3532.method_15374(c.t * 0.8f) * 28f * WhoVilleClient.tremble();
        c.pose.method_22903();
        c.pose.method_46416(bx, by, 0.5f);
        c.pose.method_22907(class_7833.field_40714.rotationDegrees(swing));
        class_4587.class_4665 q = c.pose.method_23760();
        Draw.box(q, c.vc, -0.03f, -0.25f, -0.03f, 0.03f, 0, 0.03f, gold, 0x9A7A30, c.light, 0);
        Draw.box(q, c.vc, -0.14f, -0.42f, -0.14f, 0.14f, -0.25f, 0.14f, gold, 0xFFFFFF, c.light, 0);
        Draw.box(q, c.vc, -0.22f, -0.62f, -0.22f, 0.22f, -0.42f, 0.22f, gold, 0xFFFFFF, c.light, 0);
        Draw.box(q, c.vc, -0.30f, -0.74f, -0.30f, 0.30f, -0.62f, 0.30f, gold, 0xF0D080, c.light, 0);
        Draw.box(q, c.vc, -0.06f, -0.86f, -0.06f, 0.06f, -0.74f, 0.06f, gold, 0x8A6A20, c.light, 0);
        // Red boxes around the pivot form a ribbon bow above the bell.
        class_1058 red = sp("minecraft:block/red_wool");
        Draw.box(q, c.vc, -0.32f, -0.05f, -0.06f, 0.32f, 0.12f, 0.06f, red, 0xFFFFFF, c.light, 0);
        Draw.box(q, c.vc, -0.08f, -0.35f, -0.07f, -0.02f, -0.02f, 0.07f, red, 0xFFFFFF, c.light, 0);
        Draw.box(q, c.vc, 0.02f, -0.30f, -0.07f, 0.08f, -0.02f, 0.07f, red, 0xFFFFFF, c.light, 0);
        c.pose.method_22909();
    }

    /**
     * Stacks shifted, turned plaster floors, then a clock section whose hands follow world time, a
     * bell loft and a spire. ox, oz and rot carry from floor to floor so each level sits on the
     * one below, and the top section and spire reuse the final values.
     */
    private static void clockTower(Ctx c) {
        int s = c.seed();
        float H = c.hgt(15f);
        String[] plasters = {"pink", "mint", "butter", "lilac", "sky", "peach"};
        class_1058 trim = sp("who_trim_gold");
        class_1058 window = sp("who_window");
        class_1058 face = sp("who/clock_face");
        class_1058 metal = sp("who/metal");
        class_1058 gold = sp("star_gold");
        sp("who/snow");
        float y = 0, ox = 0.5f, oz = 0.5f, rot = 0;
        // At least 3 floors, otherwise one per 1.9 units above 7: H 15 gives 4 and H 10 gives 3.
        int floors = Math.max(3, (int) ((H - 7f) / 1.9f));
        for (int f = 0; f < floors; f++) {
            // Floor height is 1.7 plus 0.5 times a seeded value. Width comes from method_16439
            // between 1.35 and 1.0 by f/floors, and odd floors are narrowed to 0.88 of that.
            float fh = 1.7f + 0.5f * WhoDraw.h(s, f);
            float w = class_3532.method_16439((float) f / floors, 1.35f, 1.0f) * (f % 2 == 0 ? 1f : 0.88f);
            c.pose.method_22903();
            c.pose.method_46416(ox, y, oz);
            c.pose.method_22907(class_7833.field_40716.rotationDegrees(rot));
            class_4587.class_4665 q = c.pose.method_23760();
            // The plaster name cycles through the six entries from a seeded start, so neighbouring
            // floors never share one.
            class_1058 wall = sp("who_plaster_" + plasters[(f + (int) (WhoDraw.h(s, 9) * 6)) % plasters.length]);
            Draw.box(q, c.vc, -w, 0, -w, w, fh, w, wall, 0xFFFFFF, c.light, 1.0f);
            Draw.box(q, c.vc, -w - 0.08f, fh - 0.14f, -w - 0.08f,
                    w + 0.08f, fh + 0.02f, w + 0.08f, trim, 0xFFFFFF, c.light, 1.0f);
            // The ground floor has no windows. Upper floors get one on each side, each turned a
            // further quarter turn, drawn 0.002 outside the wall with the fixed light value
            // 0xF000F0.
            if (f > 0) for (int k = 0; k < 4; k++) {
                c.pose.method_22903();
                c.pose.method_22907(class_7833.field_40716.rotationDegrees(k * 90));
                Draw.face(c.pose.method_23760(), c.vc, -0.35f, fh * 0.5f + 0.35f, w + 0.002f, 1, 0, 0, 0, -1, 0,
                        0.7f, 0.7f, 0, 0, 1, window, 0xFFFFFF, 255, 0xF000F0, 0);
                c.pose.method_22909();
            }
            c.pose.method_22909();
            y += fh;
            // Offsets and turn accumulate after each floor, so the drift of lower floors carries
            // into every floor above, the clock section and the spire.
            ox += (WhoDraw.h(s, 20 + f) - 0.5f) * 0.7f;
            oz += (WhoDraw.h(s, 40 + f) - 0.5f) * 0.7f;
            rot += (WhoDraw.h(s, 60 + f) - 0.5f) * 34f;
        }
        float cw = 1.25f, ch = 2.3f;
        c.pose.method_22903();
        c.pose.method_46416(ox, y, oz);
        c.pose.method_22907(class_7833.field_40716.rotationDegrees(rot));
        class_4587.class_4665 q = c.pose.method_23760();
        Draw.box(q, c.vc, -cw, 0, -cw, cw, ch, cw, sp("who_plaster_butter"), 0xFFFFFF, c.light, 1.0f);
        Draw.box(q, c.vc, -cw - 0.1f, ch - 0.15f, -cw - 0.1f, cw + 0.1f, ch + 0.05f, cw + 0.1f,
                trim, 0xFFFFFF, c.light, 1.0f);
        Draw.box(q, c.vc, -cw - 0.1f, -0.05f, -cw - 0.1f, cw + 0.1f, 0.12f, cw + 0.1f, trim, 0xFFFFFF, c.light, 1.0f);
        // four clock faces whose hands show the time of day
        long day = c.level.method_8532();
        // World time is shifted by 6000 and wrapped at 24000 into hours. Time 0 gives 6.0 hours,
        // with the hour hand at 180 degrees and the minute hand at 0. Time 18500 gives 0.5 hours,
        // with the hands at 15 and 180 degrees.
        float hours = ((day + 6000) % 24000) / 1000f, minutes = (hours % 1f) * 60f;
        for (int k = 0; k < 4; k++) {
            c.pose.method_22903();
            c.pose.method_22907(class_7833.field_40716.rotationDegrees(k * 90));
            class_4587.class_4665 fq = c.pose.method_23760();
            float r = 0.95f, cy = ch * 0.5f;
            // Each face sits 0.004 outside its wall, with light fixed at method_23687(13, 15).
            Draw.face(fq, c.vc, -r, cy + r, cw + 0.004f, 1, 0, 0, 0, -1, 0, 2 * r, 2 * r, 0, 0, 1, face, 0xFFFFFF,
                    255, class_765.method_23687(13, 15), 0);
            for (int hand = 0; hand < 2; hand++) {
                float ang = hand == 0 ? (hours / 12f) * 360f : (minutes / 60f) * 360f;
                float len = hand == 0 ? 0.48f : 0.72f;
                c.pose.method_22903();
                // Each hand sits a little further out than the face, the minute hand by a further
                // 0.012, so neither hand shares a depth with the face or the other hand.
                c.pose.method_46416(0, cy, cw + 0.02f + hand * 0.012f);
                c.pose.method_22907(class_7833.field_40718.rotationDegrees(-ang));
                class_4587.class_4665 hq = c.pose.method_23760();
                Draw.box(hq, c.vc, -0.035f, -0.05f, 0, 0.035f, len, 0.012f, metal, 0x3A1A4A, c.light, 0);
                Draw.box(hq, c.vc, -0.07f, len - 0.08f, 0, 0.07f, len + 0.02f, 0.012f, metal, 0x3A1A4A, c.light, 0);
                c.pose.method_22909();
            }
            c.pose.method_22909();
        }
        // bell area: corner posts + hanging bell
        float by = ch + 0.05f, bw = 1.0f, bh = 1.5f;
        for (int k = 0; k < 4; k++) {
            // Corner posts 0.14 wide inside the ±1 square: each bit of k chooses -1 or 0.86 on one
            // axis.
            float px = (k & 1) == 0 ? -bw : bw - 0.14f, pz = (k & 2) == 0 ? -bw : bw - 0.14f;
            Draw.box(q, c.vc, px, by, pz, px + 0.14f, by + bh, pz + 0.14f, trim, 0xFFFFFF, c.light, 0.5f);
        }
        float swing = class_3532.method_15374(c.secs * 0.9f) * 8f
                + class_3532.method_15374(c.t * 0.8f) * 25f * WhoVilleClient.tremble();
        c.pose.method_22903();
        c.pose.method_46416(0, by + bh - 0.05f, 0);
        c.pose.method_22907(class_7833.field_40714.rotationDegrees(swing));
        class_4587.class_4665 bq = c.pose.method_23760();
        Draw.box(bq, c.vc, -0.18f, -0.35f, -0.18f, 0.18f, 0, 0.18f, gold, 0xFFFFFF, c.light, 0);
        Draw.box(bq, c.vc, -0.32f, -0.75f, -0.32f, 0.32f, -0.35f, 0.32f, gold, 0xFFFFFF, c.light, 0);
        Draw.box(bq, c.vc, -0.40f, -0.88f, -0.40f, 0.40f, -0.75f, 0.40f, gold, 0xF0D080, c.light, 0);
        c.pose.method_22909();
        // This second method_22909 closes the level opened for the clock section, so the spire
        // below starts again from the pose method_3569 turned by facing.
        c.pose.method_22909();
        // spire on top, turned with the top floor
        Ctx inner = new Ctx(c.be, c.pose, c.vc, c.level, c.t, c.secs, c.dist, c.light);
        // Translate, turn by rot and translate back turns the spire about its own column at (ox,
        // oz), matching the top floor without moving its origin.
        c.pose.method_22903();
        c.pose.method_46416(ox, 0, oz);
        c.pose.method_22907(class_7833.field_40716.rotationDegrees(rot));
        c.pose.method_46416(-ox, 0, -oz);
        // The base sits at y + by + bh, the top of the corner posts, with width 1.15, height 3.6,
        // no colour settings and seed s + 7.
        spire(inner, ox, y + by + bh, oz, bw + 0.15f, 3.6f, -1, -1, s + 7);
        c.pose.method_22909();
        WhoDraw.glow(c.pose, ox, y + ch * 0.5f, oz, 3f, 0xFFE8B0, 0.22f);
    }

    /**
     * Stacks count boxes of shrinking size, each shifted, turned and leaning a little more than
     * the one below, with a sway that grows with height. The top box gets a four-face bow.
     */
    private static void presents(Ctx c) {
        int s = c.seed();
        String[] cols = {"red", "blue", "gold", "green", "white", "purple"};
        float[] sizes = {1f, 0.82f, 0.66f, 0.54f, 0.42f};
        // sizes holds five entries, so count must not exceed five.
        int count = 3 + (int) (WhoDraw.h(s, 1) * 3);
        float y = 0, ox = 0.5f, oz = 0.5f, lean = 0;
        float sway = class_3532.method_15374(c.secs * 0.9f + s) * 1.5f
                + class_3532.method_15374(c.t * 0.75f + s) * 5f * WhoVilleClient.tremble();
        c.pose.method_22903();
        for (int k = 0; k < count; k++) {
            // hs is half the size. The box height 2hh scales the size by 0.8 plus 0.4 times a
            // seeded value.
            float hs = sizes[k] * 0.5f, hh = hs * (0.8f + 0.4f * WhoDraw.h(s, 10 + k));
            String col = cols[(int) (WhoDraw.h(s, 20 + k) * cols.length)];
            class_1058 side = sp("present_" + col), top = sp("present_" + col + "_top"),
                    bow = sp("present_" + col + "_bow");
            c.pose.method_22903();
            c.pose.method_46416(ox, y, oz);
            c.pose.method_22907(class_7833.field_40716.rotationDegrees((WhoDraw.h(s, 30 + k) - 0.5f) * 50));
            // lean grows by 3 plus 3 times a seeded value per box, and sway is multiplied by k.
            // The bottom box therefore never tilts, and upper boxes tilt furthest.
            c.pose.method_22907(class_7833.field_40718.rotationDegrees(lean + sway * k));
            class_4587.class_4665 q = c.pose.method_23760();
            Draw.box(q, c.vc, -hs, 0, -hs, hs, hh * 2, hs, side, 0xFFFFFF, c.light, 0);
            Draw.box(q, c.vc, -hs - 0.002f, hh * 2 - 0.004f, -hs - 0.002f,
                    hs + 0.002f, hh * 2 + 0.002f, hs + 0.002f, top, 0xFFFFFF, c.light, 0);
            if (k == count - 1) {
                float bh = 0.32f;
                // Four crossing faces, two along x and two along z, form the bow; only the last
                // box gets them.
                Draw.face(q, c.vc, -0.22f, hh * 2 + bh, 0, 1, 0, 0, 0, -1, 0, 0.44f, bh, 0, 0, 1, bow, 0xFFFFFF, 255, c.light, 0);
                Draw.face(q, c.vc, 0.22f, hh * 2 + bh, 0, -1, 0, 0, 0, -1, 0, 0.44f, bh, 0, 0, -1, bow, 0xFFFFFF, 255, c.light, 0);
                Draw.face(q, c.vc, 0, hh * 2 + bh, 0.22f, 0, 0, -1, 0, -1, 0, 0.44f, bh, 1, 0, 0, bow, 0xFFFFFF, 255, c.light, 0);
                Draw.face(q, c.vc, 0, hh * 2 + bh, -0.22f, 0, 0, 1, 0, -1, 0, 0.44f, bh, -1, 0, 0, bow, 0xFFFFFF, 255, c.light, 0);
            }
            c.pose.method_22909();
            // Each box starts 0.01 below the top of the previous one, so the stack has no gap.
            y += hh * 2 - 0.01f;
            ox += (WhoDraw.h(s, 40 + k) - 0.35f) * 0.18f;
            oz += (WhoDraw.h(s, 50 + k) - 0.5f) * 0.14f;
            lean += 3f + 3f * WhoDraw.h(s, 60 + k);
        }
        c.pose.method_22909();
    }

    /**
     * Stacks three snowballs of radius 0.60, 0.45 and 0.34 with seeded sideways drift. It then
     * adds a face on the head, buttons on the middle ball, a scarf at the neck, stick arms with
     * mittens and a bent striped hat.
     */
    private static void snowman(Ctx c) {
        int s = c.seed();
        class_1058 snow = sp("who/snow");
        class_1058 coal = sp("who/coal");
        class_1058 carrot = sp("who/carrot");
        class_1058 wood = sp("who/wood");
        class_1058 wool = sp("minecraft:block/white_wool");
        class_1058 fluff = sp("who/puff");
        class_4587.class_4665 p = c.pose.method_23760();
        float[] r = {0.60f, 0.45f, 0.34f};
        float y = 0, x = 0.5f, z = 0.5f;
        float[] cy = new float[3], cx = new float[3];
        for (int k = 0; k < 3; k++) {
            // Each centre climbs 0.9r for the base ball or 1.55r for the others, plus 0.55r after
            // each ball. This puts the centres at 0.54, 1.5675 and 2.342.
            y += r[k] * (k == 0 ? 0.9f : 1.55f);
            if (k > 0) x += (WhoDraw.h(s, k) - 0.5f) * 0.12f;
            WhoDraw.ball(c.pose, c.vc, x, y, z, r[k], snow, 0xFFFFFF, c.light, 2f);
            cy[k] = y;
            cx[k] = x;
            y += r[k] * 0.55f;
        }
        // head face
        float hy = cy[2], hx = cx[2], fz = z + r[2] * 0.98f;
        // fz places face parts 0.98 of the head radius in front of its centre.
        Draw.cube(p, c.vc, hx - 0.11f, hy + 0.08f, fz, 0.045f, coal, 0xFFFFFF, c.light);
        Draw.cube(p, c.vc, hx + 0.11f, hy + 0.08f, fz, 0.045f, coal, 0xFFFFFF, c.light);
        // Three carrot boxes of depth 0.12, 0.25 and 0.38 overlap into one nose.
        for (int k = 0; k < 3; k++) {
            Draw.box(p, c.vc, hx - 0.04f + k * 0.0f, hy - 0.04f, fz, hx + 0.04f, hy + 0.04f,
                    fz + 0.12f + k * 0.13f, carrot, 0xFFFFFF, c.light, 0);
        }
        // Five coal pieces rise 0.03 per step away from the centre, forming a curved mouth.
        for (int k = -2; k <= 2; k++)
            Draw.cube(p, c.vc, hx + k * 0.06f, hy - 0.14f + Math.abs(k) * 0.03f, fz - 0.01f, 0.025f, coal, 0xFFFFFF, c.light);
        for (int k = 0; k < 3; k++)
            Draw.cube(p, c.vc, cx[1], cy[1] + 0.2f - k * 0.2f, z + r[1] * 0.97f, 0.04f, coal, 0xFFFFFF, c.light);
        int scarf = c.col(c.be.colorA, new int[]{0xE8384A, 0x2AA8A0, 0x8A60D8, 0xFFB030}[(int) (WhoDraw.h(s, 5) * 4)]);
        // The neck height is halfway between 0.74r above the middle ball's centre and 0.74r below
        // the head's centre.
        float ny = (cy[1] + r[1] * 0.74f + cy[2] - r[2] * 0.74f) * 0.5f;
        Draw.box(p, c.vc, cx[1] - 0.36f, ny - 0.07f, z - 0.36f,
                cx[1] + 0.36f, ny + 0.07f, z + 0.36f, wool, scarf, c.light, 0.5f);
        Draw.box(p, c.vc, cx[1] + 0.12f, ny - 0.45f, z + 0.30f,
                cx[1] + 0.26f, ny, z + 0.40f, wool, scarf, c.light, 0.5f);
        for (int side = -1; side <= 1; side += 2) {
            // Arms run from 0.8r out on the middle ball to 1.05 sideways, raised by a seeded
            // amount, with a mitten cube at the end.
            Vector3f a0 = WhoDraw.v(cx[1] + side * r[1] * 0.8f, cy[1] + 0.05f, z);
            Vector3f a1 = WhoDraw.v(cx[1] + side * 1.05f, cy[1] + 0.45f + WhoDraw.h(s, 7 + side) * 0.3f, z + 0.1f);
            WhoDraw.segment(c.pose, c.vc, a0, a1, 0.035f, 0, wood, 0x6A4424, c.light, 0);
            Draw.cube(p, c.vc, a1.x, a1.y, a1.z, 0.08f, wool, scarf, c.light);
        }
        float brimY = hy + r[2] * 0.85f;
        Draw.box(p, c.vc, hx - 0.33f, brimY, z - 0.33f, hx + 0.33f, brimY + 0.05f, z + 0.33f,
                wool, 0x2A2A30, c.light, 0);
        Vector3f[] hat = new Vector3f[7];
        // The hat tip bends sideways by a seeded amount and back by 0.25u² over seven points. Its
        // stripes alternate 0xFFFFFF and the scarf value.
        float bend = (WhoDraw.h(s, 8) - 0.5f) * 2f;
        for (int k = 0; k < 7; k++) {
            float u = k / 6f;
            hat[k] = WhoDraw.v(hx + bend * 0.5f * u * u, brimY + 0.05f + u * 1.0f - u * u * 0.15f, z - 0.25f * u * u);
        }
        WhoDraw.tube(c.pose, c.vc, hat, (i, u) -> class_3532.method_16439(u, 0.20f, 0.12f),
                (i, u) -> i % 2 == 0 ? 0xFFFFFF : scarf, 10f, wool, c.light, 0.5f);
        WhoDraw.puff(c.pose, c.vc, hat[6].x, hat[6].y + 0.05f, hat[6].z, 0.13f, fluff, 0xFFFFFF, c.light, s, 0, false);
    }

    /**
     * A striped stick of height H with four blades sharing one spun pose level. Each blade adds
     * its own quarter turn inside that level, and the hub cube is drawn in the spun level after
     * them.
     */
    private static void pinwheel(Ctx c) {
        int s = c.seed();
        float H = c.hgt(1.6f);
        class_1058 cane = sp("candy_stripe");
        class_1058 wool = sp("minecraft:block/white_wool");
        class_4587.class_4665 p = c.pose.method_23760();
        Draw.box(p, c.vc, 0.45f, 0, 0.45f, 0.55f, H, 0.55f, cane, 0xFFFFFF, c.light, 0.25f);
        // Spin is proportional to t, at 5 plus 4 times a seeded value per tick, offset by the
        // seed.
        float spin = c.t * (5f + 4f * WhoDraw.h(s, 1)) + s;
        c.pose.method_22903();
        c.pose.method_46416(0.5f, H, 0.58f);
        c.pose.method_22907(class_7833.field_40718.rotationDegrees(spin));
        for (int k = 0; k < 4; k++) {
            c.pose.method_22903();
            c.pose.method_22907(class_7833.field_40718.rotationDegrees(k * 90));
            class_4587.class_4665 q = c.pose.method_23760();
            // The blade palette starts at a seeded offset and steps by one per blade.
            int col = PUFFS[(k + (int) (WhoDraw.h(s, 2) * 7)) % PUFFS.length];
            Draw.box(q, c.vc, 0, -0.02f, -0.01f, 0.42f, 0.14f, 0.01f, wool, col, c.light, 0);
            Draw.box(q, c.vc, 0.22f, 0.14f, -0.01f, 0.42f, 0.30f, 0.01f, wool, Draw.shade(col, 0.85f), c.light, 0);
            c.pose.method_22909();
        }
        Draw.cube(c.pose.method_23760(), c.vc, 0, 0, 0.03f, 0.05f, sp("star_gold"), 0xFFFFFF, c.light);
        c.pose.method_22909();
    }

    /**
     * Two curling posts, a board with the sign face on both sides, a snow strip and nine twinkling
     * bulbs along the top.
     */
    private static void sign(Ctx c) {
        class_1058 wood = sp("who/wood");
        class_1058 board = sp("who/welcome_sign");
        class_1058 snow = sp("who/snow");
        class_1058 white = sp("glow_white");
        int postCol = 0x9A6A3A;
        class_4587.class_4665 p = c.pose.method_23760();
        float bw = 1.6f, y0 = 1.25f, y1 = 2.05f;
        for (int side = -1; side <= 1; side += 2) {
            float x0 = 0.5f + side * (bw + 0.15f);
            int n = 12;
            Vector3f[] post = new Vector3f[n + 1];
            for (int i = 0; i <= n; i++) {
                float u = i / (float) n;
                // The first 70% of points climb straight to y1 + 0.3. The rest curl with radius
                // 0.22 over 1.6π, away from the board because side flips between the posts.
                if (u < 0.7f) post[i] = WhoDraw.v(x0, u / 0.7f * (y1 + 0.3f), 0.5f);
                else {
                    float ph = ((u - 0.7f) / 0.3f) * 1.6f * (float) Math.PI;
                    float r = 0.22f;
                    post[i] = WhoDraw.v(x0 + side * r * class_3532.method_15374(ph),
                            y1 + 0.3f + r * (1 - class_3532.method_15362(ph)), 0.5f);
                }
            }
            WhoDraw.tube(c.pose, c.vc, post, (i, u) -> class_3532.method_16439(u, 0.10f, 0.06f), (i, u) -> postCol, 0,
                    wood, c.light, 0.5f);
        }
        // backing board + lit face + bunting of bulbs
        Draw.box(p, c.vc, 0.5f - bw, y0, 0.47f, 0.5f + bw, y1, 0.53f, wood, 0x2A7A78, c.light, 1f);
        // Sign faces get the first light part raised to at least 12, above the floor of 11 used
        // for c.light.
        int lit = class_765.method_23687(Math.max(12, class_765.method_24186(c.light)),
                class_765.method_24187(c.light));
        // The two faces sit at z 0.531 and 0.469, just outside the board's 0.47 to 0.53, one
        // facing each way.
        Draw.face(p, c.vc, 0.5f - bw, y1, 0.531f, 1, 0, 0, 0, -1, 0, 2 * bw, y1 - y0, 0, 0, 1, board, 0xFFFFFF, 255, lit, 0);
        Draw.face(p, c.vc, 0.5f + bw, y1, 0.469f, -1, 0, 0, 0, -1, 0, 2 * bw, y1 - y0, 0, 0, -1, board, 0xFFFFFF, 255, lit, 0);
        Draw.box(p, c.vc, 0.5f - bw - 0.03f, y1, 0.44f, 0.5f + bw + 0.03f, y1 + 0.1f, 0.56f, snow, 0xFFFFFF, c.light, 2f);
        for (int k = 0; k < 9; k++) {
            // Nine bulbs centred in equal slots across 2bw. Each slot is 3.2/9 ≈ 0.356 wide, so
            // the first bulb is at -1.1 + 0.178 = -0.922.
            float x = 0.5f - bw + (k + 0.5f) * (2 * bw) / 9;
            int bc = BULBS[k % BULBS.length];
            float tw = 0.6f + 0.4f * class_3532.method_15374(c.secs * 2f + k * 1.3f);
            Draw.glowingBox(p, c.vc, x - 0.05f, y1 + 0.1f, 0.45f, x + 0.05f, y1 + 0.22f, 0.55f, white,
                    Draw.mix(bc, 0xFFFFFF, 0.25f));
            WhoDraw.glow(c.pose, x, y1 + 0.16f, 0.5f, 0.4f, bc, 0.65f * tw);
        }
    }

    /**
     * A straight shaft of 17 points leaning by a seeded tilt, then a 12-point half circle of
     * radius 0.45 from the top, drawn as one striped tube.
     */
    private static void cane(Ctx c) {
        int s = c.seed();
        float H = c.hgt(3.2f);
        float tilt = (WhoDraw.h(s, 1) - 0.5f) * 0.5f;
        int n = 16, m = 12;
        Vector3f[] pts = new Vector3f[n + m + 1];
        for (int i = 0; i <= n; i++) {
            float u = i / (float) n;
            pts[i] = WhoDraw.v(0.5f + tilt * u, (H - 0.5f) * u, 0.5f);
        }
        Vector3f top = pts[n];
        // The hook starts at i = 1 so it doesn't repeat the shaft's top point, which is why the
        // array holds n + m + 1 points.
        for (int i = 1; i <= m; i++) {
            float ph = (i / (float) m) * (float) Math.PI;
            pts[n + i] = WhoDraw.v(top.x + tilt * 0.1f, top.y + 0.45f * class_3532.method_15374(ph),
                    top.z + 0.45f - 0.45f * class_3532.method_15362(ph));
        }
        int[] st = STRIPES[(int) (WhoDraw.h(s, 2) * 3)];
        WhoDraw.tube(c.pose, c.vc, pts, (i, u) -> 0.15f, (i, u) -> i % 2 == 0 ? st[0] : st[1], 30f,
                sp("who/wood"), c.light, 0.5f);
        class_4587.class_4665 p = c.pose.method_23760();
        // bow
        class_1058 wool = sp("minecraft:block/green_wool");
        // The bow sits at 82% of the shaft and follows its tilt.
        float by = (H - 0.5f) * 0.82f, bx = 0.5f + tilt * 0.82f;
        Draw.box(p, c.vc, bx - 0.18f, by - 0.05f, 0.32f, bx + 0.18f, by + 0.05f, 0.68f, wool, 0xFFFFFF, c.light, 0);
        Draw.box(p, c.vc, bx - 0.32f, by - 0.02f, 0.65999997f, bx + 0.32f, by + 0.22f, 0.72f, wool, 0xFFFFFF, c.light, 0);
        Draw.box(p, c.vc, 0.050000012f, 0, 0.050000012f, 0.95f, 0.14f, 0.95f, sp("who/snow"), 0xFFFFFF, c.light, 2f);
    }

    /**
     * A ring of 16 green clusters with offset sprigs, six bulbs and a red bow with tails at the
     * bottom. All of it sits near z 0.12, close to one face of the block.
     */
    private static void wreath(Ctx c) {
        int s = c.seed();
        class_1058 fluff = sp("who/puff");
        class_1058 white = sp("glow_white");
        class_1058 red = sp("minecraft:block/red_wool");
        class_4587.class_4665 p = c.pose.method_23760();
        float cx = 0.5f, cy = 0.5f, z = 0.12f, R = 0.30f;
        for (int i = 0; i < 16; i++) {
            float a = i / 16f * (float) (Math.PI * 2);
            // Seeded jitter moves clusters only along x.
            float j = (WhoDraw.h(s, i) - 0.5f) * 0.04f;
            Draw.cube(p, c.vc, cx + class_3532.method_15362(a) * R + j, cy + class_3532.method_15374(a) * R, z, 0.10f,
                    fluff, i % 2 == 0 ? 0x2E8B4A : 0x3CA85C, c.light);
            Draw.cube(p, c.vc, cx + class_3532.method_15362(a + 0.2f) * (R + 0.06f),
                    cy + class_3532.method_15374(a + 0.2f) * (R + 0.06f),
                    z + 0.04f, 0.06f, fluff, 0x48B868, c.light);
        }
        for (int i = 0; i < 6; i++) {
            float a = (i + 0.5f) / 6f * (float) (Math.PI * 2) + 0.3f;
            int bc = BULBS[(i + s) % BULBS.length];
            float x = cx + class_3532.method_15362(a) * R, y = cy + class_3532.method_15374(a) * R;
            float tw = 0.6f + 0.4f * class_3532.method_15374(c.secs * 2.1f + i * 1.7f);
            Draw.glowingBox(p, c.vc, x - 0.04f, y - 0.04f, z + 0.06f, x + 0.04f, y + 0.04f, z + 0.14f, white,
                    Draw.mix(bc, 0xFFFFFF, 0.25f));
            WhoDraw.glow(c.pose, x, y, z + 0.12f, 0.3f, bc, 0.55f * tw);
        }
        float by = cy - R;
        Draw.box(p, c.vc, cx - 0.20f, by - 0.06f, z + 0.06f, cx - 0.03f, by + 0.08f, z + 0.14f, red, 0xFFFFFF, c.light, 0);
        Draw.box(p, c.vc, cx + 0.03f, by - 0.06f, z + 0.06f, cx + 0.20f, by + 0.08f, z + 0.14f, red, 0xFFFFFF, c.light, 0);
        Draw.box(p, c.vc, cx - 0.04f, by - 0.05f, z + 0.08f, cx + 0.04f, by + 0.05f, z + 0.16f, red, 0xD0D0D0, c.light, 0);
        Draw.box(p, c.vc, cx - 0.10f, by - 0.30f, z + 0.07f, cx - 0.04f, by - 0.04f, z + 0.12f, red, 0xFFFFFF, c.light, 0);
        Draw.box(p, c.vc, cx + 0.04f, by - 0.26f, z + 0.07f, cx + 0.10f, by - 0.04f, z + 0.12f, red, 0xFFFFFF, c.light, 0);
    }

    /**
     * A planter box with soil, two brackets, four stems at x 0.17, 0.39, 0.61 and 0.83 with
     * swaying bloom cubes, and a snow strip along the front. colorA replaces the seeded box value.
     */
    private static void windowBox(Ctx c) {
        int s = c.seed();
        class_1058 wood = sp("who/wood");
        class_1058 soil = sp("minecraft:block/rooted_dirt");
        class_1058 snow = sp("who/snow");
        class_1058 fluff = sp("who/puff");
        int col = c.col(c.be.colorA, new int[]{0xE8384A, 0x2AA8A0, 0xF0C040, 0x8A60D8}[(int) (WhoDraw.h(s, 1) * 4)]);
        class_4587.class_4665 p = c.pose.method_23760();
        Draw.box(p, c.vc, 0.04f, 0.70f, 0, 0.96f, 0.95f, 0.30f, wood, col, c.light, 0.5f);
        Draw.box(p, c.vc, 0.08f, 0.95f, 0.03f, 0.92f, 0.97f, 0.27f, soil, 0xFFFFFF, c.light, 0.5f);
        Draw.box(p, c.vc, 0.10f, 0.62f, 0.02f, 0.18f, 0.70f, 0.20f, wood, Draw.shade(col, 0.7f), c.light, 0);
        Draw.box(p, c.vc, 0.82f, 0.62f, 0.02f, 0.90f, 0.70f, 0.20f, wood, Draw.shade(col, 0.7f), c.light, 0);
        for (int i = 0; i < 4; i++) {
            float x = 0.17f + i * 0.22f;
            float hgt = 1.08f + 0.08f * WhoDraw.h(s, 10 + i);
            float sway = class_3532.method_15374(c.secs * 1.3f + i) * 0.01f;
            Draw.box(p, c.vc, x - 0.012f, 0.96f, 0.14f, x + 0.012f, hgt, 0.16f, fluff, 0x4CAF50, c.light, 0);
            Draw.cube(p, c.vc, x + sway, hgt + 0.03f, 0.15f, 0.06f, fluff, PUFFS[(i + s) % PUFFS.length], c.light);
        }
        Draw.box(p, c.vc, 0.04f, 0.95f, 0.22f, 0.96f, 0.99f, 0.31f, snow, 0xFFFFFF, c.light, 2f);
    }

    /**
     * A brick frame, dark back and hearth, mantel and logs, four flickering flame boxes with two
     * glows, three stockings, and nine garland cubes with bulbs on the odd ones.
     */
    private static void fireplace(Ctx c) {
        int s = c.seed();
        class_1058 brick = sp("who_brick");
        class_1058 wood = sp("who/wood");
        class_1058 coal = sp("who/coal");
        class_1058 white = sp("glow_white");
        class_1058 wool = sp("minecraft:block/white_wool");
        class_1058 fluff = sp("who/puff");
        class_4587.class_4665 p = c.pose.method_23760();
        // frame
        Draw.box(p, c.vc, -0.05f, 0, 0, 0.22f, 1.0f, 0.42f, brick, 0xFFFFFF, c.light, 0.5f);
        Draw.box(p, c.vc, 0.78f, 0, 0, 1.05f, 1.0f, 0.42f, brick, 0xFFFFFF, c.light, 0.5f);
        Draw.box(p, c.vc, -0.05f, 0.76f, 0, 1.05f, 1.0f, 0.42f, brick, 0xFFFFFF, c.light, 0.5f);
        Draw.box(p, c.vc, 0.22f, 0, 0, 0.78f, 0.76f, 0.05f, coal, 0x7A6A6A, c.light, 0.5f);
        Draw.box(p, c.vc, -0.15f, 0, 0, 1.15f, 0.06f, 0.60f, brick, 0xD8C8C0, c.light, 0.5f);
        // mantel + logs
        Draw.box(p, c.vc, -0.12f, 1.0f, -0.02f, 1.12f, 1.10f, 0.52f, wood, 0x8A5A30, c.light, 0.5f);
        Draw.box(p, c.vc, 0.28f, 0.06f, 0.12f, 0.72f, 0.16f, 0.24f, wood, 0x5A3A20, c.light, 0);
        Draw.box(p, c.vc, 0.32f, 0.12f, 0.20f, 0.68f, 0.21f, 0.30f, wood, 0x6A4628, c.light, 0);
        // fire inside
        for (int i = 0; i < 4; i++) {
            float fx = 0.34f + i * 0.10f;
            // Each flame's height moves with t at its own rate and phase, so the four don't rise
            // together.
            float fh = 0.22f + 0.14f * (0.5f + 0.5f * class_3532.method_15374(c.t * (0.9f + i * 0.23f) + i * 2.1f));
            int fc = i % 2 == 0 ? 0xFFB040 : 0xFFE070;
            Draw.glowingBox(p, c.vc, fx - 0.04f, 0.18f, 0.16f, fx + 0.04f, 0.18f + fh, 0.26f, white, fc);
        }
        float fl = 0.85f + 0.15f * class_3532.method_15374(c.t * 0.7f) * class_3532.method_15374(c.t * 1.3f);
        WhoDraw.glow(c.pose, 0.5f, 0.4f, 0.3f, 0.8f, 0xFFA040, 0.9f * fl);
        WhoDraw.glow(c.pose, 0.5f, 0.4f, 0.6f, 2.4f, 0xFF8030, 0.3f * fl);
        // stockings
        int[] cols = {0xD02030, 0x2A9A50, 0xFFFFFF, 0x3A6AD8};
        for (int i = 0; i < 3; i++) {
            float x = 0.12f + i * 0.38f;
            // The stocking palette starts at the seed and steps by one per stocking.
            int col = cols[(i + s) % cols.length];
            Draw.box(p, c.vc, x - 0.06f, 0.66f, 0.50f, x + 0.06f, 0.96f, 0.56f, wool, col, c.light, 0);
            Draw.box(p, c.vc, x - 0.06f, 0.60f, 0.50f, x + 0.14f, 0.70f, 0.56f, wool, col, c.light, 0);
            Draw.box(p, c.vc, x - 0.075f, 0.90f, 0.49f, x + 0.075f, 1.00f, 0.57f, wool, 0xFFFFFF, c.light, 0);
        }
        // top garland
        for (int i = 0; i < 9; i++) {
            float x = -0.08f + i * 0.15f;
            Draw.cube(p, c.vc, x, 1.14f, 0.42f, 0.06f, fluff, i % 2 == 0 ? 0x2E8B4A : 0x3CA85C, c.light);
            if (i % 2 == 1) {
                int bc = BULBS[(i + s) % BULBS.length];
                Draw.glowingBox(p, c.vc, x - 0.025f, 1.08f, 0.47f, x + 0.025f, 1.13f, 0.51f, white, bc);
            }
        }
    }

    /**
     * Seat and back slats span x -0.45 to 1.45, wider than the block. Each end has a wavy leg and
     * a scroll arm at x -0.38 or 1.38, and even seeds add snow on the seat.
     */
    private static void bench(Ctx c) {
        class_1058 wood = sp("who/wood");
        class_1058 iron = sp("who/metal");
        class_1058 snow = sp("who/snow");
        class_4587.class_4665 p = c.pose.method_23760();
        int slat = c.col(c.be.colorA, 0xC8784A);
        int metal = 0x2E3A4A;
        // slats
        for (int i = 0; i < 3; i++) {
            Draw.box(p, c.vc, -0.45f, 0.45f, 0.25f + i * 0.18f, 1.45f, 0.51f, 0.39f + i * 0.18f,
                    wood, slat, c.light, 0.5f);
        }
        // back
        for (int i = 0; i < 2; i++) {
            Draw.box(p, c.vc, -0.45f, 0.62f + i * 0.2f, 0.16f, 1.45f, 0.74f + i * 0.2f, 0.22f, wood, slat, c.light, 0.5f);
        }
        // cast-iron end supports (scroll arms)
        for (int side = 0; side < 2; side++) {
            float x = side == 0 ? -0.38f : 1.38f;
            Vector3f[] leg = new Vector3f[12];
            for (int i = 0; i < 12; i++) {
                float u = i / 11f;
                float a = u * 1.6f * (float) Math.PI;
                leg[i] = WhoDraw.v(x, 0.05f + 0.95f * u, 0.5f - 0.18f * class_3532.method_15374(a) - 0.25f * u);
            }
            WhoDraw.tube(c.pose, c.vc, leg, (i, u) -> 0.035f, (i, u) -> metal, 0, iron, c.light, 0);
            Vector3f[] arm = new Vector3f[9];
            for (int i = 0; i < 9; i++) {
                float u = i / 8f;
                float a = u * 1.5f * (float) Math.PI;
                float r = 0.14f * (1 - 0.5f * u);
                arm[i] = WhoDraw.v(x, 0.62f + r * class_3532.method_15374(a),
                        0.72f - 0.42f * u + r * class_3532.method_15362(a) * 0.3f);
            }
            WhoDraw.tube(c.pose, c.vc, arm, (i, u) -> 0.030f, (i, u) -> metal, 0, iron, c.light, 0);
        }
        // snow cap on the seat sometimes
        if (c.seed() % 2 == 0) Draw.box(p, c.vc, -0.3f, 0.51f, 0.3f, 0.6f, 0.56f, 0.7f, snow, 0xFFFFFF, c.light, 2f);
    }

    /**
     * The stem bends in a seeded direction. Petals fan round its tip, turning 6 degrees per unit
     * of secs, around a gold centre, and two leaves grow from stem points 3 and 6.
     */
    private static void flower(Ctx c) {
        int s = c.seed();
        float H = c.hgt(1.3f + 0.9f * WhoDraw.h(s, 1));
        int n = 12;
        Vector3f[] stem = new Vector3f[n + 1];
        float th = WhoDraw.h(s, 2) * (float) (Math.PI * 2);
        for (int i = 0; i <= n; i++) {
            float u = i / (float) n;
            float o = 0.25f * class_3532.method_15374(u * (float) Math.PI * 1.5f);
            stem[i] = WhoDraw.v(0.5f + class_3532.method_15362(th) * o, H * u, 0.5f + class_3532.method_15374(th) * o);
        }
        class_1058 wool = sp("minecraft:block/white_wool");
        class_1058 leaf = sp("who/puff");
        WhoDraw.tube(c.pose, c.vc, stem, (i, u) -> 0.04f, (i, u) -> 0x4CAF50, 0, leaf, c.light, 0);
        class_4587.class_4665 p = c.pose.method_23760();
        Vector3f top = stem[n];
        int col = c.col(c.be.colorA, PUFFS[(int) (WhoDraw.h(s, 3) * PUFFS.length)]);
        int petals = 6 + (int) (WhoDraw.h(s, 4) * 3);
        float spin = c.secs * 6;
        for (int k = 0; k < petals; k++) {
            c.pose.method_22903();
            c.pose.method_46416(top.x, top.y, top.z);
            // Petal k turns by k*360/petals plus spin about field_40716, then tilts 25 degrees
            // about field_40718.
            c.pose.method_22907(class_7833.field_40716.rotationDegrees(k * 360f / petals + spin));
            c.pose.method_22907(class_7833.field_40718.rotationDegrees(25));
            Draw.box(c.pose.method_23760(), c.vc, 0.04f, -0.02f, -0.07f, 0.36f, 0.02f, 0.07f, wool,
                    (k % 2 == 0) ? col : Draw.mix(col, 0xFFFFFF, 0.35f), c.light, 0);
            c.pose.method_22909();
        }
        Draw.cube(p, c.vc, top.x, top.y + 0.03f, top.z, 0.08f, sp("star_gold"), 0xFFFFFF, c.light);
        for (int k = 0; k < 2; k++) {
            // Leaf angles are th + π/2 and th + 3π/2, so the two leaves point to opposite sides of
            // the stem.
            Vector3f b = stem[3 + k * 3];
            float a = th + (float) Math.PI * (k + 0.5f);
            WhoDraw.segment(c.pose, c.vc, b, WhoDraw.v(b.x + class_3532.method_15362(a) * 0.32f, b.y + 0.12f,
                            b.z + class_3532.method_15374(a) * 0.32f),
                    0.06f, 45, leaf, 0x5CBF60, c.light, 0);
        }
    }
}
