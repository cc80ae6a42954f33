package dev.hangout.santa.client.finale;

import dev.hangout.santa.HangoutSanta;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The Gloam's body: drawn as many blobs of drifting, spinning smoke in a
 * sphere — a coloured rim layer behind and a dark mass in front.
 */
@Environment(EnvType.CLIENT)
public final class Gloom {
    private Gloom() {
    }

    /** The smoke puff texture. */
    public static final class_2960 SMOKE = HangoutSanta.id("textures/misc/smoke.png");

    /** The shared smoke render type. */
    public static class_1921 type() {
        return class_1921.method_23580(SMOKE);
    }

    /**
     * One puff: a camera-facing quad of smoke at a local offset, with its own
     * tint, size and spin. Drawn double-sided so nothing vanishes when seen
     * from behind.
     */
    public static void puff(class_4587 pose, class_4588 vc, float x, float y, float z,
                            float r, float spin, int rgb, float alpha, Quaternionf camRot) {
        // Nearly invisible or tiny puffs are dropped before the push, so there is nothing to pop.
        if (alpha <= 0.01F || r <= 0.01F) {
            return;
        }
        pose.method_22903();
        pose.method_46416(x, y, z);
        // camRot turns the quad to face the viewer, then spin turns it about its own axis.
        pose.method_22907(camRot);
        pose.method_22907(class_7833.field_40718.rotationDegrees(spin));
        class_4587.class_4665 p = pose.method_23760();
        int cr = (rgb >> 16) & 255, cg = (rgb >> 8) & 255, cb = rgb & 255;
        // Clamped to 0–255; for example, 0.94 gives 239.
        int ca = class_3532.method_15340((int) (alpha * 255), 0, 255);
        int light = 0xF000F0;
        float[][] q = new float[][]{
                {-r, -r, 0F, 1F}, {r, -r, 1F, 1F}, {r, r, 1F, 0F}, {-r, r, 0F, 0F}};
        for (float[] v : q) {
            vc.method_56824(p, v[0], v[1], 0F).method_1336(cr, cg, cb, ca).method_22913(v[2], v[3])
                    .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, 0, 0, 1);
        }
        // The same corners in reverse order with the normal flipped, so the back face is drawn
        // too.
        for (int i = 3; i >= 0; i--) {
            float[] v = q[i];
            vc.method_56824(p, v[0], v[1], 0F).method_1336(cr, cg, cb, ca).method_22913(v[2], v[3])
                    .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, 0, 0, -1);
        }
        pose.method_22909();
    }

    /** The whole drifting mass, each puff turned toward the viewer at {@code camRot}. */
    public static void mass(class_4587 pose, class_4588 vc, float r, float t, int count,
                            int rim, float rimAlpha, float alpha, Quaternionf camRot, Vector3f back) {
        // Two layers: a coloured rim pushed back along {@code back}, then the
        // dense dark mass drawn over it.
        for (int layer = 0; layer < 2; layer++) {
            for (int i = 0; i < count; i++) {
                float a = i * 2.39996F + t * 0.013F * (i % 2 == 0 ? 1 : -1); // golden angle + spin
                // Spaces the puffs evenly in cosine from pole to pole. With count 30, i = 0 gives
                // about 0.26 rad and i = 29 about 2.88.
                float b = (float) Math.acos(1F - 2F * ((i + 0.5F) / count));  // a sphere, not a plate
                // rr swings between 0.2 * r and 0.9 * r.
                float rr = r * (0.55F + 0.35F * class_3532.method_15374(t * 0.05F + i));
                float x = class_3532.method_15374(b) * class_3532.method_15362(a) * rr;
                float y = class_3532.method_15362(b) * rr * 0.85F; // slightly flattened
                float z = class_3532.method_15374(b) * class_3532.method_15374(a) * rr;
                float size = r * (0.62F + 0.18F * class_3532.method_15374(t * 0.07F + i * 1.3F));
                // The rim is pushed 0.35 * r along back. A zero back leaves it centred on the dark
                // puffs.
                float bo = r * 0.35F;
                if (layer == 0) {
                    // the rim layer sits offset along back, larger than the dark puffs
                    puff(pose, vc, x + back.x * bo, y + back.y * bo, z + back.z * bo,
                            size * 1.22F, t * 0.6F + i * 41, rim, rimAlpha, camRot);
                } else {
                    puff(pose, vc, x, y, z, size, t * 0.5F + i * 37, 0x06050A, alpha, camRot);
                }
            }
        }
    }
}
