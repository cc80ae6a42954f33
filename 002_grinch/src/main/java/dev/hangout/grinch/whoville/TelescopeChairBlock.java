package dev.hangout.grinch.whoville;

import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.HangoutGrinch;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** The telescope's chair.  Using it sits the player on an invisible {@link ChairSeatEntity}, one seat
 *  per chair. */
public class TelescopeChairBlock extends class_2383 {

	public static final MapCodec<TelescopeChairBlock> CODEC = method_54094(TelescopeChairBlock::new);

	/** Local (north-facing) outlines: the seat, with the backrest standing tall at +Z and two
	 *  narrow armrests rising at the seat's -X / +X edges. */
	private static final Map<class_2350, class_265> SHAPES = new EnumMap<>(class_2350.class);
	static {
		// Each horizontal facing gets its own outline, built from the north-facing numbers in
		// sixteenths of a block.
		for (class_2350 d : class_2350.class_2353.field_11062) {
			var seat = box(d, 1, 0, 1, 15, 10, 14);     // the low seat
			var back = box(d, 1, 10, 12, 15, 16, 15);   // the backrest, standing tall at +Z
			var armL = box(d, 1, 10, 2, 3, 13, 13);     // armrests rising at -X
			var armR = box(d, 13, 10, 2, 15, 13, 13);   // ...and +X
			SHAPES.put(d, class_259.method_17786(seat, back, armL, armR));
		}
	}

	// rotate the NORTH-facing box around the centre into the chair's facing
	private static class_265 box(class_2350 d, double x0, double y0, double z0, double x1, double y1, double z1) {
		return switch (d) {
			// Example: the backrest at z 12..15 facing north becomes z 1..4 facing south, x 1..4
			// facing east and x 12..15 facing west.
			case field_11035 -> class_2248.method_9541(16 - x1, y0, 16 - z1, 16 - x0, y1, 16 - z0);   // south
			case field_11034 -> class_2248.method_9541(16 - z1, y0, x0, 16 - z0, y1, x1);   // east
			case field_11039 -> class_2248.method_9541(z0, y0, 16 - x1, z1, y1, 16 - x0);   // west
			default -> class_2248.method_9541(x0, y0, z0, x1, y1, z1);   // north
		};
	}

	public TelescopeChairBlock(class_4970.class_2251 settings) {
		super(settings);
		method_9590(this.field_10647.method_11664().method_11657(class_2383.field_11177, class_2350.field_11043));
	}

	protected MapCodec<? extends class_2383> method_53969() {
		return CODEC;
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(new class_2769[]{class_2383.field_11177});
	}

	public class_2680 method_9605(class_1750 context) {
		// Opposite of the placer's horizontal facing, so the chair faces whoever placed it.
		return method_9564().method_11657(class_2383.field_11177, context.method_8042().method_10153());
	}

	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return SHAPES.get(state.method_11654(class_2383.field_11177));
	}

	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
		// The client only reports the result and the server spawns the seat. Players already
		// riding or sneaking are not seated.
		if (level.field_9236 || player.method_5765() || player.method_5715()) {
			return class_1269.method_29236(level.field_9236);
		}
		// one per seat
		if (!level.method_18467(ChairSeatEntity.class, new class_238(pos)).isEmpty()) {
			// A seat entity already inside this block's box means the chair is taken. The use
			// counts as handled and no second seat is made.
			return class_1269.field_21466;
		}
		var seat = new ChairSeatEntity(HangoutGrinch.CHAIR_SEAT, level);
		// centred over the block, a little under half a block up
		seat.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.42, pos.method_10260() + 0.5);
		seat.method_36456(state.method_11654(class_2383.field_11177).method_10144());   // face the way the chair faces
		level.method_8649(seat);
		player.method_5804(seat);
		// The player is turned the same way as the seat so they face along the chair when mounted.
		player.method_36456(state.method_11654(class_2383.field_11177).method_10144());
		return class_1269.field_5812;
	}
}
