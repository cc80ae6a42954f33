/*
 * Generates a fixed valley landscape and village around the origin of one level, spreading the
 * block writes over server ticks. start resolves the level, and plan then holds the chunks in
 * range loaded and queues the jobs: one terrain job per x slice, then the square, each house, the
 * church, the trees and the cloud layer. tick runs queued jobs within a time budget, and when the
 * queue is empty it removes the chunk tickets, marks the build as done in Grunwald data and clears
 * the static builder. Ground height is a pure function of x and z, so later jobs compute it
 * instead of reading blocks.
 */
package dev.hangout.grinch.memory;

import dev.hangout.grinch.HangoutGrinch;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2482;
import net.minecraft.class_2488;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_3709;
import net.minecraft.class_3749;
import net.minecraft.class_3867;
import net.minecraft.class_6089;
import net.minecraft.server.MinecraftServer;

/**
 * Builds Grunwald — Krampus's memory — as a queue of jobs that is worked off
 * over several server ticks, within a fixed time budget per tick. The chunks
 * in range are kept loaded by tickets until the whole build is done.
 */
public final class GrunwaldBuilder {

	/**
	 * Per-tick time budget, 12 ms. The clock is only checked between jobs, so a tick can overrun
	 * the budget by the length of its last job.
	 */
	private static final long BUDGET_NS = 12_000_000L;
	private static final int FLAGS = 2; // notify clients, no neighbour updates

	/**
	 * x and z each run from -120 to 120, which gives 241 terrain slices of 241 columns each.
	 */
	public static final int R = 120; // build radius

	/**
	 * There is only one builder at a time. It is static so that tick, progress and running can
	 * reach it, and tick sets it back to null once the queue is empty.
	 */
	private static GrunwaldBuilder active;

	private final MinecraftServer server;
	private final class_3218 level;
	/**
	 * This is a FIFO queue filled by plan with the terrain first. Each structure job therefore
	 * overwrites the terrain under it.
	 */
	private final Deque<Runnable> jobs = new ArrayDeque<>();
	/**
	 * Holds the chunks ticketed in plan, so that tick can remove exactly those tickets.
	 */
	private final List<class_1923> held = new ArrayList<>();
	/**
	 * Queue size right after plan; progress divides by it.
	 */
	private int total;
	private long started;

	private GrunwaldBuilder(MinecraftServer server, class_3218 level) {
		this.server = server;
		this.level = level;
	}

	public static boolean running() {
		return active != null;
	}

	public static float progress() {
		GrunwaldBuilder b = active;
		// Returns 1 when nothing is running. For example, with 257 jobs and 200 still queued it
		// returns 1 - 200/257, about 0.22. Math.max guards against dividing by zero.
		return b == null ? 1f : 1f - (float) b.jobs.size() / Math.max(1, b.total);
	}

	public static void start(MinecraftServer server) {
		class_3218 level = server.method_3847(Grunwald.LEVEL);
		// && binds tighter than ||. The method therefore returns early only when this same server
		// already has a builder or the level is missing. A builder for a different server is
		// replaced.
		if (active != null && active.server == server || level == null) {
			return;
		}
		GrunwaldBuilder b = new GrunwaldBuilder(server, level);
		// plan runs before the builder is published, so total is already set when progress first
		// reads it.
		b.plan();
		active = b;
		b.started = System.currentTimeMillis();
		HangoutGrinch.LOG.info("Building Grunwald (Krampus's memory, {} jobs)...", b.total);
	}

	public static void tick(MinecraftServer server) {
		GrunwaldBuilder b = active;
		if (b == null || b.server != server) {
			return;
		}
		long t0 = System.nanoTime();
		// The elapsed time is near zero at the first check, so at least one job runs on every tick
		// while jobs remain.
		while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) {
			b.jobs.poll().run();
		}
		if (b.jobs.isEmpty()) {
			// release the chunks held loaded during the build
			for (class_1923 c : b.held) {
				// Uses the same ticket type, level and argument as in plan, so each removal
				// matches one addition.
				b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
			}
			Grunwald.data(server).markBuilt();
			HangoutGrinch.LOG.info("Grunwald built in {} s.", (System.currentTimeMillis() - b.started) / 1000);
			active = null;
		}
	}

	// ---------------------------------------------------------------- noise
	// The ground is pure math, so any column's height can be computed without
	// reading the world.

	static float hash(int ix, int iz) {
		// int multiplications wrap on overflow, which is part of the mixing. The same (ix, iz)
		// always yields the same value.
		int n = ix * 668_265_261 ^ iz * 374_761_393;
		n = n ^ (n >>> 15);
		n *= 739_982_445;
		n = n ^ (n >>> 12);
		n *= 695_872_825;
		n = n ^ (n >>> 15);
		// Keeps the low 24 bits and divides by 2^24, so the result lies in [0, 1).
		return (n & 0xFFFFFF) / 16_777_216f;
	}

	/**
	 * Value noise: hashes the four lattice corners around (x, z) and combines them, weighted by
	 * the smoothed fractional offsets.
	 */
	static double noise(double x, double z) {
		int ix = class_3532.method_15357(x);
		int iz = class_3532.method_15357(z);
		double fx = x - ix;
		double fz = z - iz;
		// Applies smoothstep 3t²-2t³ so that the weights flatten at lattice points. For example,
		// 0.25 becomes 0.15625 and 0.5 stays 0.5.
		fx = fx * fx * (3 - 2 * fx);
		fz = fz * fz * (3 - 2 * fz);
		return class_3532.method_16436(fz, class_3532.method_16436(fx, hash(ix, iz), hash(ix + 1, iz)), class_3532.method_16436(fx, hash(ix, iz + 1), hash(ix + 1, iz + 1)));
	}

	/**
	 * The valley floor height. The square and the church are laid at exactly this y, whatever the
	 * noise gives there.
	 */
	public static final int G = 64;

	static int ground(int x, int z) {
		// flat valley floor around G, rising into slopes beyond an ellipse of radius 52
		double d = Math.hypot(x, z * 1.15);
		double h = G + (noise(x * 0.05, z * 0.05) - 0.5) * 1.6;
		if (d > 52) {
			// Beyond the ellipse, a power-law slope adds height. At d = 82 it adds 30^1.35 × 0.55
			// ≈ 54 blocks, and the noise bumps of up to 14 are fully faded in by then.
			h += Math.pow(d - 52, 1.35) * 0.55
					+ noise(x * 0.03 + 7, z * 0.03) * 14 * Math.min(1, (d - 52) / 30);
		}
		// Height is capped at 200 before rounding.
		return (int) Math.round(Math.min(200, h));
	}

	private void set(int x, int y, int z, class_2680 state) {
		level.method_8652(new class_2338(x, y, z), state, FLAGS);
	}

	private void set(class_2338 pos, class_2680 state) {
		level.method_8652(pos, state, FLAGS);
	}

	private boolean air(int x, int y, int z) {
		return level.method_8320(new class_2338(x, y, z)).method_26215();
	}

	/**
	 * Writes only where air() reports the position empty, so an existing block is never replaced.
	 */
	private void light(int x, int y, int z, int levelOfLight) {
		if (air(x, y, z)) {
			set(x, y, z, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, levelOfLight));
		}
	}

	// ---------------------------------------------------------------- plan

	private void plan() {
		// hold every chunk in range loaded until the build is finished
		for (int cx = Math.floorDiv(-R, 16); cx <= Math.floorDiv(R, 16); cx++) {
			// floorDiv(-120, 16) = -8 and floorDiv(120, 16) = 7, so a 16 by 16 square of 256
			// chunks is ticketed.
			for (int cz = Math.floorDiv(-R, 16); cz <= Math.floorDiv(R, 16); cz++) {
				class_1923 c = new class_1923(cx, cz);
				held.add(c);
				level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
			}
		}
		// One job per x slice keeps each job small compared with the per-tick budget.
		for (int x = -R; x <= R; x++) {
			final int fx = x;
			jobs.add(() -> {
				for (int z = -R; z <= R; z++) {
					column(fx, z);
				}
			});
		}
		// All structure jobs follow the 241 terrain jobs, which brings total to 257.
		jobs.add(this::square);
		for (int i = 0; i < HOUSES.length; i++) {
			final int fi = i;
			jobs.add(() -> house(fi));
		}
		jobs.add(this::church);
		jobs.add(this::trees);
		jobs.add(this::cold);
		total = jobs.size();
	}

	private void column(int x, int z) {
		int top = ground(x, z);
		double d = Math.hypot(x, z * 1.15);
		// steep is the largest height difference to the four direct neighbours. It picks the
		// surface block and decides whether a layer goes on top.
		int steep = 0;
		for (int[] o : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
			steep = Math.max(steep, Math.abs(ground(x + o[0], z + o[1]) - top));
		}
		// Only the top six layers are written, never below y = 1. For example, top 64 fills y 59
		// to 64.
		for (int y = Math.max(1, top - 5); y <= top; y++) {
			class_2680 state = y == top
					? (steep >= 3 ? class_2246.field_10340.method_9564() : class_2246.field_10491.method_9564())
					: (d > 52 ? class_2246.field_10340.method_9564() : class_2246.field_10566.method_9564());
			set(x, y, z, state);
		}
		// The layer's property is 1 + (int)(noise × 2), which is 1 when the noise is below 0.5 and
		// 2 otherwise.
		if (steep < 3) {
			set(x, top + 1, z, class_2246.field_10477.method_9564().method_11657(class_2488.field_11518,
					1 + (int) (noise(x * 0.2, z * 0.2) * 2)));
		}
	}

	private void square() {
		// round paved square in the centre
		for (int x = -16; x <= 16; x++) {
			for (int z = -16; z <= 16; z++) {
				double d = Math.hypot(x, z);
				// Cells farther than 15.5 from the centre are skipped. hash(z, x) uses swapped
				// arguments so that the upper block's choice does not track the paving choice made
				// by hash(x, z).
				if (d > 15.5) {
					continue;
				}
				set(x, G, z, (hash(x, z) < 0.6F ? class_2246.field_10445 : hash(x, z) < 0.85F ? class_2246.field_10056 : class_2246.field_9989).method_9564());
				set(x, G + 1, z, hash(z, x) < 0.55F ? class_2246.field_10477.method_9564() : class_2246.field_10124.method_9564());
			}
		}
		// Builds a road five wide that follows the ground from z = -48 to z = 60. It skips |z| ≤
		// 15, where the square already lies at G.
		for (int z = -48; z <= R / 2; z++) {
			for (int x = -2; x <= 2; x++) {
				if (Math.abs(z) > 15) {
					set(x, ground(x, z), z, class_2246.field_10445.method_9564());
					set(x, ground(x, z) + 1, z, class_2246.field_10124.method_9564());
				}
			}
		}
		// the tall tree on the square
		int tx = -9;
		int tz = 7;
		int h = 18;
		for (int y = 1; y <= h; y++) {
			set(tx, G + y, tz, class_2246.field_10037.method_9564());
		}
		for (int y = 4; y <= h + 1; y++) {
			// The canopy radius shrinks with height and gains 1 on every third y. y = 4 gives 5, y
			// = 6 gives 4 + 1 = 5, and y = 19 gives 0.
			int rr = Math.max(0, (h + 1 - y) / 3 + (y % 3 == 0 ? 1 : 0));
			for (int dx = -rr; dx <= rr; dx++) {
				for (int dz = -rr; dz <= rr; dz++) {
					// The trunk column is skipped below the top, so leaves never replace trunk
					// blocks. The +1 rounds off the disc's corners.
					if (dx * dx + dz * dz <= rr * rr + 1 && (dx != 0 || dz != 0 || y > h)) {
						set(tx + dx, G + y, tz + dz, class_2246.field_9988.method_9564().method_11657(class_2397.field_11200, true));
					}
				}
			}
		}
		set(tx, G + h + 2, tz, class_2246.field_10205.method_9564());
		// round disc with a rim, and a three-high post in its middle
		for (int x = -3; x <= 3; x++) {
			for (int z = -3; z <= 3; z++) {
				double d = Math.hypot(x, z);
				// The disc is centred at (8, 3). Cells beyond 2.4 get the rim block.
				if (d > 3.3) {
					continue;
				}
				set(x + 8, G + 1, z + 3, d > 2.4 ? class_2246.field_10252.method_9564() : class_2246.field_10225.method_9564());
			}
		}
		for (int y = 2; y <= 4; y++) {
			set(8, G + y, 3, class_2246.field_10295.method_9564());
		}
		for (int i = 0; i < 8; i++) {
			double a = i * Math.PI / 4;
			// The eight lights are at 45° steps on radius 10, and the int cast truncates toward
			// zero. i = 1 gives (7, 7).
			light((int) (Math.cos(a) * 10), G + 4, (int) (Math.sin(a) * 10), 11);
		}
	}

	// Twelve houses on an arc around the square, alternating between two radii.
	static final double[][] HOUSES = new double[12][]; // {angle, radius}

	static {
		// The angles are evenly spaced: the span is divided by 11, so the first and twelfth houses
		// sit at its two ends.
		for (int i = 0; i < 12; i++) {
			double angle = 2.1207963267948964 + i * 5.183185307179587 / 11.0;
			// Even indices get radius 25 and odd ones get 31.
			HOUSES[i] = new double[]{angle, 25 + i % 2 * 6};
		}
	}

	private void house(int i) {
		double a = HOUSES[i][0];
		double d = HOUSES[i][1];
		int cx = (int) Math.round(Math.cos(a) * d);
		int cz = (int) Math.round(Math.sin(a) * d);
		class_2350 face = class_2350.method_10150(Math.toDegrees(Math.atan2(-cx, cz)) + 180);
		class_2350 side = face.method_10170();
		int y0 = ground(cx, cz);
		int hw = 4; // half-footprint along the side axis
		int hd = 5; // along the face axis
		class_2680 plaster = class_2246.field_10611.method_9564();
		class_2680 timber = class_2246.field_10075.method_9564();
		class_2680 beam = class_2246.field_10010.method_9564();
		class_2680 roof = (i % 3 == 0 ? class_2246.field_28897 : class_2246.field_10569).method_9564();
		for (int u = -hw; u <= hw; u++) {
			for (int v = -hd; v <= hd; v++) {
				// u runs along side and v along face, mapped through their unit offsets. The same
				// 9 by 11 footprint code therefore works for any facing, and v = hd is the front.
				int x = cx + side.method_10148() * u + face.method_10148() * v;
				int z = cz + side.method_10165() * u + face.method_10165() * v;
				// The foundation runs four deep, down to y0-3, under the whole footprint.
				for (int y = y0 - 3; y <= y0; y++) {
					set(x, y, z, class_2246.field_10340.method_9564()); // foundation
				}
				boolean wall = Math.abs(u) == hw || Math.abs(v) == hd;
				boolean corner = Math.abs(u) == hw && Math.abs(v) == hd;
				// Interior cells are air apart from the timber floor at y0+4. Lower-storey windows
				// appear only on the front wall, while upper-storey windows appear on both end
				// walls.
				for (int y = y0 + 1; y <= y0 + 8; y++) {
					class_2680 state;
					if (!wall) {
						state = y == y0 + 4 ? timber : class_2246.field_10124.method_9564();
					} else if (corner) {
						state = beam;
					} else if (y <= y0 + 4) {
						state = (y == y0 + 2 || y == y0 + 3) && Math.abs(u) == 2 && v == hd
								? class_2246.field_10049.method_9564() : plaster;
					} else {
						state = (y == y0 + 6 || y == y0 + 7) && Math.abs(u) == 2 && Math.abs(v) == hd
								? class_2246.field_10049.method_9564() : timber;
					}
					// The doorway is applied last so that it overrides any wall or window choice.
					if (u == 0 && v == hd && y <= y0 + 2) {
						state = class_2246.field_10124.method_9564(); // doorway
					}
					set(x, y, z, state);
				}
			}
		}
		// gable roof: stairs climb to a ridge at the middle of the side axis
		for (int k = 0; k <= hw + 1; k++) {
			for (int v = -hd - 1; v <= hd + 1; v++) {
				for (int sgn = -1; sgn <= 1; sgn += 2) {
					// k steps inward and upward. k = 0 is one block outside the walls at y0+9, and
					// k = 5 reaches u = 0 at y0+14, where both signs write the same ridge block.
					int u = sgn * (hw + 1 - k);
					int x = cx + side.method_10148() * u + face.method_10148() * v;
					int z = cz + side.method_10165() * u + face.method_10165() * v;
					int y = y0 + 9 + k;
					// The two slopes get opposite stair facings.
					class_2350 dir = sgn > 0 ? side.method_10153() : side;
					set(x, y, z, k == hw + 1
							? class_2246.field_10500.method_9564()
							: roof.method_11657(class_2510.field_11571, dir));
					if (k < hw + 1) {
						set(x, y + 1, z, class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, 3));
					}
					// On the end walls, the space under each stair is filled with timber down to
					// y0+9.
					if (Math.abs(v) == hd && k < hw + 1) {
						for (int yy = y0 + 9; yy < y; yy++) {
							set(x - side.method_10148() * sgn * 0, yy, z, timber); // face timbering
						}
					}
				}
			}
		}
		// gable ends filled to the ridge
		for (int k = 0; k <= hw; k++) {
			for (int v : new int[]{-hd, hd}) {
				// The gable narrows by one block per level: k = 0 spans u from -4 to 4, and k = 4
				// covers only u = 0.
				for (int u = -(hw - k); u <= hw - k; u++) {
					int x = cx + side.method_10148() * u + face.method_10148() * v;
					int z = cz + side.method_10165() * u + face.method_10165() * v;
					set(x, y0 + 9 + k, z, timber);
				}
			}
		}
		// row of top slabs with fence posts on them along the front
		for (int u = -hw; u <= hw; u++) {
			// v = hd+1 is one block in front of the front wall.
			int x = cx + side.method_10148() * u + face.method_10148() * (hd + 1);
			int z = cz + side.method_10165() * u + face.method_10165() * (hd + 1);
			set(x, y0 + 4, z, class_2246.field_10500.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679));
			set(x, y0 + 5, z, class_2246.field_10132.method_9564());
		}
		class_2338 lantern = new class_2338(cx + face.method_10148() * (hd + 1) + side.method_10148(), y0 + 2,
				cz + face.method_10165() * (hd + 1) + side.method_10165());
		set(lantern, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, false));
		set(lantern.method_10074(), class_2246.field_10132.method_9564());
		set(lantern.method_10087(2), class_2246.field_10132.method_9564());
		// Both lights land in the air interior, on the lower storey and in the attic.
		light(cx, y0 + 2, cz, 12);
		light(cx, y0 + 6, cz, 12); // the attic
		// Stores a spot for house i, hd+3 in front of its centre and one block above the computed
		// ground, together with its facing.
		Grunwald.data(server).setFamily(i, new class_2338(cx + face.method_10148() * (hd + 3), ground(cx + face.method_10148() * (hd + 3), cz + face.method_10165() * (hd + 3)) + 1,
				cz + face.method_10165() * (hd + 3)), face);
	}

	/**
	 * The nave runs along z at x = 0, centred at z = -34. It is 13 by 23 blocks and laid at G
	 * regardless of terrain.
	 */
	private void church() {
		int cz = -34;
		int hw = 6;
		int hl = 11;
		int y0 = G;
		for (int x = -hw; x <= hw; x++) {
			for (int z = cz - hl; z <= cz + hl; z++) {
				for (int y = y0 - 3; y <= y0; y++) {
					set(x, y, z, class_2246.field_10056.method_9564());
				}
				boolean wall = Math.abs(x) == hw || z == cz - hl || z == cz + hl;
				for (int y = y0 + 1; y <= y0 + 10; y++) {
					class_2680 state;
					if (!wall) {
						state = class_2246.field_10124.method_9564();
					} else if (Math.abs(x) == hw && z % 4 == 0 && y >= y0 + 3 && y <= y0 + 7) {
						state = class_2246.field_10227.method_9564();
					} else {
						state = class_2246.field_10056.method_9564();
					}
					// The doorway is 3 wide and 4 high in the end wall at z = -23.
					if (z == cz + hl && Math.abs(x) <= 1 && y <= y0 + 4) {
						state = class_2246.field_10124.method_9564(); // doorway
					}
					set(x, y, z, state);
				}
			}
		}
		// Same roof scheme as the houses. x = ±(7-k) and y = G+11+k, with the ridge at x = 0 and
		// G+18.
		for (int k = 0; k <= hw + 1; k++) {
			for (int z = cz - hl - 1; z <= cz + hl + 1; z++) {
				for (int sgn = -1; sgn <= 1; sgn += 2) {
					set(sgn * (hw + 1 - k), y0 + 11 + k, z, k == hw + 1
							? class_2246.field_28898.method_9564()
							: class_2246.field_28897.method_9564().method_11657(class_2510.field_11571, sgn > 0 ? class_2350.field_11039 : class_2350.field_11034));
				}
			}
		}
		for (int k = 0; k <= hw; k++) {
			for (int z : new int[]{cz - hl, cz + hl}) {
				for (int x = -(hw - k); x <= hw - k; x++) {
					set(x, y0 + 11 + k, z, class_2246.field_10056.method_9564());
				}
			}
		}
		// tz = -20, so the tower spans z from -23 to -17 and its back wall is the nave's doorway
		// wall.
		int tz = cz + hl + 3; // the tower just past the doorway end of the nave
		for (int x = -3; x <= 3; x++) {
			for (int z = tz - 3; z <= tz + 3; z++) {
				for (int y = y0 - 2; y <= y0 + 24; y++) {
					// Cells that are not solid wall are air, except the floor at y0.
					boolean wall = Math.abs(x) == 3 || Math.abs(z - tz) == 3;
					// The XOR excludes the corners. Openings are cut only in the middle three
					// cells of each face, from G+19 to G+22.
					boolean belfry = y >= y0 + 19 && y <= y0 + 22 && (Math.abs(x) == 3) ^ (Math.abs(z - tz) == 3) && (Math.abs(x) <= 1 || Math.abs(z - tz) <= 1);
					// Cuts door openings in both z-facing walls, so the tower connects the nave
					// door to the steps.
					boolean door = Math.abs(z - tz) == 3 && Math.abs(x) <= 1 && y <= y0 + 4 && y > y0;
					set(x, y, z, wall && !belfry && !door ? class_2246.field_10056.method_9564()
							: (y == y0 ? class_2246.field_10056.method_9564() : class_2246.field_10124.method_9564()));
				}
			}
		}
		set(0, y0 + 22, tz, class_2246.field_16332.method_9564().method_11657(class_3709.field_16326, class_3867.field_17099));
		for (int y = 0; y < 18; y++) { // the spire on the tower
			// The radius steps down by one every five layers, from 3 to 0, giving solid square
			// layers from G+25 to G+42.
			int rr = Math.max(0, 3 - y / 5);
			for (int x = -rr; x <= rr; x++) {
				for (int z = -rr; z <= rr; z++) {
					set(x, y0 + 25 + y, tz + z, class_2246.field_28896.method_9564());
				}
			}
		}
		set(0, y0 + 43, tz, class_2246.field_10205.method_9564());
		for (int x = -3; x <= 3; x++) { // the steps in front of the tower door
			// Two steps at tz+4 and tz+5, descending from G+1 to G.
			for (int s = 0; s < 2; s++) {
				set(x, y0 + 1 - s, tz + 4 + s, class_2246.field_10392.method_9564().method_11657(class_2510.field_11571, class_2350.field_11043));
			}
		}
		light(0, y0 + 3, tz + 6, 14);
		light(-4, y0 + 3, tz + 8, 12);
		light(4, y0 + 3, tz + 8, 12);
		light(0, y0 + 5, cz, 12);
		// Krampus's spot is at z = -13, two blocks past the lower step.
		Grunwald.data(server).setKrampus(new class_2338(0, y0 + 1, tz + 7));
	}

	private void trees() {
		// scattered trees on a ring around the village
		class_2680 leaves = class_2246.field_9988.method_9564().method_11657(class_2397.field_11200, true);
		// The positions come only from hash(i, n), so every build places the same 260 candidates.
		for (int i = 0; i < 260; i++) {
			double a = hash(i, 1) * Math.PI * 2;
			// d ranges from 50 to 110. Dividing z by 1.15 matches the ellipse used in ground.
			double d = 50 + hash(i, 2) * 60;
			int x = (int) (Math.cos(a) * d);
			int z = (int) (Math.sin(a) * d / 1.15);
			// Only the positive-z side of the road is kept clear of trees.
			if (Math.abs(x) <= 4 && z > 0) {
				continue; // keep the road clear
			}
			int y = ground(x, z) + 1;
			int h = 6 + (int) (hash(i, 3) * 8);
			// This equals the height difference between ground at x and at x+1. Columns where it
			// exceeds 2 get no tree.
			if (Math.abs(ground(x + 1, z) - y + 1) > 2) {
				continue;
			}
			for (int k = 0; k < h; k++) {
				set(x, y + k, z, class_2246.field_10037.method_9564());
			}
			for (int k = 2; k <= h; k++) {
				int rr = Math.max(0, (h - k) / 2 + (k % 2 == 0 ? 1 : 0));
				for (int dx = -rr; dx <= rr; dx++) {
					for (int dz = -rr; dz <= rr; dz++) {
						// The canopy is diamond-shaped and placed only into air, so it does not
						// cut into terrain or other trees.
						if (Math.abs(dx) + Math.abs(dz) <= rr + 1 && (dx != 0 || dz != 0 || k >= h) && air(x + dx, y + k, z + dz)) {
							set(x + dx, y + k, z + dz, leaves);
						}
					}
				}
			}
			set(x, y + h, z, leaves);
			set(x, y + h + 1, z, class_2246.field_10477.method_9564());
		}
	}

	private void cold() {
		// a cloud layer high above the valley, with a few hanging columns beneath it
		for (int x = -70; x <= 70; x++) {
			// The layer's thickness fades with distance from (0, -20), with z scaled by 1.3.
			for (int z = -80; z <= 50; z++) {
				double n = noise(x * 0.06, z * 0.06) + noise(x * 0.15 + 9, z * 0.15) * 0.5;
				// thickest around its centre, thinning out towards the edge
				double d = Math.hypot(x, (z + 20) * 1.3);
				// With n = 0.7, the thickness is 10 at the centre and falls to 0 at d = 75.
				double thick = (1.0 - d / 75) * 10 + (n - 0.7) * 12;
				if (thick <= 0) {
					continue;
				}
				// The base lies between 130 and 139.
				int base = 130 + (int) (noise(x * 0.05 + 3, z * 0.05) * 10);
				// Because the loop tests y < base + thick, a fractional thickness such as 0.3
				// still gives one block. When hash is below 0.12 the other block is used.
				for (int y = base; y < base + thick; y++) {
					set(x, y, z, (hash(x * 3 + y, z) < 0.12f ? class_2246.field_22423 : class_2246.field_10458).method_9564());
				}
				if (hash(x, z * 5) < 0.008f) {
					// The hanging column runs from base-1 downward for 13 + (int)(hash(z, x) × 20)
					// blocks.
					for (int y = base - 1; y > base - 14 - (int) (hash(z, x) * 20); y--) {
						set(x, y, z, class_2246.field_10146.method_9564());
					}
				}
			}
		}
	}
}
