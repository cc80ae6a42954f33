package dev.hangout.santa.client.crew;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.crew.AchievementBoard;
import dev.hangout.santa.crew.HoloTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3298;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5481;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Matrix4f;

/**
 * The holo-table: a beam of light, the current realm's chart as a 3D relief, a floating title and
 * three screens around the table.
 */
@Environment(EnvType.CLIENT)
public class HoloTableRenderer implements class_827<HoloTable.Entity> {
	/**
	 * Each chart is resampled onto an N x N grid of cells, one relief column per cell.
	 */
	private static final int N = 64;
	/** Width of the projected map, in blocks. */
	private static final float SIZE = 4.4F;

	/** Height of the map's base above the table block. */
	private static final float BASE = 1.12F;
	/** Height of the tallest relief column. */
	private static final float RELIEF = 0.85F;

	private static final int CYAN = 0x8FE6FF;

	/**
	 * h holds -1 for an empty cell, otherwise 0..1. rgb packs each cell's average colour as
	 * 0xRRGGBB.
	 */
	@Environment(EnvType.CLIENT)
	record Chart(class_2960 tex, float[] h, int[] rgb) {}

	/**
	 * Decoded charts cached per realm (and per Base Camp stage).
	 */
	private static final Map<String, Chart> CHARTS = new HashMap<>();

	static Chart chart(String id) {
		// Failed or missing charts are cached too, as a chart with every height at -1, so a
		// missing asset is read only once and then draws no relief at all.
		return CHARTS.computeIfAbsent(id, k -> {
			class_2960 tex = HangoutSanta.id("textures/misc/realm_" + k + ".png");
			class_2960 hl = HangoutSanta.id("textures/misc/realm_" + k + "_h.png");
			float[] h = new float[N * N];
			int[] rgb = new int[N * N];
			Arrays.fill(h, -1F);
			try (class_1011 img = read(tex); class_1011 hi = read(hl)) {
				if (img == null || hi == null) return new Chart(tex, h, rgb);
				// For a 256-pixel-wide chart s is 4, so each cell averages a 4x4 block of 16
				// source pixels.
				int s = img.method_4307() / N; // source pixels per cell
				for (int j = 0; j < N; j++) for (int i = 0; i < N; i++) {
					int v = hi.method_4315(i * hi.method_4307() / N, j * hi.method_4323() / N) & 0xFF; // R
					// Height byte 1 maps to 0 and 255 maps to 1, so (128 - 1) / 254 is 0.5. Byte 0
					// marks an empty cell that draws no column.
					h[j * N + i] = v == 0 ? -1F : (v - 1) / 254F; // 0 is empty, anything else a height
					long r = 0, g = 0, b = 0;
					for (int y = 0; y < s; y++) for (int x = 0; x < s; x++) { // average colour over the cell's source pixels
						int c = img.method_4315(i * s + x, j * s + y);
						// Pixels are unpacked with the low byte as red and bits 16 to 23 as blue.
						// They are repacked below as 0xRRGGBB.
						r += c & 0xFF; g += (c >> 8) & 0xFF; b += (c >> 16) & 0xFF;
					}
					int n = s * s;
					rgb[j * N + i] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
				}
			} catch (Exception e) {
				HangoutSanta.LOG.warn("Holo-table: couldn't read the chart for {}", k, e);
			}
			return new Chart(tex, h, rgb);
		});
	}

	private static class_1011 read(class_2960 id) throws IOException {
		Optional<class_3298> r = class_310.method_1551().method_1478().method_14486(id);
		if (r.isEmpty()) return null;
		try (InputStream in = r.get().method_14482()) {return class_1011.method_4309(in);}
	}

	/** The chart asset for a realm; Base Camp's depends on its current stage. */
	static String chartId(HoloTable.Entity be, int realm) {
		// Out-of-range realm indices are clamped to the first or last realm. Base Camp's stage is
		// clamped to 0..5, naming basecamp_0 to basecamp_5.
		String id = HoloTable.REALMS.get(class_3532.method_15340(realm, 0, HoloTable.REALMS.size() - 1)).id();
		return "basecamp".equals(id) ? "basecamp_" + class_3532.method_15340(be.stage(), 0, 5) : id;
	}

	public HoloTableRenderer(class_5614.class_5615 ctx) {}

	/**
	 * The map and the screens reach several blocks beyond the table block, so the table is drawn
	 * even when its own block is out of view.
	 */
	@Override public boolean method_3563(HoloTable.Entity be) { return true; }
	public int method_33893() { return 48; }

	@Override
	public void method_3569(HoloTable.Entity be, float partial, class_4587 pose, class_4597 buffers, int light, int overlay) {
		class_1937 level = be.method_10997();
		if (level == null) return;
		float t = level.method_8510() + partial;
		// since counts ticks since the realm last changed and drives every fade-in and rise.
		float since = level.method_8510() - be.changedAt() + partial;
		Chart c = chart(chartId(be, be.realm()));

		beam(pose, buffers, t);
		relief(pose, buffers, c, t, since);
		title(pose, buffers, HoloTable.REALMS.get(be.realm()).name(), since);
		Screens.draw(be, pose, buffers, t, since);
	}

	/**
	 * The beam: a cone of light from the projector up to the map's rim, and a glowing ring around the rim.
	 */
	private static void beam(class_4587 pose, class_4597 buffers, float t) {
		class_4588 vc = buffers.getBuffer(class_1921.method_23593());
		class_4587.class_4665 p = pose.method_23760();
		int seg = 20;
		float r0 = 0.18F;

		float y0 = 0.5F;
		float y1 = BASE;

		float r1 = SIZE / 2F * 0.98F;

		// The pulse swings the beam's and ring's alpha between 70% and 100%.
		float pulse = 0.85F + 0.15F * class_3532.method_15374(t * 0.21F);

		for (int k = 0; k < seg; k++) {
			float a0 = k * (float) (Math.PI * 2) / seg, a1 = (k + 1) * (float) (Math.PI * 2) / seg;

			// Bright at the projector, faint at the rim.
			int lo = (int) (90 * pulse), hi = (int) (14 * pulse);
			quadC(p, vc,
				0.5F + class_3532.method_15362(a0) * r0, y0, 0.5F + class_3532.method_15374(a0) * r0,
				0.5F + class_3532.method_15362(a1) * r0, y0, 0.5F + class_3532.method_15374(a1) * r0,
				0.5F + class_3532.method_15362(a1) * r1, y1, 0.5F + class_3532.method_15374(a1) * r1,
				0.5F + class_3532.method_15362(a0) * r1, y1, 0.5F + class_3532.method_15374(a0) * r1,
				CYAN, lo, lo, hi, hi);
		}
		// The ring around the map's rim.
		for (int k = 0; k < 48; k++) {
			float a0 = k * (float) (Math.PI * 2) / 48, a1 = (k + 1) * (float) (Math.PI * 2) / 48;
			float ri = SIZE / 2F * 0.97F, ro = SIZE / 2F * 1.04F;
			int al = (int) (110 * pulse);
			quadC(p, vc,
				0.5F + class_3532.method_15362(a0) * ri, BASE, 0.5F + class_3532.method_15374(a0) * ri,
				0.5F + class_3532.method_15362(a0) * ro, BASE, 0.5F + class_3532.method_15374(a0) * ro,
				0.5F + class_3532.method_15362(a1) * ro, BASE, 0.5F + class_3532.method_15374(a1) * ro,
				0.5F + class_3532.method_15362(a1) * ri, BASE, 0.5F + class_3532.method_15374(a1) * ri,
				CYAN, al, al, al, al);
		}
	}

	/**
	 * The chart in 3D: one textured column per cell, rising outward from the centre, and a scan line
	 * sweeping across it.
	 */
	private static void relief(class_4587 pose, class_4597 buffers, Chart c, float t, float since) {
		pose.method_22903();
		pose.method_46416(0.5F, BASE, 0.5F);
		// The map turns slowly.
		pose.method_22907(class_7833.field_40716.rotationDegrees(t * 0.3F));
		class_4587.class_4665 p = pose.method_23760();
		class_4588 vc = buffers.getBuffer(class_1921.method_42600(c.tex));

		float cell = SIZE / N;
		float half = SIZE / 2F;
		float rad = N / 2F;

		// Flicker for a moment after the realm changes.
		float glitch = since < 10F ? 0.5F + 0.5F * class_3532.method_15374(since * 2.7F) : 1F;

		float tu = 1F / N;
		for (int j = 0; j < N; j++) for (int i = 0; i < N; i++) {
			float hv = c.h[j * N + i];
			if (hv < 0F) continue;
			float dx = i + 0.5F - rad, dz = j + 0.5F - rad;
			float d = class_3532.method_15355(dx * dx + dz * dz);
			// The map is round.
			if (d > rad) continue;
			// Columns rise from the centre outward.
			float rise = Draw.smooth((since - d * 0.7F) / 16F);
			if (rise <= 0.001F) continue;

			// Fade out towards the rim.
			float edge = class_3532.method_15363((rad - d) / 4F, 0F, 1F);
			float flick = 0.9F + 0.1F * class_3532.method_15374(t * 0.6F + j * 0.45F);
			int a = (int) (215 * edge * flick * glitch);
			// The 0.03 floor keeps a zero-height cell visible as a thin slab.
			float h = (0.03F + hv * RELIEF) * rise;
			float x0 = -half + i * cell, z0 = -half + j * cell, x1 = x0 + cell, z1 = z0 + cell;

			// Top face, showing the cell's part of the chart.
			float u0 = i * tu, v0 = j * tu, u1 = u0 + tu, v1 = v0 + tu;
			vert(p, vc, x0, h, z0, 175, 235, 255, a, u0, v0);
			vert(p, vc, x0, h, z1, 175, 235, 255, a, u0, v1);
			vert(p, vc, x1, h, z1, 175, 235, 255, a, u1, v1);
			vert(p, vc, x1, h, z0, 175, 235, 255, a, u1, v0);

			// Dimmer sides wherever a neighbour is lower, coloured from the cell's centre.
			int as = (int) (a * 0.55F);
			float um = u0 + tu / 2F, vm = v0 + tu / 2F;
			float hn = height(c, i, j - 1, rise), hs = height(c, i, j + 1, rise);
			float hw = height(c, i - 1, j, rise), he = height(c, i + 1, j, rise);
			// Each side's edge endpoints are passed in the order that winds the four sides the
			// same way round the column.
			if (hn < h) side(p, vc, x1, z0, x0, z0, hn, h, as, um, vm);
			if (hs < h) side(p, vc, x0, z1, x1, z1, hs, h, as, um, vm);
			if (hw < h) side(p, vc, x0, z0, x0, z1, hw, h, as, um, vm);
			if (he < h) side(p, vc, x1, z1, x1, z0, he, h, as, um, vm);
		}

		// The scan line sweeping across the map.
		class_4588 glow = buffers.getBuffer(class_1921.method_23593());
		float sweep = class_3532.method_15374(t * 0.035F) * half * 0.95F;
		// w is half the chord of the round map at x = sweep, so the line ends on the rim. max()
		// keeps rounding from taking a root of a negative number.
		float w = class_3532.method_15355(Math.max(0F, half * half - sweep * sweep));
		quadC(pose.method_23760(), glow, sweep, 0.0F, -w, sweep, 0.0F, w, sweep, 1.0F, w, sweep, 1.0F, -w, CYAN, 70, 70, 0, 0);
		quadC(pose.method_23760(), glow, sweep, 1.0F, -w, sweep, 1.0F, w, sweep, 0.0F, w, sweep, 0.0F, -w, CYAN, 0, 0, 70, 70);

		pose.method_22909();
	}

	/** Height of a cell's column; 0 if the cell is empty or off the chart. */
	private static float height(Chart c, int i, int j, float rise) {
		// A neighbour's height uses this cell's rise. Empty or off-chart neighbours count as 0, so
		// the sides drop all the way to the map's base.
		return i < 0 || j < 0 || i >= N || j >= N || c.h[j * N + i] < 0F ? 0F
			: (0.03F + c.h[j * N + i] * RELIEF) * rise;
	}

	/** A side face from a column down to a lower neighbour. */
	private static void side(class_4587.class_4665 p, class_4588 vc, float xa, float za, float xb, float zb,
							float y0, float y1, int a, float u, float v) {
		vert(p, vc, xa, y1, za, 90, 170, 215, a, u, v);
		vert(p, vc, xa, y0, za, 60, 120, 170, a, u, v);
		vert(p, vc, xb, y0, zb, 60, 120, 170, a, u, v);
		vert(p, vc, xb, y1, zb, 90, 170, 215, a, u, v);
	}

	/**
	 * A relief vertex, at full brightness.
	 */
	private static void vert(class_4587.class_4665 p, class_4588 vc, float x, float y, float z,
							int r, int g, int b, int a, float u, float v) {
		// The fixed lightmap value 0xF000F0 draws at full brightness whatever the light at the
		// table, with the normal pointing straight up.
		vc.method_56824(p, x, y, z).method_1336(r, g, b, a).method_22913(u, v)
			.method_22922(class_4608.field_21444).method_60803(0xF000F0)
			.method_60831(p, 0F, 1F, 0F);
	}

	/**
	 * A quad with an alpha per corner, drawn from both sides.
	 */
	static void quadC(class_4587.class_4665 p, class_4588 vc,
						float ax, float ay, float az, float bx, float by, float bz,
						float cx, float cy, float cz, float dx, float dy, float dz,
						int rgb, int aa, int ab, int ac, int ad) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		// Each quad goes out twice, the second time in reverse order, so it stays visible from
		// both sides.
		vc.method_56824(p, ax, ay, az).method_1336(r, g, b, aa);
		vc.method_56824(p, bx, by, bz).method_1336(r, g, b, ab);
		vc.method_56824(p, cx, cy, cz).method_1336(r, g, b, ac);
		vc.method_56824(p, dx, dy, dz).method_1336(r, g, b, ad);
		vc.method_56824(p, dx, dy, dz).method_1336(r, g, b, ad);
		vc.method_56824(p, cx, cy, cz).method_1336(r, g, b, ac);
		vc.method_56824(p, bx, by, bz).method_1336(r, g, b, ab);
		vc.method_56824(p, ax, ay, az).method_1336(r, g, b, aa);
	}

	/** The realm's name, bobbing above the map and facing the camera. */
	private static void title(class_4587 pose, class_4597 buffers, String name, float since) {
		class_310 mc = class_310.method_1551();
		class_327 font = mc.field_1772;
		pose.method_22903();
		pose.method_46416(0.5F, BASE + 1.6F + 0.04F * class_3532.method_15374(since * 0.08F), 0.5F);
		pose.method_22907(mc.method_1561().method_24197());
		// The title is billboarded to the camera. The negative y scale flips the font's downward y
		// so the text reads upright.
		pose.method_22905(0.024F, -0.024F, 0.024F);
		Matrix4f m = pose.method_23760().method_23761();
		String s = name.toUpperCase();
		// Fades in after the realm changes.
		float k = Draw.smooth(since / 14F);
		// Alpha is kept at 8 or more because the font treats an alpha below 4 as fully opaque,
		// which would flash the title at full strength on the first frames after a change.
		int a = class_3532.method_15340((int) (255 * k), 8, 255);
		font.method_27521(s, -font.method_1727(s) / 2F, 0, a << 24 | 0x8FE6FF, false, m,
			buffers, class_327.class_6415.field_33993, (int) (85 * k) << 24, 0xF000F0);
		pose.method_22909();
	}

	/**
	 * The three screens around the table: realm chart, crew status and base camp.
	 */
	@Environment(EnvType.CLIENT)
	static final class Screens {
		/** Distance of the screens from the table centre. */
		static final float R = 4.4F;
		/** Height of a screen's lower edge. */
		static final float BOTTOM = 0.55F;
		/** Width and height of a screen. */
		static final float W = 2.6F, H = 1.7F;
		/**
		 * Headings of the screens around the table, in degrees.
		 */
		static final float[] ANGLES = {-50F, 0F, 50F};
		/** Boards found near the table, rescanned at most every 40 ticks. */
		private static List<AchievementBoard.Entity> boards = new ArrayList<>();
		private static long boardsAt = -1000L;
		private static class_2338 boardsPos;

		static void draw(HoloTable.Entity be, class_4587 pose, class_4597 buffers, float t, float since) {
			class_327 font = class_310.method_1551().field_1772;
			for (int i = 0; i < 3; i++) {
				// The degrees are converted to radians. 0 degrees puts a screen R blocks to the
				// north, so at 50 degrees px is about 3.87 and pz about -2.33.
				float a = ANGLES[i] * 0.017453292F;
				float px = 0.5F + R * class_3532.method_15374(a), pz = 0.5F - R * class_3532.method_15362(a);
				// Turn the screen towards a point in front of the table.
				float yaw = (float) Math.atan2(0.5F - px, 3.5F - pz);

				// The fan is drawn before the screen's push, in the table's unrotated and unscaled
				// frame.
				fan(pose, buffers, px, pz, yaw, t);

				pose.method_22903();
				pose.method_46416(px, BOTTOM, pz);
				pose.method_22907(class_7833.field_40716.rotation(yaw));
				pose.method_22905(1.15F, 1.15F, 1.15F);
				class_4587.class_4665 p = pose.method_23760();
				float flick = 0.92F + 0.08F * class_3532.method_15374(t * 0.5F + i * 2.1F);
				int alpha = (int) (224 * flick);
				// Border, background and title bar.
				rect(p, buffers, -W / 2 - 0.05F, -0.05F, W / 2 + 0.05F, H + 0.05F, 0.000F, alpha << 24 | 0x2A7A9A);
				rect(p, buffers, -W / 2, 0F, W / 2, H, 0.002F, alpha << 24 | 0x081420);
				rect(p, buffers, -W / 2, 1.44F, W / 2, H, 0.004F, alpha << 24 | 0x0E2E40);
				// A translucent back face, seen from behind the screen.
				back(p, buffers, -W / 2 - 0.05F, -0.05F, W / 2 + 0.05F, H + 0.05F, 0x60081420);
				switch (i) {
					case 0 -> realm(be, pose, buffers, font, since);
					case 1 -> crew(be, pose, buffers, font, (long) t);
					default -> camp(be, pose, buffers, font);
				}
				pose.method_22909();
			}
		}

		/** The realm's chart, name and description. */
		private static void realm(HoloTable.Entity be, class_4587 pose, class_4597 buffers, class_327 font, float since) {
			HoloTable.Realm r = HoloTable.REALMS.get(be.realm());
			// The chart fades in after the realm changes.
			float k = Draw.smooth(since / 12F);

			// Chart on the left, text column to its right.
			float x0 = -W / 2 + 0.08F;
			text(pose, buffers, font, "REALM CHART", x0, H - 0.08F, 0.0105F, CYAN);

			map(pose.method_23760(), buffers, chart(chartId(be, be.realm())).tex,
					x0, 0.10F, x0 + 1.2F, 1.3F, 0.006F, (int) (255 * k));

			float cx = x0 + 1.3F;
			text(pose, buffers, font, r.name(), cx, 1.3F, 0.0125F, 0xF2D27A);
			wrap(pose, buffers, font, r.about(), cx, 1.08F, 0.0082F, 0xC8E8F0, 1.1F);
			text(pose, buffers, font, "\u25c0 realm button \u25b6", cx, 0.38F, 0.0078F, 0x5FA8C0);
			// Dots are lit up to and including the current realm.
			dots(pose.method_23760(), buffers, cx, 0.12F, HoloTable.REALMS.size(), be.realm(), 0xFF8FE6FF, 0xFF24485A);
		}

		/**
		 * Names and progress bars of up to four claimed achievement boards nearby.
		 */
		private static void crew(HoloTable.Entity be, class_4587 pose, class_4597 buffers, class_327 font, long now) {
			float x0 = -W / 2 + 0.12F, x1 = W / 2 - 0.12F;
			text(pose, buffers, font, "CREW STATUS", -W / 2 + 0.08F, H - 0.08F, 0.0105F, CYAN);

			List<AchievementBoard.Entity> list = boards(be, now);
			float row = H - 0.4F;
			if (list.isEmpty()) wrap(pose, buffers, font, "No one's claimed a board yet: they're upstairs in the board room.", x0, row, 0.0088F, 0xC8E8F0, 2.36F);
			for (AchievementBoard.Entity b : list) {
				text(pose, buffers, font, b.name(), x0, row, 0.0105F, 0xF2D27A);
				String pc = b.percent() + "%";
				text(pose, buffers, font, pc, x1 - font.method_1727(pc) * 0.0105F, row, 0.0105F, 0xFFFFFF);
				rect(pose.method_23760(), buffers, x0, row - 0.20F, x1, row - 0.13F, 0.006F, 0xFF102A36);
				// The gold bar's length is proportional to the percent, so 50% fills half the row
				// between x0 and x1.
				rect(pose.method_23760(), buffers, x0, row - 0.20F, x0 + (x1 - x0) * b.percent() / 100F, row - 0.13F, 0.008F, 0xFFF2C040);
				row -= 0.33F;
			}
		}

		/** Base Camp's chart, its current stage and what unlocks the next one. */
		private static void camp(HoloTable.Entity be, class_4587 pose, class_4597 buffers, class_327 font) {
			// Same layout as the realm screen.
			float x0 = -W / 2 + 0.08F;
			text(pose, buffers, font, "BASE CAMP", x0, H - 0.08F, 0.0105F, CYAN);
			map(pose.method_23760(), buffers, chart("basecamp_" + class_3532.method_15340(be.stage(), 0, 5)).tex,
					x0, 0.10F, x0 + 1.2F, 1.3F, 0.006F, 255);

			float cx = x0 + 1.3F;
			text(pose, buffers, font, "Christmas", cx, 1.3F, 0.0125F, 0xF2D27A);
			text(pose, buffers, font, "Stage " + be.stage() + " of 5", cx, 1.1F, 0.009F, 0xFFFFFF);
			// A stage of s lights s dots, so stage 0 lights none and stage 5 lights all five.
			dots(pose.method_23760(), buffers, cx, 0.88F, 5, be.stage() - 1, 0xFFF2C040, 0xFF24485A);

			// Stages at or past the last entry of NEXT show the finished message instead.
			String next = be.stage() < NEXT.length ? "Next: " + NEXT[be.stage()] : "It's a winter wonderland!";
			wrap(pose, buffers, font, next, cx, 0.70F, 0.0082F, 0xC8E8F0, 1.1F);
		}

		/** What unlocks the next stage, indexed by the current stage. */
		static final String[] NEXT = {
			"grow the Grinch's heart.",
			"break Krampus's spell.",
			"win Santa back.",
			"warm Mrs. Claus's kitchen.",
			"relight the Christmas Star."
		};

		/**
		 * A faint fan of light from the map's rim down to a screen's lower edge.
		 */
		private static void fan(class_4587 pose, class_4597 buffers, float px, float pz, float yaw, float t) {
			class_4588 vc = buffers.getBuffer(class_1921.method_23593());
			// The point on the rim facing the screen.
			float dx = px - 0.5F, dz = pz - 0.5F;
			float d = class_3532.method_15355(dx * dx + dz * dz);
			// 2.3 blocks from the centre lies just on the glowing ring (outer radius 2.288). d is
			// never 0 because the screens sit R blocks out.
			float rx = 0.5F + dx / d * 2.3F, rz = 0.5F + dz / d * 2.3F;
			// Half the screen's scaled width, along its lower edge.
			float ex = class_3532.method_15362(yaw) * W * 0.575F, ez = -class_3532.method_15374(yaw) * W * 0.575F;
			float y0 = BOTTOM;
			int a = (int) (40 + 14 * class_3532.method_15374(t * 0.3F));
			int b = 6;
			quadC(pose.method_23760(), vc,
				rx, BASE, rz, rx, BASE, rz,
				px + ex, y0, pz + ez, px - ex, y0, pz - ez,
				CYAN, a, a, b, b);
		}

		/** Claimed achievement boards within two chunks of the table, west to east, at most four. */
		private static List<AchievementBoard.Entity> boards(HoloTable.Entity be, long now) {
			// The cache is static and holds the boards of the table scanned last; another table
			// forces a rescan. A clock that has gone backwards, such as after a world change, forces
			// a rescan, as does the first call because of the -1000 start.
			if (now - boardsAt < 40 && now >= boardsAt && be.method_11016().equals(boardsPos)) return boards;
			boardsAt = now;
			boardsPos = be.method_11016();
			List<AchievementBoard.Entity> out = new ArrayList<>();
			class_1937 L = be.method_10997();
			class_2338 o = be.method_11016();
			// This scans the 5x5 chunks centred on the table's chunk and skips any that are not
			// loaded. Boards without an owner are left out.
			for (int cx = (o.method_10263() >> 4) - 2; cx <= (o.method_10263() >> 4) + 2; cx++)
				for (int cz = (o.method_10260() >> 4) - 2; cz <= (o.method_10260() >> 4) + 2; cz++) {
					if (!L.method_8393(cx, cz)) continue;
					for (class_2586 e : L.method_8497(cx, cz).method_12214().values())
						if (e instanceof AchievementBoard.Entity b && b.owner() != null) out.add(b);
				}
			out.sort(Comparator.comparingInt(b -> b.method_11016().method_10263()));
			// After sorting west to east, only the four westernmost boards are kept.
			boards = out.size() > 4 ? out.subList(0, 4) : out;
			return boards;
		}

		/** A flat coloured quad at full brightness. */
		private static void rect(class_4587.class_4665 p, class_4597 buffers,
								float x0, float y0, float x1, float y1, float z, int argb) {
			class_4588 vc = buffers.getBuffer(class_1921.method_49045());
			int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
			int L = 0xF000F0;
			vc.method_56824(p, x0, y0, z).method_1336(r, g, b, a).method_60803(L);
			vc.method_56824(p, x1, y0, z).method_1336(r, g, b, a).method_60803(L);
			vc.method_56824(p, x1, y1, z).method_1336(r, g, b, a).method_60803(L);
			vc.method_56824(p, x0, y1, z).method_1336(r, g, b, a).method_60803(L);
		}

		/**
		 * The back of a screen: a quad wound the other way, just behind it.
		 */
		private static void back(class_4587.class_4665 p, class_4597 buffers,
								float x0, float y0, float x1, float y1, int argb) {
			class_4588 vc = buffers.getBuffer(class_1921.method_49045());
			int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
			int L = 0xF000F0;
			vc.method_56824(p, x0, y1, -0.002F).method_1336(r, g, b, a).method_60803(L);
			vc.method_56824(p, x1, y1, -0.002F).method_1336(r, g, b, a).method_60803(L);
			vc.method_56824(p, x1, y0, -0.002F).method_1336(r, g, b, a).method_60803(L);
			vc.method_56824(p, x0, y0, -0.002F).method_1336(r, g, b, a).method_60803(L);
		}

		/** A textured quad showing a whole chart, with the given alpha. */
		private static void map(class_4587.class_4665 p, class_4597 buffers, class_2960 tex,
								float x0, float y0, float x1, float y1, float z, int a) {
			class_4588 vc = buffers.getBuffer(class_1921.method_23028(tex));
			int L = 0xF000F0;
			// v runs from 1 at the lower edge to 0 at the top, so the chart is not drawn upside
			// down.
			vc.method_56824(p, x0, y0, z).method_1336(255, 255, 255, a).method_22913(0, 1).method_60803(L);
			vc.method_56824(p, x1, y0, z).method_1336(255, 255, 255, a).method_22913(1, 1).method_60803(L);
			vc.method_56824(p, x1, y1, z).method_1336(255, 255, 255, a).method_22913(1, 0).method_60803(L);
			vc.method_56824(p, x0, y1, z).method_1336(255, 255, 255, a).method_22913(0, 0).method_60803(L);
		}

		private static void dots(class_4587.class_4665 p, class_4597 buffers,
								float x, float y, int n, int lit, int on, int off) {
			for (int i = 0; i < n; i++)
				rect(p, buffers, x + i * 0.17F, y, x + i * 0.17F + 0.11F, y + 0.11F, 0.006F, i <= lit ? on : off);
		}

		/** Draws one line of text at the given scale. */
		private static void text(class_4587 pose, class_4597 buffers, class_327 font,
								String s, float x, float y, float scale, int rgb) {
			pose.method_22903();
			pose.method_46416(x, y, 0.01F);
			// The negative y scale turns the font's downward y axis upright.
			pose.method_22905(scale, -scale, scale);
			font.method_27521(s, 0, 0, 0xFF000000 | rgb, false, pose.method_23760().method_23761(),
				buffers, class_327.class_6415.field_33995, 0, 0xF000F0);
			pose.method_22909();
		}

		/** Wraps text to a width; at most five lines. */
		private static void wrap(class_4587 pose, class_4597 buffers, class_327 font,
								String s, float x, float y, float scale, int rgb, float width) {
			// The width is converted to font pixels. For example, 1.1 / 0.0082 is about 134.
			List<class_5481> lines = font.method_1728(class_2561.method_43470(s), (int) (width / scale));
			for (int i = 0; i < lines.size() && i < 5; i++) {
				pose.method_22903();
				// Lines step 10 font units apart, scaled to the table's units.
				pose.method_46416(x, y - i * 10 * scale, 0.01F);
				pose.method_22905(scale, -scale, scale);
				font.method_22942(lines.get(i), 0, 0, 0xFF000000 | rgb, false, pose.method_23760().method_23761(),
					buffers, class_327.class_6415.field_33995, 0, 0xF000F0);
				pose.method_22909();
			}
		}
	}
}
