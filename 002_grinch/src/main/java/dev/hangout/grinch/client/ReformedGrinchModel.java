/*
 * Animates a long-legged two-jointed model for ReformedGrinchEntity. The constructor expects a
 * root holding "body" with a head (carrying "g_hat_tip") and two arms with forearms, plus two legs
 * with shins. Each method_2819 call resets every part, then sets the head, a lean and bob, a
 * stride with knee bends, and resting arms. Talking then overrides the left arm, a positive
 * waveTicks() blends the right arm toward a raised wave, and the hat tip always sways last.
 */
package dev.hangout.grinch.client;

import dev.hangout.grinch.ReformedGrinchEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_5597;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public class ReformedGrinchModel extends class_5597<ReformedGrinchEntity> {
    private final class_630 root;
    private final class_630 body;
    private final class_630 head;
    private final class_630 hatTip;
    private final class_630 rightArm;
private final class_630 leftArm;
private final class_630 rightFore;
private final class_630 leftFore;
private final class_630 rightLeg;
private final class_630 leftLeg;
private final class_630 rightShin;
private final class_630 leftShin;

    /**
     * Each lookup goes through a part fetched a line earlier, so body must come before head and
     * arms, and each leg before its shin.
     */
    public ReformedGrinchModel(class_630 root) {
        this.root = root;
        this.body = root.method_32086("body");
        this.head = body.method_32086("head");
        this.hatTip = head.method_32086("g_hat_tip");
        this.rightArm = body.method_32086("right_arm");
        this.leftArm = body.method_32086("left_arm");
        this.rightFore = rightArm.method_32086("right_arm_fore");
        this.leftFore = leftArm.method_32086("left_arm_fore");
        this.rightLeg = root.method_32086("right_leg");
        this.leftLeg = root.method_32086("left_leg");
        this.rightShin = rightLeg.method_32086("right_leg_shin");
        this.leftShin = leftLeg.method_32086("left_leg_shin");
    }


    @Override
    public class_630 method_32008() {
        return root;
    }

    @Override
    public void method_2819(ReformedGrinchEntity e, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
        method_32008().method_32088().forEach(class_630::method_41923);
        
        // The 0.6 factor gives a slow, long stride compared with the other models.
        float walk = class_3532.method_15362(limbSwing * 0.6f) * limbAmount;
        head.field_3675 = yaw * (float) (Math.PI / 180.0);
        // The -0.05 keeps the head tipped slightly off level even when pitch is 0.
        head.field_3654 = pitch * (float) (Math.PI / 180.0) - 0.05f;
        
        // Slight forward lean and body bob
        body.field_3654 = 0.04f;
        // Two drops add together: one tied to walking and scaled by limbAmount, and one from age
        // alone, so the body still bobs up to 0.25 when standing.
        body.field_3656 -= class_3532.method_15379(class_3532.method_15374(limbSwing * 0.6f)) * limbAmount * 1.2f
                         + class_3532.method_15379(class_3532.method_15374(age * 0.09f)) * 0.25f;

        // Walking: long-legged stride with knee lift (via shins)
        rightLeg.field_3654 = walk * 1.0f;
        leftLeg.field_3654 = -walk * 1.0f;
        // Each shin bends only while its leg swings back, because Math.max clips the other half to
        // 0. With walk -0.5, the right shin gets 0.5 and the left stays at 0.05.
        rightShin.field_3654 = 0.05f + Math.max(0f, -walk) * 0.9f;
        leftShin.field_3654 = 0.05f + Math.max(0f, walk) * 0.9f;
        rightArm.field_3654 = -walk * 0.7f - 0.1f;
        leftArm.field_3654 = walk * 0.7f - 0.1f;

        // Resting arms: angled outward from the shoulders
        rightArm.field_3674 = 0.2f;
        leftArm.field_3674 = -0.2f;
        rightFore.field_3654 = -0.35f;
        leftFore.field_3654 = -0.35f;

        // Talking: nodding head and left-arm gesture
        if (e.isTalking()) {
            head.field_3654 += class_3532.method_15374(age * 0.45f) * 0.07f;
            leftArm.field_3654 = -0.9f + class_3532.method_15374(age * 0.3f) * 0.25f;
            leftArm.field_3674 = -0.35f;
            leftFore.field_3654 = -0.9f;
        }

        // The Wave: right arm raised and swinging
        int wave = e.waveTicks();
        if (wave > 0) {
            // k is wave/5 kept between 0 and 1, so the wave is fully blended from 5 ticks up. At 2
            // ticks, k is 0.4, mixing the walk or rest pose with the raised arm.
            float k = class_3532.method_15363(wave / 5f, 0f, 1f);
            rightArm.field_3654 = class_3532.method_16439(k, rightArm.field_3654, -2.75f);
            rightArm.field_3674 = class_3532.method_16439(k, rightArm.field_3674, 0.25f + class_3532.method_15374(age * 0.7f) * 0.38f);
            rightFore.field_3654 = class_3532.method_16439(k, rightFore.field_3654, -0.15f);
            // Assigned, not added, so while waving this head roll replaces the reset value.
            head.field_3674 = class_3532.method_15374(age * 0.35f) * 0.06f;
        }

        // The hat tip sways a little all the time
        hatTip.field_3674 += class_3532.method_15374(age * 0.12f) * 0.12f;
    }
}
