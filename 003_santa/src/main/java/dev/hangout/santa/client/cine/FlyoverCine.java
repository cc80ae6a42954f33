/*
 * Plays a 720-tick client-side flyover in which a fixed camera watches a sleigh circle a camp
 * point taken from the payload. The at method gives the sleigh's position for any film tick in
 * three phases bounded by IN and LOOP. Per-tick cues and per-frame world rendering both sample
 * that path, so particles, sounds and the drawn sleigh stay together.
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Santa's sleigh flying over base camp: a sweep-in, two laps around the camp and a climbing get-away.
 */
@Environment(EnvType.CLIENT)
public final class FlyoverCine extends CineClient.Script {
	static final int LENGTH = 720;
	static final int IN = 160; // the one-shot sweep-in around the camp
	static final int LOOP = 380; // two laps around the camp

	private final class_243 camp;
	private final EndingCines.Sleigh sleigh = new EndingCines.Sleigh();

	FlyoverCine(SpiritNet.CinePayload p) {
		super(p);
		this.camp = p.a();
	}

	@Override
	public int length() {
		return LENGTH;
	}

	@Override
	public int returnAt() {
		return LENGTH;
	}

	@Override
	public float bars(float t) {
		// No letterbox bars at any point in this scene.
		return 0.0F;
	}

	// One fixed camera at the camp.
	@Override
	public CineClient.Cam shot(float t) {
		return new CineClient.Cam(camp, camp, 70F, 0F);
	}

	/** Santa's board position at film tick t: a one-shot sweep-in, two laps, and the climbing get-away. */
	class_243 at(float t) {
		if (t < IN) {
			// Over the sweep-in the angle runs from -135 to 0 degrees, the radius from 160 to 22
			// and the height from 70 to 16, which are the lap's starting values at angle 0.
			float k = Draw.smooth(t / IN);
			double a = Math.toRadians(-135F + 135F * k);
			double r = class_3532.method_16439(k, 160F, 22F);
			double h = class_3532.method_16439(k, 70F, 16F);
			return camp.method_1031(Math.sin(a) * r, h, -Math.cos(a) * r);
		}
		if (t < IN + LOOP) {
			// 720 degrees over 380 ticks gives two laps, while the height bobs by 2 blocks twice
			// per lap.
			double a = Math.toRadians(720 * (t - IN) / LOOP);
			return camp.method_1031(Math.sin(a) * 22, 16 + 2 * Math.sin(a * 2), -Math.cos(a) * 22);
		}
		// k runs from 0 to 1 over the last 180 ticks, so at the end the sleigh is 222 blocks out,
		// 126 up and 40 degrees round.
		float k = (t - IN - LOOP) / (LENGTH - IN - LOOP);
		double a = Math.toRadians(40 * k);
		double r = 22 + 200 * k * k;
		double h = 16 + 110 * k * k;
		return camp.method_1031(Math.sin(a) * r, h, -Math.cos(a) * r);
	}

	@Override
	public void cue(class_310 mc, int t) {
		if (mc.field_1687 == null) {
			return;
		}
		class_243 s = at(t);
		for (int i = 0; i < 2; i++) {
			mc.field_1687.method_8406(i == 0 ? class_2398.field_11207 : class_2398.field_29642,
					s.field_1352, s.field_1351 + 0.4, s.field_1350, 0, -0.02, 0);
		}
		// Ticks 0, 40, 80 and onward each ring the bells.
		if (t % 40 == 0) {
			mc.field_1687.method_8486(s.field_1352, s.field_1351, s.field_1350, HangoutSanta.SLEIGH_BELLS,
					class_3419.field_15254, 3F, 1F, false);
		}
		// Tick 160 is the end of the sweep-in, and ticks 350 and 520 both fall inside the laps,
		// which end at 540.
		if (t == IN || t == 350 || t == 520) {
			mc.field_1687.method_8486(s.field_1352, s.field_1351, s.field_1350, HangoutSanta.LAUGH_BIG,
					class_3419.field_15254, 4F, 1F, false);
		}
	}

	@Override
	public void renderWorld(class_4587 m, class_4597.class_4598 out, class_243 cam, float t) {
		float part = class_310.method_1551().method_60646().method_60637(false);
		// Heading comes from the path one tick before and after, so the sleigh faces along its
		// motion.
		sleigh.draw(m, out, cam, at(t), EndingCines.yawAlong(at(t - 1), at(t + 1)), part);
	}

	@Override
	public void renderHud(class_332 g, float t) {
		Hud.narration(g, "Look up! Santa's sleigh, over base camp!",
				Hud.window(t, 120, 280, 10), 1F);
	}
}
