package dev.hangout.santa.spirit;

/**
 * Tick timings for Santa's and Mrs. Claus' spirit cutscenes, plus a few
 * anchor points used by them.
 */
public final class SpiritTimeline {
	private SpiritTimeline() {}

	// ---- Santa arc ---------------------------------------------------------
	public static final int S_KNEEL = 14;
	public static final int S_LIFT = 56;
	public static final int S_STAGE = 100;
	/**
	 * S_FLOW_END counts from S_STAGE, not from S_FLOW.
	 */
	public static final int S_FLOW = 112;
	// nine 10-tick beats after S_STAGE, plus 2
	public static final int S_FLOW_END = S_STAGE + 9 * 10 + 2;
	public static final int S_CHANGE = 200;
	public static final int S_BURST = 214;
	public static final int S_WAVE = 300;
	public static final int S_TITLE = 360;
	public static final int S_RETURN = 420;
	public static final int S_END = 452;

	// ---- Mrs. Claus arc ----------------------------------------------------
	public static final int M_SINK = 12;
	public static final int M_CANDLES = 56;
	public static final int M_COOKIES = 100;
	public static final int M_CHANGE = 160;
	public static final int M_SHOWER = 168;
	public static final int M_WHITE_OUT = 232;
	public static final int M_RIG = 244;
	public static final int M_SWEEP = 252;
	public static final int M_LIGHTS_START = 290;
	/**
	 * 290 + 180 = 470, the tick where lightsRadius reaches its maximum.
	 */
	public static final int M_LIGHTS_END = 470;
	/**
	 * Falls inside the lights window of 290 to 470, so the list is not in tick order.
	 */
	public static final int M_FIREWORKS = 400;
	public static final int M_TITLE = 500;
	public static final int M_WHITE_BACK = 566;
	public static final int M_RIG_BACK = 574;
	public static final int M_END = 620;

	// Camera anchor, and the second anchor used from M_ANCHOR2_AT on.
	public static final double[] M_ANCHOR = {0, 130, 250};
	public static final double[] M_ANCHOR2 = {0, 130, 110 };
	public static final int M_ANCHOR2_AT = 350;
	// Where the wave starts from.
	public static final double[] M_WAVE_ORIGIN = {0, 100, 338};

	/**
	 * The lights' radius at tick {@code t}: zero before M_LIGHTS_START, then
	 * growing over 180 ticks up to 560, where it stays.
	 */
	public static float lightsRadius(float t) {
		// Also covers negative t.
		if (t < M_LIGHTS_START) return 0f;
		// u rises from 0 to 1 across the 180 ticks from M_LIGHTS_START, then holds at 1.
		float u = Math.min(1f, (t - M_LIGHTS_START) / 180f);
		// At u = 1 this gives 520 + 40 = 560. At t = 380, u = 0.5 gives 130 + 20 = 150.
		return u * u * 520f + u * 40f;
	}
}
