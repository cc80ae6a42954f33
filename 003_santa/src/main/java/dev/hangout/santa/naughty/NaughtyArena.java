package dev.hangout.santa.naughty;

import dev.hangout.santa.HangoutSanta;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2508;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3715;
import net.minecraft.class_5544;
import net.minecraft.class_6089;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the Naughty List arena as a queue of jobs (one per column of the page, then the
 * writing and the furniture), time-budgeted per tick so the work never stalls a tick.
 * While it builds, a grid of chunks under the page is kept force-loaded. When every job
 * has run, the tickets are released and the server logs how long the List took.
 */
public final class NaughtyArena {
	private static final long BUDGET_NS = 10_000_000L; // ~10 ms of block-setting per tick
	private static final int FLAGS = 2;

	public static final int F = 64; // the page plane rides on the floor of the built island
	public static final int W = 33, D = 22; // half-width, half-depth of the page
	/**
	 * For |x| up to 17 the lift is 0, so F + 1 is one block above the paper surface.
	 */
	public static final class_243 ARRIVAL = new class_243(2.5, F + 1, 19.5);
	public static final class_243 BOSS_AT = new class_243(0.5, F + 1, -4.5);
	public static final class_2338 EXIT = new class_2338(-3, F + 1, 20);

	/**
	 * Only one arena builds at a time; this is cleared once its last job has run.
	 */
	private static NaughtyArena active;

	private final MinecraftServer server;
	private final class_3218 world;
	private final Deque<Runnable> jobs = new ArrayDeque<>();
	private final List<class_1923> held = new ArrayList<>();
	private long started;

	private NaughtyArena(MinecraftServer server, class_3218 world) {
		this.server = server;
		this.world = world;
	}

	public static boolean running() { return active != null; }

	public static void start(MinecraftServer server) {
		class_3218 world = server.method_3847(NaughtyList.LEVEL);
		// A second call while building, or with no such level, does nothing.
		if ((active != null && active.server == server) || world == null) return;
		NaughtyArena arena = new NaughtyArena(server, world);
		arena.plan();
		active = arena;
		// The timer starts after planning, and the log rounds down to whole seconds, so 1999 ms
		// reports 1 s.
		arena.started = System.currentTimeMillis();
		HangoutSanta.LOG.info("Writing the Naughty List ({} jobs)...", arena.jobs.size());
	}

	public static void tick(MinecraftServer server) {
		NaughtyArena a = active;
		if (a == null || a.server != server) return;
		// The budget is checked before each job, so at least one job runs per tick and a long job
		// can still overrun the 10 ms.
		long t0 = System.nanoTime();
		while (!a.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) a.jobs.poll().run();
		if (a.jobs.isEmpty()) {
			// Each release uses the same ticket type, level 0 and chunk as the matching add in
			// plan; anything different would leave the chunk force-loaded.
			for (class_1923 c : a.held) a.world.method_14178().method_17300(class_3230.field_14031, c, 0, c);
			NaughtyList.data(server).markBuilt();
			HangoutSanta.LOG.info("Naughty List written in {} s.", (System.currentTimeMillis() - a.started) / 1000);
			active = null;
		}
	}

	// --- the sheet --------------------------------------------------------------

	/** How high the paper rests at a given x — rising toward the outer edges, like an open book. */
	public static int lift(int x) {
		int ax = Math.abs(x);
		// The curve is squared, so lift(17) is 0, lift(18) is 1 and lift(33) is floor(3.4) = 3;
		// anything past the page edge gets 4.
		return ax > W ? 4 : (int) Math.floor(3.4 * Math.pow(ax / (double) W, 2.0));
	}

	/**
	 * The crease column sits one lower, so top(0) is F - 1 while top(33) is F + 3.
	 */
	public static int top(int x) { return F + lift(x) - (x == 0 ? 1 : 0); }

	public static boolean onPage(double x, double z) { return Math.abs(x) <= W && Math.abs(z) <= D; }

	/** A stable speck-filter, so names come out irregular but the build is identical every time. */
	static float hash(int a, int b) {
		// Int multiplication wraps silently and the mixing relies on it; the same (a, b) always
		// gives the same value.
		int h = a * 0x27d4eb2d ^ b * 0x165667b1;
		h ^= h >>> 15;
		h *= 0x2c1b3c6d;
		h ^= h >>> 12;
		h *= 0x297a2d39;
		h ^= h >>> 15;
		// Only the low 24 bits are kept, so the result lies in [0, 1) and never reaches 1.
		return (h & 0xFFFFFF) / (float) 0x1000000;
	}

	private void set(int x, int y, int z, class_2680 state) {
		world.method_8652(new class_2338(x, y, z), state, FLAGS);
	}

	private static class_2680 defaultState(class_2248 block) {
		return block.method_9564();
	}

	private static final class_2680 PAPER = defaultState(class_2246.field_9978);
	private static final class_2680 OLD = defaultState(class_2246.field_10611);
	private static final class_2680 INK = defaultState(class_2246.field_10458);
	private static final class_2680 RED = defaultState(class_2246.field_10058);
	private static final class_2680 LEATHER = defaultState(class_2246.field_10328);
	private static final class_2680 GOLD = defaultState(class_2246.field_10205);
	private static final class_2680 CREASE = defaultState(class_2246.field_10172);
	private static final class_2680 AIR = defaultState(class_2246.field_10124);

	private void plan() {
		// force-load a grid of chunks under the whole page while it is built
		for (int cx = -6; cx <= 5; cx++) for (int cz = -6; cz <= 5; cz++) {
			// The 12 by 12 grid spans blocks -96 to 95 on both axes, which holds the coal ring at
			// up to 72 + 4 blocks from the centre.
			class_1923 c = new class_1923(cx, cz);
			held.add(c);
			world.method_14178().method_17297(class_3230.field_14031, c, 0, c);
		}

		// one job per column of the page
		for (int x = -W - 2; x <= W + 2; x++) {
			// 71 columns, from -35 to 35, running two past each side edge for the cover beyond the
			// page.
			int fx = x;
			jobs.add(() -> slice(fx));
		}

		// Jobs run first in, first out, and every slice repaints the surface at top(x) and clears
		// six blocks above it, so the writing and furniture must follow all the slices or they
		// would be painted over.
		jobs.add(this::titles);
		for (int side = -1; side <= 1; side += 2)
			for (int line = 0; line < 10; line++) {
				int fs = side, fl = line;
				jobs.add(() -> names(fs, fl));
			}
		jobs.add(this::blots);
		jobs.add(this::ribbon);
		jobs.add(this::inkwell);
		jobs.add(this::quill);
		for (int i = 0; i < 16; i++) {
			int fi = i;
			jobs.add(() -> coal(fi));
		}
		jobs.add(this::candles);
		jobs.add(this::lights);
		jobs.add(this::exit);
	}

	// --- the page, column by column ---------------------------------------------

	private void slice(int x) {
		int ax = Math.abs(x), lift = lift(x);
		for (int z = -D - 2; z <= D + 2; z++) {
			int az = Math.abs(z);
			boolean page = ax <= W && az <= D;

			// The cover sits five below the surface and one lower still under the spine (|x| at
			// most 2), so at x = 0 it is at F - 5.
			int cy = F - 5 + lift - (ax <= 2 ? 1 : 0);
			boolean corner = ax >= W && az >= D;
			set(x, cy, z, corner ? GOLD : LEATHER);
			if (ax <= 2) set(x, cy + 1, z, LEATHER); // the spine rises higher, the way covers do

			// Off the sides (|x| > W) the cover gets a second layer; beyond the front and back
			// edges it stays one block thick.
			if (page) {
				boolean edge = ax == W || az == D;
				// This fills from just above the cover to one below the surface, and only edge
				// columns alternate by the parity of y - cy.
				for (int y = cy + 1; y < F + lift; y++)
					// striped in two tones up the side, so the height can be read
					set(x, y, z, edge ? (((y - cy) & 1) == 0 ? PAPER : OLD) : OLD);
				int t = top(x);
				class_2680 s;
				if (x == 0) s = CREASE;
				else {
					// old stains only along the margins, away from the writing
					boolean stain = !(ax < W - 3 && az < D - 2) && hash(x, z) < 0.45f;
					// Margins here means outside |x| < 30 and |z| < 20, and only about 45% of
					// those cells.
					s = stain ? OLD : PAPER;
				}
				set(x, t, z, s);
				if (x == 0) set(x, F, z, AIR); // the crease, lightly split at the very centre
				for (int y = t + 1; y <= t + 6; y++) set(x, y, z, AIR);
			} else if (ax > W) {
				set(x, cy + 1, z, corner ? GOLD : LEATHER);
			}
		}
	}

	// --- letters ----------------------------------------------------------------

	private static final String[] FONT = {
			"N", "X.X XXX XXX X.X X.X",
			"A", ".X. X.X XXX X.X X.X",
			"U", "X.X X.X X.X X.X XXX",
			"G", "XXX X.. X.X X.X XXX",
			"H", "X.X X.X XXX X.X X.X",
			"T", "XXX .X. .X. .X. .X.",
			"Y", "X.X X.X .X. .X. .X.",
			"L", "X.. X.. X.. X.. XXX",
			"I", "XXX .X. .X. .X. XXX",
			"S", "XXX X.. XXX ..X XXX",
	};

	/** Centre of the inkwell, off the page. */
	static final int INK_X = 45, INK_Z = -20;

	private static String[] glyph(char c) {
		// FONT alternates a letter and its five 3-wide rows; any other character draws as blank.
		for (int i = 0; i < FONT.length; i += 2) if (FONT[i].charAt(0) == c) return FONT[i + 1].split(" ");
		return new String[]{"...", "...", "...", "...", "..."};
	}

	private void word(String w, int x0, int z0, class_2680 ink) {
		for (int i = 0; i < w.length(); i++) {
			String[] g = glyph(w.charAt(i));
			// press the letter into the curve: each column rides the sheet's own height
			for (int row = 0; row < 5; row++)
				for (int col = 0; col < 3; col++)
					if (g[row].charAt(col) == 'X') {
						// Letters advance 4 blocks, so NAUGHTY spans x -30 to -4 and LIST spans 10
						// to 24.
						int x = x0 + i * 4 + col;
						set(x, top(x), z0 + row, ink);
					}
		}
	}

	private void titles() {
		word("NAUGHTY", -30, -19, RED);
		word("LIST", 10, -19, RED);
		// rules under each title, splitting at the crease
		for (int x = -30; x <= -6; x++) set(x, top(x), -13, INK);
		for (int x = 6; x <= 30; x++) set(x, top(x), -13, INK);
	}

	private void names(int side, int line) {
		// Lines fall at z -10 to 17; the red underline at z + 1 reaches 18, still inside D.
		int z = -10 + line * 3;                       // ten lines a side
		int x = side < 0 ? -30 : 4, end = side < 0 ? -4 : 30;
		float naughty = hash(side * 31 + line, 7);
		if (naughty < 0.45f) set(x, top(x), z, RED);  // this child has NOT been good
		x += 2;
		// Word lengths run from 2 to 6; a word is cut to fit before end and dropped if fewer than
		// 2 blocks remain.
		for (int k = 0; x < end - 1; ) {
			int len = 2 + (int) (hash(side * 13 + k, line * 17) * 5);
			if (x + len > end) len = end - x;
			if (len < 2) break;
			boolean under = naughty < 0.45f && k == 0;
			for (int i = 0; i < len; i++) {
				int xx = x + i;
				set(xx, top(xx), z, INK);
				if (under) set(xx, top(xx), z + 1, RED); // and a red line under the bad one
			}
			// The gap is one block, or three about one time in five.
			x += len + 1 + (hash(k, line + side * 5) < 0.2f ? 2 : 0);
			// At least two words are written before this early stop can fire.
			if (++k > 1 && hash(k * 3, line * 7 + side) < 0.25f) break; // shorter lists where deeds are few
		}
	}

	private void blots() {
		int[][] at = {{-20, 6}, {14, -3}, {25, 15}, {-9, -11}};
		for (int[] spot : at)
			for (int dx = -2; dx <= 2; dx++)
				for (int dz = -2; dz <= 2; dz++) {
					// Jitter adds up to 1.1 to the radius, so the centre is always inked and the
					// four corners (2.83) never are.
					double r = Math.hypot(dx, dz) + hash(spot[0] + dx, spot[1] + dz) * 1.1;
					if (r < 2.1) {
						int x = spot[0] + dx;
						set(x, top(x), spot[1] + dz, INK); // a drop of ink the size of a small fist
					}
				}
	}

	private void ribbon() {
		// down the page to its front edge
		int x = 8;
		// lift(8) is 0, so this runs at F, then hangs from F - 1 down to F - 16 with the curl at F
		// - 17 and F - 18.
		for (int z = 6; z <= D; z++) set(x, top(x), z, defaultState(class_2246.field_10146));
		// and over the edge, hanging down the front
		for (int y = F + lift(x) - 1; y >= F - 16; y--)
			set(x, y, D + 1, defaultState(class_2246.field_10146));
		// a curl at the bottom
		set(x - 1, F - 17, D + 1, defaultState(class_2246.field_10146));
		set(x + 1, F - 17, D + 1, defaultState(class_2246.field_10146));
		set(x - 1, F - 18, D + 1, defaultState(class_2246.field_10146));
		set(x + 1, F - 18, D + 1, defaultState(class_2246.field_10146));
	}

	private void inkwell() {
		int cx = INK_X, cz = INK_Z, y0 = F - 4;
		// a round bowl
		for (int dx = -6; dx <= 6; dx++)
			for (int dz = -6; dz <= 6; dz++) {
				double r = Math.hypot(dx, dz);
				if (r > 5.6) continue;
				set(cx + dx, y0, cz + dz, defaultState(class_2246.field_23873));
				// Walls where r > 4.5 get gold at the top and bottom rows and another band at y0 +
				// 4; inside, ink fills up to y0 + 6 with air to y0 + 8.
				for (int y = y0 + 1; y <= y0 + 8; y++) {
					if (r > 4.5) set(cx + dx, y, cz + dz, y == y0 + 8 || y == y0 + 1 ? GOLD
							: (y == y0 + 4 ? defaultState(class_2246.field_10328) : defaultState(class_2246.field_10555)));
					else set(cx + dx, y, cz + dz, y <= y0 + 6 ? INK : AIR);
				}
			}
		// a ring of lights around the rim
		for (int k = 0; k < 8; k++) {
			// Eight lights at 45 degree steps, on a radius of 7.5 rounded to blocks, just outside
			// the 5.6 bowl.
			double a = k * Math.PI / 4.0;
			set(cx + (int) Math.round(Math.cos(a) * 7.5), y0 + 4, cz + (int) Math.round(Math.sin(a) * 7.5),
					defaultState(class_2246.field_31037).method_11657(class_6089.field_31187, 13));
		}
	}

	private void quill() {
		// from the nib in the inkwell up and out to the feather's tip
		class_243 nib = new class_243(INK_X + 0.5, F + 2, INK_Z + 0.5);
		class_243 tip = new class_243(INK_X - 9.5, F + 30, INK_Z - 13.5);
		class_243 delta = tip.method_1020(nib);
		double len = delta.method_1033();
		class_243 dir = delta.method_1029();
		// horizontal direction across the shaft, along which the vane spreads
		class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352).method_1029();

		// Steps are shorter than a block, so the floored samples leave no gap along the shaft of
		// about 32.9 blocks.
		for (double t = 0.0; t <= len; t += 0.4) {
			class_243 p = nib.method_1019(dir.method_1021(t));
			set((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350),
					t < 3.0 ? INK : defaultState(class_2246.field_10153));
			// every so often a small light beside and below the shaft, where there is room
			if ((int) (t * 2.5) % 14 == 0) {
				class_243 spot = p.method_1019(side.method_1021(-1.2)).method_1031(0.0, -1.5, 0.0);
				class_2338 lp = class_2338.method_49638(spot);
				if (world.method_8320(lp).method_26215())
					set(lp.method_10263(), lp.method_10264(), lp.method_10260(),
							defaultState(class_2246.field_31037).method_11657(class_6089.field_31187, 12));
			}

			if (t / len < 0.22) continue; // bare shaft below the vane
			double f = (t / len - 0.22) / 0.78;
			// The vane half-width runs from 0.6 where it starts, to 5.2 halfway along, back to 0.6
			// at the tip.
			double vane = 0.6 + Math.sin(Math.min(1.0, f) * Math.PI) * 4.6;
			for (double w = 0.6; w <= vane; w += 0.5)
				for (int s = -1; s <= 1; s += 2) {
					class_243 vp = p.method_1019(side.method_1021(w * s)).method_1019(dir.method_1021(-w * 0.35));
					boolean grey = hash((int) (t * 3), (int) (w * 4) + s) < 0.18f;
					set((int) Math.floor(vp.field_1352), (int) Math.floor(vp.field_1351), (int) Math.floor(vp.field_1350),
							grey ? defaultState(class_2246.field_10222) : defaultState(class_2246.field_10446));
				}
		}
	}

	private void coal(int i) {
		// scattered in a ring well outside the page
		double a = hash(i, 101) * Math.PI * 2.0, r = 46 + 26 * hash(i, 102);
		int cx = (int) (Math.cos(a) * r), cz = (int) (Math.sin(a) * r);
		int cy = F - 22 + (int) (hash(i, 103) * 58);
		// keep clear of the inkwell
		if (Math.hypot(cx - INK_X, cz - INK_Z) < 12) { cx = -cx; cz = -cz; }

		double R = 1.2 + hash(i, 104) * 1.8;
		// One extra block of margin, since the jitter can lower rr by up to 0.25 and let cells
		// past R in.
		int n = (int) Math.ceil(R) + 1;
		for (int dx = -n; dx <= n; dx++)
			for (int dy = -n; dy <= n; dy++)
				for (int dz = -n; dz <= n; dz++) {
					// Weighting dy by 1.3 flattens each lump vertically.
					double rr = (dx * dx + dy * dy * 1.3 + dz * dz) / (R * R)
							+ (hash(cx + dx * 7, cz + dz * 5 + dy) - 0.5) * 0.5; // ragged, not a ball
					if (rr <= 1.0)
						set(cx + dx, cy + dy, cz + dz, hash(dx + i, dy * 3 + dz) < 0.12f
								? defaultState(class_2246.field_10418) : defaultState(class_2246.field_10381));
				}
	}

	private void candles() {
		// rows of candles just beyond the long edges of the page, and along its short ends
		int k = 0;
		// Candles stand at x -31, -18, -5, 8, 21 on z = ±25, and the end rows at z -18, -7, 4, 15
		// on x = ±37.
		for (int x = -W + 2; x <= W - 2; x += 13)
			for (int z : new int[]{-D - 3, D + 3})
				placeCandle(x, F + 5 + (int) (hash(x, z) * 4), z, k++);
		for (int z = -D + 4; z <= D - 4; z += 11)
			for (int x : new int[]{-W - 4, W + 4})
				placeCandle(x, F + 7 + (int) (hash(x, z) * 4), z, k++);
	}

	/**
	 * Each holder has two to four lit candles; every third one uses the other candle block.
	 */
	private void placeCandle(int x, int y, int z, int k) {
		set(x, y - 1, z, defaultState(class_2246.field_10499));
		set(x, y, z, defaultState(k % 3 == 0 ? class_2246.field_27140 : class_2246.field_27099)
				.method_11657(class_5544.field_27174, 2 + k % 3).method_11657(class_5544.field_27175, true));
		set(x, y + 1, z, defaultState(class_2246.field_31037).method_11657(class_6089.field_31187, 13));
	}

	/**
	 * These hang five above the surface, inside the six blocks each slice cleared.
	 */
	private void lights() {
		// a grid of lights hung above the page
		for (int x = -W + 4; x <= W - 4; x += 9)
			for (int z = -D + 3; z <= D - 3; z += 9)
				set(x, top(x) + 5, z, defaultState(class_2246.field_31037).method_11657(class_6089.field_31187, 11));
	}

	private void exit() {
		int x = EXIT.method_10263();
		set(x, top(x) + 1, EXIT.method_10260(),
				defaultState(class_2246.field_16330).method_11657(class_3715.field_16404, class_2350.field_11043));
		// a sign beside it, marking the way off the page
		class_2338 sign = new class_2338(x - 1, top(x - 1) + 1, EXIT.method_10260());
		// This block uses flags 3 rather than FLAGS, and the text is written only if the block
		// entity there has the expected type.
		world.method_8652(sign, defaultState(class_2246.field_10330).method_11657(class_2508.field_11559, 8), 3);
		if (world.method_8321(sign) instanceof class_2625 be) {
			// Blank first and last lines keep the two words in the middle of the sign.
			String[] lines = {"", "THE WAY", "OUT", ""};
			be.method_49841(t -> {
				for (int i = 0; i < 4; i++) t = t.method_49857(i, class_2561.method_43470(lines[i]));
				return t;
			}, true);
			be.method_5431();
		}
	}
}
