/*
 * Draws Santa through SantaModel, choosing the face texture from the mood, and adds two extra
 * passes as a feature layer. The eye pass draws the eyes texture only for mood 1 outside a reform.
 * The glow pass redraws the model with a warm tint once a reform has run past tick 112, the same
 * tick at which reformPose starts its settle phase.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.SantaEntity;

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

/** Renders Santa with one face texture per mood. */
@Environment(EnvType.CLIENT)
public class SantaRenderer extends class_927<SantaEntity, SantaModel> {

    // 0 happy · 1 angry · 2 sad
    private static final class_2960[] FACES = {
            HangoutSanta.id("textures/entity/santa_happy.png"),
            HangoutSanta.id("textures/entity/santa_angry.png"),
            HangoutSanta.id("textures/entity/santa_sad.png")
    };
    private static final class_1921 EYES = class_1921.method_23026(
            HangoutSanta.id("textures/entity/santa_eyes.png"));

    public SantaRenderer(class_5617.class_5618 ctx) {
        // The part tree behind SANTA_LAYER must contain every name that SantaModel's constructor
        // looks up.
        super(ctx, new SantaModel(ctx.method_32167(HangoutSantaClient.SANTA_LAYER)), 0.9F);
        method_4046(new class_3887<SantaEntity, SantaModel>(this) {
            @Override
            public void method_4199(class_4587 m, class_4597 buf, int light,
                                  SantaEntity santa, float limbSwing, float limbAmount,
                                  float tickDelta, float age, float yaw, float pitch) {
                // angry: glowing eyes, left out while reforming
                if (santa.getMood() == 1 && santa.reformStart() == 0L) {
                    method_17165()
                            .method_60879(m, buf.getBuffer(EYES), 15728880, class_4608.field_21444);
                }
                // reforming: a warm glow fades in from tick 112 over 88 ticks, up to 85%
                if (santa.reformStart() > 0L) {
                    // t counts ticks since the reform started, with tickDelta adding the fraction
                    // between ticks.
                    float t = santa.method_37908().method_8510() - santa.reformStart() + tickDelta;
                    float a = (t - 112f) / 88f;
                    // Squaring makes the fade start slowly: at t = 156, a = 44/88 = 0.5, then 0.25
                    // * 0.85 = 0.2125.
                    a = class_3532.method_15363(a, 0f, 1f); a = a * a * 0.85f;
                    // Below 0.01 nothing is drawn, which skips roughly the first 9.5 ticks after
                    // tick 112.
                    if (a > 0.01f) {
                        // Alpha stays 0xFF and each channel scales with a; at a = 0.2125 the
                        // channels are 54, 45 and 29, since the casts truncate.
                        int glow = 0xFF000000 | ((int)(255f * a) << 16) | ((int)(215f * a) << 8)
                                  | (int)(140f * a);
                        method_17165().method_2828(m,
                                buf.getBuffer(class_1921.method_23026(method_23194(santa))),
                                15728880, class_4608.field_21444, glow);
                    }
                }
            }
        });
    }

    @Override public class_2960 method_3931(SantaEntity santa) {
        // Moods outside 0 to 2 are clamped, so -1 shows the happy face and 5 shows the sad one.
        return FACES[Math.max(0, Math.min(2, santa.getMood()))];
    }

    @Override protected void method_4042(SantaEntity santa, class_4587 m, float tickDelta) {
        m.method_22905(1.05F, 1.05F, 1.05F);
    }
}
