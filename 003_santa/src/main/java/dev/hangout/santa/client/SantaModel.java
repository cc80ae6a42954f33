/*
 * Builds and animates a blocky Santa model on the client. createBodyLayer defines the part tree:
 * body carries head, sack and both arms, head carries hat_tip and its pom, and both legs hang off
 * the root. The constructor fetches those parts back by the same names. Each frame, method_2819
 * resets every part to its rest pose and then applies, in order, walking, look direction and idle
 * motion, the mood pose, the hand swing, the reform sequence and finally any CinePose weights, so
 * each later stage overrides or adds to what came before.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.SantaEntity;
import dev.hangout.santa.client.cine.CinePose;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_5597;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * Santa's model.
 *
 * Parts: body (sack, arms) → head → hat_tip → pom; both legs hang off the root.
 */
@Environment(EnvType.CLIENT)
public class SantaModel extends class_5597<SantaEntity> {

    private final class_630 root;
    private final class_630 body;
    private final class_630 head;
    private final class_630 hatTip;
    private final class_630 sack;
    private final class_630 rightArm;
    private final class_630 leftArm;
    private final class_630 rightLeg;
    private final class_630 leftLeg;

    /**
     * Each part is looked up by the names created in createBodyLayer, so renaming a part there
     * without changing the matching string here breaks construction; pom gets no field and moves
     * only as a child of hat_tip.
     */
    public SantaModel(class_630 root) {
        this.root = root;
        this.body = root.method_32086("body");
        this.head = root.method_32086("body").method_32086("head");
        this.hatTip = root.method_32086("body").method_32086("head").method_32086("hat_tip");
        this.sack = root.method_32086("body").method_32086("sack");
        this.rightArm = root.method_32086("body").method_32086("right_arm");
        this.leftArm = root.method_32086("body").method_32086("left_arm");
        this.rightLeg = root.method_32086("right_leg");
        this.leftLeg = root.method_32086("left_leg");
    }

    /**
     * Each method_32091 position is relative to the parent part: body sits at 15 on the root, head
     * at -13 from body, hat_tip at -18 from head and pom at -6 from hat_tip. The nonzero rotations
     * given to sack, hat_tip and pom are their rest angles, which method_2819 restores each frame
     * and then adds to.
     */
    public static class_5607 createBodyLayer() {
        class_5609 data = new class_5609();
        class_5610 rootData = data.method_32111();

        class_5610 body = rootData.method_32117("body", class_5606.method_32108()
                .method_32101(0, 0).method_32098(-7.0F, -13.0F, -5.0F, 14.0F, 13.0F, 10.0F, new class_5605(0.0F))
                .method_32101(80, 54).method_32098(-6.0F, -10.0F, -7.0F, 12.0F, 9.0F, 2.0F, new class_5605(0.0F))
                .method_32101(40, 23).method_32098(-7.5F, -6.0F, -7.5F, 15.0F, 2.0F, 13.0F, new class_5605(0.05F))
                .method_32101(24, 95).method_32098(-2.0F, -6.5F, -8.0F, 4.0F, 3.0F, 1.0F, new class_5605(0.0F))
                .method_32101(0, 39).method_32098(-7.5F, -2.0F, -7.5F, 15.0F, 2.0F, 13.0F, new class_5605(0.1F))
                .method_32101(56, 39).method_32098(-6.0F, -14.0F, -5.5F, 12.0F, 2.0F, 11.0F, new class_5605(0.0F))
                .method_32101(26, 78).method_32098(-1.0F, -13.0F, -7.2F, 2.0F, 7.0F, 1.0F, new class_5605(-0.1F)),
                class_5603.method_32091(0.0F, 15.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        body.method_32117("sack", class_5606.method_32108()
                .method_32101(88, 0).method_32098(-5.0F, -7.0F, -1.0F, 10.0F, 11.0F, 6.0F, new class_5605(0.0F))
                .method_32101(12, 95).method_32098(-1.5F, -9.0F, 0.5F, 3.0F, 2.0F, 3.0F, new class_5605(0.0F))
                .method_32101(80, 88).method_32098(-3.5F, -11.0F, 0.0F, 3.0F, 3.0F, 3.0F, new class_5605(0.0F))
                .method_32101(92, 88).method_32098(1.0F, -12.0F, 1.0F, 2.0F, 4.0F, 2.0F, new class_5605(0.0F)),
                class_5603.method_32091(0.0F, -7.0F, 6.0F, 0.12F, 0.0F, 0.0F));

        class_5610 head = body.method_32117("head", class_5606.method_32108()
                .method_32101(48, 0).method_32098(-5.0F, -10.0F, -5.0F, 10.0F, 10.0F, 10.0F, new class_5605(0.0F))
                .method_32101(0, 54).method_32098(-5.5F, -11.0F, -5.5F, 11.0F, 2.0F, 11.0F, new class_5605(0.1F))
                .method_32101(44, 54).method_32098(-4.5F, -15.0F, -4.5F, 9.0F, 4.0F, 9.0F, new class_5605(0.0F))
                .method_32101(68, 67).method_32098(-3.5F, -18.0F, -3.0F, 7.0F, 3.0F, 7.0F, new class_5605(0.0F))
                .method_32101(0, 67).method_32098(-5.5F, -4.0F, -6.5F, 11.0F, 8.0F, 3.0F, new class_5605(0.0F))
                .method_32101(100, 88).method_32098(-3.5F, 4.0F, -6.0F, 7.0F, 3.0F, 3.0F, new class_5605(0.0F))
                .method_32101(34, 95).method_32098(-4.5F, -5.0F, -7.0F, 9.0F, 2.0F, 2.0F, new class_5605(0.0F))
                .method_32101(56, 95).method_32098(-1.0F, -6.5F, -6.2F, 2.0F, 2.0F, 1.0F, new class_5605(0.0F)),
                class_5603.method_32091(0.0F, -13.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        class_5610 hatTip = head.method_32117("hat_tip", class_5606.method_32108()
                .method_32101(32, 78).method_32098(-2.5F, -3.0F, -2.5F, 5.0F, 3.0F, 5.0F, new class_5605(0.0F))
                .method_32101(0, 95).method_32098(-1.5F, -6.0F, -1.5F, 3.0F, 3.0F, 3.0F, new class_5605(0.0F)),
                class_5603.method_32091(0.0F, -18.0F, 1.0F, -0.35F, 0.0F, 0.5F));
        hatTip.method_32117("pom", class_5606.method_32108()
                .method_32101(52, 78).method_32098(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F, new class_5605(0.2F)),
                class_5603.method_32091(0.0F, -6.0F, 0.0F, 0.0F, 0.0F, 0.3F));

        body.method_32117("right_arm", class_5606.method_32108()
                .method_32101(0, 23).method_32098(-3.0F, -2.0F, -2.5F, 5.0F, 11.0F, 5.0F, new class_5605(0.0F))
                .method_32101(68, 78).method_32098(-3.5F, 8.0F, -3.0F, 6.0F, 2.0F, 6.0F, new class_5605(0.0F))
                .method_32101(0, 88).method_32098(-2.5F, 10.0F, -2.0F, 4.0F, 3.0F, 4.0F, new class_5605(0.0F)),
                class_5603.method_32091(-8.5F, -11.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        body.method_32117("left_arm", class_5606.method_32108()
                .method_32101(20, 23).method_32098(-2.0F, -2.0F, -2.5F, 5.0F, 11.0F, 5.0F, new class_5605(0.0F))
                .method_32101(92, 78).method_32098(-2.5F, 8.0F, -3.0F, 6.0F, 2.0F, 6.0F, new class_5605(0.0F))
                .method_32101(16, 88).method_32098(-1.5F, 10.0F, -2.0F, 4.0F, 3.0F, 4.0F, new class_5605(0.0F)),
                class_5603.method_32091(8.5F, -11.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        // One instance is shared by all six leg boxes.
        class_5605 boot = new class_5605(0.0F);
        rootData.method_32117("right_leg", class_5606.method_32108()
                .method_32101(28, 67).method_32098(-2.5F, 0.0F, -2.5F, 5.0F, 6.0F, 5.0F, boot)
                .method_32101(32, 88).method_32098(-3.0F, 5.0F, -3.0F, 6.0F, 1.0F, 6.0F, boot)
                .method_32101(96, 67).method_32098(-3.0F, 6.0F, -4.0F, 6.0F, 3.0F, 7.0F, boot),
                class_5603.method_32091(-3.5F, 15.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        rootData.method_32117("left_leg", class_5606.method_32108()
                .method_32101(48, 67).method_32098(-2.5F, 0.0F, -2.5F, 5.0F, 6.0F, 5.0F, boot)
                .method_32101(56, 88).method_32098(-3.0F, 5.0F, -3.0F, 6.0F, 1.0F, 6.0F, boot)
                .method_32101(0, 78).method_32098(-3.0F, 6.0F, -4.0F, 6.0F, 3.0F, 7.0F, boot),
                class_5603.method_32091(3.5F, 15.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        return class_5607.method_32110(data, 128, 128);
    }

    /**
     * Returns the root, which the reset at the top of method_2819 walks to reach every part.
     */
    @Override
    public class_630 method_32008() {
        return root;
    }

    @Override
    public void method_2819(SantaEntity santa, float limbSwing, float limbAmount,
                          float animationProgress, float headYaw, float headPitch) {
        // start every frame from the default pose of each part
        this.method_32008().method_32088().forEach(class_630::method_41923);
        // Moods 0, 1 and 2 pick the branches below; any other value gets only the walking, look
        // and idle motion.
        int mood = santa.getMood();
        // Stride is scaled by limbAmount, so when limbAmount is 0 the stride is 0 and the four
        // limb lines below leave the legs and arms at rest.
        float stride = class_3532.method_15362(limbSwing * 0.6662F) * limbAmount;

        // 0.017453292 is pi over 180, turning yaw and pitch from degrees into radians.
        head.field_3675 = headYaw * 0.017453292F;
        head.field_3654 = headPitch * 0.017453292F;
        // The legs swing in opposite directions, and each arm moves against the leg on its own
        // side; arms move by 0.9 and legs by 1.2 times the stride.
        rightLeg.field_3654 = stride * 1.2F;
        leftLeg.field_3654 = -stride * 1.2F;
        rightArm.field_3654 = -stride * 0.9F;
        leftArm.field_3654 = stride * 0.9F;
        // breathing, hat tip sway and sack swing, whatever the mood
        float breathe = class_3532.method_15374(animationProgress * 0.08F);
        // These use += so they add to the rest values the reset restored, keeping the sack and
        // hat_tip rest angles from createBodyLayer.
        body.field_3656 += breathe * 0.25F;
        hatTip.field_3674 += class_3532.method_15374(animationProgress * 0.12F) * 0.08F;
        sack.field_3654 += class_3532.method_15374(animationProgress * 0.1F + 1.0F) * 0.03F;

        if (mood == 0) {
            // happy: gentle rocking, chin lifted
            body.field_3674 = class_3532.method_15374(animationProgress * 0.35F) * 0.05F;
            head.field_3674 = class_3532.method_15374(animationProgress * 0.35F) * 0.1F;
            // This subtracts from the look pitch set above, so the head still follows headPitch
            // while raised.
            head.field_3654 -= 0.15F + class_3532.method_15379(class_3532.method_15374(animationProgress * 0.7F)) * 0.12F;
            leftArm.field_3674 = -0.25F - class_3532.method_15379(class_3532.method_15374(animationProgress * 0.35F)) * 0.15F;
        } else if (mood == 1) {
            // angry: forward lean, arms raised and shaking
            body.field_3654 = 0.18F;
            head.field_3654 += 0.1F;
            float tap = class_3532.method_15374(animationProgress * 1.6F) * 0.12F;
            // Both arms lift by 0.7 on top of the walking swing, with tap pushing them in opposite
            // directions.
            rightArm.field_3654 += -0.7F + tap;
            leftArm.field_3654 += -0.7F - tap;
            rightArm.field_3674 = 0.3F;
            leftArm.field_3674 = -0.3F;
            body.field_3657 += class_3532.method_15374(animationProgress * 2.2F) * 0.15F;
        } else if (mood == 2) {
            // sad: shoulders slump, head droops, arms hang limp
            body.field_3654 = 0.22F;
            // Unlike the happy and angry branches this assigns instead of adding, so a sad Santa
            // ignores headPitch.
            head.field_3654 = 0.55F;
            rightArm.field_3674 = 0.06F;
            leftArm.field_3674 = -0.06F;
            // Scaling by 0.3 keeps only 30% of the walking arm swing.
            rightArm.field_3654 *= 0.3F;
            leftArm.field_3654 *= 0.3F;
            hatTip.field_3654 += 0.4F;
        }

        // While field_3447 is above zero, the right arm's field_3654 and field_3674 and the body's
        // field_3675 are assigned outright. This replaces what walking and mood set for them,
        // while the left arm keeps its mood pose.
        if (field_3447 > 0.0F) {                   // hand swing
            float t = class_3532.method_15374(field_3447 * 3.1415927F);
            rightArm.field_3654 = -2.8F * t + 0.4F;
            rightArm.field_3674 = -0.2F * t;
            body.field_3675 = 0.35F * t;
        }
        // reform animation, timed in ticks since it started
        if (santa.reformStart() > 0L) {
            // A reformStart of 0 means no reform is running. Otherwise age is the world tick count
            // from method_8510 minus reformStart, plus the part of animationProgress above
            // method_15375 of it.
            float age = santa.method_37908().method_8510() - santa.reformStart()
                            + (animationProgress - class_3532.method_15375(animationProgress));
            // reformPose runs after the mood and swing code and assigns the pitch of body, head
            // and every limb, so during a reform the mood pose of those parts is replaced.
            reformPose(age);
        }
        // CinePose.get may return null, which skips the blending; a non-null array must hold at
        // least six values, since cinePose reads them by index.
        float[] cp = CinePose.get(santa);
        if (cp != null) cinePose(cp, animationProgress);
    }

    /** Blends the pose weights (kneel, reach, eat, hush, laugh, wave) on top of
     *  the current pose; weights of zero or less leave the model unchanged. */
    void cinePose(float[] a, float age) {
        float kneel = a[0];
        float reach = a[1];
        float eat = a[2];
        float hush = a[3];
        float laugh = a[4];
        float wave = a[5];
        // Kneel drops the body by 6 and blends both legs toward -1.35, the same numbers reformPose
        // uses for its kiss phase.
        if (kneel > 0.f) {
            body.field_3656 += 6.0f * kneel;
            body.field_3654 += 0.28f * kneel;
            rightLeg.field_3654 = class_3532.method_16439(kneel, rightLeg.field_3654, -1.35f);
            leftLeg.field_3654 = class_3532.method_16439(kneel, leftLeg.field_3654, -1.35f);
            rightLeg.field_3675 = 0.25f * kneel;
            leftLeg.field_3675 = -0.25f * kneel;
            head.field_3654 += 0.35f * kneel;
        }
        if (reach > 0.f) {
            rightArm.field_3654 = class_3532.method_16439(reach, rightArm.field_3654, -1.25f);
            leftArm.field_3654 = class_3532.method_16439(reach, leftArm.field_3654, -1.25f);
            rightArm.field_3674 = class_3532.method_16439(reach, rightArm.field_3674, 0.12f);
            leftArm.field_3674 = class_3532.method_16439(reach, leftArm.field_3674, -0.12f);
        }
        if (eat > 0.f) {
            // bob feeds both the arm and head targets, so the raised arm and the head move in
            // step.
            float bob = class_3532.method_15374(age * 0.9f) * 0.08f;
            rightArm.field_3654 = class_3532.method_16439(eat, rightArm.field_3654, -2.1f + bob);
            rightArm.field_3674 = class_3532.method_16439(eat, rightArm.field_3674, 0.55f);
            head.field_3654 = class_3532.method_16439(eat, head.field_3654, -0.12f + bob);
        }
        if (hush > 0.f) {
            // Hush runs after eat and also blends rightArm, so when both weights are 1 the hush
            // targets -2.25 and 0.62 win.
            rightArm.field_3654 = class_3532.method_16439(hush, rightArm.field_3654, -2.25f);
            rightArm.field_3674 = class_3532.method_16439(hush, rightArm.field_3674, 0.62f);
            head.field_3654 = class_3532.method_16439(hush, head.field_3654, 0.08f);
            head.field_3674 = 0.12f * hush;
        }
        if (laugh > 0.f) {
            // Laugh only adds offsets scaled by its weight, so it layers on whatever pose the
            // earlier weights produced.
            body.field_3674 += class_3532.method_15374(age * 0.45f) * 0.06f * laugh;
            head.field_3674 += class_3532.method_15374(age * 0.45f) * 0.12f * laugh;
            head.field_3654 -= (0.20f + class_3532.method_15379(class_3532.method_15374(age * 0.9f)) * 0.14f) * laugh;
            leftArm.field_3674 -= (0.30f + class_3532.method_15379(class_3532.method_15374(age * 0.45f)) * 0.15f) * laugh;
            rightArm.field_3674 += (0.30f + class_3532.method_15379(class_3532.method_15374(age * 0.45f)) * 0.15f) * laugh;
        }
        if (wave > 0.f) {
            // Wave moves only the left arm, lifting it through field_3674 while blending its
            // forward pitch toward 0.
            leftArm.field_3674 = class_3532.method_16439(wave, leftArm.field_3674, -2.55f + class_3532.method_15374(age * 0.6f) * 0.35f);
            leftArm.field_3654 = class_3532.method_16439(wave, leftArm.field_3654, 0.f);
        }
    }

    /** Reform pose by ticks since the reform began: kneel, then rise, then
     *  spread the arms wide with the head tilted back. */
    private void reformPose(float age) {
        // kiss eases up over ages 14 to 24 and back down over 56 to 72, while wave eases up over
        // the same 56 to 72 and settle eases up over 112 to 152. For example, age 19 makes the
        // first kiss factor smooth(0.5) = 0.5.
        float kiss = smooth((age - 14f) / 10f) * (1f - smooth((age - 56f) / 16f));
        float wave = smooth((age - 56f) / 16f);
        float settle = smooth((age - 112f) / 40f);
        rightArm.field_3654 = leftArm.field_3654 = 0f;
        rightLeg.field_3654 = leftLeg.field_3654 = 0f;
        // Kiss reuses the kneel numbers from cinePose (body offset 6, legs toward -1.35 pitch and
        // ±0.25 yaw) and the sad head 0.55 and hat tip 0.4.
        body.field_3656 += 6.0f * kiss;
        body.field_3654 = 0.32f * kiss - 0.14f * settle;
        head.field_3654 = 0.55f * kiss - 0.30f * wave * (1f - settle) - 0.45f * settle;
        hatTip.field_3654 += 0.4f * kiss;
        rightLeg.field_3654 = -1.35f * kiss + 0.12f * wave * class_3532.method_15374(age * 0.1f);
        leftLeg.field_3654 = -1.35f * kiss - 0.12f * wave * class_3532.method_15374(age * 0.1f);
        rightLeg.field_3675 = 0.25f * kiss; leftLeg.field_3675 = -0.25f * kiss;
        float waveShake = class_3532.method_15374(age * 2.2f) * 0.025f * settle;
        rightArm.field_3654 = -0.55f * kiss - 0.25f * settle;
        leftArm.field_3654 = -0.55f * kiss - 0.25f * settle;
        // Once settle reaches 1 the wave term drops out, and the right arm sits at 0.06 + 1.85 =
        // 1.91 plus waveShake, with the left arm mirrored at -1.91 minus it.
        rightArm.field_3674 = 0.06f + 0.35f * wave * (1f - settle) + 1.85f * settle + waveShake;
        leftArm.field_3674 = -0.06f - 0.35f * wave * (1f - settle) - 1.85f * settle - waveShake;
    }

    /**
     * Keeps x within 0 and 1 through method_15363, then x*x*(3-2x) maps 0 to 0, 0.5 to 0.25*2 =
     * 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float smooth(float x) {
        x = class_3532.method_15363(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }
}
