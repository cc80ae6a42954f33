package dev.hangout.santa.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.helpers.HelperScreen;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import standin.Launcher;

/** The helpers' dialogue and the /helpers command, run from the launcher. */
class HelpersTest {
	static final Launcher GAME = Launcher.start();
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	private HelperEntity helper;

	static List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			out.addAll(GAME.run(line));
		}
		return out;
	}

	static String screenText() throws ReflectiveOperationException {
		Field f = HelperScreen.class.getDeclaredField("text");
		f.setAccessible(true);
		return (String) f.get(GAME.client.field_1755);
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			saved.add(GAME.player.method_31548().method_5438(i).method_7972());
		}
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival", "/tp 10200 64 10200");
		class_3218 level = GAME.server.method_30002();
		helper = new HelperEntity(HangoutSanta.HELPER, level);
		helper.setHelper("tobias");
		helper.method_5808(10202, 64, 10200, 0, 0);
		level.method_8649(helper);
	}

	@AfterEach
	void tearDown() {
		GAME.client.method_1507(null);
		helper.method_31472();
		run("/helpers reset Dev", "/gamemode survival", "/tp 0 64 0", "tick 1");
		for (String t : Set.copyOf(GAME.player.method_5752())) {
			if (!tagsBefore.contains(t)) GAME.player.method_5738(t);
		}
		tagsBefore.forEach(GAME.player::method_5780);
		GAME.player.method_31548().method_5448();
		for (int i = 0; i < saved.size(); i++) {
			GAME.player.method_31548().method_5447(i, saved.get(i));
		}
	}

	@Test
	void rightClickOpensTheDialogueAndTheHelperAnswersWhatIsAsked() throws ReflectiveOperationException {
		List<String> out = run("interact hangoutsanta:helper", "tick 1");
		assertTrue(GAME.client.field_1755 instanceof HelperScreen, out::toString);
		out = run("/helpers ask " + HelperTalk.A_ABOUT, "tick 1");
		assertEquals(HelperBook.ALL.get("tobias").about(), screenText(), out::toString);
		GAME.client.method_1507(null);
		out = run("/helpers talk tobias", "tick 1");
		assertTrue(GAME.client.field_1755 instanceof HelperScreen, out::toString);
	}

	@Test
	void hintsGoUpATierAtATimeAndACookieSkipsTheWait() throws ReflectiveOperationException {
		HelperBook.Helper tobias = HelperBook.ALL.get("tobias");
		int stage = HelperBook.stage(GAME.player);
		GAME.player.method_31548().method_5447(0, new class_1799(class_1802.field_8423));
		run("/helpers ask " + HelperTalk.A_ASK, "tick 1");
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
		for (String rune : new String[] {"pass", "edge", "aurora"}) {
			GAME.player.method_5780(dev.hangout.santa.season.JackFrost.RUNE + rune);
		}
		run("interact hangoutsanta:helper", "/helpers ask " + HelperTalk.A_RIDDLE, "tick 1");
		assertTrue(screenText().startsWith("All three!"), screenText());
		assertTrue(GAME.player.method_31548().method_43256(s -> s.method_31574(dev.hangout.santa.season.JackFrost.BOOTS)), "the Frost Walk boots");

		helper.setHelper("lost_caroler");
		run("/season date 12-10", "/advent day 10", "/ornaments reset", "/season caroler 11");
		try {
			run("interact hangoutsanta:helper", "/helpers ask " + HelperTalk.A_VERSE, "tick 1");
			assertTrue(screenText().contains("Go and find it"), screenText());
			run("/ornaments find 10", "/helpers ask " + HelperTalk.A_VERSE, "tick 1");
			assertTrue(screenText().startsWith("That's it - that's the last verse!"), screenText());
			assertTrue(GAME.player.method_31548().method_43256(s -> s.method_31574(dev.hangout.santa.season.LostCaroler.DISC)), "the carol on a disc");
		} finally {
			run("/season caroler 0", "/advent day 0", "/ornaments reset", "/season date clear");
		}
	}
}
