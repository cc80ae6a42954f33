// Stand-in for Minecraft's Scoreboard (class_269): objectives by name and each holder's scores.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
	private final Map<String, class_266> objectives = new LinkedHashMap<>();
	private final Map<String, Map<class_266, Score>> scores = new HashMap<>();

	public class_266 method_1170(String name) {
		return objectives.get(name);
	}

	public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType,
			boolean displayAutoUpdate, class_9022 numberFormat) {
		if (objectives.containsKey(name)) {
			throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
		}
		class_266 objective = new class_266(this, name, criterion, displayName, renderType, displayAutoUpdate, numberFormat);
		objectives.put(name, objective);
		return objective;
	}

	public class_9014 method_1180(class_9015 holder, class_266 objective) {
		return scores.computeIfAbsent(holder.method_5820(), k -> new HashMap<>()).computeIfAbsent(objective, o -> new Score());
	}

	public class_9013 method_55430(class_9015 holder, class_266 objective) {
		Map<class_266, Score> held = scores.get(holder.method_5820());
		return held == null ? null : held.get(objective);
	}

	/** One holder's score in one objective. */
	static final class Score implements class_9013, class_9014 {
		private int score;

		@Override
		public int method_55397() {
			return score;
		}

		@Override
		public int method_55409() {
			return score;
		}

		/**
		 * Setting only stores the value here, while the game's score access also reports the
		 * change to its scoreboard.
		 */
		@Override
		public void method_55410(int score) {
			this.score = score;
		}
	}
}
