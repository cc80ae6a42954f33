/*
 * Builds a humanoid mesh on a 128x128 texture and animates it from the entity's walk cycle, age
 * and mood. createBodyLayer makes the part tree: head and arms under body, forearms under the
 * arms, the hat tip under the head, and legs with shins under root. The constructor fetches the
 * parts by those same names. Each animation call resets every part and sets a walking hunch, then
 * a mood pose overrides it; mood 3 hands everything to GrinchPoses and returns. Last, a swat is
 * layered onto the right arm while the swing progress is above zero.
 */
package dev.hangout.grinch.client;

import dev.hangout.grinch.GrinchEntity;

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

@Environment(EnvType.CLIENT)
public class GrinchModel extends class_5597<GrinchEntity> {

    private final class_630 root;
    /**
     * Cached part handles; every name path in the constructor must match a name defined in
     * createBodyLayer.
     */
    private final class_630 body, head, hatTip, rightArm, leftArm, rightFore, leftFore, rightLeg, leftLeg, rightShin, leftShin;

    public GrinchModel(class_630 root) {
        this.root = root;
        this.body      = root.method_32086("body");
        this.head      = root.method_32086("body").method_32086("head");
        this.hatTip    = root.method_32086("body").method_32086("head").method_32086("g_hat_tip");
        this.rightArm  = root.method_32086("body").method_32086("right_arm");
        this.leftArm   = root.method_32086("body").method_32086("left_arm");
        this.rightFore = root.method_32086("body").method_32086("right_arm").method_32086("right_arm_fore");
        this.leftFore  = root.method_32086("body").method_32086("left_arm").method_32086("left_arm_fore");
        this.rightLeg  = root.method_32086("right_leg");
        this.leftLeg   = root.method_32086("left_leg");
        this.rightShin = root.method_32086("right_leg").method_32086("right_leg_shin");
        this.leftShin  = root.method_32086("left_leg").method_32086("left_leg_shin");
    }

    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        // Model y grows downward. The body pivots at y 10 with its torso box at -12..0, so it
        // fills y -2..10. The legs pivot at y 10, shins at 17, and feet reach y 24.
        class_5610 root = mesh.method_32111();

        // body: hunched torso with a belly bulge, fur trim at the hem and a collar
        class_5610 body = root.method_32117("body", class_5606.method_32108()
                .method_32101(0, 0).method_32097(-3.5f, -12f, -2.5f, 7, 12, 5)
                .method_32101(74, 17).method_32097(-4f, -6f, -4.5f, 8, 7, 2)     // belly
                .method_32101(106, 27).method_32097(-3f, 0f, -2.5f, 6, 1, 5)     // fur trim
                .method_32101(0, 27).method_32098(-4.5f, -12.5f, -3f, 9, 2, 6, new class_5605(0.2f)), // collar
                class_5603.method_32091(0, 10, 0, 0, 0, 0));

        // head: big crooked face - cranium, jutting snout, large ears, brim and hat base
        class_5610 head = body.method_32117("head", class_5606.method_32108()
                .method_32101(24, 0).method_32097(-4.5f, -8f, -4.5f, 9, 7, 8)   // head
                .method_32101(0, 17).method_32097(-4f, -11f, -4f, 8, 3, 7)      // cranium
                .method_32101(30, 27).method_32097(-3f, -1f, -4f, 6, 2, 6)      // jaw / snout
                .method_32101(68, 35).method_32097(-6.5f, -6f, -1f, 2, 3, 2)    // left ear
                .method_32101(108, 35).method_32097(-5.5f, -8.5f, 0f, 1, 2, 1)
                .method_32101(76, 35).method_32097(4.5f, -6f, -1f, 2, 3, 2)     // right ear
                .method_32101(112, 35).method_32097(4.5f, -8.5f, 0f, 1, 2, 1)
                .method_32101(58, 0).method_32098(-4.5f, -12f, -4.5f, 9, 2, 9, new class_5605(0.1f)) // brim
                .method_32101(30, 17).method_32097(-3.5f, -15f, -3.5f, 7, 3, 7), // hat base
                class_5603.method_32091(0, -12, 0, 0, 0, 0));

        // crooked hat tip narrowing to a pompom - cocked to one side
        head.method_32117("g_hat_tip", class_5606.method_32108()
                .method_32101(54, 27).method_32097(-2.5f, -3f, -2.5f, 5, 3, 5)
                .method_32101(0, 35).method_32097(-1.5f, -6f, -1.5f, 3, 3, 3)
                .method_32101(90, 27).method_32098(-2f, -9f, -2f, 4, 3, 4, new class_5605(0.2f)), // pompom
                class_5603.method_32091(0, -15, 0, -0.5f, 0, 0.7f));

        // Arms pivot on the body at x ±4.5, y -11, so they follow the body's hunch. Each forearm
        // pivots 8 units down the 9-tall upper arm, centred on it at x ±1. Three 1x2x1 finger
        // boxes sit under each hand block.
        class_5610 rightArm = body.method_32117("right_arm", class_5606.method_32108()
                .method_32101(94, 0).method_32097(-2f, -1f, -1f, 2, 9, 2)
                .method_32101(12, 35).method_32097(-2.5f, -2f, -1.5f, 3, 3, 3), // fur cuff
                class_5603.method_32091(-4.5f, -11, 0, 0, 0, 0));
        rightArm.method_32117("right_arm_fore", class_5606.method_32108()
                .method_32101(58, 17).method_32097(-1f, 0f, -1f, 2, 8, 2)
                .method_32101(84, 35).method_32097(-1.5f, 8f, -1.5f, 3, 2, 3)
                .method_32101(116, 35).method_32097(-1.5f, 10f, -1.5f, 1, 2, 1)
                .method_32101(120, 35).method_32097(-0.5f, 10f, -1.5f, 1, 2, 1)
                .method_32101(124, 35).method_32097(0.5f, 10f, -1.5f, 1, 2, 1),
                class_5603.method_32091(-1, 8, 0, 0, 0, 0));

        class_5610 leftArm = body.method_32117("left_arm", class_5606.method_32108()
                .method_32101(102, 0).method_32097(0f, -1f, -1f, 2, 9, 2)
                .method_32101(24, 35).method_32097(-0.5f, -2f, -1.5f, 3, 3, 3),
                class_5603.method_32091(4.5f, -11, 0, 0, 0, 0));
        leftArm.method_32117("left_arm_fore", class_5606.method_32108()
                .method_32101(66, 17).method_32097(-1f, 0f, -1f, 2, 8, 2)
                .method_32101(96, 35).method_32097(-1.5f, 8f, -1.5f, 3, 2, 3)
                .method_32101(0, 41).method_32097(-1.5f, 10f, -1.5f, 1, 2, 1)
                .method_32101(4, 41).method_32097(-0.5f, 10f, -1.5f, 1, 2, 1)
                .method_32101(8, 41).method_32097(0.5f, 10f, -1.5f, 1, 2, 1),
                class_5603.method_32091(1, 8, 0, 0, 0, 0));

        // Legs hang from root at x ±2, not from the body, so body pitch never tilts them.
        class_5610 rightLeg = root.method_32117("right_leg", class_5606.method_32108()
                .method_32101(94, 17).method_32097(-1f, 0f, -1f, 2, 7, 2),
                class_5603.method_32091(-2, 10, 0, 0, 0, 0));
        rightLeg.method_32117("right_leg_shin", class_5606.method_32108()
                .method_32101(74, 27).method_32097(-1f, 0f, -1f, 2, 6, 2)
                .method_32101(36, 35).method_32097(-1.5f, 6f, -4f, 3, 1, 5), // big stomping foot
                class_5603.method_32091(0, 7, 0, 0, 0, 0));

        class_5610 leftLeg = root.method_32117("left_leg", class_5606.method_32108()
                .method_32101(102, 17).method_32097(-1f, 0f, -1f, 2, 7, 2),
                class_5603.method_32091(2, 10, 0, 0, 0, 0));
        leftLeg.method_32117("left_leg_shin", class_5606.method_32108()
                .method_32101(82, 27).method_32097(-1f, 0f, -1f, 2, 6, 2)
                .method_32101(52, 35).method_32097(-1.5f, 6f, -4f, 3, 1, 5),
                class_5603.method_32091(0, 7, 0, 0, 0, 0));

        // The 128 by 128 size must match the UV offsets above, which reach 124.
        return class_5607.method_32110(mesh, 128, 128);
    }

    @Override
    public class_630 method_32008() {
        return root;
    }

    @Override
    public void method_2819(GrinchEntity grinch, float walk, float walkSpeed, float age, float yaw, float pitch) {
        // The reset must come first because later lines add to current values (hat tip roll +=,
        // body pivot -=); without it those would build up every frame.
        root.method_32088().forEach(class_630::method_41923);

        // swing lies within ±walkSpeed and is 0 when standing. At swing 0.5 the right leg gets
        // 0.3, left leg -0.8, right shin 0.2, left shin 0.8, right arm -0.7 and left arm 0.1.
        float swing = class_3532.method_15362(walk * 0.55f) * walkSpeed;

        // default pose: ambling hunch, arms dangling, swaying with the gait
        head.field_3675 = yaw * 0.017453292f;
        head.field_3654 = pitch * 0.017453292f;
        // The hunch grows from 0.25 rad by a tenth of the swing's magnitude.
        body.field_3654 = 0.25f + class_3532.method_15379(swing) * 0.1f;
        head.field_3654 -= 0.2f; // chin up-ish
        rightLeg.field_3654 = (swing * 1.1f) - 0.25f;
        leftLeg.field_3654 = (-swing * 1.1f) - 0.25f;
        // Each shin bends only on its leg's backward half; max(0, ...) clips the other half,
        // leaving a 0.2 rad rest bend.
        rightShin.field_3654 = Math.max(0f, -swing) * 1.2f + 0.2f;
        leftShin.field_3654 = Math.max(0f, swing) * 1.2f + 0.2f;
        rightArm.field_3654 = -swing * 0.8f - 0.3f;
        leftArm.field_3654 = swing * 0.8f - 0.3f;
        rightFore.field_3654 = -0.5f;
        leftFore.field_3654 = -0.5f;
        rightArm.field_3674 = 0.15f;
        leftArm.field_3674 = -0.15f;
        // Adds up to ±0.1 rad to the tip's built-in 0.7 roll.
        hatTip.field_3674 += class_3532.method_15374(age * 0.15f) * 0.1f; // little dangle bounce

        // Moods 0, 1 and 3 have their own poses; any other value gets the upright bouncing pose.
        int mood = grinch.getMood();
        if (mood == 0) {
            // scheming: left forearm raised and fidgeting, head tilting slowly
            leftFore.field_3654 = -1.3f + class_3532.method_15374(age * 0.5f) * 0.15f;
            head.field_3674 = class_3532.method_15374(age * 0.08f) * 0.08f;
        } else if (mood == 1) {
            // both arms raised high, shaking
            rightArm.field_3654 = -1.9f + class_3532.method_15374(age * 0.7f) * 0.2f;
            // The left arm uses the opposite sign, so the two raised arms shake out of phase.
            leftArm.field_3654 = -1.9f - class_3532.method_15374(age * 0.7f) * 0.2f;
            rightArm.field_3674 = 0.4f;
            leftArm.field_3674 = -0.4f;
            body.field_3654 = 0.35f;
        } else if (mood == 3) {
            // The early return gives GrinchPoses the whole pose, and the swat below never applies
            // in this mood.
            GrinchPoses.reforming(grinch, age, root, body, head, rightArm, leftArm, rightFore, leftFore, rightLeg, leftLeg, rightShin, leftShin);
            return;
        } else {
            // any other mood: upright, arms spread, bobbing up and down
            body.field_3654 = 0f;
            head.field_3654 = -0.1f;
            rightArm.field_3674 = 0.6f;
            leftArm.field_3674 = -0.6f;
            rightArm.field_3654 = -0.3f;
            leftArm.field_3654 = -0.3f;
            // Lowering pivot y lifts the body (y points down) by up to 0.6 units; |sin(age *
            // 0.25)| makes one hop about every 12.6 ticks.
            body.field_3656 -= class_3532.method_15379(class_3532.method_15374(age * 0.25f)) * 0.6f;
        }

        // Swing progress runs from 0 to 1, and sin(p·π) rises and falls over it. At p 0.5 the
        // right arm reaches -2.4 rad and the body turns 0.4 rad, replacing whatever the mood set
        // for those parts.
        if (field_3447 > 0f) {
            float swat = class_3532.method_15374(field_3447 * (float) Math.PI);
            rightArm.field_3654 = -2.4f * swat;
            rightFore.field_3654 = -0.8f * swat;
            body.field_3675 = 0.4f * swat;
        }
    }
}
