package dev.hangout.santa.factory;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2453;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Toy Factory and its General, run from the launcher. */
class ToyFactoryTest {
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;


	static class_3218 enter() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 200 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/toyfactory go", "tick 20"));
		}
		class_3218 factory = GAME.server.method_3847(ToyFactory.LEVEL);
		assertEquals(factory, GAME.player.method_37908(), String.join("\n", out));
		return factory;
	}

	static void tp(double x, double y, double z) {
		GAME.player.method_5814(x, y, z);
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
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
		home();
		run("/toyfactory reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
		GAME.player.method_6033(GAME.player.method_6063());
		tagsBack(tagsBefore);
		inventoryBack(saved);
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

	@Test
	void aFallGoesBackToTheCheckpointAndTheLampPatternOpensTheGate() {
		class_3218 factory = enter();
		run("/tp 80 65 0", "tick 1");
		run("/tp 80 50 0");
		List<String> out = run("tick 1");
		assertTrue(has(out, "Down the toy chute"), out::toString);
		assertEquals(new class_243(74.5, 65, 0.5), GAME.player.method_19538(), "back at the third checkpoint (x 74)");

		// watch the lamps flash their pattern, then press the keys in that order
		run("/tp 90 65 0");
		while (factory.method_8510() % 200 != 0) run("tick 1");
		List<Integer> pattern = new ArrayList<>();
		boolean[] was = new boolean[3];
		for (int t = 0; t < 150; t++) {
			run("tick 1");
			for (int i = 0; i < 3; i++) {
				class_2338 lamp = new class_2338(96, ToyFactory.LAMPS[i].method_10264(), ToyFactory.LAMPS[i].method_10260());
				boolean lit = factory.method_8320(lamp).method_11654(class_2453.field_11413);
				if (lit && !was[i]) pattern.add(i);
				was[i] = lit;
			}
		}
		assertEquals(4, pattern.size(), pattern::toString);
		class_2338 bar = new class_2338(98, 66, 0);
		assertTrue(factory.method_8320(bar).method_27852(class_2246.field_10576), "the gate is barred");
		out = run(key((pattern.get(0) + 1) % 3), "tick 5");
		assertTrue(has(out, "BZZT. Wrong chute!"), out::toString);
		out.clear();
		// stepping onto a key presses it too
		for (int colour : pattern) out.addAll(run("/tp 92 66 " + ToyFactory.KEYS[colour].method_10260(), "tick 5", "/tp 90 65 0", "tick 1"));
		assertTrue(has(out, "DING! All sorted."), out::toString);
		assertTrue(factory.method_8320(bar).method_26215(), "the gate is open");
		// Dev walks from the sorter's room round the machine's end, along its back and through the gate
		run("/tp 90.5 65 10.5 -90 0", "hold key.forward");
		for (int t = 0; t < 126; t++) {
			keepClear(factory); // a wild soldier's blows would push him off his way
			run(t == 40 ? "/tp ~ ~ ~ 180 0" : t == 86 ? "/tp ~ ~ ~ -90 0" : "", "tick");
		}
		run("release key.forward");
		assertTrue(GAME.player.method_23317() > 100, "on the soldiers' floor: " + GAME.player.method_19538());
	}

	/** The floor's wild soldiers stay out of the General's fight, and the player alive. */
	static void keepClear(class_3218 factory) {
		factory.method_8390(ToySoldier.class, new net.minecraft.class_238(-1000, -64, -1000, 1000, 320, 1000), s -> s.owner() == null)
				.forEach(s -> s.method_31472());
		GAME.player.method_6033(20F);
	}

	static String key(int colour) {
		class_2338 k = ToyFactory.KEYS[colour];
		return "use " + k.method_10263() + " " + k.method_10264() + " " + k.method_10260();
	}

	@Test
	void theGeneralFiresVolleysFromAfarLeapsSlamsAndCallsTwoWaves() {
		class_3218 factory = enter();
		run("/tp 140 65 0", "/toyfactory general");
		NutcrackerGeneral general = factory.method_8390(NutcrackerGeneral.class, GAME.player.method_5829().method_1014(40), g -> true).get(0);
		List<String> out = run("tick 1");
		assertTrue(has(out, "[boss bar] The Nutcracker General"), out::toString);

		// kept twenty blocks off, he fires cannonballs
		out.clear();
		for (int t = 0; t < 300 && !has(out, "toy_cannonball"); t++) {
			keepClear(factory);
			tp(general.method_23317() - 20, 65, 0.5);
			out.addAll(run("tick 1"));
		}
		assertTrue(has(out, "hangoutsanta:toy_cannonball x3"), out::toString);
		factory.method_8390(Cannonball.class, general.method_5829().method_1014(60), c -> true).forEach(c -> c.method_31472());

		// close by, he leaps and slams down on landing, then stands dazed (back on the hall's floor, off the raised end he walked to;
		// the player is kept on the hall's middle side of him, so his hops stay on its floor)
		general.method_5814(140.5, 65, 0.5);
		float health = 20F;
		for (int t = 0; t < 300 && general.dazed() == 0; t++) {
			keepClear(factory);
			tp(general.method_23317() + (general.method_23317() < 145 ? 5 : -5), 65, 0.5);
			// no hurt cooldown left from a cannonball to shield the player from the slam
			GAME.player.field_6008 = 0;
			health = GAME.player.method_6032();
			run("tick 1");
		}
		assertTrue(general.dazed() > 0, "he leapt and landed");
		assertTrue(GAME.player.method_6032() < health, "the landing slam hurt: " + health + " -> " + GAME.player.method_6032());

		// dazed he takes full damage; below two thirds and one third he calls his soldiers
		general.method_5643(factory.method_48963().method_48802(GAME.player), 110F);
		assertTrue(general.method_6032() < 300F - 110F * 0.25F - 20F, "more than a quarter: " + general.method_6032());
		run("tick 71");
		general.method_6033(190F);
		factory.method_8390(ToySoldier.class, general.method_5829().method_1014(60), s -> true).forEach(s -> s.method_31472());
		out = run("tick 1");
		assertTrue(has(out, "TROOPS! FALL IN!"), out::toString);
		assertEquals(3, factory.method_8390(ToySoldier.class, general.method_5829().method_1014(6), s -> true).size());
		general.method_6033(90F);
		out = run("tick 1");
		assertTrue(has(out, "Every soldier I have! MARCH!"), out::toString);
		assertEquals(7, factory.method_8390(ToySoldier.class, general.method_5829().method_1014(6), s -> true).size());
		factory.method_8390(ToySoldier.class, general.method_5829().method_1014(60), s -> true).forEach(s -> s.method_31472());
	}

	@Test
	void aLeapThatFallsFarStillLandsInTheSlamAndTheDaze() {
		class_3218 factory = enter();
		run("/tp 140 65 0", "/toyfactory general");
		NutcrackerGeneral general = factory.method_8390(NutcrackerGeneral.class, GAME.player.method_5829().method_1014(40), g -> true).get(0);
		general.method_5814(140.5, 65, 0.5);
		for (int t = 0; t < 300 && general.method_18798().field_1351 < 0.9; t++) {
			keepClear(factory);
			tp(general.method_23317() + (general.method_23317() < 145 ? 5 : -5), 65, 0.5);
			run("tick 1");
		}
		// just leapt: lifted higher, he is in the air for longer than a leap from the floor takes, and lands on the hall's roof
		// (at y 87), where Dev waits
		general.method_5814(general.method_23317(), 120, general.method_23321());
		for (int t = 0; t < 200 && general.dazed() == 0; t++) {
			keepClear(factory);
			tp(general.method_23317() + 5, 87, 0.5);
			run("tick 1");
		}
		assertTrue(general.dazed() > 0, "he landed and stands dazed: " + general.method_19538());
	}

	@Test
	void theSoldierBoxCallsOneTinselWhomHisOwnerCannotHurtAndWhoFollowsAndFightsForHim() {
		GAME.player.method_6122(class_1268.field_5808, new class_1799(FactoryContent.SOLDIER_BOX));
		List<String> out = run("useitem", "useitem", "tick 1");
		assertTrue(has(out, "Private Tinsel, at your service!"), out::toString);
		List<ToySoldier> mine = overworld().method_8390(ToySoldier.class, GAME.player.method_5829().method_1014(16),
				s -> GAME.player.method_5667().equals(s.owner()));
		assertEquals(1, mine.size(), "a new call replaces the earlier one");
		assertEquals(1, count(FactoryContent.SOLDIER_BOX), "the box is kept");
		ToySoldier tinsel = mine.get(0);
		float health = tinsel.method_6032();
		run("attack hangoutsanta:toy_soldier");
		assertEquals(health, tinsel.method_6032());
		// left behind, he walks to his owner's side; left far behind, he is at once beside him; he takes on a monster that comes close
		run("/tp 10315 64 10300", "tick 60");
		assertTrue(tinsel.method_5739(GAME.player) < 4.5F, "at his owner's side: " + tinsel.method_19538());
		run("/tp 10345 64 10300", "tick 2");
		assertTrue(tinsel.method_5739(GAME.player) < 4.5F, "beside his owner: " + tinsel.method_19538());
		run("/summon minecraft:creeper 10348 64 10300 {NoAI:1b}");
		for (int t = 0; t < 100 && !(tinsel.method_5968() instanceof net.minecraft.class_1548); t++) {
			run("tick 1");
		}
		assertTrue(tinsel.method_5968() instanceof net.minecraft.class_1548, "he fights for his owner");
		overworld().method_8390(net.minecraft.class_1548.class, GAME.player.method_5829().method_1014(16), c -> true).forEach(c -> c.method_31472());
		// his owner gone to another world, he is sent off
		enter();
		run("tick 40");
		assertTrue(tinsel.method_31481(), "sent off once his owner left the overworld");
		tinsel.method_31472();
	}

	@Test
	void aDoneWorkerIsWelcomedBackAndAfterResetTheGeneralMarchesOutForThem() {
		GAME.player.method_5780(ToyFactory.DONE);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 200 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/toyfactory go", "tick 20"));
		}
		assertTrue(has(out, "Colour in everything again."), out::toString);
		class_3218 factory = GAME.server.method_3847(ToyFactory.LEVEL);
		net.minecraft.class_238 hall = new net.minecraft.class_238(128, 0, -30, 172, 120, 30);
		run("/tp 140 65 0", "tick 40");
		assertEquals(0, factory.method_8390(NutcrackerGeneral.class, hall, g -> true).size(), "no General for a done worker");

		run("/toyfactory reset");
		assertTrue(!GAME.player.method_5752().contains(ToyFactory.DONE));
		out = run("/toyfactory go");
		assertTrue(has(out, "Every toy in here has gone grey."), out::toString);
		run("/tp 140 65 0");
		// after a beaten General the next one takes two minutes to come
		for (int t = 0; t < 2600 && factory.method_8390(NutcrackerGeneral.class, hall, g -> true).isEmpty(); t += 20) {
			out = run("tick 20");
			keepClear(factory); // a wild soldier's blows would push him out of the hall
		}
		assertEquals(1, factory.method_8390(NutcrackerGeneral.class, hall, g -> true).size());
		assertTrue(has(out, "THE NUTCRACKER GENERAL"), out::toString);
	}
}
