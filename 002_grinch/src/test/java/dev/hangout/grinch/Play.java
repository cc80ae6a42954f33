package dev.hangout.grinch;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_3218;
import standin.Launcher;

/** The one game all of this part's tests drive (the launcher starts once a process), and what they do with it. */
public final class Play {
	public static final Launcher GAME = Launcher.start();

	private Play() {
	}

	/** Types the lines into the launcher; returns what they printed. */
	public static List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			out.addAll(GAME.run(line));
		}
		return out;
	}

	public static boolean has(List<String> out, String part) {
		return out.stream().anyMatch(l -> l.contains(part));
	}

	public static class_3218 overworld() {
		return GAME.server.method_30002();
	}

	/** Copies of what Dev carries, slot by slot. */
	public static List<class_1799> inventory() {
		List<class_1799> items = new ArrayList<>();
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			items.add(GAME.player.method_31548().method_5438(i).method_7972());
		}
		return items;
	}

	/** Dev carries these again, slot by slot, and nothing else. */
	public static void inventoryBack(List<class_1799> items) {
		GAME.player.method_31548().method_5448();
		for (int i = 0; i < items.size(); i++) {
			GAME.player.method_31548().method_5447(i, items.get(i));
		}
	}

	/** Dev's tags are these again. */
	public static void tagsBack(Set<String> tags) {
		for (String t : Set.copyOf(GAME.player.method_5752())) {
			if (!tags.contains(t)) GAME.player.method_5738(t);
		}
		tags.forEach(GAME.player::method_5780);
	}
}
