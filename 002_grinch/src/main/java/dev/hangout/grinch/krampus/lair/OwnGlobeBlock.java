/*
 * Globe block, a centered 10 by 12 by 10 box, that lets a server player enter Grunwald only if
 * they carry the krampus_beaten tag or are in creative; any other player gets a warning line
 * instead. Its display tick adds a warm dust particle.
 */
package dev.hangout.grinch.krampus.lair;

import dev.hangout.grinch.krampus.YardBlock;
import dev.hangout.grinch.memory.Grunwald;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.joml.Vector3f;

public class OwnGlobeBlock extends YardBlock {
   public OwnGlobeBlock(class_4970.class_2251 settings) {
      // x and z run from 3 to 13, and the height is 12 pixels.
      super(settings, 3.0, 0.0, 3.0, 13.0, 12.0, 13.0);
   }

   protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
      // Client-side players are not server players, so only the server runs the check.
      if (player instanceof class_3222 serverPlayer) {
         if (!serverPlayer.method_5752().contains("krampus_beaten") && !serverPlayer.method_7337()) {
            // Passing true sends the message to the overlay line instead of chat.
            serverPlayer.method_7353(
               class_2561.method_43470("You reach for it - and a cold breath on the back of your neck stops your hand.")
                  .method_27695(new class_124[]{class_124.field_1064, class_124.field_1056}),
               true
            );
         } else {
            // With a null player the sound plays for everyone nearby, including the user, at
            // volume 1.5 and a low pitch of 0.6.
            level.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245, 1.5F, 0.6F);
            Grunwald.enter(serverPlayer);
         }
      }

      return class_1269.method_29236(level.field_9236);
   }

   public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
      // One tick in three spawns dust of scale 0.6, placed within 0.2 of the center sideways and
      // 0.4 to 0.7 up, rising at 0.005.
      if (random.method_43048(3) == 0) {
         level.method_8406(
            new class_2390(new Vector3f(0.9F, 0.72F, 0.42F), 0.6F),
            (double)pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.4,
            (double)pos.method_10264() + 0.4 + random.method_43058() * 0.3,
            (double)pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.4,
            0.0,
            0.005,
            0.0
         );
      }
   }
}
