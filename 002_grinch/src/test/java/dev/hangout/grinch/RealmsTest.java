/*
 * Runs four of the part's realms, the Globe's Edge, Inside the Sack, the Whistling Pass and
 * Grunwald, through the /grinch commands and checks their arrivals, hazards and ways out. Each
 * realm builds itself over time, so a test first ticks in rounds until the realm's data describes
 * itself as "built true", and reads positions such as arrival, camps, chests, home and door from
 * its status lines with pos. Each test starts with its inventory saved and cleared, the tags in
 * MY_TAGS passed to method_5738, the entities in AREA removed, and the Santa part's prologue and
 * arrival tour played out. Teardown brings Dev home to 0 64 0 and undoes the same steps.
 */
package dev.hangout.grinch;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.grinch.edge.GlobeEdge;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.memory.Grunwald;
import dev.hangout.grinch.pass.PassPlan;
import dev.hangout.grinch.pass.WhistlingPass;
import dev.hangout.grinch.sack.InsideSack;
import dev.hangout.grinch.sack.WindupSoldier;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Globe's Edge, Inside the Sack, the Whistling Pass and Grunwald, run from the launcher. */
class RealmsTest {
	/**
	 * The tags these tests can leave on Dev; setUp and tearDown pass each one to method_5738 so
	 * that every test starts the same way.
	 */
	static final List<String> MY_TAGS = List.of(GlobeEdge.SEEN, InsideSack.VISITED, InsideSack.HEART_TAG, "star_heart",
			"whistling_pass", Grunwald.TAG);
	/** My corner of the overworld. */
	static final class_238 AREA = new class_238(4000, -64, 4000, 4400, 320, 4400);
	/**
	 * Inventory copied in setUp and given back in tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	private int selected;

	/**
	 * Ticks 100 at a time, at most 60 rounds (6000 ticks), and stops early once done holds. The
	 * check after the loop fails with "built" if the realm never finished.
	 */
	static void built(BooleanSupplier done) {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			run("tick 100");
		}
		assertTrue(done.getAsBoolean(), "built");
	}

	/** The block position printed after this label in a status line ("x y z"). */
	static class_2338 pos(List<String> out, String label) {
		// Matches the label literally, then three signed integers separated by spaces. For
		// example, label "arrival " on "edge built true, arrival 12 70 -3" gives 12 70 -3, and
		// only the first match across all the joined lines counts.
		Matcher m = Pattern.compile(Pattern.quote(label) + "(-?\\d+) (-?\\d+) (-?\\d+)").matcher(String.join("\n", out));
		assertTrue(m.find(), label + " in " + out);
		return new class_2338(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}


	static void clearArea() {
		// Removes every class_1297 inside AREA except the player, so mobs and leftovers from one
		// test do not skew the next.
		overworld().method_8390(class_1297.class, AREA, e -> e != GAME.player).forEach(class_1297::method_31472);
	}

	@BeforeEach
	void setUp() {
		// Level 4, so the /grinch and other operator commands run.
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		selected = GAME.player.method_31548().field_7545;
		GAME.player.method_31548().method_5448();
		// Clearing the tags first lets each realm treat Dev as a first-time visitor.
		MY_TAGS.forEach(GAME.player::method_5738);
		clearArea();
		run("/gamemode survival");
		// the Santa part's first-join prologue holds the player in a cinematic; let it play out first
		for (int i = 0; i < 50 && (CineRig.active(GAME.player) || !GAME.player.method_5752().contains(Prologue.TAG)); i++) {
			run("tick 20");
		}
		waitOutTheArrivalTour(); // its camera holds the hotbar keys
	}

	@AfterEach
	void tearDown() {
		if (InsideSack.in(GAME.player.method_37908())) {
			run("/gamemode survival", "/tp 0 117 0", "tick 1"); // out at the drawstring ends the stay
		}
		home();
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		clearArea();
		GAME.player.method_6033(GAME.player.method_6063());
		// The tags are cleared again so another test class does not see this one's progress.
		MY_TAGS.forEach(GAME.player::method_5738);
		escape(); // the Santa part's story book, opened for the heart shard
		// The inventory goes back after escape, once the story book opened in the test is closed.
		inventoryBack(saved);
		GAME.player.method_31548().field_7545 = selected;
	}

	@Test
	void edgeGoWalkAndTheGiantSendsWhoeverHeSeesBack() {
		// The Edge has to be built before its status can give an arrival point.
		built(() -> GlobeEdge.data(GAME.server).describe().startsWith("built true"));
		List<String> status = run("/grinch edge status");
		assertTrue(has(status, "edge built true, arrival "), status::toString);
		class_2338 arrival = pos(status, "arrival ");
		run("/grinch edge go");
		// The go command has to move Dev into the Edge's level, to exactly the arrival block
		// listed in the status.
		assertSame(GAME.server.method_3847(GlobeEdge.LEVEL), GAME.player.method_37908());
		assertEquals(arrival, GAME.player.method_24515());

		// The walk is started at -36 70 0, and 5 ticks bring the warning.
		List<String> out = run("/tp -36 70 0", "/grinch edge walk", "tick 5");
		assertTrue(has(out, "[action bar] Footsteps... HE'S COMING. Get behind something!"), out::toString);
		assertTrue(has(run("frame"), "entity_cutout_no_cull(hangoutgrinch:textures/entity/krampus.png)"), "the giant is drawn");
		// 300 ticks let the giant come, stomp and see Dev; the penalty is being put back at the
		// arrival block.
		out = run("tick 300");
		assertTrue(has(out, "hangoutgrinch:giant_stomp_left"), out::toString);
		assertTrue(has(out, "[title] SEEN!"), out::toString);
		assertEquals(arrival, GAME.player.method_24515(), "tumbled back to the arrival point");

		home();
		// Rebuilding resets the built flag to false straight away, and the realm then builds
		// itself again.
		run("/grinch edge rebuild");
		assertTrue(has(run("/grinch edge status"), "edge built false"));
		built(() -> GlobeEdge.data(GAME.server).describe().startsWith("built true"));
	}

	/** A bowl of snow around 4300 63 4300 in Dev's level: a floor, and the ring k (10..39) from it k - 9 above it. */
	static void snowBowl() {
		// A 19 by 19 floor, 4291..4309 in x and z, at y 63.
		run("/fill 4291 63 4291 4309 63 4309 snow_block");
		for (int k = 10; k < 40; k++) {
			// For each k, four two-block-high walls form a square ring at ±k from 4300, from y
			// 53+k to 54+k. For example, k 10 gives a ring at 4290..4310 over y 63..64, and k 39
			// one at 4261..4339 over y 92..93.
			for (int[] s : new int[][] {{-k, -k, k, -k}, {-k, k, k, k}, {-k, -k, -k, k}, {k, -k, k, k}}) {
				run("/fill " + (4300 + s[0]) + " " + (53 + k) + " " + (4300 + s[1]) + " " + (4300 + s[2]) + " " + (54 + k) + " " + (4300 + s[3]) + " snow_block");
			}
		}
	}

	/** The snow layers a slide left in the bowl's place in this level. */
	static int layers(class_3218 level) {
		int n = 0;
		// The box 4260..4340 by 63..94 holds the whole bowl with a block to spare, and each
		// field_10477 block inside it counts once.
		for (class_2338 p : class_2338.method_10097(new class_2338(4260, 63, 4260), new class_2338(4340, 94, 4340))) {
			n += level.method_8320(p).method_27852(class_2246.field_10477) ? 1 : 0;
		}
		return n;
	}

	@Test
	void anAvalancheInTheEdgeSlidesThereAndLeavesTheOverworldsSnowAlone() {
		built(() -> GlobeEdge.data(GAME.server).describe().startsWith("built true"));
		// The first bowl goes into the overworld, because Dev is still there.
		snowBowl(); // the same slope in the overworld and in the Edge
		run("/grinch edge go", "/tp 4300 64 4300");
		// The second bowl is built after go and the teleport, so it stands in the Edge at the same
		// coordinates.
		snowBowl();
		// The avalanche is started where Dev now stands, in the Edge, and 150 ticks let the snow
		// fall.
		List<String> out = run("/blizzard avalanche", "tick 150");
		assertTrue(has(out, "minecraft:falling_block x"), out::toString);
		assertTrue(layers(GAME.player.method_51469()) > 0, "the Edge's slope slid");
		// No layers in the overworld's copy of the bowl prove that the slide stayed in the Edge's
		// level.
		assertEquals(0, layers(overworld()), "the overworld's snow is left alone");
	}

	@Test
	void swallowedPlayersGetTheHeartPastTheSoldierAndClimbOut() {
		built(() -> InsideSack.data(GAME.server).describe().startsWith("built true"));
		// The Grinch stands 4 blocks east of Dev; the check at the end wants Dev spat out close to
		// him.
		run("/tp 4100 64 4100", "/summon hangoutgrinch:grinch 4104 64 4100");
		List<String> out = run("/grinch sack swallow");
		assertTrue(has(out, "[title] GULP!") && has(out, "[chat] gulp"), out::toString);
		assertTrue(has(out, "hangoutgrinch:windup_soldier x1"), out::toString);
		assertTrue(InsideSack.in(GAME.player.method_37908()));
		// The status has to count one player inside.
		assertTrue(has(run("/grinch sack status"), ", 1 inside, "));

		// Next to the heart, which is used at 0 103 0 further on.
		run("/tp 0 103 1");
		assertTrue(has(run("/grinch sack heart"), "The tin soldier won't let you near it!"));
		// The first WindupSoldier within 30 blocks of Dev, the one guarding the heart.
		WindupSoldier soldier = GAME.player.method_51469().method_18467(WindupSoldier.class, GAME.player.method_5829().method_1014(30)).get(0);
		// fought with Krampus's birch switch (7) in hand: a bare fist (1, half again on run-down tin) would take 47 blows
		hold("hangoutgrinch:birch_switch");
		assertTrue(has(run("attack hangoutgrinch:windup_soldier"), "CLANG! It's solid tin"));
		// The blow while it is wound up does no damage: its health still equals its maximum.
		assertEquals(soldier.method_6063(), soldier.method_6032());
		// At most 60 rounds. Dev strikes only while runDown() is above 0, then waits 10 ticks,
		// returns to the tree top and is restored through the same call pair used in tearDown, so
		// the soldier's blows never end the test.
		for (int i = 0; i < 60 && soldier.method_5805(); i++) {
			if (soldier.runDown() > 0) {
				run("attack hangoutgrinch:windup_soldier");
			}
			// the player dodges while it chases, back onto the tree top when a blow throws them off
			run("tick 10", "/tp 0 103 1");
			GAME.player.method_6033(GAME.player.method_6063());
		}
		assertFalse(soldier.method_5805(), "knocked over while run down");

		// the Santa part's star shard may have come meanwhile for Dev's earlier deeds (Who-Ville, the reformation)
		GAME.player.method_5738("star_heart");
		// Using the heart block must give the shard title and InsideSack.HEART_TAG.
		out = run("use 0 103 0");
		assertTrue(has(out, "[title] THE HEART SHARD"), out::toString);
		assertTrue(GAME.player.method_5752().contains(InsideSack.HEART_TAG));
		// Going up to 0 117 0, the drawstring, ends the stay. Two ticks bring Dev back to the
		// overworld, within 4 blocks of the Grinch.
		out = run("/tp 0 117 0", "tick 2");
		assertTrue(has(out, "[title] OUT - WITH THE HEART!"), out::toString);
		assertSame(overworld(), GAME.player.method_37908());
		GrinchEntity grinch = overworld().method_18467(GrinchEntity.class, AREA).get(0);
		assertTrue(GAME.player.method_19538().method_1022(grinch.method_19538()) < 4, "spat out at the Grinch's feet");
		assertTrue(has(run("/grinch sack status"), "no one inside"));
	}

	@Test
	void naturalSpawnsStopAtTheBaseAndInThePartsWorlds() {
		built(() -> WhistlingPass.data(GAME.server).describe().startsWith("built true"));
		class_3218 pass = GAME.server.method_3847(WhistlingPass.LEVEL);
		// Rounds down to the start of the current day and adds 18000. For example, time 30500
		// gives 24000 + 18000 = 42000; the same time is given to the pass.
		long night = overworld().method_8532() / 24000 * 24000 + 18000;
		overworld().method_29199(night);
		pass.method_29199(night);
		// 400 ticks at the base must spawn no natural mobs within 80 blocks of -900 100.
		run("/tp -900 64 100", "tick 400");
		assertEquals(0, naturalMobs(overworld(), -900, 100), "none in the base");
		run("/tp 4200 64 4200", "tick 400");
		// The same wait at 4200 4200 is the control that shows mobs do spawn at this time.
		assertTrue(naturalMobs(overworld(), 4200, 4200) > 0, "outside it they come");
		// Those mobs are removed before the pass, so none of them is carried over.
		clearArea();
		run("/grinch pass go", "tick 400");
		assertEquals(0, naturalMobs(pass, (int) GAME.player.method_23317(), (int) GAME.player.method_23321()), "none in the pass");
		home();
	}

	static int naturalMobs(class_3218 level, int x, int z) {
		// Counts class_1548 and class_1472 entities within 80 blocks in x and z and over the full
		// height from -64 to 320.
		return level.method_8390(class_1297.class, new class_238(x - 80, -64, z - 80, x + 80, 320, z + 80),
				e -> e instanceof net.minecraft.class_1548 || e instanceof net.minecraft.class_1472).size();
	}

	@Test
	void strangersInTheSackTumbleOutAndRebuildRestartsIt() {
		built(() -> InsideSack.data(GAME.server).describe().startsWith("built true"));
		// Entering without being swallowed makes Dev a stranger, and 40 ticks must throw Dev back
		// out to the overworld.
		run("/grinch sack go");
		assertTrue(InsideSack.in(GAME.player.method_37908()));
		assertTrue(has(run("tick 40"), "You tumble out of the Grinch's sack"));
		assertSame(overworld(), GAME.player.method_37908());

		run("/grinch sack rebuild");
		assertTrue(has(run("/grinch sack status"), "sack built false"));
		built(() -> InsideSack.data(GAME.server).describe().startsWith("built true"));
	}

	@Test
	void passEnteredAsTobiasSendsYouCampsPayOutAndReset() {
		built(() -> WhistlingPass.data(GAME.server).describe().startsWith("built true"));
		List<String> status = run("/grinch pass status");
		assertTrue(has(status, "pass built true, camps ["), status::toString);
		// Sent straight to the server's command manager with the server's own source rather than
		// through run, naming the player to send in.
		GAME.server.method_3734().method_44252(GAME.server.method_3739().method_9217(), "grinch pass enter " + GAME.player.method_7334().getName());
		List<String> out = run("tick 1");
		assertTrue(has(out, "[title] THE WHISTLING PASS"), out::toString);
		class_3218 pass = GAME.server.method_3847(WhistlingPass.LEVEL);
		assertSame(pass, GAME.player.method_37908());
		// The player has to land at exactly WhistlingPass.ARRIVAL.
		assertEquals(WhistlingPass.ARRIVAL, GAME.player.method_19538());

		// The first camp and first chest in the status line, read from the same output.
		class_2338 camp = pos(status, "camps [");
		class_2338 chest = pos(status, "chests [");
		// The camps are reset, and Dev stands one block up and 5 blocks toward -z of the camp,
		// close enough to stir it.
		run("/grinch pass camps", "/tp " + camp.method_10263() + " " + (camp.method_10264() + 1) + " " + (camp.method_10260() - 5));
		out = run("tick 20");
		assertTrue(has(out, "Grinchlings! They're guarding a heap of stolen presents.")
				&& has(out, "hangoutgrinch:grinchling x3"), out::toString);
		// Removing every Grinchling within 30 blocks of the camp counts as clearing it.
		pass.method_18467(GrinchlingEntity.class, new class_238(camp).method_1014(30)).forEach(class_1297::method_31472);
		out = run("tick 50");
		assertTrue(has(out, "The Grinchlings scatter!"), out::toString);
		class_2595 loot = (class_2595) pass.method_8321(chest);
		// After the scatter, chest slots 2 and 7 have to hold stolen presents.
		assertEquals(HangoutGrinch.STOLEN_PRESENT, loot.method_5438(2).method_7909());
		assertEquals(HangoutGrinch.STOLEN_PRESENT, loot.method_5438(7).method_7909());
		assertFalse(has(run("tick 20"), "Grinchlings!"), "a cleared camp stays empty");
		// A fresh /grinch pass camps brings the cleared camp back.
		assertTrue(has(run("/grinch pass camps", "tick 20"), "Grinchlings!"), "camps reset");
		pass.method_18467(GrinchlingEntity.class, new class_238(camp).method_1014(30)).forEach(class_1297::method_31472);

		// A second visit skips the title but still lands at ARRIVAL.
		assertFalse(has(run("/grinch pass go"), "THE WHISTLING PASS"), "the title shows on the first visit only");
		assertEquals(WhistlingPass.ARRIVAL, GAME.player.method_19538());
		home();
		run("/grinch pass rebuild");
		assertTrue(has(run("/grinch pass status"), "pass built false"));
		built(() -> WhistlingPass.data(GAME.server).describe().startsWith("built true"));
	}

	/** "/tp" to the trail's ground at this distance along the pass. */
	static void onTrail(class_3218 pass, double along) {
		double[] at = PassPlan.at(along);
		// Starts at y 200 and steps down while the block below Dev passes method_26215, stopping
		// on the trail's ground, or at 0 if there is none.
		int x = (int) Math.floor(at[0]), z = (int) Math.floor(at[2]), y = 200;
		while (y > 0 && pass.method_8320(new class_2338(x, y - 1, z)).method_26215()) y--;
		run("/tp " + x + " " + y + " " + z, "tick 2");
	}

	@Test
	void thePassWhistlesSlidesCatchesAFallAndLeadsHomeAndIn() {
		built(() -> WhistlingPass.data(GAME.server).describe().startsWith("built true"));
		List<String> status = run("/grinch pass status");
		class_3218 pass = GAME.server.method_3847(WhistlingPass.LEVEL);
		run("/grinch pass go");
		// the wind whistles its tune, backwards
		boolean tune = false;
		// Up to 70 rounds of 20 ticks (1400 ticks) while listening for the tune's sound line.
		for (int i = 0; i < 70 && !tune; i++) tune = has(run("tick 20"), "[sound] minecraft:field_14989 (ambient)");
		assertTrue(tune, "the tune");
		// out on the long slope a wall of snow comes down and shoves Dev
		onTrail(pass, 150);
		List<String> out = new ArrayList<>();
		// Up to 40 rounds of 20 ticks (800 ticks), gathering every output line until the
		// class_1294.field_5909 effect appears.
		for (int i = 0; i < 40 && GAME.player.method_6112(class_1294.field_5909) == null; i++) out.addAll(run("tick 20"));
		assertTrue(has(out, "AVALANCHE! Get into a shelter!"), out::toString);
		assertNotNull(GAME.player.method_6112(class_1294.field_5909), "caught and slowed");
		// The effect and the damage are undone so the next hazard starts fresh.
		GAME.player.method_6016(class_1294.field_5909);
		GAME.player.method_6033(GAME.player.method_6063());
		// stepping off the rope bridge into a gorge, Dev falls, and is hauled back up short of it
		double mid = (PassPlan.GORGES[0][0] + PassPlan.GORGES[0][1]) / 2;
		double[] gorge = PassPlan.at(mid), dv = PassPlan.dir(mid);
		// The two direction components, swapped with one sign flipped, point across the trail; Dev
		// goes 6 blocks to that side, off the bridge and over the gorge.
		run("/tp " + (int) Math.floor(gorge[0] - dv[1] * 6) + " " + (int) gorge[1] + " " + (int) Math.floor(gorge[2] + dv[0] * 6));
		out = run("tick 100");
		assertTrue(has(out, "Something grabs you by the collar and hauls you back up"), out::toString);
		// Dev has to come back at a distance along the trail that lies before the gorge begins.
		assertTrue(PassPlan.near(GAME.player.method_23317(), GAME.player.method_23321())[0] < PassPlan.GORGES[0][0], "set down short of it");
		// the lodestone panel leads home, the back door into Krampus's cave
		class_2338 home = pos(status, "home ");
		// The lodestone panel at the status's "home" position returns Dev to the overworld.
		run("use " + home.method_10263() + " " + home.method_10264() + " " + home.method_10260());
		assertSame(overworld(), GAME.player.method_37908());
		run("/grinch pass go");
		class_2338 door = pos(status, "door ");
		// the cave is the authored world's; a floor stands for it
		run("/setblock -878 283 99 stone", "use " + door.method_10263() + " " + door.method_10264() + " " + door.method_10260(), "tick 5");
		assertSame(overworld(), GAME.player.method_37908());
		// Using the door has to bring Dev within 3 blocks of the spot above that stone floor.
		assertTrue(GAME.player.method_24515().method_19771(new class_2338(-878, 284, 99), 3), "in the cave: " + GAME.player.method_24515());
		// The tag has to be present; the check also removes it, through the same method_5738 used
		// on MY_TAGS.
		assertTrue(GAME.player.method_5738("whistling_pass_done"));
		run("/setblock -878 283 99 air");
	}

	@Test
	void memoryGoesSepiaPlaysTheNightAndWakesYouInTheLair() {
		built(() -> Grunwald.data(GAME.server).describe().startsWith("built true"));
		List<String> status = run("/grinch memory status");
		assertTrue(has(status, "grunwald built true, krampus "), status::toString);
		List<String> out = run("/grinch memory go");
		assertTrue(has(out, "[title] GRUNWALD"), out::toString);
		assertTrue(Grunwald.in(GAME.player.method_37908()));
		out = run("tick 1", "frame");
		// The client's method_3183 must be set while Dev is in Grunwald, and a frame must report
		// the sepia post effect.
		assertNotNull(GAME.client.field_1773.method_3183(), "sepia on");
		assertTrue(has(out, "post effect: hangoutgrinch:shaders/post/sepia.json"), out::toString);

		// walking up to the nearest family, Dev hears their memory
		class_1646 family = GAME.player.method_51469().method_8390(class_1646.class, GAME.player.method_5829().method_1014(64),
				v -> v.method_5752().contains("grunwald_family")).stream().min(java.util.Comparator.comparingDouble(v -> v.method_5858(GAME.player))).get();
		run("hold key.forward");
		// Dev walks for up to 200 ticks, turned toward the family each tick. atan2(dz, dx) in
		// degrees minus 90 gives the yaw: a family straight along +z gives 90 - 90 = 0, and one
		// along +x gives -90.
		for (int i = 0; i < 200 && GAME.player.method_5739(family) > 3; i++) {
			GAME.player.method_36456((float) Math.toDegrees(Math.atan2(family.method_23321() - GAME.player.method_23321(),
					family.method_23317() - GAME.player.method_23317())) - 90);
			run("tick 1");
		}
		run("release key.forward");
		assertTrue(GAME.player.method_5739(family) <= 3, "walked up to them: " + GAME.player + " " + family);
		out = run("interact minecraft:villager");
		// Talking to them must print an action-bar line that includes field_5812.
		assertTrue(has(out, "[action bar]") && has(out, "field_5812"), out::toString);

		class_2338 krampus = pos(status, "krampus ");
		// 4 blocks toward +z from the status's "krampus" position, where the night's scene plays.
		run("/tp " + krampus.method_10263() + " " + krampus.method_10264() + " " + (krampus.method_10260() + 4));
		// 495 ticks play the night to its end, leaving Dev in the lair's level with Grunwald.TAG.
		out = run("tick 495");
		assertTrue(has(out, "That night the sky went dark from the top down."), out::toString);
		assertTrue(has(out, "His bells were never a threat. They were a warning."), out::toString);
		assertSame(GAME.server.method_3847(KrampusLair.LEVEL), GAME.player.method_37908());
		assertTrue(GAME.player.method_5752().contains(Grunwald.TAG));
		run("tick 1");
		// One more tick after leaving turns the sepia off.
		assertNull(GAME.client.field_1773.method_3183(), "sepia off once out");
	}
}
