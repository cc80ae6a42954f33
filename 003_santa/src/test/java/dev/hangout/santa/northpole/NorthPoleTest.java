package dev.hangout.santa.northpole;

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
import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.ModArmor;
import dev.hangout.santa.StarterKit;
import dev.hangout.santa.spirit.CineRig;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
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
	static final Launcher GAME = Launcher.start();
	static final List<String> MY_TAGS = List.of("np_homeward", "np_santa_done", "np_intro_seen", "santa_memory");
	private final List<class_1799> saved = new ArrayList<>();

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

	static String block(class_3218 level, int x, int y, int z) {
		return String.valueOf(class_7923.field_41175.method_10221(level.method_8320(new class_2338(x, y, z)).method_26204()));
	}

	static void hold(class_1799 stack) {
		GAME.player.method_6122(class_1268.field_5808, stack);
	}

	static void built() {
		for (int i = 0; i < 40 && !NorthPole.data(GAME.server).built; i++) {
			run("tick 100");
		}
		assertTrue(NorthPole.data(GAME.server).built, "the North Pole was built");
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			saved.add(GAME.player.method_31548().method_5438(i).method_7972());
		}
		GAME.player.method_31548().method_5448();
		MY_TAGS.forEach(GAME.player::method_5738);
		GAME.player.method_51850(0);
		run("/gamemode survival");
	}

	@AfterEach
	void tearDown() {
		CineRig.release(GAME.player);
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		MY_TAGS.forEach(GAME.player::method_5738);
		GAME.player.method_31548().method_5448();
		for (int i = 0; i < saved.size(); i++) {
			GAME.player.method_31548().method_5447(i, saved.get(i));
		}
	}

	@Test
	void snowGlobesOnARingOfFramesOpenTheColdPortal() {
		int cx = 5010, y = 64, cz = 5010;
		List<int[]> ring = new ArrayList<>();
		for (int i = -1; i <= 1; i++) {
			ring.add(new int[] {cx + i, cz - 2});
			ring.add(new int[] {cx + i, cz + 2});
			ring.add(new int[] {cx - 2, cz + i});
			ring.add(new int[] {cx + 2, cz + i});
		}
		for (int[] f : ring) {
			run("/setblock " + f[0] + " " + y + " " + f[1] + " hangoutsanta:portal_frame");
		}
		hold(new class_1799(HangoutSanta.SNOW_GLOBE, 12));
		List<String> out = new ArrayList<>();
		for (int[] f : ring) {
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
		run("/gamemode creative", "tick 300");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		run("tick 12");
		assertTrue(GAME.player.method_5752().contains("np_intro_seen"), "the arrival tour started");
		assertTrue(CineRig.active(GAME.player));
	}

	@Test
	void thePortalInThePoleLetsOnlyAPlayerWhoEarnedItGoHome() {
		built();
		GAME.player.method_5780("np_intro_seen");
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		class_2338 arrival = NorthPole.data(GAME.server).arrival;
		class_2338 portal = arrival.method_10069(5, 0, 5);
		GAME.player.method_5731(new class_5454(np, class_243.method_24955(arrival), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("/setblock " + portal.method_10263() + " " + portal.method_10264() + " " + portal.method_10260() + " hangoutsanta:north_pole_portal");
		List<String> out = run("/tp " + portal.method_10263() + " " + portal.method_10264() + " " + portal.method_10260(), "tick 2");
		assertTrue(has(out, "Santa's magic holds this gate shut"), out::toString);
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		GAME.player.method_5780("np_homeward");
		run("tick 300");
		assertEquals(class_1937.field_25179, GAME.player.method_37908().method_27983());
		assertTrue(GAME.player.method_24515().method_19455(overworld().method_43126()) <= 12, GAME.player.method_24515()::toString);
	}

	@Test
	void theMagicGlobeTravelsToThePoleAndBackWithACooldown() {
		built();
		GAME.player.method_5780("np_intro_seen");
		hold(new class_1799(HangoutSanta.MAGIC_SNOW_GLOBE));
		run("useitem");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		// cooling down: nothing happens
		run("useitem");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		List<String> out = run("tick 100", "useitem");
		assertTrue(has(out, "The globe is cloudy... defeat Santa first!"), out::toString);
		// Santa restored: his memory cuts in before the trip home
		GAME.player.method_5780("np_santa_done");
		run("useitem");
		assertTrue(GAME.player.method_5752().contains("santa_memory"));
		assertTrue(CineRig.active(GAME.player));
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		run("tick 650", "useitem", "tick 1");
		assertEquals(class_1937.field_25179, GAME.player.method_37908().method_27983());
	}

	@Test
	void blendAndDressShapeTheLand() {
		run("/fill 5100 64 5100 5103 70 5103 minecraft:stone");
		List<String> out = run("/hangoutland blend 5100 5100 5103 5103 70 6");
		assertTrue(has(out, "Blended terrain: "), out::toString);
		assertFalse(has(out, "Blended terrain: 0 blocks"), out::toString);
		assertEquals("minecraft:air", block(overworld(), 5109, 70, 5101));
		assertFalse(block(overworld(), 5104, 67, 5101).equals("minecraft:air"), "the slope starts high by the rectangle");
		run("/fill 5120 63 5120 5140 63 5140 minecraft:snow_block");
		out = run("/hangoutland dress 5125 5125 5135 5135 5");
		assertTrue(has(out, "Dressed landscape: "), out::toString);
		assertFalse(has(out, "Dressed landscape: 0 trees"), out::toString);
	}

	@Test
	void denPlaceRecordsItAndListAndSmoothSeeIt() {
		List<String> out = run("/hangoutden place 5300 5300");
		assertTrue(has(out, "Built a North Pole Den at"), out::toString);
		out = run("/hangoutden list");
		assertTrue(out.stream().anyMatch(l -> l.matches(".*\\b53\\d\\d 64 53\\d\\d\\b.*")), out::toString);
		out = run("/hangoutden smooth");
		assertTrue(has(out, "Re-graded the ground around"), out::toString);
		hold(new class_1799(HangoutSanta.DEN_COMPASS));
		run("/tp 5290 64 5290", "useitem");
		assertNotNull(GAME.player.method_6047().method_57824(net.minecraft.class_9334.field_49614));
	}

	@Test
	void firstJoinGivesTheKitAndTheBagUnpacks() {
		GAME.player.method_5738("hangout_kit");
		run("rejoin", "tick 1");
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(StarterKit.WELCOME_BAG)));
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(StarterKit.COZY_SCARF)));
		GAME.player.method_31548().method_5448();
		hold(new class_1799(StarterKit.WELCOME_BAG));
		List<String> out = run("useitem");
		assertTrue(has(out, "You unpack your welcome bag"), out::toString);
		assertFalse(GAME.player.method_6118(net.minecraft.class_1304.field_6169).method_7960(), "the cap went on");
		run("tick 2");
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(StarterKit.COZY_SCARF)), "the scarf is handed back");
	}

	@Test
	void aGiftBlockRollsItsLootAndGoes() {
		run("/setblock 5030 64 5030 hangoutsanta:gift_red");
		int before = overworld().method_18467(class_1297.class, GAME.player.method_5829().method_1014(400)).size();
		List<String> out = run("/tp 5030 64 5031", "use 5030 64 5030");
		assertEquals("minecraft:air", block(overworld(), 5030, 64, 5030), out::toString);
		int after = overworld().method_18467(class_1297.class, GAME.player.method_5829().method_1014(400)).size();
		assertTrue(after > before, out::toString);
	}

	@Test
	void aChairSeatsThePlayer() {
		run("/setblock 5040 64 5040 hangoutsanta:wooden_chair", "/tp 5040 64 5041", "use 5040 64 5040");
		assertNotNull(GAME.player.method_5854(), "sitting");
		assertEquals(HangoutSanta.SEAT, GAME.player.method_5854().method_5864());
		GAME.player.method_5848();
	}

	@Test
	void aFullCandyCaneSetGivesSpeedAndThaws() {
		GAME.player.method_5673(class_1304.field_6169, new class_1799(ModArmor.HELMET));
		GAME.player.method_5673(class_1304.field_6174, new class_1799(ModArmor.CHESTPLATE));
		GAME.player.method_5673(class_1304.field_6172, new class_1799(ModArmor.LEGGINGS));
		GAME.player.method_5673(class_1304.field_6166, new class_1799(ModArmor.BOOTS));
		GAME.player.method_32317(100);
		run("tick 20");
		assertTrue((GAME.player.method_6112(class_1294.field_5904) != null), "speed");
		assertEquals(0, GAME.player.method_32312());
		GAME.player.method_6016(class_1294.field_5904);
	}

	@Test
	void aFestiveDrinkLeavesItsMug() {
		hold(new class_1799(FestiveFood.HOT_COCOA));
		List<String> out = run("useitem");
		assertTrue(has(out, "[drink]"), out::toString);
		assertEquals(FestiveFood.MUG, GAME.player.method_6047().method_7909());
		assertTrue((GAME.player.method_6112(class_1294.field_5904) != null));
		GAME.player.method_6016(class_1294.field_5904);
		GAME.player.method_6016(class_1294.field_5924);
	}

	@Test
	void santasSackKeepsItsContentsButNoOtherSack() {
		hold(new class_1799(HangoutSanta.SANTA_SACK));
		GAME.player.method_31548().method_5447(9, new class_1799(net.minecraft.class_1802.field_8176, 5));
		GAME.player.method_31548().method_5447(10, new class_1799(HangoutSanta.SANTA_SACK));
		run("useitem");
		net.minecraft.class_1703 menu = GAME.player.field_7512;
		assertEquals(54 + 36, menu.field_7761.size(), menu::toString);
		int stones = -1, sack = -1;
		for (int i = 54; i < menu.field_7761.size(); i++) {
			class_1799 s = menu.field_7761.get(i).method_7677();
			if (s.method_7909() == net.minecraft.class_1802.field_8176) stones = i;
			if (s.method_7909() == HangoutSanta.SANTA_SACK && menu.field_7761.get(i).method_34266() == 10) sack = i;
		}
		menu.method_7601(GAME.player, stones);
		menu.method_7601(GAME.player, sack);
		GAME.player.method_7346();
		net.minecraft.class_9288 held = GAME.player.method_6047().method_57824(net.minecraft.class_9334.field_49622);
		assertNotNull(held);
		assertEquals(1, held.method_59714().filter(s -> !s.method_7960()).count(), held::toString);
		assertTrue(GAME.player.method_31548().method_5438(10).method_31574(HangoutSanta.SANTA_SACK), "the other sack stayed out");
	}

	@Test
	void theSleighIsPlacedRiddenFlownAndPickedUp() {
		run("/setblock 5060 64 5060 minecraft:stone", "/tp 5058 64 5060");
		hold(new class_1799(HangoutSanta.SLEIGH_ITEM));
		run("use 5060 64 5060");
		assertTrue(GAME.player.method_6047().method_7960(), "the sleigh item was used");
		List<String> out = run("interact hangoutsanta:sleigh");
		class_1297 sleigh = GAME.player.method_5854();
		assertNotNull(sleigh, out::toString);
		double y0 = sleigh.method_23318();
		GAME.player.method_36457(-60);
		GAME.player.field_6250 = 1;
		run("tick 20");
		GAME.player.field_6250 = 0;
		GAME.player.method_36457(0);
		assertTrue(sleigh.method_23318() > y0 + 1, "looking up climbs: " + y0 + " -> " + sleigh.method_23318());
		GAME.player.method_5848();
		sleigh.method_5814(GAME.player.method_23317() + 1, GAME.player.method_23318(), GAME.player.method_23321());
		GAME.player.method_5660(true);
		run("interact hangoutsanta:sleigh");
		GAME.player.method_5660(false);
		assertTrue(sleigh.method_31481(), "picked up");
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(HangoutSanta.SLEIGH_ITEM)));
	}

	@Test
	void secretDoorsOpenAsAGroupAndMrsClausDoorIsLocked() {
		run("/fill 5070 64 5070 5070 66 5071 hangoutsanta:secret_bookshelf", "/tp 5072 64 5070");
		run("use 5070 64 5070");
		assertTrue(overworld().method_8320(new class_2338(5070, 66, 5071)).method_11654(SecretDoorBlock.OPEN));
		run("tick 101");
		assertFalse(overworld().method_8320(new class_2338(5070, 66, 5071)).method_11654(SecretDoorBlock.OPEN));
		run("/setblock 5074 64 5074 hangoutsanta:mrs_claus_door", "/tp 5076 64 5074");
		List<String> out = run("use 5074 64 5074");
		assertFalse(overworld().method_8320(new class_2338(5074, 64, 5074)).method_11654(SecretDoorBlock.OPEN), out::toString);
		assertTrue(out.stream().anyMatch(l -> l.startsWith("[action bar]")), out::toString);
		GAME.player.method_5780("np_santa_done");
		run("use 5074 64 5074");
		assertTrue(overworld().method_8320(new class_2338(5074, 64, 5074)).method_11654(SecretDoorBlock.OPEN));
	}

	@Test
	void aGumdropBouncesAMobAndSparesItTheFall() {
		run("/setblock 5080 64 5080 hangoutsanta:gumdrop_red", "/summon minecraft:pig 5080.5 75 5080.5");
		class_1297 pig = overworld().method_18467(class_1297.class, new net.minecraft.class_238(5079, 60, 5079, 5082, 80, 5082)).get(0);
		float health = ((net.minecraft.class_1309) pig).method_6032();
		boolean bounced = false;
		for (int i = 0; i < 60 && !bounced; i++) {
			run("tick 1");
			bounced = pig.method_18798().field_1351 > 0.1;
		}
		assertTrue(bounced, "bounced at " + pig.method_19538());
		assertEquals(health, ((net.minecraft.class_1309) pig).method_6032());
		pig.method_31472();
	}

	@Test
	void theConveyorCarriesAnItemUnlessSneaking() {
		run("/setblock 5090 64 5090 hangoutsanta:conveyor_belt");
		class_2350 way = ConveyorBlock.travel(overworld().method_8320(new class_2338(5090, 64, 5090)));
		net.minecraft.class_1542 item = new net.minecraft.class_1542(overworld(), 5090.5, 64.5, 5090.5, new class_1799(net.minecraft.class_1802.field_8176));
		overworld().method_8649(item);
		run("tick 5");
		double moved = (item.method_23317() - 5090.5) * way.method_10148() + (item.method_23321() - 5090.5) * way.method_10165();
		assertTrue(moved > 0.1, "carried " + moved);
		item.method_31472();
	}
}
