/*
 * Globe block with the same 10 by 12 by 10 box; used by a server player in a server level, it
 * passes them to KrampusLair.shake. Its display tick drops a sparse particle.
 */
package dev.hangout.grinch.krampus.lair;

import dev.hangout.grinch.krampus.YardBlock;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class ShelfGlobeBlock extends YardBlock {
   public ShelfGlobeBlock(class_4970.class_2251 settings) {
      super(settings, 3.0, 0.0, 3.0, 13.0, 12.0, 13.0);
   }

   protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
      // Both checks must pass, so a use on the client only returns the result.
      if (level instanceof class_3218 server && player instanceof class_3222 serverPlayer) {
         KrampusLair.shake(server, pos, serverPlayer);
      }

      // The result depends on which side the world is on.
      return class_1269.method_29236(level.field_9236);
   }

   public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
      // One tick in five spawns the particle within 0.175 of the center sideways and 0.45 to 0.65
      // up, sinking at 0.004.
      if (random.method_43048(5) == 0) {
         level.method_8406(
            class_2398.field_28013,
            (double)pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.35,
            (double)pos.method_10264() + 0.45 + random.method_43058() * 0.2,
            (double)pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.35,
            0.0,
            -0.004,
            0.0
         );
      }
   }
}
