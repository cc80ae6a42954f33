/*
 * Drives the running game through the launcher's command strings to check the North Pole dimension
 * and the mod's everyday blocks, items and creatures. Each test works in its own stretch of the
 * overworld, mostly around x and z 5000 to 5300, so leftovers from one job do not sit under
 * another. setUp saves and empties the player's pack, heals them, clears the story tags listed in
 * MY_TAGS and forces survival mode. tearDown lets go of held keys, stops any film, sends the
 * player home and puts the tags and saved stacks back. The static helpers block, built, near and
 * toThePole read the world or wait for the North Pole builder, and the tests share them.
 */
package dev.hangout.santa.northpole;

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

import dev.hangout.santa.FestiveFood;
import dev.hangout.santa.ElfEntity;
import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.ModArmor;
import dev.hangout.santa.ReindeerEntity;
import dev.hangout.santa.ShopElfEntity;
import dev.hangout.santa.WorkerElfEntity;
import dev.hangout.santa.aurora.AuroraRoad;
import dev.hangout.santa.StarterKit;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1548;
import net.minecraft.class_1593;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import net.minecraft.class_7923;
import standin.Launcher;

/** The North Pole, its ways in and out and the everyday things there, run from the launcher. */
class NorthPoleTest {
	/**
	 * Story tags removed before every job, so each test starts as a player who has not yet
	 * reached, finished or left the Pole.
	 */
	static final List<String> MY_TAGS = List.of("np_homeward", "np_santa_done", "np_intro_seen", "santa_memory", "aurora_road");
	/**
	 * Stacks the player carried before the job, taken in setUp and handed back by inventoryBack in
	 * tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	/**
	 * True only when setUp itself added the prologue tag, so tearDown removes the tag only in that
	 * case and never takes away one the player already had.
	 */
	private boolean prologueHeld;
	/**
	 * The player's tags after setUp, used by tearDown to rebuild the tag set exactly.
	 */
	private final java.util.Set<String> tagsBefore = new java.util.HashSet<>();

	/**
	 * Returns the registry id of the block at the given position as a string, for example
	 * "minecraft:air" or "hangoutsanta:north_pole_portal", so tests can compare plain text.
	 */
	static String block(class_3218 level, int x, int y, int z) {
		return String.valueOf(class_7923.field_41175.method_10221(level.method_8320(new class_2338(x, y, z)).method_26204()));
	}

	/**
	 * Runs the server in 100-tick steps until the North Pole's saved data says it is built,
	 * stopping after 40 steps (4000 ticks) and then failing the assertion if it still is not.
	 */
	static void built() {
		for (int i = 0; i < 40 && !NorthPole.data(GAME.server).built; i++) {
			run("tick 100");
		}
		assertTrue(NorthPole.data(GAME.server).built, "the North Pole was built");
	}

	@BeforeEach
	void setUp() {
		// Sets health to the maximum, which later checks such as the fall-damage test compare
		// against.
		GAME.player.method_6033(GAME.player.method_6063());
		GAME.player.permissionLevel = 4;
		// Copies the current stacks before the clear on the next line; without this tearDown would
		// have nothing to restore.
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		MY_TAGS.forEach(GAME.player::method_5738);
		// Taken after the MY_TAGS removal, so the snapshot holds none of them and tearDown leaves
		// them cleared.
		tagsBefore.addAll(GAME.player.method_5752());
		GAME.player.method_51850(0);
		// the prologue a fresh join queues would take the camera in the middle of these jobs
		prologueHeld = GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival");
	}

	@AfterEach
	void tearDown() {
		// Keys a test held but did not release would keep moving or crouching the player in the
		// next test.
		run("release key.forward", "release key.sneak");
		// Gets the player off any seat or sleigh before teleporting home.
		GAME.player.method_5848();
		CineRig.release(GAME.player);
		dev.hangout.santa.client.cine.CineClient.stop(); // its film too (the arrival tour, Santa's memory), which would hold the next test's camera and keys
		home();
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		// the jobs leave story tags behind (a hat given, a trophy earned): the player's tags go back as they were
		GAME.player.method_5752().retainAll(tagsBefore);
		GAME.player.method_5752().addAll(tagsBefore);
		// The prologue tag came from setUp, not from the player, so it is taken off again.
		if (prologueHeld) {
			GAME.player.method_5738(Prologue.TAG);
		}
		inventoryBack(saved);
	}

	@Test
	void snowGlobesOnARingOfFramesOpenTheColdPortal() {
		// cx and cz are the centre of the frame ring; y is the ground level the frames stand on.
		int cx = 5010, y = 64, cz = 5010;
		List<int[]> ring = new ArrayList<>();
		// For i from -1 to 1 this adds three frames on each of the four sides of a 5 by 5 square,
		// with the corners left out. That gives 12 frames for the 12 globes. The portal fills the
		// 3 by 3 inside, so (cx-1, cz+1) is a portal cell.
		for (int i = -1; i <= 1; i++) {
			ring.add(new int[] {cx + i, cz - 2});
			ring.add(new int[] {cx + i, cz + 2});
			ring.add(new int[] {cx - 2, cz + i});
			ring.add(new int[] {cx + 2, cz + i});
		}
		for (int[] f : ring) {
			run("/setblock " + f[0] + " " + y + " " + f[1] + " hangoutsanta:portal_frame");
		}
		hold(HangoutSanta.SNOW_GLOBE, 12);
		List<String> out = new ArrayList<>();
		for (int[] f : ring) {
			// Only the output of the last use is kept, because the portal opens when the twelfth
			// globe is set.
			out = run("use " + f[0] + " " + y + " " + f[1]);
		}
		assertTrue(has(out, "The snow globes shimmer... the North Pole portal opens!"), out::toString);
		assertTrue(GAME.player.method_6047().method_7960(), "all 12 globes were set");
		assertEquals("hangoutsanta:north_pole_portal", block(overworld(), cx - 1, y, cz + 1));
		// a survival player stepping in finds it cold
		out = run("/tp " + cx + " " + y + " " + cz, "tick 2");
		assertTrue(has(out, "This portal's magic has gone cold"), out::toString);
		assertEquals(class_1937.field_25179, GAME.player.method_37908().method_27983());
		// a creative player passes to the hub once the turned-back cooldown is over, and gets the tour
		built();
		// The 300 ticks let the turned-back cooldown from the survival attempt run out while the
		// creative player still stands in the portal.
		run("/gamemode creative", "tick 300");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		// The arrival tour starts a few ticks after landing, not on the same tick.
		run("tick 12");
		assertTrue(GAME.player.method_5752().contains("np_intro_seen"), "the arrival tour started");
		assertTrue(CineRig.active(GAME.player));
	}

	@Test
	void thePortalInThePoleLetsOnlyAPlayerWhoEarnedItGoHome() {
		built();
		// Marks the tour as seen, so no film takes the camera after the move into the Pole.
		GAME.player.method_5780("np_intro_seen");
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		class_2338 arrival = NorthPole.data(GAME.server).arrival;
		// A portal cell five blocks along x and z from the arrival point, away from where the
		// player lands.
		class_2338 portal = arrival.method_10069(5, 0, 5);
		// Moves the player straight to the arrival point inside the Pole with no velocity, without
		// going through any portal.
		GAME.player.method_5731(new class_5454(np, class_243.method_24955(arrival), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("/setblock " + portal.method_10263() + " " + portal.method_10264() + " " + portal.method_10260() + " hangoutsanta:north_pole_portal");
		List<String> out = run("/tp " + portal.method_10263() + " " + portal.method_10264() + " " + portal.method_10260(), "tick 2");
		assertTrue(has(out, "Santa's magic holds this gate shut"), out::toString);
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		GAME.player.method_5780("np_homeward");
		// With the homeward tag earned, the player still standing in the portal goes through once
		// its cooldown has passed.
		run("tick 300");
		assertEquals(class_1937.field_25179, GAME.player.method_37908().method_27983());
		// The player should land within 12 blocks of the position the overworld reports, the home
		// spot.
		assertTrue(GAME.player.method_24515().method_19455(overworld().method_43126()) <= 12, GAME.player.method_24515()::toString);
	}

	@Test
	void theMagicGlobeTravelsToThePoleAndBackWithACooldown() {
		built();
		GAME.player.method_5780("np_intro_seen");
		hold(HangoutSanta.MAGIC_SNOW_GLOBE, 1);
		run("useitem");
		// One use carries the player to the Pole at once, because the tour tag is already set.
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		// cooling down: nothing happens
		run("useitem");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		// After 100 ticks the cooldown is over, but without the Santa-done tag the globe only
		// gives the cloudy message.
		List<String> out = run("tick 100", "useitem");
		assertTrue(has(out, "The globe is cloudy... defeat Santa first!"), out::toString);
		// Santa restored: his memory cuts in before the trip home
		GAME.player.method_5780("np_santa_done");
		run("useitem");
		assertTrue(GAME.player.method_5752().contains("santa_memory"));
		assertTrue(CineRig.active(GAME.player));
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		// 650 ticks let Santa's memory film finish before the next use, and only then does the
		// globe carry the player home.
		run("tick 650", "useitem", "tick 1");
		assertEquals(class_1937.field_25179, GAME.player.method_37908().method_27983());
	}

	@Test
	void blendAndDressShapeTheLand() {
		// A 4 by 4 stone block reaching to y 70 is the rectangle the blend command grades around.
		run("/fill 5100 64 5100 5103 70 5103 minecraft:stone");
		List<String> out = run("/hangoutland blend 5100 5100 5103 5103 70 6");
		assertTrue(has(out, "Blended terrain: "), out::toString);
		assertFalse(has(out, "Blended terrain: 0 blocks"), out::toString);
		// Six blocks past the rectangle's edge (5103 + 6) the ground at y 70 has been cleared.
		assertEquals("minecraft:air", block(overworld(), 5109, 70, 5101));
		// One block past the edge, at y 67, the slope is still filled.
		assertFalse(block(overworld(), 5104, 67, 5101).equals("minecraft:air"), "the slope starts high by the rectangle");
		// one margin cell in 70 gets a tree: a wide margin makes sure some do
		run("/fill 5110 63 5110 5150 63 5150 minecraft:snow_block");
		out = run("/hangoutland dress 5125 5125 5135 5135 15");
		assertTrue(has(out, "Dressed landscape: "), out::toString);
		assertFalse(has(out, "Dressed landscape: 0 trees"), out::toString);
	}

	@Test
	void denPlaceRecordsItAndListAndSmoothSeeIt() {
		List<String> out = run("/hangoutden place 5300 5300");
		assertTrue(has(out, "Built a North Pole Den at"), out::toString);
		out = run("/hangoutden list");
		// Looks for a den position of the form 53xx 64 53xx, because the den may be built a little
		// off the requested spot.
		assertTrue(out.stream().anyMatch(l -> l.matches(".*\\b53\\d\\d 64 53\\d\\d\\b.*")), out::toString);
		out = run("/hangoutden smooth");
		assertTrue(has(out, "Re-graded the ground around"), out::toString);
		hold(HangoutSanta.DEN_COMPASS, 1);
		run("/tp 5290 64 5290", "useitem");
		// The compass now holds a data component, which this test treats as the den's location.
		assertNotNull(GAME.player.method_6047().method_57824(net.minecraft.class_9334.field_49614));
		assertTrue(GAME.client.field_1755 instanceof dev.hangout.santa.client.TabletScreen, "the map opens on the client");
		// Draws one client frame so the tablet's text shows up in the output, then closes the
		// screen.
		List<String> drawn = run("frame 1");
		run("escape");
		assertTrue(has(drawn, "CANDY CANE TABLET") && has(drawn, "X 5290"), drawn::toString);
	}

	@Test
	void firstJoinGivesTheKitAndTheBagUnpacks() {
		// Without this tag the rejoin treats the player as new and gives the starter kit.
		GAME.player.method_5738("hangout_kit");
		run("rejoin", "tick 1");
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(StarterKit.WELCOME_BAG)));
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(StarterKit.COZY_SCARF)));
		select(StarterKit.WELCOME_BAG);
		List<String> out = run("useitem");
		assertTrue(has(out, "You unpack your welcome bag"), out::toString);
		// Five items of that type reach the pack from the bag; the pack was empty before, so all
		// of them came from the bag.
		assertEquals(5, count(net.minecraft.class_1802.field_8176), "the bag's first stack, the beef, reached the pack");
		assertFalse(GAME.player.method_6118(net.minecraft.class_1304.field_6169).method_7960(), "the cap went on");
		// the scarf thrown away vanishes, and is handed back
		select(StarterKit.COZY_SCARF);
		// Drops the selected scarf. After one tick it must be neither in the pack nor lying on the
		// ground within 4 blocks.
		out = run("key key.drop", "tick 1");
		assertFalse(GAME.player.method_31548().method_7379(new class_1799(StarterKit.COZY_SCARF)), out::toString);
		assertTrue(near(net.minecraft.class_1542.class, GAME.player.method_23317(), GAME.player.method_23321(), 4).isEmpty(), "the dropped scarf vanished");
		// Ten ticks later the kit gives the scarf back to the pack.
		run("tick 10");
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(StarterKit.COZY_SCARF)), "the scarf is handed back");
	}

	@Test
	void aGiftBlockRollsItsLootAndGoes() {
		run("/setblock 5030 64 5030 hangoutsanta:gift_red", "/tp 5030 64 5031"); // the items counted where it is, not where another test left Dev
		// Counts the item entities in a box 400 blocks wide around the player before and after the
		// use, so any loot thrown nearby counts.
		int before = overworld().method_18467(net.minecraft.class_1542.class, GAME.player.method_5829().method_1014(400)).size();
		List<String> out = run("use 5030 64 5030");
		assertEquals("minecraft:air", block(overworld(), 5030, 64, 5030), out::toString);
		int after = overworld().method_18467(net.minecraft.class_1542.class, GAME.player.method_5829().method_1014(400)).size();
		assertTrue(after > before, out::toString);
	}

	@Test
	void aChairSeatsThePlayerAndSneakingStandsUp() {
		waitOutThePrologue(); // a film left playing holds the keys
		// Sitting is done by using the chair block with an empty hand, from one block away.
		run("/setblock 5040 64 5040 hangoutsanta:wooden_chair", "/tp 5040 64 5041", "use 5040 64 5040");
		assertNotNull(GAME.player.method_5854(), "sitting");
		assertEquals(HangoutSanta.SEAT, GAME.player.method_5854().method_5864());
		// sneaking stands up, and the empty seat goes
		class_1297 seat = GAME.player.method_5854();
		// One tick of sneak is enough to stand up; the seat entity is then removed, not left
		// empty.
		run("hold key.sneak", "tick 1", "release key.sneak", "tick 1");
		assertEquals(null, GAME.player.method_5854());
		assertTrue(seat.method_31481());
	}

	@Test
	void aFullCandyCaneSetGivesSpeedAndThaws() {
		for (net.minecraft.class_1792 piece : List.of(ModArmor.HELMET, ModArmor.CHESTPLATE, ModArmor.LEGGINGS, ModArmor.BOOTS)) {
			hold(piece, 1);
			run("useitem");
		}
		assertEquals(ModArmor.BOOTS, GAME.player.method_6118(class_1304.field_6166).method_7909(), "worn by use");
		// Sets a freeze amount of 100; the full set must clear it to 0 within 20 ticks.
		GAME.player.method_32317(100);
		List<String> out = run("tick 20");
		assertTrue(has(out, "[effect] Dev: minecraft:speed 1, 45 ticks"), out::toString);
		assertEquals(0, GAME.player.method_32312());
		// Removes the speed effect, so it does not carry over to later movement tests.
		GAME.player.method_6016(class_1294.field_5904);
	}

	@Test
	void aFestiveDrinkLeavesItsMug() {
		hold(FestiveFood.HOT_COCOA, 1);
		List<String> out = run("useitem");
		assertTrue(has(out, "[drink]"), out::toString);
		assertEquals(FestiveFood.MUG, GAME.player.method_6047().method_7909());
		assertTrue(has(out, "[effect] Dev: minecraft:speed 1, 600 ticks") && has(out, "[effect] Dev: minecraft:regeneration 1, 120 ticks"), out::toString);
		GAME.player.method_6016(class_1294.field_5904);
		GAME.player.method_6016(class_1294.field_5924);
	}

	/** Clicks a slot of the open sack's screen (its box, six rows over the inventory, in the middle of the screen). */
	static List<String> clickSack(int slot) {
		net.minecraft.class_437 screen = GAME.client.field_1755;
		net.minecraft.class_1735 at = GAME.player.field_7512.field_7761.get(slot);
		return run("click " + ((screen.field_22789 - 176) / 2 + at.field_7873 + 8) + " " + ((screen.field_22790 - 222) / 2 + at.field_7872 + 8));
	}

	@Test
	void santasSackKeepsItsContentsButNoOtherSack() {
		hold(HangoutSanta.SANTA_SACK, 1);
		run("/give minecraft:cooked_beef 5", "/give hangoutsanta:santa_sack");
		// Using the held sack opens its container screen; the extra tick lets the client show it.
		List<String> out = run("useitem", "tick");
		assertTrue(GAME.client.field_1755 instanceof net.minecraft.class_476, out::toString);
		// the sack's 54 slots come first, then Dev's: the beef goes in, the other sack stays out
		net.minecraft.class_1703 menu = GAME.player.field_7512;
		int beef = -1, other = -1;
		// Indices from 54 up are the player's own slots, which is where the beef and the second
		// sack are.
		for (int i = 54; i < menu.field_7761.size(); i++) {
			class_1799 s = menu.field_7761.get(i).method_7677();
			if (s.method_31574(net.minecraft.class_1802.field_8176)) beef = i;
			// The open sack is the one in the player's selected slot, so a sack in any other slot
			// is the given one.
			if (s.method_31574(HangoutSanta.SANTA_SACK) && menu.field_7761.get(i).method_34266() != GAME.player.method_31548().field_7545) other = i;
		}
		// Each pair of clicks picks a stack up and then clicks a sack slot: the beef goes into
		// slot 0, and the second sack is offered to slot 1.
		clickSack(beef);
		clickSack(0);
		clickSack(other);
		clickSack(1);
		// Closing the screen writes the sack's contents back to the held item, which the next
		// lines read.
		run("key key.inventory", "tick");
		assertEquals(null, GAME.client.field_1755);
		net.minecraft.class_9288 held = GAME.player.method_6047().method_57824(net.minecraft.class_9334.field_49622);
		assertNotNull(held);
		// Only the beef is inside; a second sack in slot 1 would make this list longer.
		assertEquals(List.of(net.minecraft.class_1802.field_8176), held.method_59714().filter(s -> !s.method_7960()).map(class_1799::method_7909).toList());
		assertTrue(menu.field_7761.get(other).method_7677().method_31574(HangoutSanta.SANTA_SACK), "the other sack stayed out");
	}

	@Test
	void theSleighIsPlacedRiddenFlownAndPickedUp() {
		waitOutThePrologue(); // a film left playing holds the keys
		// A stone block to use the sleigh item against, with the player two blocks off.
		run("/setblock 5060 64 5060 minecraft:stone", "/tp 5058 64 5060");
		hold(HangoutSanta.SLEIGH_ITEM, 1);
		run("use 5060 64 5060");
		assertTrue(GAME.player.method_6047().method_7960(), "the sleigh item was used");
		List<String> out = run("interact hangoutsanta:sleigh");
		class_1297 sleigh = GAME.player.method_5854();
		assertNotNull(sleigh, out::toString);
		double y0 = sleigh.method_23318();
		// the rider's keys fly it
		GAME.player.method_36457(-60);
		run("hold key.forward", "tick 20", "release key.forward");
		GAME.player.method_36457(0);
		assertTrue(sleigh.method_23318() > y0 + 1, "looking up climbs: " + y0 + " -> " + sleigh.method_23318());
		run("hold key.sneak", "tick 2");
		assertEquals(null, GAME.player.method_5854(), "sneaking gets off");
		run("/tp 5058 64 5060", "tick 1");
		// Moves the sleigh onto the player so that the interact on the next line reaches it.
		sleigh.method_5814(GAME.player.method_23317(), GAME.player.method_23318(), GAME.player.method_23321());
		// Sneak is still held from the dismount, and interacting while sneaking picks the sleigh
		// up; the key is let go only after that.
		run("interact hangoutsanta:sleigh", "release key.sneak", "tick 1");
		assertTrue(sleigh.method_31481(), "picked up");
		// The picked-up item can take some ticks to reach the pack, so 50 ticks are run before the
		// check.
		out = run("tick 50");
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(HangoutSanta.SLEIGH_ITEM)), out::toString);
	}

	@Test
	void secretDoorsOpenAsAGroupAndMrsClausDoorIsLocked() {
		// A 1 by 3 by 2 column of bookshelves; using the bottom one must open the top cell of the
		// other column too, proving they open as a group.
		run("/fill 5070 64 5070 5070 66 5071 hangoutsanta:secret_bookshelf", "/tp 5072 64 5070");
		run("use 5070 64 5070");
		assertTrue(overworld().method_8320(new class_2338(5070, 66, 5071)).method_11654(SecretDoorBlock.OPEN));
		// 101 ticks, with mobs cleared near the door each tick, are given for the group to shut
		// again.
		for (int t = 0; t < 101; t++) {
			near(net.minecraft.class_1308.class, 5070.5, 5071, 2).forEach(e -> e.method_31472()); // a mob wandering into its cells would hold it open
			run("tick");
		}
		assertFalse(overworld().method_8320(new class_2338(5070, 66, 5071)).method_11654(SecretDoorBlock.OPEN));
		run("/setblock 5074 64 5074 hangoutsanta:mrs_claus_door", "/tp 5076 64 5074");
		List<String> out = run("use 5074 64 5074");
		// Without the Santa-done tag the door stays closed and an action-bar message explains why.
		assertFalse(overworld().method_8320(new class_2338(5074, 64, 5074)).method_11654(SecretDoorBlock.OPEN), out::toString);
		assertTrue(out.stream().anyMatch(l -> l.startsWith("[action bar]")), out::toString);
		GAME.player.method_5780("np_santa_done");
		run("use 5074 64 5074");
		assertTrue(overworld().method_8320(new class_2338(5074, 64, 5074)).method_11654(SecretDoorBlock.OPEN));
	}

	@Test
	void aGumdropBouncesAMobAndDevAndSparesThemTheFall() {
		// A field of gumdrops, so the sheep still lands on one when it wanders while it falls.
		run("/fill 5075 64 5075 5085 64 5085 hangoutsanta:gumdrop_red", "/summon minecraft:sheep 5080.5 75 5080.5", "/tp 5077 75 5077");
		class_1297 pig = overworld().method_18467(net.minecraft.class_1472.class, new net.minecraft.class_238(5080, 75, 5080, 5081, 76, 5081)).get(0);
		float health = ((net.minecraft.class_1309) pig).method_6032();
		boolean bounced = false, devBounced = false;
		double low = 75;
		// Stops early once both have bounced; otherwise it gives up after 60 ticks.
		for (int i = 0; i < 60 && !(bounced && devBounced); i++) {
			run("tick 1");
			// An upward speed above 0.1 on the sheep counts as a bounce.
			bounced |= pig.method_18798().field_1351 > 0.1;
			low = Math.min(low, GAME.player.method_23318());
			// The player bounced if they rose more than half a block above the lowest y seen so
			// far.
			devBounced |= GAME.player.method_23318() > low + 0.5;
		}
		assertTrue(bounced, "bounced at " + pig.method_19538());
		assertTrue(devBounced, "Dev bounced up from " + low);
		assertEquals(health, ((net.minecraft.class_1309) pig).method_6032());
		assertEquals(GAME.player.method_6063(), GAME.player.method_6032(), "Dev took no fall damage");
		pig.method_31472();
	}

	@Test
	void theConveyorCarriesAnItemAndDevAlongUnlessHeSneaks() {
		waitOutThePrologue(); // a film left playing holds the keys
		run("/setblock 5090 64 5090 hangoutsanta:conveyor_belt");
		// The belt's direction of travel depends on how it was placed, so it is read back from the
		// block.
		class_2350 way = ConveyorBlock.travel(overworld().method_8320(new class_2338(5090, 64, 5090)));
		net.minecraft.class_1542 item = new net.minecraft.class_1542(overworld(), 5090.5, 64.5, 5090.5, new class_1799(net.minecraft.class_1802.field_8176));
		// Zeroes the item's spawn velocity, so any movement comes from the belt.
		item.method_18800(0, 0, 0);
		overworld().method_8649(item);
		run("tick 20");
		// Projects the item's shift onto the travel direction; for a belt moving along +x this is
		// just the change in x, and sideways drift adds nothing.
		double moved = (item.method_23317() - 5090.5) * way.method_10148() + (item.method_23321() - 5090.5) * way.method_10165();
		assertTrue(moved > 0.1, "carried " + moved);
		item.method_31472();
		// Dev dropped onto the belt is carried along, unless sneaking
		run("/fill 5089 64 5089 5091 64 5091 hangoutsanta:conveyor_belt", "/tp 5090 65 5090", "tick 5");
		double x = GAME.player.method_23317(), z = GAME.player.method_23321();
		run("tick 10");
		moved = (GAME.player.method_23317() - x) * way.method_10148() + (GAME.player.method_23321() - z) * way.method_10165();
		assertTrue(moved > 0.2, "Dev carried " + moved);
		// Five ticks of sneaking come before the starting position is read, so any speed left over
		// has time to die away.
		run("hold key.sneak", "tick 5");
		x = GAME.player.method_23317();
		z = GAME.player.method_23321();
		run("tick 5", "release key.sneak", "tick 1");
		// Over the next five sneaking ticks the player moves less than 0.01 blocks.
		assertEquals(x, GAME.player.method_23317(), 1e-2, "sneaking stays put");
		assertEquals(z, GAME.player.method_23321(), 1e-2, "sneaking stays put");
	}

	/**
	 * Finds entities of the given type in a square 2r wide around (x, z), over all heights from 0
	 * to 320.
	 */
	static <T extends class_1297> List<T> near(Class<T> type, double x, double z, double r) {
		return overworld().method_18467(type, new net.minecraft.class_238(x - r, 0, z - r, x + r, 320, z + r));
	}

	@Test
	void elvesKeepHomeAndTurnOnWhoeverHitsOneOfThem() {
		run("/summon hangoutsanta:elf 5200.5 64 5200.5", "/summon hangoutsanta:elf 5202.5 64 5200.5", "/tp 5201 64 5203");
		List<ElfEntity> elves = near(ElfEntity.class, 5201, 5200, 4);
		assertEquals(2, elves.size());
		// Only one elf is hit, yet both must target the player.
		run("tick 5", "attack hangoutsanta:elf", "tick 5");
		for (ElfEntity elf : elves) {
			assertEquals(GAME.player, elf.method_5968(), "both elves turned on the player");
			assertTrue(elf.isAngry());
			assertEquals(HangoutSanta.CANDY_CANE, elf.method_6047().method_7909());
		}
		// Calms the elves so the homing check next is not spoiled by a chase.
		elves.forEach(ElfEntity::calmDown);
		// an elf led off wanders back toward its home
		ElfEntity elf = elves.get(0);
		// Moves one elf 40 blocks east of where it was summoned at 5200.5.
		elf.method_5814(5240.5, 64, 5200.5);
		run("tick 200");
		// Within 200 ticks it must cover at least 8.5 blocks back toward home.
		assertTrue(elf.method_23317() < 5232, "walked home: " + elf.method_19538());
		elves.forEach(e -> e.method_31472());
	}

	@Test
	void aFeederWorkerElfPutsGiftsOnTheBelt() {
		run("/setblock 5210 64 5211 hangoutsanta:conveyor_belt", "/tp 5213 64 5213",
				"/summon hangoutsanta:worker_elf 5210.5 64 5210.5 {Role:1,Rotation:[0.0f,0.0f]}");
		WorkerElfEntity elf = near(WorkerElfEntity.class, 5210, 5210, 2).get(0);
		boolean gift = false;
		// Checks every 20 ticks for an item by the belt, for up to 320 ticks.
		for (int i = 0; i < 16 && !gift; i++) {
			run("tick 20");
			gift = !near(net.minecraft.class_1542.class, 5210, 5211, 3).isEmpty();
		}
		assertTrue(gift, "a gift came on the belt");
		elf.method_31472();
		near(net.minecraft.class_1542.class, 5210, 5211, 6).forEach(e -> e.method_31472());
	}

	@Test
	void aShopElfGreetsAndTradesItsShopForCookies() {
		run("/summon hangoutsanta:shop_elf 5220.5 64 5220.5 {Shop:\"bakery\"}", "/tp 5220 64 5222");
		List<String> out = run("interact hangoutsanta:shop_elf");
		assertTrue(has(out, "Pip the Baker"), out::toString);
		ShopElfEntity elf = near(ShopElfEntity.class, 5220, 5220, 2).get(0);
		// Interacting opened trading, so the shop elf now has the player as its customer.
		assertEquals(GAME.player, elf.method_8257());
		assertFalse(elf.method_8264().isEmpty());
		// Every offer has cookies either as its first cost or as what it gives.
		assertTrue(elf.method_8264().stream().allMatch(o -> o.method_57556().itemStack().method_31574(net.minecraft.class_1802.field_8423)
				|| o.method_8250().method_31574(net.minecraft.class_1802.field_8423)), "priced in cookies");
		assertEquals(FestiveFood.GINGERBREAD_MAN, elf.method_8264().get(0).method_8250().method_7909());
		// Closes the trade screen before the elf is removed.
		GAME.player.method_7346();
		elf.method_31472();
	}

	@Test
	void reindeerFedTogetherBreed() {
		run("/summon hangoutsanta:reindeer 5230.5 64 5230.5", "/summon hangoutsanta:reindeer 5232.5 64 5230.5");
		// Two feed items, one for each reindeer, are held.
		hold(net.minecraft.class_1802.field_8861, 2);
		run("/tp 5229 64 5230", "interact hangoutsanta:reindeer", "/tp 5234 64 5230", "interact hangoutsanta:reindeer");
		run("tick 200");
		List<ReindeerEntity> deer = near(ReindeerEntity.class, 5231, 5230, 20);
		// Two parents and one calf; the calf check follows.
		assertEquals(3, deer.size());
		assertTrue(deer.stream().anyMatch(ReindeerEntity::method_6109), "a calf");
		deer.forEach(e -> e.method_31472());
	}

	@Test
	void aCreeperLeftAloneIgnoresThePlayerAndOnceHitBurstsFestively() {
		near(class_1548.class, 5240, 5240, 32).forEach(e -> e.method_31472()); // wild ones roam here by night: its own creeper alone
		run("/summon minecraft:creeper 5240.5 64 5240.5");
		// A radius of 0.5 around the summon point picks out the creeper just summoned.
		class_1548 creeper = near(class_1548.class, 5240.5, 5240.5, 0.5).get(0);
		// After 40 ticks next to the player the creeper has still picked no target.
		run("/tp 5241 64 5241", "tick 40");
		assertEquals(null, creeper.method_5968(), "gentle");
		// Places the player one block from the creeper so the attack reaches it.
		GAME.player.method_5814(creeper.method_23317() + 1, 64, creeper.method_23321());
		run("attack minecraft:creeper");
		List<String> out = new ArrayList<>();
		// Waits up to 100 ticks, in steps of 10, for the creeper to burst and be removed.
		for (int i = 0; i < 10 && !creeper.method_31481(); i++) {
			out.addAll(run("tick 10"));
		}
		assertTrue(creeper.method_31481(), out::toString);
		// The block under the creeper is unchanged, so the burst did no damage to the ground.
		assertEquals("minecraft:grass_block", block(overworld(), 5240, 63, 5240), "no crater");
		// the burst's gunpowder is picked up, or lies where it burst when the blast threw Dev back (a candy cane may come with it)
		List<net.minecraft.class_1542> loot = near(net.minecraft.class_1542.class, creeper.method_23317(), creeper.method_23321(), 8);
		assertTrue(has(out, "minecraft:dust x") && (has(out, "gunpowder x1") || loot.stream()
				.anyMatch(i -> String.valueOf(class_7923.field_41178.method_10221(i.method_6983().method_7909())).equals("minecraft:gunpowder"))), out::toString);
		loot.forEach(e -> e.method_31472());
		GAME.player.method_6033(GAME.player.method_6063());
	}

	@Test
	void baseCampSendsPhantomsAndHighMonstersAway() {
		// A phantom at y 90 and a creeper high up at y 250, both near the base camp at the origin.
		run("/summon minecraft:phantom 10 90 10", "/summon minecraft:creeper 12 250 12");
		assertTrue(near(class_1593.class, 10, 10, 4).isEmpty(), "the phantom never stayed");
		// The creeper is gone within 41 ticks, while the phantom goes at once.
		run("tick 41");
		assertTrue(near(class_1548.class, 12, 12, 4).isEmpty(), "swept");
	}

	@Test
	void naturalSpawnsBringNoMonstersToTheCampAndNothingToThePole() {
		// Rounds the time down to the start of the current day and adds 18000; for example, time
		// 30000 becomes 24000 + 18000 = 42000.
		long night = overworld().method_8532() / 24000 * 24000 + 18000;
		overworld().method_29199(night);
		// Clears creepers already roaming within 200 blocks, so only new spawns could break the
		// camp check.
		near(class_1548.class, 0, 0, 200).forEach(e -> e.method_31472()); // none spawn at the camp: those roaming near are sent off, so none walks in
		run("/tp 0 64 0", "tick 400");
		assertTrue(near(class_1548.class, 0, 0, 80).isEmpty(), "no monsters at the camp");
		assertFalse(near(net.minecraft.class_1472.class, 0, 0, 80).isEmpty(), "its animals still come");
		near(net.minecraft.class_1472.class, 0, 0, 80).forEach(e -> e.method_31472());
		toThePole();
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		// Each dimension keeps its own clock, so the Pole is set to night separately.
		np.method_29199(night);
		run("tick 400");
		assertTrue(np.method_8390(class_1297.class, GAME.player.method_5829().method_1014(80),
				e -> e instanceof class_1548 || e instanceof net.minecraft.class_1472).isEmpty(), "nothing at the pole");
	}

	@Test
	void thePresentIsThrownAndTheRollingPinHitsHard() {
		hold(HangoutSanta.PRESENT, 2);
		run("/tp 5250 64 5250", "useitem");
		// One throw uses one present from the stack of two.
		assertEquals(1, GAME.player.method_6047().method_7947());
		assertFalse(near(dev.hangout.santa.PresentEntity.class, 5250, 5250, 6).isEmpty(), "thrown");
		near(dev.hangout.santa.PresentEntity.class, 5250, 5250, 20).forEach(e -> e.method_31472());
		hold(HangoutSanta.ROLLING_PIN, 1);
		near(net.minecraft.class_1472.class, 5251, 5250, 4).forEach(e -> e.method_31472()); // its own sheep alone where it is hit
		run("/summon minecraft:sheep 5251.5 64 5250.5");
		net.minecraft.class_1309 sheep = near(net.minecraft.class_1472.class, 5251, 5250, 2).get(0);
		float before = sheep.method_6032();
		run("attack minecraft:sheep");
		// The rolling pin must take at least 5 health from the sheep in a single hit.
		assertTrue(before - sheep.method_6032() >= 5, "rolling pin: " + (before - sheep.method_6032()));
		sheep.method_31472();
	}

	/**
	 * Waits for the build, marks the tour as seen so no film starts, and puts the player at the
	 * arrival point with no velocity.
	 */
	static void toThePole() {
		built();
		GAME.player.method_5780("np_intro_seen");
		GAME.player.method_5731(new class_5454(GAME.server.method_3847(NorthPole.LEVEL), class_243.method_24955(NorthPole.data(GAME.server).arrival),
				class_243.field_1353, 0, 0, class_5454.field_52246));
	}

	@Test
	void theHubIsBuiltOnTheSiteWithAWideView() throws Exception {
		built();
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		class_2338 arrival = NorthPole.data(GAME.server).arrival;
		assertFalse(np.method_8320(arrival.method_10074()).method_26215(), "ground under the arrival point");
		assertTrue(np.method_8320(arrival).method_26215() && np.method_8320(arrival.method_10084()).method_26215(), "room to stand");
		// Reads the private viewDistance field of the Pole's chunk source by reflection, because
		// the test needs the value the level uses.
		java.lang.reflect.Field view = np.method_14178().getClass().getDeclaredField("viewDistance");
		view.setAccessible(true);
		assertTrue(view.getInt(np.method_14178()) >= 12);
	}

	@Test
	void aRestartFitsTheRefitsToABuiltPoleOnce() {
		toThePole();
		run("/setblock 0 72 182 minecraft:spruce_door", "/setblock 0 72 244 hangoutsanta:mrs_claus_door");
		// Setting the count to 0 makes the restart apply the refits again to the Pole that is
		// already built.
		NorthPole.data(GAME.server).refits = 0;
		run("restart");
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		// The restart reports five refits; two of them turn the doors placed above into grand
		// doors, and another puts back the Workshop's first step.
		assertEquals(5, NorthPole.data(GAME.server).refits);
		assertTrue(np.method_8321(new class_2338(0, 72, 182)) instanceof GrandDoor.Entity, "the Workshop's grand door");
		assertTrue(np.method_8321(new class_2338(0, 72, 244)) instanceof GrandDoor.Entity, "Mrs Claus's grand door");
		assertEquals("minecraft:stone_brick_stairs", block(np, 0, 68, 152), "the Workshop's first step");
		// After the first step is removed and the server restarts again, the refits do not run a
		// second time, so the step stays air.
		run("/setblock 0 68 152 minecraft:air", "restart");
		assertEquals("minecraft:air", block(np, 0, 68, 152), "refits run once");
	}

	@Test
	void plainDoorsInThePoleOpenForAPlayerAndShutBehind() {
		toThePole();
		class_2338 a = NorthPole.data(GAME.server).arrival;
		// A spot 20 blocks along x and 10 back along z from the arrival point.
		int x = a.method_10263() + 20, y = a.method_10264(), z = a.method_10260() - 10;
		// The player stands one block from the door, and four ticks are enough for it to open.
		run("/setblock " + x + " " + y + " " + z + " minecraft:spruce_door", "/tp " + (x + 1) + " " + y + " " + z, "tick 4");
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		assertTrue(np.method_8320(new class_2338(x, y, z)).method_11654(net.minecraft.class_2323.field_10945), "opened");
		// Eight blocks away, with 48 ticks, the door has shut behind the player.
		run("/tp " + (x + 8) + " " + y + " " + z, "tick 48");
		assertFalse(np.method_8320(new class_2338(x, y, z)).method_11654(net.minecraft.class_2323.field_10945), "shut");
		run("/setblock " + x + " " + y + " " + z + " minecraft:air");
	}

	@Test
	void aGrandDoorRefusesWhoeverHasNotEarnedItAndOpensForWhoeverHas() {
		// The door's block entity requires the np_santa_done tag and shows "Sealed!" to anyone
		// without it.
		List<String> out = run("/setblock 5260 64 5260 hangoutsanta:grand_door[master=true]{Tag:\"np_santa_done\",Locked:\"Sealed!\"}", "/tp 5260 64 5262");
		// The door checks who is near it on ticks, so the refusal appears while ticking with no
		// use.
		out = run("tick 8");
		assertTrue(has(out, "[action bar] Sealed!"), out::toString);
		GrandDoor.Entity door = (GrandDoor.Entity) overworld().method_8321(new class_2338(5260, 64, 5260));
		assertFalse(door.isOpen());
		GAME.player.method_5780("np_santa_done");
		run("tick 8");
		assertTrue(door.isOpen());
		// Twenty blocks off for 60 ticks, the door closes once nobody is near.
		run("/tp 5260 64 5280", "tick 60");
		assertFalse(door.isOpen(), "shut when clear");
		GAME.player.method_5738("np_santa_done");
		run("/tp 5260 64 5262");
		out = run("use 5260 64 5260");
		assertTrue(has(out, "[action bar] Sealed!"), "knocking is refused too: " + out);
	}

	@Test
	void theKrampusGateSendsAFirstTimerOntoTheAuroraRoadAndAWalkerStraightToThePole() {
		// The Aurora Road is built after the Pole, and is waited for in the same way, with up to
		// 40 steps of 100 ticks.
		built();
		for (int i = 0; i < 40 && !AuroraRoad.ready(GAME.server); i++) {
			run("tick 100");
		}
		assertTrue(AuroraRoad.ready(GAME.server), "the road was built");
		GAME.player.method_5780("np_intro_seen");
		// the hook the Grinch part calls by reflection when a player steps through Krampus's gate
		assertTrue(NorthPole.krampusGate(GAME.player, new class_2338(5300, 64, 5300)));
		List<String> out = run("tick 1");
		// A first-timer, without the road tag, is sent onto the Aurora Road, and its title shows
		// after one tick.
		assertEquals(AuroraRoad.LEVEL, GAME.player.method_37908().method_27983());
		assertTrue(has(out, "THE AURORA ROAD"), out::toString);
		GAME.player.method_5780(AuroraRoad.TAG);
		GAME.player.method_51850(0);
		// With the road tag, the same call sends the player straight to the Pole.
		assertTrue(NorthPole.krampusGate(GAME.player, new class_2338(5300, 64, 5300)));
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
	}
}
