/*
 * Renders entities with the Krampus model at a configurable scale, in one of two modes chosen at
 * construction. Giant mode poses the model mid-stride with a turned head, lights it almost dark
 * and darkens it with a tint. Normal mode keeps the model still, under the world's light and
 * without a tint. Each frame the model is posed from a reused puppet entity and drawn mirrored and
 * scaled, then drawn again in an eyes layer at full brightness. register() sets up a skyless
 * indoor dimension effect and both entity renderers.
 */
package dev.hangout.grinch.client.edge;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.client.krampus.KrampusModel;
import dev.hangout.grinch.client.krampus.KrampusRenderer;
import dev.hangout.grinch.edge.GiantShadow;
import dev.hangout.grinch.edge.GlobeEdge;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusEntity;
import dev.hangout.grinch.memory.Grunwald;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5294;
import net.minecraft.class_5617;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * The giant's shadow: the Krampus model scaled up, drawn dark with barely any light, and
 * its eyes at full brightness. Also draws the memory Krampus at its normal size.
 */
@Environment(EnvType.CLIENT)
public final class GiantShadowRenderer extends class_897<GiantShadow> {

    /**
     * Model baked once from the Krampus layer and shared by every draw of this renderer.
     */
    private final KrampusModel model;
    private final float scale;
    private final boolean giant;
    /**
     * KrampusEntity handed to the model's posing call. It is created lazily and built again
     * whenever the rendered entity is in a different world, so it never holds an old level.
     */
    private KrampusEntity puppet;

    public GiantShadowRenderer(class_5617.class_5618 ctx) { this(ctx, 9.5f, true); }

    public GiantShadowRenderer(class_5617.class_5618 ctx, float scale, boolean giant) {
        super(ctx);
        this.model = new KrampusModel(ctx.method_32167(KrampusRenderer.LAYER));
        this.scale = scale;
        this.giant = giant;
        this.field_4673 = giant ? 0f : 1.4f;               // the giant casts no ground shadow
    }

    @Override public class_2960 method_3931(GiantShadow e) { return KrampusRenderer.TEX; }

    // Never culled — the giant stays visible even when its position is off screen.
    @Override public boolean method_3933(GiantShadow e, class_4604 frustum, double x, double y, double z) { return true; }

    @Override
    public void method_3936(GiantShadow e, float yaw, float partial, class_4587 pose, class_4597 buffers, int light) {
        if (puppet == null || puppet.method_37908() != e.method_37908()) puppet = new KrampusEntity(KrampusContent.KRAMPUS, e.method_37908());
        float age = e.field_6012 + partial;
        float bodyYaw = class_3532.method_17821(partial, e.field_5982, e.method_36454());
        // The sign of the interpolated body yaw picks the giant's head turn: a negative yaw gives
        // -55°, anything else 55°.
        boolean east = bodyYaw < 0;
        // Giant mode feeds age into the stride so the limbs keep swinging. Normal mode passes zero
        // stride and zero head yaw, which leaves only the -18 pitch.
        if (giant) model.method_2819(puppet, age * 0.16f, 0.85f, age, east ? -55f : 55f, 6f);
        else model.method_2819(puppet, 0f, 0f, age, 0f, -18f);
        pose.method_22903();
        pose.method_22907(class_7833.field_40716.rotationDegrees(180f - bodyYaw));
        // The model scale is 1.85 times the configured scale: 17.575 for the giant at 9.5, and
        // 1.85 for the memory Krampus.
        float s = 1.85f * scale;
        // Negative x and y flip the model space upright. The translate below is in scaled units,
        // so -1.501 lifts the model by 1.501 × s, about 26.4 blocks for the giant.
        pose.method_22905(-s, -s, s);
        pose.method_22904(0, -1.501, 0);
        // Giant mode uses the fixed low light from method_23687(2, 3) and a dark tint in place of
        // the world light. Normal mode uses the incoming light and -1, which leaves colours
        // untinted.
        model.method_2828(pose, buffers.getBuffer(class_1921.method_23578(KrampusRenderer.TEX)),
                giant ? class_765.method_23687(2, 3) : light, class_4608.field_21444, giant ? 0xFF6A5A70 : -1);
        // the eyes, always at full brightness
        model.method_2828(pose, buffers.getBuffer(class_1921.method_23026(KrampusRenderer.EYES)),
                15728880, class_4608.field_21444, 0xFFFFFFFF);
        pose.method_22909();
        // The super call comes after the pop, so the base renderer's own drawing runs without the
        // mirror and scale.
        super.method_3936(e, yaw, partial, pose, buffers, light);
    }

    /** Dimension effects without a sky: fog colour passes through unchanged, never thick fog. */
    @Environment(EnvType.CLIENT)
    static final class Indoors extends class_5294 {
        Indoors() { super(Float.NaN, false, class_5294.class_5401.field_25639, false, false); }
        @Override public class_243 method_28112(class_243 c, float brightness) { return c; }
        @Override public boolean method_28110(int x, int y) { return false; }
    }

    /**
     * Binds the "indoors" dimension effect id and both entity types to this renderer. The giant
     * gets the 9.5 scale from the two-argument constructor, and the memory Krampus, with giant
     * false, also gets the 1.4 ground shadow.
     */
    public static void register() {
        DimensionRenderingRegistry.registerDimensionEffects(
                HangoutGrinch.id("indoors"), new Indoors());
        EntityRendererRegistry.register(GlobeEdge.GIANT, GiantShadowRenderer::new);
        // the memory Krampus: same model, normal size, lit normally
        EntityRendererRegistry.register(Grunwald.MEMORY_KRAMPUS,
                ctx -> new GiantShadowRenderer(ctx, 1.0f, false));
    }
}
