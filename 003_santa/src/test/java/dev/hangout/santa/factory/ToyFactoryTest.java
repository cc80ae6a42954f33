package dev.hangout.santa.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Toy Factory and its General, run from the launcher. */
class ToyFactoryTest {
	static final Launcher GAME = Launcher.start();
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;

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
		run("/gamemode survival", "/tp 10300 64 10300", "/toyfactory reset");
	}

	@AfterEach
	void tearDown() {
		for (NutcrackerGeneral g : GAME.server.method_3847(ToyFactory.LEVEL).method_8390(NutcrackerGeneral.class,
				new net.minecraft.class_238(-1000, -64, -1000, 1000, 320, 1000), g -> true)) {
			g.method_31472();
		}
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
		run("/toyfactory reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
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
	void theGeneralIsCalledAndHisDefeatGivesTheBellAndTheSoldierBoxOnce() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 200 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/toyfactory go", "tick 20"));
		}
		class_3218 factory = GAME.server.method_3847(ToyFactory.LEVEL);
		assertEquals(factory, GAME.player.method_37908(), String.join("\n", out));
		assertTrue(has(out, "THE TOY FACTORY"), out::toString);
		List<String> tp = run("/tp " + (ToyFactory.F + 80) + " 67 0");
		assertTrue(GAME.player.method_23317() > ToyFactory.F + 56, tp::toString);
		out = run("/toyfactory general", "tick 1");
		assertTrue(has(out, "THE NUTCRACKER GENERAL"), out::toString);
		List<NutcrackerGeneral> generals = factory.method_8390(NutcrackerGeneral.class,
				GAME.player.method_5829().method_1014(40), g -> true);
		assertEquals(1, generals.size());
		generals.get(0).method_5643(factory.method_48963().method_48802(GAME.player), 100000F);
		out = run("tick 1");
		assertTrue(GAME.player.method_5752().contains(ToyFactory.DONE), out::toString);
		assertEquals(1, count(FactoryContent.HARNESS_BELL));
		assertEquals(1, count(FactoryContent.SOLDIER_BOX));
		// beaten again, he gives nothing more until the reset
		run("/toyfactory general", "tick 1");
		factory.method_8390(NutcrackerGeneral.class, GAME.player.method_5829().method_1014(40), g -> true).get(0)
				.method_5643(factory.method_48963().method_48802(GAME.player), 100000F);
		run("tick 1");
		assertEquals(1, count(FactoryContent.HARNESS_BELL));
	}
}
