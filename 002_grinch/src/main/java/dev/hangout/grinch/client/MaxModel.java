/*
 * Builds and animates a four-legged client-side model for MaxEntity. In createBodyLayer, "body"
 * carries the head (with ears and antler) and the tail, while the four legs hang off the root.
 * Each method_2819 call resets every part, then hands the parts to MaxPoses.apply; if that returns
 * true, nothing else runs. Otherwise the base trot, ear and tail motion and panting bob are set.
 * Then e.anim() values 1 to 3 overwrite chosen fields, and finally e.sitting() overrides on top of
 * both. The order matters: later steps win wherever they assign the same field.
 */
package dev.hangout.grinch.client;

import dev.hangout.grinch.client.whoville.MaxPoses;
import dev.hangout.grinch.whoville.MaxEntity;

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
public class MaxModel extends class_5597<MaxEntity> {
    private final class_630 root;
    /**
     * Each part is fetched once in the constructor and mutated on every animation call. antler is
     * fetched but not animated below.
     */
    private final class_630 body, head, earR, earL, antler, tail, legFR, legFL, legBR, legBL;

    public MaxModel(class_630 root) {
        this.root = root;
        this.body = root.method_32086("body");
        this.head = root.method_32086("body").method_32086("head");
        // Ears and antler sit three levels down, under body then head, matching where
        // createBodyLayer attaches them.
        this.earR = root.method_32086("body").method_32086("head").method_32086("ear_r");
        this.earL = root.method_32086("body").method_32086("head").method_32086("ear_l");
        this.antler = root.method_32086("body").method_32086("head").method_32086("antler");
        this.tail = root.method_32086("body").method_32086("tail");
        this.legFR = root.method_32086("leg_fr");
        this.legFL = root.method_32086("leg_fl");
        this.legBR = root.method_32086("leg_br");
        this.legBL = root.method_32086("leg_bl");
    }

    /**
     * Body pivots at y 14. Legs pivot at y 17 with a 6-tall leg plus a 1-tall paw starting at y 6,
     * so the feet reach y 24.
     */
    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();

        // Chunky puppy-dog proportions: big head, fuzzy body, big paws.
        class_5610 body = root.method_32117("body",
                class_5606.method_32108()
                        .method_32101(0, 0).method_32098(-3.0F, -3.0F, -6.0F, 6, 6, 12, new class_5605(0.0F)) // fuzzy torso
                        // furry neck scruff
                        .method_32101(30, 18).method_32098(-3.5F, -3.5F, -7.0F, 7, 5, 3, new class_5605(0.2F))
                        // belly
                        .method_32101(0, 18).method_32098(-2.5F, 2.6F, -4.0F, 5, 1, 8, new class_5605(0.0F)),
                class_5603.method_32091(0.0F, 14.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        // The head pivot at z -6 lines up with the front face of the 12-long torso, which spans z
        // -6 to 6.
        class_5610 head = body.method_32117("head",
                class_5606.method_32108()
                        .method_32101(36, 0).method_32098(-3.0F, -5.0F, -5.0F, 6, 6, 5, new class_5605(0.0F)) // big cube head
                        // snout
                        .method_32101(40, 27).method_32098(-1.5F, -2.0F, -8.0F, 3, 3, 3, new class_5605(0.0F))
                        // nose
                        .method_32101(0, 39).method_32098(-1.0F, -2.4F, -8.6F, 2, 1, 1, new class_5605(0.0F))
                        // unibrow/forehead stripe
                        .method_32101(6, 39).method_32098(-3.0F, -4.5F, -2.6F, 6, 1, 1, new class_5605(0.06F)),
                class_5603.method_32091(0.0F, -2.0F, -6.0F, 0.0F, 0.0F, 0.0F));
        // long floppy ears
        head.method_32117("ear_r",
                class_5606.method_32108().method_32101(24, 27).method_32098(-0.5F, 0.0F, -1.0F, 1, 5, 2, new class_5605(0.0F)),
                class_5603.method_32091(-3.0F, -4.5F, -2.5F, 0.0F, 0.0F, 0.25F));
        // The left ear mirrors the right one: its x is 3.0 instead of -3.0 and its rest roll is
        // -0.25 instead of 0.25.
        head.method_32117("ear_l",
                class_5606.method_32108().method_32101(30, 27).method_32098(-0.5F, 0.0F, -1.0F, 1, 5, 2, new class_5605(0.0F)),
                class_5603.method_32091(3.0F, -4.5F, -2.5F, 0.0F, 0.0F, -0.25F));

        // antler rack
        head.method_32117("antler",
                class_5606.method_32108()
                        // main beam + branches
                        .method_32101(26, 18).method_32098(-0.5F, -8.0F, -0.5F, 1, 8, 1, new class_5605(0.0F))
                        .method_32101(20, 39).method_32098(-3.0F, -5.5F, -0.5F, 3, 1, 1, new class_5605(0.0F))
                        .method_32101(48, 35).method_32098(-3.0F, -7.5F, -0.5F, 1, 2, 1, new class_5605(0.0F))
                        .method_32101(28, 39).method_32098(0.5F, -3.5F, -0.5F, 3, 1, 1, new class_5605(0.0F))
                        .method_32101(52, 27).method_32098(2.5F, -6.0F, -0.5F, 1, 3, 1, new class_5605(0.0F))
                        // base of the antler
                        .method_32101(52, 35).method_32098(-1.0F, -1.0F, -1.0F, 2, 1, 2, new class_5605(0.05F)),
                class_5603.method_32091(0.5F, -5.0F, -2.5F, -0.15F, 0.0F, 0.18F));

        // big clumsy paws
        root.method_32117("leg_fr",
                class_5606.method_32108()
                        .method_32101(50, 18).method_32098(-1.0F, 0.0F, -1.0F, 2, 6, 2, new class_5605(0.0F))
                        .method_32101(0, 35).method_32098(-1.0F, 6.0F, -1.5F, 2, 1, 3, new class_5605(0.2F)),
                class_5603.method_32091(-1.6F, 17.0F, -4.3F, 0.0F, 0.0F, 0.0F));
        root.method_32117("leg_fl",
                class_5606.method_32108()
                        .method_32101(0, 27).method_32098(-1.0F, 0.0F, -1.0F, 2, 6, 2, new class_5605(0.0F))
                        .method_32101(10, 35).method_32098(-1.0F, 6.0F, -1.5F, 2, 1, 3, new class_5605(0.2F)),
                class_5603.method_32091(1.6F, 17.0F, -4.3F, 0.0F, 0.0F, 0.0F));
        root.method_32117("leg_br",
                class_5606.method_32108()
                        .method_32101(8, 27).method_32098(-1.0F, 0.0F, -1.0F, 2, 6, 2, new class_5605(0.0F))
                        .method_32101(20, 35).method_32098(-1.0F, 6.0F, -1.5F, 2, 1, 3, new class_5605(0.2F)),
                class_5603.method_32091(-1.6F, 17.0F, 4.3F, 0.0F, 0.0F, 0.0F));
        root.method_32117("leg_bl",
                class_5606.method_32108()
                        .method_32101(16, 27).method_32098(-1.0F, 0.0F, -1.0F, 2, 6, 2, new class_5605(0.0F))
                        .method_32101(30, 35).method_32098(-1.0F, 6.0F, -1.5F, 2, 1, 3, new class_5605(0.2F)),
                class_5603.method_32091(1.6F, 17.0F, 4.3F, 0.0F, 0.0F, 0.0F));

        // floppy puppy tail
        body.method_32117("tail",
                class_5606.method_32108()
                        .method_32101(36, 27).method_32098(-0.5F, -6.0F, -0.5F, 1, 6, 1, new class_5605(0.0F))
                        .method_32101(40, 35).method_32098(-1.0F, -8.0F, -1.0F, 2, 2, 2, new class_5605(0.2F)),
                class_5603.method_32091(0.0F, -2.0F, 6.0F, 0.9F, 0.0F, 0.0F));
        // The 64 by 64 texture size has to cover the texture offsets above, which go up to 52
        // across and 39 down.
        return class_5607.method_32110(mesh, 64, 64);
    }

    @Override
    public class_630 method_32008() { return root; }

    @Override
    public void method_2819(MaxEntity e, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
        // Resetting first makes the += and -= steps below start each call from the layout's
        // values, such as the ears' ±0.25 roll.
        method_32008().method_32088().forEach(class_630::method_41923);
        // MaxPoses.apply gets the parts but not the entity. A true result skips the walk, anim and
        // sit code, leaving only what it set on top of the reset.
        if (MaxPoses.apply(body, head, earR, earL, tail, legFR, legFL, legBR, legBL)) return;
        // The 0.9 factor gives a slower leg cycle than the Grinchling's 1.2.
        float walk = class_3532.method_15362(limbSwing * 0.9f) * limbAmount;
        head.field_3675 = yaw * (float) (Math.PI / 180.0);
        head.field_3654 = pitch * (float) (Math.PI / 180.0);
        // diagonal trot
        legFR.field_3654 = walk * 1.3f;
        // Front-right pairs with back-left and front-left with back-right, with opposite signs
        // between pairs. For walk 0.5 that gives 0.65 for one pair and -0.65 for the other.
        legBL.field_3654 = walk * 1.3f;
        legFL.field_3654 = -walk * 1.3f;
        legBR.field_3654 = -walk * 1.3f;
        // The idle tail wag comes from age only, so it runs whether or not Max walks.
        tail.field_3675 = class_3532.method_15374(age * 0.5f) * 0.35f;
        // Opposite signs move the two ears mirror-wise from their ±0.25 rest roll by at most 0.05.
        earR.field_3674 += class_3532.method_15374(age * 0.1f) * 0.05f;
        earL.field_3674 -= class_3532.method_15374(age * 0.1f) * 0.05f;
        // goofy panting body bob
        body.field_3656 += class_3532.method_15374(age * 0.12f) * 0.15f;

        // Mixes world time from method_37908().method_8510() with the entity's animAt(). The long
        // difference is narrowed to float when added.
        long now = e.method_37908().method_8510();
        // ticks since the animation started, plus the partial tick
        float t = (now - e.animAt()) + (age - class_3532.method_15375(age));

        // Any anim() value other than 1, 2 or 3 matches no case and leaves the walk pose as it is.
        switch (e.anim()) {
            case 1 -> {
                // spin
                float g = age * 1.1f;
                legFR.field_3654 = class_3532.method_15374(g) * 1.2f;
                legFL.field_3654 = class_3532.method_15374(g + 0.4f) * 1.2f;
                legBR.field_3654 = -class_3532.method_15374(g) * 1.2f;
                legBL.field_3654 = -class_3532.method_15374(g + 0.4f) * 1.2f;
                body.field_3654 = 0.05f + class_3532.method_15374(g) * 0.08f;
                // The -= stacks on the panting bob already added to body.field_3656, rather than
                // replacing it.
                body.field_3656 -= class_3532.method_15379(class_3532.method_15374(g)) * 1.2f;
                earR.field_3654 = 1.1f; earL.field_3654 = 1.1f;
                head.field_3654 = -0.15f; tail.field_3654 = 1.4f;
            }
            case 2 -> {
                // bow: quick deep bow fading in & out
                float k = class_3532.method_15363(t / 4f, 0f, 1f);
                // Fades in over ticks 0 to 4 of t, holds from 4 to 8, and fades out over 8 to 18.
                // For example, at t 13 back is 0.5, so p is 0.5 and the body pitches 0.225.
                float back = class_3532.method_15363(1f - (t - 8f) / 10f, 0f, 1f);
                float p = Math.min(k, back);
                body.field_3654 = 0.45f * p;
                head.field_3654 = 0.4f * p;
                legBR.field_3654 = 1.5f * p; legBL.field_3654 = 1.5f * p;
                // The back legs drop by up to 2 as they pitch forward, both scaled by p.
                legBR.field_3656 -= 2f * p; legBL.field_3656 -= 2f * p;
                legFR.field_3654 = -0.3f * p; legFL.field_3654 = -0.3f * p;
                earR.field_3654 = -0.8f * p; earL.field_3654 = -0.8f * p;
                // The tail value does not use p, so it stays at 0.2 for as long as anim() is 2,
                // even after the bow has faded out.
                tail.field_3654 = 0.2f;
            }
            case 3 -> {
                // yap: head wiggle + fast tail wag
                tail.field_3675 = class_3532.method_15374(age * 1.6f) * 0.7f;
                body.field_3674 = class_3532.method_15374(age * 0.8f) * 0.08f;
                head.field_3674 = class_3532.method_15374(age * 0.8f + 1f) * 0.2f;
                // Adds a fixed ±0.3 to the ear roll on top of the rest roll and the idle sway.
                earR.field_3674 += 0.3f; earL.field_3674 -= 0.3f;
            }
        }

        // Runs after the anim switch, so the sit pose wins for the legs and tail whatever anim()
        // set. The body drop still adds on top of the earlier bob.
        if (e.sitting()) {
            // classic dog sit
            body.field_3654 = -0.55f;
            body.field_3656 += 1.6f;
            legBR.field_3656 += 3.5f; legBL.field_3656 += 3.5f;
            legBR.field_3654 = -1.35f; legBL.field_3654 = -1.35f;
            legFR.field_3654 = 0.12f; legFL.field_3654 = 0.12f;
            tail.field_3654 = 1.9f;
            // The sitting tail wags at 1.6 while anim() is 3 and at 0.35 otherwise, with a 0.8
            // swing either way.
            tail.field_3675 = class_3532.method_15374(age * (e.anim() == 3 ? 1.6f : 0.35f)) * 0.8f;
        }
    }
}
