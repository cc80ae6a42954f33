/*
 * Defines a usable item that gives its user three status effects, a sound and 20 particles, then
 * sets a cooldown and removes one item from the stack. All of this happens only when field_9236 is
 * false. Its tooltip adds two fixed lines.
 */
package dev.hangout.grinch;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** A consumable heart granting regeneration, absorption and resistance. */
public class GrinchHeartItem extends class_1792 {
	public GrinchHeartItem(class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		// The class_3218 cast below depends on being inside this branch.
		if (!level.field_9236) {
			// Amplifiers count from zero, so 2 and 3 are the III and IV named in the tooltip; 400,
			// 2400 and 1200 ticks are 20, 120 and 60 seconds.
			player.method_6092(new class_1293(class_1294.field_5924, 400, 2));
			player.method_6092(new class_1293(class_1294.field_5898, 2400, 3));
			player.method_6092(new class_1293(class_1294.field_5907, 1200, 0));
			level.method_8396(null, player.method_24515(), class_3417.field_14709, class_3419.field_15248, 1f, 1.4f);
			((class_3218) level).method_14199(class_2398.field_11201, player.method_23317(), player.method_23318() + 1.5,
					player.method_23321(), 20, 0.5, 0.5, 0.5, 0.1);
			// The cooldown is keyed to this item rather than to the stack, so every heart is
			// blocked for 600 ticks, or 30 seconds.
			player.method_7357().method_7906(this, 600);
			stack.method_57008(1, player);
		}
		// Both sides return the same stack, with field_9236 passed as the result flag.
		return class_1271.method_29237(stack, level.field_9236);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 tooltipType) {
		lines.add(class_2561.method_43470("Grew three sizes that day").method_27695(class_124.field_1076, class_124.field_1056));
		lines.add(class_2561.method_43470("Use: Regeneration III, Absorption IV, Resistance").method_27692(class_124.field_1080));
	}
}
