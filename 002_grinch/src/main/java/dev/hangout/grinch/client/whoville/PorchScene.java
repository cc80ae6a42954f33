package dev.hangout.grinch.client.whoville;

import dev.hangout.santa.client.spirit.Draw;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_7833;

import org.jetbrains.annotations.Nullable;

/**
 * The Whoville telescope scene, laid out in scene ticks. Positions, poses and the camera are
 * pure functions of scene time; {@link #cue} plays the timed sounds and particles.
 */
@Environment(EnvType.CLIENT)
final class PorchScene {

	/** First cue at the door. */
	static final int BARK = 10;
	/** Max starts the gallop ... */
	static final int APPEAR = BARK + 2;
	/** ... and reaches the stop. */
	static final int ARRIVE = BARK + 23;
	/** End of the skid. */
	static final int SKID_END = BARK + 27;
	/** End of the wind-up. */
	static final int WINDUP_END = BARK + 31;
	/** Contact; the later beats key off this tick. */
	static final int HIT = BARK + 34;
	/**
	 * The door is 16 blocks behind the telescope; geo() replaces its height with the group's, so
	 * the gallop runs level.
	 */
	private static final double DOOR_BACK = 16.0;
	static final float MAX_SCALE = 1.15F;

	private PorchScene() {}

	@Environment(EnvType.CLIENT)
	record Geo( // world geometry for one run of the scene
		class_243 fwd, class_243 right, class_243 back, class_243 door, class_243 stop, class_243 skidTo, class_243 group) {}

	static Geo geo(class_2338 telescope, class_2350 facing, class_243 group) {
		// fwd is the facing's horizontal unit step. right is fwd turned a quarter turn in the x/z
		// plane, e.g. fwd (0,0,1) gives right (-1,0,0).
		class_243 fwd = new class_243(facing.method_10148(), 0, facing.method_10165());
		class_243 right = new class_243(-fwd.field_1350, 0, fwd.field_1352);
		class_243 back = fwd.method_1021(-1);
		class_243 door = class_243.method_24955(telescope)
				.method_1019(back.method_1021(DOOR_BACK));
		door = new class_243(door.field_1352, group.field_1351, door.field_1350);
		// stop is 2.5 and skidTo 1.3 behind the group, so the skid covers 1.2 blocks toward it.
		return new Geo(fwd, right, back, door, group.method_1019(back.method_1021(2.5)), group.method_1019(back.method_1021(1.3)), group);
	}

	// ===== the leapers: arc in, land, settle =====

	static class_243 leaperPos(class_243 at, class_243 target, float ms) {
		// The leap lasts 7 ticks. It eases out and arcs 1.15 high, e.g. ms 3.5 gives phase 0.5,
		// 75% of the way and the peak height.
		float phase = class_3532.method_15363(ms / 7f, 0f, 1f);
		float eased = 1 - (1 - phase) * (1 - phase);
		class_243 s = at.method_35590(target, eased)
				.method_1031(0, 1.15 * class_3532.method_15374(3.1415927F * phase), 0);
		// After landing, a wobble along the travel line of 0.07 × sin, decaying as e^(-t/5). It is
		// cut at tick 18, where the decay is about 0.11.
		if (ms > 7 && ms < 18) {
			s = s.method_1019(target.method_1020(at)
					.method_1029()
					.method_1021(0.07 * class_3532.method_15374((ms - 7) * 1.4f) * Math.exp(-(ms - 7) / 5f)));
		}
		return s;
	}

	/** Turns the leaper ~115 degrees from tick 14 and back again from tick 33. */
	static float leaperTurn(float ms) {
		return 115f * Draw.smooth((ms - 14) / 5f) * (1 - Draw.smooth((ms - 33) / 5f));
	}

	static void leaperTransform(class_4587 ps, float ms) {
		ps.method_22907(class_7833.field_40716.rotationDegrees(-leaperTurn(ms)));
		float phase = class_3532.method_15363(ms / 7f, 0f, 1f);
		// The terms are: nose tilt over the arc, landing wobble, lean from 18 to 33, lean back
		// from 33 to 39, tip forward from 42.
		float pitch = 18f * class_3532.method_15374(3.1415927F * phase)
				+ (ms > 7 && ms < 20 ? 16f * class_3532.method_15374((ms - 7) * 1.4f) * (float) Math.exp(-(ms - 7) / 5f) : 0f)
				+ 7f * Draw.smooth((ms - 18) / 3f) * (1 - Draw.smooth((ms - 33) / 3f))
				- 6f * Draw.smooth((ms - 33) / 3f) * (1 - Draw.smooth((ms - 39) / 2f))
				+ 12f * Draw.smooth((ms - 42) / 2f);
		ps.method_22907(class_7833.field_40714.rotationDegrees(pitch));
		float stretch = ms < 7 ? 0.2f * class_3532.method_15374(3.1415927F * phase) : 0;
		// The squash starts at 1 on landing and reaches 0 three ticks later. At ms 7 the scale is
		// (1.12, 0.78, 1.12), wide and short.
		float squash = ms >= 7 && ms < 10 ? 1 - (ms - 7) / 3f : 0;
		ps.method_22905(1 - 0.1f * stretch + 0.12f * squash, 1 + stretch - 0.22f * squash, 1 - 0.1f * stretch + 0.12f * squash);
	}

	// ===== the dog: door → stop → skid → brace → plant → spin =====

	@Environment(EnvType.CLIENT)
	record MaxState(class_243 pos, float yaw, float tilt, float lift, MaxPoses.Pose pose) {}

	private static float yawOf(class_243 d) {
		// Minecraft yaw in degrees: +z gives 0 and +x gives -90.
		return (float) (class_3532.method_15349(-d.field_1352, d.field_1350) * (180 / 3.1415927F));
	}

	@Nullable
	static MaxState max(Geo g, float ms) {
		float runYaw = yawOf(g.fwd), backYaw = yawOf(g.back);
		// From 9 until APPEAR the gallop phase clamps to 0, so Max waits at the door.
		if (ms < 9) {
			return null; // off-stage
		} else if (ms < ARRIVE) { // gallop in: door -> stop
			// Spans 21 ticks. The 1.6 power makes Max accelerate: halfway in time is about 33% of
			// the distance.
			float phase = class_3532.method_15363((ms - APPEAR) / (ARRIVE - APPEAR), 0f, 1f);
			float k = (float) Math.pow(phase, 1.6);
			float gallop = ms * 1.15f;
			return new MaxState(g.door.method_35590(g.stop, k), runYaw, 0,
					0.16f * class_3532.method_15379(class_3532.method_15374(gallop)) * Draw.smooth(phase * 4), new MaxPoses.Pose(0, ms, gallop, phase));
		} else if (ms < SKID_END) { // slide-stop: the skid, turning round
			// The skid takes 4 ticks. The 180° turn begins after 15% of it, and position eases
			// out.
			float phase = (ms - ARRIVE) / 4f, spin = Draw.smooth((phase - 0.15f) / 0.85f);
			return new MaxState(g.stop.method_35590(g.skidTo, 1 - (1 - phase) * (1 - phase)), runYaw + 180 * spin, 14f * class_3532.method_15374(3.1415927F * phase), 0,
					new MaxPoses.Pose(1, ms, 0, phase));
		} else if (ms < WINDUP_END) { // brace, facing back
			return new MaxState(g.skidTo, backYaw, 0, 0,
					new MaxPoses.Pose(2, ms, 0, Draw.smooth((ms - SKID_END) / 2f)));
		} else if (ms < WINDUP_END + 10) { // plant: a small hop around contact
			// This stage ends at WINDUP_END + 10, which equals HIT + 7. That is exactly where the
			// spin phase starts from 0, so the yaw does not jump.
			float k = Draw.smooth((ms - WINDUP_END) / 3f) * (1 - Draw.smooth((ms - HIT - 3) / 4f));
			return new MaxState(g.skidTo, backYaw, 0, 0.12f * class_3532.method_15374(3.1415927F * class_3532.method_15363((ms - WINDUP_END) / 5f, 0, 1)),
					new MaxPoses.Pose(3, ms, 0, k));
		} else { // the spin: turns back round
			// backYaw + 180 is runYaw again.
			float phase = Draw.smooth((ms - HIT - 7) / 5f);
			return new MaxState(g.skidTo, backYaw + 180 * phase, 0, 0,
					new MaxPoses.Pose(4, ms, 0, Draw.smooth((ms - HIT - 9) / 4f)));
		}
	}

	// ===== sounds and particles =====

	/** Plays the scene's sounds and spawns its particles for scene tick {@code ms}. */
	static void cue(class_310 mc, Geo g, int ms, Iterable<class_243> leapers) {
		// Assumes a loaded world.
		class_5819 r = mc.field_1687.field_9229;
		if (ms == 0) { // at each leaper
			for (class_243 at : leapers) {
				sound(mc, at, class_3417.field_14919, 1.5f, 1.6f);
				sound(mc, at, class_3417.field_14706, 0.8f, 1.7f);
			}
		}
		if (ms == 7) // leapers land
			for (class_243 at : leapers) sound(mc, at, class_3417.field_15053, 1.2f, 0.8f);
		if (ms == BARK) {
			sound(mc, g.door, class_3417.field_14724, 2.2f, 1.25f);
			sound(mc, g.door, class_3417.field_14724, 2.0f, 1.35f);
		}

		// Before tick 9 there is no Max, so none of the cues below play.
		MaxState max = max(g, ms);
		if (max == null) return;
		if (ms < ARRIVE && ms >= APPEAR) { // gallop
			// Footfalls every 3rd tick; puffs and trail every 2nd, the trail placed 0.4 behind and
			// drifting back.
			if (ms % 3 == 0) sound(mc, max.pos, class_3417.field_14772, 1.2f, 1.3f);
			if (ms == APPEAR + 6) sound(mc, max.pos, class_3417.field_14922, 1.4f, 1.3f);
			if (ms % 2 == 0) { // puffs and a trail behind
				mc.field_1687.method_8406(class_2398.field_28013, max.pos.field_1352, max.pos.field_1351 + 0.1, max.pos.field_1350, (r.method_43058() - 0.5) * 0.1, 0.08, (r.method_43058() - 0.5) * 0.1);
				mc.field_1687.method_8406(class_2398.field_11203, max.pos.field_1352 - g.fwd.field_1352 * 0.4, max.pos.field_1351 + 0.1, max.pos.field_1350 - g.fwd.field_1350 * 0.4, -g.fwd.field_1352 * 0.03, 0.01, -g.fwd.field_1350 * 0.03);
			}
		}
		if (ms == ARRIVE) { // skid starts
			sound(mc, max.pos, class_3417.field_29541, 1.4f, 1.5f);
			sound(mc, max.pos, class_3417.field_15060, 1.5f, 0.7f);
		}
		if (ms >= ARRIVE && ms < SKID_END) { // spray ahead of the skid
			// Four particles per tick, alternating type, thrown forward with jitter.
			for (int i = 0; i < 4; i++)
				mc.field_1687.method_8406(i % 2 == 0 ? class_2398.field_28013 : class_2398.field_11204,
						max.pos.field_1352 + g.fwd.field_1352 * 0.5, max.pos.field_1351 + 0.1, max.pos.field_1350 + g.fwd.field_1350 * 0.5,
						g.fwd.field_1352 * 0.15 + (r.method_43058() - 0.5) * 0.15, 0.1 + r.method_43058() * 0.1, g.fwd.field_1350 * 0.15 + (r.method_43058() - 0.5) * 0.15);
		}
		if (ms == SKID_END + 1) sound(mc, max.pos, class_3417.field_14724, 1.4f, 1.6f);
		if (ms == WINDUP_END) sound(mc, max.pos, class_3417.field_14575, 1.0f, 1.6f);
		// Both ticks fall inside the spin.
		if (ms == HIT + 10 || ms == HIT + 14) sound(mc, max.pos, class_3417.field_14724, 1.6f, 1.4f);
	}

	private static void sound(
		class_310 mc, class_243 p, class_3414 s, float vol, float pitch
	) {
		mc.field_1687.method_8486(p.field_1352, p.field_1351, p.field_1350, s, class_3419.field_15254, vol, pitch, false);
	}

	// ===== the camera: close follow, wide, then aftermath =====

	/** Camera for scene tick {@code ms}. */
	static TelescopeDirector.Cam shot(Geo g, class_243 at, class_243 target, float ms) {
		// The jolt starts at 0.06 and fades to 0 by tick 5.
		if (ms < 16) { // close shot following the leap, with a short jolt at the start
			float phase = Draw.smooth(ms / 16f);
			class_243 cam = at.method_1019(g.fwd.method_1021(class_3532.method_16436(phase, 3.2, 4.4)))
					.method_1019(g.right.method_1021(class_3532.method_16436(phase, 0.8, 1.1)))
					.method_1031(0, class_3532.method_16436(phase, 1.5, 1.9), 0);
			class_243 look = leaperPos(at, target, ms).method_1031(0, 1.25, 0);
			float jolt = ms < 5 ? 0.06f * (1 - ms / 5f) : 0;
			class_243 j = new class_243(class_3532.method_15374(ms * 9), class_3532.method_15374(ms * 11 + 1), 0)
					.method_1021(jolt);
			return new TelescopeDirector.Cam(cam.method_1019(j), look, class_3532.method_16439(phase, 52f, 60f), 0);
		} else if (ms < ARRIVE) { // wide: the look drifts toward Max
			// Runs from tick 16 to ARRIVE, 17 ticks. The look leans toward Max from tick 22, at
			// most 60%.
			float phase = Draw.smooth((ms - 16) / 17f);
			class_243 cam = target.method_1019(g.fwd.method_1021(3.7 - 0.5 * phase))
					.method_1019(g.right.method_1021(2.6))
					.method_1031(0, 0.9, 0);
			MaxState max = max(g, ms);
			class_243 between = target.method_35590(g.door, 0.45)
					.method_1031(0, 1.0, 0);
			class_243 look = max == null
					? between
					: between.method_35590(max.pos.method_1031(0, 0.6, 0),
					Draw.smooth((ms - 22) / 8f) * 0.6);
			return new TelescopeDirector.Cam(cam, look, class_3532.method_16439(phase, 58f, 52f), 0);
		} else { // aftermath: side view, the look settles on the target
			float phase = Draw.smooth((ms - WINDUP_END) / 3f);
			class_243 cam = target.method_1019(g.right.method_1021(6)).method_1019(g.fwd.method_1021(2)).method_1031(0, 1.4, 0);
			class_243 look = target.method_1019(g.back.method_1021(0.7)).method_1031(0, 0.8, 0).method_35590(target.method_1031(0, 0.9, 0), phase);
			return new TelescopeDirector.Cam(cam, look, 58f, 0);
		}
	}

}
