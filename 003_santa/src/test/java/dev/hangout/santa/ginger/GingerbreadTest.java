/*
 * Drives Gingerbread Hollow through the shared Play helpers: each test enters the hollow by
 * command, sets up a helper, a giant or chest loot, and then checks item counts, tags and blocks.
 * setUp saves the inventory and tags and clears the hollow's baked and done tags, so every test
 * starts with the hollow unfinished. tearDown undoes whatever a test recorded: it removes giants
 * and helpers tagged test_ginger, restores emptied chest slots and the gate flag, and then sends
 * the player home with the saved tags and items. A test that changes the hollow in any other way
 * has to record it in one of the fields so that tearDown can put it back.
 */
package dev.hangout.santa.ginger;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.helpers.HelperScreen;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.helpers.HelperTalk;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1268;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_4185;
import net.minecraft.class_5454;
import standin.Launcher;

/** Gingerbread Hollow: baking and the Stale Giant, run from the launcher. */
class GingerbreadTest {
	/**
	 * Filled in setUp before the inventory is touched, and handed back by inventoryBack in
	 * tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	/**
	 * A copy, so tags the test adds or removes later leave the saved set unchanged.
	 */
	private Set<String> tagsBefore;
	/**
	 * Read after setUp's teleport and written back in tearDown, because one test forces the gate
	 * shut.
	 */
	private boolean gateBefore;
	/**
	 * Maps each chest a test emptied to copies of its slots in slot order; tearDown writes slot i
	 * back, and chests never recorded stay as the test left them.
	 */
	private final java.util.Map<class_2595, List<class_1799>> chestsBefore = new java.util.HashMap<>();


	/**
	 * Retries /gingerbread go with 20 ticks between tries, up to 300 tries (6000 ticks), for as
	 * long as the player is still in the overworld; on failure it prints the output of every try.
	 */
	static class_3218 enter() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 300 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/gingerbread go", "tick 20"));
		}
		class_3218 hollow = GAME.server.method_3847(GingerbreadHollow.LEVEL);
		assertEquals(hollow, GAME.player.method_37908(), String.join("\n", out));
		return hollow;
	}

	/** The chest the builder put in this cottage. */
	static class_2595 chest(class_3218 hollow, int cottage) {
		// Each COTTAGES entry is read as x at index 0 and z at index 1; a 9 by 9 square at y 65 is
		// scanned around it, and the first chest found is returned, e.g. a cottage at 10, 20 is
		// searched from x 6 to 14 and z 16 to 24.
		int[] c = GingerBuilder.COTTAGES[cottage];
		for (int x = c[0] - 4; x <= c[0] + 4; x++) {
			for (int z = c[1] - 4; z <= c[1] + 4; z++) {
				if (hollow.method_8321(new class_2338(x, 65, z)) instanceof class_2595 chest) return chest;
			}
		}
		throw new AssertionError("no chest in cottage " + cottage);
	}

	@BeforeEach
	void setUp() {
		// Operator level, so the /gingerbread, /tp and /gamemode commands below are accepted.
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		// Runs after the snapshot, so whatever it does to the inventory is undone by
		// inventoryBack.
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		// Both tags are removed so that baking and the giant's reward can be seen being granted.
		GAME.player.method_5738(GingerbreadHollow.BAKED);
		GAME.player.method_5738(GingerbreadHollow.DONE);
		run("/gamemode survival", "/tp 10350 64 10350");
		gateBefore = GingerbreadHollow.data(GAME.server).gateOpen;
	}

	@AfterEach
	void tearDown() {
		class_3218 hollow = GAME.server.method_3847(GingerbreadHollow.LEVEL);
		// The box spans 1000 by 1000 blocks at every height, so every StaleGiant near the hollow's
		// centre goes; helpers go only if they carry the test_ginger tag.
		hollow.method_8390(StaleGiant.class, new class_238(-500, -64, -500, 500, 320, 500), g -> true).forEach(g -> g.method_31472());
		hollow.method_8390(HelperEntity.class, new class_238(-500, -64, -500, 500, 320, 500), h -> h.method_5752().contains("test_ginger"))
				.forEach(h -> h.method_31472());
		// Slot i of each recorded chest gets back its copied stack.
		chestsBefore.forEach((chest, slots) -> {
			for (int i = 0; i < slots.size(); i++) chest.method_5447(i, slots.get(i));
		});
		GingerbreadHollow.data(GAME.server).gateOpen = gateBefore;
		escape();
		GAME.player.method_7346();
		home();
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		// Health is set back to the method_6063 value, so damage taken from the giant does not
		// carry into the next test.
		GAME.player.method_6033(GAME.player.method_6063());
		tagsBack(tagsBefore);
		inventoryBack(saved);
	}

	@Test
	void gingerBakesFromTheIngredientsAndWarmGingerbreadSoftensTheGiant() {
		// Ginger carries the test_ginger tag so that tearDown removes her even if an assertion
		// fails first.
		class_3218 hollow = enter();
		HelperEntity ginger = new HelperEntity(HangoutSanta.HELPER, hollow);
		ginger.setHelper("ginger");
		ginger.method_5780("test_ginger");
		ginger.method_5808(GAME.player.method_23317() + 2, GAME.player.method_23318(), GAME.player.method_23321(), 0, 0);
		hollow.method_8649(ginger);
		// One each of flour, sugar and spice in slots 0 to 2; a single bake has to use all three
		// and give 6 gingerbread plus one card.
		GAME.player.method_31548().method_5447(0, new class_1799(GingerContent.FLOUR));
		GAME.player.method_31548().method_5447(1, new class_1799(GingerContent.SUGAR));
		GAME.player.method_31548().method_5447(2, new class_1799(GingerContent.SPICE));
		List<String> out = run("/helpers ask " + HelperTalk.A_BAKE, "tick 1");
		assertEquals(6, count(GingerContent.WARM_GINGERBREAD), out::toString);
		assertEquals(1, count(GingerContent.RECIPE_CARD));
		assertEquals(0, count(GingerContent.FLOUR) + count(GingerContent.SUGAR) + count(GingerContent.SPICE));
		ginger.method_31472();

		// 0 91 -48 is the arena spot that each of the giant tests uses.
		run("/tp 0 91 -48", "/gingerbread giant", "tick 1");
		List<StaleGiant> giants = hollow.method_8390(StaleGiant.class, GAME.player.method_5829().method_1014(30), g -> true);
		assertEquals(1, giants.size());
		StaleGiant giant = giants.get(0);
		// Six in the main hand: one interaction feeds the giant one, which leaves 5.
		GAME.player.method_6122(class_1268.field_5808, new class_1799(GingerContent.WARM_GINGERBREAD, 6));
		out = run("interact hangoutsanta:stale_giant", "tick 1");
		assertTrue(giant.soft() > 0, out::toString);
		assertEquals(5, GAME.player.method_6047().method_7947(), "one gingerbread is eaten");
		// Damage of one more than its current health brings the giant down at once, so the test
		// checks only the DONE reward.
		giant.method_5643(hollow.method_48963().method_48802(GAME.player), giant.method_6032() + 1);
		out = run("tick 1");
		assertTrue(GAME.player.method_5752().contains(GingerbreadHollow.DONE), out::toString);
	}

	@Test
	void theGiantThrowsCrumbVolleysAndStampsAPlayerBesideHim() {
		class_3218 hollow = enter();
		run("/tp 0 91 -48", "/gingerbread giant", "tick 1");
		StaleGiant giant = hollow.method_8390(StaleGiant.class, GAME.player.method_5829().method_1014(30), g -> true).get(0);
		List<String> out = new ArrayList<>();
		boolean stamped = false;
		// Runs for at most 300 ticks and stops once a stamp has been seen and a volley of three
		// crumbs has appeared in the output.
		for (int t = 0; t < 300 && !(stamped && has(out, "hangoutsanta:gingerbread_crumb x3")); t++) {
			GAME.player.method_5814(giant.method_23317() + 3, giant.method_23318(), giant.method_23321());
			// Health goes back to 20 every tick, so the health left shows which hit landed: 20 - 5
			// = 15 for the stamp, against 16 for a crumb.
			GAME.player.method_6033(20F);
			GAME.player.field_6008 = 0;
			out.addAll(run("tick 1"));
			// the stamp's 5 (a crumb hurts 4)
			stamped |= GAME.player.method_6032() == 15F;
		}
		assertTrue(has(out, "hangoutsanta:gingerbread_crumb x3"), "a volley of three crumbs: " + out);
		assertTrue(stamped, "the stamp hurt");
	}

	@Test
	void theCottageIngredientsTakenToGingerAtTheOvenBakeTheRecipeAndOpenTheCastleGate() {
		class_3218 hollow = enter();
		// The gate is forced shut in the saved data, and 20 ticks let the hollow put the stale
		// block back in the gateway.
		GingerbreadHollow.data(GAME.server).gateOpen = false;
		run("tick 20");
		assertTrue(hollow.method_8320(GingerbreadHollow.CASTLE_GATE).method_27852(GingerContent.GINGERBREAD_STALE), "the gate is shut");
		for (int k : GingerBuilder.INGREDIENT_COTTAGES) {
			class_2595 chest = chest(hollow, k);
			List<class_1799> slots = new ArrayList<>();
			// Copies are made before the chest is emptied, so tearDown can refill it.
			for (int i = 0; i < chest.method_5439(); i++) slots.add(chest.method_5438(i).method_7972());
			chestsBefore.put(chest, slots);
			class_2338 at = chest.method_11016();
			GAME.player.method_5814(at.method_10263() + 0.5, at.method_10264() + 1, at.method_10260() + 0.5);
			List<String> out = run("use " + at.method_10263() + " " + at.method_10264() + " " + at.method_10260());
			assertTrue(has(out, "[screen] container.chest"), out::toString);
			class_1703 menu = GAME.player.field_7512;
			// Slots 0 to 26 of a single-chest menu are the chest's own; each one that holds a
			// stack is clicked with field_7794, which moves the stack out of the chest.
			for (int i = 0; i < 27; i++) {
				if (!menu.method_7611(i).method_7677().method_7960()) menu.method_7593(i, 0, class_1713.field_7794, GAME.player);
			}
			GAME.player.method_7346();
		}
		// The ingredient cottages hold 8 of each ingredient in all.
		assertEquals(8, count(GingerContent.FLOUR));
		assertEquals(8, count(GingerContent.SUGAR));
		assertEquals(8, count(GingerContent.SPICE));

		// Ginger waits at the great oven
		run("/tp 2 65 40", "tick 40");
		List<String> out = run("interact hangoutsanta:helper", "tick 1");
		assertTrue(GAME.client.field_1755 instanceof HelperScreen, out::toString);
		out = choose("I found flour, sugar and spice!");
		out.addAll(run("tick 20"));
		assertTrue(has(out, "WARM GINGERBREAD"), out::toString);
		assertEquals(6, count(GingerContent.WARM_GINGERBREAD));
		assertEquals(1, count(GingerContent.RECIPE_CARD));
		// The bake used one of each ingredient: 8 - 1 = 7.
		assertEquals(7, count(GingerContent.FLOUR));
		assertTrue(hollow.method_8320(GingerbreadHollow.CASTLE_GATE).method_26215(), "the gate went soft");

		// an operator's free bake takes nothing and gives four more, and no second card
		run("/gingerbread bake");
		// 6 from the first bake plus 4 from the free one makes 10, and spice stays at 7.
		assertEquals(10, count(GingerContent.WARM_GINGERBREAD));
		assertEquals(1, count(GingerContent.RECIPE_CARD));
		assertEquals(7, count(GingerContent.SPICE));
	}

	@Test
	void theGiantWakesForAnUnfinishedClimberButNotForOneWhoBeatHimAndTheWayOutLeadsHome() {
		// DONE is set before arrival, so the greeting is the finished one and no giant comes.
		GAME.player.method_5780(GingerbreadHollow.DONE);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 300 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/gingerbread go", "tick 20"));
		}
		assertTrue(has(out, "Every oven's lit. Smell that."), out::toString);
		class_3218 hollow = GAME.server.method_3847(GingerbreadHollow.LEVEL);
		class_238 arena = new class_238(GingerbreadHollow.ARENA).method_1014(40);
		run("/tp 0 91 -48", "tick 40");
		assertEquals(0, hollow.method_8390(StaleGiant.class, arena, g -> true).size());

		GAME.player.method_5738(GingerbreadHollow.DONE);
		out.clear();
		// after a beaten giant he takes two minutes to come again
		for (int t = 0; t < 2600 && hollow.method_8390(StaleGiant.class, arena, g -> true).isEmpty(); t += 20) {
			out = run("tick 20");
		}
		assertEquals(1, hollow.method_8390(StaleGiant.class, arena, g -> true).size());
		assertTrue(has(out, "THE STALE GIANT"), out::toString);
		// the way out, at the arrival end
		run("use 0 65 64");
		assertEquals(GAME.server.method_3847(dev.hangout.santa.northpole.NorthPole.LEVEL), GAME.player.method_37908());
	}

	/** Clicks the dialogue's button of this label: a first click shows the whole text typed out. */
	static List<String> choose(String label) {
		run("click 1 1");
		for (var child : GAME.client.field_1755.method_25396()) {
			// The button is matched by the end of its label, and the click lands 2 pixels inside
			// its top-left corner.
			if (child instanceof class_4185 b && b.method_25369().getString().endsWith(label)) {
				return run("click " + (b.method_46426() + 2) + " " + (b.method_46427() + 2), "tick 1");
			}
		}
		throw new AssertionError("no button " + label + " in " + GAME.client.field_1755.method_25396());
	}
}
