/*
 * Draws a glow around the telescope block: three stacked camera-facing quads whose alpha pulses
 * with world time, plus nine small motes circling and rising around it. One strength factor scales
 * every alpha; the glow is skipped when that factor is near zero.
 */
package dev.hangout.grinch.client.whoville;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.whoville.TelescopeBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5614;
import net.minecraft.class_827;

import org.joml.Quaternionf;

/** A pulsing glow with drifting motes around the telescope; during the scene it fades out from tick 104. */
@Environment(EnvType.CLIENT)
public class TelescopeRenderer implements class_827<TelescopeBlockEntity> {

	public TelescopeRenderer(class_5614.class_5615 ctx) {}

	@Override
	public void method_3569(
		TelescopeBlockEntity be, float partialTick, class_4587 pose,
		class_4597 buffers, int light, int overlay
	) {
		var mc = class_310.method_1551();
		if (mc.field_1687 == null) return;
		boolean story = TelescopeDirector.activeAt(be.method_11016());
		// k is 1 when ClientProgress.telescopeGlows() is true. During this block's scene it fades
		// linearly from tick 104 to 124, so time 114 gives 0.5. Otherwise it is 0.
		float k = ClientProgress.telescopeGlows() ? 1 : story
				? class_3532.method_15363(1 - (TelescopeDirector.time() - 104f) / 20f, 0, 1)
				: 0;
		if (k <= 0.01f) return;
		// When buffers is an immediate source, the batch for that layer is drawn before the glow
		// quads are queued. The glow layer is drawn the same way at the end.
		if (buffers instanceof class_4597.class_4598 b) b.method_22994(class_4722.method_24074());
		// Day time wraps every 24000 ticks, and adding partialTick keeps the motion smooth between
		// ticks.
		float t = (mc.field_1687.method_8510() % 24000L) + partialTick;
		// The camera rotation makes each billboard face the viewer.
		Quaternionf rot = mc.field_1773.method_19418().method_23767();
		class_4588 glow = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
		float pulse = 0.8f + 0.2f * class_3532.method_15374(t * 0.12f);

		Draw.billboard(pose, glow, 0.5f, 1.1f, 0.5f, 0.55f, 0xFFF0B0, 0.7f * pulse * k, rot);
		Draw.billboard(pose, glow, 0.5f, 1.05f, 0.5f, 1.4f, 0xFFC840, 0.45f * pulse * k, rot);
		Draw.billboard(pose, glow, 0.5f, 1.0f, 0.5f, 3.2f, 0xFFB030, 0.16f * pulse * k, rot);
		for (int i = 0; i < 9; i++) { // drifting motes
			float angle = t * 0.06f + i * 6.2831855F / 9;
			float radius = 0.75f + 0.15f * class_3532.method_15374(t * 0.09f + i);
			// Each mote climbs from 0.5 to 2.0 and then wraps. Its start is offset by 0.37 per
			// index.
			float y = 0.5f + ((t * 0.02f + i * 0.37f) % 1.5f);
			float tw = 0.5f + 0.5f * class_3532.method_15374(t * 0.5f + i * 2.3f);
			Draw.billboard(pose, glow, 0.5f + class_3532.method_15362(angle) * radius, y, 0.5f + class_3532.method_15374(angle) * radius,
					0.09f, 0xFFFFFF, 0.9f * tw * k, rot);
		}

		if (buffers instanceof class_4597.class_4598 b)
			b.method_22994(class_1921.method_23026(Draw.GLOW));
	}

	@Override
	public int method_33893() {
		// Render distance in blocks for this renderer.
		return 96;
	}
}
