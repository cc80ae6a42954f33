package dev.hangout.santa.naughty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.factory.NutcrackerGeneral;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Naughty List rematches, run from the launcher. */
class NaughtyListTest {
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

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			saved.add(GAME.player.method_31548().method_5438(i).method_7972());
		}
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		GAME.player.method_5738("naughty_vault");
		run("/gamemode survival", "/tp 10150 64 10350", "/naughty end", "/naughty reset");
	}

	@AfterEach
	void tearDown() {
		GAME.player.permissionLevel = 4;
		run("/naughty end", "/naughty reset", "tick 1");
		class_3218 stage = GAME.server.method_3847(NaughtyList.LEVEL);
		stage.method_8390(NutcrackerGeneral.class, new class_238(-500, -64, -500, 500, 320, 500), g -> true).forEach(g -> g.method_31472());
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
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
	void anyoneReadsTheListButOnlyTheUnlockedOrAnOperatorStartsARematch() {
		GAME.player.permissionLevel = 0;
		List<String> out = run("/naughty");
		assertTrue(has(out, "The Naughty List - struck off 0 of " + NaughtyList.BOSSES.size()), out::toString);
		out = run("/naughty fight nutcracker", "tick 1");
		assertTrue(has(out, "The Naughty List is sealed in the Archive's vault."), out::toString);
		assertEquals(overworld(), GAME.player.method_37908());

		GAME.player.permissionLevel = 4;
		out = new ArrayList<>();
		for (int i = 0; i < 300 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/naughty fight nutcracker", "tick 20"));
		}
		class_3218 stage = GAME.server.method_3847(NaughtyList.LEVEL);
		assertEquals(stage, GAME.player.method_37908(), String.join("\n", out));
		assertTrue(has(out, "THE NAUGHTY LIST"), out::toString);
		out = run("tick 120");
		List<NutcrackerGeneral> bosses = stage.method_8390(NutcrackerGeneral.class, new class_238(-500, -64, -500, 500, 320, 500), g -> true);
		assertEquals(1, bosses.size(), out::toString);
		assertTrue(NaughtyList.is(bosses.get(0)));
	}
}
