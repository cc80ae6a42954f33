/*
 * Defines a four-legged deer mesh with a neck, head, ears and antlers, and poses it on every frame
 * from walking, looking and grazing input. createBodyLayer builds the part tree and its texture
 * layout. The constructor fetches each part it animates by the same string name, through the same
 * parent chain: root, body, neck, head. The animation method first resets every part, then sets
 * leg swing, head and neck turn, grazing tilt, ear flicks and a body bob, so each frame starts
 * from the rest pose.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.ReindeerEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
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
 * Custom four-legged model with head, neck, legs and antlers
 * (mesh created via {@link #createBodyLayer()}).
 *
 * Texture atlas is 128x64. Mesh origins below are in the model's own
 * coordinate space (y-down, feet at y=24).
 */
@Environment(EnvType.CLIENT)
public class ReindeerModel<T extends class_1309> extends class_5597<T> {
    /**
     * Only the parts that the animation method moves are kept here, plus root, which method_32008
     * returns so the whole tree can be walked.
     */
    private final class_630 root, body, neck, head, earL, earR, fl, fr, bl, br;

    /**
     * Each lookup must match the name and parent given in createBodyLayer: the ears are fetched
     * from head, and the legs and neck from body. Moving a part to a different parent there means
     * changing its lookup here as well.
     */
    public ReindeerModel(class_630 root) {
        this.root = root;
        this.body = root.method_32086("body");
        this.neck = body.method_32086("neck");
        this.head = neck.method_32086("head");
        this.earL = head.method_32086("ear_l");
        this.earR = head.method_32086("ear_r");
        this.fl = body.method_32086("leg_fl");
        this.fr = body.method_32086("leg_fr");
        this.bl = body.method_32086("leg_bl");
        this.br = body.method_32086("leg_br");
    }

    /**
     * Builds the part tree whose child names the constructor depends on. Each cube takes a texture
     * offset, then a corner x, y, z and a size. Its last argument grows the box outward, so
     * add-ons such as the belly and hump draw slightly outside the body.
     */
    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();

        // The main box spans z from -9 to 9, so z = -9 is the front face that the neck is pinned
        // to.
        class_5610 body = root.method_32117("body", class_5606.method_32108()
                        .method_32101(0, 0).method_32098(-4f, -4f, -9f, 8f, 8f, 18f, new class_5605(0f))
                        // belly
                        .method_32101(52, 0).method_32098(-3.5f, 3f, -8f, 7f, 2f, 16f, new class_5605(0.05f))
                        // shoulder hump
                        .method_32101(24, 26).method_32098(-3.5f, -3f, -11f, 7f, 7f, 3f, new class_5605(0.2f))
                        // tail nub
                        .method_32101(24, 38).method_32098(-1.5f, -4f, 9f, 3f, 3f, 2f, new class_5605(0f))
                        // back stripe
                        .method_32101(34, 38).method_32098(-4.5f, -4.5f, -6f, 9f, 3f, 2f, new class_5605(0.15f))
                        // little harness plate
                        .method_32101(24, 45).method_32098(-1f, -1.5f, -8.7f, 2f, 2f, 1f, new class_5605(0f)),
                class_5603.method_32091(0f, 11f, 0f, 0f, 0f, 0f));

        // The neck is pinned 3 above the body's centre at its front face and tilted by 0.6. Its
        // box reaches 9 units up from the pivot, to where the head attaches.
        class_5610 neck = body.method_32117("neck", class_5606.method_32108()
                        .method_32101(98, 0).method_32098(-2f, -9f, -2.5f, 4f, 10f, 5f, new class_5605(0f))
                        .method_32101(92, 26).method_32098(-2.5f, -2f, -3f, 5f, 2f, 6f, new class_5605(0.1f))
                        // little bell
                        .method_32101(88, 45).method_32098(-2.6f, -1.5f, -3.6f, 1f, 1f, 1f, new class_5605(0.15f))
                        .method_32101(92, 45).method_32098(1.6f, -1.5f, -3.6f, 1f, 1f, 1f, new class_5605(0.15f)),
                class_5603.method_32091(0f, -3f, -9f, 0.6f, 0f, 0f));

        // The head's -0.6 tilt cancels the neck's 0.6, so at rest the head sits level (0.6 + -0.6
        // = 0).
        class_5610 head = neck.method_32117("head", class_5606.method_32108()
                        .method_32101(0, 26).method_32098(-2.5f, -4f, -6f, 5f, 5f, 7f, new class_5605(0f))
                        .method_32101(0, 38).method_32098(-2f, -2f, -10f, 4f, 3f, 4f, new class_5605(0f))
                        // nose
                        .method_32101(30, 45).method_32098(-1f, -1.5f, -10.8f, 2f, 2f, 1f, new class_5605(0.15f)),
                class_5603.method_32091(0f, -9f, 0f, -0.6f, 0f, 0f));

        // Ears sit directly on the head.
        head.method_32117("ear_l", class_5606.method_32108()
                        .method_32101(36, 45).method_32098(-3.0f, -1.0f, -0.5f, 3.0f, 1.0f, 2.0f, new class_5605(0f)),
                class_5603.method_32091(-2.5f, -3.5f, -1.0f, 0f, 0f, -0.6f));

        // Left antler built from branching segments.
        head.method_32117("antler_l", class_5606.method_32108()
                        .method_32101(16, 38).method_32098(-1f, -6f, -0.5f, 1f, 6f, 1f, new class_5605(0f))        // trunk (vertical)
                        .method_32101(96, 45).method_32098(-4f, -6f, -0.5f, 3f, 1f, 1f, new class_5605(0f))        // trunk tip (top)
                        .method_32101(112, 38).method_32098(-4f, -9f, -0.5f, 1f, 3f, 1f, new class_5605(0f))       // trunk upper tip
                        .method_32101(56, 38).method_32098(-1f, -10f, -0.5f, 1f, 4f, 1f, new class_5605(0f))       // upper branch
                        .method_32101(104, 45).method_32098(-3f, -11f, -0.5f, 2f, 1f, 1f, new class_5605(0f))      // upper branch tip
                        .method_32101(46, 45).method_32098(-3f, -13f, -0.5f, 1f, 2f, 1f, new class_5605(0f))       // upper branch top
                        .method_32101(50, 45).method_32098(-1f, -4f, -2.5f, 1f, 1f, 2f, new class_5605(0f))        // lower branch
                        .method_32101(56, 45).method_32098(-1f, -8f, 0.5f, 1f, 1f, 2f, new class_5605(0f)),        // middle branch
                class_5603.method_32091(-1.5f, -4f, -1f, 0f, 0f, -0.25f));

        // Mirror of ear_l: the box grows toward +x, the pivot sits at x = 2.5 instead of -2.5, and
        // the roll is +0.6 instead of -0.6.
        head.method_32117("ear_r", class_5606.method_32108()
                        .method_32101(62, 45).method_32098(0.0f, -1.0f, -0.5f, 3.0f, 1.0f, 2.0f, new class_5605(0f)),
                class_5603.method_32091(2.5f, -3.5f, -1.0f, 0f, 0f, 0.6f));

        // Mirror of the left antler.
        head.method_32117("antler_r", class_5606.method_32108()
                        .method_32101(20, 38).method_32098(0f, -6f, -0.5f, 1f, 6f, 1f, new class_5605(0f))        // trunk (vertical)
                        .method_32101(110, 45).method_32098(1f, -6f, -0.5f, 3f, 1f, 1f, new class_5605(0f))       // trunk tip (top)
                        .method_32101(116, 38).method_32098(3f, -9f, -0.5f, 1f, 3f, 1f, new class_5605(0f))       // trunk upper tip
                        .method_32101(60, 38).method_32098(0f, -10f, -0.5f, 1f, 4f, 1f, new class_5605(0f))       // upper branch
                        .method_32101(118, 45).method_32098(1f, -11f, -0.5f, 2f, 1f, 1f, new class_5605(0f))      // upper branch tip
                        .method_32101(72, 45).method_32098(2f, -13f, -0.5f, 1f, 2f, 1f, new class_5605(0f))       // upper branch top
                        .method_32101(76, 45).method_32098(0f, -4f, -2.5f, 1f, 1f, 2f, new class_5605(0f))        // lower branch
                        .method_32101(82, 45).method_32098(0f, -8f, 0.5f, 1f, 1f, 2f, new class_5605(0f)),        // middle branch
                class_5603.method_32091(1.5f, -4f, -1f, 0f, 0f, 0.25f));

        // Leg pivots at the top of each leg: the leg mesh extends downward
        // only, so walking swings the foot forward/back.
        body.method_32117("leg_fl", class_5606.method_32108()
                        .method_32101(44, 26).method_32098(-1.5f, 0f, -1.5f, 3f, 7f, 3f, new class_5605(0f))
                        .method_32101(120, 38).method_32098(-1f, 6.5f, -1f, 2f, 2f, 2f, new class_5605(0.2f))
                        .method_32101(64, 38).method_32098(-1.5f, 8.5f, -1.5f, 3f, 2f, 3f, new class_5605(0f)),
                class_5603.method_32091(-2.5f, 2.5f, -6.5f, 0f, 0f, 0f));
        // The four legs differ only in texture offsets and pivot signs. The feet land at y = 24:
        // body pivot 11, plus leg pivot 2.5, plus hoof top 8.5 and hoof height 2.
        body.method_32117("leg_fr", class_5606.method_32108()
                        .method_32101(56, 26).method_32098(-1.5f, 0f, -1.5f, 3f, 7f, 3f, new class_5605(0f))
                        .method_32101(0, 45).method_32098(-1f, 6.5f, -1f, 2f, 2f, 2f, new class_5605(0.2f))
                        .method_32101(76, 38).method_32098(-1.5f, 8.5f, -1.5f, 3f, 2f, 3f, new class_5605(0f)),
                class_5603.method_32091(2.5f, 2.5f, -6.5f, 0f, 0f, 0f));
        body.method_32117("leg_bl", class_5606.method_32108()
                        .method_32101(68, 26).method_32098(-1.5f, 0f, -1.5f, 3f, 7f, 3f, new class_5605(0f))
                        .method_32101(8, 45).method_32098(-1f, 6.5f, -1f, 2f, 2f, 2f, new class_5605(0.2f))
                        .method_32101(88, 38).method_32098(-1.5f, 8.5f, -1.5f, 3f, 2f, 3f, new class_5605(0f)),
                class_5603.method_32091(-2.5f, 2.5f, 6.5f, 0f, 0f, 0f));
        body.method_32117("leg_br", class_5606.method_32108()
                        .method_32101(80, 26).method_32098(-1.5f, 0f, -1.5f, 3f, 7f, 3f, new class_5605(0f))
                        .method_32101(16, 45).method_32098(-1f, 6.5f, -1f, 2f, 2f, 2f, new class_5605(0.2f))
                        .method_32101(100, 38).method_32098(-1.5f, 8.5f, -1.5f, 3f, 2f, 3f, new class_5605(0f)),
                class_5603.method_32091(2.5f, 2.5f, 6.5f, 0f, 0f, 0f));

        return class_5607.method_32110(mesh, 128, 64);
    }

    @Override
    public class_630 method_32008() {
        return root;
    }

    @Override
    public void method_2819(T deer, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
        // Resetting every part first restores the rest pose from createBodyLayer, so the += lines
        // below add to it and don't build up from frame to frame.
        method_32008().method_32088().forEach(class_630::method_41923);
        // Stride scales with limbAmount, so a standing deer (limbAmount 0) gets stride 0 and
        // straight legs whatever the swing phase.
        float stride = class_3532.method_15362(limbSwing * 0.6662f) * 1.2f * limbAmount;
        // Diagonal pairs share a sign, front left with back right and front right with back left,
        // which gives a trotting gait.
        fl.field_3654 = stride;
        br.field_3654 = stride;
        fr.field_3654 = -stride;
        bl.field_3654 = -stride;

        // Yaw is converted from degrees to radians and split between neck and head; the turns add
        // up because the head hangs from the neck. For yaw 30, the head turns 0.314 and the neck
        // 0.157.
        head.field_3675 = yaw * ((float) Math.PI / 180f) * 0.6f;
        neck.field_3675 = yaw * ((float) Math.PI / 180f) * 0.3f;
        // Pitch is added rather than assigned, so the head keeps its -0.6 rest tilt; only half the
        // pitch is applied.
        head.field_3654 += pitch * ((float) Math.PI / 180f) * 0.5f;

        // Grazing: lower the neck toward the ground and nibble a little.
        float graze = deer instanceof ReindeerEntity r ? r.getGrazeAmount() : 0f;
        // Graze adds to the neck's 0.6 rest tilt, so at graze 1 the neck tilts 1.9. Entities that
        // aren't a ReindeerEntity give 0, and these lines then have no effect.
        neck.field_3654 += graze * 1.3f;
        // The nibble term is also multiplied by graze, so it vanishes when the deer isn't grazing.
        // At graze 1, the head gains 0.4 plus a wobble of at most 0.06.
        head.field_3654 += graze * 0.4f + class_3532.method_15374(age * 0.6f) * 0.06f * graze;

        // Gentle ear flick
        earL.field_3674 += class_3532.method_15374(age * 0.12f) * 0.08f;
        // The right ear's phase is offset by 1 so the two ears don't move in step. It subtracts
        // because its rest roll has the opposite sign.
        earR.field_3674 -= class_3532.method_15374(age * 0.12f + 1f) * 0.08f;

        // Y grows downward, so subtracting lifts the body. Taking the absolute value gives two
        // bobs per leg swing cycle. The lift is at most 0.6 times limbAmount, and 0 when the deer
        // is standing.
        body.field_3656 -= class_3532.method_15379(class_3532.method_15374(limbSwing * 0.6662f)) * limbAmount * 0.6f;
    }
}
