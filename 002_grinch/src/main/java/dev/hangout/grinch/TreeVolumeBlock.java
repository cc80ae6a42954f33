package dev.hangout.grinch;

import net.minecraft.class_10;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** The tree's invisible collision volume: one cell of "there is tree here". It does not render and
 *  has no outline, but carries a full-block collider. The LIT state defaults to false. */
public class TreeVolumeBlock extends class_2248 {
	public static final class_2746 LIT = class_2746.method_11825("lit");

	public TreeVolumeBlock(class_4970.class_2251 settings) {
		super(settings);
		// LIT has to be appended in the state builder before it can be set on the default state.
		method_9590(field_10647.method_11664().method_11657(LIT, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(LIT);
	}

	// Invisible: no render at all.
	@Override
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11455;
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// With an empty outline there is no highlight box, so the volume cannot be targeted.
		return class_259.method_1073();
	}

	// Solid full-block collider, so entities stand on and bump into the tree.
	@Override
	protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1077();
	}

	@Override
	protected class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1073();
	}

	@Override
	protected class_265 method_9571(class_2680 state, class_1922 world, class_2338 pos) {
		return class_259.method_1073();
	}

	@Override
	protected boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
		return true;
	}

	@Override
	protected float method_9575(class_2680 state, class_1922 world, class_2338 pos) {
		// A full light level means the hidden cells cast no ambient-occlusion shade onto visible
		// blocks beside them.
		return 1f;
	}

	@Override
	protected boolean method_9516(class_2680 state, class_10 type) {
		// Pathing never treats a volume cell as open, matching its solid collider.
		return false;
	}
}
