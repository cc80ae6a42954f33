// Stand-in for Minecraft's EntityView (class_1924): entity look-ups over a level's entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public interface class_1924 {
	List<? extends class_1657> method_18456();

	List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

	<T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate);

	default <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 e : method_8333(null, box, type::isInstance)) {
			T t = type.cast(e);
			if (predicate.test(t)) {
				found.add(t);
			}
		}
		return found;
	}

	default <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
		return method_8390(type, box, e -> !e.method_7325());
	}

	default class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
		return method_18457(x, y, z, maxDistance, p -> !p.method_7325() && (!ignoreCreative || !((class_1657) p).method_7337()));
	}

	default class_1657 method_18457(double x, double y, double z, double maxDistance, Predicate<class_1297> predicate) {
		class_1657 best = null;
		double bestSq = -1;
		for (class_1657 p : method_18456()) {
			if (p.method_31481() || predicate != null && !predicate.test(p)) {
				continue;
			}
			double sq = p.method_5649(x, y, z);
			if ((maxDistance < 0 || sq < maxDistance * maxDistance) && (best == null || sq < bestSq)) {
				best = p;
				bestSq = sq;
			}
		}
		return best;
	}

	default class_1657 method_18460(class_1297 entity, double maxDistance) {
		return method_18459(entity.method_23317(), entity.method_23318(), entity.method_23321(), maxDistance, false);
	}

	default class_1657 method_18470(UUID uuid) {
		for (class_1657 p : method_18456()) {
			if (p.method_5667().equals(uuid)) {
				return p;
			}
		}
		return null;
	}
}
