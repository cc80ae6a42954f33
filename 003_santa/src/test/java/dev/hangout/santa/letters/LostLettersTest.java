/*
 * Drives the Lost Letters quest end to end through the shared Play harness. Each test issues chat
 * commands, simulated clicks and ticks with run, then checks the returned output lines, the held
 * stack and the player's tags. setUp and tearDown bracket every test: they save the inventory,
 * selected slot and tags, and reset the quest before and after, so sorted counts and reply tags do
 * not carry from one test to the next. enterHall is the shared entry step; it keeps retrying the
 * travel command until the player stands in the hall.
 */
package dev.hangout.santa.letters;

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

import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import net.minecraft.class_703;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import standin.Launcher;

/** The Lost Letters, run from the launcher. */
class LostLettersTest {
	/**
	 * Filled from inventory() in setUp and handed to inventoryBack in tearDown; JUnit makes a new
	 * instance for each test, so the list never holds two tests' stacks.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	/**
	 * Immutable snapshot of the player's tags, taken before the Prologue tag is added, so that
	 * restoring it also undoes tags the test adds, such as POSTED or REPLIED.
	 */
	private Set<String> tagsBefore;
	/**
	 * The selected slot index before the test. setUp sets it to 0 so that a drawn letter is read
	 * from slot 0, and tearDown restores it.
	 */
	private int selected;

	/**
	 * Scans slots 0 up to method_5439()-1 and returns the first stack matching item, or the
	 * class_1799.field_8037 constant when none matches.
	 */
	static class_1799 find(class_1792 item) {
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			class_1799 s = GAME.player.method_31548().method_5438(i);
			if (s.method_31574(item)) return s;
		}
		return class_1799.field_8037;
	}

	/** Into the Dead Letter Hall, waiting for its builder if it has not finished yet. */
	static List<String> enterHall() {
		List<String> out = new ArrayList<>();
		// Up to 300 rounds of the go command plus 20 ticks, 6000 ticks in all, give an unfinished
		// builder time to finish. Each round's output is kept so that a failure prints everything
		// the server said.
		for (int i = 0; i < 300 && !LostLetters.in(GAME.player.method_37908()); i++) {
			out.addAll(run("/lostletters go", "tick 20"));
		}
		// Reached with the player still outside only when all 300 rounds ran out; the message is
		// then the whole collected output.
		assertTrue(LostLetters.in(GAME.player.method_37908()), () -> String.join("\n", out));
		return out;
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		// Saved before the method_5448 call so that inventoryBack in tearDown gets the earlier
		// contents.
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		selected = GAME.player.method_31548().field_7545;
		GAME.player.method_31548().field_7545 = 0;
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		// Each test starts far from the origin with a freshly reset quest, so sorted and seen
		// begin at zero.
		run("/gamemode survival", "/tp 10100 64 10100", "/lostletters reset");
	}

	@AfterEach
	void tearDown() {
		// home() is called before the quest reset and the teleport to 0 64 0. The single tick lets
		// those commands settle before tags and inventory are restored.
		home();
		run("/lostletters reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
		GAME.player.method_31548().field_7545 = selected;
		inventoryBack(saved);
	}

	@Test
	void everyDrawnLetterIsABookWithATitleAWrittenBookCanHold() {
		// One draw for each entry of LetterTexts.ALL. method_5448 is called after each draw so
		// that the next letter is again read from slot 0.
		for (int i = 0; i < LetterTexts.ALL.length; i++) {
			List<String> out = run("/lostletters draw", "tick 1");
			class_1799 held = GAME.player.method_31548().method_5438(0);
			assertTrue(held.method_31574(LettersContent.LOST_LETTER), out::toString);
			class_9302 book = held.method_57824(class_9334.field_49606);
			String title = book.comp_2419().comp_2369();
			// 32 is the title length the test name ties to what a written book can hold.
			assertTrue(title.length() <= 32, title);
			GAME.player.method_31548().method_5448();
		}
		List<String> out = run("/lostletters status");
		// One draw per text gives seen equal to the number of texts only if no text repeats before
		// all of them have been drawn.
		assertTrue(String.join("\n", out).contains("seen=" + LetterTexts.ALL.length), "each letter is drawn once before any repeats: " + out);
	}

	@Test
	void aDrawnLetterSortedToItsPostmarkIsCounted() {
		run("/lostletters draw", "tick 1");
		List<String> out = run("/lostletters sortheld", "tick 1");
		// The reply counts toward LostLetters.NEED, so a single sorted letter reads 1 of NEED.
		assertTrue(String.join("\n", out).contains("Sorted! (1 of " + LostLetters.NEED + ")"), out::toString);
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(LettersContent.LOST_LETTER)) == false, "the sorted letter is gone");
		out = run("/lostletters status");
		assertTrue(String.join("\n", out).contains("sorted=1"), out::toString);
	}

	@Test
	void aLetterFromTheDriftsIsReadSortedAtItsSlotAndTheSouthDoorLeads() {
		List<String> out = enterHall();
		assertTrue(has(out, "THE DEAD LETTER HALL"), out::toString);
		// Fixed spots in the built hall: the drift at 12 66 14, two sorter slots on row 66 -70 and
		// the door at 0 65 26.
		out = run("use 12 66 14", "tick 1");
		assertTrue(has(out, "You pull a letter out of the drift."), out::toString);
		select(LettersContent.LOST_LETTER);
		assertTrue(GAME.player.method_6047().method_31574(LettersContent.LOST_LETTER), out::toString);
		out = run("useitem");
		assertTrue(has(out, "[book] A letter, to Santa by Pip Who"), out::toString);
		// -4 66 -70 is the wrong slot for this letter, so it comes back to hand. -8 66 -70 takes
		// it; that is the position the rebuild test expects to hold LettersContent.SLOTS[0].
		out = run("use -4 66 -70");
		assertTrue(has(out, "The Sorter spits it back out. That one's postmarked WHO-VILLE."), out::toString);
		assertTrue(GAME.player.method_6047().method_31574(LettersContent.LOST_LETTER), "a wrong slot gives the letter back");
		out = run("use -8 66 -70");
		assertTrue(has(out, "Sorted! (1 of " + LostLetters.NEED + ")"), out::toString);
		assertTrue(GAME.player.method_6047().method_7960(), out::toString);
		run("use 0 65 26", "tick 1");
		// Using the door must leave the player in the NorthPole level.
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
	}

	@Test
	void theHallsLettersDriftDownOnTheClient() {
		enterHall();
		run("tick 10");
		// Particles are matched by the class-name prefix of the client letters package.
		List<class_703> letters = GAME.client.field_1713.particles().stream()
				.filter(p -> p.getClass().getName().startsWith("dev.hangout.santa.client.letters.LettersClient")).toList();
		assertFalse(letters.isEmpty(), "letter particles reach the client: " + GAME.client.field_1713.particles().size());
		// Each particle's field_1322 from method_3064 is recorded. After 5 more ticks none may be
		// higher and at least one must be lower; particles that stay level pass the first check
		// but not the second.
		double[] y = letters.stream().mapToDouble(p -> p.method_3064().field_1322).toArray();
		run("tick 5");
		int sank = 0;
		for (int i = 0; i < y.length; i++) {
			double now = letters.get(i).method_3064().field_1322;
			assertTrue(now <= y[i], "no letter rises: " + y[i] + " -> " + now);
			if (now < y[i]) sank++;
		}
		assertTrue(sank > 0, "the letters drift down");
	}

	@Test
	void finishingHandsOverSantasLetterOnceAndSpinsTheGear() {
		enterHall();
		// finish completes the quest directly. It hands over a book titled "For " plus the profile
		// name and flags a class_1802.field_8674 stack as the letter to Santa.
		List<String> out = run("/lostletters finish");
		assertTrue(has(out, "A LETTER FOR YOU"), out::toString);
		class_1799 santas = find(LettersContent.LETTER_FOR_YOU);
		assertEquals("For " + GAME.player.method_7334().getName(), santas.method_57824(class_9334.field_49606).comp_2419().comp_2369());
		class_1799 blank = find(class_1802.field_8674);
		assertTrue(LostLetters.isYourLetter(blank), "the blank book is flagged as the letter to Santa");
		boolean spun = false;
		// The block at GEAR offset by (1,1,0) is read once per tick for 12 ticks; finding
		// class_2246.field_27138 at any one of them counts as the gear turning.
		for (int i = 0; i < 12; i++) {
			run("tick 1");
			spun |= GAME.player.method_51469().method_8320(LostLetters.GEAR.method_10069(1, 1, 0)).method_27852(class_2246.field_27138);
		}
		assertTrue(spun, "the Sorter's gear turns");
		// A second finish must neither announce nor give the letter again. Exactly one
		// LETTER_FOR_YOU stack remains, and sorted stays at NEED.
		out = run("/lostletters finish");
		assertFalse(has(out, "A LETTER FOR YOU"), out::toString);
		int books = 0;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			if (GAME.player.method_31548().method_5438(i).method_31574(LettersContent.LETTER_FOR_YOU)) books++;
		}
		assertEquals(1, books, "Santa's letter comes once");
		out = run("/lostletters status");
		assertTrue(has(out, "sorted=" + LostLetters.NEED), out::toString);
	}

	@Test
	void aPostedLetterIsAnsweredOnlyOnceTheStarIsRelit() {
		enterHall();
		run("/lostletters finish");
		select(class_1802.field_8674);
		// Posting a book with nothing written in it is refused.
		List<String> out = run("/lostletters postheld");
		assertTrue(has(out, "It's still blank!"), out::toString);
		// the letter written under its greeting in the book and quill, then Done
		run("useitem", "type I would like a sled. Love, Dev", "click 260 205");
		// 0 69 -106 is the post box. Posting sets POSTED and takes the held book; a second use is
		// refused.
		out = run("use 0 69 -106", "tick 1");
		assertTrue(has(out, "POSTED"), out::toString);
		assertTrue(GAME.player.method_5752().contains(LostLetters.POSTED));
		assertTrue(GAME.player.method_6047().method_7960(), "the letter went into the box");
		out = run("/lostletters status");
		// The stored length includes the greeting the book already holds: "Dear Santa,", a blank
		// line, then the typed text. The expected number is therefore the length of that whole
		// string.
		assertTrue(has(out, "letter=" + "Dear Santa,\n\nI would like a sled. Love, Dev".length() + " chars"), out::toString);
		out = run("use 0 69 -106");
		assertTrue(has(out, "Your letter's already on its way to Santa."), out::toString);
		// 700 ticks without Finale.RELIT bring no reply: the book still has its "For" title and
		// REPLIED is absent. The same wait after adding RELIT brings Santa's message and a reply
		// quoting the letter.
		out = run("tick 700");
		assertTrue(find(LettersContent.LETTER_FOR_YOU).method_57824(class_9334.field_49606).comp_2419().comp_2369().startsWith("For "),
				"no reply before the Star is relit");
		assertFalse(GAME.player.method_5752().contains(LostLetters.REPLIED), out::toString);
		GAME.player.method_5780(Finale.RELIT);
		out = run("tick 700");
		assertTrue(has(out, "Santa: A letter for you, " + GAME.player.method_7334().getName()), out::toString);
		assertTrue(GAME.player.method_5752().contains(LostLetters.REPLIED));
		assertTrue(LostLetters.replyText(GAME.player).contains("I would like a sled."), LostLetters.replyText(GAME.player));
	}

	@Test
	void theReplyCommandAnswersAndResetForgetsTheRecord() {
		// reply answers at once, without entering the hall.
		run("/lostletters draw", "/lostletters reply", "tick 1");
		int fromSanta = 0;
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			class_9302 b = GAME.player.method_31548().method_5438(i).method_57824(class_9334.field_49606);
			// b is null for stacks without the class_9334.field_49606 component, so those stacks
			// are skipped.
			if (b != null && b.comp_2419().comp_2369().equals("From Santa")) fromSanta++;
		}
		assertEquals(1, fromSanta);
		assertTrue(GAME.player.method_5752().contains(LostLetters.REPLIED));
		List<String> out = run("/lostletters reset", "/lostletters status");
		// Reset must zero the sorted count, the seen count and the letter length, and must drop
		// REPLIED.
		assertTrue(has(out, "sorted=0 seen=0 letter=0 chars"), out::toString);
		assertFalse(GAME.player.method_5752().contains(LostLetters.REPLIED));
	}

	@Test
	void rebuildingTheHallPutsTheSorterBack() {
		enterHall();
		class_3218 hall = GAME.player.method_51469();
		// The first sorter slot is overwritten with class_2246.field_10124 so that the rebuild has
		// something to put back.
		hall.method_8652(new class_2338(-8, 66, -70), class_2246.field_10124.method_9564(), 3);
		run("/lostletters rebuild");
		assertTrue(LettersBuilder.running());
		// Rebuilding runs across ticks; up to 600 rounds of 5 ticks (3000 ticks) are allowed
		// before the builder must report done.
		for (int i = 0; i < 600 && LettersBuilder.running(); i++) run("tick 5");
		assertFalse(LettersBuilder.running());
		assertTrue(hall.method_8320(new class_2338(-8, 66, -70)).method_27852(LettersContent.SLOTS[0]));
		assertTrue(has(run("/lostletters status"), "built=true"));
	}
}
