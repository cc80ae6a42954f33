/*
 * Animates the two host spirits' block models each frame and builds a renderer for each one. Both
 * setAngles methods first reset every part, then apply walk swing and idle motion, and then layer
 * on a talking pose and a wave when the entity reports them. Santa's model also hands control to a
 * SantaModel built over the same parts, so that cutscene poses are applied last. Each renderer
 * pairs one of these models with a fixed texture and a 1.05 scale.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.cine.CinePose;
import dev.hangout.santa.spirit.Hosts;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5597;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_927;

/**
 * Client models and renderers for the host spirits. Both are rendered
 * slightly enlarged. Each animates a walk swing and idle motion, and
 * overlays two extra gestures: a talking pose and a raised-arm wave.
 */
@Environment(EnvType.CLIENT)
public final class HostModels {
    private HostModels() {
    }

    /** Jolly Santa — with a swaying hat tip and a sack. */
    @Environment(EnvType.CLIENT)
    public static class JollySantaModel
            extends class_5597<Hosts.JollySanta> {
        private final class_630 root;
        private final class_630 body;
        private final class_630 head;
        private final class_630 hatTip;
        private final class_630 sack;
        private final class_630 rightArm;
        private final class_630 leftArm;
        private final class_630 rightLeg;
        private final class_630 leftLeg;
        /** Santa's model over the same parts, for the cutscene poses. */
        private final SantaModel poses;

        /**
         * Parts are looked up by child name, so the baked Santa layer must provide body, head,
         * hat_tip, sack and both arms under body, and the legs under root.
         */
        public JollySantaModel(class_630 root) {
            this.root = root;
            this.poses = new SantaModel(root);
            this.body = root.method_32086("body");
            this.head = body.method_32086("head");
            this.hatTip = head.method_32086("hat_tip");
            this.sack = body.method_32086("sack");
            this.rightArm = body.method_32086("right_arm");
            this.leftArm = body.method_32086("left_arm");
            this.rightLeg = root.method_32086("right_leg");
            this.leftLeg = root.method_32086("left_leg");
        }

        @Override
        public class_630 method_32008() {
            return root;
        }

        @Override
        public void method_2819(Hosts.JollySanta e, float limbSwing, float limbAmount,
                              float age, float yaw, float pitch) {
            // Every part is reset to its default pose first, because the += adjustments below
            // would otherwise build up from frame to frame.
            root.method_32088().forEach(class_630::method_41923);

            // Legs swing in opposite directions and each arm opposes its leg, scaled by
            // limbAmount, so a standing Santa (limbAmount 0) does not swing.
            float swing = class_3532.method_15362(limbSwing * 0.6662f) * limbAmount;
            float bob = class_3532.method_15374(age * 0.09f) * 0.3f;
            // Multiplying by 0.017453292 converts the head yaw and pitch from degrees to radians.
            head.field_3675 = yaw * 0.017453292f;
            head.field_3654 = pitch * 0.017453292f;
            rightLeg.field_3654 = swing * 1.2f;
            leftLeg.field_3654 = -swing * 1.2f;
            rightArm.field_3654 = -swing * 0.9f;
            leftArm.field_3654 = swing * 0.9f;

            // Jolly idle: belly bounce, hat tip swaying, sack rocking.
            body.field_3656 += bob;
            hatTip.field_3674 += class_3532.method_15374(age * 0.12f) * 0.10f;
            sack.field_3654 += class_3532.method_15374(age * 0.1f + 1f) * 0.03f;

            // Arms held slightly out from the body.
            leftArm.field_3674 = -0.12f;
            rightArm.field_3674 = 0.12f;

            if (e.isTalking()) {
                float talk = class_3532.method_15374(age * 0.7f);
                body.field_3674 = talk * 0.04f;
                body.field_3656 += class_3532.method_15379(talk) * 0.5f;
                // Tilts the head back by 0.2 plus up to 0.1 more, in time with the body bounce,
                // while the left arm comes forward in a gesture.
                head.field_3654 -= 0.2f + class_3532.method_15379(class_3532.method_15374(age * 0.7f)) * 0.1f;
                leftArm.field_3654 = -0.9f;
                leftArm.field_3675 = 0.5f;
                leftArm.field_3674 = 0.2f;
            }

            int wave = e.waveTicks();
            if (wave > 0) {
                // The wave blends in over its last 8 ticks: with 4 ticks left, amount is 0.5,
                // halfway between the walk pose and the raised arm; at 8 or more it is fully
                // raised.
                float amount = class_3532.method_15363(wave / 8f, 0f, 1f);
                rightArm.field_3654 = class_3532.method_16439(amount, rightArm.field_3654, -2.8f);
                rightArm.field_3674 = class_3532.method_16439(amount, rightArm.field_3674,
                        0.25f + class_3532.method_15374(age * 0.55f) * 0.4f);
                head.field_3674 = class_3532.method_15374(age * 0.55f) * 0.05f * amount;
            }
            // Cutscene poses blend on top, as on Santa's own model.
            float[] cp = CinePose.get(e);
            // Applied last, so any cutscene pose overrides the walk, talk and wave set above.
            if (cp != null) poses.cinePose(cp, age);
        }
    }

    /** Mrs. Claus — with a skirt and a bun of hair. */
    @Environment(EnvType.CLIENT)
    public static class KindMrsClausModel
            extends class_5597<Hosts.KindMrsClaus> {
        private final class_630 root;
        private final class_630 body;
        private final class_630 skirt;
        private final class_630 head;
        private final class_630 bun;
        private final class_630 rightArm;
        private final class_630 leftArm;
        private final class_630 rightLeg;
        private final class_630 leftLeg;

        public KindMrsClausModel(class_630 root) {
            this.root = root;
            this.body = root.method_32086("body");
            this.skirt = body.method_32086("skirt");
            this.head = body.method_32086("head");
            this.bun = head.method_32086("bun");
            this.rightArm = body.method_32086("right_arm");
            this.leftArm = body.method_32086("left_arm");
            this.rightLeg = root.method_32086("right_leg");
            this.leftLeg = root.method_32086("left_leg");
        }

        @Override
        public class_630 method_32008() {
            return root;
        }

        @Override
        public void method_2819(Hosts.KindMrsClaus e, float limbSwing, float limbAmount,
                              float age, float yaw, float pitch) {
            // All parts are reset for the same reason as on Santa, since the skirt and body angles
            // are rebuilt each frame.
            root.method_32088().forEach(class_630::method_41923);

            // Uses a slightly faster stride than Santa (0.7 against 0.6662) with a smaller leg
            // swing.
            float walk = class_3532.method_15362(limbSwing * 0.7f) * limbAmount;
            head.field_3675 = yaw * 0.017453292f;
            head.field_3654 = pitch * 0.017453292f;
            rightLeg.field_3654 = walk * 1.1f;
            leftLeg.field_3654 = -walk * 1.1f;
            rightArm.field_3654 = -walk * 0.8f;
            leftArm.field_3654 = walk * 0.8f;

            // Skirt sway in the walk, plus gentle idle breathing and a
            // bun that bobs a hair.
            skirt.field_3674 = class_3532.method_15374(limbSwing * 0.7f) * 0.05f * limbAmount
                    + class_3532.method_15374(age * 0.07f) * 0.02f;
            body.field_3674 = class_3532.method_15374(age * 0.05f) * 0.02f;
            bun.field_3674 = class_3532.method_15374(age * 0.1f) * 0.04f;

            // While talking, both arms reach forward and spread apart, replacing the walk arm
            // swing, and the head tilts slowly.
            if (e.isTalking()) {
                rightArm.field_3654 = -1.05f;
                rightArm.field_3675 = -0.55f;
                leftArm.field_3654 = -1.05f;
                leftArm.field_3675 = 0.55f;
                head.field_3674 = class_3532.method_15374(age * 0.08f) * 0.08f;
            }

            int wave = e.waveTicks();
            if (wave > 0) {
                float amount = class_3532.method_15363(wave / 8f, 0f, 1f);
                rightArm.field_3654 = class_3532.method_16439(amount, rightArm.field_3654, -2.7f);
                // The arm's yaw is blended back to 0, so the outward talking twist fades as the
                // wave takes over.
                rightArm.field_3675 = class_3532.method_16439(amount, rightArm.field_3675, 0f);
                rightArm.field_3674 = class_3532.method_16439(amount, rightArm.field_3674,
                        0.2f + class_3532.method_15374(age * 0.6f) * 0.35f);
            }
        }
    }

    public static class_927<Hosts.JollySanta, JollySantaModel>
    jollySanta(class_5617.class_5618 ctx) {
        // The texture identifier is built once per renderer and returned for every entity.
        class_2960 tex = HangoutSanta.id("textures/entity/santa_happy.png");
        // The 0.9 argument is the shadow radius, larger than Mrs. Claus's 0.6.
        return new class_927<>(ctx,
                new JollySantaModel(ctx.method_32167(HangoutSantaClient.SANTA_LAYER)), 0.9f) {
            @Override
            public class_2960 method_3931(Hosts.JollySanta e) {
                return tex;
            }

            @Override
            protected void method_4042(Hosts.JollySanta e, class_4587 matrices, float tt) {
                // Applied on top of the model's own size, all three axes equally.
                matrices.method_22905(1.05f, 1.05f, 1.05f);
            }
        };
    }

    public static class_927<Hosts.KindMrsClaus, KindMrsClausModel>
    kindMrsClaus(class_5617.class_5618 ctx) {
        class_2960 tex = HangoutSanta.id("textures/entity/mrs_claus.png");
        return new class_927<>(ctx,
                new KindMrsClausModel(ctx.method_32167(HangoutSantaClient.MRS_CLAUS_LAYER)), 0.6f) {
            @Override
            public class_2960 method_3931(Hosts.KindMrsClaus e) {
                return tex;
            }

            @Override
            protected void method_4042(Hosts.KindMrsClaus e, class_4587 matrices, float tt) {
                matrices.method_22905(1.05f, 1.05f, 1.05f);
            }
        };
    }
}
