/*
 * Draws the reindeer with one of two textures, chosen per entity by isRudolph. For Rudolph it adds
 * a second pass that redraws the posed model with a glow texture at full brightness. The scale is
 * set before drawing: 0.55 for the smaller form and 1.05 otherwise.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.ReindeerEntity;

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
public class ReindeerRenderer extends class_927<ReindeerEntity, ReindeerModel<ReindeerEntity>> {
    private static final class_2960 NORMAL = HangoutSanta.id("textures/entity/reindeer.png");
    private static final class_2960 RUDOLPH = HangoutSanta.id("textures/entity/reindeer_rudolph.png");
    private static final class_1921 GLOW = class_1921.method_23026(HangoutSanta.id("textures/entity/reindeer_glow.png"));

    public ReindeerRenderer(class_5617.class_5618 context) {
        super(context, new ReindeerModel<>(context.method_32167(HangoutSantaClient.REINDEER_LAYER)), 0.7f);
        // The glow layer is added once per renderer. For entities that aren't Rudolph, it draws
        // nothing.
        method_4046(new class_3887<>(this) {
            @Override
            public void method_4199(class_4587 pose, class_4597 buffers, int light, ReindeerEntity deer,
                                    float limbSwing, float limbAmount, float partialTick, float age, float yaw, float pitch) {
                if (deer.isRudolph()) {
                    // drawn at full brightness
                    method_17165().method_60879(pose, buffers.getBuffer(GLOW), 15728880,
                            class_4608.field_21444);
                }
            }
        });
    }

    @Override
    public class_2960 method_3931(ReindeerEntity deer) {
        return deer.isRudolph() ? RUDOLPH : NORMAL;
    }

    @Override
    protected void method_4042(ReindeerEntity deer, class_4587 pose, float partialTick) {
        // A scale of 0.55 against 1.05 makes the smaller form about 0.52 the size of the other.
        // The same factor is applied on all three axes, so the proportions stay the same.
        float s = deer.method_6109() ? 0.55f : 1.05f;
        pose.method_22905(s, s, s);
    }
}
