package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/** The telescope places its own chair, once: on a tick that's a multiple of 20 it puts a seat in the
 *  block behind it, if that spot is replaceable. */
public class TelescopeBlockEntity extends class_2586 {

	private boolean chair;

	public TelescopeBlockEntity(class_2338 pos, class_2680 state) {
		super(HangoutGrinch.TELESCOPE_ENTITY, pos, state);
	}

	public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, TelescopeBlockEntity be) {
		if (be.chair || level.method_8510() % 20 != 0)
			return;   // only every 20 ticks, and only once
		// The flag is set before the space check, so a blocked spot is never retried. Marking
		// dirty saves the flag.
		be.chair = true;
		be.method_5431();
		class_2350 facing = state.method_11654(class_2383.field_11177);
		class_2338 seat = pos.method_10093(facing.method_10153());   // one block behind the telescope
		if (!level.method_8320(seat).method_45474())
			return;   // blocked -- the chair just doesn't grow here
		level.method_8652(seat, HangoutGrinch.TELESCOPE_CHAIR.method_9564().method_11657(class_2383.field_11177, facing), 3);
		// clear a leftover block of that kind one further back
		var step = seat.method_10093(facing.method_10153());
		// This only runs when the chair was actually placed.
		if (level.method_8320(step).method_27852(class_2246.field_10323))
			level.method_8650(step, false);
	}

	@Override
	protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
		super.method_11007(tag, registries);
		// Must match the key read on load. Otherwise a reloaded telescope would place another
		// chair.
		tag.method_10556("Chair", chair);
	}

	@Override
	protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
		super.method_11014(tag, registries);
		chair = tag.method_10577("Chair");
	}
}
