package dev.hangout.santa.yule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Yule Fjord and its lads, run from the launcher. */
class YuleFjordTest {
	static final Launcher GAME = Launcher.start();
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	private HelperEntity lad;

	static List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			out.addAll(GAME.run(line));
		}
		return out;
	}

	static boolean has(List<String> out, String part) {
		return out.stream().anyMatch(l -> l.contains(part));
	}

	static class_3218 overworld() {
		return GAME.server.method_30002();
	}

	static int count(class_1792 item) {
		int n = 0;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			class_1799 s = GAME.player.method_31548().method_5438(i);
			if (s.method_31574(item)) n += s.method_7947();
		}
		return n;
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			saved.add(GAME.player.method_31548().method_5438(i).method_7972());
		}
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival", "/tp 10250 64 10050", "/yule reset");
	}

	@AfterEach
	void tearDown() {
		GAME.client.method_1507(null);
		if (lad != null) lad.method_31472();
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
		run("/yule reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
		for (String t : Set.copyOf(GAME.player.method_5752())) {
			if (!tagsBefore.contains(t)) GAME.player.method_5738(t);
		}
		tagsBefore.forEach(GAME.player::method_5780);
		GAME.player.method_31548().method_5448();
		for (int i = 0; i < saved.size(); i++) {
			GAME.player.method_31548().method_5447(i, saved.get(i));
		}
	}

	@Test
	void meetingALadInTheFjordGivesHisFigurineOnce() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 300 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/yule go", "tick 20"));
		}
		class_3218 fjord = GAME.server.method_3847(YuleFjord.LEVEL);
		assertEquals(fjord, GAME.player.method_37908(), String.join("\n", out));
		lad = new HelperEntity(HangoutSanta.HELPER, fjord);
		lad.setHelper("lad_stubby");
		lad.method_5808(GAME.player.method_23317() + 2, GAME.player.method_23318(), GAME.player.method_23321(), 0, 0);
		fjord.method_8649(lad);
		out = run("interact hangoutsanta:helper", "tick 1");
		assertTrue(has(out, "You found Stubby! (1 of 13)"), out::toString);
		class_1792 figurine = YuleContent.FIGURINES[2].method_8389();
		assertEquals(1, count(figurine));
		run("/helpers talk lad_stubby", "tick 1");
		assertEquals(1, count(figurine), "a lad gives his figurine once");
		out = run("/yule status");
		assertTrue(has(out, "lads=1/13"), out::toString);
	}
}
