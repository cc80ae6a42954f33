// Stand-in for Minecraft's GoalSelector (class_1355): a mob's goals by priority (lower first); each
// tick running goals that should not continue stop, goals that can start take free controls (or
// those of a lower-priority goal), and running goals tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
	private final List<Entry> goals = new ArrayList<>();
	private final Map<class_1352.class_4134, Entry> holders = new EnumMap<>(class_1352.class_4134.class);

	public class_1355() {
	}

	private static final class Entry {
		final int priority;
		final class_1352 goal;
		boolean running;

		Entry(int priority, class_1352 goal) {
			this.priority = priority;
			this.goal = goal;
		}
	}

	public void method_6277(int priority, class_1352 goal) {
		int i = 0;
		while (i < goals.size() && goals.get(i).priority <= priority) {
			i++;
		}
		goals.add(i, new Entry(priority, goal));
	}

	private void stop(Entry e) {
		e.running = false;
		e.goal.method_6270();
		holders.values().removeIf(h -> h == e);
	}

	public void method_6275() {
		for (Entry e : new ArrayList<>(goals)) {
			if (e.running && !e.goal.method_6266()) {
				stop(e);
			}
		}
		for (Entry e : new ArrayList<>(goals)) {
			if (e.running || !canTake(e) || !e.goal.method_6264()) {
				continue;
			}
			for (class_1352.class_4134 c : e.goal.method_6271()) {
				Entry holder = holders.get(c);
				if (holder != null && holder.running) {
					stop(holder);
				}
				holders.put(c, e);
			}
			e.running = true;
			e.goal.method_6269();
		}
		for (Entry e : new ArrayList<>(goals)) {
			if (e.running) {
				e.goal.method_6268();
			}
		}
	}

	private boolean canTake(Entry e) {
		for (class_1352.class_4134 c : e.goal.method_6271()) {
			Entry holder = holders.get(c);
			if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.method_6267())) {
				return false;
			}
		}
		return true;
	}
}
