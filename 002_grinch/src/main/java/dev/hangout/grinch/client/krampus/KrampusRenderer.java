package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.client.GlowQueue;
import dev.hangout.grinch.krampus.KrampusEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_927;

/**
 * Krampus world model, drawn at {@link #SCALE} with glowing eyes, a purple aura and a held globe.
 */
@Environment(EnvType.CLIENT)
public class KrampusRenderer extends class_927<KrampusEntity, KrampusModel> {

	public static final class_5601 LAYER = new class_5601(HangoutGrinch.id("krampus"), "main");
	public static final class_2960 TEX = HangoutGrinch.id("textures/entity/krampus.png");
	public static final class_2960 EYES = HangoutGrinch.id("textures/entity/krampus_eyes.png");

	/**
	 * HeldGlobe scales by 0.5405405 to cancel this, so keep that value at 1/SCALE if this changes.
	 */
	public static final float SCALE = 1.85f;

	// Brightness multipliers for the aura glow and the eye tint.
	public static float filmGlow = 1.0f;
	public static float filmEyes = 1.0f;

	public KrampusRenderer(class_5617.class_5618 ctx) {
		super(ctx, new KrampusModel(ctx.method_32167(LAYER)), 2.2f);
		// Layers are drawn in the order they are added: eyes first, then the globe.
		method_4046(new Eyes(this));
		method_4046(new HeldGlobe(this));
	}

	@Override
	public class_2960 method_3931(KrampusEntity e) {
		return TEX;
	}

	@Override
	protected void method_4042(KrampusEntity e, class_4587 matrices, float tickDelta) {
		// Scaling here also scales every layer, which is why HeldGlobe has to undo it.
		matrices.method_22905(SCALE, SCALE, SCALE);
	}

	@Override
	protected float method_4039(KrampusEntity e) {
		return 0f; // stays upright while dying
	}

	/** Skipped while {@code KrampusClient.hideKrampus} matches. */
	@Override
	public boolean method_3933(KrampusEntity e, class_4604 frustum, double x, double y, double z) {
		// A match hides him even when he is inside the frustum.
		if (KrampusClient.hideKrampus.test(e)) return false;
		return super.method_3933(e, frustum, x, y, z);
	}

	/** 0→1 from 40 to 120 ticks into the death (read by the eyes and the glow). */
	static float crumble(KrampusEntity e, float tickDelta) {
		if (!e.dying()) return 0f;
		float age = (float) (e.method_37908().method_8510() - e.actionAt()) + tickDelta;
		return class_3532.method_15363((age - 40f) / 80f, 0f, 1f);
	}

	@Override
	public void method_4054(KrampusEntity e, float yaw, float tickDelta, class_4587 matrices,
					   class_4597 vcs, int light) {
		// Computed once here and used to fade all three glows below.
		float c = crumble(e, tickDelta);
		super.method_4054(e, yaw, tickDelta, matrices, vcs, light);
		// Pulsing purple aura around the body plus a dimmer glow lower down. Coords in block units.
		class_243 pos = e.method_30950(tickDelta).method_1031(0, 3.4, 0);
		float size = e.phase() == 2 ? 1.25f : 1.0f;
		// The sine keeps the pulse between 0.7 and 1.0 before filmGlow, with a period of about 52
		// ticks (2π / 0.12).
		float pulse = (0.85f + 0.15f * class_3532.method_15374((e.field_6012 + tickDelta) * 0.12f)) * filmGlow; // deterministic flicker
		// Both glows fade out as he crumbles.
		GlowQueue.glow(pos.field_1352, pos.field_1351, pos.field_1350, 5.5f * size, e.phase() == 2 ? 0x8A1EC8 : 0x5A1CB0, 0.32f * pulse * (1f - c));
		GlowQueue.glow(pos.field_1352, pos.field_1351 - 2.2, pos.field_1350, 4.0f, 0x3A1080, 0.25f * pulse * (1f - c));
		// A falling violet flash while the figure breaks up.
		if (c > 0f && c < 1f) GlowQueue.glow(pos.field_1352, pos.field_1351 + 2.0 - c * 5.0f, pos.field_1350, 3.0f, 0xC870FF, 0.9f * (1f - c));
	}

	@Override
	protected void method_4058(KrampusEntity e, class_4587 matrices, float bodyYaw,
								   float entityYaw, float tickDelta, float scale) {
		super.method_4058(e, matrices, bodyYaw, entityYaw, tickDelta, scale);
	}

	@Override
	protected class_1921 method_24302(KrampusEntity e, boolean showBody, boolean translucent,
										 boolean outline) {
		// While dying, the flags are ignored and TEX is always drawn through this layer.
		if (e.dying()) return class_1921.method_23580(TEX);
		return super.method_24302(e, showBody, translucent, outline);
	}

	@Override
	protected float method_23185(KrampusEntity e, float tickDelta) {
		return 0f;
	}

	@Environment(EnvType.CLIENT)
	static class Eyes extends class_3887<KrampusEntity, KrampusModel> {
		Eyes(class_3883<KrampusEntity, KrampusModel> ctx) {
			super(ctx);
		}

		@Override
		public void method_4199(class_4587 matrices, class_4597 vcs, int light, KrampusEntity e,
						   float lA, float lD, float tD, float age, float yaw, float pitch) {
			float c = crumble(e, tD);
			// A value of 0.25 is reached 60 ticks into the death (40 + 0.25 × 80).
			if (c > 0.25f) return; // the eyes gutter out as he breaks up
			class_4588 vc = vcs.getBuffer(class_1921.method_23026(EYES));
			// ARGB colour. Alpha stays 0xFF through the dimming below.
			int g = e.phase() == 2 ? 0xFFFF70C8 : 0xFFFFFFFF;
			if (filmEyes < 1f) {
				// Scale the eye tint down to the film brightness.
				if (filmEyes <= 0.01f) return;
				// At filmEyes 0.5, phase 2's 0xFF, 0x70, 0xC8 channels become 127, 56, 100.
				int r = (int) (((g >> 16) & 0xFF) * filmEyes);
				int gb = (int) (((g >> 8) & 0xFF) * filmEyes);
				int b = (int) ((g & 0xFF) * filmEyes);
				g = 0xFF000000 | (r << 16) | (gb << 8) | b;
			}
			method_17165().method_2828(matrices, vc, 15728880, // full bright
					class_4608.field_21444, g);
		}
	}

	/** Globe held in his left hand during the first ticks of action 6. */
	@Environment(EnvType.CLIENT)
	static class HeldGlobe extends class_3887<KrampusEntity, KrampusModel> {
		HeldGlobe(class_3883<KrampusEntity, KrampusModel> ctx) {
			super(ctx);
		}

		@Override
		public void method_4199(class_4587 matrices, class_4597 vcs, int light, KrampusEntity e,
						   float lA, float lD, float tD, float age, float yaw, float pitch) {
			if (e.action() != 6) return;
			float a = (float) (e.method_37908().method_8510() - e.actionAt()) + tD;
			// The globe lasts 12 ticks, or 7.8 in phase 2, and is drawn until one tick past that.
			float end = 12f * (e.phase() == 2 ? 0.65f : 1f);
			if (a > end + 1) return;
			KrampusModel m = method_17165();
			matrices.method_22903();
			// These transforms must follow the part chain from hips down to the hand, in this
			// order.
			m.hips.method_22703(matrices); // ride his pose, not his position
			m.torso.method_22703(matrices);
			m.armL.method_22703(matrices);
			m.forearmL.method_22703(matrices);
			m.handL.method_22703(matrices); // body-space hand pivot
			matrices.method_22904(0, 0.42, -0.1); // cupped at the model's front face, out of the arm cubes
			matrices.method_22905(0.5405405f, 0.5405405f, 0.5405405f); // undoes the 1.85 body scale
			matrices.method_22907(class_7833.field_40714.rotationDegrees(180f)); // flip into the model's y-down space
			GlobeRenderer.drawGlobe(matrices, vcs, light, age, 0.42f);
			matrices.method_22909();
		}
	}
}
