/*
 * Builds and animates the client-side model for MrsClausEntity. createBodyLayer defines a part
 * tree (skirt, arms and head under body, bun under head, legs under root), and the constructor
 * fetches those same parts by name. method_2819 sets walk and idle angles, then pose angles, then
 * the attack swing, so each later step overwrites angles set before it. While a reform runs,
 * reformPose overrides all of them. method_2803 chains root, body and one arm onto a matrix stack.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.MrsClausEntity;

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

/** Mrs. Claus: a dress with skirt, front hair and a hair bun. */
@Environment(EnvType.CLIENT)
public class MrsClausModel extends class_5597<MrsClausEntity> implements class_3881 {
    private final class_630 root;
    private final class_630 body, skirt, head, bun, rightArm, leftArm, rightLeg, leftLeg;

    /**
     * Looks up each part by the names createBodyLayer registers, following the same nesting, so
     * renaming or re-parenting a part in one method requires the same change in the other.
     */
    public MrsClausModel(class_630 root) {
        this.root = root;
        this.body = root.method_32086("body");
        this.skirt = root.method_32086("body").method_32086("skirt");
        this.head = root.method_32086("body").method_32086("head");
        this.bun = root.method_32086("body").method_32086("head").method_32086("bun");
        this.rightArm = root.method_32086("body").method_32086("right_arm");
        this.leftArm = root.method_32086("body").method_32086("left_arm");
        this.rightLeg = root.method_32086("right_leg");
        this.leftLeg = root.method_32086("left_leg");
    }

    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        class_5610 body = root.method_32117("body", class_5606.method_32108()
                .method_32101(32, 0).method_32098(-4.0f, -9.0f, -2.5f, 8.0f, 9.0f, 5.0f, new class_5605(0f))
                .method_32101(0, 39).method_32098(-4.5f, -10.0f, -3.0f, 9.0f, 2.0f, 6.0f, new class_5605(.1f))
                .method_32101(30, 39).method_32098(-3.0f, -7.0f, -3.2f, 6.0f, 7.0f, 1.0f, new class_5605(0f)) // vest trim
                .method_32101(34, 47).method_32098(-0.5f, -8.0f, -3.4f, 1f, 1f, 1f, new class_5605(0f))      // buttons
                .method_32101(38, 47).method_32098(-0.5f, -5.0f, -3.4f, 1f, 1f, 1f, new class_5605(0f))
                .method_32101(44, 39).method_32098(-4.5f, -1.0f, -3.0f, 9.0f, 2.0f, 6.0f, new class_5605(.05f)) // belt
                .method_32101(28, 47).method_32098(-1.0f, -1.5f, -3.4f, 2f, 2f, 1f, new class_5605(0f)),
                class_5603.method_32091(0f, 9f, 0f, 0f, 0f, 0f));
        body.method_32117("skirt", class_5606.method_32108()
                .method_32101(0, 16).method_32098(-5.0f, 1.0f, -3.5f, 10.0f, 5.0f, 7.0f, new class_5605(0f))
                .method_32101(58, 0).method_32098(-6.0f, 6.0f, -4.5f, 12.0f, 5.0f, 9.0f, new class_5605(0f))
                .method_32101(62, 28).method_32098(-3.5f, 1.0f, -4.0f, 7.0f, 9.0f, 1.0f, new class_5605(0f)) // apron/vest front
                .method_32101(34, 16).method_32098(-6.5f, 10.0f, -5.0f, 13.0f, 2.0f, 10.0f, new class_5605(.05f)), // trim hem
                class_5603.method_32091(0f, 0f, 0f, 0f, 0f, 0f));
        body.method_32117("right_arm", class_5606.method_32108()
                .method_32101(80, 16).method_32098(-1.5f, -1.0f, -1.5f, 3.0f, 8.0f, 3.0f, new class_5605(0f))
                .method_32101(114, 39).method_32098(-1.75f, 6f, -1.75f, 3.0f, 2.0f, 3.0f, new class_5605(.25f)) // cuff
                .method_32101(12, 47).method_32098(-1f, 8f, -1f, 2f, 2f, 2f, new class_5605(0f)),
                class_5603.method_32091(-5.5f, -8.0f, 0f, 0f, 0f, 0f));
        body.method_32117("left_arm", class_5606.method_32108()
                .method_32101(92, 16).method_32098(-1.5f, -1.0f, -1.5f, 3.0f, 8.0f, 3.0f, new class_5605(0f))
                .method_32101(0, 47).method_32098(-1.75f, 6f, -1.75f, 3.0f, 2.0f, 3.0f, new class_5605(.25f))
                .method_32101(20, 47).method_32098(-1f, 8f, -1f, 2f, 2f, 2f, new class_5605(0f)),
                class_5603.method_32091(5.5f, -8.0f, 0f, 0f, 0f, 0f));
        // The legs hang from root rather than body, so the y shifts that method_2819 and
        // reformPose add to body carry the skirt, arms, head and bun but leave the legs in place.
        root.method_32117("right_leg", class_5606.method_32108()
                .method_32101(74, 39).method_32098(-1.5f, 0f, -1.5f, 3.0f, 4.0f, 3.0f, new class_5605(0f))
                .method_32101(42, 47).method_32098(-1.5f, 3f, -2.5f, 3.0f, 1.0f, 1.0f, new class_5605(0f)), // shoe
                class_5603.method_32091(-2f, 20f, 0f, 0f, 0f, 0f));
        root.method_32117("left_leg", class_5606.method_32108()
                .method_32101(86, 39).method_32098(-1.5f, 0f, -1.5f, 3.0f, 4.0f, 3.0f, new class_5605(0f))
                .method_32101(50, 47).method_32098(-1.5f, 3f, -2.5f, 3.0f, 1.0f, 1.0f, new class_5605(0f)),
                class_5603.method_32091(2f, 20f, 0f, 0f, 0f, 0f));
        class_5610 h = body.method_32117("head", class_5606.method_32108()
                .method_32101(0, 0).method_32098(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f, new class_5605(0f))
                .method_32101(0, 28).method_32098(-4.5f, -8.5f, 0.5f, 9.0f, 7.0f, 4.0f, new class_5605(0f)) // hair back
                .method_32101(26, 28).method_32098(-4.5f, -9.0f, -4.5f, 9.0f, 2.0f, 9.0f, new class_5605(0f)) // bangs
                .method_32101(78, 28).method_32098(-4.5f, -8.5f, -4.5f, 1.0f, 4.0f, 5.0f, new class_5605(0f)) // side hair
                .method_32101(90, 28).method_32098(3.5f, -8.5f, -4.5f, 1.0f, 4.0f, 5.0f, new class_5605(0f)),
                class_5603.method_32091(0f, -10.0f, 0f, 0f, 0f, 0f));
        h.method_32117("bun", class_5606.method_32108()
                .method_32101(98, 39).method_32098(-2.0f, -3.0f, -2.0f, 4.0f, 3.0f, 4.0f, new class_5605(0f))
                .method_32101(58, 47).method_32098(1.5f, -3.5f, -1.0f, 2f, 1f, 1f, new class_5605(0f))
                .method_32101(64, 47).method_32098(-3.5f, -3.5f, -1.0f, 2f, 1f, 1f, new class_5605(0f))
                .method_32101(70, 47).method_32098(-0.5f, -4.0f, -1.5f, 1f, 1f, 1f, new class_5605(0f)),
                class_5603.method_32091(0f, -9f, 1f, 0f, 0f, 0f));
        return class_5607.method_32110(mesh, 128, 128);
    }

    @Override public class_630 method_32008() { return root; }

    @Override
    public void method_2819(MrsClausEntity e, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
        // Runs method_41923 over every part before any angle is set; the += on body.field_3656
        // below relies on each call starting from the same value, or the offset would build up
        // from call to call.
        method_32008().method_32088().forEach(class_630::method_41923);
        // s carries the factor limbAmount, so at limbAmount 0 the legs and arms stay at 0. For s =
        // 0.5 the right leg gets 0.55 and the left -0.55, and each arm swings against its own leg:
        // right arm -0.4, left arm 0.4.
        float s = class_3532.method_15362(limbSwing * 0.7f) * limbAmount;
        // 0.017453292 is π/180, turning the yaw and pitch degrees into radians.
        head.field_3675 = yaw * 0.017453292f;
        head.field_3654 = pitch * 0.017453292f;
        rightLeg.field_3654 = s * 1.1f;
        leftLeg.field_3654 = -s * 1.1f;
        rightArm.field_3654 = -s * 0.8f;
        leftArm.field_3654 = s * 0.8f;
        // The first term follows walking and vanishes at limbAmount 0; the second depends only on
        // age, so the skirt keeps a slight sway while she stands still.
        skirt.field_3674 = class_3532.method_15374(limbSwing * 0.7f) * 0.05f * limbAmount + class_3532.method_15374(age * 0.08f) * 0.015f;
        body.field_3656 += class_3532.method_15379(class_3532.method_15374(limbSwing * 0.7f)) * limbAmount * 0.6f;
        bun.field_3674 = class_3532.method_15374(age * 0.1f) * 0.04f;
        // Pose 1 lifts both arms to -2.6, splays them by ±0.3 and bows the body slightly; pose 2
        // lifts only the right arm and tilts the head; any other value keeps the walk angles.
        switch (e.getPose_()) {
            case 1: rightArm.field_3654 = -2.6f; leftArm.field_3654 = -2.6f; rightArm.field_3674 = .3f; leftArm.field_3674 = -.3f; body.field_3654 = -0.08f; break;
            case 2: rightArm.field_3654 = -1.9f; rightArm.field_3675 = -.5f; head.field_3654 = -0.35f; break;
            default: break;
        }
        // Because this follows the pose switch, an attack swing takes over the right arm even in
        // pose 1 or 2; as swing goes from 0 to 1 the arm angle moves from -2.4 to -0.2.
        if (this.field_3447 > 0f) { // attack swing
            float swing = class_3532.method_15374(this.field_3447 * 3.1415927f);
            rightArm.field_3654 = -2.4f + swing * 2.2f;
            rightArm.field_3674 = 0.2f;
        }
        // Runs last so the reform keyframes override walking, poses and attack; age minus
        // method_15375(age) supplies the partial tick that reformPose's t includes.
        if (e.reformStart() > 0L) {
            reformPose(e.method_37908().method_8510() - e.reformStart() + (age - class_3532.method_15375(age)));
        }
    }

    /** Keyframed reform pose: she kneels, lifts her head, clasps her hands, then opens her arms upward.
     *  t = ticks since reformStart + partialTick. */
    private void reformPose(float t) {
        // Each weight eases from 0 to 1 over a tick window: kneel rises over 12–22 and falls over
        // 56–72 as lift rises, and clasp rises over 100–114 and falls over 136–150 while open
        // rises over 136–154. At t = 107, clasp = 0.5, kneel = 0, lift = 1 and open = 0, giving
        // both arms -0.575, right arm yaw -0.3 and head -0.025.
        float kneel = smooth((t - 12f) / 10f) * (1f - smooth((t - 56f) / 16f));
        float lift = smooth((t - 56f) / 16f);
        float clasp = smooth((t - 100f) / 14f) * (1f - smooth((t - 136f) / 14f));
        float open = smooth((t - 136f) / 18f);
        // Clears the arm and leg angles left by walking, poses and the attack swing, so only the
        // keyframes below shape them.
        rightArm.field_3654 = leftArm.field_3654 = 0f;
        rightArm.field_3674 = leftArm.field_3674 = 0f;
        rightLeg.field_3654 = leftLeg.field_3654 = 0f;
        // Added rather than assigned, so the kneel drop stacks on the walking bob set earlier.
        body.field_3656 += 4.5f * kneel;     // lower while kneeling
        body.field_3654 = 0.3f * kneel - 0.1f * open; // bow, then lean back as the arms open
        // The factor (1 - clasp - open) stays within 0..1 because open rises more slowly than
        // clasp falls, so the lift's tilt fades out during clasping instead of changing sign.
        head.field_3654 = 0.5f * kneel - 0.2f * lift * (1f - clasp - open) + 0.15f * clasp - 0.35f * open;
        rightLeg.field_3654 = leftLeg.field_3654 = -1.3f * kneel; // knees down
        skirt.field_3654 = -0.25f * kneel;
        rightArm.field_3654 = leftArm.field_3654 = -0.5f * kneel - 1.15f * clasp - 0.3f * open; // hands forward, then up
        rightArm.field_3675 = -0.6f * clasp;  // turn the arms inward to clasp the hands
        leftArm.field_3675 = 0.6f * clasp;
        // The same factor limits the lift's slight outward spread to the time before clasping;
        // open adds a 1.7 spread, mirrored in sign on the left arm, plus a small tremble driven by
        // t.
        rightArm.field_3674 = 0.3f * lift * (1f - clasp - open) + 1.7f * open + class_3532.method_15374(t * 2f) * 0.02f * open; // spread outward, trembling
        leftArm.field_3674 = -0.3f * lift * (1f - clasp - open) - 1.7f * open - class_3532.method_15374(t * 2f) * 0.02f * open;
    }

    /**
     * Clamps x into 0..1 and applies 3x² - 2x³, which gives 0 at 0 and 1 at 1 with flat ends;
     * smooth(0.5) = 0.5.
     */
    private static float smooth(float x) { x = class_3532.method_15363(x, 0f, 1f); return x * x * (3f - 2f * x); }

    /**
     * Applies root, then body, then the chosen arm to m, parent before child as in the part tree,
     * then shifts 0.35 along y; a side equal to class_1306.field_6182 picks the left arm, and any
     * other side picks the right.
     */
    @Override public void method_2803(class_1306 side, class_4587 m) {
        root.method_22703(m); body.method_22703(m);
        (side == class_1306.field_6182 ? leftArm : rightArm).method_22703(m);
        m.method_46416(0f, 0.35f, 0f);
    }
}
