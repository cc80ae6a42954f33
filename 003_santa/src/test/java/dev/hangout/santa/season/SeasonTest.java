/*
 * Drives the season features through the launcher's live server and client, mostly as chat
 * commands and ticks. Each test pins a day with /season date, waits for the features' periodic
 * checks with tickTo, and asserts on chat, particles, blocks, entities, tags and client flags.
 * setUp and tearDown bracket every test: they save the inventory, world time and the prologue tag,
 * and put them back. tag and fresh record which player tags a test touched, so tearDown can remove
 * what it earned and restore what it took away. The Grinch test registers a recording command
 * once, into a dispatcher that outlives single tests.
 */
package dev.hangout.santa.season;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.season.SeasonClient;
import dev.hangout.santa.helpers.HelperTalk;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.class_7923;
import standin.Launcher;

/** The season's days and nights, run from the launcher with /season date pinning the day. */
class SeasonTest {
	/**
	 * Test site far from the world origin; tearDown teleports back to 0 64 0. Most checks place
	 * blocks or spawn entities relative to these.
	 */
	static final int X = 7100, Y = 64, Z = 7100;
	/**
	 * Inventory copied in setUp before the inventory is cleared, handed back last in tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	/**
	 * Tags this test added or earned; tearDown removes each of them before it re-adds the restore
	 * list.
	 */
	private final List<String> tags = new ArrayList<>();
	/**
	 * Tags the player already had that fresh took off. Because tearDown re-adds these after it
	 * removes the tags list, a tag in both lists ends up present.
	 */
	private final List<String> restore = new ArrayList<>();
	/**
	 * True only when setUp's own call added the prologue tag, so tearDown removes it only in that
	 * case and leaves a tag the player already held.
	 */
	private boolean prologueHeld;
	/**
	 * World time at setUp, set again with /time set in tearDown.
	 */
	private long time;

	static class_2680 state(class_2338 pos) {
		// Block state at pos in the overworld; block and the boot and music-box checks read
		// properties from it.
		return overworld().method_8320(pos);
	}

	static String block(class_2338 pos) {
		// The block's registry id as text, such as minecraft:water, compared against literal ids.
		return String.valueOf(class_7923.field_41175.method_10221(state(pos).method_26204()));
	}


	/** Ticks until the server tick count leaves this remainder by 100, the slot a season check runs in. */
	static List<String> tickTo(int slot) {
		// Ticks the server until the next tick whose count mod 100 equals slot. At server tick 250
		// and slot 83: floorMod(83 - 250, 100) = floorMod(-167, 100) = 33, so tick 33 reaches 283.
		// When n is 0 the server is already in the slot, and a full 100 is run so the check fires
		// again. The output of those ticks is returned for asserting.
		int n = (int) Math.floorMod(slot - GAME.server.method_3780(), 100L);
		return run("tick " + (n == 0 ? 100 : n));
	}

	void tag(String t) {
		// Only a tag the call reports as newly added goes on the removal list, so a tag the player
		// already had survives tearDown.
		if (GAME.player.method_5780(t)) {
			tags.add(t);
		}
	}

	/** A once-only tag this test earns: taken off for the test if another left it, put back after. */
	void fresh(String t) {
		// The tag is recorded for restoring only if the removal found it. It is always queued for
		// removal, because the test expects to earn it again.
		if (GAME.player.method_5738(t)) {
			restore.add(t);
		}
		tags.add(t);
	}

	static int year() {
		// Year in Season.ZONE, the zone the expected date strings are built from, so they agree
		// with the season's own clock.
		return LocalDate.now(Season.ZONE).getYear();
	}

	@BeforeEach
	void setUp() {
		// Level 4 lets the /season, /fill and /tp commands below run as the player.
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		// Holding the prologue tag for the test keeps a queued prologue film from taking the
		// camera and keys mid-test.
		prologueHeld = GAME.player.method_5780(Prologue.TAG);
		time = overworld().method_8532();
		// Survival mode is set because several features, such as Santa's summoning elsewhere, skip
		// creative players.
		run("/gamemode survival", "/tp " + X + " " + Y + " " + Z);
	}

	@AfterEach
	void tearDown() {
		// The date pin is cleared first, so the later ticks in tearDown run on the real date and
		// start no pinned-day events.
		run("/season date clear");
		tags.forEach(GAME.player::method_5738);
		restore.forEach(GAME.player::method_5780);
		CineRig.release(GAME.player);
		dev.hangout.santa.client.cine.CineClient.stop(); // its film too, which would hold the next test's camera and keys
		home();
		run("/time set " + time);
		// One tick after the teleport lets the move and mode settle before the prologue tag and
		// inventory are handed back.
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		if (prologueHeld) {
			// Removed only when setUp added it; the prologue then plays for the next test as it
			// would have.
			GAME.player.method_5738(Prologue.TAG);
		}
		// Last, after the tick, so nothing the season hands out in those ticks is left mixed into
		// the restored inventory.
		inventoryBack(saved);
	}

	@Test
	void dateSetsTheDayStatusShowsItAndABadDateKeepsIt() {
		List<String> out = run("/season date 12-6");
		// /season date parses month-day into the current year: 12-6 becomes year-12-06.
		assertTrue(has(out, "[season] it's " + year() + "-12-06"), out::toString);
		assertEquals(LocalDate.of(year(), 12, 6), Season.date());
		out = run("/season status");
		assertTrue(has(out, "[season] " + year() + "-12-06 time="), out::toString);
		// On the 6th the status line reports St Nicholas as today and Lucia as off.
		assertTrue(has(out, "lucia=off nicholas=today"), out::toString);
		out = run("/season date 2-30");
		// 2-30 is no valid date, so the command fails and the pinned 12-06 stays.
		assertTrue(has(out, "(error) An unexpected error occurred"), out::toString);
		assertEquals(LocalDate.of(year(), 12, 6), Season.date());
		out = run("/season date clear");
		// Cleared, the date follows LocalDate.now in Season.ZONE again, and the override field
		// goes back to null.
		assertTrue(has(out, "[season] it's " + LocalDate.now(Season.ZONE)), out::toString);
		assertNull(Season.override);
	}

	@Test
	void stNicholasFillsTheBootAndItGivesSweets() {
		// on the morning of the 6th a boot left out is filled by itself
		run("/season date 12-6", "/fill " + (X + 2) + " " + Y + " " + (Z - 4) + " " + (X + 2) + " " + Y + " " + (Z + 4)
				+ " hangoutsanta:nicholas_boot");
		// Morning time, when boots get filled.
		overworld().method_29199(1000);
		boolean filled = false;
		// Nine boots stand in a column at x = X+2, z from Z-4 to Z+4. The loop polls all of them
		// every 50 ticks for up to 40 rounds (2000 ticks) and stops at the first that shows
		// FILLED.
		for (int i = 0; i < 40 && !filled; i++) {
			run("tick 50");
			for (int z = Z - 4; z <= Z + 4; z++) {
				filled |= state(new class_2338(X + 2, Y, z)).method_11654(SeasonContent.FILLED);
			}
		}
		assertTrue(filled, "a boot was filled in the morning");
		class_2338 boot = new class_2338(X + 2, Y, Z);
		// /season nicholas fills the boot the test then uses at Z, whichever boot was filled
		// before.
		List<String> out = run("/season nicholas");
		assertTrue(state(boot).method_11654(SeasonContent.FILLED), out::toString);
		out = run("use " + boot.method_10263() + " " + Y + " " + Z);
		assertTrue(has(out, "Thank you, St Nicholas!"), out::toString);
		// Counts start from the empty inventory setUp made, so exactly these sweets came from the
		// one use.
		assertEquals(3, count("hangoutsanta:candy_cane"));
		assertEquals(6, count("minecraft:gold_nugget"));
		// Emptied by use, the boot is marked USED rather than FILLED.
		assertFalse(state(boot).method_11654(SeasonContent.FILLED));
		assertTrue(state(boot).method_11654(SeasonContent.USED));
		// Clears all nine boots so later tests at the site find air.
		run("/fill " + (X + 2) + " " + Y + " " + (Z - 4) + " " + (X + 2) + " " + Y + " " + (Z + 4) + " minecraft:air");
	}

	@Test
	void aForcedYuleLadStaysUntilSentAway() {
		// 7-1 is outside the season; the lad comes only because /season lad true forces him.
		run("/season date 7-1");
		overworld().method_29199(1000);
		run("/tp 3 64 3");
		List<String> out = run("/season lad true");
		assertTrue(has(out, "1 of 13: Sheep-Cote Clod has come down"), out::toString);
		out = run("tick 40");
		assertTrue(YuleNights.status().startsWith("Sheep-Cote Clod at "), YuleNights.status());
		// Exactly one helper tagged yule_night is in the overworld; the false command then removes
		// every one of them.
		assertEquals(1, overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("yule_night")).size());
		out = run("/season lad false");
		assertTrue(has(out, "[season] lad: -"), out::toString);
		assertTrue(overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("yule_night")).isEmpty());
	}

	@Test
	void playersWhoTravelTogetherAreGivenRegeneration() {
		// A second joined player; finally makes it leave even when an assertion fails.
		class_3222 friend = join("Friend");
		try {
			// the story compass looks for company every 400 ticks, in the slot of 111
			run("/execute as Friend run tp " + (X + 3) + " " + Y + " " + Z);
			// Runs until the next server tick whose count mod 400 is 111. At tick 1000:
			// floorMod(110 - 1000, 400) = 310, plus 1 is 311 ticks, ending at 1311 with 1311 mod
			// 400 = 111. The +1 also keeps the count above zero.
			run("tick " + (1 + Math.floorMod(110 - GAME.server.method_3780(), 400L)));
			assertNotNull(GAME.player.method_6112(class_1294.field_5924));
			assertNotNull(friend.method_6112(class_1294.field_5924));
			// apart, neither has it at the next look
			run("/execute as Friend run tp " + (X + 20) + " " + Y + " " + Z, "tick 400");
			assertNull(GAME.player.method_6112(class_1294.field_5924));
			assertNull(friend.method_6112(class_1294.field_5924));
		} finally {
			leave(friend);
		}
	}

	@Test
	void theSolsticeFlagReachesTheClient() {
		// Twenty-one ticks give the daily check time to run and sync the flag to the client, which
		// is read here from both sides.
		run("/season date 12-21", "tick 21");
		assertTrue(Nights.solstice());
		assertTrue(SeasonClient.solstice());
		// One day later the client flag clears again.
		run("/season date 12-22", "tick 21");
		assertFalse(SeasonClient.solstice());
	}

	@Test
	void foundPostcardsAreSentToTheClient() {
		// Before the tag, the client knows of no postcards.
		run("tick 21");
		assertEquals(0, SeasonClient.postcardCount());
		tag("postcard_aurora");
		run("tick 21");
		// Index 0 is the aurora card just tagged.
		assertTrue(SeasonClient.postcard(0));
		// the launcher's useitem runs the server side only; the client side of the book's use runs the opener
		dev.hangout.santa.story.ChristmasStory.opener.run();
		// The screen the client now shows, which must be the story book.
		net.minecraft.class_437 book = GAME.client.field_1755;
		assertNotNull(book, "the story book opened");
		// the postcards close the book, before the sequel: turn to the end, then back, letting each page settle
		for (int i = 0; i < 200; i++) {
			// Two hundred scroll steps toward the end, more than the book's pages, so it stops on
			// its last page.
			book.method_25401(0, 0, 0, -1);
		}
		String text = "";
		// Up to five tries. Each try after the first turns back one page, waits 400 ms for the
		// page to draw, then reads the rendered frame text, stopping once the postcards page
		// shows.
		for (int i = 0; i < 5 && !text.contains("POSTCARDS"); i++) {
			if (i > 0) {
				book.method_25401(0, 0, 0, 1);
			}
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				// A sleep cut short fails the test rather than reading an unsettled frame.
				throw new AssertionError(e);
			}
			text = String.join(" | ", run("frame"));
		}
		// Checks the page heading, the 1-of-N count against the size of Postcards.CARDS, and the
		// found card's title.
		assertTrue(text.contains("POSTCARDS") && text.contains("1 of " + Postcards.CARDS.size() + " collected")
				&& text.contains("The Aurora Road"), text);
		run("escape");
		GAME.player.method_5738("postcard_aurora");
		// Without the tag, the next sync leaves the client no cards.
		run("tick 21");
		assertEquals(0, SeasonClient.postcardCount());
	}

	@Test
	void newYearCountsDownThenFireworksOverCamp() {
		List<String> out = run("/season newyear", "tick 20");
		// Twenty ticks after the start, the countdown has reached a line that holds "20".
		assertTrue(has(out, "20"), out::toString);
		out = run("tick 420");
		assertTrue(has(out, "Happy New Year!"), out::toString);
		// Forty rockets over camp when the countdown ends.
		assertTrue(has(out, "minecraft:firework_rocket x40"), out::toString);
	}

	@Test
	void stLuciaSingersLanternsAndTheAllLitReward() {
		// Time 12500 is the evening the singers come out in; the teleport puts the player near
		// camp.
		run("/time set 12500", "/tp 2 64 2");
		List<String> out = run("/season lucia", "tick 5");
		assertTrue(has(out, "It's St Lucia's night."), out::toString);
		assertTrue(Lucia.status().startsWith("on (7 singers, 4 lanterns)"), Lucia.status());
		class_2338 camp = Season.camp(GAME.server);
		class_2338 first = new class_2338(camp.method_10263() + 6, 0, camp.method_10260() + 6);
		// The lantern stands six blocks east and south of camp. The heightmap gives the first free
		// y above that column, so one below it is the topmost block, where the lantern should be.
		first = first.method_10086(overworld().method_8624(net.minecraft.class_2902.class_2903.field_13203, first.method_10263(), first.method_10260()) - 1);
		assertEquals("hangoutsanta:lucia_lantern", block(first));
		out = run("use " + first.method_10263() + " " + first.method_10264() + " " + first.method_10260());
		assertTrue(has(out, "A lantern for Lucia (1 of 4)"), out::toString);
		// A crown is handed out only once a year per player; fresh takes the tag off so this run
		// can earn one.
		fresh("lucia_crown_" + year());
		// /season lucialight lights the remaining lanterns, which completes the set and pays the
		// reward.
		out = run("/season lucialight");
		assertTrue(has(out, "All four of St Lucia's lanterns are lit."), out::toString);
		assertEquals(1, count("hangoutsanta:lucia_crown"));
		select("hangoutsanta:lucia_crown");
		out = run("useitem", "tick 40");
		// Wearing the crown, its candles give particle output within forty ticks.
		assertTrue(has(out, "minecraft:field_27783 x"), "worn, the crown's candles flicker: " + out);
		assertNotNull(GAME.player.method_6112(net.minecraft.class_1294.field_5925));
		out = run("/season luciastop", "tick 1");
		assertEquals("off", Lucia.status());
		// Stopping removes every singer and the lanterns.
		assertTrue(overworld().method_18198(SeasonContent.LUCIA_SINGER, e -> true).isEmpty());
		assertFalse(block(first).equals("hangoutsanta:lucia_lantern"));
		// tearDown clears no effects, so the crown's effect is taken off here.
		GAME.player.method_6016(net.minecraft.class_1294.field_5925);
	}

	@Test
	void christmasDayPresentsAndTheDinnerTable() {
		run("/season date 12-25", "/tp 2 64 2");
		// The gift tag is per year; fresh makes this year's presents available again.
		fresh("xmas_present_" + year());
		List<String> out = run("/season present");
		// The player has no bed, so the gifts go into the inventory instead.
		assertTrue(has(out, "Santa couldn't find your bed, so he slipped your presents into your pocket."), out::toString);
		assertEquals(2, count("hangoutsanta:christmas_gift"));
		out = run("/season dinner true");
		assertNotNull(ChristmasDay.data(GAME.server).table, out::toString);
		// Slot 61 is when the dinner seats guests; one helper per ChristmasDay.GUESTS entry is
		// expected.
		tickTo(61);
		int guests = overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("xmas_dinner")).size();
		assertEquals(ChristmasDay.GUESTS.length, guests);
		// a helper of a guest's kind who came on his own, standing at the table, is no guest and stays
		dev.hangout.santa.helpers.HelperEntity own = HangoutSanta.HELPER.method_5883(overworld());
		own.setHelper(ChristmasDay.GUESTS[0].id());
		double[] seat = ChristmasDay.seats(ChristmasDay.data(GAME.server).table).get(1);
		own.method_5808(seat[0], seat[1], seat[2], 0, 0);
		overworld().method_8649(own);
		tickTo(61);
		// One more dinner check at slot 61 must not remove him as a duplicate guest.
		assertFalse(own.method_31481(), "his own helper is not taken for a second guest");
		own.method_31472();
		// Off-season date plus dinner false clears the table and every tagged guest.
		run("/season date 7-1", "/season dinner false", "tick 1");
		assertNull(ChristmasDay.data(GAME.server).table);
		assertTrue(overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("xmas_dinner")).isEmpty());
	}

	@Test
	void secretSantaSignUpDrawParcelAndReveal() {
		run("/season date 12-3", "/tp 2 64 2");
		// Slot 83 is the Secret Santa check; on 12-3 it sets out the camp mailbox.
		tickTo(83);
		class_2338 box = SecretSanta.data(GAME.server).box;
		assertNotNull(box, "the mailbox is out at camp");
		assertEquals("hangoutsanta:secret_santa_mailbox", block(box));
		// Adds a second name, so the draw has someone to pair the player with.
		run("/season santa fake Elfie");
		List<String> out = run("use " + box.method_10263() + " " + box.method_10264() + " " + box.method_10260());
		assertTrue(has(out, "You've posted your name in the Secret Santa mailbox."), out::toString);
		out = run("/season santa status");
		// Two names, not drawn yet, box placed.
		assertTrue(has(out, "[santa] names=2 drawn=false box="), out::toString);
		run("/season date 12-15");
		// On the 15th the draw runs and tells the player whom they buy for.
		out = tickTo(83);
		assertTrue(has(out, "Secret Santa! You're buying for"), out::toString);
		out = run("/season santa use");
		assertTrue(has(out, "Your present for"), out::toString);
		run("/season date 12-25", "tick 1");
		// The open container must be the player's own inventory one again: on Christmas Day the
		// present window closes before parcels go out.
		assertSame(GAME.player.field_7498, GAME.player.field_7512, "the present window shuts before the parcels go out");
		// The reveal tag is per year; fresh lets this run receive the parcel.
		fresh("santa_reveal_" + year());
		out = tickTo(83);
		// The parcel either arrives or is reported lost, so both messages pass.
		assertTrue(has(out, "A parcel from your Secret Santa") || has(out, "got lost in the snow"), out::toString);
		run("/season date 12-26");
		out = tickTo(83);
		assertTrue(has(out, "Boxing Day! Your Secret Santa was..."), out::toString);
		run("/season date 12-27");
		tickTo(83);
		// By the 27th the mailbox is taken down and the stored box position is null.
		assertNull(SecretSanta.data(GAME.server).box);
	}

	@Test
	void christmasEveFlyoverCaptionAndGiftDrop() {
		run("/season date 12-24", "/tp 2 64 2");
		// Per-year tag the flyover's gift drop sets; fresh makes it open again.
		fresh("eve_present_" + year());
		// the film's clock may trail the world's by up to 40 ticks: its caption (film ticks 120 to 280) is looked for at 200
		List<String> out = run("/season eve", "tick 200", "frame 2");
		assertTrue(has(out, "Listen... sleigh bells! Look up over base camp!"), out::toString);
		assertTrue(has(out, "Look up! Santa's sleigh, over base camp!"), out::toString);
		out = run("tick 160");
		// After 160 more ticks the drop has happened: the tag is set and an item entity is in the
		// output.
		assertTrue(GAME.player.method_5752().contains("eve_present_" + year()), out::toString);
		assertTrue(has(out, "minecraft:item"), out::toString);
	}

	@Test
	void twelfthNightBefanaStockingAndFarewell() {
		run("/season date 1-6", "/tp 2 64 2");
		// Takes the year from the pinned date, not year(), so the tag matches whatever year 1-6
		// resolves to.
		fresh("befana_stocking_" + Season.date().getYear());
		List<String> out = tickTo(89);
		assertTrue(has(out, "It's Twelfth Night! La Befana's been"), out::toString);
		// Four candy canes from the stocking into the empty inventory.
		assertEquals(4, count("hangoutsanta:candy_cane"));
		assertEquals(1, overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("twelfth_night")).size());
		// its caption (film ticks 30 to 130) looked for at 100, however far the film's clock trails the world's (up to 40 ticks)
		out = run("/season farewell", "tick 100", "frame 2");
		assertTrue(has(out, "On Twelfth Night, the decorations come down."), out::toString);
		// Ticks past the farewell film's end, then an off-season date so the next slot-89 check
		// clears La Befana.
		run("tick 430", "/season date 7-1");
		tickTo(89);
		assertTrue(overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("twelfth_night")).isEmpty());
	}

	@Test
	void carolsAndTheMusicBox() {
		List<String> out = run("/season carol silent_night", "tick 10");
		// The carol command plays a sound that shows in the output within ten ticks.
		assertTrue(has(out, "minecraft:field_14793"), out::toString);
		class_2338 box = new class_2338(X + 3, Y, Z + 3);
		run("/setblock " + (X + 3) + " " + Y + " " + (Z + 3) + " hangoutsanta:carol_music_box");
		out = run("use " + (X + 3) + " " + Y + " " + (Z + 3));
		assertTrue(has(out, "♪ Jingle Bells"), out::toString);
		// The first use sets tune 1 and plays Jingle Bells; using it again stops the box.
		assertEquals(1, (int) state(box).method_11654(SeasonContent.TUNE));
		out = run("tick 5", "use " + (X + 3) + " " + Y + " " + (Z + 3));
		assertTrue(has(out, "The music box winds down."), out::toString);
		run("/setblock " + (X + 3) + " " + Y + " " + (Z + 3) + " minecraft:air");
	}

	@Test
	void theServerTreeHangsChapterBaublesAndCelebratesMilestones() {
		// Clearing before building makes the test start from a tree it placed itself.
		run("/season date 12-10", "/tp 2 64 2", "/season tree clear", "/season tree build"); // a tree of its own, not one the season grew meanwhile
		ServerTree.Data d = ServerTree.data(GAME.server);
		assertNotNull(d.centre, "the tree stands beside camp");
		assertTrue(has(run("/season tree status"), "[tree] tree=" + d.centre.method_23854()));
		// a chapter finished since the last look hangs a bauble named for it
		tickTo(23);
		tag("star_relit");
		List<String> out = tickTo(23);
		assertTrue(has(out, "finished the Epilogue - a new bauble"), out::toString);
		// Baubles map positions to label strings; the test picks the one whose label ends with
		// "|the Epilogue".
		class_2338 bauble = d.baubles.entrySet().stream().filter(e -> e.getValue().endsWith("|the Epilogue"))
				.findFirst().orElseThrow().getKey();
		out = run("use " + bauble.method_10263() + " " + bauble.method_10264() + " " + bauble.method_10260());
		assertTrue(has(out, "The tag says: Dev - finished the Epilogue"), out::toString);
		// the tenth bauble brings the snow festival
		out = new ArrayList<>();
		// Hangs baubles one at a time, at most ten, until the tenth brings the festival.
		for (int i = 0; i < 10 && !has(out, "SNOW FESTIVAL"); i++) {
			out = run("/season tree hang Dev");
		}
		assertTrue(has(out, "Ten baubles on the server tree - SNOW FESTIVAL!"), out::toString);
		// Sixteen snowballs, the festival handout, in an inventory that was empty.
		assertEquals(16, count("minecraft:snowball"));
		// Festival entities within 16 blocks of the tree are removed, since tearDown does not
		// clear them.
		for (var e : overworld().method_8333(null, new net.minecraft.class_238(d.centre).method_1014(16), e -> e.method_5752().contains("snow_festival"))) {
			e.method_31472();
		}
		overworld().method_27910(12000, 0, false, false);
		run("/season tree clear");
		// Clearing sets centre to null in the same Data object fetched earlier, and leaves zero
		// baubles.
		assertNull(d.centre);
		assertTrue(has(run("/season tree status"), "[tree] tree=- baubles=0"));
	}

	@Test
	void mrsClausDoneBringsTheApronAndTheCottageGlobeThatTakesItsOwnerHome() {
		// The rewards key on this tag; tag removes it afterwards only if it was new.
		tag("np_mrsclaus_done");
		fresh("cosmetic_floury_apron");
		fresh("trophy_cottage");
		// The apron is handed out at slot 47 and the cottage globe at slot 59, so both checks'
		// output is joined.
		List<String> out = tickTo(47);
		out.addAll(tickTo(59));
		assertTrue(has(out, "(Mrs. Claus's Floury Apron)"), out::toString);
		assertEquals(1, count("hangoutsanta:floury_apron"));
		assertTrue(has(out, "A trophy globe: Mrs. Claus's Cottage"), out::toString);
		assertEquals(1, count("hangoutsanta:trophy_globe_cottage"));
		select("hangoutsanta:floury_apron");
		out = run("useitem", "tick 100");
		// Worn, the apron gives item particles in its output within 100 ticks.
		assertTrue(has(out, "minecraft:item x"), "worn, the apron sheds flour: " + out);
		run("/setblock " + (X + 2) + " " + Y + " " + (Z + 2) + " hangoutsanta:trophy_globe_cottage");
		GAME.player.method_5738("np_mrsclaus_done");
		// The globe checks the tag: without it, it refuses to teleport the player.
		out = run("use " + (X + 2) + " " + Y + " " + (Z + 2), "tick 16");
		assertTrue(has(out, "the globe won't let you in. It isn't yours."), out::toString);
		GAME.player.method_5780("np_mrsclaus_done");
		out = run("use " + (X + 2) + " " + Y + " " + (Z + 2), "tick 16");
		// With the tag, the globe moves the player to the north_pole dimension, to block z 318.
		assertEquals("hangoutsanta:north_pole", GAME.player.method_37908().method_27983().method_29177().toString(), out::toString);
		assertEquals(318, GAME.player.method_24515().method_10260());
		// The globe is in the overworld and the player is not, so it is removed with a direct
		// block set rather than a command.
		overworld().method_8652(new class_2338(X + 2, Y, Z + 2), net.minecraft.class_2246.field_10124.method_9564(), 3);
	}

	@Test
	void santaDoneBringsTheHat() {
		tag("np_santa_done");
		fresh("cosmetic_santas_hat");
		fresh("trophy_northpole");
		// Slot 47 is the same reward check that gives the apron in the previous test.
		List<String> out = tickTo(47);
		assertTrue(has(out, "(Santa's Hat)"), out::toString);
		assertEquals(1, count("hangoutsanta:santas_hat"));
	}

	@Test
	void onTheSolsticeTheGloamGathersStronger() {
		run("/season date 12-21", "/finale reach");
		// Waits up to sixty rounds of 100 ticks for the Reach to finish building.
		for (int i = 0; i < 60 && !dev.hangout.santa.finale.Reach.data(GAME.server).built(); i++) {
			run("tick 100");
		}
		run("/finale reach", "/finale lanterns");
		class_3218 reach = GAME.server.method_3847(dev.hangout.santa.finale.Reach.LEVEL);
		// Puts the player at a fixed spot in the built Reach, where the gloam gathers.
		GAME.player.method_5814(0.5, 151, 8.5);
		run("tick 80");
		List<dev.hangout.santa.finale.Gloam> gloam = reach.method_18467(dev.hangout.santa.finale.Gloam.class, GAME.player.method_5829().method_1014(40));
		try {
			assertEquals(1, gloam.size());
			assertTrue(gloam.get(0).method_5752().contains("solstice"));
			// Exactly one gloam within 40 blocks, tagged solstice, with a maximum health of 720.
			assertEquals(720.0F, gloam.get(0).method_6063(), 0.01F);
		} finally {
			gloam.forEach(g -> g.method_31472());
			// Runs in finally, so the finale state resets even when an assertion fails.
			run("/finale reset");
		}
	}

	@Test
	void theLostCarolerComesOnDarkNightsAndCountsVerses() {
		run("/season date 12-10", "/tp 2 64 2", "/time set night");
		// Slot 37 is the caroler's check: on a December night he appears, and by day he is gone.
		tickTo(37);
		assertEquals(1, overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("lost_caroler")).size());
		run("/season caroler 5");
		// No verse is in progress, and the remembered count is the 5 just set.
		assertTrue(has(run("/season caroler"), "[caroler] verse=null remembered=5"));
		run("/season caroler 0", "/time set day");
		tickTo(37);
		assertTrue(overworld().method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("lost_caroler")).isEmpty());
	}

	@Test
	void jackFrostsRuneIsPlacedFoundAndRedone() {
		// Key of the aurora_road dimension, built from the mod's namespace.
		class_3218 road = GAME.server.method_3847(net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41223,
				HangoutSanta.id("aurora_road")));
		run("/season frost reset", "/season frost redo");
		// Into that dimension, where the rune is placed once the player has been there 41 ticks.
		GAME.player.method_5731(new class_5454(road, new class_243(2.5, 141, -121.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("tick 41");
		// Index 2 holds the Aurora Road rune as a packed block position; 0 means none is placed.
		long at = JackFrost.data(GAME.server).at[2];
		assertTrue(at != 0, "the Aurora Road rune is placed");
		// Unpacks the stored long back into a block position.
		class_2338 rune = class_2338.method_10092(at);
		assertEquals(JackFrost.RUNE_BLOCK, road.method_8320(rune).method_26204());
		assertTrue(has(run("/season frost"), "[frost] solved=0/3 pass=- edge=- aurora=" + rune.method_23854()));
		List<String> out = run("use " + rune.method_10263() + " " + rune.method_10264() + " " + rune.method_10260());
		assertTrue(has(out, "Jack Frost's rune! A laugh, from nowhere in particular. (1 of 3)"), out::toString);
		out = run("/season frost find");
		assertTrue(has(out, "You've found this one."), out::toString);
		run("/season frost reset", "/season frost redo");
		// Reset and redo take the found rune back to air and the solved count back to zero.
		assertTrue(road.method_8320(rune).method_26215());
		assertTrue(has(run("/season frost"), "[frost] solved=0/3"));
	}

	@Test
	void theStarlightTrailShedsLightWhileDevWalks() {
		// Waits until no film has the keys, so the held forward key reaches the player.
		waitOutThePrologue(); // a film left playing holds the keys
		hold("hangoutsanta:starlight_trail");
		settle();
		List<String> out = run("tick 6");
		// Standing still sheds no trail particles; moving forward for six ticks must.
		assertFalse(has(out, "minecraft:field_29642 x") || has(out, "end_rod x"), "standing still: " + out);
		out = run("hold key.forward", "tick 6", "release key.forward");
		assertTrue(has(out, "minecraft:field_29642 x") || has(out, "end_rod x"), out::toString);
	}

	@Test
	void jackFrostsBootsFreezeTheWaterUnderDevsFeet() {
		waitOutThePrologue(); // a film left playing holds the keys
		// Marks every rune found and makes him an ally, so that asking him the riddle gives the
		// boots.
		JackFrost.RUNES.forEach(r -> tag(JackFrost.RUNE + r.id()));
		fresh(JackFrost.ALLY);
		run("/summon hangoutsanta:helper " + (X + 1) + " " + Y + " " + (Z + 2) + " {Helper:\"jack_frost\"}");
		List<String> out = run("interact hangoutsanta:helper", "/helpers ask " + HelperTalk.A_RIDDLE, "tick 1");
		// Removes Jack Frost, which also closes his screen before the boots are used.
		overworld().method_18198(HangoutSanta.HELPER, e -> "jack_frost".equals(e.helperId())).forEach(e -> e.method_31472()); // his screen closes with him
		// A strip three wide at Y-1, from X+1 to X+12, filled with water and later with grass in
		// finally.
		String fill = "/fill " + (X + 1) + " " + (Y - 1) + " " + (Z - 1) + " " + (X + 12) + " " + (Y - 1) + " " + (Z + 1);
		try {
			run(fill + " minecraft:water", "tick 1");
			select("hangoutsanta:frost_walk_boots");
			// Yaw -90 faces east along the strip, the way the player then walks.
			run("useitem", "/tp " + X + " " + Y + " " + Z + " -90 0");
			// The slot must hold the boots, or the walk below shows nothing.
			assertFalse(GAME.player.method_6118(class_1304.field_6166).method_7960(), out::toString);
			out = run("hold key.forward", "tick 10", "release key.forward", "tick 1");
			for (int x = X + 1; x <= X + 3; x++) {
				// Ten ticks of walking freeze the first three blocks below the path; the block at
				// X+12 stays water.
				assertEquals("minecraft:frosted_ice", block(new class_2338(x, Y - 1, Z)), out::toString);
			}
			assertEquals("minecraft:water", block(new class_2338(X + 12, Y - 1, Z)), "beyond his reach");
		} finally {
			run(fill + " minecraft:grass_block");
		}
	}

	/** What reached the Grinch part's command, which is not loaded beside Santa alone: a probe stands in for it. */
	static final List<String> GRINCH = new ArrayList<>();

	@Test
	void krampusNightAndTheKrampusGlobeRunTheGrinchCommand() {
		var dispatcher = GAME.server.method_3734().method_9235();
		// Runs only when no grinch command exists yet, or when this test already registered its
		// own; otherwise assumeTrue skips the test.
		org.junit.jupiter.api.Assumptions.assumeTrue(probed || dispatcher.getRoot().getChild("grinch") == null);
		if (!probed) {
			probed = true;
			// Registered once, since the dispatcher keeps it across tests. It records each call it
			// gets into GRINCH.
			dispatcher.register(net.minecraft.class_2170.method_9247("grinch")
					.then(net.minecraft.class_2170.method_9247("krampusnacht").then(net.minecraft.class_2170
							.method_9244("what", com.mojang.brigadier.arguments.StringArgumentType.word()).executes(c -> {
								GRINCH.add("krampusnacht " + com.mojang.brigadier.arguments.StringArgumentType.getString(c, "what"));
								return 1;
							})))
					.then(net.minecraft.class_2170.method_9247("krampus").then(net.minecraft.class_2170.method_9247("go").executes(c -> {
						// Records the name of the player that ran the command, to check it runs as
						// the globe's user.
						GRINCH.add("krampus go as " + c.getSource().method_9207().method_7334().getName());
						return 1;
					}))));
		}
		GRINCH.clear();
		run("/season krampus true", "/season krampus false");
		// Krampus night true then false sends a start and then an end call, in that order.
		assertEquals(List.of("krampusnacht start", "krampusnacht end"), GRINCH);
		tag("krampus_beaten");
		fresh("trophy_krampus");
		run("/setblock " + (X + 4) + " " + Y + " " + Z + " hangoutsanta:trophy_globe_krampus");
		// The trophy globe, used by a player who beat Krampus, runs "krampus go" as that player.
		List<String> out = run("use " + (X + 4) + " " + Y + " " + Z, "tick 16");
		assertTrue(GRINCH.contains("krampus go as Dev"), out + " " + GRINCH);
		run("/setblock " + (X + 4) + " " + Y + " " + Z + " minecraft:air");
	}

	/**
	 * Set after the first registration and never reset, so later runs in the same class load skip
	 * registering again.
	 */
	static boolean probed;
}
