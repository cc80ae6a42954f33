// Stand-in for Minecraft's BlockView (class_1922): blocks, fluids and block entities by position,
// and a plain ray cast through them.
package net.minecraft;

public interface class_1922 extends class_5539 {
	class_2680 method_8320(class_2338 pos);

	class_2586 method_8321(class_2338 pos);

	default class_3610 method_8316(class_2338 pos) {
		return method_8320(pos).method_26227();
	}

	/** Steps along the ray in small steps; the first cell whose block (or, if asked, fluid) is not empty is hit. */
	default class_3965 method_17742(class_3959 ctx) {
		class_243 from = ctx.method_17750();
		class_243 to = ctx.method_17747();
		double dx = to.field_1352 - from.field_1352;
		double dy = to.field_1351 - from.field_1351;
		double dz = to.field_1350 - from.field_1350;
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		int steps = Math.max(1, (int) Math.ceil(length * 8));
		class_2338 last = class_2338.method_49638(from);
		for (int i = 0; i <= steps; i++) {
			double t = (double) i / steps;
			class_243 at = new class_243(from.field_1352 + dx * t, from.field_1351 + dy * t, from.field_1350 + dz * t);
			class_2338 cell = class_2338.method_49638(at);
			if (i > 0 && cell.equals(last)) {
				continue;
			}
			if (ctx.hits(method_8320(cell), method_8316(cell))) {
				class_2350 side = i == 0 ? class_2350.method_10142(-dx, -dy, -dz) : entered(last, cell, dx, dy, dz);
				return new class_3965(at, side, cell, i == 0);
			}
			last = cell;
		}
		return class_3965.method_17778(to, class_2350.method_10142(dx, dy, dz), class_2338.method_49638(to));
	}

	private static class_2350 entered(class_2338 from, class_2338 to, double dx, double dy, double dz) {
		if (to.method_10263() != from.method_10263()) {
			return dx > 0 ? class_2350.field_11039 : class_2350.field_11034;
		}
		if (to.method_10264() != from.method_10264()) {
			return dy > 0 ? class_2350.field_11033 : class_2350.field_11036;
		}
		return dz > 0 ? class_2350.field_11043 : class_2350.field_11035;
	}
}
