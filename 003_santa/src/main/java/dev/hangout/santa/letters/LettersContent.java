/*
 * Sets up the letter blocks, items and particle at class-load time, and defines how players use
 * them. Static fields run in source order. The block and item helpers pass each object, with an id
 * built from its name, to class_2378.method_10230, and they collect each item result in ITEMS,
 * which creativeTab replays in that same order. The five Slot blocks, one per DESTS entry, hand a
 * LOST_LETTER to LostLetters.sort along with their index, while the Postbox hands the player's own
 * letter to LostLetters.post. Letter items open their written pages and build their tooltips from
 * the data stored on the stack.
 */
package dev.hangout.santa.letters;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2383;
import net.minecraft.class_2400;
import net.minecraft.class_2487;
import net.minecraft.class_2488;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3620;
import net.minecraft.class_3895;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9062;
import net.minecraft.class_9279;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

public final class LettersContent {
	private LettersContent() {}

	/**
	 * Filled only by block and item during static initialisation. It must stay declared above the
	 * first block call, because static fields initialise top to bottom and an earlier call would
	 * find it null.
	 */
	static final List<class_1792> ITEMS = new ArrayList<>();

	/**
	 * Calls method_10230 twice with the same id: first with the block itself under field_41175,
	 * then with the block wrapped in a class_1747 under field_41178, so the block and its item
	 * share a name. Only the item's result goes into ITEMS, and the block argument is returned as
	 * given.
	 */
	private static class_2248 block(String name, class_2248 block) {
		class_2378.method_10230(class_7923.field_41175, HangoutSanta.id(name),
			block);
		ITEMS.add(class_2378.method_10230(class_7923.field_41178,
			HangoutSanta.id(name),
			new class_1747(block, new class_1792.class_1793())));
		return block;
	}

	/**
	 * Called separately for each of the two letter blocks; LETTER_DRIFT chains method_22488 onto
	 * the result of its own call.
	 */
	private static class_4970.class_2251 paper() {
		return class_4970.class_2251.method_9637().method_31710(class_3620.field_16003)
			.method_9632(.2f).method_9626(class_2498.field_28702);
	}

	private static class_4970.class_2251 wood() {
		return class_4970.class_2251.method_9637().method_31710(class_3620.field_15977)
			.method_9632(1.5f).method_9626(class_2498.field_11547);
	}

	/**
	 * Built by FabricParticleTypes.simple() and passed to method_10230 under field_41180 with the
	 * id "letter". Unlike the blocks and items, it is not added to ITEMS.
	 */
	public static final class_2400 LETTER = class_2378.method_10230(
		class_7923.field_41180, HangoutSanta.id("letter"),
		FabricParticleTypes.simple());

	/** A solid pile of letters. */
	public static final class_2248 LETTER_PILE =
		block("letter_pile", new class_2248(paper()));

	/** A layered drift of loose letters, placed like snow */
	public static final class_2248 LETTER_DRIFT =
		block("letter_drift", new Drift(paper().method_22488()));

	public static final class_2248 PIGEONHOLES =
		block("pigeonholes", new class_2248(wood()));

	public static final class_2248 PIGEONHOLES_SPARSE =
		block("pigeonholes_sparse", new class_2248(wood()));

	/** Destination keys, indexed by a slot's dest; PLACES holds the
	 * matching display names */
	public static final String[] DESTS =
		{"whoville", "crumpit", "basecamp", "northpole", "faraway"};
	/**
	 * PLACES[i] is the name shown for DESTS[i], so both arrays must keep the same length and
	 * order. Slot uses its index straight into PLACES, and the Letter tooltip finds the index in
	 * DESTS and then reads PLACES with it.
	 */
	public static final String[] PLACES =
		{"WHO-VILLE", "MT. CRUMPIT", "BASE CAMP", "THE NORTH POLE",
			"FAR AWAY"};

	/** The sorting slots - one per place */
	public static final class_2248[] SLOTS = new class_2248[DESTS.length];
	static {
		// Runs after DESTS is set, because this block comes later in the source. Slot i gets the
		// id sorting_slot_ plus DESTS[i] and dest i; for example, i = 3 gives
		// sorting_slot_northpole with dest 3, which shows THE NORTH POLE.
		for (int i = 0; i < DESTS.length; i++) {
			SLOTS[i] = block("sorting_slot_" + DESTS[i], new Slot(
				class_4970.class_2251.method_9637().method_31710(class_3620.field_15994)
					.method_9632(3f).method_9626(class_2498.field_27204),
				i));
		}
	}

	/** Santa's postbox */
	public static final class_2248 SANTA_POSTBOX =
		block("santa_postbox", new Postbox(
			class_4970.class_2251.method_9637().method_31710(class_3620.field_16020)
				.method_9632(3f).method_9626(class_2498.field_11533)));

	/**
	 * Both letter items go through item rather than block, and both get a stack limit of 1 through
	 * method_7889. Only LETTER_FOR_YOU also gets class_1814.field_8904 and yours = true.
	 */
	public static final class_1792 LOST_LETTER =
		item("lost_letter", new Letter(new class_1792.class_1793().method_7889(1), false));
	public static final class_1792 LETTER_FOR_YOU = item("letter_for_you", new Letter(
		new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), true));

	private static class_1792 item(String name, class_1792 item) {
		class_1792 registered = class_2378.method_10230(class_7923.field_41178,
			HangoutSanta.id(name), item);
		ITEMS.add(registered);
		return registered;
	}

	/**
	 * Has no body, but calling any static method makes the JVM initialise the class. That runs
	 * every static field and the SLOTS block above, so one call is enough to create everything.
	 */
	public static void init() {}

	/**
	 * Passes each item to method_45421 in the order it was added: LETTER_PILE, LETTER_DRIFT, the
	 * two pigeonholes, the five slots, the postbox, then LOST_LETTER and LETTER_FOR_YOU.
	 */
	public static void creativeTab(class_1761.class_7704 out) {
		ITEMS.forEach(out::method_45421);
	}

	/**
	 * Keeps the rest of class_2488 but overrides three of its hooks: method_9542 always answers
	 * false, method_9514 does nothing, and method_9558 always answers true.
	 */
	public static final class Drift extends class_2488 {
		public Drift(class_4970.class_2251 settings) {
			super(settings);
		}

		@Override
		protected boolean method_9542(class_2680 state) {
			return false;
		}

		@Override
		protected void method_9514(class_2680 state, class_3218 level,
				class_2338 pos, class_5819 random) {
			// paper doesn't melt
		}

		@Override
		protected boolean method_9558(class_2680 state,
				class_4538 level, class_2338 pos) {
			return true;
		}
	}

	/** A sorting slot for one place - lost letters used on it are sorted there. */
	public static final class Slot extends class_2383 {
		/**
		 * A Slot built through CODEC always gets dest 0, whatever settings it carries; the five
		 * registered slots get their index from the constructor instead.
		 */
		public static final MapCodec<Slot> CODEC =
			method_54094(settings -> new Slot(settings, 0));

		/**
		 * An index into DESTS and PLACES, fixed at construction. It is passed to LostLetters.sort
		 * and picks the PLACES name for the hint message.
		 */
		final int dest;

		public Slot(class_4970.class_2251 settings, int dest) {
			super(settings);
			this.dest = dest;
			// Sets field_11177 to class_2350.field_11043 in the default state. method_9515 adds
			// field_11177 as this block's only extra property, and method_9605 replaces this
			// default when the block is placed.
			method_9590(this.field_10647.method_11664()
				.method_11657(field_11177, class_2350.field_11043));
		}

		@Override
		protected MapCodec<? extends class_2383> method_53969() {
			return CODEC;
		}

		@Override
		protected void method_9515(
				class_2689.class_2690<class_2248, class_2680> builder) {
			builder.method_11667(field_11177);
		}

		@Override
		public class_2680 method_9605(class_1750 context) {
			return method_9564().method_11657(field_11177,
				context.method_8042().method_10153());
		}

		@Override
		protected class_9062 method_55765(class_1799 stack,
				class_2680 state, class_1937 level, class_2338 pos,
				class_1657 player, class_1268 hand, class_3965 hit) {
			// Only LOST_LETTER stacks are handled here. Anything else, LETTER_FOR_YOU included,
			// gets field_47731 straight back and nothing is sorted.
			if (!stack.method_31574(LOST_LETTER)) {
				return class_9062.field_47731;
			}
			if (player instanceof class_3222 sp) {
				LostLetters.sort(sp, dest, stack, pos);
			}
			// The result comes from level.field_9236 alone, so it is the same whether or not sort
			// ran.
			return class_9062.method_55644(level.field_9236);
		}

		@Override
		protected class_1269 method_55766(class_2680 state,
				class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
			if (player instanceof class_3222 sp) {
				// For dest 0, this sends "For letters to WHO-VILLE. (Post one in by using it on
				// the slot.)", with true as the second argument.
				sp.method_7353(class_2561
					.method_43470("For letters to " + PLACES[dest]
						+ ". (Post one in by using it on the slot.)")
					.method_27692(class_124.field_1065), true);
			}
			return class_1269.method_29236(level.field_9236);
		}
	}

	/** Santa's postbox - takes the player's own letter. */
	public static final class Postbox extends class_2383 {
		public static final MapCodec<Postbox> CODEC =
			method_54094(Postbox::new);

		public Postbox(class_4970.class_2251 settings) {
			super(settings);
			method_9590(this.field_10647.method_11664()
				.method_11657(field_11177, class_2350.field_11043));
		}

		@Override
		protected MapCodec<? extends class_2383> method_53969() {
			return CODEC;
		}

		@Override
		protected void method_9515(
				class_2689.class_2690<class_2248, class_2680> builder) {
			builder.method_11667(field_11177);
		}

		@Override
		public class_2680 method_9605(class_1750 context) {
			return method_9564().method_11657(field_11177,
				context.method_8042().method_10153());
		}

		@Override
		protected class_9062 method_55765(class_1799 stack,
				class_2680 state, class_1937 level, class_2338 pos,
				class_1657 player, class_1268 hand, class_3965 hit) {
			// Which stacks the postbox accepts is decided in LostLetters.isYourLetter, not by a
			// method_31574 item check as in Slot.
			if (!LostLetters.isYourLetter(stack)) {
				return class_9062.field_47731;
			}
			if (player instanceof class_3222 sp) {
				LostLetters.post(sp, stack, pos);
			}
			return class_9062.method_55644(level.field_9236);
		}

		@Override
		protected class_1269 method_55766(class_2680 state,
				class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
			if (player instanceof class_3222 sp) {
				// The message depends on whether the player's method_5752 set contains
				// letter_to_santa: if it does, the already-on-its-way line is sent; if not, the TO
				// SANTA line is sent.
				sp.method_7353(class_2561.method_43470(
						sp.method_5752().contains("letter_to_santa")
							? "Your letter's already on its way to Santa."
							: "TO SANTA - letters posted here go straight to him.")
					.method_27692(class_124.field_1065), true);
			}
			return class_1269.method_29236(level.field_9236);
		}
	}

	/**
	 * A letter item. Using it opens its written pages like a book. Lost
	 * letters are sent on at a sorting slot; the player's own letter
	 * (yours) goes into Santa's postbox.
	 */
	public static final class Letter extends class_1792 {
		/**
		 * True only for LETTER_FOR_YOU. It switches the tooltip to the gold seal line and skips
		 * the postmark and usage lines.
		 */
		private final boolean yours;

		public Letter(class_1792.class_1793 settings, boolean yours) {
			super(settings);
			this.yours = yours;
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 level,
				class_1657 player, class_1268 hand) {
			// only letters that carry written pages open as a book
			class_1799 stack = player.method_5998(hand);
			// Without field_49606, no packet is sent and no sound plays, but the same result below
			// is still returned.
			if (stack.method_57826(class_9334.field_49606)) {
				if (player instanceof class_3222 sp) {
					sp.field_13987.method_14364(new class_3895(hand));
				}
				level.method_8396(null,
					player.method_24515(), class_3417.field_17481,
					class_3419.field_15248, 1f, 1.2f);
			}
			return class_1271.method_29237(stack, level.method_8608());
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 context,
				List<class_2561> lines, class_1836 flag) {
			// Reads the same field_49606 component that method_7836 checks. Its comp_2420 value
			// follows "From:", and the line is left out when the stack has no such component.
			class_9302 writing =
				stack.method_57824(class_9334.field_49606);
			if (writing != null) {
				lines.add(class_2561.method_43470("From: " + writing.comp_2420())
					.method_27692(class_124.field_1080));
			}
			if (yours) {
				lines.add(class_2561.method_43470(
						"Gold wax seal. Your name on the front.")
					.method_27695(class_124.field_1065, class_124.field_1056));
				return;
			}
			class_2487 tag = stack.method_57825(
				class_9334.field_49628, class_9279.field_49302).method_57461();
			// The smudged check comes before dest, so a smudged letter shows the grey hint even if
			// it also carries a dest. Otherwise the dest string is compared with each DESTS entry:
			// "crumpit" gives "Postmarked: MT. CRUMPIT", while a string that matches no entry, or
			// a missing dest, adds no postmark line.
			if (tag.method_10577("smudged")) {
				lines.add(class_2561.method_43470(
						"The postmark's smudged. Read it - where's it from?")
					.method_27695(class_124.field_1063, class_124.field_1056));
			} else if (tag.method_10545("dest")) {
				for (int i = 0; i < DESTS.length; i++) {
					if (DESTS[i].equals(tag.method_10558("dest"))) {
						lines.add(class_2561.method_43470(
								"Postmarked: " + PLACES[i])
							.method_27692(class_124.field_1054));
					}
				}
			}
			// Every letter that isn't yours ends with this usage line, whatever happened with the
			// postmark.
			lines.add(class_2561
				.method_43470("Use it to read it; use it on the right sorting slot"
					+ " to send it on.")
				.method_27692(class_124.field_1063));
		}
	}
}
