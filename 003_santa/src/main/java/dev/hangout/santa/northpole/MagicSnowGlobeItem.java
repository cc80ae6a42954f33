/*
 * Defines the item that moves a player who has beaten Santa between the North Pole and the
 * Overworld. award adds HOMEWARD_TAG to the player and gives a globe only if their inventory holds
 * none. On use, only a server player starts a trip, through NorthPole.globeTravel. A 100-tick
 * cooldown follows only when that call reports a trip. The item also always glints and adds two
 * fixed tooltip lines.
 */
package dev.hangout.santa.northpole;

import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * The Magic Snow Globe — earned by defeating Santa. Right-click travels between the North Pole and
 * the Overworld. {@link #HOMEWARD_TAG} marks players who have earned it.
 */
public class MagicSnowGlobeItem extends class_1792 {
    public static final String HOMEWARD_TAG = "np_homeward";

    public MagicSnowGlobeItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /** Tags the player and hands over a globe, unless they already carry one. */
    public static void award(class_3222 player) {
        // The tag is added before the inventory check, so a player who already carries a globe
        // still ends up tagged.
        player.method_5780(HOMEWARD_TAG);
        if (player.method_31548().method_43256(stack -> stack.method_31574(HangoutSanta.MAGIC_SNOW_GLOBE))) {
            return; // already carrying one
        }
        class_1799 globe = new class_1799(HangoutSanta.MAGIC_SNOW_GLOBE);
        // If the inventory has no room, the globe is dropped near the player instead; the two chat
        // messages below are sent either way.
        if (!player.method_31548().method_7394(globe)) {
            player.method_7328(globe, false);
        }
        player.method_43496(class_2561.method_43470("❄ Santa's magic fades... a Magic Snow Globe appears in your pack!")
                .method_27695(class_124.field_1075, class_124.field_1067));
        player.method_43496(class_2561.method_43470("Right-click it to go home to the Overworld, and again to come back to the North Pole.")
                .method_27692(class_124.field_1080));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // On the client the player is not a server player, so nothing happens here. The 100-tick
        // cooldown (five seconds at 20 ticks per second) is set only when globeTravel returns
        // true, so a trip that does not happen can be retried at once.
        if (player instanceof class_3222 serverPlayer && NorthPole.globeTravel(serverPlayer)) {
            serverPlayer.method_7357().method_7906(this, 100);
        }

        // The stack is handed back unchanged, so using the globe never consumes it.
        return class_1271.method_29237(stack, level.field_9236);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // The enchanted glint shows whether or not the stack has enchantments.
        return true;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        lines.add(class_2561.method_43470("Right-click: travel between the North Pole and the Overworld").method_27692(class_124.field_1080));
        lines.add(class_2561.method_43470("Earned by defeating Santa").method_27695(class_124.field_1076, class_124.field_1056));
    }
}
