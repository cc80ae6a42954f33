package dev.hangout.santa;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3419;

/**
 * The Present: the item PresentEntity shows. Right-click throws one present along the player's look
 * and uses one from the stack.
 */
public class PresentItem extends class_1792 {
    public PresentItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!level.field_9236) {
            PresentEntity present = new PresentEntity(level, player);
            // Speed 1.5 and divergence 1.0 along the player's look, with no roll.
            present.method_24919(player, player.method_36455(), player.method_36454(), 0.0f, 1.5f, 1.0f);
            level.method_8649(present);
            level.method_8396(null, player.method_24515(), HangoutSanta.THROW, class_3419.field_15248, 1.0f, 1.0f);
        }
        if (!player.method_7337()) {
            stack.method_7934(1);
        }
        return class_1271.method_29237(stack, level.method_8608());
    }
}
