/*
 * Shelf globe variant that rescues instead of shaking: using it on the server passes the server
 * level, position and player to KrampusLair.rescue. Its display tick adds a warm dust mote on top
 * of the shelf globe's own particles.
 */
package dev.hangout.grinch.krampus.lair;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.joml.Vector3f;

public class FamilyGlobeBlock extends ShelfGlobeBlock {
   public FamilyGlobeBlock(class_4970.class_2251 settings) {
      super(settings);
   }

   protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
      if (level instanceof class_3218 server && player instanceof class_3222 serverPlayer) {
         // The parent is not called, so the shelf globe's shake never runs here.
         KrampusLair.rescue(server, pos, serverPlayer);
      }

      return class_1269.method_29236(level.field_9236);
   }

   public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
      super.method_9496(state, level, pos, random);
      // One tick in two spawns dust of scale 0.55, placed within 0.2 of the center sideways and
      // 0.5 to 0.8 up, drifting upward at 0.004.
      if (random.method_43048(2) == 0) {
         level.method_8406(
            new class_2390(new Vector3f(1.0F, 0.82F, 0.45F), 0.55F),
            (double)pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.4,
            (double)pos.method_10264() + 0.5 + random.method_43058() * 0.3,
            (double)pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.4,
            0.0,
            0.004,
            0.0
         );
      }
   }
}
