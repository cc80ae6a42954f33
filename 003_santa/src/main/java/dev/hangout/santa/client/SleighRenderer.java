/*
 * Draws the sleigh through SleighModel with one fixed texture. A layer redraws the model with the
 * sleigh glow texture on every frame at light 15728880, and method_4042 applies method_22905 with
 * 1.25 on each axis before drawing.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.SleighEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public class SleighRenderer extends class_927<SleighEntity, SleighModel> {

    private static final class_2960 TEXTURE = HangoutSanta.id("textures/entity/sleigh.png");
    /** Glowing parts of the sleigh, drawn at full brightness. */
    private static final class_1921 GLOW = class_1921.method_23026(
            HangoutSanta.id("textures/entity/sleigh_glow.png"));

    public SleighRenderer(class_5617.class_5618 ctx) {
        // The part tree behind SLEIGH_LAYER feeds SleighModel.
        super(ctx, new SleighModel(ctx.method_32167(HangoutSantaClient.SLEIGH_LAYER)), 1.4F);
        method_4046(new class_3887<SleighEntity, SleighModel>(this) {
            @Override
            public void method_4199(class_4587 m, class_4597 buf, int light,
                                  SleighEntity sleigh, float limbSwing, float limbAmount,
                                  float tickDelta, float age, float yaw, float pitch) {
                // Unlike Santa's eye pass this has no condition, so the glow is drawn whatever
                // state the sleigh is in.
                method_17165()
                        .method_60879(m, buf.getBuffer(GLOW), 15728880, class_4608.field_21444);
            }
        });
    }

    @Override
    public class_2960 method_3931(SleighEntity sleigh) {
        return TEXTURE;
    }

    @Override
    protected void method_4042(SleighEntity sleigh, class_4587 m, float tickDelta) {
        // The three factors are equal, so the model keeps its proportions.
        m.method_22905(1.25F, 1.25F, 1.25F);
    }
}
