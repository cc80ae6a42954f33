package dev.hangout.grinch;

import net.minecraft.class_3532;

/** Procedural Whoville tree: a cone of overlapping tiers up a leaning trunk. Deterministic in the
 *  height + lean, so never stored per block.
 *
 *  <p>Each tier's radius is set from its normalized height ({@code t = i / (tiers-1)},
 *  {@code baseR .. 1.05}), with thick overlapping bands (each tier reaches a little past its
 *  spacing) and a subtle nonlinear taper on that ramp, so the tiers read as one conical mass. */
public final class TreeShape {
	/** Height of the bare band below the first tier. */
	public static final float SKIRT = 2.2f;

	/** Total tree height, in blocks. */
	public final int height;
	/** How far the trunk leans off center at full lean, in blocks (signed). */
	public final float leanX, leanZ;
	/** Radius of the bottom tier. */
	public final float baseR;
	/** How many overlapping tiers stack up the leaning trunk. */
	public final int tiers;

	public TreeShape(int height, float leanX, float leanZ) {
		this.height = height;
		this.leanX = leanX;
		this.leanZ = leanZ;
		// Radius is 19% of height, clamped to 3.2..5.6. For example, height 20 gives 3.8. Heights
		// up to about 16.8 all get 3.2, and from about 29.5 up they get 5.6.
		this.baseR = class_3532.method_15363(height * 0.19f, 3.2f, 5.6f);
		// For example, height 20 gives (20 - 2.2) / 3.1 = 5.74, which rounds to 6 tiers. There are
		// never fewer than 5.
		this.tiers = Math.max(5, Math.round((height - SKIRT) / 3.1f));
	}

	/** Ease that keeps the trunk at the plot center near the base and bends to the lean by mid-height. */
	public float leanAt(float h) {
		// Smoothstep. The trunk stays centred up to h = 1.2 and reaches full lean at 1.2 + 0.48 *
		// height, which is 10.8 for height 20.
		float t = class_3532.method_15363((h - 1.2f) / (height * 0.48f), 0f, 1f);
		return t * t * (3f - 2f * t);
	}

	public float cx(float h) { return 0.5f + leanX * leanAt(h); }
	public float cz(float h) { return 0.5f + leanZ * leanAt(h); }

	/** Bottom of tier {@code i}'s vertical band. */
	public float tierBottom(int i) { return SKIRT + (height - SKIRT) * i / tiers; }

	public float tierTop(int i) {
		// The top tier ends 0.45 of a spacing above height, so crownTop exceeds height.
		return tierBottom(i) + (height - SKIRT) / (float) tiers * 1.45f; // clearly past its own spacing -> dense bands
	}

	/** Full radius of tier {@code i}, driven by the normalized tier height ({@code t = i/(tiers-1)}):
	 *  from {@code baseR} at the bottom tier down to 1.05 at the top, on a subtle nonlinear taper. */
	public float tierRadius(int i) {
		float t = (float) i / Math.max(1, tiers - 1);
		// A 0.92 exponent lifts mid values slightly (t = 0.5 becomes 0.528), so radii fall a
		// little faster than linear.
		return class_3532.method_16439((float) Math.pow(t, 0.92), baseR, 1.05f);
	}

	/** Radius of tier {@code i}'s cone at height {@code h}, weighted by where in the band {@code h}
	 *  sits: full at the bottom, tapering linearly to 38% at the top. <0 outside the band. */
	public float tierRadiusAt(int i, float h) {
		float b = tierBottom(i), t = tierTop(i);
		// Returns -1 rather than 0 so that radius() can start from 0 and ignore it through max.
		if (h < b || h > t) return -1f;
		float u = (h - b) / (t - b); // 0 at the band's bottom, 1 at its top
		return tierRadius(i) * (1f - 0.62f * u); // full at the bottom ring, 38% at the top
	}

	/** The tree wall's horizontal radius at height {@code h}: the widest in-range tier band wins.
	 *  0 outside every band. */
	public float radius(float h) {
		float r = 0f;
		// Below SKIRT no band matches, so the result stays 0.
		for (int i = 0; i < tiers; i++) r = Math.max(r, tierRadiusAt(i, h));
		return r;
	}

	/** Where the star stands, just above the crown top. */
	public float starY() { return crownTop() + 0.55f; }

	/** The top of the crown: the top of the last tier. */
	public float crownTop() { return tierTop(tiers - 1); }
}
