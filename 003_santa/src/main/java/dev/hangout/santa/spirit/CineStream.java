package dev.hangout.santa.spirit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2672;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_8603;
import net.minecraft.server.MinecraftServer;

/**
 * Streams the terrain a cinematic will cross to the watching player while it
 * plays. Chunks are loaded in the background with a dedicated ticket a fixed
 * lead ahead of when they are needed, and are then sent to the player a few
 * per tick in plan order. Chunks the player can already see are skipped.
 */
public final class CineStream {

	// Chunks are asked for this many ticks before they are needed.
	// The pending-load cap bounds the backlog if the server falls behind; in
	// that case further loads wait until it drains.
	private static final int LOAD_AHEAD = 300;
	private static final int MAX_LOADING = 160;
	// Chunks sent to the player per tick.
	private static final int PER_TICK = 8;
	// A chunk that is still not loaded is asked again after this many ticks.
	private static final int RETRY = 200;
	// Ticket type used to load the planned chunks in the background.
	private static final class_3230<class_1923> LOAD =
			class_3230.method_20628("hangoutsanta_stream", Comparator.comparingLong(class_1923::method_8324), 400);

	private static final Map<java.util.UUID, Stream> STREAMS = new HashMap<>();

	/** A single cinematic's terrain plan: the chunks it needs and the tick each is needed by. */
	public record Plan(long[] chunks, int[] need) {
		/**
		 * The arrays follow the map's iteration order. Tick stops asking at the first entry beyond
		 * the lead, so the map is expected to iterate in ascending need order.
		 */
		static Plan of(Map<Long, Integer> need) {
			long[] chunks = new long[need.size()];
			int[] amounts = new int[need.size()];
			int i = 0;
			for (Map.Entry<Long, Integer> entry : need.entrySet()) {
				chunks[i] = entry.getKey();
				amounts[i++] = entry.getValue();
			}
			return new Plan(chunks, amounts);
		}
	}

	private static final class Stream {
		final java.util.UUID id;
		final class_3218 level;
		final long start;
		final Plan plan;
		final boolean[] done;
		// Server tick each chunk was last asked for, so a load that stays
		// missing can be asked again.
		final long[] asked;
		/**
		 * Lowest index not yet done. Every entry below it is done, so the send loop and release
		 * start here.
		 */
		int first;
		// Chunks asked for so far, and how many of those are still not sent:
		// nothing beyond the cap is asked until sending catches up.
		int requested;
		int loading;

		Stream(java.util.UUID id, class_3218 level, long start, Plan plan) {
			this.id = id;
			this.level = level;
			this.start = start;
			this.plan = plan;
			this.done = new boolean[plan.chunks.length];
			this.asked = new long[plan.chunks.length];
		}
	}

	private CineStream() {
	}

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(CineStream::tick);
	}

	/** The (dx, dz) offset disc around a chunk, nearest first. */
	static int[][] offsets(int radius) {
		List<int[]> list = new ArrayList<>();
		for (int dx = -radius; dx <= radius; dx++)
			for (int dz = -radius; dz <= radius; dz++)
				if (dx * dx + dz * dz <= radius * radius + radius)
					list.add(new int[] {dx, dz});
		// List.sort is stable, so offsets at equal distance keep their dx-then-dz order.
		list.sort(Comparator.comparingInt(o -> o[0] * o[0] + o[1] * o[1]));
		return list.toArray(new int[0][]);
	}

	/** Marks the disc of 'patch' chunks around a position, first use wins the time. */
	static void mark(Map<Long, Integer> need, class_243 pos, int[][] patch, int when) {
		// Flooring before the shift keeps negative positions in the right chunk: x = -0.5 floors
		// to -1, which shifts to chunk -1, not 0.
		int cx = class_3532.method_15357(pos.field_1352) >> 4;
		int cz = class_3532.method_15357(pos.field_1350) >> 4;
		// putIfAbsent keeps the first time given, so positions should be marked earliest first for
		// each chunk to get its earliest need.
		for (int[] o : patch)
			need.putIfAbsent(class_1923.method_8331(cx + o[0], cz + o[1]), when);
	}

	/** Starts revealing the plan to the player, replacing any stream already running. */
	public static void begin(class_3222 player, long start, Plan plan) {
		// Ending first removes the tickets the previous stream still holds.
		end(player);
		Stream stream = new Stream(player.method_5667(), player.method_51469(), start, plan);
		class_8603 view = player.method_52372();
		// Ignore anything that is already visible rather than resending it.
		for (int i = 0; i < plan.chunks.length; i++) {
			long c = plan.chunks[i];
			if (view.method_52356(class_1923.method_8325(c), class_1923.method_8332(c)))
				stream.done[i] = true;
		}
		STREAMS.put(player.method_5667(), stream);
	}

	public static void end(class_3222 player) {
		Stream stream = STREAMS.remove(player.method_5667());
		if (stream != null)
			release(stream);
	}

	private static void tick(MinecraftServer server) {
		if (STREAMS.isEmpty())
			return;

		// Iterates a copy, since streams are removed from the map inside the loop.
		for (Stream stream : new ArrayList<>(STREAMS.values())) {
			class_3222 player = server.method_3760().method_14602(stream.id);
			if (player == null || player.method_51469() != stream.level || !CineRig.active(player)) {
				STREAMS.remove(stream.id);
				release(stream);
				continue;
			}

			long now = stream.level.method_8510();
			int elapsed = (int) (now - stream.start);

			// Nothing is streamed during the first two ticks.
			if (elapsed < 2)
				continue;

			long[] chunks = stream.plan.chunks;
			int[] need = stream.plan.need;

			// Ask for chunks a fixed lead ahead of when they are needed, capped
			// so a falling-behind server cannot accumulate an unbounded backlog.
			while (stream.requested < chunks.length && need[stream.requested] - elapsed < LOAD_AHEAD
					&& stream.loading < MAX_LOADING) {
				// This index moves past chunks that are already visible too, but only chunks
				// actually asked count toward loading, which drops again as each is sent.
				int i = stream.requested++;
				if (!stream.done[i]) {
					ask(stream, i, now);
					stream.loading++;
				}
			}

			int budget = PER_TICK;
			// Done entries are skipped without spending budget, and first advances only while
			// every entry before it is done.
			for (int i = stream.first; i < stream.requested && budget > 0; i++) {
				if (stream.done[i]) {
					if (i == stream.first)
						stream.first++;
					continue;
				}

				int x = class_1923.method_8325(chunks[i]);
				int z = class_1923.method_8332(chunks[i]);
				class_2818 chunk = stream.level.method_14178().method_21730(x, z);
				if (chunk == null) {
					// Not loaded yet; ask again if it stays missing too long.
					if (now - stream.asked[i] > RETRY)
						ask(stream, i, now);
					continue;
				}

				// The ticket is then removed with the same type, level and position it was added
				// with in ask, so the removal matches it.
				player.field_13987.method_14364(new class_2672(chunk, stream.level.method_22336(), null, null));
				// Release the background ticket so the chunk unloads normally
				// again once it is out of reach.
				stream.level.method_14178().method_17300(LOAD, new class_1923(x, z), 0, new class_1923(x, z));
				stream.done[i] = true;
				stream.loading--;
				budget--;

				if (i == stream.first)
					stream.first++;
			}

			// Every entry is done here and each ticket was removed as its chunk was sent, so no
			// release is needed.
			if (stream.first >= chunks.length)
				STREAMS.remove(stream.id);
		}
	}

	private static void ask(Stream stream, int i, long now) {
		class_1923 pos = new class_1923(stream.plan.chunks[i]);
		stream.level.method_14178().method_17297(LOAD, pos, 0, pos);
		stream.asked[i] = now;
	}

	private static void release(Stream stream) {
		// Only entries already asked and not yet sent can still hold a ticket.
		for (int i = stream.first; i < stream.requested; i++) {
			if (!stream.done[i]) {
				class_1923 pos = new class_1923(stream.plan.chunks[i]);
				stream.level.method_14178().method_17300(LOAD, pos, 0, pos);
			}
		}
		Arrays.fill(stream.done, true);
	}
}
