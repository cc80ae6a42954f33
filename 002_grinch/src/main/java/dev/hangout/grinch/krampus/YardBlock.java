/*
 * Horizontally facing block whose outline is a single box, given as six pixel values and rotated
 * to each of the four horizontal facings in advance. The constructor fills the shape table by
 * facing index, and the outline lookup only reads that table. The codec rebuilds a block with the
 * same box. A VARIANT property of 0 to 2 is stored in the state but does not change the shape.
 */
package dev.hangout.grinch.krampus;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class YardBlock extends class_2383 {
   public static final class_2758 VARIANT = class_2758.method_11867("variant", 0, 2);
   /**
    * The order is x0, y0, z0, x1, y1, z1 in pixels; passing fewer than six values fails in the
    * constructor.
    */
   private final double[] box;
   private final class_265[] shapes = new class_265[4];
   private final MapCodec<YardBlock> codec;

   public YardBlock(class_4970.class_2251 settings, double... box) {
      super(settings);
      this.box = box;
      // Captures the box so that a decoded block keeps the same shape.
      this.codec = method_54094(properties -> new YardBlock(properties, box));

      for (class_2350 dir : class_2350.class_2353.field_11062) {
         // Each shape is stored at its facing's horizontal index, the same index the outline
         // lookup uses.
         this.shapes[dir.method_10161()] = this.turned(dir);
      }

      this.method_9590(
         this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043)
            .method_11657(VARIANT, 0)
      );
   }

   private class_265 turned(class_2350 dir) {
      double x0 = this.box[0];
      double z0 = this.box[2];
      double x1 = this.box[3];
      double z1 = this.box[5];

      // Heights pass through unchanged and only x and z rotate. For a box with x 2..10 and z 4..6,
      // the east case gives x 10..12, z 2..10, and the south case gives x 6..14, z 10..12.
      return switch (dir) {
         case field_11034 -> class_2248.method_9541(16.0 - z1, this.box[1], x0, 16.0 - z0, this.box[4], x1);
         case field_11035 -> class_2248.method_9541(16.0 - x1, this.box[1], 16.0 - z1, 16.0 - x0, this.box[4], 16.0 - z0);
         case field_11039 -> class_2248.method_9541(z0, this.box[1], 16.0 - x1, z1, this.box[4], 16.0 - x0);
         default -> class_2248.method_9541(x0, this.box[1], z0, x1, this.box[4], z1);
      };
   }

   protected MapCodec<? extends class_2383> method_53969() {
      return this.codec;
   }

   protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
      builder.method_11667(new class_2769[]{field_11177, VARIANT});
   }

   public class_2680 method_9605(class_1750 ctx) {
      // The facing is the opposite of the context's horizontal direction.
      return this.method_9564().method_11657(field_11177, ctx.method_8042().method_10153());
   }

   protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
      return this.shapes[state.method_11654(field_11177).method_10161()];
   }
}
