package dev.hangout.santa.ginger;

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
import dev.hangout.santa.helpers.HelperTalk;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** Gingerbread Hollow: baking and the Stale Giant, run from the launcher. */
class GingerbreadTest {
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
		GAME.player.method_5738(GingerbreadHollow.BAKED);
		GAME.player.method_5738(GingerbreadHollow.DONE);
		run("/gamemode survival", "/tp 10350 64 10350");
	}

	@AfterEach
	void tearDown() {
		class_3218 hollow = GAME.server.method_3847(GingerbreadHollow.LEVEL);
		hollow.method_8390(StaleGiant.class, new class_238(-500, -64, -500, 500, 320, 500), g -> true).forEach(g -> g.method_31472());
		hollow.method_8390(HelperEntity.class, new class_238(-500, -64, -500, 500, 320, 500), h -> h.method_5752().contains("test_ginger"))
				.forEach(h -> h.method_31472());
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
	void gingerBakesFromTheIngredientsAndWarmGingerbreadSoftensTheGiant() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 300 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/gingerbread go", "tick 20"));
		}
		class_3218 hollow = GAME.server.method_3847(GingerbreadHollow.LEVEL);
		assertEquals(hollow, GAME.player.method_37908(), String.join("\n", out));
		HelperEntity ginger = new HelperEntity(HangoutSanta.HELPER, hollow);
		ginger.setHelper("ginger");
		ginger.method_5780("test_ginger");
		ginger.method_5808(GAME.player.method_23317() + 2, GAME.player.method_23318(), GAME.player.method_23321(), 0, 0);
		hollow.method_8649(ginger);
		GAME.player.method_31548().method_5447(0, new class_1799(GingerContent.FLOUR));
		GAME.player.method_31548().method_5447(1, new class_1799(GingerContent.SUGAR));
		GAME.player.method_31548().method_5447(2, new class_1799(GingerContent.SPICE));
		out = run("/helpers ask " + HelperTalk.A_BAKE, "tick 1");
		assertEquals(6, count(GingerContent.WARM_GINGERBREAD), out::toString);
		assertEquals(1, count(GingerContent.RECIPE_CARD));
		assertEquals(0, count(GingerContent.FLOUR) + count(GingerContent.SUGAR) + count(GingerContent.SPICE));
		ginger.method_31472();

		run("/tp 0 91 -48", "/gingerbread giant", "tick 1");
		List<StaleGiant> giants = hollow.method_8390(StaleGiant.class, GAME.player.method_5829().method_1014(30), g -> true);
		assertEquals(1, giants.size());
		StaleGiant giant = giants.get(0);
		GAME.player.method_6122(class_1268.field_5808, new class_1799(GingerContent.WARM_GINGERBREAD, 6));
		out = run("interact hangoutsanta:stale_giant", "tick 1");
		assertTrue(giant.soft() > 0, out::toString);
		assertEquals(5, GAME.player.method_6047().method_7947(), "one gingerbread is eaten");
		giant.method_5643(hollow.method_48963().method_48802(GAME.player), giant.method_6032() + 1);
		out = run("tick 1");
		assertTrue(GAME.player.method_5752().contains(GingerbreadHollow.DONE), out::toString);
	}
}
