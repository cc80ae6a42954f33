/*
 * Drives the helpers' dialogue and the /helpers command: a helper entity is spawned in setUp, and
 * tests either right-click it or pick an answer through /helpers ask or the dialogue buttons. Each
 * test then reads what the dialogue shows by reflection and checks tags, item counts, blocks or
 * the dimension the player ends up in. Many tests reuse the one setUp helper by giving it a new id
 * with meet, which also moves the player and the helper to this test's corner. tearDown closes
 * screens, stops any film, removes the helper, resets the hint tiers and puts back the saved tags
 * and inventory, so state changed in a test is not seen by the next one.
 */
package dev.hangout.santa.helpers;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.helpers.HelperScreen;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_4185;
import net.minecraft.class_5454;
import net.minecraft.class_7923;
import standin.Launcher;

/** The helpers' dialogue and the /helpers command, run from the launcher. */
class HelpersTest {
	/**
	 * The player's items before the test, restored in tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	/**
	 * The one helper spawned per test; meet gives it a new id instead of spawning another.
	 */
	private HelperEntity helper;

	/**
	 * Reads the private text field of the open screen, which is the dialogue text the tests
	 * compare against HelperBook and fixed replies.
	 */
	static String screenText() throws ReflectiveOperationException {
		Field f = HelperScreen.class.getDeclaredField("text");
		f.setAccessible(true);
		return (String) f.get(GAME.client.field_1755);
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival", "/tp 10200 64 10200");
		class_3218 level = GAME.server.method_30002();
		// Tobias stands two blocks east of the player, near enough for the interact commands to
		// reach him.
		helper = new HelperEntity(HangoutSanta.HELPER, level);
		helper.setHelper("tobias");
		helper.method_5808(10202, 64, 10200, 0, 0);
		level.method_8649(helper);
	}

	@AfterEach
	void tearDown() {
		escape();
		dev.hangout.santa.client.cine.CineClient.stop(); // a star hop's film left playing would hold the next test's camera and keys
		helper.method_31472();
		// The reset makes the hint tiers start from the first one again.
		run("/helpers reset Dev", "/gamemode survival", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
		inventoryBack(saved);
	}

	@Test
	void rightClickOpensTheDialogueAndTheHelperAnswersWhatIsAsked() throws ReflectiveOperationException {
		List<String> out = run("interact hangoutsanta:helper", "tick 1");
		assertTrue(GAME.client.field_1755 instanceof HelperScreen, out::toString);
		out = run("/helpers ask " + HelperTalk.A_ABOUT, "tick 1");
		assertEquals(HelperBook.ALL.get("tobias").about(), screenText(), out::toString);
		run("escape");
		out = run("/helpers talk tobias", "tick 1");
		assertTrue(GAME.client.field_1755 instanceof HelperScreen, out::toString);
	}

	@Test
	void hintsGoUpATierAtATimeAndACookieSkipsTheWait() throws ReflectiveOperationException {
		HelperBook.Helper tobias = HelperBook.ALL.get("tobias");
		int stage = HelperBook.stage(GAME.player);
		// Slot 0 holds the item that the cookie answer takes; the test checks later that this slot
		// is empty.
		GAME.player.method_31548().method_5447(0, new class_1799(class_1802.field_8423));
		run("/helpers ask " + HelperTalk.A_ASK, "tick 1");
		// A first ask gives tier 1 and the next ask gives tier 2; a third ask is refused until a
		// cookie is given, which adds tier 3 after the thanks.
		assertEquals(tobias.hint(stage, 1), screenText());
		run("/helpers ask " + HelperTalk.A_AGAIN, "tick 1");
		assertEquals(tobias.hint(stage, 2), screenText());
		List<String> out = run("/helpers ask " + HelperTalk.A_AGAIN, "tick 1");
		assertTrue(screenText().startsWith("Have a think about that one first."), out::toString);
		run("/helpers ask " + HelperTalk.A_COOKIE, "tick 1");
		assertEquals(tobias.thanks() + " " + tobias.hint(stage, 3), screenText());
		assertTrue(GAME.player.method_31548().method_5438(0).method_7960(), "the cookie is eaten");
		// a reset forgets the tiers: asking starts from the first hint again
		run("/helpers reset Dev", "/helpers ask " + HelperTalk.A_ASK, "tick 1");
		assertEquals(tobias.hint(stage, 1), screenText());
	}

	@Test
	void jackFrostHandsOverTheBootsForAllThreeRunesAndTheCarolerTheDiscForHisLastVerse() throws ReflectiveOperationException {
		helper.setHelper("jack_frost");
		// Each rune is a tag made of JackFrost.RUNE followed by its name; the boots are given only
		// once all three are present.
		for (String rune : new String[] {"pass", "edge", "aurora"}) {
			GAME.player.method_5780(dev.hangout.santa.season.JackFrost.RUNE + rune);
		}
		run("interact hangoutsanta:helper", "/helpers ask " + HelperTalk.A_RIDDLE, "tick 1");
		assertTrue(screenText().startsWith("All three!"), screenText());
		assertTrue(GAME.player.method_31548().method_43256(s -> s.method_31574(dev.hangout.santa.season.JackFrost.BOOTS)), "the Frost Walk boots");

		helper.setHelper("lost_caroler");
		// These commands set the date, the advent day and the caroler's progress; the finally
		// block clears them so season state does not reach other tests.
		run("/season date 12-10", "/advent day 10", "/ornaments reset", "/season caroler 11");
		try {
			run("interact hangoutsanta:helper", "/helpers ask " + HelperTalk.A_VERSE, "tick 1");
			assertTrue(screenText().contains("Go and find it"), screenText());
			// Finding ornament 10 is what turns the caroler's reply from "go and find it" to the
			// last verse.
			run("/ornaments find 10", "/helpers ask " + HelperTalk.A_VERSE, "tick 1");
			assertTrue(screenText().startsWith("That's it - that's the last verse!"), screenText());
			assertTrue(GAME.player.method_31548().method_43256(s -> s.method_31574(dev.hangout.santa.season.LostCaroler.DISC)), "the carol on a disc");
		} finally {
			run("/season caroler 0", "/advent day 0", "/ornaments reset", "/season date clear");
		}
	}

	/** This test's own corner of the overworld. */
	static final int X = 14100, Y = 64, Z = 14100;
	/** What reached the Grinch part's command, which is not loaded beside Santa alone: a probe stands in for it. */
	static final List<String> GRINCH = new ArrayList<>();


	/** The player and the setUp's helper, now called id, in this test's corner. */
	void meet(String id) {
		// The player stands on the block corner and the helper at X + 2.5, Z + 0.5, two and a half
		// blocks east of the player.
		run("/tp " + X + " " + Y + " " + Z);
		helper.setHelper(id);
		helper.method_5808(X + 2.5, Y, Z + 0.5, 0, 0);
	}

	/** Clicks the dialogue's button of this label, as a player does: a first click shows the whole text typed out. */
	static List<String> choose(String label) {
		// The first click lands at 1, 1, away from any button.
		run("click 1 1");
		for (var child : GAME.client.field_1755.method_25396()) {
			if (child instanceof class_4185 b && b.method_25369().getString().endsWith(label)) {
				return run("click " + (b.method_46426() + 2) + " " + (b.method_46427() + 2), "tick 1");
			}
		}
		throw new AssertionError("no button " + label + " in " + GAME.client.field_1755.method_25396());
	}

	static void home() {
		escape();
		CineRig.release(GAME.player);
		// A /tp with coordinates moves the player within the current dimension, so a player in
		// another realm is first moved to the overworld corner.
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(X + 0.5, Y, Z + 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
		// Even when already in the overworld, the player is put back at the corner and in
		// survival.
		run("/tp " + X + " " + Y + " " + Z, "/gamemode survival");
	}

	@Test
	void aHelperIsKeptAtHisSpotOneCopyOnlyWhileAPlayerIsNear() {
		// Old Tobias's spot up the mountain at -638.5 169 -2.5: a ledge to stand on, and a player near
		class_238 spot = new class_238(-648, 160, -12, -628, 180, 8);
		// The stone ledge spans x -641 to -636 and z -5 to 0 at y 168, under the spot; the player
		// stands on it inside the search box.
		run("/fill -641 168 -5 -636 168 0 minecraft:stone", "/tp -636 169 -1");
		try {
			// 41 ticks is enough for at least one placement pass, the next pass is waited for with
			// 40.
			run("tick 41");
			List<HelperEntity> here = overworld().method_18023(HangoutSanta.HELPER, spot, e -> e.helperId().equals("tobias"));
			assertEquals(1, here.size(), "Tobias is placed at his spot");
			assertEquals(-638.5, here.get(0).method_23317(), 0.01);
			assertEquals(169.0, here.get(0).method_23318(), 0.01);
			// a second copy near the spot is sent away on the next pass
			HelperEntity twin = new HelperEntity(HangoutSanta.HELPER, overworld());
			twin.setHelper("tobias");
			// The twin stands inside the spot box, so the next pass must see two copies and leave
			// only one.
			twin.method_5808(-636.5, 169, -1.5, 0, 0);
			overworld().method_8649(twin);
			run("tick 40");
			assertEquals(1, overworld().method_18023(HangoutSanta.HELPER, spot, e -> e.helperId().equals("tobias")).size());
		} finally {
			// Every helper in the box is removed whatever happened, and the ledge is turned back
			// into air.
			overworld().method_18023(HangoutSanta.HELPER, spot, e -> true).forEach(e -> e.method_31472());
			run("/tp 0 64 0", "/fill -641 168 -5 -636 168 0 minecraft:air");
		}
	}

	@Test
	void theRealmTripsGoByStarHop() {
		GAME.player.method_5780("np_intro_seen");
		// Each row holds a helper id, the dialogue button to press and the dimension the hop must
		// reach. The rows run in order, and the archive row sets the star_relit tag that the Reach
		// row then removes.
		Object[][] trips = {
				{"bellwether", "Can I help in the Toy Factory?", dev.hangout.santa.factory.ToyFactory.LEVEL},
				{"ginger", "Can I help in Gingerbread Hollow?", dev.hangout.santa.ginger.GingerbreadHollow.LEVEL},
				{"postmaster", "Can I help with the lost letters?", dev.hangout.santa.letters.LostLetters.LEVEL},
				{"lad_spoon_licker", "Where do you live?", dev.hangout.santa.yule.YuleFjord.LEVEL},
				{"star_keeper", "Where is the Nice List kept?", dev.hangout.santa.archive.NiceArchive.LEVEL},
				{"star_keeper", "I have all four. Show me the way up.", dev.hangout.santa.finale.Reach.LEVEL},
		};
		try {
			for (Object[] trip : trips) {
				if (trip[2] == dev.hangout.santa.archive.NiceArchive.LEVEL) {
					GAME.player.method_5780("star_relit");
				}
				if (trip[2] == dev.hangout.santa.finale.Reach.LEVEL) {
					// ready for the Reach: home for Christmas with all four pieces of the Star, not yet relit
					GAME.player.method_5738("star_relit");
					GAME.player.method_5780("np_home_xmas");
					for (String t : dev.hangout.santa.story.StarShards.TAGS) GAME.player.method_5780(t);
				}
				meet((String) trip[0]);
				List<String> out = new ArrayList<>();
				// a realm still being built keeps the player home: ask again once it is done
				for (int i = 0; i < 40 && GAME.player.method_37908().method_27983() != trip[2]; i++) {
					home();
					run("interact hangoutsanta:helper", "tick 1");
					out = choose((String) trip[1]);
					out.addAll(run("tick 110"));
				}
				assertEquals(trip[2], GAME.player.method_37908().method_27983(), trip[0] + " " + out);
				home();
			}
		} finally {
			home();
		}
	}


	@Test
	void snivelTakesThreeCookiesGivesUpStealingAndHisPlushSqueaks() throws ReflectiveOperationException {
		meet("snivel");
		GAME.player.method_31548().field_7545 = 0;
		// Four cookies: three are eaten and 1 is left. A second ask once turned leaves a fresh
		// stack of 4 untouched.
		GAME.player.method_31548().method_5447(0, new class_1799(class_1802.field_8423, 4));
		run("/helpers ask " + HelperTalk.A_COOKIES3, "tick 1");
		assertTrue(screenText().startsWith("Three? For ME?"), screenText());
		assertEquals(1, count(class_1802.field_8423), "three cookies eaten");
		assertTrue(GAME.player.method_5752().contains(HelperTalk.SNIVEL_TURNED));
		// The plush comes only once: after the second ask there is still just one.
		assertEquals(1, count(HangoutSanta.GRINCHLING_PLUSH_ITEM));
		// turned, he greets you packing and wants no more cookies
		run("/helpers talk snivel", "tick 1");
		assertTrue(screenText().startsWith("I'm packing!"), screenText());
		GAME.player.method_31548().method_5447(0, new class_1799(class_1802.field_8423, 4));
		run("/helpers ask " + HelperTalk.A_COOKIES3, "tick 1");
		assertEquals(4, count(class_1802.field_8423));
		assertEquals(1, count(HangoutSanta.GRINCHLING_PLUSH_ITEM));
		// the plush is set down facing whoever placed it, and squeaks when petted
		GAME.player.method_31548().method_5447(0, new class_1799(HangoutSanta.GRINCHLING_PLUSH_ITEM));
		class_2338 at = new class_2338(X + 1, Y, Z);
		try {
			// The block below the target is used, so the plush lands at X + 1, Y, Z.
			run("use " + (X + 1) + " " + (Y - 1) + " " + Z);
			assertEquals(HangoutSanta.GRINCHLING_PLUSH, overworld().method_8320(at).method_26204());
			assertEquals(GAME.player.method_5735().method_10153(), overworld().method_8320(at).method_11654(PlushBlock.field_11177));
			List<String> out = run("use " + (X + 1) + " " + Y + " " + Z);
			assertTrue(has(out, "[sound] minecraft:field_15226"), out::toString);
		} finally {
			// The block at the plush's spot is set back whether the assertions passed or not.
			overworld().method_8652(at, class_2246.field_10124.method_9564(), 3);
		}
	}

	@Test
	void befanaSweetensCoalAndAChristmasGuestThanksYouOnce() throws ReflectiveOperationException {
		meet("befana");
		// 5 of one item and 2 of the other count as 7 lumps; the trade gives 9 candy canes and 2
		// bark.
		GAME.player.method_31548().method_5447(0, new class_1799(class_1802.field_8713, 5));
		GAME.player.method_31548().method_5447(1, new class_1799(class_1802.field_8665, 2));
		run("/helpers ask " + HelperTalk.A_COAL, "tick 1");
		assertTrue(screenText().startsWith("7 lumps of coal!"), screenText());
		assertEquals(0, count(class_1802.field_8713) + count(class_1802.field_8665));
		assertEquals(9, count("hangoutsanta:candy_cane"));
		assertEquals(2, count("hangoutsanta:peppermint_bark"));
		// no coal, no sweets
		run("/helpers ask " + HelperTalk.A_COAL, "tick 1");
		assertEquals(9, count("hangoutsanta:candy_cane"));

		run("/season date 12-25");
		// pip is a Christmas guest only with the xmas_dinner tag on a 12-25 date; the thanks adds
		// 6 canes (9 to 15), and a second ask adds none.
		meet("pip");
		helper.method_5780("xmas_dinner");
		try {
			run("interact hangoutsanta:helper", "tick 1");
			assertEquals("Merry Christmas! Come and sit down - we saved you a place.", screenText());
			run("/helpers ask " + HelperTalk.A_DINNER, "tick 1");
			assertTrue(screenText().startsWith("I sat next to YOU on purpose."), screenText());
			assertEquals(15, count("hangoutsanta:candy_cane"));
			run("/helpers ask " + HelperTalk.A_DINNER, "tick 1");
			assertEquals(15, count("hangoutsanta:candy_cane"), "thanked once a year");
		} finally {
			helper.method_5738("xmas_dinner");
			// Dinner is switched off on a date outside Christmas before the date override is
			// cleared.
			run("/season date 7-1", "/season dinner false", "tick 1", "/season date clear");
		}
	}

	@Test
	void emberHintsWhereHerNextBellHangs() throws ReflectiveOperationException {
		meet("ember");
		// Without DONE the harness is unfinished, so a hint is given; it must end with
		// EmberBells.where for this player and helper.
		GAME.player.method_5738(dev.hangout.santa.ember.EmberBells.DONE);
		run("/helpers ask " + HelperTalk.A_BELL_HINT, "tick 1");
		String text = screenText();
		assertTrue(text.startsWith("My harness bells.") || text.startsWith("I've got "), text);
		assertTrue(text.endsWith(dev.hangout.santa.ember.EmberBells.where(GAME.player, helper)), text);
		// with the harness whole she has no more hints to give
		run("escape");
		GAME.player.method_5780(dev.hangout.santa.ember.EmberBells.DONE);
		run("/helpers ask " + HelperTalk.A_BELL_HINT, "tick 1");
		// With DONE the ask opens no screen at all.
		assertTrue(GAME.client.field_1755 == null, "no answer");
	}

	@Test
	void tobiasLanternCarriesItsLightAlongAndKeepsTheFrostOff() {
		run("/tp " + X + " " + Y + " " + Z);
		GAME.player.method_31548().field_7545 = 0;
		GAME.player.method_31548().method_5447(0, new class_1799(HangoutSanta.TOBIAS_LANTERN));
		// The player starts frozen at 120, so the 0 read after 4 ticks shows the lantern taking
		// the frost off.
		GAME.player.method_32317(120);
		run("tick 4");
		// The light block sits one block above the player's feet.
		class_2338 eye = new class_2338(X, Y + 1, Z);
		assertTrue(overworld().method_8320(eye).method_27852(class_2246.field_31037), "a light at the bearer's head");
		assertEquals(0, GAME.player.method_32312(), "no freezing");
		run("/tp " + (X + 3) + " " + Y + " " + Z, "tick 4");
		assertTrue(overworld().method_8320(eye).method_26215(), "the old light is gone");
		assertTrue(overworld().method_8320(eye.method_10069(3, 0, 0)).method_27852(class_2246.field_31037), "the light moved along");
		// field_8037 empties slot 0, so the lantern is no longer carried.
		GAME.player.method_31548().method_5447(0, class_1799.field_8037);
		run("tick 4");
		assertTrue(overworld().method_8320(eye.method_10069(3, 0, 0)).method_26215(), "put away, the light goes out");
	}

	@Test
	void theFestivalAndPipsPagesRunAsGrinchCommands() throws ReflectiveOperationException {
		var dispatcher = GAME.server.method_3734().method_9235();
		// mine is true only when no grinch command was registered before, and only then does the
		// finally block remove the probe.
		boolean mine = dispatcher.getRoot().getChild("grinch") == null;
		// The probe accepts festival <what> <who> and pip finish <who>, and each call records its
		// arguments in GRINCH.
		dispatcher.register(class_2170.method_9247("grinch")
				.then(class_2170.method_9247("festival").then(class_2170.method_9244("what", StringArgumentType.word())
						.then(class_2170.method_9244("who", StringArgumentType.word()).executes(c -> {
							GRINCH.add("festival " + StringArgumentType.getString(c, "what") + " " + StringArgumentType.getString(c, "who"));
							return 1;
						}))))
				.then(class_2170.method_9247("pip").then(class_2170.method_9247("finish")
						.then(class_2170.method_9244("who", StringArgumentType.word()).executes(c -> {
							GRINCH.add("pip finish " + StringArgumentType.getString(c, "who"));
							return 1;
						})))));
		GRINCH.clear();
		try {
			meet("mayor");
			run("/helpers ask " + HelperTalk.A_FESTIVAL, "tick 1");
			assertTrue(screenText().startsWith("The festival! YES!"), screenText());
			// once started the mayor waits for all three tasks
			GAME.player.method_5780("whofest_started");
			// The first ask starts nothing new and the second finds the tasks unfinished, so
			// neither adds to GRINCH.
			run("/helpers ask " + HelperTalk.A_FESTIVAL, "/helpers ask " + HelperTalk.A_FEST_DONE, "tick 1");
			meet("grandma_who");
			run("/helpers ask " + HelperTalk.A_BEAST, "tick 1");
			for (String t : new String[] {"whofest_lights", "whofest_pudding", "whofest_beast"}) GAME.player.method_5780(t);
			meet("mayor");
			run("/helpers ask " + HelperTalk.A_FEST_DONE, "tick 1");
			assertTrue(screenText().startsWith("Lights! Pudding! Roast beast!"), screenText());
			meet("pip");
			for (int i = 1; i <= 4; i++) GAME.player.method_5780("pip_page_" + i);
			run("/helpers ask " + HelperTalk.A_PAGES, "tick 1");
			assertTrue(screenText().startsWith("My PAGES! All four!"), screenText());
			// The expected order: start, then beast from grandma_who, then finish from the mayor
			// and Pip's pages.
			assertEquals(List.of("festival start Dev", "festival beast Dev", "festival finish Dev", "pip finish Dev"), GRINCH);
		} finally {
			if (mine) {
				// the probe goes again, so a test that probes the Grinch command itself finds none there
				Field f = com.mojang.brigadier.tree.CommandNode.class.getDeclaredField("children");
				f.setAccessible(true);
				((java.util.Map<?, ?>) f.get(dispatcher.getRoot())).remove("grinch");
			}
		}
	}
}
