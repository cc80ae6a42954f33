// Stand-in for Minecraft's Random (class_5819), backed by java.util.Random.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
	/** create */
	static class_5819 method_43047() {
		return method_43049(new Random().nextLong());
	}

	/** create(seed) */
	static class_5819 method_43049(long seed) {
		// Here a plain java.util.Random backs each generator. Minecraft's seeded random throws
		// when two threads use one generator at once.
		Random r = new Random(seed);
		return new class_5819() {
			@Override
			public int method_43048(int bound) {
				return r.nextInt(bound);
			}

			@Override
			public int method_43054() {
				return r.nextInt();
			}

			@Override
			public long method_43055() {
				return r.nextLong();
			}

			@Override
			public boolean method_43056() {
				return r.nextBoolean();
			}

			@Override
			public float method_43057() {
				return r.nextFloat();
			}

			@Override
			public double method_43058() {
				return r.nextDouble();
			}

			@Override
			public double method_43059() {
				return r.nextGaussian();
			}

			@Override
			public void method_43052(long s) {
				r.setSeed(s);
			}
		};
	}

	/** nextInt(bound) */
	int method_43048(int bound);

	/** nextInt */
	int method_43054();

	/** nextLong */
	long method_43055();

	/** nextBoolean */
	boolean method_43056();

	/** nextFloat */
	float method_43057();

	/** nextDouble */
	double method_43058();

	/** nextGaussian */
	double method_43059();

	/** setSeed */
	void method_43052(long seed);

	/** nextBetween(min, max), both included */
	default int method_39332(int min, int max) {
		return min + method_43048(max - min + 1);
	}

	/** nextTriangular(mode, deviation) */
	default double method_43385(double mode, double deviation) {
		return mode + deviation * (method_43058() - method_43058());
	}
}
