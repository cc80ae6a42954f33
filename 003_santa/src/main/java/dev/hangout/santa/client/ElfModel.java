/*
 * Builds and animates the elf's model on the client. createBodyLayer defines a part tree on a
 * 64x64 texture: body and legs hang from the root, head and arms from the body, and ears and hat
 * tip from the head. The constructor finds the same parts by those names. Each frame, method_2819
 * resets every part, adds the walk swing and idle motion, then either poses an angry elf or lets
 * SpiritClient's spirit level drive a droop or dance, while an attack swing overrides the right
 * arm. method_2803 places a held item at a hand.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.ElfEntity;
import dev.hangout.santa.client.spirit.SpiritClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_3532;
import net.minecraft.class_3881;
import net.minecraft.class_4587;
import net.minecraft.class_5597;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * The elf: a small biped with pointed ears and a tall hat ending in a tipped point.
 */
@Environment(EnvType.CLIENT)
public class ElfModel extends class_5597<ElfEntity> implements class_3881 {

    /**
     * Each field is resolved once in the constructor; the animation methods write straight into
     * them every frame.
     */
    private final class_630 root;
    private final class_630 body;
    private final class_630 head;
    private final class_630 hatTip;
    private final class_630 earL;
    private final class_630 earR;
    private final class_630 rightArm;
    private final class_630 leftArm;
    private final class_630 rightLeg;
    private final class_630 leftLeg;

    /**
     * Each lookup follows the nesting built in createBodyLayer: arms and head under "body", ears
     * and hat tip under "head", and legs directly under the root. A part renamed or moved in one
     * place must be changed in the other, or the lookup will not match.
     */
    public ElfModel(class_630 root) {
        this.root = root;
        this.body = root.method_32086("body");
        this.head = root.method_32086("body").method_32086("head");
        this.hatTip = root.method_32086("body").method_32086("head").method_32086("elf_hat_tip");
        this.earL = root.method_32086("body").method_32086("head").method_32086("ear_l");
        this.earR = root.method_32086("body").method_32086("head").method_32086("ear_r");
        this.rightArm = root.method_32086("body").method_32086("right_arm");
        this.leftArm = root.method_32086("body").method_32086("left_arm");
        this.rightLeg = root.method_32086("right_leg");
        this.leftLeg = root.method_32086("left_leg");
    }

    /**
     * Box coordinates are relative to the parent's pivot. The body pivots at y 14 and the head at
     * -7 from it, so the head pivot sits at y 7. Each texture offset call picks where in the sheet
     * the next box's texture starts. The last box argument inflates a box slightly, as the 0.05 on
     * the trim band and brim does to wrap them over the box beneath.
     */
    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();

        // Body: a 7x7x5 torso with trim bands layered around it.
        class_5610 body = root.method_32117("body", class_5606.method_32108()
                        .method_32101(28, 0).method_32098(-3.5f, -7f, -2.5f, 7f, 7f, 5f, new class_5605(0f))
                        .method_32101(32, 41).method_32098(-4f, -3f, -3f, 8f, 1f, 6f, new class_5605(0.05f))
                        .method_32101(8, 56).method_32098(-1f, -3.5f, -3.3f, 2f, 2f, 1f, new class_5605(0f))
                        .method_32101(24, 24).method_32098(-4f, -1f, -3f, 8f, 2f, 6f, new class_5605(0f))
                        .method_32101(0, 33).method_32098(-3.5f, -8f, -3f, 7f, 2f, 6f, new class_5605(0f)),
                class_5603.method_32091(0f, 14f, 0f, 0f, 0f, 0f));

        // Head: a 7x7x7 head with the hat brim and hat body stacked on top.
        class_5610 head = body.method_32117("head", class_5606.method_32108()
                        .method_32101(0, 0).method_32098(-3.5f, -7f, -3.5f, 7f, 7f, 7f, new class_5605(0f))
                        .method_32101(0, 14).method_32098(-4f, -8f, -4f, 8f, 2f, 8f, new class_5605(0.05f))
                        .method_32101(0, 24).method_32098(-3f, -11f, -3f, 6f, 3f, 6f, new class_5605(0f))
                        .method_32101(46, 56).method_32098(-1f, -4f, -4.2f, 2f, 1f, 1f, new class_5605(0f)),
                class_5603.method_32091(0f, -7f, 0f, 0f, 0f, 0f));
        // Pointed ears, tilted outward.
        head.method_32117("ear_l", class_5606.method_32108()
                        .method_32101(14, 56).method_32098(-2f, -1f, -0.5f, 2f, 2f, 1f, new class_5605(0f))
                        .method_32101(20, 56).method_32098(-3f, -3f, -0.5f, 1f, 2f, 1f, new class_5605(0f)),
                class_5603.method_32091(-3.5f, -4f, 0f, 0f, 0f, -0.35f));
        // Mirrors ear_l: the pivot x, the box x offsets and the final rotation all flip sign.
        head.method_32117("ear_r", class_5606.method_32108()
                        .method_32101(24, 56).method_32098(0f, -1f, -0.5f, 2f, 2f, 1f, new class_5605(0f))
                        .method_32101(30, 56).method_32098(2f, -3f, -0.5f, 1f, 2f, 1f, new class_5605(0f)),
                class_5603.method_32091(3.5f, -4f, 0f, 0f, 0f, 0.35f));

        // The hat tip: three narrowing boxes, tipped back and to the side.
        head.method_32117("elf_hat_tip", class_5606.method_32108()
                        .method_32101(0, 49).method_32098(-2f, -3f, -2f, 4f, 3f, 4f, new class_5605(0f))
                        .method_32101(16, 49).method_32098(-1f, -5f, -1f, 2f, 2f, 2f, new class_5605(0f))
                        .method_32101(24, 49).method_32098(-1f, -7f, -1f, 2f, 2f, 2f, new class_5605(0.1f)),
                class_5603.method_32091(0f, -11f, 0f, -0.4f, 0f, -0.5f));

        // Arms: 3x5x3 with a cuff and a hand.
        body.method_32117("right_arm", class_5606.method_32108()
                        .method_32101(26, 33).method_32098(-2f, -1f, -1.5f, 3f, 5f, 3f, new class_5605(0f))
                        .method_32101(32, 49).method_32098(-2.25f, 3.5f, -1.75f, 3f, 1f, 3f, new class_5605(0.25f))
                        .method_32101(44, 49).method_32098(-1.5f, 4.5f, -1f, 2f, 2f, 2f, new class_5605(0f)),
                class_5603.method_32091(-4.5f, -6f, 0f, 0f, 0f, 0f));
        // Mirrors the right arm at x +4.5, with its boxes shifted one unit so that each arm
        // extends outward from its own shoulder.
        body.method_32117("left_arm", class_5606.method_32108()
                        .method_32101(38, 33).method_32098(-1f, -1f, -1.5f, 3f, 5f, 3f, new class_5605(0f))
                        .method_32101(52, 49).method_32098(-1.25f, 3.5f, -1.75f, 3f, 1f, 3f, new class_5605(0.25f))
                        .method_32101(0, 56).method_32098(-0.5f, 4.5f, -1f, 2f, 2f, 2f, new class_5605(0f)),
                class_5603.method_32091(4.5f, -6f, 0f, 0f, 0f, 0f));

        // Legs: 3x7x3 with a 3-tall shoe and a pointed toe.
        root.method_32117("right_leg", class_5606.method_32108()
                        .method_32101(32, 14).method_32098(-1.5f, 0f, -1.5f, 3f, 7f, 3f, new class_5605(0f))
                        .method_32101(0, 41).method_32098(-1.5f, 7f, -3f, 3f, 3f, 5f, new class_5605(0f))
                        .method_32101(34, 56).method_32098(-1f, 6f, -4f, 2f, 2f, 1f, new class_5605(0f))
                        .method_32101(52, 56).method_32098(-0.5f, 5f, -4.5f, 1f, 1f, 1f, new class_5605(0f)),
                class_5603.method_32091(-1.8f, 14f, 0f, 0f, 0f, 0f));
        // Mirrors the right leg at x +1.8; both legs share the body's y 14 pivot, so the body bob
        // does not move them.
        root.method_32117("left_leg", class_5606.method_32108()
                        .method_32101(44, 14).method_32098(-1.5f, 0f, -1.5f, 3f, 7f, 3f, new class_5605(0f))
                        .method_32101(16, 41).method_32098(-1.5f, 7f, -3f, 3f, 3f, 5f, new class_5605(0f))
                        .method_32101(40, 56).method_32098(-1f, 6f, -4f, 2f, 2f, 1f, new class_5605(0f))
                        .method_32101(56, 56).method_32098(-0.5f, 5f, -4.5f, 1f, 1f, 1f, new class_5605(0f)),
                class_5603.method_32091(1.8f, 14f, 0f, 0f, 0f, 0f));

        // Every texture offset above must fit inside this 64x64 sheet together with its box's
        // unfolded size.
        return class_5607.method_32110(mesh, 64, 64);
    }

    @Override
    public class_630 method_32008() {
        return root;
    }

    /**
     * Runs method_41923 on every part reached from the root first, because the lines below both
     * assign and add to part fields and depend on the values it leaves in place. The walk swing is
     * cos(limbSwing·0.8)·limbSwingAmount: at limbSwing 0 and amount 1, swing is 1, so the right
     * leg gets 1.3, the left leg -1.3, the right arm -1 and the left arm 1. Each arm moves against
     * the leg on its own side.
     */
    @Override
    public void method_2819(ElfEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        method_32008().method_32088().forEach(class_630::method_41923);

        float swing = class_3532.method_15362(limbSwing * 0.8F) * limbSwingAmount;
        // field_3675 takes the head yaw and field_3654 the pitch, each converted from degrees to
        // radians.
        head.field_3675 = netHeadYaw * ((float) Math.PI / 180f);
        head.field_3654 = headPitch * ((float) Math.PI / 180f);
        rightLeg.field_3654 = swing * 1.3F;
        leftLeg.field_3654 = -swing * 1.3F;
        rightArm.field_3654 = -swing * 1.0F;
        leftArm.field_3654 = swing * 1.0F;

        // The body drops by |sin(limbSwing·0.8)|·amount·0.8, which peaks twice per stride, at 0.8
        // units for a full stride. Head and arms are children of the body, so they bob with it.
        body.field_3656 -= class_3532.method_15379(class_3532.method_15374(limbSwing * 0.8F)) * limbSwingAmount * 0.8F;
        hatTip.field_3674 += class_3532.method_15374(ageInTicks * 0.2F) * 0.12F; // hat tip bounce
        earL.field_3674 += class_3532.method_15374(ageInTicks * 0.15F) * 0.05F; // ears twitch, idly
        earR.field_3674 -= class_3532.method_15374(ageInTicks * 0.15F) * 0.05F;

        // The angry pose overwrites the walking arm values set above: the right arm is held near
        // -1.4 and wobbles ±0.2.
        if (entity.isAngry()) {
            body.field_3654 = 0.15F;
            rightArm.field_3654 = -1.4F + class_3532.method_15374(ageInTicks * 0.6F) * 0.2F;
            leftArm.field_3674 = -0.4F;
        } else {
            // An idle elf's gentle head tilt.
            head.field_3674 = class_3532.method_15374(ageInTicks * 0.1F) * 0.06F;
        }

        // This runs after the angry pose so that the strike always wins. At field_3447 = 0.5 the
        // strike is 1 and the arm sits at -0.2. Near 0 or 1, the arm is close to -2.2.
        if (field_3447 > 0f) {
            float strike = class_3532.method_15374(field_3447 * (float) Math.PI);
            rightArm.field_3654 = -2.2F + strike * 2.0F;
        }

        // Spirit moods apply only to calm elves, so the angry pose is never blended with a droop
        // or a dance.
        if (!entity.isAngry()) {
            spiritMood(entity, limbSwingAmount, ageInTicks);
        }
    }

    /** Moves the pose to the given arm's hand and shrinks the held item to fit the elf. */
    public void method_2803(class_1306 arm, class_4587 matrices) {
        // The transforms are applied parent-first: root, then body, then the chosen arm, because
        // the arm hangs from the body. Skipping either parent would place the item away from the
        // hand. Any arm other than field_6182 uses the right arm.
        root.method_22703(matrices);
        body.method_22703(matrices);
        (arm == class_1306.field_6182 ? leftArm : rightArm).method_22703(matrices);
        // This shift and the 0.75 scale apply after the arm transform, so the item is lowered and
        // shrunk in the hand's own frame.
        matrices.method_46416(0.0F, -0.16F, 0.0F);
        matrices.method_22905(0.75F, 0.75F, 0.75F);
    }

    /**
     * Shapes the pose by the North Pole's spirit level: low spirit makes the elf droop; high spirit makes an
     * elf that is standing still clap or dance.
     */
    private void spiritMood(ElfEntity entity, float limbSwingAmount, float ageInTicks) {
        // Outside the North Pole the level is fixed at 2.0, which gives no gloom, so only
        // stillness limits joy. At a level of 0.5, gloom is 0.5 and the head pitches forward by a
        // further 0.2.
        float level = SpiritClient.inNorthPole() ? SpiritClient.level() : 2.0F;
        float gloom = 1F - class_3532.method_15363(level, 0F, 1F);
        // Joy needs a level above 1.5 and a limbSwingAmount under 0.25. At a level of 1.75 and an
        // amount of 0.1, the factors are 0.5 and 0.6, so joy is 0.3.
        float joy = class_3532.method_15363((level - 1.5F) / 0.5F, 0F, 1F)
                * class_3532.method_15363(1F - limbSwingAmount * 4F, 0F, 1F);
        if (gloom > 0.01F) {
            head.field_3654 += 0.4F * gloom;
            body.field_3654 += 0.1F * gloom;
            hatTip.field_3654 += 0.35F * gloom;
            earL.field_3674 += 0.3F * gloom;
            earR.field_3674 -= 0.3F * gloom;
            rightArm.field_3674 += 0.05F * gloom;
            leftArm.field_3674 -= 0.05F * gloom;
        }
        if (joy > 0.01F) {
            // The phase offset from method_5628 % 17 keeps neighbouring elves out of step with one
            // another.
            float phase = (entity.method_5628() % 17) * 0.7F;
            float beat = ageInTicks * 0.32F + phase;
            // Every third elf claps with raised arms; the rest hop, fling their arms and kick their legs.
            if (entity.method_5628() % 3 == 0) {
                float clap = class_3532.method_15379(class_3532.method_15374(beat)); // 1 open ... 0 close
                // Blends each arm from its walking value toward -1.2, raised, by joy. At joy 1 the
                // walking value is replaced entirely.
                rightArm.field_3654 = class_3532.method_16439(joy, rightArm.field_3654, -1.2F);
                leftArm.field_3654 = class_3532.method_16439(joy, leftArm.field_3654, -1.2F);
                // The arms swing toward each other as clap falls, by ±0.5 radians when fully open.
                rightArm.field_3675 = class_3532.method_16439(joy, rightArm.field_3675, -0.5F * clap);
                leftArm.field_3675 = class_3532.method_16439(joy, leftArm.field_3675, 0.5F * clap);
                head.field_3674 += class_3532.method_15374(beat * 0.5F) * 0.12F * joy;
            } else {
                // The hop lowers the body up to 1.4 units at full joy. Arm rolls and leg kicks
                // follow the same beat, in opposite directions on each side.
                body.field_3656 -= class_3532.method_15379(class_3532.method_15374(beat)) * 1.4F * joy;
                rightArm.field_3674 += (0.5F + class_3532.method_15374(beat) * 0.5F) * joy;
                leftArm.field_3674 -= (0.5F - class_3532.method_15374(beat) * 0.5F) * joy;
                rightLeg.field_3654 += class_3532.method_15374(beat) * 0.35F * joy;
                leftLeg.field_3654 -= class_3532.method_15374(beat) * 0.35F * joy;
                head.field_3674 += class_3532.method_15374(beat * 0.5F) * 0.15F * joy;
            }
            // Both the clappers and the dancers add this hat-tip sway, on top of the idle bounce
            // from method_2819.
            hatTip.field_3674 += class_3532.method_15374(beat) * 0.3F * joy;
        }
    }
}
