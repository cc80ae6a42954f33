package dev.hangout.grinch;

/**
 * Converts between real ticks and scene ticks on a slowed timeline, where one
 * scene tick lasts {@link #SLOW} real ticks. Use {@link #at} to read the scene
 * tick and {@link #real} to turn a scene duration into real ticks.
 */
public final class Cutscene {
	/** How many real ticks elapse per one scene tick. */
	public static final float SLOW = 1.5f;

	private Cutscene() {}

	/** The scene tick corresponding to {@code now}, measured from {@code start}. */
	public static float at(long now, long start) {
		// Example: 30 real ticks after start gives 20.0. A now earlier than start gives a negative
		// value.
		return (now - start) / SLOW;
	}

	/** Converts a scene-tick duration into a real-tick count (rounded). */
	public static int real(float sceneTicks) {
		// Example: real(10) is 15, and real(1) rounds 1.5 up to 2.
		return Math.round(sceneTicks * SLOW);
	}
}
