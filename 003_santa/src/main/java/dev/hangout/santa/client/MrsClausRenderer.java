/*
 * Draws MrsClausEntity with MrsClausModel and the mrs_claus texture, scaled up by 1.05, and adds
 * two feature layers. The second layer redraws the model with an added colour once a reform passes
 * about tick 106, and the colour strengthens until tick 160.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.MrsClausEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_927;
import net.minecraft.class_989;

@Environment(EnvType.CLIENT)
public class MrsClausRenderer extends class_927<MrsClausEntity, MrsClausModel> {
    /**
     * Shared by method_3931 and the glow layer, so both draw from the same image.
     */
    private static final class_2960 TEX = HangoutSanta.id("textures/entity/mrs_claus.png");

    public MrsClausRenderer(class_5617.class_5618 ctx) {
        super(ctx, new MrsClausModel(ctx.method_32167(dev.hangout.santa.client.HangoutSantaClient.MRS_CLAUS_LAYER)), 0.6f);
        method_4046(new class_989<>(this, ctx.method_43338()));
        method_4046(new class_3887<MrsClausEntity, MrsClausModel>(this) {
            @Override
            public void method_4199(class_4587 m, class_4597 vc, int light, MrsClausEntity e,
                                   float lr, float lrd, float pt, float age, float yaw, float pitch) {
                if (e.reformStart() <= 0L) return;
                float t = e.method_37908().method_8510() - e.reformStart() + pt; // ticks since the reform began
                float dis = class_3532.method_15363((t - 100f) / 60f, 0f, 1f); // glow ramps up from tick 100 to 160
                // Squaring makes the glow start slowly; it peaks at 0.85, and dis reaches 0.01
                // near tick 106.5, below which nothing is drawn.
                dis = dis * dis * 0.85f;
                if (dis < 0.01f) return;
                // Packs full alpha with red, green and blue at 255, 200 and 190 times dis; at the
                // 0.85 peak that gives 216, 170 and 161.
                int add = 0xFF000000 | ((int) (255f * dis) << 16) | ((int) (200f * dis) << 8) | (int) (190f * dis);
                method_17165().method_2828(m, vc.getBuffer(class_1921.method_23026(TEX)), 15728880,
                        class_4608.field_21444, add);
            }
        });
    }
    @Override public class_2960 method_3931(MrsClausEntity e) { return TEX; }
    @Override protected void method_4042(MrsClausEntity e, class_4587 m, float pt) { m.method_22905(1.05f, 1.05f, 1.05f); }
}
