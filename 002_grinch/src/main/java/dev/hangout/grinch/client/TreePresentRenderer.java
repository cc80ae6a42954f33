/*
 * Draws a floating two-line label above each present, turned to face the camera. It fades in once
 * the camera is within 9 blocks and is hidden while the cinematic director hides the HUD. The top
 * line names the owner, framed with stars for the viewing player, or greets when there is no
 * owner, and takes the present's colour. The smaller second line says whether the present was
 * opened or invites a click.
 */
package dev.hangout.grinch.client;

import dev.hangout.grinch.TreePresentBlock;
import dev.hangout.grinch.TreePresentBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

import org.joml.Matrix4f;

/**
 * The present under the tree: a billboard label floating over the box with the owner's
 * name and whether it was opened. Your own tag is framed with ★.
 */
@Environment(EnvType.CLIENT)
public class TreePresentRenderer implements class_827<TreePresentBlockEntity> {

    /**
     * Font taken once from the renderer context and reused for every label.
     */
    private final class_327 font;

    public TreePresentRenderer(class_5614.class_5615 ctx) {
        this.font = ctx.method_32143();
    }

    @Override
    public void method_3569(TreePresentBlockEntity be, float partial, class_4587 pose,
                       class_4597 buffers, int light, int overlay) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || CinematicDirector.hidesHud()) return;   // no labels while the HUD is hidden
        class_243 c = class_243.method_24953(be.method_11016());
        double d = mc.field_1773.method_19418().method_19326().method_1022(c);
        if (d > 9) return;                                   // only readable up close
        // The fade ramps over the last 2.5 blocks: at distance 8 it is (9-8)/2.5 = 0.4, and at 6.5
        // or closer it clamps to 1.
        float fade = class_3532.method_15363((float) (9 - d) / 2.5f, 0, 1);
        // The cutoff falls at about 8.85 blocks, where (9-d)/2.5 drops below 0.06.
        if (fade < 0.06f) return;                            // skip nearly invisible labels
        // An unowned present has a null owner, so this is false there and both lines fall back to
        // the greeting text.
        boolean yours = mc.field_1724.method_5667().equals(be.owner());
        class_2561 top = be.owner() == null
                ? class_2561.method_43470("Merry Christmas!")
                : class_2561.method_43470((yours ? "★ " : "") + be.ownerName()
                        + (yours ? " ★" : ""));
        class_2561 sub = be.owner() == null
                ? class_2561.method_43470("from the Grinch")
                : be.opened() ? class_2561.method_43470("✔ opened today")
                : class_2561.method_43470(yours ? "Your present! Click to open"
                : "Click to read the tags");

        // The colour index wraps around the palette length, so values past the end reuse earlier
        // entries.
        int col = TreePresentBlock.RGB[be.color() % TreePresentBlock.RGB.length];
        if (be.color() == 5) col = 0xFFE9A0;                 // gold reads as gold
        // The bob is at most ±0.03 blocks, and adding the position's hash shifts its phase so
        // neighbouring presents don't rise in step.
        float bob = class_3532.method_15374((mc.field_1687.method_8510() + partial) * 0.08f + be.method_11016().hashCode()) * 0.03f;
        pose.method_22903();
        pose.method_22904(0.5, 1.15 + bob, 0.5);                // a head above the wrapping
        // Rotating by the camera orientation turns the label toward the viewer. The negative y
        // scale that follows keeps the text upright, and 0.016 shrinks font units to a fraction of
        // a block.
        pose.method_22907(mc.field_1773.method_19418().method_23767());
        pose.method_22905(0.016f, -0.016f, 0.016f);
        Matrix4f m = pose.method_23760().method_23761();
        // Text and backing alpha both follow the fade: at fade 0.4 the text alpha is 102 and the
        // backing alpha is 45.
        int alpha = (int) (fade * 255) << 24;
        int bg = (int) (fade * 0.45f * 255) << 24;
        float w = -font.method_27525(top) / 2f;
        // The fixed light value 15728880 is passed instead of the incoming light, so the label's
        // brightness ignores the block's own lighting.
        font.method_30882(top, w, -10, col & 0xFFFFFF | alpha, false, m, buffers,
                class_327.class_6415.field_33993, bg, 15728880);
        // This scale stacks on the previous one, so the subtitle draws at three-quarter size, and
        // the matrix is read again because the scale changed it.
        pose.method_22905(0.75f, 0.75f, 0.75f);
        m = pose.method_23760().method_23761();
        font.method_30882(sub, -font.method_27525(sub) / 2f, 2, 0xE8E8E8 | alpha, false, m, buffers,
                class_327.class_6415.field_33993, bg, 15728880);
        pose.method_22909();
    }
}
