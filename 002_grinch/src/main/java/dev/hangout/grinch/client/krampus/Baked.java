/*
 * Records a vertex stream once through a private recorder and replays it later with the pose's
 * position and normal matrices applied. get() is the only way to build an instance: on a cache
 * miss it hands a Recorder to the caller's draw callback, and that Recorder writes ten floats per
 * vertex into the new instance's array, which is then trimmed. replay() walks that array and
 * forwards each vertex to a real vertex consumer. Two light values act as placeholders that replay
 * swaps for the caller's light, and all cached entries are dropped whenever the snow sprite
 * instance changes or the cache grows past 4000 keys.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_765;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Vertex cache: a vertex sequence is recorded once and replayed each frame through the
 * pose's position and normal matrices.
 *
 * Vertices recorded with light {@link #LOW} or {@link #HIGH} get the caller's low/high
 * light on replay; {@link #HIGH} vertices are also sheared by (swayX, swayZ) * y.
 */
@Environment(EnvType.CLIENT)
public final class Baked {
    /**
     * Placeholder light values. Replay compares the stored light bits with these exactly, so only
     * vertices recorded with these precise packed values get the caller's light.
     */
    public static final int LOW = class_765.method_23687(1, 1);
    public static final int HIGH = class_765.method_23687(2, 2);

    /**
     * Color and light are ints stored bit-for-bit in float slots through intBitsToFloat and read
     * back with floatToRawIntBits, never through arithmetic.
     */
    private static final int STRIDE = 10; // x,y,z,u,v,nx,ny,nz,color(ARGB),light
    /**
     * Holds count * STRIDE floats after get() trims it; while recording it has spare capacity.
     */
    private float[] data;
    private int count;

    private Baked() {
    }

    public int vertices() {
        return count;
    }

    /**
     * Emits every recorded vertex in recording order with no per-call allocation beyond two
     * scratch vectors; a vertex with light HIGH is sheared in proportion to its height before
     * transformation, so with swayX 0.1 a vertex at y 1.5 moves 0.15 along x.
     */
    public void replay(class_4587.class_4665 pose, class_4588 vc, int low, int high, float swayX, float swayZ) {
        Matrix4f m = pose.method_23761();
        Matrix3f nm = pose.method_23762();
        Vector3f p = new Vector3f(), nv = new Vector3f();
        float[] src = data;
        for (int i = 0, off = 0; i < count; i++, off += STRIDE) {
            int light = Float.floatToRawIntBits(src[off + 9]);
            float x = src[off];
            float y = src[off + 1];
            float z = src[off + 2];
            // The shear is skipped when both sway values are zero, so HIGH vertices are then
            // transformed exactly as recorded.
            if (light == HIGH && (swayX != 0f || swayZ != 0f)) {
                x += swayX * y;
                z += swayZ * y;
            }
            m.transformPosition(x, y, z, p);
            nm.transform(src[off + 5], src[off + 6], src[off + 7], nv);
            // Unpacks the ARGB word packed by the recorder's color call, for example 0xFFFF8000
            // gives r 255, g 128, b 0, a 255.
            int argb = Float.floatToRawIntBits(src[off + 8]);
            // Every vertex gets the same fixed overlay constant because the recorder drops
            // overlay; LOW and HIGH are swapped for the caller's values and any other light passes
            // through unchanged.
            vc.method_22912(p.x, p.y, p.z)
                    .method_1336((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24)
                    .method_22913(src[off + 3], src[off + 4])
                    .method_22922(class_4608.field_21444)
                    .method_60803(light == LOW ? low : light == HIGH ? high : light)
                    .method_22914(nv.x, nv.y, nv.z);
        }
    }

    // --- recording ---

    @Environment(EnvType.CLIENT)
    private static final class Recorder implements class_4588 {
        private final Baked baked;

        Recorder(Baked baked) {
            this.baked = baked;
            // Starts with room for 256 vertices; the position call doubles it on demand.
            baked.data = new float[STRIDE * 256];
        }

        /**
         * Index of the most recently started vertex, so color, UV, light and normal calls must
         * follow a position call; before the first one this is -10 and the write throws.
         */
        private int cur() {
            return (baked.count - 1) * STRIDE;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            // Grows by doubling: with 256 vertices stored, the 257th needs 2570 floats, more than
            // 2560, so the array becomes 5120.
            if ((baked.count + 1) * STRIDE > baked.data.length) {
                baked.data = Arrays.copyOf(baked.data, baked.data.length * 2);
            }
            int o = baked.count++ * STRIDE;
            baked.data[o] = x;
            baked.data[o + 1] = y;
            baked.data[o + 2] = z;
            // Vertices that never receive a color call keep all bits set, which replay unpacks as
            // opaque white.
            baked.data[o + 8] = Float.intBitsToFloat(-1); // default white
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int bl, int a) {
            baked.data[cur() + 8] = Float.intBitsToFloat((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (bl & 255));
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            int o = cur();
            baked.data[o + 3] = u;
            baked.data[o + 4] = v;
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            return this; // overlay ignored
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            // Packs u into the low 16 bits and v into the high 16 bits; replay compares this word
            // with LOW and HIGH.
            baked.data[cur() + 9] = Float.intBitsToFloat(u & 0xFFFF | v << 16);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            int o = cur();
            baked.data[o + 5] = x;
            baked.data[o + 6] = y;
            baked.data[o + 7] = z;
            return this;
        }
    }

    // --- cache ---

    private static final Map<Long, Baked> CACHE = new HashMap<>();
    private static Object atlasStamp;
    /**
     * Lets the sprite check in get() run once per change of the client counter rather than on
     * every call.
     */
    private static long checkedFrame = -1L;

    public static Baked get(long key, Consumer<class_4588> draw) {
        // Size guard + resource-reload invalidation (sprite instances change on reload).
        long frame = class_310.method_1551().method_47600();
        if (frame != checkedFrame) {
            checkedFrame = frame;
            Object sprite = Draw.sprite(class_2960.method_60654("minecraft:block/snow"));
            // Compares by reference, so a new sprite object after a reload clears every cached
            // entry even if it looks the same.
            if (atlasStamp != sprite) {
                CACHE.clear();
                atlasStamp = sprite;
            }
        }
        // Past 4000 entries the whole map is dropped, and later calls rebuild on demand.
        if (CACHE.size() > 4000) CACHE.clear();
        // The draw callback runs only on a miss and must not call get() itself, since
        // HashMap.computeIfAbsent rejects changes to the map during the mapping function.
        return CACHE.computeIfAbsent(key, k -> {
            Baked b = new Baked();
            Recorder r = new Recorder(b);
            draw.accept(r);
            // Trims the array to exactly count vertices, which replay relies on for its loop
            // bound.
            b.data = Arrays.copyOf(b.data, b.count * STRIDE);
            return b;
        });
    }

    public static void clear() {
        CACHE.clear();
    }
}
