package dev.hangout.santa.finale;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.Play;
import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.client.finale.FinaleClient;
import dev.hangout.santa.factory.ToyFactory;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.helpers.HelperTalk;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import dev.hangout.santa.story.StarShards;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import net.minecraft.class_7923;
import standin.Launcher;

/** The finale: the Reach, the Gloam and the run that relights the Star, from the launcher. */
class FinaleTest {
	static final int X = 14700, Y = 64, Z = 14700;
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	private int selected;

	static class_3218 reach() {
		return GAME.server.method_3847(Reach.LEVEL);
	}

	static String dim() {
		return GAME.player.method_37908().method_27983().method_29177().toString();
	}


	static String use(class_2338 p) {
		return "use " + p.method_10263() + " " + p.method_10264() + " " + p.method_10260();
	}

	/** Fights the Gloam with what Dev holds, a blow every 10 ticks, lighting the lanterns it snuffs, till it is done (at most max blows); what was printed. */
	static List<String> fight(Gloam g, java.util.function.BooleanSupplier done, int max) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			GAME.player.method_6033(GAME.player.method_6063()); // Dev dodges its bolts
			for (class_2338 p : Gloam.arenaLanterns()) {
				if (!reach().method_8320(p).method_11654(ReachBlocks.LIT)) {
					out.addAll(run(use(p)));
				}
			}
			// Dev steps up beside it on the arena's floor (a step into the air under it would end in a fall)
			out.addAll(run("/tp " + (int) g.method_23317() + " 150 " + ((int) g.method_23321() + 2),
					"attack hangoutsanta:gloam"));
			if (!done.getAsBoolean()) {
				out.addAll(run("tick 10"));
			}
		}
		assertTrue(done.getAsBoolean(), () -> g.method_6032() + " health left, phase " + g.phase());
		return out;
	}

	/** Into the Gloam's arena, high above the spire. */
	static void toArena() {
		GAME.player.method_5731(new class_5454(reach(), new class_243(0.5, 151, 8.5), class_243.field_1353, 180, 0, class_5454.field_52246));
	}

	/** What the drain overlay holds on the client: the drain it was sent, the drain drawn, the flash. */
	static float hud(String field) {
		try {
			java.lang.reflect.Field f = FinaleClient.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.getFloat(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends class_1297> List<T> around(Class<T> kind) {
		return reach().method_8390(kind, new class_238(Gloam.centre(), Gloam.centre()).method_1014(80), e -> e.method_5805());
	}

	/** Every piece of the Star, in tags and in hand: a player ready for the Reach. */
	static void allFourShards() {
		GAME.player.method_5780("np_home_xmas");
		for (int i = 0; i < 4; i++) {
			GAME.player.method_5780(StarShards.TAGS[i]);
			GAME.player.method_31548().method_7394(new class_1799(StarShards.ITEMS[i]));
		}
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		selected = GAME.player.method_31548().field_7545;
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		// the Reach is built at start, over many ticks
		for (int i = 0; i < 80 && !Reach.data(GAME.server).built(); i++) {
			run("tick 100");
		}
		assertTrue(Reach.data(GAME.server).built(), "the Reach is built");
		// a cutscene still playing from the start (the prologue) keeps the camera and the HUD
		for (int i = 0; i < 100 && (CineRig.active(GAME.player) || CineClient.active()); i++) {
			run("tick 20");
		}
		run("/gamemode survival", "/tp " + X + " " + Y + " " + Z, "/finale reset");
	}

	@AfterEach
	void tearDown() {
		CineRig.release(GAME.player);
		CineClient.stop(); // its film too, which would hold the next test's camera and keys
		around(Gloam.class).forEach(g -> g.method_31472());
		around(ShadowCopy.class).forEach(g -> g.method_31472());
		around(GloamBolt.class).forEach(g -> g.method_31472());
		run("/finale reset");
		home();
		run("/gamemode survival", "/tp 0 64 0", "tick 20");
		GAME.player.method_6033(GAME.player.method_6063());
		GAME.player.method_6012();
		tagsBack(tagsBefore);
		inventoryBack(saved);
		GAME.player.method_31548().field_7545 = selected;
	}

	@Test
	void theStarKeeperSendsUpOnlyWithFourShardsAndEachStarLanternTakesItsOwn() {
		HelperEntity keeper = new HelperEntity(HangoutSanta.HELPER, overworld());
		keeper.setHelper("star_keeper");
		keeper.method_5808(X + 2, Y, Z, 0, 0);
		overworld().method_8649(keeper);
		try {
			allFourShards();
			GAME.player.method_5738("gloam_reach");
			// three pieces are not enough: the keeper doesn't send anyone up
			GAME.player.method_5738(StarShards.TAGS[3]);
			List<String> out = run("/helpers ask " + HelperTalk.A_READY, "tick 100");
			assertEquals(overworld(), GAME.player.method_37908(), out::toString);
			GAME.player.method_5780(StarShards.TAGS[3]);
			out = run("/helpers ask " + HelperTalk.A_READY, "tick 100");
			assertEquals(reach(), GAME.player.method_37908(), out::toString);
			assertTrue(has(out, "THE GLOAM'S REACH"), out::toString);
		} finally {
			keeper.method_31472();
		}
		run("tick 50");
		// the wrong shard is turned away; the right one lights the lantern, and the fourth opens the veil
		select(StarShards.ITEMS[1]);
		List<String> out = run(use(Reach.LANTERNS[0]));
		assertTrue(has(out, "This lantern is waiting for " + StarShards.TITLES[0]), out::toString);
		assertFalse(reach().method_8320(Reach.LANTERNS[0]).method_11654(ReachBlocks.LIT));
		for (int i = 0; i < 4; i++) {
			select(StarShards.ITEMS[i]);
			out = run(use(Reach.LANTERNS[i]));
			assertTrue(has(out, "Dev lit the lantern with " + StarShards.TITLES[i] + ". (" + (i + 1) + " of 4)"), out::toString);
			assertTrue(reach().method_8320(Reach.LANTERNS[i]).method_11654(ReachBlocks.LIT));
		}
		assertTrue(has(out, "The veil melts away. The way up is open."), out::toString);
		assertTrue(Reach.allLit(GAME.server));
		out = run(use(Reach.LANTERNS[2]));
		assertTrue(has(out, "It's burning with the light of " + StarShards.TITLES[2]), out::toString);
		// a reset puts the lanterns out and the veil back
		run("/finale reset");
		assertFalse(Reach.allLit(GAME.server));
		for (class_2338 p : Reach.LANTERNS) {
			assertFalse(reach().method_8320(p).method_11654(ReachBlocks.LIT));
		}
		assertTrue(Reach.Builder.veil().stream().allMatch(p -> reach().method_8320(p).method_27852(ReachBlocks.GLOAM_VEIL)));
	}

	@Test
	void whileTheReachIsRebuiltNobodyIsLetIn() {
		run("/finale rebuild");
		assertFalse(Reach.data(GAME.server).built());
		List<String> out = run("/finale reach", "tick 1");
		assertTrue(has(out, "The aurora is still taking shape above you... ("), out::toString);
		assertEquals(overworld(), GAME.player.method_37908());
		for (int i = 0; i < 80 && !Reach.data(GAME.server).built(); i++) {
			run("tick 100");
		}
		out = run("/finale reach", "tick 1");
		assertEquals(reach(), GAME.player.method_37908(), out::toString);
		assertEquals(Reach.ARRIVAL, GAME.player.method_19538());
	}

	@Test
	void theGloamHidesDrainsSplitsAndFallsToTheSabreAndTheRunEndsWithTheStarlightCharm() {
		boolean listed = Finale.niceNames(GAME.server).contains("Dev");
		try {
			theFinaleRuns(theGloamFalls());
		} finally {
			if (!listed) {
				Finale.data(GAME.server).names.remove("Dev");
				Finale.data(GAME.server).method_80();
			}
		}
	}

	/** The fight, from the dark to the Gloam's death: what its last blow printed. */
	private List<String> theGloamFalls() {
		allFourShards();
		toArena();
		run("/finale gloam", "tick 2");
		List<Gloam> found = around(Gloam.class);
		assertEquals(1, found.size());
		Gloam g = found.get(0);
		assertEquals(Gloam.DARKNESS, g.phase());
		// its 480 health are fought with the General's sabre in hand (8, less its armour), not a bare fist (1)
		hold("hangoutsanta:generals_sabre");
		// in the dark it can't be hurt
		float full = g.method_6032();
		List<String> out = run("attack hangoutsanta:gloam");
		assertTrue(has(out, "It's hiding in the dark - light a lantern near it!"), out::toString);
		assertEquals(full, g.method_6032());
		// lit lanterns expose it; it throws bolts and snuffs a lantern now and then
		for (class_2338 p : Gloam.arenaLanterns()) {
			run(use(p));
			assertTrue(reach().method_8320(p).method_11654(ReachBlocks.LIT));
		}
		out = run("tick 70");
		assertTrue(g.exposed());
		assertFalse(around(GloamBolt.class).isEmpty(), out::toString);
		run("attack hangoutsanta:gloam");
		assertTrue(g.method_6032() < full);
		run("tick 200");
		assertTrue(Gloam.arenaLanterns().stream().anyMatch(p -> !reach().method_8320(p).method_11654(ReachBlocks.LIT)),
				"a lantern was snuffed");

		// two thirds down it drains the colour out of those in the arena, and the HUD greys over
		out = fight(g, () -> g.phase() == Gloam.DRAINING, 60);
		GAME.player.method_6033(GAME.player.method_6063());
		assertTrue(has(out, "It's drinking the colour out of you! Ring the bells!"), out::toString);
		run("tick 120");
		float drained = Finale.drain(GAME.player, 0);
		assertTrue(drained >= 0.25F, "drain " + drained);
		assertEquals(drained, hud("drain"));
		run("frame 30");
		assertTrue(hud("shown") > 0.01F && GAME.client.lastFrame().counts().getOrDefault("fill", 0) >= 3,
				GAME.client.lastFrame().counts()::toString);
		// a bell stuns it and clears the drain with a flash, then hums for a while
		GAME.player.method_6033(GAME.player.method_6063());
		class_2338 bell = Gloam.bells().get(0);
		out = run(use(bell), "tick 1");
		assertTrue(g.stunnedNow(), out::toString);
		assertEquals(0F, Finale.drain(GAME.player, 0));
		assertEquals(0F, hud("drain"));
		assertTrue(hud("flash") > 0.5F);
		out = run(use(bell));
		assertTrue(has(out, "The bell is still humming..."), out::toString);

		// the last third: three shadow copies shield it until they fall
		fight(g, () -> g.phase() == Gloam.LAST_STAND, 60);
		List<ShadowCopy> shadows = around(ShadowCopy.class);
		assertEquals(3, shadows.size());
		assertTrue(g.shielded());
		out = run("attack hangoutsanta:gloam");
		assertTrue(has(out, "Its shadows shield it. Deal with them first!"), out::toString);
		out = new ArrayList<>();
		for (int i = 0; i < 150 && shadows.stream().anyMatch(ShadowCopy::method_5805); i++) {
			GAME.player.method_6033(GAME.player.method_6063());
			// Dev holds the middle of the arena, so no blow throws him or a shadow off its edge
			out.addAll(run("/tp 0.5 150 8.5", "attack hangoutsanta:shadow_copy", "tick 10"));
		}
		out.addAll(run("tick 2"));
		assertFalse(g.shielded());
		assertTrue(has(out, "Its shadows are gone. It's coming down - now!"), out::toString);
		out = fight(g, () -> !g.method_5805(), 60);
		out.addAll(run("tick 1"));
		return out;
	}

	/** From the Gloam's death (what its last blow printed) to the charm at home. */
	private void theFinaleRuns(List<String> out) {
		assertTrue(has(out, "THE STAR IS WHOLE"), out::toString);
		assertTrue(has(out, "The Gloam is beaten, and the Christmas Star is whole again!"), out::toString);
		assertTrue(GAME.player.method_5752().contains(Finale.RELIT));
		for (int i = 0; i < 4; i++) {
			assertEquals(0, count(StarShards.ITEMS[i]));
		}
		// the star flight up, then down to the Great Tree for the relight
		out = run("tick 35");
		assertTrue(CineRig.active(GAME.player), out::toString);
		assertEquals(reach(), GAME.player.method_37908());
		out = run("tick 160");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983(), out::toString);
		out = run("tick 140");
		assertTrue(Finale.niceNames(GAME.server).contains("Dev"), out::toString);
		assertTrue(FinaleClient.niceList().contains("Dev"));
		// the relight and the sleigh run, then Christmas Eve in the town
		out = run("tick 600");
		assertEquals(Finale.SLEIGH, CineClient.kind(), out::toString);
		out = run("tick 490");
		assertEquals(ChristmasEve.LEVEL, GAME.player.method_37908().method_27983(), out::toString);
		assertEquals(ChristmasEve.DELIVER, CineClient.kind());
		class_3218 town = GAME.server.method_3847(ChristmasEve.LEVEL);
		String plaza = String.valueOf(class_7923.field_41175.method_10221(town.method_8320(new class_2338(0, ChristmasEve.G, 0)).method_26204()));
		assertTrue(plaza.startsWith("hangoutsanta:plaza_setts"), plaza);
		// each gable end is walled up to the ridge, the ridge's own row too
		class_2338 gable = new class_2338(ChristmasEve.NORTH_X[0], ChristmasEve.RIDGE_Y - 1, ChristmasEve.NORTH_Z + ChristmasEve.D / 2);
		assertFalse(town.method_8320(gable).method_26215());
		// homeward at the world spawn, and the charm at the end
		out = run("tick 1200");
		assertEquals(overworld(), GAME.player.method_37908(), out::toString);
		assertEquals(Finale.HOMEWARD, CineClient.kind());
		out = run("tick 790");
		assertTrue(has(out, "Santa left you something: a Starlight Charm."), out::toString);
		assertEquals(1, count(HangoutSanta.STARLIGHT_CHARM));
		assertFalse(CineRig.active(GAME.player));
		// its carrier leaves a trail of the Star's light when walking
		settle();
		assertFalse(has(run("tick 8"), "end_rod"));
		out = run("hold key.forward", "tick 8", "release key.forward");
		assertTrue(has(out, "end_rod"), out::toString);
	}

	@Test
	void operatorHandlesPlaceTheStarAndHopIntoTheFactory() {
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		class_2338 top = class_2338.method_49638(Finale.TREE_TOP);
		net.minecraft.class_2680 was = np.method_8320(top);
		List<String> out = run("/finale star");
		assertTrue(has(out, "The Great Tree's Star is in place."), out::toString);
		assertEquals(ReachBlocks.GREAT_STAR, np.method_8320(top).method_26204());
		np.method_8652(top, was, 3);
		out = run("/finale hop", "tick 10");
		assertTrue(CineRig.active(GAME.player), out::toString);
		out = run("tick 60");
		// the factory is built at start, over many ticks: until then the hop lands back where it began
		for (int i = 0; i < 60 && GAME.player.method_37908().method_27983() != ToyFactory.LEVEL; i++) {
			out = run("/finale hop", "tick 100");
		}
		assertEquals(ToyFactory.LEVEL, GAME.player.method_37908().method_27983(), out::toString);
		run("tick 50");
		assertFalse(CineRig.active(GAME.player));
	}
}
