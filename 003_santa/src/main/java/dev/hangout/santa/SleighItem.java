/*
 * Handles using the sleigh item on a block: on the server it spawns a sleigh in the block beside
 * the clicked face, turns it to the user's yaw, rings bells and uses up one item.
 */
package dev.hangout.santa;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3730;

/** Using this on a block spawns a sleigh against the clicked face. */
public class SleighItem extends class_1792 {
    public SleighItem(class_1792.class_1793 properties) { super(properties); }

    @Override
    public class_1269 method_7884(class_1838 context) { //right-clicking a block with it
        // On the client the method returns field_5812 without spawning; only a server world
        // creates the entity.
        if (!(context.method_8045() instanceof class_3218 level)) return class_1269.field_5812;
        // One block from the clicked block, toward the clicked face.
        class_2338 pos = context.method_8037().method_10093(context.method_8038());

        SleighEntity sleigh = HangoutSanta.SLEIGH.method_5883(level);
        // If the type creates no entity, the method fails and keeps the item.
        if (sleigh == null) return class_1269.field_5814;
        //face the way the player faces
        float yaw = context.method_8036() != null ? context.method_8036().method_36454() : 0.0F;
        // Centred on the block (+0.5 on x and z) with its feet at the block's base. With no user,
        // the yaw is 0.
        sleigh.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5,
            yaw, 0.0F);
        //head and body too
        sleigh.method_5847(yaw);
        sleigh.method_5636(yaw);
        sleigh.method_5943(level, level.method_8404(pos), class_3730.field_16465, null);
        level.method_8649(sleigh);
        level.method_8396(null, pos, HangoutSanta.SLEIGH_BELLS, class_3419.field_15254, 1.5F, 1.0F);
        // One item is used up only after the sleigh is in the world.
        context.method_8041().method_57008(1, context.method_8036());
        return class_1269.field_21466;
    }
}
