package dev.hangout.santa.spirit;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.MrsClausEntity;
import dev.hangout.santa.SantaEntity;
import dev.hangout.santa.helpers.HelperTalk;

import net.minecraft.class_1308;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.jetbrains.annotations.Nullable;

/**
 * The cinematic and state admin command tree, all under /northpole. They let
 * any cutscene be replayed and any story state be set without playing through
 * the quests that trigger it:
 *
 * <pre>
 *   /northpole intro           play the village arrival tour now
 *   /northpole intro &lt;player&gt;
 *   /northpole spirit &lt;player&gt; &lt;0|1|2&gt; set a player's Christmas spirit stage
 *   /northpole home            play the Christmas homecoming now
 *   /northpole home &lt;player&gt;
 *   /northpole storyreset      clear the helpers' memory of their talks
 *   /northpole prologue        play the prologue now
 *   /northpole prologue &lt;player&gt;
 *   /northpole santa defeat    defeat Santa on the spot
 *   /northpole mrsclaus defeat defeat Mrs. Claus on the spot
 * </pre>
 */
public final class SpiritCommand {
	private SpiritCommand() {}

	public static void register(CommandDispatcher<class_2168> d) {
		// Permission level 2 gates every subcommand below.
		d.register(class_2170.method_9247("northpole").requires(s -> s.method_9259(2))
			.then(class_2170.method_9247("intro")
				.executes(c -> intro(c.getSource(), c.getSource().method_9207()))
				.then(class_2170.method_9244("player", class_2186.method_9305())
					.executes(c -> intro(c.getSource(), class_2186.method_9315(c, "player")))))
			// Set a player's Christmas spirit stage (0 gloomy, 1 half-way, 2 perfect).
			.then(class_2170.method_9247("spirit")
				.then(class_2170.method_9244("player", class_2186.method_9305())
					.then(class_2170.method_9244("stage", IntegerArgumentType.integer(0, 2))
						.executes(c -> spirit(c.getSource(),
							class_2186.method_9315(c, "player"),
							IntegerArgumentType.getInteger(c, "stage"))))))
			.then(class_2170.method_9247("home")
				.executes(c -> home(c.getSource(), c.getSource().method_9207()))
				.then(class_2170.method_9244("player", class_2186.method_9305())
					.executes(c -> home(c.getSource(), class_2186.method_9315(c, "player")))))
			// Wipe the helpers' memory of their talks with every player.
			.then(class_2170.method_9247("storyreset")
				.executes(c -> {
					// Clears the talk memory for all players at once, not only for the caller.
					HelperTalk.data(c.getSource().method_9211()).clearPlayers();
					c.getSource().method_9226(() -> class_2561.method_43470(
						"The helpers have forgotten everyone's talks with them."), true);
					return 1;
				}))
			.then(class_2170.method_9247("prologue")
				.executes(c -> prologue(c.getSource(), c.getSource().method_9207()))
				.then(class_2170.method_9244("player", class_2186.method_9305())
					.executes(c -> prologue(c.getSource(), class_2186.method_9315(c, "player")))))
			.then(class_2170.method_9247("santa")
				.then(class_2170.method_9247("defeat").executes(c -> defeat(c.getSource(), true))))
			.then(class_2170.method_9247("mrsclaus")
				.then(class_2170.method_9247("defeat").executes(c -> defeat(c.getSource(), false)))));
	}

	private static int intro(class_2168 src, class_3222 p) {
		// Clears the seen tag so the player counts as not having seen the tour.
		p.method_5738("np_intro_seen");
		ArrivalTour.start(p);
		src.method_9226(() -> class_2561.method_43470("Playing the arrival tour for " + p.method_7334().getName()), true);
		return 1;
	}

	private static int home(class_2168 src, class_3222 p) {
		// This tag also drives flag bit 2 in Spirit.sync, so clearing it drops that bit at the
		// next sync.
		p.method_5738("np_home_xmas");
		Homecoming.start(p);
		src.method_9226(() -> class_2561.method_43470(
			"Playing the Christmas homecoming for " + p.method_7334().getName()), true);
		return 1;
	}

	private static int prologue(class_2168 src, class_3222 p) {
		p.method_5738("story_prologue");
		Prologue.start(p);
		src.method_9226(() -> class_2561.method_43470(
			"Playing the prologue for " + p.method_7334().getName()), true);
		return 1;
	}

	private static int spirit(class_2168 src, class_3222 p, int stage) {
		// Clear both boss tags, then set the ones the requested stage needs.
		p.method_5738(Spirit.SANTA_DONE);
		// Both tags are cleared first so a stage can be lowered. For example, going from 2 to 1
		// removes the Mrs. Claus tag.
		p.method_5738("np_mrsclaus_done");
		// The argument is bounded to 0..2, which also keeps the name-array index below in range.
		if (stage >= 1) p.method_5780(Spirit.SANTA_DONE);
		if (stage >= 2) p.method_5780("np_mrsclaus_done");
		// Sends with the wave bit set, unlike the join, respawn and world-change syncs.
		Spirit.sync(p, true);
		src.method_9226(() -> class_2561.method_43470(
			p.method_7334().getName() + "'s Christmas spirit is now "
				+ new String[]{"gone (gloomy)", "half-way back", "perfect"}[stage]), true);
		return 1;
	}

	/**
	 * Defeat the first non-reforming Santa or Mrs. Claus within 96 blocks of
	 * the source. If none is there, one is spawned on the nearest workshop
	 * present or altar within 64 blocks and defeated.
	 */
	private static int defeat(class_2168 src, boolean santa) {
		class_3218 level = src.method_9225();
		class_243 at = src.method_9222();
		// A cube reaching 96 blocks each way from the source position.
		class_238 box = new class_238(at, at).method_1014(96);
		// Takes the first match found, not the nearest one.
		class_1308 boss = santa
			? level.method_8390(SantaEntity.class, box,
				e -> !e.isReforming()).stream().findFirst().orElse(null)
			: level.method_8390(MrsClausEntity.class, box,
				e -> !e.isReforming()).stream().findFirst().orElse(null);
		if (boss == null) {
			// None nearby: spawn one on top of its nearest home block.
			class_2338 home = find(level, class_2338.method_49638(at),
				santa ? HangoutSanta.WORKSHOP_PRESENT
					: HangoutSanta.MRS_CLAUS_ALTAR);
			if (home == null) {
				src.method_9213(class_2561.method_43470("No "
					+ (santa ? "workshop present" : "altar") + " within 64 blocks."));
				return 0;
			}
			// The home block search reaches only 64 blocks, narrower than the 96-block boss
			// search.
			boss = santa ? HangoutSanta.SANTA.method_5883(level)
				: HangoutSanta.MRS_CLAUS.method_5883(level);
			// Stops quietly if the entity could not be created.
			if (boss == null) return 0;
			// Centred on the home block, one block above it, facing yaw 180.
			boss.method_5808(home.method_10263() + 0.5, home.method_10264() + 1, home.method_10260() + 0.5, 180f, 0);
			boss.method_5943(level, level.method_8404(home),
				class_3730.field_16462, null);
			// Home is set before the entity is added to the level.
			if (boss instanceof SantaEntity s) s.setHome(home);
			else ((MrsClausEntity) boss).setHome(home);
			level.method_8649(boss);
		}
		boss.method_6033(1f);
		boss.method_6078(level.method_48963().method_48831());   // run the death directly
		src.method_9226(() -> class_2561.method_43470(santa
			? "Santa's Christmas spirit is coming back..."
			: "Mrs. Claus' heart is warming..."), true);
		return 1;
	}

	/** Nearest loaded {@code block} to {@code at} within ±64 horizontal, ±24 vertical. */
	@Nullable
	private static class_2338 find(class_3218 level, class_2338 at, class_2248 block) {
		class_2338 best = null;
		double bd = Double.MAX_VALUE;
		// Scans 129 × 49 × 129 = 815,409 positions per call.
		for (class_2338 p : class_2338.method_10097(at.method_10069(-64, -24, -64), at.method_10069(64, 24, 64))) {
			// Unloaded positions are skipped before their block state is read.
			if (!level.method_8477(p) || !level.method_8320(p).method_27852(block)) continue;
			// Squared distance is enough here, since only the ordering matters.
			double d = p.method_10262(at);
			// Keeps a copy rather than the loop variable, since the iterated position can be a
			// reused mutable object.
			if (d < bd) { bd = d; best = p.method_10062(); }
		}
		// Null when no matching loaded block lies in range.
		return best;
	}
}
