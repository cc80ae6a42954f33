/*
 * Carries one float, a player's blizzard factor, from server to client; the manager sends it every
 * 20 ticks and the join handler sends it once.
 */
package dev.hangout.blizzard;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> client: the blizzard factor at the player's location (0-1). */
public record BlizzardPayload(float intensity) implements class_8710 {
	public static final class_8710.class_9154<BlizzardPayload> TYPE =
			new class_8710.class_9154<>(class_2960.method_60655(
					HangoutBlizzard.MOD_ID, "state"));

	/**
	 * Reads and writes the payload through the record's accessor and constructor, so the wire form
	 * is that single value.
	 */
	public static final class_9139<class_9129, BlizzardPayload> CODEC = class_9139.method_56434(
			class_9135.field_48552, BlizzardPayload::intensity,
			BlizzardPayload::new);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
