/*
 * Keeps the client's copy of story progress, which is filled by two server payloads handled in
 * register(). The letter payload overwrites the letter and reply strings. The story payload
 * replaces the chapter and shard bitmask, adds newly flagged items to fresh, and queues a toast
 * for each. Other client code reads this state through the static getters and clears fresh marks
 * through the package-private seen methods.
 */
package dev.hangout.santa.client.story;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.xmas.Merry;
import dev.hangout.santa.story.ChristmasStory;
import dev.hangout.santa.story.StarShards;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

/**
 * Client-side copy of the player's story progress.
 */
@Environment(EnvType.CLIENT)
public final class StoryState {
	/** Bit 0 is always set; bit n is chapter n, bit 8+i is star shard i. */
	private static int chapters = 1;
	/**
	 * Uses the same bit layout as chapters and marks items not yet looked at. Payloads only add
	 * bits, and the seen methods remove them.
	 */
	private static int fresh;
	private static List<String> heard = List.of();
	private static String letter = "";
	private static String reply = "";

	public static void heard(List<String> h) {
		// List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
		// appear here. It throws if h or any of its elements is null.
		heard = List.copyOf(h);
	}

	public static List<String> heard() {
		return heard;
	}
	public static String letter() { return letter; }
	public static String reply() { return reply; }

	private StoryState() {
	}

	public static boolean has(int chapter) {
		// Chapter 0 is always true because bit 0 is forced on. Values of 8 and above reach the
		// shard bits instead of chapters.
		return (chapters & (1 << chapter)) != 0;
	}

	public static boolean shard(int i) {
		return (chapters & (1 << (8 + i))) != 0;
	}

	/** How many star shards you carry. */
	public static int shards() {
		// For example, chapters 0b1010_0000_0001 shifts down to 0b1010, which is two shards.
		return Integer.bitCount((chapters >> 8) & 0xF);
	}

	/** True if any star shard is still marked new. */
	public static boolean freshStar() {
		return (fresh & 0xF00) != 0;
	}

	/** Marks every star shard as seen. */
	static void seenStar() {
		fresh &= ~0xF00;
	}

	/** True if the chapter is new and hasn't been turned to yet. */
	public static boolean fresh(int chapter) {
		return (fresh & (1 << chapter)) != 0;
	}

	static void seen(int chapter) {
		fresh &= ~(1 << chapter);
	}

	static void seenAll() {
		fresh = 0;
	}

	public static void register() {
		ChristmasStory.opener = () -> class_310.method_1551().method_1507(new StoryScreen());

		// Capture mode: the chat line "[story] <n>" opens the book at page n,
		// "[story] close" shuts the screen.
		if (System.getProperty("hangoutsanta.capture") != null) {
			ClientReceiveMessageEvents.GAME.register((msg, overlay) -> {
				String t = msg.getString();
				if (!t.startsWith("[story] ")) return;
				if (t.endsWith("close")) {
					class_310.method_1551().execute(() -> class_310.method_1551().method_1507(null));
				} else {
					// Skips the 8-character "[story] " prefix. Any remaining text that is not an
					// integer throws NumberFormatException inside the chat listener.
					int at = Integer.parseInt(t.substring(8).trim());
					class_310.method_1551().execute(() -> class_310.method_1551().method_1507(new StoryScreen().at(at)));
				}
			});
		}

		ClientPlayNetworking.registerGlobalReceiver(ChristmasStory.LetterPayload.TYPE,
				(ChristmasStory.LetterPayload p, ClientPlayNetworking.Context ctx) -> {
					letter = p.letter();
					reply = p.reply();
				});

		ClientPlayNetworking.registerGlobalReceiver(ChristmasStory.StoryPayload.TYPE,
				(ChristmasStory.StoryPayload p, ClientPlayNetworking.Context ctx) -> {
					// OR-ing in 1 keeps bit 0 set whatever the server sends, so has(0) stays true.
					chapters = p.chapters() | 1;
					if (System.getProperty("hangoutsanta.capture") != null) {
						HangoutSanta.LOG.info("[story] chapters now {}", Integer.toBinaryString(chapters));
					}
					// Fresh bits accumulate, so a chapter flagged once stays fresh until it is
					// seen, even if later payloads do not flag it.
					fresh |= p.fresh();
					// Toasts use only this payload's fresh bits. The loop starts at 1, so chapter
					// 0 never gets a toast, and it stops below TITLES.length, which keeps
					// TITLES[chapter] in range.
					for (int i = 1; i < ChristmasStory.TITLES.length; i++) {
						if ((p.fresh() & (1 << i)) != 0) {
							class_310.method_1551().method_1566().method_1999(new NewChapter(i));
						}
					}
					for (int i = 0; i < 4; i++) {
						if ((p.fresh() & (1 << (8 + i))) != 0) {
							class_310.method_1551().method_1566().method_1999(new NewShard(i));
						}
					}
					// Reports the shard count and whether this payload flagged a new shard, not
					// the accumulated fresh state.
					Merry.setShards(Integer.bitCount((p.chapters() >> 8) & 0xF), (p.fresh() & 0xF00) != 0);
				});
	}

	@Environment(EnvType.CLIENT)
	private record NewChapter(int chapter) implements class_368 {
		private static final class_2960 BG = class_2960.method_60656("toast/advancement");

		@Override
		public class_368.class_369 method_1986(class_332 g, class_374 toasts, long time) {
			g.method_52706(BG, 0, 0, this.method_29049(), this.method_29050());
			g.method_51445(new class_1799(ChristmasStory.BOOK), 8, 8);
			g.method_51439(toasts.method_1995().field_1772, class_2561.method_43470("A new chapter is written!"), 30, 7, 0xFFFFD86A, false);
			g.method_51439(toasts.method_1995().field_1772, class_2561.method_43470(ChristmasStory.TITLES[chapter]), 30, 18, 0xFFFFFFFF, false);
			// Returns the first visibility constant once time reaches 6000 times the manager's
			// multiplier, and the second before that. NewShard uses 7000 instead.
			return time >= 6000 * toasts.method_48221() ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
		}
	}

	/** Toast shown when a star shard is found. */
	@Environment(EnvType.CLIENT)
	private record NewShard(int i) implements class_368 {
		private static final class_2960 BG = class_2960.method_60656("toast/advancement");

		@Override
		public class_368.class_369 method_1986(class_332 g, class_374 toasts, long time) {
			g.method_52706(BG, 0, 0, this.method_29049(), this.method_29050());
			g.method_51445(new class_1799(StarShards.ITEMS[i]), 8, 8);
			g.method_51439(toasts.method_1995().field_1772, class_2561.method_43470("A piece of the Christmas Star!"), 30, 7, 0xFFFFD86A, false);
			g.method_51439(toasts.method_1995().field_1772, class_2561.method_43470(StarShards.TITLES[i]), 30, 18, 0xFFFFFFFF, false);
			return time >= 7000 * toasts.method_48221() ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
		}
	}
}
