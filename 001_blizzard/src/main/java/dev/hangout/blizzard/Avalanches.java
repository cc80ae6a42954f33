package dev.hangout.blizzard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2488;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Avalanches on steep natural snow slopes above players in the overworld.
 *
 * <p>A slide traces a path down the surface from a snowy spot above the player. After a rumble
 * it runs down that path: snow near the front is knocked loose as falling blocks thrown downhill,
 * and living things the front reaches get a shove along the fall line and a short slowdown.
 */
public final class Avalanches {
	/**
	 * Spawn rolls happen only on ticks that are a multiple of this, so every player is rolled on
	 * the same tick.
	 */
	private static final int CHECK_EVERY = 200;   // 10s between spawn rolls
	private static final int PLAYER_ODDS = 4;     // 1 in this many rolls starts a slide
	/**
	 * In ticks: 3000 is 150 s between slides rolled for one player, and 1200 is 60 s between any
	 * two rolled slides.
	 */
	private static final int PLAYER_COOLDOWN = 3000;
	private static final int WORLD_COOLDOWN = 1200;
	private static final int RUMBLE = 70;         // ticks the rumble builds before it drops
	private static final int RUN = 70;            // ticks the front takes to run down the path
	private static final int SPAWN_CALM = 80;     // no slides this close to spawn unless well above it
	private static final int CLIMBING_FROM = 185; // y from which climbing or a storm can bring a slide
	private static final int CLIMB_RISE = 3;      // y gained since the last roll = they're really climbing

	private Avalanches() {
	}

	/**
	 * Each player's y at their last roll, so the next roll can tell whether they have been
	 * climbing.
	 */
	private static final Map<UUID, Integer> LAST_Y = new HashMap<>();
	/**
	 * Tick of the last rolled slide per player. Slides from /blizzard avalanche are not recorded
	 * here.
	 */
	private static final Map<UUID, Long> LAST = new HashMap<>();
	private static long worldNext;
	private static final List<Slide> SLIDES = new ArrayList<>();

	/**
	 * Path runs from the top downhill. start is the tick the run begins, after the rumble. hit
	 * holds every entity already shoved, so each is hit at most once per slide.
	 */
	private record Slide(class_3218 level, List<class_2338> path, long start, Set<UUID> hit) {
	}

	public static void tick(class_3218 level) {
		long now = level.method_8510();
		// Live slides advance on every tick of their own level, not just on roll ticks. A slide is
		// dropped once run returns true.
		SLIDES.removeIf(slide -> slide.level == level && run(level, slide, now));

		if (level.method_27983() != class_1937.field_25179 || now % CHECK_EVERY != 0) {
			return;
		}
		for (class_3222 p : level.method_18456()) {
			// On a player's first roll, was equals their current y. That makes the rise 0, so they
			// cannot count as climbing until a later roll.
			int was = LAST_Y.getOrDefault(p.method_5667(), p.method_31478());
			LAST_Y.put(p.method_5667(), p.method_31478());
			boolean climbing = p.method_31478() >= CLIMBING_FROM
					&& p.method_31478() - was >= CLIMB_RISE;
			boolean storm = BlizzardManager.localIntensity(p) >= 0.5F && p.method_31478() >= CLIMBING_FROM;
			// A stamp further ahead of the clock than a cooldown was left by a world opened earlier in the same game.
			if (now < worldNext && worldNext - now <= WORLD_COOLDOWN || !(climbing || storm) || p.method_7325() || p.method_7337()
					|| level.field_9229.method_43048(PLAYER_ODDS) != 0
					|| Math.abs(now - LAST.getOrDefault(p.method_5667(), -(long) PLAYER_COOLDOWN)) < PLAYER_COOLDOWN) {
				continue;
			}
			List<class_2338> path = findSlope(level, p);
			if (path == null) {
				continue;
			}
			LAST.put(p.method_5667(), now);
			worldNext = now + WORLD_COOLDOWN;
			start(level, path, now);
			// At most one slide starts per roll, across all players.
			return;
		}
	}

	/** /blizzard avalanche: start one on a steep natural snow slope above the player. */
	public static boolean trigger(class_3222 p) {
		List<class_2338> path = findSlope(p.method_51469(), p);
		if (path == null) {
			return false;
		}
		// Skips the odds, both cooldowns and the climbing/storm test. The spawn check in findSlope
		// still applies.
		start(p.method_51469(), path, p.method_51469().method_8510());
		return true;
	}

	private static void start(class_3218 level, List<class_2338> path, long now) {
		// The run begins RUMBLE ticks from now, so run sees a negative t throughout the rumble.
		SLIDES.add(new Slide(level, path, now + RUMBLE, new HashSet<>()));
		class_2338 top = path.get(0);

		// the build-up: a long rumble, just loud enough to read
		level.method_8396(null, top, class_3417.field_38066, class_3419.field_15256, 3F, 0.5F);
		level.method_8396(null, top, class_3417.field_15165, class_3419.field_15256, 3F, 0.4F);

		for (class_3222 p : level.method_18456()) {
			if (p.method_24515().method_19771(top, 72)) {
				double dx = top.method_10263() - p.method_23317();
				double dz = top.method_10260() - p.method_23321();
				// +x is east and +z is south. The larger horizontal offset picks the word, and a
				// tie goes to north or south.
				String from = Math.abs(dx) > Math.abs(dz) ? (dx > 0 ? "east" : "west") : (dz > 0 ? "south" : "north");
				p.method_7353(class_2561.method_43470("❄ A deep rumble on the slope above, to the " + from
						+ "... AVALANCHE! Get out of its way!")
						.method_27695(class_124.field_1075, class_124.field_1067), true);
				p.method_17356(class_3417.field_38066, class_3419.field_15256, 1.5F, 0.6F);
			}
		}
	}

	/** Returns true once the slide is over. */
	private static boolean run(class_3218 level, Slide slide, long now) {
		long t = now - slide.start;
		if (t < 0) {
			// rumble: drifting powder off the top, so it visibly builds before it goes
			if (t % 8 == 0) {
				puff(level, slide.path.get(0), 6);
			}
			return false;
		}
		// The run covers t = 0..70 inclusive, 71 ticks. It ends on the first tick past RUN.
		if (t > RUN) {
			return true;
		}
		int n = slide.path.size();
		// The front moves from index 0 to n-1. Example: n = 11 and t = 35 gives 0.5 * 10 = 5, so
		// path index 5.
		float front = class_3532.method_15363(t / (float) RUN, 0.0F, 1.0F) * (n - 1);
		class_2338 at = slide.path.get((int) front);
		class_243 dir = flatDir(slide.path, (int) front);

		// the run itself: knock loose snow around the front while it's on the upper part of the path
		if (t % 2 == 0 && front < n * 0.6F) {
			class_5819 rand = level.field_9229;
			for (int k = 0; k < 3; k++) {
				// Random offsets of -3..3 pick a spot in the 7x7 area around the front.
				class_2338 c = at.method_10069(rand.method_43048(7) - 3, 0, rand.method_43048(7) - 3);
				// The heightmap gives the space above the top block, so one step down is the
				// surface block where snow lies.
				c = level.method_8598(class_2902.class_2903.field_13203, c).method_10074();
				release(level, c, dir);
			}
		}
		puff(level, at, 14);
		if (t % 10 == 0) {
			level.method_8396(null, at, class_3417.field_15165, class_3419.field_15256,
					2.5F, 0.5F + rnd(level) * 0.2F);
		}

		// the wave: each living thing near the front gets one shove downhill and a short slowdown
		for (class_1309 e : level.method_18467(class_1309.class,
				new class_238(at).method_1009(4, 3, 4))) {
			if (e instanceof class_3222 p && (p.method_7325() || p.method_7337())) {
				continue;
			}
			// Set.add is false for an entity already hit, so a second contact with the same slide
			// does nothing.
			if (slide.hit.add(e.method_5667())) {
				e.method_5762(dir.field_1352 * 0.45, 0.2, dir.field_1350 * 0.45);
				e.field_6037 = true; // sync the velocity the client will feel
				// 30 ticks is 1.5 s, at amplifier 0.
				e.method_6092(new class_1293(class_1294.field_5909, 30, 0));
			}
		}
		return false;
	}

	/** Knocks the snow at this spot loose as a falling block thrown downhill, if it lies on natural
	 *  ground. A snow layer is taken whole; a snow block is left behind as a half-height layer. */
	private static void release(class_3218 level, class_2338 top, class_243 dir) {
		class_2680 state = level.method_8320(top);
		class_2680 loose;
		if (state.method_27852(class_2246.field_10477) && natural(level.method_8320(top.method_10074()))) {
			loose = state;
			level.method_8650(top, false);
		} else if (state.method_27852(class_2246.field_10491) && natural(level.method_8320(top.method_10074()))) {
			// A full snow block becomes a 4-layer piece. The same 4-layer state is left in place.
			loose = class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, 4);
			level.method_8652(top, class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, 4), 3);
		} else {
			return;
		}
		// Spawned one block above the spot it came from.
		class_1540 fallingBlock = class_1540.method_40005(level, top.method_10084(), loose);
		fallingBlock.field_7193 = false;
		fallingBlock.method_18800(dir.field_1352 * 0.55, 0.15, dir.field_1350 * 0.55);
		fallingBlock.field_6037 = true;
	}

	private static void puff(class_3218 level, class_2338 at, int n) {
		level.method_14199(new class_2388(class_2398.field_11217,
				class_2246.field_10491.method_9564()),
				at.method_10263() + 0.5, at.method_10264() + 1.2, at.method_10260() + 0.5,
				n, 2.2, 0.8, 2.2, 0.15);
		level.method_14199(class_2398.field_11204,
				at.method_10263() + 0.5, at.method_10264() + 1.5, at.method_10260() + 0.5,
				n / 3, 2.0, 0.6, 2.0, 0.05);
	}

	private static float rnd(class_3218 level) {
		return level.field_9229.method_43057();
	}

	/** Downhill direction along the path, in the horizontal plane. */
	private static class_243 flatDir(List<class_2338> path, int i) {
		// Uses the neighbours on either side, clamped at both ends. If they share x and z, the
		// fallback is +x.
		class_2338 a = path.get(Math.max(0, i - 1));
		class_2338 b = path.get(Math.min(path.size() - 1, i + 1));
		class_243 d = new class_243(b.method_10263() - a.method_10263(), 0, b.method_10260() - a.method_10260());
		return d.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : d.method_1029();
	}

	/** A steep natural snow slope above the player, found by trying spots on a ring 14-36 blocks
	 *  around them and following the steepest way down from each. Null if none is found, or if the
	 *  player is near spawn and not well above it. */
	private static List<class_2338> findSlope(class_3218 level, class_3222 p) {
		class_2338 spawn = level.method_43126();
		// Only x and z count, because the check is done at the player's own y. Being 25 or more
		// blocks above spawn lifts the ban.
		if (p.method_24515().method_19771(new class_2338(spawn.method_10263(), p.method_31478(), spawn.method_10260()), SPAWN_CALM)
				&& p.method_31478() < spawn.method_10264() + 25) {
			return null;
		}
		class_5819 r = level.field_9229;
		for (int tries = 0; tries < 12; tries++) {
			double a = r.method_43058() * Math.PI * 2;
			// The distance is 14 to 36 blocks.
			double d = 14 + r.method_43058() * 22;
			class_2338 top = level.method_8598(class_2902.class_2903.field_13203,
					p.method_24515().method_10069((int) (Math.cos(a) * d), 0, (int) (Math.sin(a) * d))).method_10074();
			// The top must be at least 8 blocks above the player.
			if (top.method_10264() < p.method_31478() + 8 || !snowy(level, top)) {
				continue; // need actual terrain above them to come off
			}
			List<class_2338> path = new ArrayList<>();
			path.add(top);
			class_2338 c = top;
			// Steepest descent over the 5x5 area around each step, up to 40 steps. It stops once
			// the lowest neighbour is not at least 1 block lower. On equal heights the first one
			// found wins.
			for (int step = 0; step < 40; step++) {
				class_2338 best = null;
				for (int dx = -2; dx <= 2; dx++) {
					for (int dz = -2; dz <= 2; dz++) {
						if (dx == 0 && dz == 0) {
							continue;
						}
						class_2338 q = level.method_8598(class_2902.class_2903.field_13203,
								c.method_10069(dx, 0, dz)).method_10074();
						if (best == null || q.method_10264() < best.method_10264()) {
							best = q;
						}
					}
				}
				if (best == null || best.method_10264() > c.method_10264() - 1) {
					break;
				}
				c = best;
				path.add(c);
			}
			// real, steep slope only: a long enough drop of at least 0.9 blocks per step, nothing built nearby
			int drop = top.method_10264() - c.method_10264();
			// path.size() counts the top too. A drop of 12 over 13 entries gives 0.92 and passes;
			// a drop of 12 over 14 gives 0.86 and fails.
			if (drop < 12 || path.size() < 6 || drop / (double) path.size() < 0.9 || built(level, top, c)) {
				continue;
			}
			return path;
		}
		return null;
	}

	private static boolean snowy(class_3218 level, class_2338 top) {
		class_2680 state = level.method_8320(top);
		return state.method_27852(class_2246.field_10477) || state.method_27852(class_2246.field_10491)
				|| state.method_27852(class_2246.field_27879);
	}

	/** Ground that counts as natural, so the snow lying on it may slide. */
	private static boolean natural(class_2680 state) {
		return state.method_27852(class_2246.field_10491) || state.method_26164(class_3481.field_25806)
				|| state.method_26164(class_3481.field_29822) || state.method_27852(class_2246.field_10255)
				|| state.method_27852(class_2246.field_10225) || state.method_27852(class_2246.field_10295)
				|| state.method_27852(class_2246.field_10384) || state.method_27852(class_2246.field_27114)
				|| state.method_27852(class_2246.field_27879);
	}

	/** True if a block entity lies within 24 blocks of either end, or a nearby chunk isn't loaded. */
	private static boolean built(class_3218 level, class_2338 top, class_2338 foot) {
		for (class_2338 end : new class_2338[] { top, foot }) {
			for (int cx = -1; cx <= 1; cx++) {
				for (int cz = -1; cz <= 1; cz++) {
					// >> 4 gives the chunk coordinate. 3x3 chunks are checked around each end, and
					// an unloaded one rejects the slope outright.
					var c = new class_1923((end.method_10263() >> 4) + cx, (end.method_10260() >> 4) + cz);
					if (!level.method_8393(c.field_9181, c.field_9180)) {
						return true;
					}
					for (class_2338 be : level.method_8497(c.field_9181, c.field_9180).method_12021()) {
						// Squared distances, so 576 stands for 24 blocks.
						if (be.method_10262(top) < 24 * 24 || be.method_10262(foot) < 24 * 24) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
