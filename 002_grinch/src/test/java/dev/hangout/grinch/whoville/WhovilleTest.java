/*
 * Plays Who-Ville's jobs through lines typed into the launcher: the telescope story that finds the
 * portal, the chair, the arrival film and the way home, town commands and stomps, the keys, the
 * diaries, Max, the festival and the Who-Bells. settle waits once for the Santa part's prologue,
 * the arrival tour and the town's build. keep and putBack wrap every test: they save and restore
 * the inventory, the selected slot, the player's tags and the server's reformed flag. forget
 * removes one story's tags so its job starts fresh. tickUntil and watch gather what was printed
 * while waiting, and watch adds a client frame so that gui text shows up in the output.
 */
package dev.hangout.grinch.whoville;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.WhoBell;
import dev.hangout.grinch.client.whoville.ClientProgress;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;
import dev.hangout.grinch.client.whoville.WhoVilleClient;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusDoorBlock;
import dev.hangout.grinch.krampus.KrampusEntity;
import dev.hangout.santa.spirit.CineRig;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import standin.Launcher;

/** Who-Ville, the telescope story, Max, Pip's diary and the festival, run from the launcher as a player types them. */
class WhovilleTest {

	/**
	 * Slot stacks saved by keep and written back by index in putBack; JUnit's new instance per
	 * test keeps the list from growing.
	 */
	private final List<class_1799> inventory = new ArrayList<>();
	private final Set<String> tags = new HashSet<>();
	private int selected;
	/**
	 * The server's reformed flag before the test, typed back through the reformed command, since
	 * the telescope test changes it.
	 */
	private boolean reformed;

	/** Ticks in steps of 10 until the condition holds (at most max ticks); returns what was printed. */
	static List<String> tickUntil(BooleanSupplier until, int max) {
		List<String> out = new ArrayList<>();
		// The condition is checked before every step, so a max of 4000 allows up to 400 steps of
		// 10.
		for (int t = 0; t < max && !until.getAsBoolean(); t += 10) {
			out.addAll(run("tick 10"));
		}
		assertTrue(until.getAsBoolean(), "condition not reached in " + max + " ticks");
		return out;
	}

	/** Like tickUntil, with a client frame after every 10 ticks. */
	static List<String> watch(BooleanSupplier until, int max) {
		List<String> out = new ArrayList<>();
		for (int t = 0; t < max && !until.getAsBoolean(); t += 10) {
			// A frame after every 10 ticks prints the client-side lines, such as gui text
			// captions, that the film tests look for.
			out.addAll(run("tick 10", "frame"));
		}
		assertTrue(until.getAsBoolean(), "condition not reached in " + max + " ticks");
		return out;
	}

	static class_3218 whoville() {
		return GAME.server.method_3847(Globe.LEVEL);
	}

	static boolean in(class_3218 level) {
		// Compares by identity with the level the server holds.
		return GAME.player.method_51469() == level;
	}

	static Set<String> playerTags() {
		return GAME.player.method_5752();
	}

	/** Starts a job afresh: drops the player's tags of that story (they are put back after the test). */
	static void forget(String... prefixes) {
		for (String prefix : prefixes) {
			// Removes tags by prefix, then passes the changed set to GrinchProgress.sync.
			playerTags().removeIf(t -> t.startsWith(prefix));
		}
		GrinchProgress.sync(GAME.player);
	}

	@BeforeAll
	static void settle() {
		// Santa's prologue plays once, shortly after the join; the jobs here start after it.
		tickUntil(() -> playerTags().contains("story_prologue") && !CineRig.active(GAME.player), 1500);
		// The builds are awaited last, after the prologue and the tour that hold the player.
		waitOutTheArrivalTour(); // its camera holds the hotbar keys
		tickUntil(() -> Whoville.data(GAME.server).built(), 4000);
	}

	@BeforeEach
	void keep() {
		// Set to operator level 4 before the slash lines each test types.
		GAME.player.permissionLevel = 4;
		class_1661 inv = GAME.player.method_31548();
		for (int i = 0; i < inv.method_5439(); i++) {
			inventory.add(inv.method_5438(i).method_7972());
		}
		selected = inv.field_7545;
		inv.method_5448(); // room in the hotbar for what a job hands Dev
		escape(); // the Santa part's story book, opened after its prologue (the hotbar keys wait while a screen is open)
		tags.addAll(playerTags());
		// Read after the tags are saved, so putBack can type the same reformed value back.
		reformed = GrinchProgress.get(GAME.server).reformed();
	}

	@AfterEach
	void putBack() {
		GAME.player.method_5848();
		// Only crosses dimensions when the test ended elsewhere; the /tp that follows places Dev
		// in the overworld.
		if (!in(GAME.server.method_30002())) {
			GAME.player.method_14251(GAME.server.method_30002(), 0.5, 64, 0.5, 0, 0);
		}
		run("/tp 0 64 0", "/gamemode survival", "/grinch whoville reformed " + reformed);
		class_1661 inv = GAME.player.method_31548();
		for (int i = 0; i < inv.method_5439(); i++) {
			inv.method_5447(i, inventory.get(i));
		}
		inv.field_7545 = selected;
		// retainAll drops tags the test added and addAll brings back removed ones, so the set
		// equals the snapshot before sync.
		playerTags().retainAll(tags);
		playerTags().addAll(tags);
		GrinchProgress.sync(GAME.player);
		run("tick 2");
	}

	@Test
	void telescopeChattersHintsThenShowsWhereWhoVilleIs() {
		forget("whoville_", "gs_");
		run("/tp 2100 64 2100");
		// Dev stands at 2100 64 2100 with no telescope yet, so the 64-block search reports none.
		List<String> out = run("/grinch whoville telescope");
		assertTrue(has(out, "No telescope within 64 blocks."), out::toString);
		// The telescope goes two blocks along z from Dev; 20 ticks pass before it is used.
		run("/setblock 2100 64 2098 hangoutgrinch:telescope", "tick 20");
		out = run("use 2100 64 2098");
		// Before the reform, using it only gives an action bar hint and a sound.
		assertTrue(has(out, "[action bar] ") && has(out, "minecraft:field_26972"), out::toString);

		// After the reform the telescope glows, but with no portal placed there is nothing to
		// show.
		out = run("/grinch whoville reformed true", "tick 1");
		assertTrue(has(out, "The Grinch is reformed"), out::toString);
		assertTrue(ClientProgress.telescopeGlows());
		out = run("use 2100 64 2098");
		assertTrue(has(out, "no sign of the Who-Ville portal yet"), out::toString);
		assertTrue(has(run("/grinch whoville telescope"), "No Who-Ville portal placed yet"));

		// With a portal at 2200 64 2100, the command starts the client's telescope film and
		// protects the player while it plays.
		run("/setblock 2200 64 2100 hangoutgrinch:whoville_portal");
		assertTrue(has(run("/grinch whoville portal"), "Who-Ville portal at 2200, 64, 2100"));
		out = run("/grinch whoville telescope", "tick 2");
		assertTrue(TelescopeDirector.active(), out::toString);
		assertTrue(TelescopeStory.isProtected(GAME.player));
		// Three stages, each with its own limit: the found tag within 400 ticks, the kick within
		// 300, and the end of the film within 600.
		out = watch(() -> playerTags().contains("whoville_found"), 400);
		assertEquals(class_1934.field_9219, GAME.player.field_13974.method_14257(), "watching from above the portal");
		assertTrue(has(out, "gui text: ...until something at the foot of the mountain began to glow."), out::toString);
		out = watch(TelescopeDirector::flying, 300);
		assertTrue(has(out, "minecraft:field_14833"), "the kick");
		out = watch(() -> !TelescopeDirector.active(), 600);
		assertTrue(has(out, "gui text: WHO-VILLE | The portal is open."), out::toString);
		assertEquals(class_1934.field_9215, GAME.player.field_13974.method_14257());
		// The film ends with Dev back in survival within 20 blocks of the portal, and the gs_ tags
		// gone.
		assertTrue(GAME.player.method_19538().method_1022(new net.minecraft.class_243(2200, 64, 2100)) < 20, GAME.player.method_19538()::toString);
		assertFalse(playerTags().stream().anyMatch(t -> t.startsWith("gs_")), playerTags()::toString);
		assertTrue(ClientProgress.found());

		run("/tp 2100 64 2100");
		out = run("use 2100 64 2098");
		assertTrue(has(out, "the Who-Ville portal is still glowing"), out::toString);
		// Removes the portal, the telescope and the chair it put out at 2100 64 2099.
		run("/setblock 2200 64 2100 air", "/setblock 2100 64 2098 air", "/setblock 2100 64 2099 air");
		assertTrue(has(run("/grinch whoville portal"), "No Who-Ville portal placed."));
	}

	@Test
	void theTelescopePutsOutAChairToSitOn() {
		// 40 ticks give the telescope time to put out its chair one block along z, at 2150 64
		// 2099.
		run("/tp 2150 64 2100", "/setblock 2150 64 2098 hangoutgrinch:telescope", "tick 40");
		class_2338 seat = new class_2338(2150, 64, 2099);
		assertTrue(GAME.player.method_51469().method_8320(seat).method_27852(HangoutGrinch.TELESCOPE_CHAIR));
		run("use 2150 64 2099");
		class_1297 vehicle = GAME.player.method_5854();
		assertTrue(vehicle instanceof ChairSeatEntity, String.valueOf(vehicle));
		// Two ticks after the chair is removed, the seat entity Dev rode must be gone.
		run("/setblock 2150 64 2099 air", "tick 2");
		assertFalse(vehicle.method_5805(), "the seat goes with its chair");
		run("/setblock 2150 64 2098 air");
	}

	@Test
	void walkingIntoThePortalPlaysTheArrivalAndLeadsHomeAgain() {
		forget("whoville_", "wv_");
		// The portal is placed 10 blocks along z from Dev; before the found mark, walking into it
		// leaves Dev in the overworld.
		run("/setblock 2300 64 2300 hangoutgrinch:whoville_portal", "/tp 2300 64 2310", "tick 8");
		assertTrue(in(GAME.server.method_30002()), "not found yet: the portal lets nobody through");
		assertTrue(has(run("/grinch whoville found Dev true"), "Dev has found the Who-Ville portal."));
		// the portal looks every fourth tick, and the film starts on the client's next tick
		run("/tp 2300 64 2300", "tick 5");
		assertTrue(WhoArrivalDirector.active());
		assertEquals(class_1934.field_9219, GAME.player.field_13974.method_14257());
		// Held as a spectator at exactly 2297 64 2300.5, three blocks short of the portal along x.
		assertEquals(new net.minecraft.class_243(2297, 64, 2300.5), GAME.player.method_19538(), "held in front of the gate");
		// the film keeps the wall clock: its first caption comes about 50 ticks in, a little later on a busy machine
		List<String> out = new ArrayList<>();
		// The loop stops after 200 ticks, at the caption, or if Dev left the overworld early, and
		// the two assertions after it catch either failure.
		for (int t = 0; t < 200 && !has(out, "gui text: The gate hums.") && in(GAME.server.method_30002()); t += 5) {
			out.addAll(run("tick 5", "frame"));
		}
		assertTrue(has(out, "gui text: The gate hums."), out::toString);
		assertTrue(in(GAME.server.method_30002()), "the crossing waits for its step");
		// After the caption, the crossing into Who-Ville comes within 120 ticks.
		watch(() -> in(whoville()), 120);
		out = watch(() -> !WhoArrivalDirector.active(), 400);
		assertTrue(has(out, "gui text: WHO-VILLE"), out::toString);
		assertTrue(has(out, "hangoutgrinch:giant_stomp_"), "the stomps");
		assertEquals(class_1934.field_9215, GAME.player.field_13974.method_14257());
		assertTrue(playerTags().contains("whoville_visited"));
		// Arrival lands on -54 64 0, six blocks from the town's portal at -60 64 0.
		assertEquals(new class_2338(-54, 64, 0), GAME.player.method_24515());

		// the town's portal leads home, beside the one used
		run("/tp -60 64 0", "tick 4");
		assertTrue(in(GAME.server.method_30002()));
		assertTrue(GAME.player.method_19538().method_1022(new net.minecraft.class_243(2297, 64, 2300)) < 1.5, GAME.player.method_19538()::toString);
		// a later trip, once the portal has cooled down, is a plain hop
		run("/tp 2300 64 2300", "tick 4");
		assertTrue(in(GAME.server.method_30002()), "the portal cools down first");
		run("tick 300");
		assertTrue(in(whoville()));
		assertFalse(WhoArrivalDirector.active());
		run("/tp -60 64 0", "tick 4");
		run("/setblock 2300 64 2300 air");
	}

	@Test
	void whovilleCommandsAndTheStompsOnTheClient() {
		// The showcase is set out around 2050 64 2250 and includes a BIG_TREE 30 blocks along z,
		// at 2050 64 2280.
		run("/tp 2050 64 2250");
		List<String> out = run("/grinch whoville showcase");
		assertTrue(has(out, "Who-Ville showcase set out."), out::toString);
		class_2338 tree = new class_2338(2050, 64, 2280);
		assertEquals(WhoDecorBlock.Kind.BIG_TREE, GAME.player.method_51469().method_8320(tree).method_11654(WhoDecorBlock.KIND));
		assertTrue(has(run("frame"), "drawn:"));

		run("/grinch whoville go", "tick 1");
		assertTrue(in(whoville()));
		assertEquals(new class_2338(-54, 64, 0), GAME.player.method_24515());
		assertTrue(WhoVilleClient.inWhoville());
		// A stomp, 4 ticks later, prints the stomp sound, starts the shake and raises the tremble
		// above 0, and the next frame draws lightning on the globe's glass.
		out = run("/grinch whoville stomp", "tick 4");
		assertTrue(has(out, "hangoutgrinch:giant_stomp_"), out::toString);
		assertNotNull(WhoVilleClient.shake(), "the camera shakes");
		assertTrue(WhoVilleClient.tremble() > 0);
		out = run("frame");
		assertTrue(has(out, "lightning x"), "the glass of the globe: " + out);
		// it dies away (the giant may stomp again meanwhile)
		run("tick 200");
		// Up to 200 more single ticks after the first 200, so the shake can end even if the giant
		// stomps again.
		for (int i = 0; i < 200 && WhoVilleClient.shake() != null; i++) {
			run("tick 1");
		}
		assertNull(WhoVilleClient.shake());

		// A rebuild sets built to false until it finishes, and then the town's portal stands at
		// -60 64 0 again.
		out = run("/grinch whoville build");
		assertTrue(has(out, "Building Who-Ville..."), out::toString);
		assertFalse(Whoville.data(GAME.server).built());
		tickUntil(() -> Whoville.data(GAME.server).built(), 4000);
		assertTrue(whoville().method_8320(new class_2338(-60, 64, 0)).method_27852(HangoutGrinch.WHOVILLE_PORTAL));
	}

	@Test
	void theKeyToWhovilleTravelsThere() {
		// Using the key carries Dev to the Who-Ville arrival spot; the festival travel command
		// does the same from the overworld.
		hold("hangoutgrinch:key_to_whoville");
		run("useitem");
		assertTrue(in(whoville()));
		assertEquals(new class_2338(-54, 64, 0), GAME.player.method_24515());
		GAME.player.method_14251(GAME.server.method_30002(), 0.5, 64, 0.5, 0, 0);
		run("/grinch festival travel");
		assertTrue(in(whoville()));
	}

	@Test
	void theCellarKeyOpensTheCellarDoorAndIsUsedUp() {
		class_2338 door = Whoville.data(GAME.server).cellarDoor();
		String use = "use " + door.method_10263() + " " + door.method_10264() + " " + door.method_10260();
		// Dev stands two blocks along z from the cellar door and uses it with the key in hand.
		run("/grinch whoville go", "/tp " + door.method_10263() + " " + door.method_10264() + " " + (door.method_10260() + 2));
		hold("hangoutgrinch:cellar_key");
		List<String> out = run(use);
		assertTrue(has(out, "The key turns with a groan"), out::toString);
		assertFalse(whoville().method_8320(door).method_11654(KrampusDoorBlock.LOCKED));
		assertTrue(whoville().method_8320(door).method_11654(net.minecraft.class_2323.field_10945));
		// The key is used up, and storyreset locks the door again.
		assertEquals(0, count(KrampusContent.CELLAR_KEY), "used up");
		run("/grinch storyreset");
		assertTrue(whoville().method_8320(door).method_11654(KrampusDoorBlock.LOCKED));
	}

	@Test
	void pennyLousDiaryIsReadFromTheHandOnItsPages() {
		// The diary goes into slot 0 and is selected by item id; page 5 must read "Dec. 24th".
		GAME.player.method_31548().method_5447(0, dev.hangout.grinch.whoville.town.WhoChests.diary());
		select("minecraft:written_book");
		List<String> out = run("useitem");
		assertTrue(has(out, "[book] Penny Lou's Diary by Penny Lou Who") && has(out, "[book page 5] Dec. 24th"), out::toString);
	}

	@Test
	void maxJoinsAReformedGrinchFollowsTheWhistleAndDigsBones() {
		// Removing both prefixes means Max has not joined and the Grinch is not reformed; adding
		// grinch_reformed by hand is then enough for Max to join.
		forget("max_", "grinch_reformed");
		run("/grinch whoville go", "/summon hangoutgrinch:max -50 64 0");
		List<String> out = run("interact hangoutgrinch:max");
		assertFalse(playerTags().contains(MaxCompanion.JOINED), "Max waits for the Grinch to reform");
		playerTags().add("grinch_reformed");
		out = run("interact hangoutgrinch:max");
		assertTrue(has(out, "He drops a little brass whistle"), out::toString);
		assertTrue(GAME.player.method_31548().method_43256(s -> s.method_31574(HangoutGrinch.MAX_WHISTLE)));

		hold("hangoutgrinch:max_whistle");
		out = run("useitem", "tick 2");
		assertTrue(has(out, "Max comes bounding up"), out::toString);
		MaxEntity max = MaxCompanion.mine(GAME.player, whoville());
		assertNotNull(max);

		out = run("/grinch max sniff");
		assertTrue(has(out, "[max] nearest secret: "), out::toString);
		// Waits for the bit with value 2 in placed before searching for the bone.
		tickUntil(() -> (MaxCompanion.data(GAME.server).placed & 2) != 0, 100);
		// Scans up from 30 60 -28 until the buried bone or height 80; if none is found the column
		// ends at 80 and the use below fails its assertion.
		class_2338 bone = new class_2338(30, 60, -28);
		while (!whoville().method_8320(bone).method_27852(HangoutGrinch.BURIED_BONE) && bone.method_10264() < 80) {
			bone = bone.method_10084();
		}
		// Dev stands nine blocks along z from the bone column and waits up to 300 ticks for Max's
		// bark.
		run("/tp 30 64 -19");
		boolean barked = false;
		for (int t = 0; t < 300 && !barked; t += 10) {
			barked = has(run("tick 10"), "Max barks - he's smelled something!");
		}
		assertTrue(barked, "Max sniffs out the bone and barks");
		// Two blocks from the column, using the bone gives the first of five, and digging again
		// reports it already dug.
		run("/tp 30 64 -26");
		out = run("use " + bone.method_10263() + " " + bone.method_10264() + " " + bone.method_10260());
		assertTrue(has(out, "One of Max's bones! (1 of 5)"), out::toString);
		out = run("/grinch max dig");
		assertTrue(has(out, "You've already dug that one up."), out::toString);

		run("tick 60");
		// After 60 ticks Max must be within 28 blocks; the whistle command then sends him home and
		// removes him.
		assertTrue(max.method_5739(GAME.player) < 28, "he keeps up");
		out = run("/grinch max whistle", "tick 2");
		assertTrue(has(out, "Max trots off home to the porch."), out::toString);
		assertFalse(max.method_5805());
	}

	@Test
	void pipsTornPagesMakeADiary() {
		forget("pip_");
		run("/grinch whoville go");
		class_2338 spot = PipDiary.spot(0);
		// Waits for the pages to be placed, then scans up from spot to below height 71 for the
		// torn page.
		tickUntil(() -> PipDiary.data(GAME.server).placed, 200);
		class_2338 page = spot;
		while (!whoville().method_8320(page).method_27852(HangoutGrinch.TORN_PAGE) && page.method_10264() < 71) {
			page = page.method_10084();
		}
		run("/tp " + spot.method_10263() + " " + spot.method_10264() + " " + (spot.method_10260() + 1));
		List<String> out = run("use " + page.method_10263() + " " + page.method_10264() + " " + page.method_10260());
		assertTrue(has(out, "Dec. 3rd") && has(out, "One of Pip's diary pages! (1 of 4)"), out::toString);
		out = run("/grinch pip finish Dev");
		assertFalse(playerTags().contains(PipDiary.DONE), "not before all four");
		// Pages 2 to 4 come by command, making all four, and 4 page items are held; page 5 is out
		// of range.
		out = run("/grinch pip page 2", "/grinch pip page 3", "/grinch pip page 4");
		assertTrue(has(out, "All four of Pip's pages! Take them back to her."), out::toString);
		assertEquals(4, count(HangoutGrinch.TORN_PAGE_ITEM));
		assertTrue(has(run("/grinch pip page 5"), "Integer must not be more than 4"));
		// Finishing with all four pages sets DONE and takes all four page items away.
		run("/grinch pip finish Dev");
		assertTrue(playerTags().contains(PipDiary.DONE));
		assertEquals(0, count(HangoutGrinch.TORN_PAGE_ITEM));
	}

	@Test
	void theFestivalsThreeJobsEarnTheKey() {
		forget("whofest_");
		run("/grinch whoville go");
		tickUntil(() -> Festival.data(GAME.server).props, 200);
		// Before the festival starts, using the pudding pot at -17 65 -17 offers no stirring.
		List<String> out = run("/grinch festival use -17 65 -17");
		assertFalse(has(out, "Stir"), "nothing before the festival starts");
		run("/grinch festival start Dev");
		hold("hangoutgrinch:who_lights");
		// Uses the far ring end of each gap in GAPS with the lights in hand; out keeps only the
		// last use's output, which holds the all-lit line.
		for (int[] gap : Festival.GAPS) {
			class_2338 end = Festival.ring(gap[1]);
			out = run("use " + end.method_10263() + " " + end.method_10264() + " " + end.method_10260());
		}
		assertTrue(has(out, "Every street lit, end to end."), out::toString);
		assertTrue(whoville().method_8320(Festival.ring(1).method_10086(3)).method_27852(HangoutGrinch.WHO_DECOR));
		// STIRS uses of the pot finish the pudding.
		for (int i = 0; i < Festival.STIRS; i++) {
			out = run("use -17 65 -17");
		}
		assertTrue(has(out, "The great Who-pudding is ready!"), out::toString);
		run("/grinch festival finish Dev");
		// Finishing with the beast still missing does not set DONE.
		assertFalse(playerTags().contains(Festival.DONE), "the beast is still missing");
		run("/grinch festival beast Dev");
		hold("hangoutgrinch:roast_beast");
		// Putting the roast beast at 17 65 -17 completes the three jobs; finishing then hands over
		// the key and 12 fireworks.
		out = run("use 17 65 -17");
		assertTrue(has(out, "The roast beast is on the table!") && has(out, "All three done! Tell the Mayor."), out::toString);
		out = run("/grinch festival finish Dev");
		assertTrue(GAME.player.method_31548().method_43256(s -> s.method_31574(HangoutGrinch.WHO_KEY)));
		assertTrue(has(out, "minecraft:firework_rocket x12"), out::toString);
		out = run("/grinch festival fireworks");
		assertTrue(has(out, "minecraft:firework_rocket x12"), out::toString);
		Festival.resetStory(GAME.server);
	}

	@Test
	void aRescuedFamilyComesHomeToWhoville() {
		forget("who_bell", "rescued_family");
		assertTrue(has(run("/grinch lair families"), "Families (0 home)"));
		// The first Who-Ville home in Homecomings' list; its window is spot(-1, 2, 65) and its
		// yard is spot(-2, -2, 64).
		dev.hangout.grinch.whoville.town.WhoHouse home = Homecomings.homes(whoville().method_8412()).get(0);
		class_2338 window = home.spot(-1, 2, 65);
		List<String> out = run("/grinch lair families free 0");
		assertTrue(has(out, "THE WHOZITS ARE FREE"), out::toString);
		assertTrue(has(out, "Ring it with a friend"), out::toString);
		assertTrue(whoville().method_8320(window).method_27852(class_2246.field_31037), "a light in the window");
		assertTrue(whoville().method_8321(home.spot(-2, -2, 64)) instanceof dev.hangout.grinch.krampus.StreetDecorBlockEntity, "the family in the yard");
		// Resetting the lair story puts out the window's light.
		dev.hangout.grinch.krampus.lair.KrampusLair.resetStory(GAME.server);
		assertFalse(whoville().method_8320(window).method_27852(class_2246.field_31037));
	}

	@Test
	void twoWhoBellsTogetherMakeKrampusReel() {
		class_3218 overworld = GAME.server.method_30002();
		// Krampus is summoned 10 blocks along z from Dev, and 20 ticks later must be alive within
		// 24 blocks.
		run("/tp 2350 64 2350", "/gamemode creative", "/summon hangoutgrinch:krampus 2350 64 2360");
		KrampusEntity krampus = overworld.method_18467(KrampusEntity.class, new class_238(new class_2338(2350, 64, 2360)).method_1014(8)).get(0);
		run("tick 20");
		assertTrue(krampus.method_5805() && krampus.method_5739(GAME.player) < 24, krampus.method_19538() + " " + krampus.action());
		escape(); // the Santa part's story book, opened at a new chapter, put away
		hold("hangoutgrinch:who_bell");
		List<String> out = run("useitem");
		// A single bell only rings; the reel needs a second one.
		assertTrue(has(out, "it needs another bell with it."), out::toString);
		run("tick 61");
		// a friend joins, comes beside Dev and rings theirs first, then Dev rings again
		class_3222 friend = join("Friend");
		try {
			out = run("/execute as Friend run tp 2352 64 2350", "/execute as Friend run give hangoutgrinch:who_bell");
			assertTrue(has(out, "Gave 1 [hangoutgrinch:who_bell] to Friend"), out::toString);
			// beside the starter kit they were given on joining: taken in hand by its hotbar key
			int slot = 0;
			// Searches upward from slot 0 until the bell is found, without a bound; slot + 1
			// matches the hotbar key names, which are numbered from 1.
			while (!friend.method_31548().method_5438(slot).method_31574(WhoBell.ITEM)) {
				slot++;
			}
			run("as Friend key key.hotbar." + (slot + 1));
			// Krampus, wherever he roamed meanwhile, stands close to both of them
			krampus.method_5814(2351.5, 64, 2356.5);
			out = run("as Friend useitem");
			assertTrue(has(out, "[Friend] [action bar] The bell rings out... it needs another bell with it."), out::toString);
			out = run("useitem");
			// Dev's line is matched exactly with contains, while Friend's carries the "[Friend]"
			// prefix and is found with has; both must report the reel, and Krampus's action
			// becomes STAGGER.
			assertTrue(out.contains("[action bar] Two Who-Bells together - Krampus reels!"), out::toString);
			assertTrue(has(out, "[Friend] [action bar] Two Who-Bells together - Krampus reels!"), out::toString);
			assertEquals(KrampusEntity.STAGGER, krampus.action());
		} finally {
			leave(friend);
			krampus.method_31472();
		}
	}
}
