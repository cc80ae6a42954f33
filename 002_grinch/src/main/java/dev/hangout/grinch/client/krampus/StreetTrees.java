/*
 * Builds client-side geometry for four kinds of street decor from a block entity's seed, size,
 * variant and yaw. The tree path makes a memoized list of rod segments through oakShape, limb and
 * branch, bakes it once per key through Baked.get, and replays the bake each frame with two light
 * values and a sway offset. The snowman keeps per-position turn state in TURN between frames and
 * bakes body and head as two entries replayed under different pose transforms. The inflatable and
 * the reindeer draw straight into the buffer on every call, with puff, nod and bulb states derived
 * from t.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.whoville.WhoDraw;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_7833;

import org.joml.Vector3f;

/**
 * Procedural street decor: snowy oak and birch trees, a snowman that turns toward the
 * camera, a lawn inflatable and a wire-light reindeer. Static geometry bakes into the
 * {@link Baked} cache and is replayed every frame under the current pose.
 */
@Environment(EnvType.CLIENT)
final class StreetTrees {
    private StreetTrees() {}

    @Environment(EnvType.CLIENT)
    private record Seg(Vector3f a, Vector3f b, float w, int depth) {}
    /**
     * Keyed by seed*31 plus the raw bits of size; entries are never removed, so each distinct key
     * stays for the life of the class.
     */
    private static final Map<Long, List<Seg>> OAKS = new HashMap<>();

    /** Branching shape generated from the seed and scaled by size. Limbs wander
     *  (per-step direction jitter plus a small vertical bias) and fork into 2-4 sub-limbs. */
    private static List<Seg> oakShape(int seed, float size) {
        return OAKS.computeIfAbsent(seed * 31L + Float.floatToIntBits(size), k -> {
            List<Seg> out = new ArrayList<>();
            // Running counter shared by every limb and branch call so each step reads fresh hash
            // inputs; the shape depends on call order, so reordering the recursion changes every
            // tree.
            int[] idx = {0};
            // Trunk direction is mostly up, with x and z each offset by (hash-0.5)*0.25 before
            // normalizing.
            Vector3f lean = WhoDraw.v((WhoDraw.h(seed, 1) - 0.5f) * 0.25f, 1, (WhoDraw.h(seed, 2) - 0.5f) * 0.25f)
                    .normalize();
            limb(out, WhoDraw.v(0, 0, 0), lean, (4.2f + WhoDraw.h(seed, 3) * 2.0f) * size,
                    0.42f * size, 0, seed, idx);
            return out;
        });
    }

    private static void limb(List<Seg> out, Vector3f from, Vector3f dir, float len,
            float w, int depth, int seed, int[] idx) {
        // About one step per 1.3 units of length, never fewer than two: len 5.2 gives 4 steps, len
        // 2 gives 2.
        int n = Math.max(2, (int) (len / 1.3f));
        // Works on copies so the caller's from and dir vectors stay unchanged while p and d
        // advance.
        Vector3f p = new Vector3f(from), d = new Vector3f(dir);
        for (int i = 0; i < n; i++) {
            int id = idx[0]++;
            // Jitter is wider sideways (0.45) than vertically (0.25), plus a bias that lifts
            // depths 0 and 1 by 0.02 and droops deeper limbs by 0.06.
            d.add((WhoDraw.h(seed, id * 3) - 0.5f) * 0.45f, (WhoDraw.h(seed, id * 3 + 1) - 0.5f) * 0.25f
                    + (depth > 1 ? -0.06f : 0.02f), (WhoDraw.h(seed, id * 3 + 2) - 0.5f) * 0.45f)
                    .normalize();
            // Each step moves len/n along the current direction, so the path length stays len
            // however much it wanders.
            Vector3f q = new Vector3f(p).add(new Vector3f(d).mul(len / n));
            // Linear taper: with n=4, widths are w, 0.9125w, 0.825w and 0.7375w.
            float wi = w * (1 - 0.35f * i / n);
            out.add(new Seg(new Vector3f(p), q, wi, depth));
            // Side branches grow only off the depth-0 chain, from its middle step to the one
            // before last, when this hash is below 0.6.
            if (depth == 0 && i >= n / 2 && i < n - 1 && WhoDraw.h(seed, id + 300) < 0.6f) {
                branch(out, q, d, len * 0.6f, wi * 0.6f, depth + 1, seed, idx);
            }
            p = q;
        }
        // Limbs at depth 3 still draw their steps but never fork, so no segment is deeper than 3;
        // thin limbs under 0.03 also stop.
        if (depth >= 3 || w < 0.03f) return;
        // Depth 0 splits into 3 plus the truncated double of a hash (3 or 4 for a hash in [0,1)),
        // deeper limbs into 2, or 3 when the hash is below 0.4.
        int forks = depth == 0 ? 3 + (int) (WhoDraw.h(seed, idx[0] + 7) * 2) : 2 + (WhoDraw.h(seed, idx[0] + 9) < 0.4f ? 1 : 0);
        for (int f = 0; f < forks; f++) {
            // All forks start at the limb's end with its final direction; crown limbs keep 75% of
            // the parent length, later ones 62%, and all take 62% of the width.
            branch(out, p, d, len * (depth == 0 ? 0.75f : 0.62f), w * 0.62f, depth + 1, seed, idx);
        }
    }

    private static void branch(List<Seg> out, Vector3f at, Vector3f d, float len,
            float w, int depth, int seed, int[] idx) {
        int id = idx[0]++;
        // yaw spans the hash times 2π; tilt is 0.5 plus 0.6 times a hash.
        float yaw = WhoDraw.h(seed, id * 5 + 11) * 6.2831855f, tilt = 0.5f + WhoDraw.h(seed, id * 5 + 12) * 0.6f;
        Vector3f side = WhoDraw.v(class_3532.method_15362(yaw), 0, class_3532.method_15374(yaw));
        // Mixes d with a horizontal side vector, weighting the side term by an extra 1.1;
        // normalize restores unit length before limb walks it.
        Vector3f nd = new Vector3f(d).mul(class_3532.method_15362(tilt))
                .add(side.mul(class_3532.method_15374(tilt) * 1.1f)).normalize();
        limb(out, at, nd, len, w, depth, seed, idx);
    }

    static void oak(StreetDecorBlockEntity be, class_4587 pose, class_4597 buffers,
            float t) {
        // Zero or negative size falls back to 1.
        float size = be.size > 0 ? be.size : 1f;
        // Distance LOD: far trees drop their finer limbs.
        class_243 cam = class_310.method_1551().field_1773.method_19418().method_19326();
        double dist = class_243.method_24953(be.method_11016()).method_1022(cam);
        // Beyond 70 blocks only depths 0 and 1 draw, beyond 36 up to depth 2; the nearer band of 9
        // draws everything, since no segment exceeds depth 3.
        int maxDepth = dist > 70 ? 1 : dist > 36 ? 2 : 9;
        int lowL = StreetDecorRenderer.lightAt(be.method_11016().method_10084());
        // The second light sample sits 6*size (truncated) blocks off the position; replay gets
        // lowL and highL for vertices baked with LOW and HIGH.
        int highL = StreetDecorRenderer.lightAt(be.method_11016().method_10086((int) (6 * size)));
        // One cache entry per position, LOD band and variant.
        long key = be.method_11016().method_10063() * 31L + maxDepth * 7L + be.variant * 3L + 10995116277760L;
        Baked tree = Baked.get(key, vc -> {
            boolean birch = be.variant == 1;
            class_1058 bark = StreetDecorRenderer.sp(
                    birch ? "hangoutgrinch:block/krampus/birch_bark" : "minecraft:block/dark_oak_log");
            class_1058 snow = StreetDecorRenderer.sp("minecraft:block/snow");
            // Bakes under a fresh pose, not the caller's, because the caller's pose is applied
            // only at replay.
            class_4587 ps = new class_4587();
            // A seeded yaw of up to 360 degrees gives each tree its own orientation.
            ps.method_22907(class_7833.field_40716.rotationDegrees(WhoDraw.h(be.seed, 9) * 360));
            for (Seg s : oakShape(be.seed, size)) {
                if (s.depth > maxDepth) continue;
                // Trunk-chain vertices take the LOW marker and all other depths HIGH, matching the
                // lowL and highL passed to replay.
                int L = s.depth == 0 ? Baked.LOW : Baked.HIGH;
                // Birch rods are 20% thinner, pale on depths 0 and 1 and darker beyond; oak uses
                // two dark tones.
                KDraw.rod(ps, vc, s.a, s.b, s.w * (birch ? 0.8f : 1),
                        bark, birch ? (s.depth <= 1 ? 0xE6E2D8 : 0x8A8278)
                        : (s.depth == 0 ? 0x5A524C : 0x4A4440), L);
                // Vertical share of the segment's direction; the 0.001 floor keeps a zero-length
                // segment from dividing by zero.
                float dy = (s.b.y - s.a.y) / Math.max(0.001f, s.a.distance(s.b));
                // Snow caps sit only on depth 0 and 1 segments flatter than 0.75 and wider than
                // 0.05, raised by 0.85 of their width.
                if (s.depth <= 1 && dy < 0.75f && s.w > 0.05f) {
                    Vector3f up = new Vector3f(0, s.w * 0.85f, 0);
                    KDraw.rod(ps, vc, new Vector3f(s.a).add(up), new Vector3f(s.b).add(up),
                            s.w * 0.6f, snow, 0xF4F8FF, L);
                }
            }
            WhoDraw.ball(new class_4587(), vc, 0, 0, 0, 0.9f * size, snow, 0xFFFFFF, Baked.LOW,
                    1, false);
        });
        // Sway amplitude is 0.018 with a per-seed phase; the second replay offset is 40% of it.
        float sway = class_3532.method_15374(t * 0.03f + be.seed) * 0.018f;
        tree.replay(pose.method_23760(),
                buffers.getBuffer(class_4722.method_24074()),
                lowL, highL, sway, sway * 0.4f);
    }

    // ---------------- Snowman ----------------

    private static final Map<class_2338, float[]> TURN = new HashMap<>();

    /** Snowman that turns toward the camera while unwatched; body and head bake separately
     *  and the head replays with its own extra yaw and a seeded tilt. */
    static void snowman(StreetDecorBlockEntity be, class_4587 pose, class_4597 buffers,
            int light, float t, float partial) {
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        // Return values are discarded here; the same sprites are fetched again inside the bake
        // lambdas.
        StreetDecorRenderer.sp("minecraft:block/snow");
        StreetDecorRenderer.sp("minecraft:block/coal_block");
        StreetDecorRenderer.sp("minecraft:block/dark_oak_log");
        StreetDecorRenderer.sp("minecraft:block/white_concrete");
        StreetDecorRenderer.sp("minecraft:block/red_wool");
        int sd = be.seed;
        class_310 mc = class_310.method_1551();
        class_243 cam = mc.field_1773.method_19418().method_19326();
        class_243 at = class_243.method_24955(
                be.method_11016()).method_1031(0, 1.6, 0);
        class_243 look =
                class_243.method_1030(
                        mc.field_1773.method_19418().method_19329(),
                        mc.field_1773.method_19418().method_19330());
        class_243 to = at.method_1020(cam);
        // seen needs a dot product above 0.45 between look and the normalized direction to the
        // target, and a distance under 64.
        boolean seen = look.method_1026(to.method_1029()) > 0.45 && to.method_1033() < 64.0;
        // Stored yaw replays in the block's facing frame; the gaze is world-space.
        float facing = be.method_11010().method_11654(StreetDecorBlock.FACING).method_10144();
        // Yaw toward cam in degrees minus the block facing, so it lives in the same frame as the
        // stored yaw.
        float want = (float) Math.toDegrees(Math.atan2(-(cam.field_1352 - at.field_1352), cam.field_1350 - at.field_1350)) - facing;
        // State per position: [0] body yaw from a seeded (hash-0.5)*40, [1] head yaw relative to
        // the body, [2] last t, starting at -1 so the first frame may turn; entries are never
        // removed.
        float[] tr = TURN.computeIfAbsent(be.method_11016(),
                k -> new float[]{(WhoDraw.h(sd, 30) - 0.5f) * 40, 0, -1});
        // Turns only while unwatched and within 40 blocks, at most 2.5 degrees per new tick value.
        if (!seen && tr[2] != t && to.method_1033() < 40.0) {
            // Shortest signed gap, wrapped, and clamped to 2.5 degrees a step: a 100 degree gap
            // closes in 40 steps.
            float d = class_3532.method_15393(want - tr[0]);
            tr[0] += class_3532.method_15363(d, -2.5f, 2.5f);
            // The head takes the remaining gap up to 60 degrees either way, so it faces cam before
            // the body finishes turning.
            tr[1] = class_3532.method_15363(
                    class_3532.method_15393(want - tr[0]), -60f, 60f);
        }
        tr[2] = t;
        // The body yaw stays on pose for the head too; the paired calls around the head keep its
        // extra transforms from leaking to the caller.
        pose.method_22907(class_7833.field_40716.rotationDegrees(-tr[0]));
        // Body uses key and the head key+1.
        long key = be.method_11016().method_10063() * 64L + 68169720922112L;
        // Same seeded lean as snowmanBody computes, so the head can sit over the shifted torso.
        float lx = (WhoDraw.h(sd, 1) - 0.5f) * 0.12f, lz = (WhoDraw.h(sd, 2) - 0.5f) * 0.12f;
        Baked body = Baked.get(key, v -> snowmanBody(be, new class_4587(), v));
        body.replay(pose.method_23760(), vc, light, light, 0, 0);
        pose.method_22903();
        // Head on top of the body, looking along the remaining gaze plus its own small tilt.
        pose.method_46416(lx * 1.5f, 2.22f, lz * 1.5f);
        pose.method_22907(class_7833.field_40716.rotationDegrees(-tr[1]));
        // Seeded tilt of (hash-0.5)*24 degrees about a second axis.
        pose.method_22907(class_7833.field_40718.rotationDegrees((WhoDraw.h(sd, 5) - 0.5f) * 24));
        Baked head = Baked.get(key + 1, v -> snowmanHead(be, new class_4587(), v));
        head.replay(pose.method_23760(), vc, light, light, 0, 0);
        pose.method_22909();
    }

    private static void snowmanBody(StreetDecorBlockEntity be, class_4587 pose, class_4588 vc) {
        int sd = be.seed;
        int light = Baked.LOW;
        class_1058 snow = StreetDecorRenderer.sp("minecraft:block/snow");
        class_1058 coal = StreetDecorRenderer.sp("minecraft:block/coal_block");
        class_1058 wood = StreetDecorRenderer.sp("minecraft:block/dark_oak_log");
        class_1058 wool = StreetDecorRenderer.sp("minecraft:block/red_wool");
        // Must match lx and lz in snowman, or the head drifts off the torso.
        float lx = (WhoDraw.h(sd, 1) - 0.5f) * 0.12f, lz = (WhoDraw.h(sd, 2) - 0.5f) * 0.12f;
        WhoDraw.ball(pose, vc, 0, 0.55f, 0, 0.66f, snow, 0xF2F6FF, light, 1);
        WhoDraw.ball(pose, vc, lx, 1.45f, lz, 0.48f, snow, 0xF2F6FF, light, 1); // torso
        for (int k = 0; k < 3; k++) { // coal buttons
            Draw.box(pose.method_23760(), vc, lx - 0.04f, 1.28f + k * 0.17f, lz + 0.44f,
                    lx + 0.04f, 1.36f + k * 0.17f, lz + 0.5f, coal, 0x101010, light, 0);
        }
        // Scarf and tail share the h(sd,3) test, so they are always the same colour.
        Draw.box(pose.method_23760(), vc, lx - 0.34f, 1.84f, lz - 0.34f, lx + 0.34f, 1.96f,
                lz + 0.34f, wool, WhoDraw.h(sd, 3) < 0.5f ? 0x8A1E1E : 0x1E4A2A, light, 0); // scarf
        Draw.box(pose.method_23760(), vc, lx + 0.18f, 1.45f, lz + 0.30f,
                lx + 0.30f, 1.90f, lz + 0.38f, wool, WhoDraw.h(sd, 3) < 0.5f ? 0x8A1E1E : 0x1E4A2A, light, 0); // scarf tail
        // Stick arms, each with a twig finger.
        for (int s = -1; s <= 1; s += 2) {
            // Index 4+s reads hash 3 for the left arm, the scarf's index, and hash 5 for the
            // right, the head tilt's index.
            float up = 0.3f + WhoDraw.h(sd, 4 + s) * 0.9f;
            Vector3f a = WhoDraw.v(lx + s * 0.4f, 1.55f, lz);
            Vector3f b = WhoDraw.v(lx + s * 1.05f, 1.55f + up, lz + 0.25f);
            // Forearm tip rises 1.4 times as much as the elbow.
            Vector3f c = WhoDraw.v(lx + s * 1.35f, 1.7f + up * 1.4f, lz + 0.35f);
            WhoDraw.segment(pose, vc, a, b, 0.035f, 0, wood, 0x3A302A, light, 0);
            WhoDraw.segment(pose, vc, b, c, 0.025f, 0, wood, 0x3A302A, light, 0);
            WhoDraw.segment(pose, vc, b, WhoDraw.v(b.x + s * 0.25f, b.y - 0.05f, b.z + 0.3f), 0.018f, 0,
                    wood, 0x3A302A, light, 0); // twiggy finger
        }
    }

    private static void snowmanHead(StreetDecorBlockEntity be, class_4587 pose, class_4588 vc) {
        int sd = be.seed;
        int light = Baked.LOW;
        class_1058 snow = StreetDecorRenderer.sp("minecraft:block/snow");
        class_1058 coal = StreetDecorRenderer.sp("minecraft:block/coal_block");
        class_1058 paint = StreetDecorRenderer.sp("minecraft:block/white_concrete");
        WhoDraw.ball(pose, vc, 0, 0, 0, 0.36f, snow, 0xF2F6FF, light, 1);
        // Creepy faces appear when this hash is below 0.6.
        boolean creepy = WhoDraw.h(sd, 6) < 0.6f;
        for (int s = -1; s <= 1; s += 2) { // eyes
            Draw.box(pose.method_23760(), vc, s * 0.12f - 0.045f, 0.06f, 0.30f, s * 0.12f + 0.045f,
                    0.15f, 0.36f, coal, 0x0A0A0A, light, 0);
        }
        int teeth = creepy ? 9 : 5; // jagged or gentle mouth
        for (int k = 0; k < teeth; k++) {
            // u spans -0.5 to 0.5; with 5 teeth it takes -0.5, -0.25, 0, 0.25 and 0.5.
            float u = (float) k / (teeth - 1) - 0.5f;
            float x = u * (creepy ? 0.46f : 0.28f);
            // Gentle mouths curve up at the ends, creepy ones down with odd teeth 0.04 lower; the
            // gentle end tooth sits at -0.12+0.25*0.35 = -0.0325.
            float y = -0.12f + u * u * (creepy ? -0.30f : 0.35f) + (creepy && k % 2 == 1 ? -0.04f : 0);
            Draw.box(pose.method_23760(), vc, x - 0.025f, y - 0.025f, 0.30f, x + 0.025f,
                    y + 0.025f, 0.35f, coal, 0x0A0A0A, light, 0);
        }
        // Nose drawn when this hash is below 0.7.
        if (WhoDraw.h(sd, 7) < 0.7f) { // carrot nose
            KDraw.prism(pose.method_23760(), vc, 0, -0.03f, 0.03f, 0.05f, 0.30f, 0.36f, 0.005f,
                    0.30f, 0.62f, paint, 0xD86A18, light, true, true);
        }
        if (WhoDraw.h(sd, 8) < 0.5f) { // coal top hat or tin bucket
            KDraw.column(pose.method_23760(), vc, 0, 0, 0.26f, 0.30f, 0.36f, 0.36f, 8, coal,
                    0x1A1A1A, light);
            KDraw.column(pose.method_23760(), vc, 0, 0, 0.30f, 0.72f, 0.22f, 0.24f, 8, coal,
                    0x1A1A1A, light);
        } else {
            KDraw.column(pose.method_23760(), vc, 0, 0, 0.24f, 0.60f, 0.26f, 0.18f, 8,
                    StreetDecorRenderer.sp("minecraft:block/iron_block"), 0x7A7E86, light);
        }
    }

    // ---------------- Lawn inflatable ----------------

    /** Slumped balloon snowman or Santa that briefly puffs up once every 600 ticks. */
    static void inflatable(StreetDecorBlockEntity be, class_4587 pose, class_4597 buffers,
            int light, float t) {
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 cloth = StreetDecorRenderer.sp("minecraft:block/white_concrete");
        class_1058 coal = StreetDecorRenderer.sp("minecraft:block/coal_block");
        pose.method_22907(class_7833.field_40716.rotationDegrees(be.yaw));
        // Seed*17 staggers neighbours; Java % keeps the sign, so a negative sum gives negative
        // cyc, which the clamp below turns into a puff of 0.
        float cyc = (t + be.seed * 17) % 600.0f;
        // Puffs only during the first 70 ticks of each 600-tick cycle.
        float puff = cyc < 70.0f
                ? class_3532.method_15374(class_3532.method_15363(cyc / 70.0f, 0f, 1f) * 3.1415927f) : 0f;
        puff *= puff;
        // lift runs from 0.15 when slack to 0.745 at a puff of 1.
        float lift = 0.15f + 0.85f * puff * 0.7f;
        // Lies nearly flat until the puff tips it upright with a small wobble.
        pose.method_22907(class_7833.field_40714.rotationDegrees(-80 * (1 - puff * 0.7f)
                + class_3532.method_15374(t * 0.3f) * 6 * puff));
        boolean santa = be.variant == 1;
        int bodyCol = santa ? 0xB01818 : 0xF4F4F0;
        int trim = 0xF4F4F0;
        class_4587.class_4665 p = pose.method_23760();
        // Pool spread: 0.4475 when slack, 0.83425 at full lift.
        float sq = 0.35f + 0.65f * lift;
        WhoDraw.ball(pose, vc, 0, 0.9f, 0, 0.9f, cloth, bodyCol, light, 1);
        // The head sags sideways by up to 0.085 while the body is slack.
        WhoDraw.ball(pose, vc, 0.1f * (1 - lift), 2.1f, 0, 0.62f, cloth, santa ? 0xF0C8A8 : bodyCol, light, 1);
        if (santa) {
            KDraw.column(p, vc, 0, 0, 2.5f, 3.2f, 0.5f, 0.05f, 8, cloth, 0xB01818, light); // hat
            Draw.box(p, vc, -0.85f, 0.75f, -0.85f, 0.85f, 0.95f, 0.85f, coal, 0x101010, light, 0); // belt
            WhoDraw.ball(pose, vc, 0, 1.7f, 0.35f, 0.42f, cloth, trim, light, 1, false); // beard
        }
        for (int s = -1; s <= 1; s += 2) { // eyes
            Draw.box(p, vc, s * 0.2f - 0.07f, 2.18f, 0.52f, s * 0.2f + 0.07f, 2.32f, 0.6f, coal, 0x0A0A0A, light, 0);
        }
        // Slack cloth pooled around the base.
        for (int k = 0; k < 5; k++) {
            // Five blobs, evenly spaced with a seeded angle offset.
            float a = k / 5.0f * 6.2831855f + WhoDraw.h(be.seed, k);
            WhoDraw.ball(pose, vc, class_3532.method_15362(a) * 1.0f * sq, 0.6f, class_3532.method_15374(a) * 0.5f,
                    0.4f, cloth, Draw.shade(bodyCol, 0.9f), light, 1, false);
        }
    }

    // ---------------- Wire reindeer ----------------

    /** Wire-frame reindeer strung with bulbs; the head nods and some bulbs flicker or stay dark. */
    static void lawnDeer(StreetDecorBlockEntity be, class_4587 pose, class_4597 buffers,
            int light, float t) {
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 wire = StreetDecorRenderer.sp("minecraft:block/iron_block");
        class_1058 lamp = StreetDecorRenderer.sp("glow_white");
        pose.method_22907(class_7833.field_40716.rotationDegrees(be.yaw));
        List<Vector3f[]> lines = new ArrayList<>();
        Vector3f[] body = new Vector3f[13];
        // Thirteen points with the last closing the loop at a full turn, joined into 12 wires.
        for (int i = 0; i < 13; i++) { // body loop
            float a = i / 12.0f * 6.2831855f;
            body[i] = WhoDraw.v(0, 1.25f + class_3532.method_15374(a) * 0.32f, class_3532.method_15362(a) * 0.75f);
        }
        for (int i = 0; i < 12; i++) {
            lines.add(new Vector3f[]{body[i], body[i + 1]});
        }
        // s picks the side and e front or back, giving four legs.
        for (int s = -1; s <= 1; s += 2) { // legs
            for (int e = -1; e <= 1; e += 2) {
                lines.add(new Vector3f[]{WhoDraw.v(s * 0.15f, 1.05f, e * 0.55f),
                        WhoDraw.v(s * 0.15f, 0, e * 0.6f + 0.05f)});
            }
        }
        float nod = class_3532.method_15374(t * 0.04f + be.seed) * 18;
        Vector3f neck0 = WhoDraw.v(0, 1.45f, 0.65f);
        // Neck angle is 40 degrees plus the nod (±18); the head sits 0.75 from neck0 along it.
        float nr = (float) Math.toRadians(40.0f + nod);
        Vector3f head = WhoDraw.v(0, neck0.y + class_3532.method_15362(nr) * 0.75f,
                neck0.z + class_3532.method_15374(nr) * 0.75f);
        lines.add(new Vector3f[]{neck0, head});
        lines.add(new Vector3f[]{head, WhoDraw.v(0, head.y - 0.1f, head.z + 0.35f)}); // snout
        for (int s = -1; s <= 1; s += 2) { // antlers
            Vector3f a1 = WhoDraw.v(s * 0.15f, head.y + 0.5f, head.z - 0.15f);
            Vector3f a2 = WhoDraw.v(s * 0.35f, head.y + 0.75f, head.z - 0.05f);
            lines.add(new Vector3f[]{head, a1});
            lines.add(new Vector3f[]{a1, a2});
            lines.add(new Vector3f[]{a1, WhoDraw.v(s * 0.05f, head.y + 0.8f, head.z - 0.3f)});
        }
        // k numbers the 48 bulbs across the 24 wires in list order, so adding or reordering a wire
        // changes the state of every later bulb.
        int k = 0;
        for (Vector3f[] l : lines) {
            WhoDraw.segment(pose, vc, l[0], l[1], 0.012f, 0, wire, 0x9AA0A8, light, 0);
            // Two bulbs per wire, at a quarter and three quarters along it.
            for (float u = 0.25f; u < 1.0f; u += 0.5f) {
                Vector3f q = new Vector3f(l[0]).lerp(l[1], u);
                k++;
                float hk = WhoDraw.h(be.seed, k);
                // Some bulbs are dead, some flicker every two ticks, the rest stay lit.
                float on = hk < 0.15f ? 0
                        : hk < 0.3f ? (WhoDraw.h(be.seed + k, (int) (t / 2)) < 0.5f ? 1 : 0) : 1;
                // dipFactor dims every bulb at once.
                on *= KrampusLights.dipFactor(t);
                // Above 0.3 a bulb uses the bright colour and the fixed 0xF000F0 light, otherwise
                // dull grey with the passed light.
                Draw.box(pose.method_23760(), vc, q.x - 0.025f, q.y - 0.025f, q.z - 0.025f, q.x + 0.025f, q.y + 0.025f,
                        q.z + 0.025f, lamp, on > 0.3f ? 0xF0F4FF : 0x505458, on > 0.3f ? 0xF000F0 : light, 0);
                if (on > 0.3f) {
                    WhoDraw.glow(pose, q.x, q.y, q.z, 0.16f, 0xE8F0FF, 0.6f * on);
                }
            }
        }
    }
}
