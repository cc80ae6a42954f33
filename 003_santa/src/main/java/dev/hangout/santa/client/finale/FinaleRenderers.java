package dev.hangout.santa.client.finale;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.helpers.HelperRenderer;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.story.StoryState;
import dev.hangout.santa.finale.Gloam;
import dev.hangout.santa.finale.GloamBolt;
import dev.hangout.santa.finale.ReachBlocks;
import dev.hangout.santa.finale.ShadowCopy;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_7833;
import net.minecraft.class_827;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client renderers for the finale: the Gloam (a roiling mass of smoke puffs
 * with glowing eyes), its bolts, shadow copies, and the Great Star's
 * five-pointed prism that lights up as the story advances.
 */
@Environment(EnvType.CLIENT)
public final class FinaleRenderers {
    private FinaleRenderers() {
    }

    /** A mass of smoke — many puffs in a drifting sphere, with a coloured rim. */
    @Environment(EnvType.CLIENT)
    public static final class GloamRenderer extends class_897<Gloam> {
        public GloamRenderer(class_5617.class_5618 ctx) {
            super(ctx);
            // The base class is built first; this zero then replaces the value it set.
            this.field_4673 = 0F;
        }

        @Override
        public class_2960 method_3931(Gloam entity) {
            return Gloom.SMOKE;
        }

        @Override
        public boolean method_3933(Gloam e, class_4604 f, double x, double y, double z) {
            // Returns true whatever frustum and position are passed, so the mass is never skipped
            // here. Its skirt puffs reach up to 1.6 + 6 * 0.45 = 4.3 blocks out, past the entity's
            // own box.
            return true;
        }

        @Override
        public void method_3936(Gloam e, float yaw, float partial, class_4587 pose, class_4597 buffers, int light) {
            class_310 mc = class_310.method_1551();
            final Quaternionf camRot = field_4676.method_24197();
            final float t = e.field_6012 + partial;
            final class_243 vec = mc.field_1773.method_19418().method_19326();
            // Unit vector from the viewer point to the body centre, 1.6 above the entity. mass
            // pushes its rim layer this way, so the rim sits behind the dark puffs as seen by the
            // viewer.
            final class_243 look = e.method_30950(partial).method_1031(0, 1.6, 0).method_1020(vec).method_1029();
            final Vector3f toward = look.method_46409();
            final boolean stunned = e.stunnedNow();
            final boolean shielded = e.shielded();
            final boolean bare = e.exposed();

            pose.method_22903();
            // This 1.6 must match the 1.6 used for look, or the rim would be pushed from the wrong
            // centre.
            pose.method_22904(0, 1.6, 0);
            // Rim colour: dark violet while shielded, flashing white while stunned,
            // warm while exposed, pale violet otherwise.
            int heart = shielded ? 0x4A2A80
                    : stunned ? (((int) t / 3) % 2 == 0 ? 0xFFFFFF : 0xFFE0A0)
                    : bare ? 0xFFC060 : 0x8A6AE0;
            float heartA = shielded ? 0.6F : stunned ? 0.75F : bare ? 0.65F : 0.52F;
            // A positive counter of 10 gives hurt = 1, which adds 0.15 to breathe.
            float hurt = e.field_6235 > 0 ? e.field_6235 / 10F : 0F;
            // A slow breath; it swells when struck.
            float breathe = 1F + 0.05F * class_3532.method_15374(t * 0.08F) + 0.15F * hurt;
            class_4588 smoke = buffers.getBuffer(Gloom.type());
            // breathe runs from 0.95 to 1.05 at rest and reaches 1.2 at full hurt. mass draws 30
            // puffs in each of its two layers.
            Gloom.mass(pose, smoke, 2.7F * breathe, t, 30, heart, heartA, 0.94F, camRot, toward);

            // A ragged skirt of darker, lower smoke that shifts underneath.
            for (int ring = 0; ring < 6; ring++) {
                // 1.047 is about a sixth of a full turn, so the 6 rings spread around the body (6
                // * 1.047 = 6.282).
                float ang = ring * 1.047F + t * 0.01F;
                for (int r = 1; r <= 6; r++) {
                    float dist = 1.6F + r * 0.45F;
                    // The angular wobble grows with r: its amplitude is 0.105 * r radians, so 0.63
                    // at r = 6.
                    float lift = class_3532.method_15374(t * 0.08F + ring + r * 0.6F) * 0.35F * r * 0.3F;
                    float x = class_3532.method_15362(ang + lift) * dist;
                    float z = class_3532.method_15374(ang + lift) * dist;
                    // Each step out sinks 0.18 lower, plus a wobble of up to 0.3 either way.
                    float y = -0.4F - r * 0.18F + class_3532.method_15374(t * 0.06F + ring * 2 + r) * 0.3F;
                    // Sizes shrink from 0.49 to 0.19 outward. The spin offsets keep neighbouring
                    // puffs from turning in step.
                    Gloom.puff(pose, smoke, x, y, z, 0.55F - r * 0.06F,
                            t + ring * 50 + r * 20, 0x07060C, 0.85F, camRot);
                }
            }

            // Eyes — placed by the head's yaw, reddened in phase 2, dimmed while shielded.
            float yawR = -e.method_5791() * 0.017453292F;
            float ex = class_3532.method_15374(yawR), ez = class_3532.method_15362(yawR);
            final float gc = shielded ? 0.4F : 1F;
            final int eye = e.phase() == 2 ? 0xFF6060 : 0xE0D8FF;
            class_4588 glow = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
            for (int side = -1; side <= 1; side += 2) {
                // Eyes sit 1.7 out along the facing direction and 0.42 to either side of it.
                float px = ex * 1.7F + ez * 0.42F * side;
                float pz = ez * 1.7F - ex * 0.42F * side;
                Draw.billboard(pose, glow, px, 0.25F, pz, 0.32F, eye, gc, camRot);
                // A wider, fainter halo. Its 0.35 alpha ignores the shielded dimming.
                Draw.billboard(pose, glow, px, 0.25F, pz, 0.85F, eye, 0.35F, camRot);
            }
            // Popped before super, so the base pass gets the pose without the 1.6 lift.
            pose.method_22909();
            super.method_3936(e, yaw, partial, pose, buffers, light);
        }
    }

    /** A smoky projectile — a tight little churn of smoke and cold light. */
    @Environment(EnvType.CLIENT)
    public static final class BoltRenderer extends class_897<GloamBolt> {
        public BoltRenderer(class_5617.class_5618 ctx) {
            super(ctx);
        }

        @Override
        public class_2960 method_3931(GloamBolt entity) {
            return Gloom.SMOKE;
        }

        @Override
        public void method_3936(GloamBolt e, float yaw, float partial, class_4587 pose, class_4597 buffers, int light) {
            final Quaternionf camRot = field_4676.method_24197();
            final float t = e.field_6012 + partial;
            pose.method_22903();
            pose.method_22904(0, 0.3, 0);
            class_4588 smoke = buffers.getBuffer(Gloom.type());
            // The zero back vector leaves the rim layer unshifted. t * 3 makes the smoke churn
            // three times as fast as the Gloam's.
            Gloom.mass(pose, smoke, 0.45F, t * 3F, 6, 0x9070E0, 0.5F, 0.92F, camRot, new Vector3f());
            Draw.billboard(pose, buffers.getBuffer(class_1921.method_23026(Draw.GLOW)), 0, 0, 0, 0.3F, 0xB090FF,
                    0.7F, camRot);
            pose.method_22909();
        }
    }

    /** A shadow copy in its original's shadow skin, with glowing eyes. */
    @Environment(EnvType.CLIENT)
    public static final class ShadowRenderer extends class_922<ShadowCopy, class_591<ShadowCopy>> {
        // Grinch (variant 0), Krampus (1), Santa (2). Krampus's copy takes its
        // textures from the helper folder instead and also wears horns.
        /** The shadow skin names, minus the {@code .png} suffix. */
        private static final String[] SKINS = {"shadow_grinch", "krampus_shadow", "shadow_santa"};
        /**
         * Indexed by variant, like SKINS.
         */
        private static final float[] SCALE = {1F, 1.32F, 1.12F};
        private final class_630 horns;

        public ShadowRenderer(class_5617.class_5618 ctx) {
            super(ctx, new class_591<>(ctx.method_32167(class_5602.field_27577), false), 0.5F);
            horns = ctx.method_32167(HelperRenderer.HATS_LAYER).method_32086("horns");
            // A full-bright eye overlay; Krampus's copy also gets its horns.
            method_4046(new class_3887<ShadowCopy, class_591<ShadowCopy>>(this) {
                @Override
                public void method_4199(class_4587 pose, class_4597 buffers, int light,
                                        ShadowCopy e, float limbSwing, float limbSwingAmount, float partial,
                                        float ageInTicks, float headYaw, float headPitch) {
                    class_591<ShadowCopy> model = method_17165();
                    class_4588 vc = buffers.getBuffer(class_1921.method_23026(eyes(e)));
                    model.method_60879(pose, vc, 0xF000F0, class_4608.field_21444);

                    if (e.variant() == 1) {
                        horns.method_17138(model.field_3398);
                        horns.method_22698(pose, buffers.getBuffer(class_1921.method_23578(HelperRenderer.HATS)),
                                light, class_4608.field_21444);
                    }
                }
            });
        }

        /** The shadow skin's own {@code _eyes} texture — or, for Krampus, the helper one. */
        private static class_2960 eyes(ShadowCopy e) {
            // Variants other than 1 index SKINS directly, so here they must lie in 0–2.
            return e.variant() == 1
                    ? HangoutSanta.id("textures/entity/helper/krampus_shadow_eyes.png")
                    : HangoutSanta.id("textures/entity/shadow/" + SKINS[e.variant()] + "_eyes.png");
        }

        @Override
        public class_2960 method_3931(ShadowCopy e) {
            return e.variant() == 1
                    ? HangoutSanta.id("textures/entity/helper/krampus_shadow.png")
                    : HangoutSanta.id("textures/entity/shadow/" + SKINS[class_3532.method_15340(e.variant(), 0, 2)]
                    + ".png");
        }

        @Override
        protected void method_4042(ShadowCopy e, class_4587 pose, float partial) {
            // For example, Krampus gets 0.9375 * 1.32 = 1.2375.
            float s = 0.9375F * SCALE[class_3532.method_15340(e.variant(), 0, 2)];
            pose.method_22905(s, s, s);
        }

        @Override
        protected class_1921 method_24302(ShadowCopy e, boolean visible, boolean translucent, boolean glowing) {
            // Built from method_3931, so the texture always matches the variant. The three flags
            // are ignored.
            return class_1921.method_23580(method_3931(e));
        }

        @Override
        public void method_4054(ShadowCopy e, float yaw, float partial, class_4587 pose, class_4597 buffers, int light) {
            // Reset the model's arm pose before drawing.
            field_4737.field_3395 = class_572.class_573.field_3409;
            super.method_4054(e, yaw, partial, pose, buffers, light);
        }
    }

    /**
     * Overrides the Great Star's light level (0 dark to 1 fully lit) while
     * non-negative; negative means the story decides.
     */
    public static float starOverride = -1F;

    public static float starLight() {
        // An override of 0 forces the star dark; only a negative value defers to the story.
        // Without an override, the result is only ever 0 or 1.
        if (starOverride >= 0F) {
            return starOverride;
        }
        return StoryState.has(6) ? 1F : 0F;
    }

    /**
     * The Great Star: a turning five-pointed prism — dim while the age is
     * still dark, warm gold and glowing once it is lit.
     */
    @Environment(EnvType.CLIENT)
    public static final class GreatStarRenderer implements class_827<ReachBlocks.GreatStarBlock.Entity> {
        public GreatStarRenderer(class_5614.class_5615 ctx) {
        }

        @Override
        public boolean method_3563(ReachBlocks.GreatStarBlock.Entity be) {
            // Returns true for every star. Its points reach 2.4 from the block centre, past its
            // own cube.
            return true;
        }

        public int method_33893() {
            return 256;
        }

        @Override
        public void method_3569(ReachBlocks.GreatStarBlock.Entity be, float partial, class_4587 pose,
                                class_4597 buffers, int light, int overlay) {
            class_310 mc = class_310.method_1551();
            // Returns before the push, so the pose stack stays balanced.
            if (mc.field_1687 == null) {
                return;
            }
            // Timed from the client world rather than the block entity, so every star turns in
            // step.
            final float t = mc.field_1687.method_8510() + partial;
            final float L = FinaleRenderers.starLight();
            final Quaternionf camRot = mc.field_1773.method_19418().method_23767();
            pose.method_22903();
            pose.method_22904(0.5, 0.5, 0.5);
            // Turns slowly while dark, faster once lit.
            pose.method_22907(class_7833.field_40716.rotationDegrees(t * (0.4F + 0.6F * L)));
            final class_1058 white = Draw.sprite(class_2960.method_60656("block/white_concrete"));
            // Blends from grey at L = 0 to gold at L = 1.
            final int core = Draw.mix(0x5A5868, 0xFFD24A, L);
            // The star body, full-bright once lit; while still dark a smaller,
            // darker star sits inside it.
            final int ml = L > 0.5F ? 0xF000F0 : light;
            star(pose.method_23760(), buffers.getBuffer(class_1921.method_23578(class_1059.field_5275)), 2.4F, 0.95F,
                    0.38F, white, core, ml);
            // The inner star is thicker, so its raised centre (0.41 * 1.4 = 0.574) rises past the
            // outer one (0.38 * 1.4 = 0.532).
            if (L < 0.5F) {
                star(pose.method_23760(), buffers.getBuffer(class_1921.method_23578(class_1059.field_5275)), 1.0F,
                        0.4F, 0.41F, white, 0x2A2834, ml);
            }

            // Skips the glow and rays entirely when the star is essentially dark.
            if (L > 0.01F) {
                // The lit star's own light: a bright core and a wide soft glare,
                // plus slowly turning rays around it.
                class_4588 glow = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
                // At L = 1 the core is 3.2 wide and the glare 9.
                Draw.billboard(pose, glow, 0, 0, 0, 3.2F * L, 0xFFF4D0, 0.9F * L, camRot);
                Draw.billboard(pose, glow, 0, 0, 0, 9F * L, 0xFFD070, 0.35F * L, camRot);
                class_4588 ray = buffers.getBuffer(class_1921.method_23026(Draw.RAY));
                for (int r = 0; r < 8; r++) {
                    // 8 rays 45 degrees apart, alternating long (11) and short (6), turning 0.2
                    // degrees per tick.
                    Draw.rayBillboard(pose, ray, 0, 0, 0, r * 45 + t * 0.2F,
                            (r % 2 == 0 ? 11F : 6F) * L, (r % 2 == 0 ? 0.7F : 0.45F) * L, 0xFFE8A8, 0.7F * L, camRot);
                }
            }
            pose.method_22909();
        }

        /** A five-pointed prism: both faces rising to a point at the centre, and a darker rim. */
        private static void star(class_4587.class_4665 p, class_4588 vc, float R, float r, float d,
                                 class_1058 sp, int rgb, int light) {
            // 10 points alternate between the outer radius R and the inner r, 36 degrees apart.
            // They start at a quarter turn, so the first tip points straight up along +y.
            final int n = 10;
            float[] xs = new float[n], ys = new float[n];
            for (int i = 0; i < n; i++) {
                float a = 1.5707964F + i * 3.1415927F / 5F;
                float rr = (i % 2 == 0) ? R : r;
                xs[i] = class_3532.method_15362(a) * rr;
                ys[i] = class_3532.method_15374(a) * rr;
            }
            final int cr = (rgb >> 16) & 0xFF, cg = (rgb >> 8) & 0xFF, cb = rgb & 0xFF;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                // Both faces, wound opposite ways, each a triangle fan around the raised centre.
                for (int s = -1; s <= 1; s += 2) {
                    float z = d * s;
                    // Each triangle is sent as four vertices with the centre repeated, because the
                    // buffer takes quads. The repeat collapses one edge.
                    v(p, vc, 0, 0, z * 1.4F, sp, 0.5F, 0.5F, cr, cg, cb, light, 0, 0, s);
                    // Swapping i and j on the s < 0 face reverses the winding, so the back face
                    // looks outward like its normal.
                    v(p, vc, s > 0 ? xs[i] : xs[j], s > 0 ? ys[i] : ys[j], z, sp, 0, 0, cr, cg, cb, light, 0, 0, s);
                    v(p, vc, s > 0 ? xs[j] : xs[i], s > 0 ? ys[j] : ys[i], z, sp, 1, 0, cr, cg, cb, light, 0, 0, s);
                    v(p, vc, 0, 0, z * 1.4F, sp, 0.5F, 0.5F, cr, cg, cb, light, 0, 0, s);
                }
                // The rim — one darker quad per edge around the whole body.
                float nx = ys[j] - ys[i], ny = xs[i] - xs[j];
                // This is nonzero whenever R or r is positive, because neighbouring points are 36
                // degrees apart.
                float nl = class_3532.method_15355(nx * nx + ny * ny);
                // The rim is 80% of the body colour; for example, 0xFF becomes 204.
                int sr = (int) (cr * 0.8F), sg = (int) (cg * 0.8F), sb = (int) (cb * 0.8F);
                v(p, vc, xs[i], ys[i], -d, sp, 0, 0, sr, sg, sb, light, nx / nl, ny / nl, 0);
                v(p, vc, xs[j], ys[j], -d, sp, 1, 0, sr, sg, sb, light, nx / nl, ny / nl, 0);
                v(p, vc, xs[j], ys[j], d, sp, 1, 1, sr, sg, sb, light, nx / nl, ny / nl, 0);
                v(p, vc, xs[i], ys[i], d, sp, 0, 1, sr, sg, sb, light, nx / nl, ny / nl, 0);
            }
        }

        private static void v(class_4587.class_4665 p, class_4588 vc, float x, float y, float z, class_1058 sp,
                              float u, float vv, int r, int g, int b, int light, float nx, float ny, float nz) {
            vc.method_56824(p, x, y, z).method_1336(r, g, b, 0xFF)
                    .method_22913(sp.method_4580(u), sp.method_4570(vv)).method_22922(class_4608.field_21444)
                    .method_60803(light).method_60831(p, nx, ny, nz);
        }
    }

    /** Registers the finale entity renderers, the Great Star, and the block render layers. */
    public static void register() {
        EntityRendererRegistry.register(HangoutSanta.GLOAM, GloamRenderer::new);
        EntityRendererRegistry.register(HangoutSanta.GLOAM_BOLT, BoltRenderer::new);
        EntityRendererRegistry.register(HangoutSanta.SHADOW_COPY, ShadowRenderer::new);
        BlockRenderLayerMap.INSTANCE
                .putBlocks(class_1921.method_23583(),
                        ReachBlocks.GLOAM_VEIL,
                        ReachBlocks.AURORA_PORTAL);
        BlockRenderLayerMap.INSTANCE
                .putBlocks(class_1921.method_23581(),
                        ReachBlocks.STAR_LANTERN, ReachBlocks.ARENA_LANTERN);
        class_5616.method_32144(
                ReachBlocks.GREAT_STAR_ENTITY, GreatStarRenderer::new);
    }
}
