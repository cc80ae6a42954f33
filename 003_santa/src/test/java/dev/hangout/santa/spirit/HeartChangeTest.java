/*
 * Exercises the Santa and Mrs Claus boss fights, their defeat scenes, the hosts that replace them,
 * and the North Pole commands, on the launcher's live server and client. Each test works at its
 * own spot between x and z 6000 and 6400, away from the others. setUp saves the inventory,
 * selected slot and tag set, then clears this file's story tags. tearDown removes every entity in
 * that square except the player, takes the placed blocks back to air, and restores tags, health
 * and inventory. Health is refilled before most waits, so fights and scenes run with the player
 * alive.
 */
package dev.hangout.santa.spirit;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.ElfEntity;
import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.MrsClausEntity;
import dev.hangout.santa.SantaEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** Santa and Mrs Claus, their change of heart and the kind hosts they become, run from the launcher. */
class HeartChangeTest {
	/**
	 * Story tags each test starts without; tearDown puts back whatever the player held before
	 * setUp.
	 */
	static final List<String> MY_TAGS = List.of(Spirit.SANTA_DONE, "np_mrsclaus_done", "np_intro_seen", "np_home_xmas",
			SantaMemory.TAG, Prologue.TAG);
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	private int selected;

	/**
	 * Entities of the given type within 64 blocks horizontally of x, z and from y 0 to 200.
	 */
	static <T extends class_1297> List<T> near(Class<T> type, int x, int z) {
		return overworld().method_18467(type, new class_238(x - 64, 0, z - 64, x + 64, 200, z + 64));
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		selected = GAME.player.method_31548().field_7545;
		GAME.player.method_31548().method_5448();
		// Copied before MY_TAGS are removed, so the restore in tearDown includes them.
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		MY_TAGS.forEach(GAME.player::method_5738);
		// the prologue a fresh join queues would take the camera in the middle of these jobs
		GAME.player.method_5780(Prologue.TAG);
		// Full health at the start.
		GAME.player.method_6033(GAME.player.method_6063());
		run("/gamemode survival");
	}

	@AfterEach
	void tearDown() {
		CineRig.release(GAME.player);
		dev.hangout.santa.client.cine.CineClient.stop();
		escape();
		GAME.player.method_6016(net.minecraft.class_1294.field_5909);
		GAME.player.method_32317(0);
		home();
		// Covers every test site here, 5900 to 6500 on x and z; removes everything left there
		// except the player.
		for (class_1297 e : overworld().method_18467(class_1297.class, new class_238(5900, -64, 5900, 6500, 400, 6500))) {
			if (e != GAME.player) {
				e.method_31472();
			}
		}
		// the presents and altars set out go too: wherever Dev is, their block entities tick and sparkle
		run("/setblock 6010 64 6010 air", "/setblock 6200 64 6200 air", "/setblock 6300 64 6300 air", "/setblock 6300 64 6330 air");
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		// Every tag goes first, then the saved set comes back, so tags a test earned do not stay.
		new ArrayList<>(GAME.player.method_5752()).forEach(GAME.player::method_5738);
		tagsBefore.forEach(GAME.player::method_5780);
		GAME.player.method_6033(GAME.player.method_6063());
		inventoryBack(saved);
		// The hotbar slot is set after the inventory comes back, as the hold calls may have
		// changed it.
		GAME.player.method_31548().field_7545 = selected;
	}

	@Test
	void theGiantPresentPlaysSummonsSantaAndReArmsAfterHisDefeat() {
		run("/setblock 6010 64 6010 hangoutsanta:workshop_present");
		List<String> out = run("/tp 6045 64 6010", "tick 20");
		// Thirty-five blocks away the present stays silent; at twenty it plays.
		assertFalse(has(out, "workshop.music"), out::toString);
		out = run("/tp 6030 64 6010", "tick 20");
		assertTrue(has(out, "workshop.music"), out::toString);
		out = run("/gamemode creative", "/tp 6014 64 6010", "tick 20");
		// Twenty ticks in creative at four blocks away: no Santa.
		assertTrue(near(SantaEntity.class, 6010, 6010).isEmpty(), "no Santa for a creative player");
		out = run("/gamemode survival", "tick 20");
		assertTrue(has(out, "The Giant Present bursts open... SANTA CLAUS appears!"), out::toString);
		List<SantaEntity> santas = near(SantaEntity.class, 6010, 6010);
		assertEquals(1, santas.size());
		// The Santa it summons takes the present's block as his home.
		assertEquals(new class_2338(6010, 64, 6010), santas.get(0).home());
		run("/northpole santa defeat", "tick 700");
		// 700 ticks let the defeat scene finish and the host replace him.
		assertTrue(near(SantaEntity.class, 6010, 6010).isEmpty(), "Santa became the host");
		// the present waits two minutes after his defeat before it calls him again
		GAME.player.method_5738(Spirit.SANTA_DONE);
		run("tick 1900");
		assertTrue(near(SantaEntity.class, 6010, 6010).isEmpty(), "still waiting");
		run("tick 500");
		// Still none 1900 ticks in; 500 ticks later, one.
		assertEquals(1, near(SantaEntity.class, 6010, 6010).size(), "re-armed");
	}

	static boolean clientSees(class_1297 e) {
		// True while the client world holds an entity with this id, used to check the gloomy boss
		// is hidden from a restored player.
		return GAME.client.field_1687.method_8469(e.method_5628()) != null;
	}

	@Test
	void santaFightsAGloomyPlayerWithPresentsRageAndElves() {
		run("/summon hangoutsanta:elf 6112 64 6100", "/summon hangoutsanta:santa 6100 64 6100", "/tp 6106 64 6100");
		SantaEntity santa = near(SantaEntity.class, 6100, 6100).get(0);
		ElfEntity elf = near(ElfEntity.class, 6100, 6100).get(0);
		List<String> out = new ArrayList<>();
		// Up to fifteen 10-tick rounds until he throws, refilling health each round so the player
		// lives through it.
		for (int i = 0; i < 15 && !has(out, "santa.throw"); i++) {
			GAME.player.method_6033(GAME.player.method_6063());
			out.addAll(run("tick 10"));
		}
		assertTrue(has(out, "[boss bar] Santa Claus"), out::toString);
		assertTrue(has(out, "HO HO HO! Have you been naughty or nice?"), out::toString);
		assertTrue(has(out, "santa.throw"), out::toString);
		assertTrue(clientSees(santa));
		// a hit sets the idle elves on the attacker
		GAME.player.method_6033(GAME.player.method_6063());
		run("attack hangoutsanta:santa");
		// The elf now targets the player who hit Santa.
		assertEquals(GAME.player, elf.method_5968());
		// below half his health he enrages: worn down with the General's sabre in hand (8, less his armour), where a bare fist (1) would take all day
		hold("hangoutsanta:generals_sabre");
		out = new ArrayList<>();
		// Up to sixty rounds of closing in and striking until the enraged line shows.
		for (int i = 0; i < 60 && !has(out, "NAUGHTY LIST"); i++) {
			GAME.player.method_6033(GAME.player.method_6063());
			// Dev steps up beside him each round, as a blow or a present throws one of them back
			out.addAll(run("/tp " + (int) santa.method_23317() + " 64 " + ((int) santa.method_23321() + 1), "attack hangoutsanta:santa", "tick 10"));
		}
		assertTrue(has(out, "You're on the NAUGHTY LIST! HO HO HO!"), out::toString);
		// up close he swipes
		GAME.player.method_6033(GAME.player.method_6063());
		boolean hit = false;
		for (int i = 0; i < 4 && !hit; i++) {
			GAME.player.method_5814(santa.method_23317() + 1, 64, santa.method_23321());
			run("tick 10");
			// Health was just set to full, so any loss means he landed a blow.
			hit = GAME.player.method_6032() < GAME.player.method_6063();
		}
		assertTrue(hit, "hit");
		// while naughty he drops down a chimney at his target
		elf.method_31472();
		santa.method_5780(dev.hangout.santa.naughty.NaughtyList.BOSS);
		run("/tp 6108 64 6100");
		out = new ArrayList<>();
		for (int i = 0; i < 40 && !has(out, "whose chimney"); i++) {
			GAME.player.method_6033(GAME.player.method_6063());
			out.addAll(run("tick 10"));
		}
		assertTrue(has(out, "Now - whose chimney shall I come down?"), out::toString);
		santa.method_5738(dev.hangout.santa.naughty.NaughtyList.BOSS);
		// a player whose Santa is restored no longer sees the gloomy one
		GAME.player.method_6033(GAME.player.method_6063());
		// One tick after the tag, the client no longer has him, and the boss bar reports hidden.
		GAME.player.method_5780(Spirit.SANTA_DONE);
		out = run("tick 1");
		assertFalse(clientSees(santa));
		assertTrue(has(out, "[boss bar] Santa Claus hidden"), out::toString);
	}

	@Test
	void mrsClausComesFromHerAltarForAPlayerWhoRestoredSanta() {
		run("/setblock 6200 64 6200 hangoutsanta:mrs_claus_altar", "/tp 6205 64 6200");
		List<String> out = run("tick 20");
		// With SANTA_DONE unset, the altar calls no one.
		assertTrue(near(MrsClausEntity.class, 6200, 6200).isEmpty(), "not before Santa is restored");
		GAME.player.method_5780(Spirit.SANTA_DONE);
		out = run("tick 20");
		assertTrue(has(out, "The candles flare... MRS. CLAUS steps forward!"), out::toString);
		MrsClausEntity mrs = near(MrsClausEntity.class, 6200, 6200).get(0);
		assertEquals(new class_2338(6200, 64, 6200), mrs.home());
		assertTrue(clientSees(mrs));
		// cookies, then the swirl that chills whoever stands close
		out = new ArrayList<>();
		boolean swirled = false;
		// Up to forty rounds until the swirl's effect lands on the player; the cookies show up in
		// the same output.
		for (int i = 0; i < 40 && !swirled; i++) {
			GAME.player.method_6033(GAME.player.method_6063());
			out.addAll(run("tick 10"));
			swirled = GAME.player.method_6112(net.minecraft.class_1294.field_5909) != null;
		}
		assertTrue(has(out, "hangoutsanta:cookie x"), out::toString);
		assertTrue(swirled, "swirled");
		// low on health she heals herself once
		mrs.method_6033(80);
		run("tick 1");
		assertEquals(2, mrs.getPose_());
		assertNotNull(mrs.method_6112(net.minecraft.class_1294.field_5924));
		// naughty, she spins
		mrs.method_5780(dev.hangout.santa.naughty.NaughtyList.BOSS);
		out = new ArrayList<>();
		// Tagged as boss, she throws until her catch line appears, within forty rounds.
		for (int i = 0; i < 40 && !has(out, "Fresh out of the oven"); i++) {
			GAME.player.method_6033(GAME.player.method_6063());
			out.addAll(run("tick 10"));
		}
		assertTrue(has(out, "Fresh out of the oven, dearies - CATCH!"), out::toString);
		mrs.method_5738(dev.hangout.santa.naughty.NaughtyList.BOSS);
		// once she is restored she is no longer seen as the boss
		GAME.player.method_5780("np_mrsclaus_done");
		// The restored tag hides her from this client after one tick.
		run("tick 1");
		assertFalse(clientSees(mrs));
	}

	@Test
	void defeatsRunTheChangeOfHeartWithTagsHostsRewardsAndShields() {
		run("/setblock 6300 64 6300 hangoutsanta:workshop_present", "/setblock 6300 64 6330 hangoutsanta:mrs_claus_altar",
				"/tp 6304 64 6300", "tick 20");
		SantaEntity santa = near(SantaEntity.class, 6300, 6300).get(0);
		List<String> out = run("/northpole santa defeat");
		assertTrue(has(out, "Santa's Christmas spirit is coming back..."), out::toString);
		assertTrue(santa.isReforming());
		// During the scene the player is shielded and the site is marked active.
		assertTrue(HeartChange.shielded(GAME.player));
		assertTrue(HeartChange.activeAt(new class_2338(6300, 64, 6300)));
		out = run("tick 320");
		assertTrue(has(out, "A golden door somewhere in the workshop clicks open..."), out::toString);
		assertTrue(GAME.player.method_5752().contains(Spirit.SANTA_DONE));
		assertTrue(santa.method_31481());
		assertEquals(1, near(Hosts.JollySanta.class, 6300, 6300).size());
		// By tick 320 the tag is set, the boss is gone, one host stands there, and the snow globe
		// and a present are in the inventory.
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(HangoutSanta.MAGIC_SNOW_GLOBE)));
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(HangoutSanta.PRESENT)));
		out = run("tick 400");
		assertTrue(has(out, "Santa's Christmas spirit is back!"), out::toString);
		// After 400 more ticks the scene is over: shield and active mark clear.
		assertFalse(HeartChange.shielded(GAME.player));
		assertFalse(HeartChange.activeAt(new class_2338(6300, 64, 6300)));
		// Mrs Claus: the command calls her out on her altar and defeats her at once
		run("/tp 6300 64 6315");
		out = run("/northpole mrsclaus defeat");
		assertTrue(has(out, "Mrs. Claus' heart is warming..."), out::toString);
		// Looked for at the altar, 30 blocks south of the present.
		MrsClausEntity mrs = near(MrsClausEntity.class, 6300, 6330).get(0);
		assertTrue(mrs.isReforming());
		run("tick 250");
		assertTrue(GAME.player.method_5752().contains("np_mrsclaus_done"));
		assertEquals(1, near(Hosts.KindMrsClaus.class, 6300, 6330).size());
		// Her rewards: a rolling pin and a second item, looked up in the inventory.
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(HangoutSanta.ROLLING_PIN)));
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(net.minecraft.class_1802.field_8423)));
		out = run("tick 700");
		assertTrue(has(out, "The North Pole's Christmas spirit is restored!"), out::toString);
		// After 700 more ticks the second scene ends and the shield is off.
		assertFalse(HeartChange.shielded(GAME.player));
	}

	@Test
	void aSantaWithNoHomeStaysForHisWholeScene() {
		run("/summon hangoutsanta:santa 6150 64 6150", "/tp 6154 64 6150");
		SantaEntity santa = near(SantaEntity.class, 6150, 6150).get(0);
		run("/northpole santa defeat");
		// the glide lifts him toward the stage from script tick 56; the host takes over only at 200
		run("tick 200");
		assertFalse(santa.method_31481(), "swapped for the host mid-scene");
		assertTrue(near(Hosts.JollySanta.class, 6150, 6150).isEmpty());
		run("tick 500");
		assertTrue(santa.method_31481());
		assertEquals(1, near(Hosts.JollySanta.class, 6150, 6150).size());
	}

	static void click(String label) {
		// Finds the first button whose label holds the text and clicks two pixels inside its
		// top-left corner; throws when no button matches.
		for (net.minecraft.class_364 c : GAME.client.field_1755.method_25396()) {
			if (c instanceof net.minecraft.class_4185 b && b.method_25369().getString().contains(label)) {
				GAME.run("click " + (b.method_46426() + 2) + " " + (b.method_46427() + 2));
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	@Test
	void theJollySantaGreetsTalksSellsAndGivesOneTreatADay() {
		GAME.player.method_5780(Spirit.SANTA_DONE);
		run("/summon hangoutsanta:jolly_santa 6250 64 6250", "/tp 6253 64 6250");
		Hosts.JollySanta jolly = near(Hosts.JollySanta.class, 6250, 6250).get(0);
		List<String> out = run("tick 20");
		assertTrue(has(out, "<Santa Claus> "), out::toString);
		// Within twenty ticks he greets in chat and waves.
		assertTrue(jolly.waveTicks() > 0);
		out = run("interact hangoutsanta:jolly_santa", "tick 1");
		assertTrue(has(out, "[screen] Santa Claus opened"), out::toString);
		assertTrue(GAME.client.field_1755 instanceof dev.hangout.santa.client.HostDialogueScreen);
		assertTrue(jolly.isTalking());
		// the pack full but for room for one cookie, and a roll that gives sixteen: what does not fit is dropped at Dev's feet
		var inv = GAME.player.method_31548();
		// Slot 0 holds one short of a full stack, 63, and slots 1 to 35 are full of another item,
		// so exactly one unit of the treat fits.
		inv.method_5447(0, new class_1799(net.minecraft.class_1802.field_8423, 63));
		for (int slot = 1; slot < 36; slot++) {
			inv.method_5447(slot, new class_1799(net.minecraft.class_1802.field_20412, 64));
		}
		long seed = 0;
		// Finds the smallest seed whose first java.util.Random nextInt(100) is 80 or more, and
		// seeds the host's random with it, the roll the comment above expects to give sixteen.
		while (new java.util.Random(seed).nextInt(100) < 80) {
			seed++;
		}
		jolly.field_5974.method_43052(seed);
		click("Any presents for me today?");
		out = run("tick 1");
		assertTrue(has(out, "★ Santa Claus gave you 16 × "), out::toString);
		// One unit went in and fifteen were dropped, which totals 63 + 16 = 79.
		assertEquals(63 + 16, countWithDropped(net.minecraft.class_1802.field_8423), "what went in and what was dropped make the treat");
		click("Any presents for me today?");
		out = run("tick 1");
		// A second ask the same day is refused.
		assertTrue(has(out, "You've had your treat today - come back tomorrow!"), out::toString);
		click("What have you got in the shop?");
		out = run("tick 1");
		assertTrue(has(out, "[screen] Santa Claus (trading)"), out::toString);
		assertEquals(GAME.player, jolly.method_8257());
		// Releases the trade customer before talking to him again.
		jolly.method_8259(null);
		out = run("interact hangoutsanta:jolly_santa", "tick 1");
		click("Goodbye, Santa!");
		run("/tp 6270 64 6250", "tick 40");
		// Twenty blocks away after goodbye, he stops talking and the screen is closed.
		assertFalse(jolly.isTalking());
		assertEquals(null, GAME.client.field_1755);
	}

	@Test
	void northPoleCommandsSetTheSpiritAndReplayTheScenes() {
		run("/tp 6350 64 6380");
		// Stage 2 sets both restored tags and syncs stage 2 to the client; stage 1 removes the Mrs
		// Claus tag; stage 3 is rejected with an error.
		List<String> out = run("/northpole spirit Dev 2", "tick 1");
		assertTrue(has(out, "Dev's Christmas spirit is now perfect"), out::toString);
		assertTrue(GAME.player.method_5752().containsAll(List.of(Spirit.SANTA_DONE, "np_mrsclaus_done")));
		assertEquals(2, dev.hangout.santa.client.spirit.SpiritClient.stage());
		out = run("/northpole spirit Dev 1", "tick 1");
		assertFalse(GAME.player.method_5752().contains("np_mrsclaus_done"));
		assertEquals(1, dev.hangout.santa.client.spirit.SpiritClient.stage());
		assertTrue(has(run("/northpole spirit Dev 3"), "(error)"));
		out = run("/northpole intro", "tick 3");
		assertTrue(has(out, "Playing the arrival tour for Dev"), out::toString);
		assertTrue(GAME.player.method_5752().contains("np_intro_seen"));
		// Each replayed scene sets its tag and a film kind on the client; the rig is released
		// before the next one starts.
		assertEquals(0, dev.hangout.santa.client.cine.CineClient.kind());
		CineRig.release(GAME.player);
		out = run("/northpole home", "tick 3");
		assertTrue(has(out, "Playing the Christmas homecoming for Dev"), out::toString);
		assertTrue(GAME.player.method_5752().contains(Homecoming.TAG));
		assertEquals(3, dev.hangout.santa.client.cine.CineClient.kind());
		CineRig.release(GAME.player);
		out = run("/northpole storyreset");
		assertTrue(has(out, "The helpers have forgotten everyone's talks with them."), out::toString);
		// Santa's memory plays only in the North Pole, for a player who restored him
		run("/santamemory", "tick 1");
		assertFalse(GAME.player.method_5752().contains(SantaMemory.TAG));
		class_3218 np = GAME.server.method_3847(dev.hangout.santa.northpole.NorthPole.LEVEL);
		GAME.player.method_5731(new class_5454(np, new class_243(300.5, 65, 300.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("/santamemory", "tick 6");
		assertTrue(GAME.player.method_5752().contains(SantaMemory.TAG));
		// At the North Pole it plays: tag set, film kind 8, rig active.
		assertEquals(8, dev.hangout.santa.client.cine.CineClient.kind());
		assertTrue(CineRig.active(GAME.player));
	}

	@Test
	void theSpiritIsSyncedOnJoinRespawnAndWorldChangeAndTheScenesPlayOnJoin() {
		// The tag set is emptied and only these two are added, so no prologue tag is present and
		// the rejoin plays the prologue.
		new ArrayList<>(GAME.player.method_5752()).forEach(GAME.player::method_5738);
		GAME.player.method_5780("hangout_kit");
		GAME.player.method_5780("hangout_story");
		run("/tp 6380 64 6380");
		// the first join plays the prologue once the player has stood in the world a moment
		run("rejoin", "tick 110");
		assertTrue(GAME.player.method_5752().contains(Prologue.TAG));
		assertEquals(4, dev.hangout.santa.client.cine.CineClient.kind());
		CineRig.release(GAME.player);
		GAME.player.method_5780(Spirit.SANTA_DONE);
		run("rejoin", "tick 1");
		// A rejoin syncs stage 1 from SANTA_DONE alone.
		assertEquals(1, dev.hangout.santa.client.spirit.SpiritClient.stage());
		GAME.player.method_5780("np_mrsclaus_done");
		class_3218 np = GAME.server.method_3847(dev.hangout.santa.northpole.NorthPole.LEVEL);
		GAME.player.method_5731(new class_5454(np, new class_243(300.5, 65, 300.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("tick 1");
		// A change of dimension syncs stage 2.
		assertEquals(2, dev.hangout.santa.client.spirit.SpiritClient.stage());
		// home again at stage 2: the homecoming plays
		GAME.player.method_5731(new class_5454(overworld(), new class_243(6380.5, 64, 6380.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		// Back in the overworld at stage 2, the homecoming plays within 70 ticks.
		run("tick 70");
		assertTrue(GAME.player.method_5752().contains(Homecoming.TAG));
		assertEquals(3, dev.hangout.santa.client.cine.CineClient.kind());
		CineRig.release(GAME.player);
		GAME.player.method_5738(Spirit.SANTA_DONE);
		GAME.player.method_5738("np_mrsclaus_done");
		// 1000 damage is far past full health; with both tags off, the respawn syncs stage 0.
		GAME.player.method_5643(overworld().method_48963().method_48830(), 1000f);
		run("tick 1");
		assertEquals(0, dev.hangout.santa.client.spirit.SpiritClient.stage());
	}

	@Test
	void theJollySantasModelTakesTheCutscenePoses() {
		GAME.player.method_5780(Spirit.SANTA_DONE);
		run("/summon hangoutsanta:jolly_santa 6260 64 6280", "/tp 6260 64 6276", "tick 1", "frame");
		Hosts.JollySanta jolly = near(Hosts.JollySanta.class, 6260, 6280).get(0);
		// the model the registered renderer draws every Jolly Santa with, posed for this one
		dev.hangout.santa.client.HostModels.JollySantaModel model = (dev.hangout.santa.client.HostModels.JollySantaModel)
				((net.minecraft.class_922<?, ?>) GAME.client.method_1561().method_3953(jolly)).method_4038();
		// At rest the right leg's angle is 0.
		model.method_2819(jolly, 0, 0, jolly.field_6012, 0, 0);
		assertEquals(0f, model.method_32008().method_32086("right_leg").field_3654, 1e-4f);
		// With the kneel weight set to 1, both legs take -1.35.
		dev.hangout.santa.client.cine.CinePose.of(jolly)[dev.hangout.santa.client.cine.CinePose.KNEEL] = 1f;
		model.method_2819(jolly, 0, 0, jolly.field_6012, 0, 0);
		assertEquals(-1.35f, model.method_32008().method_32086("right_leg").field_3654, 1e-4f);
		assertEquals(-1.35f, model.method_32008().method_32086("left_leg").field_3654, 1e-4f);
	}
}
