/*
 * Poses the Krampus model procedurally each frame from a small Pose record. animate builds the
 * pose for an entity from its action, the time since that action started, a tracked walking speed
 * and gait phase, and the crumble and fall values, then hands it to apply. apply(m, p) layers idle
 * motion, the gait, one envelope-driven block per action, staff levelling and foot planting onto
 * the model parts. The blending apply runs that twice, once for the previous action and once for
 * the current one, and mixes the part values. Per-entity speed and blend state lives in a weak
 * map, while the part list, snapshot buffer and scratch vector are static and shared by every
 * call; setting override bypasses the entity entirely.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.krampus.KrampusEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_630;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Procedural poses for the Krampus model: idle life (breathing, look, tail, bells),
 * a speed-driven gait, one envelope-driven pose per action, and a cross-fade from the
 * previous action whenever the entity's action changes.
 */
@Environment(EnvType.CLIENT)
public final class KrampusPoses {
	/**
	 * Action ids matched in apply's switch; leaving ROCK also makes blendTicks use the longer
	 * 9-tick fade.
	 */
	public static final int ROCK = 20;
	public static final int SNIFF = 21;
	public static final int SUMMON = 23;

	/** When set, the model is posed from this (blended from {@link #overrideFrom}) instead of its entity. */
	public static Pose override;
	/**
	 * Optional from-pose for override; when null, apply uses override alone with no blend.
	 */
	public static @Nullable Pose overrideFrom;

	private KrampusPoses() {}

	/**
	 * One frame's pose: {@code gone} is the crumble progress, {@code reach} how fast
	 * he is falling (0..1).
	 */
	@Environment(EnvType.CLIENT)
	public record Pose(int action, float t, float walk, float amt, float age, float yaw, float pitch,
			boolean staff, int phase, float gone, float reach) {}

	/**
	 * Weight used with override: at 1 or above override is applied unblended, below 1 it is mixed
	 * from overrideFrom through ease.
	 */
	public static float overrideMix = 1f;

	/** Builds the current and previous pose for the entity and applies the blend of both. */
	public static void animate(KrampusModel m, KrampusEntity e, float walk, float amt, float age,
			float yaw, float pitch) {
		// An override skips all per-entity tracking, so the entity's Blend state is not updated on
		// these frames.
		if (override != null) {
			apply(m, override, overrideFrom, overrideMix);
			return;
		}
		float partial = class_310.method_1551().method_60646().method_60637(false);
		long now = e.method_37908().method_8510();
		// One Blend per entity; the weak map lets an entry go once the entity is no longer
		// referenced elsewhere.
		Blend b = BLENDS.computeIfAbsent(e, k -> new Blend());
		// A new action, or a restart of the same one with a new actionAt, shifts the current
		// action into prev so the fade starts from whatever was playing. On the first frame action
		// is -1, so prev becomes -1 and no from-pose is built.
		if (b.action != e.action() || b.at != e.actionAt()) {
			b.prev = b.action;
			b.prevAt = b.at;
			b.action = e.action();
			b.at = e.actionAt();
		}
		class_243 pos = e.method_30950(partial);
		// track horizontal speed from the rendered position; the gait cycle advances by distance
		if (!Double.isNaN(b.x)) {
			// Elapsed time in ticks including the partial-tick fraction, e.g. tick 100 at 0.8 to
			// tick 101 at 0.3 gives 0.5.
			float dt = (now - b.lastTick) + (partial - b.lastT);
			double dx = pos.field_1352 - b.x;
			double dz = pos.field_1350 - b.z;
			double d = Math.sqrt(dx * dx + dz * dz);
			// Gaps of 5 ticks or more or jumps of 3 blocks or more reset speed instead of feeding
			// it. Action 2 freezes speed and gait phase as they are, and a dt of zero or less also
			// leaves both unchanged.
			if (dt > 0f && dt < 5f && d < 3.0 && e.action() != 2) {
				// The weight 1 - exp(-0.35 dt) grows with elapsed time, about 0.30 at dt = 1, and
				// is passed with the old speed and the measured d/dt.
				b.speed = class_3532.method_16439(1f - (float) Math.exp(-dt * 0.35f), b.speed, (float) d / dt);
				// Gait phase advances in cycles: distance over the stride length for the current
				// run amount, so one unit is one full two-step stride.
				b.cycle += (float) d / stride(class_3532.method_15363(pace(b.speed) - 1f, 0f, 1f));
			} else if (dt >= 5f || d >= 3.0) {
				b.speed = 0f;
			}
		}
		// Position and time are stored every frame, even when the sample was rejected, so the next
		// delta starts from here.
		b.x = pos.field_1352;
		b.z = pos.field_1350;
		b.lastTick = now;
		b.lastT = partial;
		float move = pace(b.speed);

		float gone = KrampusRenderer.crumble(e, partial);
		float vy = (float) (e.method_23318() - e.field_6036);
		// Fall speed mapped to 0..1: falling 0.45 blocks per tick gives 0.5, 0.9 or more gives 1,
		// rising gives 0.
		float reach = class_3532.method_15363(-vy / 0.9f, 0f, 1f);
		// t counts ticks since the action began, with the partial tick, and drives every envelope
		// in apply.
		Pose p = new Pose(e.action(), now - e.actionAt() + partial, b.cycle, move, age, yaw, pitch, e.hasStaff(),
				e.phase(), gone, reach);
		// The previous pose shares walk, look and crumble values with the current one, so only the
		// action-specific part differs during the fade.
		Pose from = b.prev < 0 ? null
				: new Pose(b.prev, now - b.prevAt + partial, b.cycle, move, age, yaw, pitch, e.hasStaff(), e.phase(),
						gone, reach);
		// Blend weight is elapsed time over the fade length, e.g. 1.25 ticks into action 3
		// (2.5-tick fade) gives 0.5; once it reaches 1, apply poses p alone.
		apply(m, p, from, p.t() / blendTicks(b.prev, p.action()));
	}

	/** Per-entity blend and locomotion state. */
	@Environment(EnvType.CLIENT)
	private static final class Blend {
		/**
		 * Current action id and its start tick; -1 means none seen yet.
		 */
		int action = -1;
		/**
		 * Action being faded out of; -1 means there is no fade source.
		 */
		int prev = -1;
		long at;
		long prevAt;
		/**
		 * NaN marks that no position has been sampled yet, which skips the first speed update.
		 */
		double x = Double.NaN;
		double z;
		/**
		 * World tick and partial tick of the last sample, used for dt.
		 */
		long lastTick;
		float lastT;
		/**
		 * Smoothed horizontal speed in blocks per tick.
		 */
		float speed;
		/**
		 * Gait phase in cycles; it grows without bound and gait uses only its fractional part.
		 */
		float cycle;
	}

	private static final Map<KrampusEntity, Blend> BLENDS = new WeakHashMap<>();
	/**
	 * Model whose parts partList holds; compared by identity in parts.
	 */
	private static KrampusModel partsOf;

	/** Ticks to blend from the previous action into the new one. */
	public static float blendTicks(int from, int to) {
		// Actions 3, 5 and 9 fade in over 2.5 ticks, 7 and 14 over 4, 11 over 10; otherwise the
		// source decides: leaving 3, 8, 12, 13 or ROCK takes 9 ticks, anything else 6. E.g. 12 to
		// 0 takes 9 ticks, 0 to 4 takes 6.
		if (to == 3 || to == 5 || to == 9) return 2.5f;
		if (to == 7 || to == 14) return 4f;
		if (to == 11) return 10f;
		return from == 3 || from == 8 || from == 13 || from == 12 || from == ROCK ? 9f : 6f;
	}

	/** Poses the model as {@code p}, blended from {@code from} by {@code k} (eased, 1 = fully {@code p}). */
	public static void apply(KrampusModel m, Pose p, @Nullable Pose from, float k) {
		// With no source pose or a finished fade one pass is enough; k keeps growing past 1 with
		// t, so this is the usual steady state.
		if (from == null || k >= 1) {
			apply(m, p);
			return;
		}
		class_630[] parts = parts(m);
		// Six floats per part; the buffer only grows and is reused between calls.
		if (snap.length < parts.length * 6) snap = new float[parts.length * 6];
		// The from-pose is applied and captured first, because applying p overwrites the same
		// parts.
		apply(m, from);
		for (int i = 0, o = 0; i < parts.length; i++, o += 6) {
			class_630 q = parts[i];
			snap[o] = q.field_3657;
			snap[o + 1] = q.field_3656;
			snap[o + 2] = q.field_3655;
			snap[o + 3] = q.field_3654;
			snap[o + 4] = q.field_3675;
			snap[o + 5] = q.field_3674;
		}
		apply(m, p);
		// Negative k clamps to 0; the smoothstep makes the fade start and end gently, e.g. k =
		// 0.25 gives a weight of about 0.16.
		float w = ease(Math.max(0, k));
		for (int i = 0, o = 0; i < parts.length; i++, o += 6) {
			class_630 q = parts[i];
			// Each value moves from the snapshot toward the value p just set, by weight w.
			q.field_3657 = class_3532.method_16439(w, snap[o], q.field_3657);
			q.field_3656 = class_3532.method_16439(w, snap[o + 1], q.field_3656);
			q.field_3655 = class_3532.method_16439(w, snap[o + 2], q.field_3655);
			q.field_3654 = class_3532.method_16439(w, snap[o + 3], q.field_3654);
			q.field_3675 = class_3532.method_16439(w, snap[o + 4], q.field_3675);
			q.field_3674 = class_3532.method_16439(w, snap[o + 5], q.field_3674);
		}
	}

	/**
	 * Cached part array belonging to partsOf.
	 */
	private static class_630[] partList = new class_630[0];

	/** The from-pose snapshot: pivot x/y/z and rotation x/y/z per part, reused across frames. */
	private static float[] snap = new float[0];

	/** All parts of the model's tree, cached per model. */
	private static class_630[] parts(KrampusModel m) {
		// Rebuilt only when a different model instance is passed; the same instance keeps the
		// array from its first call.
		if (partsOf != m) {
			partsOf = m;
			partList = m.method_32008().method_32088().toArray(class_630[]::new);
		}
		return partList;
	}

	private static float lift(float s) {
		// Maps -1..1 to 0..1 and squares it: -1 gives 0, 0 gives 0.25, 1 gives 1, so the forearm
		// flex peaks sharply at one end of the swing.
		float h = (1 + s) * 0.5f;
		return h * h;
	}

	/** Smoothstep on [0,1]. */
	private static float ease(float x) {
		// Input is clamped first, so values outside hold at 0 or 1; 0.5 gives 0.5, 0.25 gives
		// 0.15625.
		x = class_3532.method_15363(x, 0f, 1f);
		return x * x * (3 - 2 * x);
	}

	/** Eased ramp from 0 at {@code a} to 1 at {@code b}. */
	private static float win(float t, float a, float b) {
		// Outside [a, b] the result holds at 0 or 1, e.g. win(2.5, 0, 5) is 0.5; a and b must
		// differ.
		return ease((t - a) / (b - a));
	}

	/** A trapezoid: ramps up over a→b, holds 1 to c, ramps down c→d. */
	private static float env(float t, float a, float b, float c, float d) {
		// E.g. env(t, 0, 5, 5.5, 7.5) is 1 between 5 and 5.5, 0.5 at t = 6.5 and 0 after 7.5.
		return Math.min(win(t, a, b), 1 - win(t, c, d));
	}

	/**
	 * All later steps add offsets, so they stack in any order; only the staff levelling and plant
	 * read values earlier steps wrote, which fixes their place at the end.
	 */
	public static void apply(KrampusModel m, Pose p) {
		m.method_32008().method_32088().forEach(part -> {
			part.method_41923();
			part.field_3665 = true;
		});
		float a = p.age();
		float t = p.t();

		// Staff visibility follows the pose; gone may then hide it but never shows it again.
		m.staff.field_3665 = p.staff();
		if (p.gone() > 0) gone(m, p.gone());
		// idle breathing
		float breath = class_3532.method_15374(a * 0.07f);
		m.torso.field_3654 += breath * 0.025f;
		m.hips.field_3656 += breath * 0.2f;
		// look direction: the neck carries part of it, the head the rest
		float yaw = class_3532.method_15363(p.yaw(), -70f, 70f) * 0.017453292f;
		float pitch = class_3532.method_15363(p.pitch(), -40f, 40f) * 0.017453292f;
		m.neck.field_3675 += yaw * 0.4f;
		m.head.field_3675 += yaw * 0.6f;
		m.neck.field_3654 += pitch * 0.4f;
		m.head.field_3654 += pitch * 0.6f;
		m.tongue.field_3674 += class_3532.method_15374(a * 0.13f) * 0.18f;
		m.tongue.field_3654 += class_3532.method_15374(a * 0.09f) * 0.12f;
		m.jaw.field_3654 += 0.08f + 0.05f * class_3532.method_15374(a * 0.05f);
		m.tail.field_3675 += class_3532.method_15374(a * 0.11f) * 0.35f;
		m.tailTip.field_3675 += class_3532.method_15374(a * 0.11f - 0.8f) * 0.4f;
		// bells swing harder the faster he moves
		class_630[] bells = m.bells();
		for (int i = 0; i < bells.length; i++) {
			// Each bell has its own phase offset; amplitude grows with amt from 0.08 at rest to
			// 0.38 at amt ≈ 1.43 and above.
			bells[i].field_3674 += class_3532.method_15374(a * 0.45f + i * 1.7f)
					* (0.08f + 0.3f * Math.min(1, p.amt() * 0.7f));
			bells[i].field_3654 += class_3532.method_15362(a * 0.38f + i)
					* (0.06f + 0.25f * Math.min(1, p.amt() * 0.7f));
		}
		class_630[] horns = m.horns();
		for (int i = 0; i < horns.length; i++) {
			// Amplitude scales with i % 7, so horns at index 0, 7, 14… stay still and the largest
			// amplitude is 0.036.
			horns[i].field_3674 += class_3532.method_15374(a * 0.05f + i * 0.3f) * 0.006f * (i % 7);
		}
		m.earR.field_3674 += class_3532.method_15374(a * 0.07f) * 0.06f;
		m.earL.field_3674 -= class_3532.method_15374(a * 0.07f + 0.5f) * 0.06f;
		m.sack.field_3674 += class_3532.method_15374(a * 0.06f) * 0.03f;

		// amt above 1 means running: move caps at 1 and run carries the excess, e.g. amt 1.5 gives
		// move 1 and run 0.5.
		float move = Math.min(1, p.amt());
		float run = class_3532.method_15363(p.amt() - 1, 0f, 1f);
		// Gait plays only during actions 0, 1 and 13; other actions hold the legs in their own
		// pose.
		if (move > 0.01f && (p.action() == 0 || p.action() == 1 || p.action() == 13)) {
			gait(m, p.walk(), run, move);
		}

		switch (p.action()) {
		case 2 -> {
			// Crouch in over 5 ticks, push off from 5.5, then the airborne tuck from 7.5.
			float c = env(t, 0f, 5f, 5.5f, 7.5f);
			crouch(m, c * 1f);
			m.armR.field_3654 += 0.5f * c;
			m.armL.field_3654 += 0.5f * c;
			float push = env(t, 5.5f, 7f, 7.5f, 10f);
			m.thighR.field_3654 += 0.5f * push;
			m.thighL.field_3654 += 0.6f * push;
			m.armR.field_3654 -= 1.2f * push;
			m.armL.field_3654 -= 1.2f * push;
			m.torso.field_3654 += 0.2f * push;
			// airborne tuck, faded out as the fall speed (reach) grows
			float reach = ease(p.reach());
			// The tuck ramps in between ticks 7.5 and 11 and shrinks as reach grows, so a fast
			// fall swaps the tuck for the reaching pose below.
			float air = win(t, 7.5f, 11f) * (1 - reach);
			m.thighR.field_3654 -= 1.1f * air;
			m.thighL.field_3654 -= 1.3f * air;
			m.shinR.field_3654 += 1.0f * air;
			m.shinL.field_3654 += 1.2f * air;
			m.armR.field_3654 += 0.9f * air;
			m.armL.field_3654 += 0.9f * air;
			m.armR.field_3674 -= 0.6f * air;
			m.armL.field_3674 += 0.6f * air;
			m.torso.field_3654 += 0.35f * air;
			m.neck.field_3654 -= 0.5f * air;
			m.tail.field_3654 -= 0.8f * air;
			m.jaw.field_3654 += 0.4f * air;
			// falling: legs and arms reach out
			m.thighR.field_3654 -= 0.5f * reach;
			m.thighL.field_3654 -= 0.3f * reach;
			m.shinR.field_3654 += 0.3f * reach;
			m.shinL.field_3654 += 0.2f * reach;
			m.armR.field_3654 -= 0.7f * reach;
			m.armL.field_3654 -= 0.7f * reach;
			m.armR.field_3674 -= 0.5f * reach;
			m.armL.field_3674 += 0.5f * reach;
			m.torso.field_3654 -= 0.1f * reach;
			m.jaw.field_3654 += 0.5f * reach;
			m.tail.field_3654 -= 0.5f * reach;
		}
		case 3 -> {
			// Sharp 1.5-tick crouch held to tick 6, then an 8-tick recovery; the factor 1.3 goes
			// beyond a full crouch.
			float c = env(t, 0f, 1.5f, 6f, 14f);
			crouch(m, c * 1.3f);
			m.armR.field_3654 -= 1.3f * c;
			m.armL.field_3654 -= 1.3f * c;
			m.armR.field_3674 -= 0.3f * c;
			m.armL.field_3674 += 0.3f * c;
			m.jaw.field_3654 += 0.5f * c;
		}
		case 4 -> {
			// Wind-up over 12 ticks with no release; the staff is rotated here too, which is why
			// levelling skips this action.
			float k = win(t, 0f, 12f);
			m.armR.field_3654 -= 2.7f * k;
			m.armR.field_3674 -= 0.3f * k;
			m.forearmR.field_3654 -= 0.5f * k;
			m.staff.field_3654 += 3f * k;
			m.torso.field_3675 -= 0.5f * k;
			m.torso.field_3654 -= 0.25f * k;
			m.armL.field_3654 -= 0.9f * k;
			m.armL.field_3674 += 0.4f * k;
			m.neck.field_3675 += 0.3f * k;
			m.jaw.field_3654 += 0.3f * k;
		}
		case 5 -> {
			// k starts at 1 and falls to 0 by tick 3.5, swinging the raised arm through; rec then
			// fades the follow-through terms out between ticks 3 and 10.
			float k = 1 - win(t, 0f, 3.5f);
			float rec = win(t, 3f, 10f);
			m.armR.field_3654 -= 2.6f * k - 0.9f * (1 - k) * (1 - rec);
			m.torso.field_3675 += -0.5f * k + 0.5f * (1 - k) * (1 - rec);
			m.torso.field_3654 += 0.2f * (1 - k) * (1 - rec);
			m.armL.field_3654 -= 0.9f * k;
		}
		case 6 -> {
			// Two overlapping envelopes: draw the left arm back until tick 11, then lob it forward
			// from 11 to 24.
			float back = env(t, 0f, 10f, 11f, 13f);
			float lob = env(t, 11f, 14f, 16f, 24f);
			m.armL.field_3654 += 0.9f * back;
			m.armL.field_3674 += 0.25f * back;
			m.torso.field_3675 += 0.3f * back;
			m.armL.field_3654 -= 2.0f * lob;
			m.torso.field_3675 -= 0.25f * lob;
			m.neck.field_3654 -= 0.35f * lob;
		}
		case 7 -> {
			float back = env(t, 0f, 8f, 9f, 11f);
			// back hands over to strike around ticks 9–11; the jaw follows whichever is larger.
			float strike = env(t, 9f, 11.5f, 14f, 22f);
			m.armR.field_3654 -= 2.2f * back + 1.0f * strike;
			m.armR.field_3675 += 0.6f * back - 1.2f * strike;
			m.armR.field_3674 += -0.9f * back + 0.2f * strike;
			m.forearmR.field_3654 -= 0.5f * back + 0.3f * strike;
			m.torso.field_3675 += -0.45f * back + 0.55f * strike;
			m.torso.field_3654 += 0.15f * strike;
			m.jaw.field_3654 += 0.6f * Math.max(back, strike);
		}
		case 8 -> {
			// Long hold between ticks 10 and 36; the shiver is scaled by k so it fades with the
			// pose.
			float k = env(t, 2f, 10f, 36f, 46f);
			float shiver = class_3532.method_15374(t * 2.3f) * 0.05f * k;
			m.armR.field_3654 -= 1.5f * k;
			m.armR.field_3675 += 0.3f * k;
			m.armR.field_3674 -= 1.0f * k;
			m.armL.field_3654 -= 1.5f * k;
			m.armL.field_3675 -= 0.3f * k;
			m.armL.field_3674 += 1.0f * k;
			m.forearmR.field_3654 -= 0.9f * k;
			m.forearmL.field_3654 -= 0.9f * k;
			m.torso.field_3654 -= 0.35f * k + shiver;
			m.neck.field_3654 -= 0.3f * k;
			m.head.field_3654 -= 0.3f * k;
			m.jaw.field_3654 += 0.9f * k;
			m.tongue.field_3654 += 0.6f * k;
			m.hips.field_3656 += 1.5f * k;
		}
		case 9 -> {
			float k = env(t, 0f, 4f, 22f, 34f);
			float wob = class_3532.method_15374(t * 0.7f) * k;
			m.torso.field_3674 += wob * 0.25f;
			m.torso.field_3654 -= 0.3f * k;
			m.neck.field_3654 += 0.5f * k;
			m.head.field_3674 -= wob * 0.3f;
			m.armR.field_3654 += 0.3f * k;
			m.armL.field_3654 += 0.3f * k;
			m.armR.field_3674 += 0.2f * k;
			m.armL.field_3674 -= 0.2f * k;
			m.jaw.field_3654 += 0.5f * k;
			crouch(m, 0.4f * k);
		}
		case 10 -> {
			// both arms lifted and held with a shake, then slammed down
			float lift = env(t, 4f, 12f, 40f, 44f);
			float slam = env(t, 40f, 45f, 50f, 60f);
			// Shake runs only while the arms are held (ticks 14–40); the slam envelope takes over
			// from tick 40.
			float sh = t >= 14 && t < 40 ? class_3532.method_15374(t * 1.6f) : 0;
			m.armR.field_3654 -= 2.8f * lift;
			m.armL.field_3654 -= 2.8f * lift;
			m.armR.field_3674 += 0.25f * lift;
			m.armL.field_3674 -= 0.25f * lift;
			m.torso.field_3674 += sh * 0.18f;
			m.torso.field_3675 += sh * 0.15f;
			m.torso.field_3654 -= 0.3f * lift;
			// A slower strain wobble, strongest where the shake crosses zero; the arms move in
			// opposite directions and the hips lift by its magnitude.
			float strain = lift * (1 - Math.abs(sh)) * class_3532.method_15374(t * 0.35f) * 0.04f;
			m.armR.field_3654 += strain;
			m.armL.field_3654 -= strain;
			m.hips.field_3656 += Math.abs(strain) * 8f;
			m.armR.field_3654 -= 1.0f * slam;
			m.armL.field_3654 -= 1.0f * slam;
			crouch(m, slam);
			m.jaw.field_3654 += 0.6f * Math.max(lift * 0.5f, slam);
		}
		case 11 -> {
			// Kneel from tick 18 to 34, then spread the arms from 34 to 48; the side sway fades
			// out as the knees bend.
			float knees = win(t, 18f, 34f);
			float wide = win(t, 34f, 48f);
			m.torso.field_3674 += class_3532.method_15374(t * 0.6f) * 0.1f * (1 - knees);
			m.hips.field_3656 += 9f * knees;
			m.thighR.field_3654 -= 1.4f * knees;
			m.thighL.field_3654 -= 1.4f * knees;
			m.shinR.field_3654 += 1.6f * knees;
			m.shinL.field_3654 += 1.6f * knees;
			m.armR.field_3674 -= 1.2f * wide;
			m.armL.field_3674 += 1.2f * wide;
			m.armR.field_3654 -= 0.4f * wide;
			m.armL.field_3654 -= 0.4f * wide;
			m.torso.field_3654 -= 0.6f * wide;
			m.neck.field_3654 -= 0.6f * wide;
			m.jaw.field_3654 += 0.9f * wide;
		}
		case 12 -> {
			// Fixed crouch with no ramp; the blend from the previous action supplies the
			// transition.
			crouch(m, 1.1f);
			// The laugh bob ramps in over the first 6 ticks.
			float laugh = class_3532.method_15374(t * 1.1f) * Math.min(1, t / 6f);
			m.torso.field_3654 += laugh * 0.05f;
			m.hips.field_3656 += Math.abs(laugh) * 0.5f;
			m.head.field_3674 += 0.45f;
			m.armR.field_3654 -= 1.2f;
			m.armR.field_3674 -= 0.4f;
			m.forearmR.field_3654 -= 0.9f + class_3532.method_15374(t * 0.5f) * 0.2f;
			m.jaw.field_3654 += 0.25f + Math.abs(laugh) * 0.25f;
		}
		case 13 -> {
			// Starts fully crouched and rises over 20 ticks while the arms open between ticks 10
			// and 50.
			float rise = win(t, 0f, 20f);
			float k = env(t, 10f, 18f, 38f, 50f);
			crouch(m, 1.2f * (1 - rise));
			m.armR.field_3674 -= 1.3f * k;
			m.armL.field_3674 += 1.3f * k;
			m.torso.field_3654 -= 0.45f * k;
			m.neck.field_3654 -= 0.5f * k;
			m.jaw.field_3654 += 0.9f * k;
		}
		case 14 -> {
			// Arms up until tick 11, then the crouching slam from tick 10 on.
			float up = env(t, 0f, 6f, 9f, 11f);
			float down = env(t, 10f, 11.5f, 18f, 28f);
			m.armR.field_3654 -= 2.9f * up;
			m.armL.field_3654 -= 2.9f * up;
			m.torso.field_3654 -= 0.5f * up;
			m.neck.field_3654 -= 0.3f * up;
			crouch(m, 1.2f * down);
			m.armR.field_3654 -= 1.4f * down;
			m.armL.field_3654 -= 1.4f * down;
			m.jaw.field_3654 += 0.6f * Math.max(up, down);
		}
		case ROCK -> {
			// crouched, swaying side to side
			float sway = class_3532.method_15374(t * 0.483f);
			// The pose ramps in over 6 ticks and then sways with no end.
			float k = win(t, 0f, 6f);
			crouch(m, 1.15f * k);
			m.armR.field_3654 -= 0.75f * k;
			m.armR.field_3674 -= 0.55f * k;
			m.forearmR.field_3654 -= 0.35f * k;
			m.armL.field_3654 -= 0.75f * k;
			m.armL.field_3674 += 0.55f * k;
			m.forearmL.field_3654 -= 0.35f * k;
			m.torso.field_3674 += sway * 0.2f * k;
			m.hips.field_3674 += sway * 0.08f * k;
			m.hips.field_3657 += sway * 1.2f * k;
			m.armR.field_3674 += sway * 0.25f * k;
			m.armL.field_3674 += sway * 0.25f * k;
			m.neck.field_3654 += 0.3f * k;
			m.head.field_3674 -= sway * 0.15f * k;
			m.jaw.field_3654 += (0.25f + 0.2f * Math.abs(sway)) * k;
		}
		case SNIFF -> {
			float k = win(t, 0f, 10f);
			float nose = class_3532.method_15374(t * 0.9f) * 0.03f;
			crouch(m, 0.55f * k);
			m.torso.field_3654 += 0.15f * k;
			m.neck.field_3654 -= 0.25f * k;
			m.head.field_3654 -= 0.15f * k + nose;
			m.armR.field_3654 -= 0.35f * k;
			m.armL.field_3654 -= 0.2f * k;
			m.forearmR.field_3654 -= 0.4f * k;
			m.forearmL.field_3654 -= 0.3f * k;
			m.jaw.field_3654 += 0.05f * k;
		}
		case SUMMON -> {
			// rise from the crouch, raise the arms, slam down, then hold them out
			float rise = win(t, 0f, 10f);
			float raise = env(t, 4f, 14f, 17f, 19.5f);
			float slam = env(t, 17.5f, 19.5f, 26f, 40f);
			float after = win(t, 30f, 44f);
			// Crouch combines the fading starting crouch with the slam's dip.
			crouch(m, 1.1f * (1 - rise) + 0.7f * slam);
			float shake = class_3532.method_15374(t * 2.1f) * 0.05f * raise;
			m.armR.field_3654 -= 2.9f * raise + 0.6f * slam + 0.6f * after;
			m.armR.field_3674 -= 0.2f * raise + 0.9f * after;
			m.forearmR.field_3654 -= 0.2f * raise;
			m.armL.field_3654 -= 1.0f * raise + 0.6f * slam + 0.6f * after;
			m.armL.field_3674 += 1.1f * raise + 0.9f * after;
			m.torso.field_3654 += -0.35f * raise + 0.45f * slam;
			m.torso.field_3674 += shake;
			m.neck.field_3654 -= 0.5f * raise + 0.35f * after;
			m.head.field_3654 -= 0.3f * raise;
			m.jaw.field_3654 += 0.7f * raise + 0.5f * slam
					+ (0.3f + 0.15f * Math.abs(class_3532.method_15374(t * 0.9f))) * after;
		}
		default -> {
		}
		}
		// keep the staff level against the right arm's swing, except in actions that pose it
		if (p.action() != 4 && p.action() != 5) {
			// Net x rotation of arm, forearm and torso away from their method_41921 values,
			// countered at 90%, plus 90% of the arm's z change; actions 4 and 5 keep their own
			// staff motion.
			float dx = m.armR.field_3654 - m.armR.method_41921().field_27705
					+ (m.forearmR.field_3654 - m.forearmR.method_41921().field_27705)
					+ (m.torso.field_3654 - m.torso.method_41921().field_27705);
			float dz = m.armR.field_3674 - m.armR.method_41921().field_27707;
			m.staff.field_3654 -= dx * 0.9f;
			m.staff.field_3674 -= dz * 0.9f;
		}
		// Planting runs after all offsets so it sees the final leg angles; in action 2 it stops at
		// tick 6 so the jump can leave the ground.
		if (p.action() != 2 || p.t() < 6f) plant(m);
	}

	/** Moves the hips so the lowest point of either leg rests on the floor. */
	private static void plant(KrampusModel m) {
		float dR = lowest(m, m.thighR, m.shinR, m.footR);
		float dL = lowest(m, m.thighL, m.shinL, m.footL);
		// The lowest sample is moved to y = 1.5; the factor 16 converts to the hips' pixel units,
		// e.g. a lowest point at 1.4 moves the hips by +1.6.
		m.hips.field_3656 += (1.5f - Math.max(dR, dL)) * 16f;
	}

	/**
	 * Scratch vector reused by at; it holds only the last transformed point.
	 */
	private static final Vector3f V = new Vector3f();

	/** Lowest model-space y (largest value, y points down) of a few shin and foot sample points. */
	private static float lowest(KrampusModel m, class_630 thigh, class_630 shin, class_630 foot) {
		// A fresh stack each call, transformed down the chain root, hips, thigh and shin, then
		// foot.
		class_4587 st = new class_4587();
		m.method_32008().method_22703(st);
		m.hips.method_22703(st);
		thigh.method_22703(st);
		shin.method_22703(st);
		// Three samples on the shin transform, one at the origin offset and two 13 pixels down,
		// then two on the foot transform below.
		float y = Math.max(at(st, 0, 0, -3), Math.max(at(st, 0, 13, -3), at(st, 0, 13, 3)));
		foot.method_22703(st);
		return Math.max(y, Math.max(at(st, 0, 11.25f, -3.2f), at(st, 0, 11.25f, 1.8f)));
	}

	private static float at(class_4587 st, float x, float y, float z) {
		// Sample coordinates are in pixels and divided by 16 before transforming, so the returned
		// y is in the same units plant compares with 1.5.
		return st.method_23760().method_23761().transformPosition(x / 16f, y / 16f, z / 16f, V).y;
	}

	/** Speed (blocks per tick) at which the walk reaches full amount. */
	private static final float CRUISE = 0.07f;

	/** Distance covered per gait cycle for a run amount in [0,1]. */
	public static float stride(float run) {
		// Two linear pieces meeting at run 0.5: 5.22 at a walk, 6.7 at half run, 8.34 at full run.
		return run < 0.5f ? class_3532.method_16439(run * 2f, 5.22f, 6.7f)
				: class_3532.method_16439(run * 2f - 1f, 6.7f, 8.34f);
	}

	/** Movement amount: 0..1 while walking up to {@link #CRUISE}, plus 0..1 for running above 0.2. */
	public static float pace(float speed) {
		// E.g. speed 0.035 gives 0.5; 0.07 up to 0.2 gives 1; 0.3 gives 1.5; 0.4 or more gives 2.
		return class_3532.method_15363(speed / CRUISE, 0f, 1f)
				+ class_3532.method_15363((speed - 0.2f) / 0.2f, 0f, 1f);
	}

	/**
	 * Lays the walk/run cycle onto legs, arms, hips, torso, neck and tail, every offset scaled by
	 * k so the gait fades in with the movement amount; w is the cycle count from Blend.cycle.
	 */
	private static void gait(KrampusModel m, float w, float run, float k) {
		// leg parameters blend from walk to run
		float D = class_3532.method_16439(run, 0.4f, 0.52f), S = class_3532.method_16439(run, 0.62f, 0.45f);
		float T = class_3532.method_16439(run, 0.85f, 1.45f), R = class_3532.method_16439(run, 0.45f, 0.75f);
		float K = class_3532.method_16439(run, 0.16f, 0.26f);
		// Only the fractional part is used, so a cycle of 3.25 poses the same as 0.25.
		float cyc = w - class_3532.method_15375(w);
		leg(m.thighR, m.shinR, m.footR, cyc, D, S, T, R, K, k);
		// The left leg is half a cycle behind; leg wraps 1.25 back to 0.25.
		leg(m.thighL, m.shinL, m.footL, cyc + 0.5f, D, S, T, R, K, k);
		float tc = class_3532.method_15362(6.2831855f * cyc);
		// t2 runs at twice the cycle frequency, once per step, for the bob terms below.
		float ts = class_3532.method_15374(6.2831855f * cyc), t2 = class_3532.method_15374(12.566371f * cyc);
		float G = class_3532.method_16439(run, 0.32f, 0.95f), L = class_3532.method_16439(run, 0.15f, 0.75f);
		float H = class_3532.method_16439(run, 0.1f, 0.42f);
		// arms swing with the stride
		m.armR.field_3654 += k * (0.4f * G * tc + 0.25f * run); m.armR.field_3674 -= k * 0.1f * run;
		m.armL.field_3654 += k * (-G * tc + 0.25f * run);       m.armL.field_3674 += k * 0.1f * run;
		m.forearmR.field_3654 -= k * (L + 0.14f * lift(-tc) * (0.5f + run));
		m.forearmL.field_3654 -= k * (L + 0.35f * lift(tc) * (0.5f + run));
		// hips bob twice per cycle and twist with the stride
		m.hips.field_3654 += k * 0.03f * t2 * (0.5f + run);
		m.hips.field_3675 += k * 0.1f * tc * (0.6f + 0.6f * run);
		m.hips.field_3674 += k * 0.04f * ts;
		// torso leans forward with speed and counter-twists against the hips
		m.torso.field_3654 += k * (H + 0.04f * t2);
		m.torso.field_3675 -= k * 0.16f * tc * (0.6f + 0.6f * run);
		m.torso.field_3674 -= k * 0.03f * ts;
		m.neck.field_3654 += k * (-H * 0.8f - 0.05f * t2);
		m.neck.field_3675 += k * 0.06f * tc;
		m.head.field_3654 -= k * 0.03f * t2;
		m.tail.field_3654 -= k * 0.3f * run;
		m.tail.field_3675 += k * 0.25f * class_3532.method_15374(6.2831855f * cyc - 1.2f);
		// running: a slight crouch
		if (run > 0) {
			// Same leg, torso and neck offsets as crouch without the hips drop, scaled by 0.35 ×
			// run.
			float tuck = 0.35f * run * k;
			m.thighR.field_3654 -= 0.7f * tuck; m.thighL.field_3654 -= 0.7f * tuck;
			m.shinR.field_3654 += 0.9f * tuck;  m.shinL.field_3654 += 0.9f * tuck;
			m.footR.field_3654 -= 0.25f * tuck; m.footL.field_3654 -= 0.25f * tuck;
			m.torso.field_3654 += 0.35f * tuck;
			m.neck.field_3654 -= 0.35f * tuck;
		}
	}

	/**
	 * One leg at cycle phase {@code w}: stance for the first {@code S} of the cycle,
	 * swing for the rest.
	 */
	private static void leg(class_630 hip, class_630 knee, class_630 foot,
			float w, float A, float S, float T, float R, float K, float k) {
		// Wraps w into [0, 1) so callers may pass a phase shifted past 1.
		w -= (float) class_3532.method_15375(w);
		float hp, kp, fp;
		if (w < S) {
			// stance: thigh sweeps back, knee gives under load, foot pushes off at the end
			float u = w / S;
			float soft = class_3532.method_15374(3.1415927f * u);
			hp = -A * (1f - 2f * u);
			kp = K * soft;
			// Push-off starts at 55% of stance and reaches R at its end; the swing then eases R
			// back out over its first 35%.
			fp = -0.6f * K * soft + R * ease((u - 0.55f) / 0.45f);
		} else {
			// swing: thigh comes forward while the knee folds and re-extends
			float u = (w - S) / (1f - S), e = ease(u);
			hp = A * (1f - 2f * e) - 0.25f * A * class_3532.method_15374(3.1415927f * Math.min(1, u * 1.15f));
			// Scaled to finish at u ≈ 0.87 and stay 0 after, so knee fold and foot lift are done
			// before the next stance begins.
			float lift = class_3532.method_15374(3.1415927f * Math.min(1, u * 1.15f));
			kp = T * lift;
			fp = R * (1f - ease(u / 0.35f)) - 0.35f * T * lift + 0.12f * ease((u - 0.75f) / 0.25f);
		}
		hip.field_3654 += hp * k;
		knee.field_3654 += kp * k;
		foot.field_3654 += fp * k;
	}

	/** Hides parts as the crumble progresses: horns first, then head, arms, body and legs, feet last. */
	private static void gone(KrampusModel m, float k) {
		class_630[] horns = m.horns();
		// Horns are handled as two halves, index i paired with n + i, and each pair vanishes
		// together.
		int n = horns.length / 2;
		for (int i = 0; i < n; i++) {
			// The last pair goes first: with n = 4 the thresholds are 0.074, 0.056, 0.038 and 0.02
			// for i = 0..3.
			boolean g = k > 0.02f + (n - 1 - i) * 0.018f;
			horns[i].field_3665 = !g;
			horns[n + i].field_3665 = !g;
		}
		// Each part vanishes once k passes its threshold; the neck (0.42) goes before both arms
		// (0.45, 0.5).
		m.earR.field_3665 = m.earL.field_3665 = k < 0.2f;
		m.head.field_3665 = k < 0.3f;
		// The staff can only be hidden here, so a staff hidden by the pose stays hidden.
		m.staff.field_3665 = m.staff.field_3665 && k < 0.35f;
		m.armR.field_3665 = k < 0.45f;
		m.armL.field_3665 = k < 0.5f;
		m.neck.field_3665 = k < 0.42f;
		m.sack.field_3665 = k < 0.55f;
		m.chestChain.field_3665 = k < 0.6f;
		m.torso.field_3665 = k < 0.68f;
		m.tail.field_3665 = k < 0.75f;
		m.beltChain.field_3665 = k < 0.8f;
		m.hips.field_3665 = k < 0.88f;
		m.thighR.field_3665 = m.thighL.field_3665 = k < 0.92f;
		m.shinR.field_3665 = m.shinL.field_3665 = k < 0.96f;
		m.footR.field_3665 = m.footL.field_3665 = k < 0.99f;
	}

	/** Lowers the hips and bends the legs; {@code k} = 1 is a full crouch. */
	static void crouch(KrampusModel m, float k) {
		// Hips drop 7 pixel units per unit of k; callers pass k above 1 for deeper crouches, up to
		// 1.3.
		m.hips.field_3656 += 7f * k;
		m.thighR.field_3654 -= 0.7f * k; m.thighL.field_3654 -= 0.7f * k;
		m.shinR.field_3654 += 0.9f * k; m.shinL.field_3654 += 0.9f * k;
		m.footR.field_3654 -= 0.25f * k; m.footL.field_3654 -= 0.25f * k;
		m.torso.field_3654 += 0.35f * k;
		m.neck.field_3654 -= 0.35f * k;
	}
}
