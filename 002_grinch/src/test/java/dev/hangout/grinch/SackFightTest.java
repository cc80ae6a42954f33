/*
 * Drives the Grinch content through the launcher's typed commands and checks both the lines they
 * print and the world afterwards. It covers the sack that springs him, his fight, the reformation
 * scene and its rewards, the reformed Grinch, the present tree and the naughty hide-and-seek. Each
 * test starts in arrive, which saves Dev's inventory, held slot and world time, clears a box
 * around the sack and sets the time to morning. Each ends in leave, which removes the Grinch-part
 * entities and dropped items near SACK, restores what was saved and clears the reformed story
 * flag. Tests look for results with near, centred on SACK.
 */
package dev.hangout.grinch;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.grinch.client.CinematicDirector;
import dev.hangout.grinch.sack.InsideSack;
import dev.hangout.grinch.whoville.GrinchProgress;
import dev.hangout.santa.spirit.ArrivalTour;
import dev.hangout.santa.spirit.CineRig;
import net.minecraft.class_1297;
import net.minecraft.class_1294;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Grinch's sack, his fight, his reformation and the reformed Grinch, run from the launcher. */
class SackFightTest {
	/**
	 * Every test that places a sack puts it here (each /setblock uses 1205 64 1200), and every
	 * near query centres on it. Dev is usually teleported to 1200 64 1200, five blocks away.
	 */
	static final class_2338 SACK = new class_2338(1205, 64, 1200);

	/**
	 * Asks the overworld for the entities of the given type in a box built from the position, with
	 * 64 as its margin. That reaches past the cleared 1180 to 1260 area around the sack.
	 */
	static <T extends class_1297> List<T> near(Class<T> type, class_2338 at) {
		return overworld().method_18467(type, new class_238(at).method_1014(64));
	}

	/** The launcher's click on the open screen's button with this label. */
	static String button(String label) {
		// Scans the open screen's elements in order and takes the first button whose label
		// contains the text. A label must therefore not also appear in an earlier button's label.
		for (class_364 c : GAME.client.field_1755.method_25396()) {
			if (c instanceof class_4185 b && b.method_25369().getString().contains(label)) {
				// Adds 2 to both coordinates the button reports, so the click lands inside it
				// rather than on its edge; a button at 100, 60 gives "click 102 62".
				return "click " + (b.method_46426() + 2) + " " + (b.method_46427() + 2);
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Ticks one at a time, keeping Dev alive, until the output holds the text (or the ticks run out). */
	static List<String> tickUntil(String text, int max) {
		List<String> out = new ArrayList<>();
		// The output is checked before each tick, so the loop stops right after the tick that
		// printed the text; with max 0 it returns an empty list.
		for (int i = 0; i < max && !has(out, text); i++) {
			out.addAll(run("tick 1"));
			// Long waits such as the 2000-tick sacking wait would otherwise let his attacks kill
			// Dev before the awaited line is printed.
			GAME.player.method_6033(GAME.player.method_6063());
		}
		return out;
	}

	/**
	 * Dev's inventory, held slot and world time from before the test; leave puts each back.
	 */
	final List<net.minecraft.class_1799> inventory = new ArrayList<>();
	int selected;

	long time;

	@BeforeEach
	void arrive() {
		GAME.player.permissionLevel = 4;
		waitOutTheArrivalTour();
		inventory.addAll(inventory());
		selected = GAME.player.method_31548().field_7545;
		// The inventory is emptied only after it was saved, so the snatch tests see just the stick
		// they hand Dev.
		GAME.player.method_31548().method_5448();
		// Creative while the box is cleared and Dev is moved; tests that need a survivor switch
		// back themselves.
		run("/gamemode creative", "/fill 1180 64 1180 1260 100 1240 air", "/tp 1200 64 1200");
		// by day, so no monster comes by to draw the Grinch's anger
		time = overworld().method_8532();
		// Keeps the day count and sets the time of day to 1000; a time of 50000 becomes 50000 /
		// 24000 * 24000 + 1000 = 49000.
		overworld().method_29199(time / 24000 * 24000 + 1000);
	}

	@AfterEach
	void leave() {
		overworld().method_29199(time);
		// The sacking test leaves Dev in the sack's level, so he is brought back to the overworld
		// before the commands below run.
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(1200, 64, 1200), class_243.field_1353, 0, 0, class_5454.field_52245));
		}
		// Removes every Grinch, Grinchling, reformed Grinch and dropped item near the sack, so
		// none of them carries into the next test.
		for (GrinchEntity g : near(GrinchEntity.class, SACK)) g.method_31472();
		for (GrinchlingEntity g : near(GrinchlingEntity.class, SACK)) g.method_31472();
		for (ReformedGrinchEntity g : near(ReformedGrinchEntity.class, SACK)) g.method_31472();
		for (class_1542 i : near(class_1542.class, SACK)) i.method_31472();
		inventoryBack(inventory);
		GAME.player.method_31548().field_7545 = selected;
		GAME.player.method_6012();
		GAME.player.method_5752().remove("grinch_reformed");
		GAME.player.method_6033(GAME.player.method_6063());
		// Clears the story flag, empties the box again and returns Dev to survival at 0 64 0; the
		// final tick lets these changes take effect.
		run("/grinch whoville reformed false", "/fill 1180 64 1180 1260 100 1240 air", "/gamemode survival", "/tp 0 64 0", "tick 1");
	}

	@Test
	void sackSpringsTheGrinchOnASurvivorAndStaysDormantTillReset() {
		// At 1222, 17 blocks east of the sack, Dev is near enough to hear the rustle but not to
		// spring it.
		run("/setblock 1205 64 1200 hangoutgrinch:grinch_sack", "/tp 1222 64 1200", "/gamemode survival");
		List<String> out = run("tick 120");
		assertTrue(has(out, "[sound] minecraft:field_14564 (ambient) at 1205 64 1200"), "the rustle, 17 blocks off: " + out);
		assertFalse(has(out, "leaps out"), out::toString);

		// Standing next to the sack in creative must not spring it; switching to survival on the
		// same spot then must, within 40 ticks.
		run("/gamemode creative", "/tp 1200 64 1200");
		assertFalse(has(run("tick 40"), "leaps out"), "not for a creative player");
		run("/gamemode survival");
		out = run("tick 40");
		assertTrue(has(out, "THE GRINCH leaps out!"), out::toString);
		assertEquals(1, near(GrinchEntity.class, SACK).size());

		// Removing him without a defeat leaves the sack sprung, so no Grinch comes for 100 ticks
		// until /grinch reset rearms it.
		near(GrinchEntity.class, SACK).get(0).method_31472();
		assertFalse(has(run("tick 100"), "leaps out"), "sprung: dormant until he is defeated or reset");
		assertTrue(has(run("/grinch reset"), "he's waiting in his sack"));
		assertTrue(has(run("tick 40"), "THE GRINCH leaps out!"));
	}

	/**
	 * Counts dropped item entities whose stack is of the item, not the items in them: one stack of
	 * several counts as 1.
	 */
	static long itemsNear(class_2338 at, net.minecraft.class_1792 item) {
		return near(class_1542.class, at).stream().filter(e -> e.method_6983().method_31574(item)).count();
	}

	@Test
	void fightThrowsCoalCallsGrinchlingsBlinksAndSacksHisTarget() {
		run("/gamemode survival");
		List<String> out = run("/summon hangoutgrinch:grinch 1210 64 1200", "tick 1");
		assertTrue(has(out, "[boss bar] The Grinch"), out::toString);
		GrinchEntity g = near(GrinchEntity.class, SACK).get(0);
		// Ticks until Dev's health first drops below its maximum, for at most 400 ticks. The first
		// hit must be a coal lump taking 5 of 20, leaving 15.
		for (int i = 0; i < 400 && GAME.player.method_6032() == GAME.player.method_6063(); i++) {
			out = run("tick 1");
		}
		assertEquals(15.0F, GAME.player.method_6032(), "a coal lump: 5 damage");
		assertEquals(1, GAME.player.method_6112(class_1294.field_5909).method_5578(), "and Slowness II");

		// At 55% of his maximum health he calls three Grinchlings on the very next tick.
		g.method_6033(g.method_6063() * 0.55F);
		out = run("tick 1");
		assertTrue(has(out, "Grinchlings! Get them!"), out::toString);
		assertTrue(has(out, "hangoutgrinch:grinchling x3"), out::toString);
		// seen off at once, so no stray coal lump of his sets them on him (and him on them)
		for (GrinchlingEntity l : near(GrinchlingEntity.class, SACK)) l.method_31472();
		// Waits up to 300 ticks for the blink sound, then checks he landed within 4 blocks of Dev.
		out = tickUntil("minecraft:field_14879", 300);
		assertTrue(has(out, "minecraft:field_14879"), "the blink");
		assertTrue(g.method_5739(GAME.player) < 4.0F, "behind his target " + g.method_5968());

		// At 25% he calls four Grinchlings and, within 2000 ticks, swallows Dev into the
		// InsideSack level.
		g.method_6033(g.method_6063() * 0.25F);
		out = tickUntil("GULP!", 2000);
		assertTrue(has(out, "You'll NEVER take back Christmas!"), out::toString);
		assertTrue(has(out, "hangoutgrinch:grinchling x4"), out::toString);
		assertEquals(InsideSack.LEVEL, GAME.player.method_37908().method_27983(), "swallowed into the sack");
	}

	@Test
	void defeatReformsHimOnTheSceneBeatsAndRewardsTheFighters() {
		// A stick in hand gives him something to snatch, and it is checked on its return after his
		// defeat.
		hold("minecraft:stick");
		run("/setblock 1205 64 1200 hangoutgrinch:grinch_sack", "/gamemode survival");
		assertTrue(has(tickUntil("leaps out", 40), "THE GRINCH leaps out!"));
		GrinchEntity g = near(GrinchEntity.class, SACK).get(0);
		List<String> out = new ArrayList<>();
		// Up to 100 rounds of moving Dev beside his current spot and ticking up to 20, following
		// him while he moves, until he snatches.
		for (int i = 0; i < 100 && !has(out, "The Grinch snatched your"); i++) {
			// Dev keeps close to him, where he melees.
			run("/tp " + ((int) Math.floor(g.method_23317()) + 1) + " 64 " + (int) Math.floor(g.method_23321()));
			out.addAll(tickUntil("The Grinch snatched your", 20));
		}
		assertTrue(has(out, "The Grinch snatched your Stick!"), out::toString);
		assertTrue(GAME.player.method_6047().method_7960());
		run("/tp 1200 64 1200");
		for (GrinchlingEntity l : near(GrinchlingEntity.class, SACK)) l.method_31472();

		// His position at the defeat, used to check that he is held there and later moved to the
		// stage.
		class_243 from = g.method_19538();
		out = run("/grinch defeat", "tick 2");
		assertTrue(has(out, "The Grinch's heart is growing..."), out::toString);
		assertTrue(g.isReforming() && CinematicDirector.active(), "the client plays the scene");
		// A 4-damage hit on Dev during the scene must be refused.
		assertFalse(GAME.player.method_5643(overworld().method_48963().method_48830(), 4.0F), "players near the scene are shielded");
		// The scene runs on a tick timeline: 2 + 58 ticks to the caption, then +130 to the stage,
		// +180 to the flash, +200 to the tree, +240 to the presents and greeting, and +100 to the
		// end.
		run("tick 58");
		assertTrue(has(run("frame"), "Something was happening to the Grinch..."), "its caption");
		assertEquals(from, g.method_19538(), "held where he was beaten until the lift");
		run("tick 130");
		class_243 stage = g.method_19538();
		assertTrue(stage.method_1022(from) > 3.0, "moved across to the stage: " + stage);

		out = run("tick 180");
		assertTrue(g.method_31481(), "gone in the flash");
		List<ReformedGrinchEntity> reformed = near(ReformedGrinchEntity.class, SACK);
		assertEquals(1, reformed.size());
		assertTrue(reformed.get(0).method_19538().method_1022(stage) < 2.0);
		assertEquals(1, itemsNear(SACK, HangoutGrinch.GRINCH_HEART), "his loot, once");
		// The stick may lie as a dropped item or already be in Dev's inventory; either passes.
		assertTrue(itemsNear(SACK, net.minecraft.class_1802.field_8600) == 1 || GAME.player.method_31548().method_43256(st -> st.method_31574(net.minecraft.class_1802.field_8600)), "the stolen stick comes back");
		assertTrue(GAME.player.method_5752().contains("grinch_reformed"));
		assertTrue(GrinchProgress.get(GAME.server).reformed());
		class_2487 sack = overworld().method_8321(SACK).method_38244(overworld().method_30349());
		// NextSpawn must be 108000 ticks after the current game time, give or take 200.
		assertEquals(overworld().method_8510() + 108000L, sack.method_10537("NextSpawn"), 200L, "the sack waits out its respawn");

		run("tick 200");
		assertTrue(overworld().method_8320(SACK).method_27852(HangoutGrinch.GRINCH_TREE), "the sack grew into the tree");
		out = run("tick 240");
		assertFalse(((GrinchTreeBlockEntity) overworld().method_8321(SACK)).presents().isEmpty(), "with presents");
		assertTrue(has(out, "<The Grinch> Merry Christmas, Who-friends!"), out::toString);
		run("tick 100");
		assertFalse(CinematicDirector.active(), "the scene ends");
	}

	@Test
	void aGrinchSavedMidReformFinishesAndTheReformedGrinchTalksTradesGreetsAndPlants() {
		run("/setblock 1205 64 1200 hangoutgrinch:grinch_sack");
		GrinchEntity g = HangoutGrinch.GRINCH.method_5883(overworld());
		// Builds the saved data of a Grinch caught mid-reformation, with his home at the sack, and
		// loads it into a fresh Grinch before adding him to the world.
		class_2487 saved = new class_2487();
		saved.method_10556("Reforming", true);
		saved.method_10566("Home", net.minecraft.class_2512.method_10692(SACK));
		g.method_5749(saved);
		// 1.5 blocks east of Dev, close enough for the greeting checked below.
		g.method_5808(1201.5, 64, 1200.5, 0, 0);
		overworld().method_8649(g);
		List<String> out = run("tick 10");
		assertTrue(g.method_31481(), "finished at once");
		assertTrue(has(out, "hangoutgrinch:reformed_grinch x1"), out::toString);
		assertEquals(1, itemsNear(SACK, HangoutGrinch.GRINCH_HEART));
		assertTrue(GAME.player.method_5752().contains("grinch_reformed"));
		assertTrue(GrinchProgress.get(GAME.server).reformed());
		out = run("tick 20");
		assertTrue(has(out, "<The Grinch> "), "he greets Dev, 1 block off: " + out);
		// Any second greeting within the next 200 ticks fails the test.
		assertFalse(has(run("tick 200"), "<The Grinch> "), "then not again for five minutes");
		assertTrue(overworld().method_8320(SACK).method_27852(HangoutGrinch.GRINCH_TREE), "he planted his pending tree");

		run("interact hangoutgrinch:reformed_grinch");
		out = run("tick 1");
		assertTrue(has(out, "[screen] The Grinch opened: › What have you got for me?"), out::toString);
		// button must be called while the talk screen is open, before the click and the tick run.
		out = run(button("What have you got for me?"), "tick 1");
		assertTrue(has(out, "[screen] Reformed Grinch (trading)"), out::toString);
		assertTrue(has(out, "6 x cookie -> 1 x roast_beast"), "his catalog, priced in cookies: " + out);
	}

	@Test
	void growCommandPlantsATreeWhosePresentsPayOncePerDay() {
		run("/setblock 1205 64 1200 hangoutgrinch:grinch_sack");
		assertTrue(has(run("/grinch grow"), "presents"));
		run("tick 20");
		GrinchTreeBlockEntity tree = (GrinchTreeBlockEntity) overworld().method_8321(SACK);
		class_2338 p = tree.presents().get(0);
		// The planted presents include one owned by Dev, the player who ran /grinch grow.
		assertEquals(GAME.player.method_5667(), ((TreePresentBlockEntity) overworld().method_8321(p)).owner(), "Dev's present");
		String use = "use " + p.method_10263() + " " + p.method_10264() + " " + p.method_10260();
		List<String> out = run(use, "tick 1");
		assertTrue(has(out, "[screen] Presents Under the Tree opened: ★ Unwrap it! ★"), out::toString);
		out = run(button("Unwrap"), "tick 1");
		assertTrue(has(out, "[action bar] 🎁 You unwrapped"), out::toString);
		// A second use of the same present on the same day is refused.
		out = run(use, "tick 1");
		assertTrue(has(out, "You've opened it today - come back tomorrow!"), out::toString);
		run(button("Close"));
		tree.presents().clear();

		run("/grinch whoville reformed true");
		assertTrue(has(run("/grinch storyreset"), ""));
		assertFalse(GrinchProgress.get(GAME.server).reformed(), "the story starts over");
	}

	@Test
	void theNaughtyGrinchHidesInAPresentAndHandsBackWhatHeTookWhenBeaten() {
		run("/gamemode survival");
		hold("minecraft:stick");
		// Spawns the naughty Grinch by command instead of from a sack.
		run("/grinch naughty spawn grinch 1", "tick 1");
		GrinchEntity g = near(GrinchEntity.class, SACK).get(0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 100 && !has(out, "The Grinch snatched your"); i++) {
			run("/tp " + ((int) Math.floor(g.method_23317()) + 1) + " 64 " + (int) Math.floor(g.method_23321()));
			out.addAll(tickUntil("The Grinch snatched your", 20));
		}
		assertTrue(has(out, "The Grinch snatched your Stick!"), "snatched");
		// Waits up to 1200 ticks for him to hide and taunt.
		out = tickUntil("Which present am I in?", 1200);
		assertTrue(has(out, "Which present am I in?"), out::toString);
		out = run("/grinch naughty where real");
		// Takes the first line mentioning "present ", cuts off everything up to its last "present
		// " (the pattern is greedy) and splits the rest on spaces. A line ending "present 1203 64
		// 1198" gives 1203, 64 and 1198 for the use command.
		String[] at = out.stream().filter(l -> l.contains("present ")).findFirst().orElseThrow().replaceAll(".*present ", "").split(" ");
		out = run("use " + String.join(" ", at), "tick 1");
		assertTrue(has(out, "Found him!"), out::toString);

		// At 0.1 health, the one attack below beats him.
		g.method_6033(0.1F);
		// Dev goes up to him where he popped out
		run("/tp " + ((int) Math.floor(g.method_23317()) + 1) + " 64 " + (int) Math.floor(g.method_23321()));
		out = run("attack hangoutgrinch:grinch", "tick 1");
		assertTrue(has(out, "Fine! FINE! Keep your silly Christmas... for NOW!"), out::toString);
		assertTrue(GAME.player.method_31548().method_43256(st -> st.method_31574(net.minecraft.class_1802.field_8600)), "the stick is back");
		assertTrue(GAME.player.method_5752().contains("naughty_won_grinch"));
		// Removes the naughty tags so no later test starts with this win recorded.
		GAME.player.method_5752().removeIf(t -> t.startsWith("naughty_"));
	}
}
