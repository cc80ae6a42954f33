/*
 * Defines a two-block-tall block that uses the standard double-block half property. The outline
 * shape depends on the half. Placement rules also depend on the half: the lower half checks the
 * block beneath it, and the upper half requires this block's lower half directly below it.
 */
package dev.hangout.grinch;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

/** A two-block-tall Whoville tree. The lower half needs a solid top face beneath it; the upper half
 *  needs the lower half right below it. */
public class WhovilleTreeBlock extends class_2320 {
	public static final MapCodec<WhovilleTreeBlock> CODEC = method_54094(WhovilleTreeBlock::new);

	/**
	 * A box from 2 to 14 pixels on x and z, covering the full block height.
	 */
	private static final class_265 LOWER = class_2248.method_9541(2, 0, 2, 14, 16, 14);
	/**
	 * A box from 4 to 14 on x and 4 to 12 on z, covering the lower 10 pixels.
	 */
	private static final class_265 UPPER = class_2248.method_9541(4, 0, 4, 14, 10, 12);

	public WhovilleTreeBlock(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	public MapCodec<WhovilleTreeBlock> method_53969() {
		return CODEC;
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// The half compared here is the one that gets the LOWER box; every other half gets UPPER.
		return state.method_11654(field_10929) == class_2756.field_12607 ? LOWER : UPPER;
	}

	@Override
	protected boolean method_9695(class_2680 state, class_1922 world, class_2338 pos) {
		// Passes when the given state's top face is solid at the given position.
		return state.method_26206(world, pos, class_2350.field_11036);
	}

	@Override
	protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
		if (state.method_11654(field_10929) == class_2756.field_12609) {
			class_2680 below = world.method_8320(pos.method_10074());
			// Passes only if the block below is this same block and is its lower half.
			return below.method_27852(this) && below.method_11654(field_10929) == class_2756.field_12607;
		}
		// The lower half runs the solid-top check on the block below it.
		return this.method_9695(world.method_8320(pos.method_10074()), world, pos.method_10074());
	}
}
