/*
 * Rings a bell item on the server and uses it to detect two players ringing together. Each use
 * puts the item on cooldown, plays sounds and particles, and records the user's world time in the
 * static map RUNG. The code then checks every Krampus within 24 blocks of the user. For each one
 * it looks for a partner: another player who rang within TOGETHER ticks and stands within 24
 * blocks of that Krampus. With no partner the user gets a hint message. With a partner Krampus is
 * stunned; on success both players are told and both entries are removed.
 */
package dev.hangout.grinch;

import dev.hangout.grinch.krampus.KrampusEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/** The Who-Bell. Two different players ringing their bells within {@link #TOGETHER} ticks of each
 *  other near a Krampus make him reel ({@link KrampusEntity#stun()}) — the trick is that it takes
 *  a friend. */
public final class WhoBell extends class_1792 {
	/**
	 * Registered when the class is first loaded, as a single-stack item.
	 */
	public static final class_1792 ITEM = class_2378.method_10230(class_7923.field_41178, HangoutGrinch.id("who_bell"),
		new WhoBell(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)));

	/**
	 * Clears the map on server start, so ring times from an earlier run can't pair with new ones.
	 */
	public static void init() { net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTED.register(s -> RUNG.clear()); }

	public WhoBell(class_1792.class_1793 settings) { super(settings); }

	/** Each player's last pull of this bell (world time) — two distinct players inside
	 *  {@link #TOGETHER} ticks reel Krampus in. */
	private static final Map<UUID, Long> RUNG = new HashMap<>();

	/**
	 * Inclusive window in ticks. If a partner rang at 1000, a ring at 1060 pairs with it, but a
	 * ring at 1061 does not.
	 */
	static final int TOGETHER = 60;

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		// On the client, or for a non-server player, the method returns at once and records
		// nothing.
		if (!(world instanceof class_3218 sw) || !(player instanceof class_3222 sp)) return class_1271.method_29237(stack, world.field_9236);
		// The cooldown is applied before pairing is checked, so a lone ring still costs 40 ticks.
		sp.method_7357().method_7906(this, 40);
		sw.method_8396(null, sp.method_24515(), class_3417.field_14793.comp_349(), class_3419.field_15248, 1.4f, 1.2f + sw.field_9229.method_43057() * 0.3f);
		sw.method_8396(null, sp.method_24515(), class_3417.field_26980, class_3419.field_15248, 1.0f, 1.6f);
		sw.method_14199(class_2398.field_11224, sp.method_23317(), sp.method_23318() + 2.1, sp.method_23321(), 4, 0.4, 0.2, 0.4, 1.0);
		long now = sw.method_8510();
		// The user's own time is stored before the search. The other != sp test keeps the user
		// from pairing with themselves.
		RUNG.put(sp.method_5667(), now);
		// if another player rang a bell just now AND Krampus is near you — the two-bell reel
		for (KrampusEntity krampus : sw.method_18467(KrampusEntity.class, sp.method_5829().method_1014(24.0))) {
			class_3222 partner = null;
			for (class_3222 other : sw.method_18456()) {
				Long t = RUNG.get(other.method_5667());
				// When several players qualify, the last one in the player list becomes the
				// partner.
				if (other != sp && t != null && now - t <= TOGETHER && other.method_5739(krampus) < 24f) partner = other;
			}
			if (partner == null) {
				sp.method_7353(class_2561.method_43470("The bell rings out... it needs another bell with it.")
					.method_27695(class_124.field_1075, class_124.field_1056), true);
				// The user's ring stays recorded, so a partner who rings within the window can
				// still complete the pair.
				continue;
			}
			// The entries are cleared only if stun returns true. Otherwise both times stay and can
			// pair again while the window lasts.
			if (krampus.stun()) {
				sw.method_14199(class_2398.field_11207, krampus.method_23317(), krampus.method_23318() + 4.0, krampus.method_23321(), 40, 1.2, 1.5, 1.2, 0.08);
				for (class_3222 ringer : new class_3222[]{sp, partner}) {
					ringer.method_7353(class_2561.method_43470("Two Who-Bells together - Krampus reels!")
						.method_27695(class_124.field_1065, class_124.field_1067), true);
				}
				// Both removals happen inside the loop. A second Krampus later in the same loop
				// then needs yet another recent ringer, since the partner's time is gone.
				RUNG.remove(sp.method_5667());
				RUNG.remove(partner.method_5667());
			}
		}
		return class_1271.method_29237(stack, false);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		tooltip.add(class_2561.method_43470("Who-Bells ring when you sing - or when you ring them")
			.method_27695(class_124.field_1075, class_124.field_1056));
		tooltip.add(class_2561.method_43470("Ring it with a friend's, together, to make Krampus reel")
			.method_27692(class_124.field_1080));
	}
}
