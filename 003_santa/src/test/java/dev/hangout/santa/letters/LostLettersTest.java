package dev.hangout.santa.letters;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1799;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import standin.Launcher;

/** The Lost Letters, run from the launcher. */
class LostLettersTest {
	static final Launcher GAME = Launcher.start();
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;

	static List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			out.addAll(GAME.run(line));
		}
		return out;
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			saved.add(GAME.player.method_31548().method_5438(i).method_7972());
		}
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival", "/tp 10100 64 10100", "/lostletters reset");
	}

	@AfterEach
	void tearDown() {
		run("/lostletters reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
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
	void everyDrawnLetterIsABookWithATitleAWrittenBookCanHold() {
		for (int i = 0; i < LetterTexts.ALL.length; i++) {
			List<String> out = run("/lostletters draw", "tick 1");
			class_1799 held = GAME.player.method_31548().method_5438(0);
			assertTrue(held.method_31574(LettersContent.LOST_LETTER), out::toString);
			class_9302 book = held.method_57824(class_9334.field_49606);
			String title = book.comp_2419().comp_2369();
			assertTrue(title.length() <= 32, title);
			GAME.player.method_31548().method_5448();
		}
		List<String> out = run("/lostletters status");
		assertTrue(String.join("\n", out).contains("seen=" + LetterTexts.ALL.length), "each letter is drawn once before any repeats: " + out);
	}

	@Test
	void aDrawnLetterSortedToItsPostmarkIsCounted() {
		run("/lostletters draw", "tick 1");
		List<String> out = run("/lostletters sortheld", "tick 1");
		assertTrue(String.join("\n", out).contains("Sorted! (1 of " + LostLetters.NEED + ")"), out::toString);
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(LettersContent.LOST_LETTER)) == false, "the sorted letter is gone");
		out = run("/lostletters status");
		assertTrue(String.join("\n", out).contains("sorted=1"), out::toString);
	}
}
