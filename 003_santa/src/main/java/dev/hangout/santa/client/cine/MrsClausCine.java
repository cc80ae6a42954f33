/*
 * Drives a client-side cutscene over a 620-tick timeline, built from camera shots, particles,
 * sounds, world effects and HUD overlays that are all keyed to the same tick `t`. The constructor
 * fixes the shared geometry once: positions from the payload, a forward/side basis for the stage
 * and another for the host entity, the altar point, and the swing side for each group of shots.
 * `shot` has three regimes. Before tick 246 it blends five hand-built shots. From 246 it follows
 * the `FINALE` keyframe path. From 570 it frames the return shot, and both regime switches are
 * hidden under a full whiteout. `cue` creates the `bells` sound and fades it each tick, and `stop`
 * removes it.
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.spirit.Path;
import dev.hangout.santa.spirit.HeartChange;
import dev.hangout.santa.spirit.Hosts;
import dev.hangout.santa.spirit.SpiritNet;
import dev.hangout.santa.spirit.SpiritTimeline;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_9283;

/**
 * Cutscene for Mrs. Claus: the candle ceremony at the altar, the finale flight over the
 * North Pole with fireworks, and the return shot on her.
 */
@Environment(EnvType.CLIENT)
public final class MrsClausCine extends CineClient.Script {

	/**
	 * Start ticks of the five hand-built shots; `shot` picks the last entry not above `t`, so
	 * t=120 gives shot 2 (100 ≤ 120 < 130).
	 */
	private static final int[] CUTS = { 0, 56, 100, 130, 160 };

	// Camera keyframes for the finale flight.
	private static final Path FINALE = new Path(
			Path.k(252, 0, 86, 298, 0, 95, 338, 70, 0),
			Path.k(272, -10, 104, 312, 0, 100, 340, 72, -4),
			Path.k(292, -4, 128, 336, 0, 98, 260, 74, 0),
			Path.k(320, 0, 132, 318, 0, 92, 200, 76, 0),
			Path.k(350, 0, 128, 262, 0, 92, 150, 80, -4),
			Path.k(380, 6, 122, 205, 0, 92, 90, 84, -8),
			Path.k(405, 8, 104, 120, 0, 96, 15, 84, 0),
			Path.k(430, 20, 98, 58, 0, 100, 15, 78, 8),
			Path.k(455, 34, 104, 18, 0, 101, 15, 72, 12),
			Path.k(480, 12, 110, -24, 0, 104, 15, 70, 8),
			Path.k(500, -22, 114, -12, 0, 102, 15, 72, 0),
			Path.k(566, -70, 168, 70, 0, 85, 15, 72, 0));

	/**
	 * Tick at which the whiteout into the finale is fully white; `shot` switches to `FINALE` at
	 * 246, while `whiteout` still holds full white until 254.
	 */
	private static final int OUT_FULL = 240;
	private static final int OUT_CLEAR = 266;
	private static final int BACK_IN = 560;
	/**
	 * Fully white on the way back; the return shot starts at 570 and the screen stays white until
	 * 582, so the path-to-return jump is never seen.
	 */
	private static final int BACK_FULL = 566;
	private static final int BACK_CLEAR = 590;
	/**
	 * Reported by `returnAt`; `bars` also starts fading the letterbox from this tick.
	 */
	private static final int RETURN = 594;

	// Matches SpiritTimeline.M_WAVE_ORIGIN.
	public static final class_243 WAVE_ORIGIN = new class_243(
			SpiritTimeline.M_WAVE_ORIGIN[0], SpiritTimeline.M_WAVE_ORIGIN[1], SpiritTimeline.M_WAVE_ORIGIN[2]);

	/**
	 * F0/R0 mirror F/R but are taken from the host entity's yaw, so shots 0 and 1 frame relative
	 * to the host rather than to the stage direction.
	 */
	private final class_243 from, stage, F, R, F0, R0, altar;
	/**
	 * Multipliers for sideways offsets and roll, chosen by `CineClient.side` from the world and
	 * two candidate camera offsets per shot group.
	 */
	private final float side0, side;
	/**
	 * Null until tick 296 of `cue`, so both the volume update and `stop` check for null.
	 */
	private CineClient.Fading bells;

	MrsClausCine(SpiritNet.CinePayload p) {
		super(p);
		class_1937 world = class_310.method_1551().field_1687;
		from = p.a();
		stage = p.b();
		F = CineClient.dir(p.yaw());
		// Turns F by 90° in the horizontal plane: F=(0,0,1) gives R=(-1,0,0).
		R = new class_243(-F.field_1350, 0.0, F.field_1352);
		class_1297 host = world.method_8469(p.entityId());
		// Without the host entity, the facing falls back to the flat direction from `from` to
		// `stage`.
		class_243 f0 = host != null
				? CineClient.dir(host.method_36454())
				: stage.method_1020(from).method_18805(1.0, 0.0, 1.0);
		// If `from` and `stage` share x/z, that vector is near zero and could not be normalised,
		// so F is used instead.
		if (f0.method_1027() < 0.001) f0 = F;
		F0 = f0.method_1029();
		R0 = new class_243(-F0.field_1350, 0.0, F0.field_1352);
		// 3.5 blocks back from the stage along F, lifted 1.3.
		altar = stage.method_1020(F.method_1021(3.5)).method_1031(0.0, 1.3, 0.0);
		// Pick the side each shot swings to, judged from the actual camera paths.
		side0 = CineClient.side(world, from.method_1031(0.0, 1.4, 0.0), R0,
				F0.method_1021(3.8).method_1019(R0.method_1021(1.8)), F0.method_1021(2.8).method_1019(R0.method_1021(1.0)));
		side = CineClient.side(world, stage.method_1031(0.0, 1.9, 0.0), R,
				F.method_1021(3.2).method_1019(R.method_1021(1.4)), R.method_1021(6.0).method_1019(F.method_1021(2.0)));
	}

	@Override public int length() {
		return 620;
	}

	@Override public int returnAt() {
		return RETURN;
	}

	/**
	 * False only for t from 240 to 566, the span between the two full whiteouts.
	 */
	@Override public boolean clip(float t) {
		return t < OUT_FULL || t > BACK_FULL;
	}

	@Override public int[] spiritWave() {
		return new int[] { 290, 180 };
	}

	/** Letterbox bars fade in at the start and out after the return. */
	@Override public float bars(float t) {
		// The fade-in's argument reaches 1 at t=14 and the fade-out's at t=612; the HUD text is
		// scaled by this value too.
		return Draw.smooth(t / 14f) * (1f - Draw.smooth((t - RETURN) / 18f));
	}

	private class_243 host() {
		class_310 mc = class_310.method_1551();
		// Position of the first Mrs. Claus entity within 8 blocks of the stage, or the stage
		// itself if none is found.
		return mc.field_1687.method_18467(Hosts.KindMrsClaus.class, new class_238(stage, stage).method_1014(8))
				.stream().findFirst().map(class_1297::method_19538).orElse(stage);
	}

	private class_243 her(float t) {
		// Rounds `t` to a whole tick before calling the path, so this position advances once per
		// tick rather than smoothly.
		return HeartChange.path(Math.round(t), 56, 100, from, stage,
				0.30);
	}

	private class_243 face(float t) {
		// Before tick 56 the look height eases from 1.95 to 1.45 as (t-12)/12 goes from 0 to 1;
		// from tick 56 on it is fixed at 1.95.
		return her(t).method_1031(0, t < 56 ? class_3532.method_16436(Draw.smooth((t - 12) / 12f), 1.95, 1.45) : 1.95, 0);
	}

	private class_243 chest(float t) {
		return her(t).method_1031(0, 1.3, 0);
	}

	@Override public CineClient.Cam shot(float t) {
		if (t >= BACK_FULL + 4) {
			// Return shot on Mrs. Claus after the finale.
			class_243 host = host();
			// Eased from BACK_FULL, so by the first return frame (570) the camera is already 4 of
			// the 40 easing ticks along, moving in from 5.0 to 4.4 blocks.
			float a = Draw.smooth((t - BACK_FULL) / 40f);
			return new CineClient.Cam(host.method_1019(F.method_1021(class_3532.method_16436(a, 5.0, 4.4)))
					.method_1019(R.method_1021(side * 1.4)).method_1031(0, 1.7, 0),
					host.method_1031(0, 1.9, 0), 60, 0);
		}
		if (t >= OUT_FULL + 6) return new CineClient.Cam(FINALE.pos(t), FINALE.look(t), FINALE.fov(t), FINALE.roll(t));

		// Linear scan for the current cut; at most four steps since CUTS has five entries.
		int i = 0;
		while (i + 1 < CUTS.length && t >= CUTS[i + 1]) i++;
		CineClient.Cam cam = shotN(i, t);
		// The last cut (index 4) gets no blend and starts with a hard cut; every other cut
		// cross-fades over 14 ticks.
		float len = i == CUTS.length - 1 ? 0 : 14f;
		if (i > 0 && len > 0 && t < CUTS[i] + len) {
			// Example t=105: i=2, 105 < 114, so shot 1 is lerped toward shot 2 with weight
			// smooth(5/14).
			cam = shotN(i - 1, t).lerp(cam, Draw.smooth((t - CUTS[i]) / len));
		}
		return cam;
	}

	private CineClient.Cam shotN(int i, float t) {
		return switch (i) {
			// 0: push in from behind the player onto her face.
			case 0 -> {
				// Eases over the whole of cut 0, ticks 0 to 56, narrowing the fov from 64 to 56.
				float a = Draw.smooth(t / CUTS[1]);
				class_243 cam = from.method_1019(F0.method_1021(class_3532.method_16436(a, 4.8, 3.7)))
						.method_1019(R0.method_1021(side0 * class_3532.method_16436(a, 2.0, 1.2)))
						.method_1031(0, class_3532.method_16436(a, 1.0, 0.7), 0);
				yield new CineClient.Cam(cam, face(t), class_3532.method_16439(a, 64, 56), 0);
			}
			// 1: arc around her face from the player's side to the stage side.
			case 1 -> {
				float a = Draw.smooth((t - CUTS[1]) / (CUTS[2] - CUTS[1]));
				class_243 g = face(t);
				class_243 o0 = F0.method_1021(2.8).method_1019(R0.method_1021(side0 * 1.0)).method_1031(0, -0.35, 0);
				class_243 o1 = F.method_1021(4.0).method_1019(R.method_1021(side * 1.7)).method_1031(0, -0.10, 0);
				// The offset direction and its length are interpolated separately, so the camera
				// arcs around the face instead of cutting straight through it.
				class_243 dir = o0.method_35590(o1, a).method_1029();
				// The sine term widens the orbit by up to 1.2 blocks at the midpoint (a=0.5),
				// where the roll also peaks at side*3.
				dir = dir.method_1021(class_3532.method_16436(a, o0.method_1033(), o1.method_1033())
						+ Math.sin(Math.PI * a) * 1.2);
				yield new CineClient.Cam(g.method_1019(dir), g,
						class_3532.method_16439(a, 56, 60), side * 3 * (float) Math.sin(Math.PI * a));
			}
			// 2: side view between the altar and her chest.
			case 2 -> {
				float a = Draw.smooth((t - CUTS[2]) / (CUTS[3] - CUTS[2]));
				// Aims at a point 55% of the way from the altar to her chest, keeping both in
				// frame.
				class_243 mid = altar.method_35590(chest(t), 0.55);
				class_243 cam = mid.method_1019(R.method_1021(side * class_3532.method_16436(a, 6.0, 5.0)))
						.method_1019(F.method_1021(class_3532.method_16436(a, 2.2, 1.4)))
						.method_1031(0, class_3532.method_16436(a, 1.1, 0.7), 0);
				yield new CineClient.Cam(cam, mid, class_3532.method_16439(a, 62, 56), 0);
			}
			// 3: close orbit around her face.
			case 3 -> {
				float a = Draw.smooth((t - CUTS[3]) / (CUTS[4] - CUTS[3]));
				class_243 g = face(t);
				// Orbit angle runs from side*34° to side*-18°, so the camera crosses the F axis to
				// the other side during the shot.
				double angle = Math.toRadians(side * class_3532.method_16439(a, 34, -18));
				class_243 dir = F.method_1021(Math.cos(angle)).method_1019(R.method_1021(Math.sin(angle)));
				yield new CineClient.Cam(g.method_1019(dir.method_1021(class_3532.method_16436(a, 3.1, 2.3))).method_1031(0, -0.35, 0),
						g.method_1031(0, -0.25, 0), class_3532.method_16439(a, 50, 41), side * class_3532.method_16439(a, 2, -3));
			}
			// 4: pull back and up from the stage.
			default -> {
				// Eases over 72 ticks, reaching 1 at tick 232, just as the whiteout begins.
				float a = Draw.smooth((t - CUTS[4]) / 72f);
				class_243 cam = stage.method_1019(F.method_1021(class_3532.method_16436(a, 2.9, 4.6)))
						.method_1019(R.method_1021(-side * class_3532.method_16436(a, 0.9, 1.8)))
						.method_1031(0, class_3532.method_16436(a, 0.5, 1.6), 0);
				yield new CineClient.Cam(cam, stage.method_1031(0, class_3532.method_16436(a, 1.85, 2.2), 0),
						class_3532.method_16439(a, 70, 64), -side * 2 * (1 - a));
			}
		};
	}

	@Override public float shake(float t) {
		// Sum of separate bumps. At t=158, for example, the build term 0.45*smooth(0.9) and the
		// peak term 0.8*(1-4/8)=0.4 add together.
		float s = 0;
		if (t < 8) s += 0.5F * (1 - t / 8);
		if (t > 140 && t < 160) s += 0.45F * Draw.smooth((t - 140) / 20f);
		// Triangle peaking at 0.8 on tick 162, two ticks after the burst at 160.
		if (Math.abs(t - 162) < 8) s += 0.8F * (1 - Math.abs(t - 162) / 8f);
		if (Math.abs(t - 294) < 10) s += 0.35F * (1 - Math.abs(t - 294) / 10f);
		return s;
	}

	/** White fades around the cut into the finale and the cut back out. */
	private float whiteout(float t) {
		float k = 0;
		// Out: ramps up over 232–240, stays full to 254, fades out by 266.
		if (t >= OUT_FULL - 8 && t < OUT_FULL) k = Draw.smooth((t - (OUT_FULL - 8)) / 8f);
		else if (t >= OUT_FULL && t < OUT_CLEAR - 12) k = 1;
		else if (t >= OUT_CLEAR - 12 && t < OUT_CLEAR) k = 1 - Draw.smooth((t - OUT_CLEAR + 12) / 12f);
		// Back: ramps up over 560–566, stays full to 582, fades out by 590; the two windows never
		// overlap.
		if (t >= BACK_IN && t < BACK_FULL) k = Draw.smooth((t - BACK_IN) / 6f);
		else if (t >= BACK_FULL && t < BACK_CLEAR - 8) k = 1;
		else if (t >= BACK_CLEAR - 8 && t < BACK_CLEAR) k = 1 - Draw.smooth((t - BACK_CLEAR + 8) / 8f);
		return k;
	}

	@Override public void cue(class_310 mc, int t) {
		class_5819 rng = mc.field_1687.field_9229;

		// Sparks rising from the altar.
		if (t >= 100 && t < 160 && t % 3 == 0) {
			// Every third tick from 100 to 159: sparks spread ±0.8 blocks around the altar,
			// drifting up at 0.03.
			mc.field_1687.method_8406(class_2398.field_29642, altar.field_1352 + (rng.method_43058() - 0.5) * 1.6,
					altar.field_1351 + rng.method_43058() * 0.6,
					altar.field_1350 + (rng.method_43058() - 0.5) * 1.6, 0, 0.03, 0);
		}
		// Ring burst out from the stage.
		if (t == 160) {
			class_243 c = stage.method_1031(0, 1.4, 0);
			for (int i = 0; i < 50; i++) {
				// Fifty evenly spaced angles give a horizontal ring at speed 0.4; the vertical
				// speed is random in [-0.06, 0.14).
				double a = i * Math.PI * 2 / 50;
				mc.field_1687.method_8406(class_2398.field_11207, c.field_1352, c.field_1351,
						c.field_1350, Math.cos(a) * 0.4, (rng.method_43058() - 0.3) * 0.2, Math.sin(a) * 0.4);
			}
		}
		// The particles above run either way; fireworks and every sound below only run when the
		// payload has the camera flag.
		if (!p.camera()) return;

		// Finale fireworks, one every 14 ticks.
		if (t >= 390 && t < 540 && (t - 400 + 10) % 14 == 0) {
			// Fires on ticks 390, 404, …, 530, giving k from 0 to 10, eleven fireworks in all.
			int k = (t - 400 + 10) / 14;
			double a = k * 2.39;
			// Evaluates as (k*7)%13, so k=3 gives 21%13=8 and a radius of 22 around (0, 15).
			double rad = 14 + k * 7 % 13;
			int[][] pal = { { 0xE53935, 0xFFFFFF }, { 0x43A047, 0xFFD54F }, { 0xFFD54F, 0xFFF3C4 },
					{ 0x1E88E5, 0xFFFFFF }, { 0xE53935, 0x43A047 } };
			int[] cols = pal[k % pal.length];
			// k%4 picks the shape (0, 2, or odd), and k%4 also steps the height by 5 from 124.
			class_9283.class_1782 shape = k % 4 == 0 ? class_9283.class_1782.field_7973
					: k % 4 == 2 ? class_9283.class_1782.field_7970 : class_9283.class_1782.field_7977;
			// Explosion with the chosen two colours, a white fade colour and both boolean flags
			// set.
			mc.field_1687.method_8547(Math.cos(a) * rad, 124 + k % 4 * 5, 15 + Math.sin(a) * rad, 0,0,0,
					List.of(new class_9283(shape, IntList.of(cols),
							IntList.of(0xFFFFFF), true, true)));
		}
		if (t == 0) CineClient.play(HangoutSanta.CINE_WIND, 0.85F, 0.7F);
		if (t == 56) CineClient.play(HangoutSanta.CINE_CHIMES, 1.1F, 0.7F);
		if (t == 102) CineClient.play(class_3417.field_14703, 1.4F, 0.6F);
		if (t >= 100 && t < 160 && (t - 100) % 16 == 0)
			CineClient.play(class_3417.field_26980, 0.9F + (t - 100) / 100F, 0.6F);
		if (t == 160) {
			CineClient.play(class_3417.field_14931, 1.2F, 0.9F);
			CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.1F, 0.9F);
		}
		// Swell into the whiteout before the finale.
		if (t == 232) {
			CineClient.play(HangoutSanta.CINE_WIND, 1.2F, 0.9F);
			CineClient.play(HangoutSanta.CINE_WHOOSH, 0.8F, 0.9F);
		}
		if (t == 290) {
			CineClient.play(class_3417.field_14891, 1.2F, 0.9F);
			CineClient.play(class_3417.field_43154, 0.8F, 0.9F);
		}
		if (t == 296) {
			// Kept in a field and handed to the sound manager directly, so its volume can be
			// changed later and `stop` can remove it.
			bells = new CineClient.Fading(HangoutSanta.CINE_BELLS, 0.8F, 1.0F);
			mc.method_1483().method_4873(bells);
		}
		if (t > 290 && t < 470 && t % 9 == 0)
			CineClient.play(class_3417.field_14725.comp_349(), 0.6F + (t - 290) / 120F, 0.35F);
		if (t == 500) CineClient.play(class_3417.field_14709, 0.8F, 0.6F);
		// Swell into the whiteout back out of the finale.
		if (t == BACK_IN) CineClient.play(HangoutSanta.CINE_WIND, 1.3F, 0.7F);
		// Runs every tick once the bells exist: 0.8 until 570, then a linear fade to silence at
		// 620, the script's length.
		if (bells != null) bells.setVolume(0.8F * class_3532.method_15363(1 - (t - (BACK_FULL + 4)) / 50f, 0, 1));
	}

	@Override public void stop() {
		// Removes the bells sound if tick 296 was reached; otherwise there is nothing to stop.
		if (bells != null) class_310.method_1551().method_1483().method_4870(bells);
	}

	@Override public void renderWorld(class_4587 pose, class_4597.class_4598 bufs, class_243 cam, float t) {
		// Warm glow at the altar.
		if (t >= 46 && t < 164) {
			// Ramps in from tick 46 over 40 ticks, then drops linearly to zero between 160 and
			// 164.
			float k = Draw.smooth((t - 56 + 10) / 40f)
					* (t > 160 ? 1 - (t - 160) / 4f : 1);
			SpiritFx.glow(pose, bufs, cam, altar, 0.8F + 0.5F * Draw.smooth((t - 100) / 60f),
					0xFFB070, 0.6F * k);
		}
		// Ribbons from the altar into her chest, with a heart glow and rays.
		if (t >= 94 && t < 162) {
			float k = Draw.smooth((t - 100 + 6) / 14f)
					* (t > 158 ? Math.max(0, 1 - (t - 160 + 2) / 4f) : 1);
			SpiritFx.ribbons(pose, bufs, cam, altar, chest(t), t, k, 5, SpiritFx.WARM);
			// Builds over ticks 138–160 and enlarges and brightens the chest glow and rays on top
			// of their base ramps.
			float onset = Draw.smooth((t - 138) / 22f);
			SpiritFx.glow(pose, bufs, cam, chest(t),
					0.3F + 0.4F * Draw.smooth((t - 100) / 60f) + 0.8F * onset, 0xFFD8B0,
					0.6F * k + onset);
			SpiritFx.rays(pose, bufs, cam, chest(t), 1 + 3 * onset, 12, 0xFFE0C0,
					Draw.smooth((t - 120) / 24f) + onset, t);
		}
		// Shockwave out from the stage.
		float wave = (t - 160f) / 22f;
		if (wave >= 0 && wave <= 1) {
			SpiritFx.shockwave(pose, bufs, cam, stage, stage.method_1031(0, 1.3, 0), wave, 8, 0xFFD8E8);
		}
		// Column of light over the stage.
		if (t > 157 && t < 200) {
			// Rises from 0 at tick 157 to 1 at 160, then decays to 0 at tick 200.
			float k = t < 160 ? (t - 160 + 3) / 3f : 1 - (t - 160) / 40f;
			SpiritFx.column(pose, bufs, cam, stage, k, 0xFFE6F0, 9);
		}
		// Rings of light spreading out from WAVE_ORIGIN.
		float radius = SpiritTimeline.lightsRadius(t);
		if (radius > 0 && radius < 90) {
			// Fades over ticks 470–490 and also as the radius grows from 30 to 90, so the rings
			// are gone before the 90 cutoff.
			float veil = (t < 470 ? 1 : 1 - (t - 470) / 20f)
					* (1 - Draw.smooth((radius - 30) / 60f));
			class_4588 b = bufs.getBuffer(class_1921.method_23026(Draw.RING));
			// Two discs at heights 70 and 74, slightly wider and narrower than the wave and
			// turning in opposite directions.
			Draw.flat(pose, b, (float) (WAVE_ORIGIN.field_1352 - cam.field_1352),
					(float) (70.0 - cam.field_1351), (float) (WAVE_ORIGIN.field_1350 - cam.field_1350),
					radius * 1.02F, 0xFFD890, 0.9F * veil, t * 0.3F);
			Draw.flat(pose, b, (float) (WAVE_ORIGIN.field_1352 - cam.field_1352),
					(float) (74.0 - cam.field_1351), (float) (WAVE_ORIGIN.field_1350 - cam.field_1350),
					radius * 0.97F, 0xFFF0C8, 0.45F * veil, -t * 0.2F);
			// Draws the ring layer now, before the glow below adds more geometry.
			bufs.method_22994(class_1921.method_23026(Draw.RING));
			// Growing glow over the origin; its alpha reaches 0 at tick 314.
			if (t < 314)
				SpiritFx.glow(pose, bufs, cam, WAVE_ORIGIN.method_1031(0, 4.0, 0),
						6 + (t - 290) * 0.6F, 0xFFE0A0, 1 - (t - 290) / 24f);
		}
	}

	@Override public void renderHud(class_332 g, float t) {
		// Narration and speech are scaled by the letterbox value, so text fades with the bars.
		float k = bars(t);
		Hud.narration(g, "The rolling pin slipped from Mrs. Claus' hand...", Hud.window(t, 10, 52, 6), k);
		Hud.narration(g, "One by one, the candles of her kitchen flickered back to life.", Hud.window(t, 58, 100, 6), k);
		Hud.narration(g, "The smell of gingerbread. Of cocoa. Of home.", Hud.window(t, 104, 154, 6), k);
		Hud.speech(g, "Mrs. Claus", 0xFF8FD0, "Oh my... oh my goodness. Merry Christmas, dears!", Hud.window(t, 174, 230, 5), k);
		Hud.narration(g, "And the Christmas spirit came home to the North Pole.", Hud.window(t, 296, 346, 6), k);

		float flash = 0;
		// Each term is combined with max, so overlapping flashes never add: an opening flash, a
		// faint build before 160, a full white flash held over 160–164 and fading by 184, and a
		// small flash at 290.
		if (t < 6) flash = 0.5F * (1 - t / 6f);
		flash = Math.max(flash, 0.2F * Draw.smooth((t - 138) / 22f) * (t < 160 ? 1 : 0));
		if (t >= 156 && t < 160) flash = Math.max(flash, (t - 160 + 4) / 4f);
		if (t >= 160 && t < 184) flash = Math.max(flash, t < 164 ? 1 : 1 - (t - 160 - 4) / 20f);
		if (t >= 290 && t < 300) flash = Math.max(flash, 0.35F * (1 - (t - 290) / 10f));
		Hud.flash(g, flash, 0xFFF4EC);

		float tt = t - 500;
		if (tt >= 0 && t < BACK_FULL) {
			// Fades in over 12 ticks from tick 500, and fades out from tick 556, reaching 0 at
			// 566.
			float a = Draw.smooth(tt / 12f) * (1 - Draw.smooth((t - BACK_IN + 4) / 10f));
			// Starts at 1.18× scale and settles to 1 over 14 ticks, following the easeOutBack
			// curve.
			float pop = 1 + 0.18F * (1 - Draw.easeOutBack(class_3532.method_15363(tt / 14f, 0, 1)));
			Hud.backdrop(g, 0.46F, g.method_51443() * 0.42F, a);
			Hud.title(g, "MERRY CHRISTMAS", 0.36F, 3.4F * pop, 0xFFD54F, a, 2);
			Hud.title(g, "NORTH POLE", 0.46F, 2.6F * pop, 0xFF5A5A, a, 3);
			Hud.centered(g, class_2561.method_43470("The Christmas spirit is restored. Santa and Mrs. Claus are waiting for you!"),
					0.60F, 1.15F, Draw.smooth((tt - 14) / 10f) * a);
		}
		// Drawn last, so the whiteout covers the title card and all other HUD layers.
		Hud.whiteout(g, whiteout(t), t);
	}

	@Override public float[] lightAt(class_243 pos, float t) {
		// No lighting override before tick 290.
		if (t < 290) return null;
		float r = SpiritTimeline.lightsRadius(t);
		// Only horizontal distance counts; height is ignored.
		double dx = pos.field_1352 - WAVE_ORIGIN.field_1352, dz = pos.field_1350 - WAVE_ORIGIN.field_1350;
		float d = (float) Math.sqrt(dx * dx + dz * dz);
		if (d > r) return new float[] { 1.0F, 0f }; // outside the wave
		// The second value is 1 at the wave front and falls to 0 sixteen blocks inside it: r=40,
		// d=32 gives 0.5.
		return new float[] { 2.0F, Math.max(0, 1 - (r - d) / 16f) };
	}
}
