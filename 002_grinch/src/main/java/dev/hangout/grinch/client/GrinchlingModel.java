/*
 * Builds and animates a small two-legged client-side model for GrinchlingEntity. createBodyLayer
 * lays out a part tree on a 64 by 64 texture: head and both arms hang off "body", and both legs
 * hang off the root. The constructor looks parts up by those same names, so it must be given a
 * root built from that layout. Each method_2819 call first runs method_41923 over every part. It
 * then turns the head from yaw and pitch, swings legs and arms from limbSwing and limbAmount, bobs
 * the body and rolls the head with age.
 */
package dev.hangout.grinch.client;

import dev.hangout.grinch.GrinchlingEntity;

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
public class GrinchlingModel extends class_5597<GrinchlingEntity> {
    /**
     * The part handed to the constructor, returned by method_32008. The six named parts below are
     * fetched from it once and reused on every animation call.
     */
    private final class_630 root;
    private final class_630 body, head, rightArm, leftArm, rightLeg, leftLeg;

    public GrinchlingModel(class_630 root) {
        this.root = root;
        this.body = root.method_32086("body");
        // Head and arms are reached through "body" because createBodyLayer adds them as children
        // of body. The legs are fetched straight from the root.
        this.head = root.method_32086("body").method_32086("head");
        this.rightArm = root.method_32086("body").method_32086("right_arm");
        this.leftArm = root.method_32086("body").method_32086("left_arm");
        this.rightLeg = root.method_32086("right_leg");
        this.leftLeg = root.method_32086("left_leg");
    }

    /**
     * Body and both legs pivot at y 16, so the 8-tall leg boxes span y 16 to 24. Parts under body
     * use offsets from the body pivot instead of absolute positions.
     */
    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        // simple stylized mini-grinch
        class_5610 body = root.method_32117("body",
                class_5606.method_32108()
                        .method_32101(28, 0).method_32098(-3.0F, -6.0F, -2.0F, 6, 6, 4, new class_5605(0.0F))
                        // coat front panel
                        .method_32101(32, 13).method_32098(-3.0F, -3.0F, -3.0F, 6, 3, 1, new class_5605(0.0F)),
                class_5603.method_32091(0.0F, 16.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // The head pivot at y -6 sits on top of the torso box, which spans y -6 to 0 under the
        // body pivot.
        body.method_32117("head",
                class_5606.method_32108()
                        .method_32101(0, 0).method_32098(-3.5F, -6.0F, -3.5F, 7, 6, 7, new class_5605(0.0F))
                        // big grinch smirk
                        .method_32101(16, 20).method_32098(-1.0F, -3.0F, -4.2F, 2, 1, 1, new class_5605(0.0F))
                        // ears
                        .method_32101(54, 13).method_32098(-6.5F, -6.0F, -0.5F, 3, 2, 1, new class_5605(0.0F))
                        .method_32101(0, 20).method_32098(-7.5F, -7.0F, -0.5F, 1, 2, 1, new class_5605(0.0F))
                        .method_32101(4, 20).method_32098(3.5F, -6.0F, -0.5F, 3, 2, 1, new class_5605(0.0F))
                        .method_32101(12, 20).method_32098(6.5F, -7.0F, -0.5F, 1, 2, 1, new class_5605(0.0F))
                        // little hat
                        .method_32101(16, 13).method_32098(-2.0F, -8.0F, -2.0F, 4, 2, 4, new class_5605(0.0F))
                        .method_32101(46, 13).method_32098(-1.0F, -10.0F, -1.0F, 2, 2, 2, new class_5605(0.1F)),
                class_5603.method_32091(0.0F, -6.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // Arm pivots at x -3.5 and 3.5 sit just outside the torso's -3 to 3 width. The second box
        // at y 5 hangs below the 5-tall arm.
        body.method_32117("right_arm",
                class_5606.method_32108().method_32101(0, 13).method_32098(-1.0F, 0.0F, -1.0F, 2, 5, 2, new class_5605(0.0F))
                        .method_32101(22, 20).method_32098(-1.0F, 5.0F, -1.5F, 2, 1, 1, new class_5605(0.0F)),
                class_5603.method_32091(-3.5F, -5.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        body.method_32117("left_arm",
                class_5606.method_32108().method_32101(8, 13).method_32098(-1.0F, 0.0F, -1.0F, 2, 5, 2, new class_5605(0.0F))
                        .method_32101(28, 20).method_32098(-1.0F, 5.0F, -1.5F, 2, 1, 1, new class_5605(0.0F)),
                class_5603.method_32091(3.5F, -5.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.method_32117("right_leg",
                class_5606.method_32108().method_32101(48, 0).method_32098(-1.0F, 0.0F, -1.0F, 2, 8, 2, new class_5605(0.0F)),
                class_5603.method_32091(-1.5F, 16.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.method_32117("left_leg",
                class_5606.method_32108().method_32101(56, 0).method_32098(-1.0F, 0.0F, -1.0F, 2, 8, 2, new class_5605(0.0F)),
                class_5603.method_32091(1.5F, 16.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // The 64 by 64 size has to cover every texture offset used above, the largest being 56 for
        // the left leg.
        return class_5607.method_32110(mesh, 64, 64);
    }

    @Override
    public class_630 method_32008() { return root; }

    @Override
    public void method_2819(GrinchlingEntity e, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
        // The -= on body.field_3656 below relies on this pass to start from a fixed value on each
        // call rather than piling up frame after frame.
        method_32008().method_32088().forEach(class_630::method_41923);
        // walk scales by limbAmount, so a standing entity with limbAmount 0 gets walk 0 and the
        // legs and arms fall back to their base angles.
        float walk = class_3532.method_15362(limbSwing * 1.2f) * limbAmount;
        // yaw and pitch arrive in degrees and are scaled by pi/180; for example, 90 becomes about
        // 1.571.
        head.field_3675 = yaw * (float) (Math.PI / 180.0);
        head.field_3654 = pitch * (float) (Math.PI / 180.0);
        // Legs take opposite signs, so they swing against each other: with walk 0.5 the right leg
        // gets 0.7 and the left gets -0.7.
        rightLeg.field_3654 = walk * 1.4f;
        leftLeg.field_3654 = -walk * 1.4f;
        // Arms keep a fixed -1.2 base. walk is added on one side and subtracted on the other, so
        // with walk 0.5 they sit at -0.7 and -1.7.
        rightArm.field_3654 = -1.2f + walk;
        leftArm.field_3654 = -1.2f - walk;
        // The drop is multiplied by limbAmount*1.5, so it vanishes when the entity stands still.
        body.field_3656 -= class_3532.method_15379(class_3532.method_15374(limbSwing * 1.2f)) * limbAmount * 1.5f;
        // Driven by age alone, so this head roll keeps going while the entity stands. Its
        // amplitude is 0.1 either way.
        head.field_3674 = class_3532.method_15374(age * 0.4f) * 0.1f;
    }
}
