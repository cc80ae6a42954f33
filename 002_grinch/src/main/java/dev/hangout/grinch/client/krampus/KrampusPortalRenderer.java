/*
 * Draws the portal each frame purely from the world clock and partial tick. The pose is moved to
 * the block centre at height CY, turned to the block's facing and scaled by a breathing factor.
 * Under that pose, an optional dark backing and three tinted swirl quads are drawn. The pose is
 * then popped, and glow flecks are placed by rotating their offsets through the yaw by hand before
 * billboarding them toward the camera. Push and pop calls must stay paired. Each texture batch is
 * flushed right after use when the buffer source is the immediate kind.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.krampus.KrampusPortalBlock;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Quaternionf;

/** Renders the Krampus portal: a dark backing disc (non-north only),
 *  three spinning swirl layers, inward-spiralling glow flecks and a
 *  central glow. */
@Environment(EnvType.CLIENT)
public class KrampusPortalRenderer implements class_827<KrampusPortalBlock.Entity> {
    private static final class_2960 SWIRL =
            HangoutGrinch.id("textures/misc/krampus_swirl.png");
    private static final class_2960 DARK =
            HangoutGrinch.id("textures/misc/krampus_dark.png");
    /**
     * Base half-width of the portal quads in blocks. CY is the centre's height above the block
     * origin.
     */
    private static final float R = 1.55f;
    private static final float CY = 1.5f;

    public KrampusPortalRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public boolean method_3563(KrampusPortalBlock.Entity be) {
        return true;
    }

    @Override
    public int method_33893() {
        return 96;
    }

    @Override
    public void method_3569(KrampusPortalBlock.Entity be, float partial, class_4587 pose,
            class_4597 buffers, int packedLight, int overlay) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return;
        }
        // Destination 1 picks the warm palette and skips the dark backing.
        boolean north = be.destination == 1;
        // Time of day plus the partial tick keeps motion smooth between ticks. It wraps at 24000.
        float t = (mc.field_1687.method_8510() % 24000) + partial;
        float yaw = -be.method_11010().method_11654(KrampusPortalBlock.FACING).method_10144();
        // Ranges 0.965 to 1.035. Height gets an extra 1.06, so at the peak it is about 1.097.
        float breathe = 1f + 0.035f * class_3532.method_15374(t * 0.06f);

        pose.method_22903();
        pose.method_22904(0.5, CY, 0.5);
        pose.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        pose.method_22905(breathe, breathe * 1.06f, breathe);

        // Dark backing disc with a slowly turning inner disc.
        if (!north) {
            class_4588 vc = buffers.getBuffer(class_1921.method_23580(DARK));
            disc(pose.method_23760(), vc, R * 1.02f, 0xFFFFFF, 0xFF, 0f);
            pose.method_22903();
            pose.method_22907(class_7833.field_40718.rotationDegrees(t * 0.4f));
            // The slight z offset keeps the turning inner disc, 1.21 wide against the outer 1.58,
            // from z-fighting with it.
            disc(pose.method_23760(), vc, R * 0.78f, 0xFFFFFF, 0xFF, -0.01f);
            pose.method_22909();
            // Flushing here submits the backing before the swirl layers drawn over it.
            if (buffers instanceof class_4597.class_4598 bs) {
                bs.method_22994(class_1921.method_23580(DARK));
            }
        }

        // The swirl: three layers spinning at different rates.
        class_4588 sw = buffers.getBuffer(class_1921.method_23026(SWIRL));
        // Warm colours for the north portal, violet otherwise.
        int[] cols = north ? new int[]{0xFFC24A, 0xC87818, 0xFFF0C8}
                : new int[]{0x9A3CFF, 0x5A1CB0, 0xD050FF};
        for (int layer = 0; layer < 3; layer++) {
            pose.method_22903();
            // Layers sit at z -0.03, 0 and +0.03.
            pose.method_46416(0, 0, (layer - 1) * 0.03f);
            // Rates are 0.8, -1.1 and 1.4 degrees per tick, and each layer is offset by another 70
            // degrees.
            pose.method_22907(class_7833.field_40718.rotationDegrees(t * (layer == 1 ? -1.1f
                    : 0.8f + layer * 0.3f) + layer * 70));
            // Tint multiplier: 0.75±0.18 for north, 0.6±0.18 otherwise, phased 2 radians apart per
            // layer.
            float k = (north ? 0.75f : 0.6f) + 0.18f * class_3532.method_15374(t * 0.05f + layer * 2);
            // Half-widths shrink per layer: R×1.05, ×0.93, ×0.81.
            disc(pose.method_23760(), sw, R * (1.05f - layer * 0.12f),
                    cols[layer], 0xFF, 0f, k);
            pose.method_22909();
        }
        if (buffers instanceof class_4597.class_4598 bs) {
            bs.method_22994(class_1921.method_23026(SWIRL));
        }
        // Popped before the flecks, whose positions already include the yaw turn.
        pose.method_22909();

        // Glow flecks spiralling inward around the ring, driven purely by the clock.
        Quaternionf rot = mc.field_1773.method_19418().method_23767();
        class_4588 gl = buffers.getBuffer(
                class_1921.method_23026(Draw.GLOW));
        // Yaw in radians, used to rotate fleck offsets by hand.
        float c = class_3532.method_15362(yaw * 0.017453292f);
        float s = class_3532.method_15374(yaw * 0.017453292f);
        for (int i = 0; i < 26; i++) {
            // One cycle lasts about 91 ticks. Index steps of 0.0383 spread the 26 flecks across
            // nearly the whole cycle.
            float f = ((t * 0.011f + i * 0.0383f) % 1f); // 0 = outer ring, 1 = centre
            float a = i * 2.39f + f * 7.5f; // spiral inward
            // The radius falls from 1.25R, about 1.94, at the rim to 0 at the centre.
            float r = R * (1f - f) * 1.25f;
            float lx = class_3532.method_15362(a) * r, ly = class_3532.method_15374(a) * r;
            // Alternate flecks sit half a block in front of or behind the plane, converging to it
            // at the centre.
            float lz = (i % 2 == 0 ? 0.5f : -0.5f) * (1f - f); // flatten
            float wx = lx * c + lz * s, wz = -lx * s + lz * c; // yaw-frame
            int col = north
                    ? (i % 3 == 0 ? 0xFFE08A : 0xFFFFFF)
                    : (i % 4 == 0 ? 0xFF3A28
                    : (i % 2 == 0 ? 0xE8E0FF : 0xB060FF));
            // Alpha is sin(πf): zero at the rim and centre, peaking at 0.95 halfway in.
            Draw.billboard(pose, gl,
                    0.5f + wx, CY + ly, 0.5f + wz, i % 2 == 0 ? 0.06f : 0.045f,
                    col, 0.95f * class_3532.method_15374(f * 3.1415927f), rot);
        }
        // Wide central glow, plus a tight bright core for the north portal.
        Draw.billboard(pose, gl,
                0.5f, CY, 0.5f, 3.72f, north ? 0xFFC060 : 0x7A28E0,
                (north ? 0.32f : 0.22f) + 0.05f * class_3532.method_15374(t * 0.07f), rot);
        if (north) {
            Draw.billboard(pose, gl,
                    0.5f, CY, 0.5f, 0.7f * 1.55f, 0xFFF4D0, 0.8f, rot);
        }
        if (buffers instanceof class_4597.class_4598 bs) {
            bs.method_22994(class_1921.method_23026(Draw.GLOW));
        }
    }

    /**
     * Full-strength tint, k = 1.
     */
    private static void disc(class_4587.class_4665 p, class_4588 vc, float r,
            int rgb, int alpha, float z) {
        disc(p, vc, r, rgb, alpha, z, 1f);
    }

    private static void disc(class_4587.class_4665 p, class_4588 vc, float r,
            int rgb, int alpha, float z, float k) {
        // Each channel is scaled by k, e.g. 0x9A at k=0.6 gives 92.
        int R = (int) ((rgb >> 16 & 0xFF) * k);
        int G = (int) ((rgb >> 8 & 0xFF) * k);
        int B = (int) ((rgb & 0xFF) * k);
        // Full-bright packed light, so packedLight is ignored.
        int L = 0xF000F0;
        // A square of side 2r with corner UVs; any round shape comes from the texture.
        float[][] c = {{-r, -r, 0, 1}, {r, -r, 1, 1}, {r, r, 1, 0}, {-r, r, 0, 0}};
        for (float[] v : c) {
            vc.method_56824(p, v[0], v[1], z).method_1336(R, G, B, alpha)
                    .method_22913(v[2], v[3]).method_22922(class_4608.field_21444)
                    .method_60803(L).method_60831(p, 0f, 0f, 1f);
        }
        // The second pass has its normal flipped, so the quad shows from both sides.
        for (int i = 3; i >= 0; i--) { // back face: same quad in reverse winding
            float[] v = c[i];
            vc.method_56824(p, v[0], v[1], z).method_1336(R, G, B, alpha)
                    .method_22913(v[2], v[3]).method_22922(class_4608.field_21444)
                    .method_60803(L).method_60831(p, 0f, 0f, -1f);
        }
    }
}
