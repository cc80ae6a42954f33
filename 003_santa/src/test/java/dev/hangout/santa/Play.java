package dev.hangout.santa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.spirit.ArrivalTour;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.class_7923;
import standin.Launcher;

/** The one game the Santa and Grinch parts' tests drive (the launcher starts once a process), and what they do with it. */
public final class Play {
	public static final Launcher GAME = Launcher.start();
	/** A render layer and its vertices, in a "drawn:" line of a frame. */
	public static final Pattern LAYER = Pattern.compile("(?:drawn: |, )([^,]+?) x(\\d+)");
	/** The renderer tests' corner of the overworld. */
	public static final class_238 AREA = new class_238(9000, -64, 9000, 9400, 320, 9400);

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

	/** Dev back in the overworld, at spawn, if elsewhere. */
	public static void home() {
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
	}

	/** Another player joins (`join <name>`), past the Santa part's opening film as Dev is; the test that joins one makes them leave. */
	public static class_3222 join(String name) {
		run("join " + name);
		class_3222 p = GAME.server.method_3760().method_14566(name);
		p.method_5780(Prologue.TAG);
		return p;
	}

	/** The player is gone again, as the player manager removes one (from its list and their level), so later tests see Dev alone. */
	public static void leave(class_3222 p) {
		GAME.server.method_3760().method_14571().remove(p);
		p.method_51469().store().entities().remove(p);
	}

	/** How many of the item Dev carries. */
	public static int count(class_1792 item) {
		int n = 0;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			class_1799 s = GAME.player.method_31548().method_5438(i);
			if (s.method_31574(item)) n += s.method_7947();
		}
		return n;
	}

	/** How many of the item Dev carries and lies dropped within 4 blocks of him; what was dropped is taken away. */
	public static int countWithDropped(class_1792 item) {
		int n = count(item);
		for (net.minecraft.class_1542 e : overworld().method_18467(net.minecraft.class_1542.class, GAME.player.method_5829().method_1014(4))) {
			n += e.method_6983().method_31574(item) ? e.method_6983().method_7947() : 0;
			e.method_31472();
		}
		return n;
	}

	/** How many of the item with this id Dev carries. */
	public static int count(String item) {
		int n = 0;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			class_1799 s = GAME.player.method_31548().method_5438(i);
			if (String.valueOf(class_7923.field_41178.method_10221(s.method_7909())).equals(item)) n += s.method_7947();
		}
		return n;
	}

	/** Gives Dev the item ("id [count]") and takes it in hand by its hotbar key, as a player does; what that printed. */
	public static List<String> hold(String item) {
		List<String> out = run("/give " + item);
		out.addAll(select(item.split(" ")[0]));
		return out;
	}

	public static List<String> hold(class_1792 item, int count) {
		return hold(class_7923.field_41178.method_10221(item) + " " + count);
	}

	/**
	 * Takes the item with this id in hand by the key of the hotbar slot it is in, as a player does (a cutscene holding
	 * the keys is waited out); what that printed.
	 */
	public static List<String> select(String item) {
		for (int i = 0; i < 9; i++) {
			if (String.valueOf(class_7923.field_41178.method_10221(GAME.player.method_31548().method_5438(i).method_7909())).equals(item)) {
				escape(); // a screen left open (a calendar, the story book) would take the key
				List<String> out = run("key key.hotbar." + (i + 1), "tick");
				for (int t = 0; t < 3000 && GAME.player.method_31548().field_7545 != i; t++) {
					out.addAll(run("tick"));
				}
				if (GAME.player.method_31548().field_7545 != i) {
					throw new AssertionError("the hotbar key went unheard (a screen open? " + GAME.client.field_1755 + ")");
				}
				return out;
			}
		}
		throw new AssertionError(item + " is not in Dev's hotbar");
	}

	public static List<String> select(class_1792 item) {
		return select(String.valueOf(class_7923.field_41178.method_10221(item)));
	}

	/** Escape puts the open screen away, as a player does (with none open it is not pressed: it would open the game menu). */
	public static List<String> escape() {
		return GAME.client.field_1755 != null ? run("escape") : List.of();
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

	/** The Santa part's intro tour takes Dev (as a spectator) shortly after the game starts: lets it play out. */
	public static void waitOutTheArrivalTour() {
		for (int i = 0; i < 300 && !GAME.player.method_5752().contains(ArrivalTour.SEEN); i++) {
			run("tick 1");
		}
		for (int i = 0; i < 3000 && CineRig.active(GAME.player); i++) {
			run("tick 1");
		}
	}

	/** The Santa part's first-join prologue holds the camera: lets it play out. */
	public static void waitOutThePrologue() {
		// on the client it holds it longer than its rig
		for (int i = 0; i < 100 && (CineRig.active(GAME.player) || CineClient.active()
				|| !GAME.player.method_5752().contains(Prologue.TAG)); i++) {
			GAME.run("tick 20");
		}
	}

	/** Ticks until Dev stands still on the ground, as a walk, a fall or a blow before may have left him moving. */
	public static void settle() {
		for (int i = 0; i < 200 && !(GAME.client.field_1724.method_24828() && GAME.client.field_1724.method_18798().method_37268() == 0); i++) {
			run("tick");
		}
	}

	/** The vertices one frame drew, per render layer. */
	public static Map<String, Integer> frame() {
		Map<String, Integer> drawn = new HashMap<>();
		for (String line : GAME.run("frame")) {
			if (line.startsWith("drawn: ")) {
				Matcher m = LAYER.matcher(line);
				while (m.find()) {
					drawn.merge(m.group(1), Integer.parseInt(m.group(2)), Integer::sum);
				}
			}
		}
		return drawn;
	}

	/** Places the thing in front of the camera and tells the layers that drew more than without it. */
	public static List<String> drawnBy(String command, String undo) {
		GAME.run("/tp 9200 64 9200 0 0"); // facing it, however another test left him looking
		GAME.run("tick");
		Map<String, Integer> before = frame();
		GAME.run(command);
		GAME.run("tick");
		Map<String, Integer> with = frame();
		if (undo != null) {
			GAME.run(undo);
		}
		for (class_1297 e : new ArrayList<>(GAME.server.method_30002().method_8333(GAME.player, AREA, e -> true))) {
			e.method_31472();
		}
		List<String> more = new ArrayList<>();
		with.forEach((layer, n) -> {
			if (n > before.getOrDefault(layer, 0)) {
				more.add(layer);
			}
		});
		return more;
	}
}
