/*
 * Draws additive billboard glows over lamp-like blocks and a thin share of class_2397 blocks in
 * the North Pole level. Chunk loads queue the chunk's key, tick scans up to six queued chunks into
 * packed int lists held in SPOTS, and unloads or leaving the level drop them. Each frame, render
 * walks the chunks around the camera, culls spots by distance and facing, and draw turns the
 * spirit level, or the camera script's per-light values, into glow strength. One position hash,
 * computed the same way in scan and draw, keeps which blocks glow and how they twinkle stable.
 */
package dev.hangout.santa.client.spirit;

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.northpole.NorthPole;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayDeque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2397;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.joml.Quaternionf;

/**
 * Billboard glows drawn over light-emitting blocks and a sparse share of tree
 * blocks in the North Pole. Chunks are scanned once when loaded; the glows
 * brighten with the spirit level, or with the camera script's own values.
 */
@Environment(EnvType.CLIENT)
public final class LightGlows {

    /**
     * Kind codes, stored in the top byte of each packed spot; kind returns -1 for a block that
     * gets no glow.
     */
    private static final int WARM = 0, COOL = 1, GOLD = 2, FESTIVE = 3, TREE = 4;

    /**
     * Chunk position key to that chunk's packed spots; QUEUE holds keys of loaded chunks still
     * waiting to be scanned.
     */
    private static final Long2ObjectOpenHashMap<int[]> SPOTS = new Long2ObjectOpenHashMap<>();
    private static final ArrayDeque<Long> QUEUE = new ArrayDeque<>();
    private static final int[] TREE_COLORS =
        {0xFF3030, 0x30E050, 0xFFC830, 0x4080FF, 0xFFFFFF, 0xFF60C0};

    /**
     * RANGE also sets the radius of chunks that render visits.
     */
    private static final float RANGE = 72f;
    private static final float TREE_RANGE = 52f;

    private LightGlows() {}

    public static void onChunkLoad(class_638 level, class_2818 chunk) {
        // Only the North Pole's chunks are queued; scanning waits for tick so loading stays cheap.
        if (level.method_27983() != NorthPole.LEVEL) return;
        QUEUE.add(chunk.method_12004().method_8324());
    }

    public static void onChunkUnload(class_638 level, class_2818 chunk) {
        // A key still in QUEUE stays there, but tick later finds no chunk for it and stores
        // nothing.
        SPOTS.remove(chunk.method_12004().method_8324());
    }

    public static void clear() { SPOTS.clear(); QUEUE.clear(); }

    /** Scans at most six queued chunks per tick; chunks already scanned are
     * simply reused. */
    public static void tick(class_310 mc) {
        if (mc.field_1687 == null || !SpiritClient.inNorthPole()) {
            // Everything is dropped outside the North Pole, so re-entering scans chunks afresh as
            // they load.
            if (!SPOTS.isEmpty() || !QUEUE.isEmpty()) clear();
            return;
        }
        for (int n = 0; n < 6 && !QUEUE.isEmpty(); n++) {
            long key = QUEUE.poll();
            class_2818 c = mc.field_1687.method_2935().method_12126(
                class_1923.method_8325(key), class_1923.method_8332(key), false);
            // The lookup does not create chunks; a chunk gone since queuing returns null and its
            // key is discarded, while a rescan replaces the older list.
            if (c != null) SPOTS.put(key, scan(c));
        }
    }

    private static int kind(class_2680 s) {
        var b = s.method_26204();
        if (b instanceof class_2397) return TREE;
        // The same light threshold of 6 is used by scan's section filter, so no section holding a
        // glowing block is skipped.
        if (s.method_26213() < 6) return -1;            // too dim to get a glow
        if (b == class_2246.field_31037 || b == class_2246.field_10164 || b == class_2246.field_10036
            || b == class_2246.field_22089 || b == class_2246.field_10092) return -1;
        if (b == class_2246.field_10174 || b == class_2246.field_10455 || b == class_2246.field_22110
            || b == class_2246.field_22092 || b == class_2246.field_22093 || b == class_2246.field_10327
            || b == class_2246.field_37574 || b == class_2246.field_37573) return COOL;
        if (b == class_2246.field_10171 || b == class_2246.field_22122 || b == class_2246.field_37572) return GOLD;
        // Remaining blocks are sorted by registry id: any namespace other than hangoutsanta gives
        // WARM, and "portal" is tested before "light" or "ornament", so a path holding both gets
        // no glow.
        var id = class_7923.field_41175.method_10221(b);
        if (!"hangoutsanta".equals(id.method_12836())) return WARM;
        String path = id.method_12832();
        if (path.contains("portal")) return -1;
        if (path.contains("light") || path.contains("ornament")) return FESTIVE;
        return WARM;
    }

    private static int[] scan(class_2818 chunk) {
        IntArrayList out = new IntArrayList();
        class_2826[] sections = chunk.method_12006();
        for (int i = 0; i < sections.length; i++) {
            class_2826 sec = sections[i];
            if (sec == null || sec.method_38292()) continue;
            // Sections with no class_2397 block and nothing at light 6 or more are skipped without
            // visiting their 4096 blocks.
            if (!sec.method_19523(s -> s.method_26204() instanceof class_2397
                || s.method_26213() >= 6)) continue;
            int baseY = chunk.method_31604(i) << 4;
            for (int y = 0; y < 16; y++)
            for (int z = 0; z < 16; z++)
            for (int x = 0; x < 16; x++) {
                class_2680 s = sec.method_12254(x, y, z);
                int k = kind(s);
                if (k < 0) continue;
                // only a sparse, stable fraction of exposed tree blocks get a glow
                if (k == TREE) {
                    // The hash takes world coordinates, the same ones draw passes to hash, so the
                    // chosen blocks survive rescans.
                    int h = hash(chunk.method_12004().field_9181 * 16 + x, baseY + y,
                        chunk.method_12004().field_9180 * 16 + z);
                    // Low four bits zero keeps about one in 16 class_2397 blocks, and then only
                    // exposed ones.
                    if ((h & 15) != 0 || !exposed(sec, x, y, z)) continue;
                }
                // Packs kind into bits 24 and up, x into bits 20 to 23, z into bits 16 to 19 and y
                // + 64 into the low 16 bits; kind 1, x 3, z 5, y 70 gives
                // (1<<24)|(3<<20)|(5<<16)|134, which render decodes back.
                out.add((k << 24) | (x << 20) | (z << 16) | ((baseY + y) + 64));
            }
        }
        return out.toIntArray();
    }

    /** Blocks on the section's edges count as exposed; inner ones need air on
     * a side or above. */
    private static boolean exposed(class_2826 sec, int x, int y, int z) {
        // The bottom face is never checked, and y == 0 is not an edge, so inner blocks depend on
        // the four sides and the block above.
        if (x == 0 || x == 15 || z == 0 || z == 15 || y == 15) return true;
        return sec.method_12254(x + 1, y, z).method_26215() || sec.method_12254(x - 1, y, z).method_26215()
            || sec.method_12254(x, y, z + 1).method_26215() || sec.method_12254(x, y, z - 1).method_26215()
            || sec.method_12254(x, y + 1, z).method_26215();
    }

    private static int hash(int x, int y, int z) {
        int h = x * 73856093 ^ y * 19349663 ^ z * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        return h;
    }

    public static void render(class_4587 pose, class_4597.class_4598 buffers, class_243 cam) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || !SpiritClient.inNorthPole() || SPOTS.isEmpty()) return;
        float global = SpiritClient.level();
        // in camera mode the script may set each light's level and flare
        var script = CineClient.cameraActive() ? CineClient.script() : null;
        float ct = script != null ? CineClient.time() : 0f;
        float time = (mc.field_1687.method_8510() % 24000L) + mc.method_60646().method_60637(false);
        org.joml.Quaternionf rot = mc.field_1773.method_19418().method_23767();
        class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
        int ccx = class_3532.method_15357(cam.field_1352) >> 4, ccz = class_3532.method_15357(cam.field_1350) >> 4;
        // RANGE 72 gives cr = 5 + 1 = 6, so a 13 by 13 square of chunks around the camera's chunk.
        int cr = (int) Math.ceil(RANGE / 16) + 1;
        class_243 look = new class_243(mc.field_1773.method_19418().method_19335());
        for (int dx = -cr; dx <= cr; dx++)
        for (int dz = -cr; dz <= cr; dz++) {
            int[] spots = SPOTS.get(class_1923.method_8331(ccx + dx, ccz + dz));
            if (spots == null) continue;
            int bx = (ccx + dx) << 4, bz = (ccz + dz) << 4;
            for (int p : spots) {
                int kind = p >>> 24;
                int x = bx + ((p >>> 20) & 15), z = bz + ((p >>> 16) & 15);
                int y = (p & 0xffff) - 64;
                // Offsets from the camera to the block's centre; draw places the billboards at
                // these relative coordinates.
                double px = x + 0.5 - cam.field_1352, py = y + 0.5 - cam.field_1351, pz = z + 0.5 - cam.field_1350;
                double d2 = px * px + py * py + pz * pz;
                float range = kind == TREE ? TREE_RANGE : RANGE;
                if (d2 > range * range) continue;
                // Spots more than 2 units behind the plane through the camera facing along look
                // are skipped.
                if (px * look.field_1352 + py * look.field_1351 + pz * look.field_1350 < -2) continue;  // behind us
                int h = hash(x, y, z);                      // deterministic per-lamp personality
                float lvl = global, pop = 0f;
                if (script != null) {
                    float[] w = script.lightAt(new class_243(x + 0.5, y + 0.5, z + 0.5), ct);
                    // A null answer from lightAt leaves the global level and no flare.
                    if (w != null) { lvl = w[0]; pop = w[1]; }
                }
                float dist = (float) Math.sqrt(d2);
                // Fading starts at 70% of the range: for RANGE 72 the argument of Draw.smooth is 0
                // at 50.4 blocks and 1 at 72.
                float fade = 1 - Draw.smooth((dist - range * 0.7f) / (range * 0.3f));
                draw(pose, vc, kind, h, (float) px, (float) py, (float) pz, lvl, pop, time, fade, rot);
            }
        }
        // Ends the batch for the glow layer once every spot is queued.
        buffers.method_22994(class_1921.method_23026(Draw.GLOW));
    }

    private static void draw(class_4587 pose, class_4588 vc, int kind, int h,
                             float x, float y, float z, float lvl, float pop, float time, float fade,
                             org.joml.Quaternionf rot) {
        // Bits 8 to 17 of the hash give a twinkle phase between 0 and 2 pi.
        float phase = ((h >>> 8) & 1023) / 1023f * (float) (Math.PI * 2);
        if (kind == TREE) {
            // tree glows switch on in two groups as the level rises and
            // twinkle out of step; a flare (pop) lights them regardless
            float need = ((h >>> 4) & 7) < 3 ? 0.55f : 1.35f;   // ~38% already lit in merry
            float on = Draw.smooth((lvl - need) / 0.35f);
            if (on <= 0.01f && pop <= 0.01f) return;
            int rgb = TREE_COLORS[((h >>> 20) & 0xff) % TREE_COLORS.length];
            float tw = 0.65f + 0.35f * class_3532.method_15374(time * (0.08f + ((h >>> 28) & 7) * 0.012f) + phase);
            // Below level 1.5 the twinkle is scaled to 70%; pop adds independently of on, so a
            // flare shows even unlit glows.
            float k = on * tw * fade * (lvl > 1.5f ? 1f : 0.7f) + pop * fade;
            // a white glint and a soft tinted bloom
            Draw.billboard(pose, vc, x, y, z, 0.09f + 0.05f * pop, 0xFFFFFF, 0.8f * k, rot);
            Draw.billboard(pose, vc, x, y, z, 0.32f + 0.25f * pop, rgb, 0.75f * k, rot);
            return;
        }
        float strength;
        // Below level 1 strength runs from 0.05 times dying up to 0.32, and only one lamp in eight
        // (h & 7 == 0) flickers with dying; from 1 to 2 it runs 0.32 to 0.62, so level 1.5 gives
        // 0.47.
        if (lvl < 1) {
            float dying = (h & 7) == 0
                ? Math.max(0f, class_3532.method_15374(time * 0.9f + phase)
                    * class_3532.method_15374(time * 0.37f + phase * 2)) : 0f;
            strength = class_3532.method_16439(lvl, 0.05f * dying, 0.32f);
        } else strength = class_3532.method_16439(lvl - 1f, 0.32f, 0.62f);
        strength = (strength + pop * 0.9f) * fade;
        if (strength <= 0.01f) return;
        int rgb = switch (kind) {
            case WARM -> 0xFFB060;
            case GOLD -> 0xFFD070;
            case COOL -> 0xBFE4FF;
            case FESTIVE -> TREE_COLORS[((h >>> 20) & 0xff) % TREE_COLORS.length];
            default -> 0xFFB060;
        };
        // The second billboard is a 2.6 times wider halo at 30% strength.
        float size = (kind == GOLD || kind == COOL) ? 1.25f : 0.85f;
        float flick = kind == WARM ? 0.92f + 0.08f * class_3532.method_15374(time * 0.6f + phase) : 1f;
        Draw.billboard(pose, vc, x, y, z, size * (1 + 0.4f * pop), rgb, strength * flick, rot);
        Draw.billboard(pose, vc, x, y, z, size * 2.6f, rgb, strength * 0.3f * flick, rot);
    }
}
