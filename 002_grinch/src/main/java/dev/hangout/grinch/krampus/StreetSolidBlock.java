/*
 * Invisible block whose solid part is a slab rising from the floor to HEIGHT pixels, taken from
 * shapes built once in a static table. Collision always uses that slab, but the outline shows only
 * to someone holding the street decor item.
 */
package dev.hangout.grinch.krampus;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class StreetSolidBlock extends class_2248 {
   public static final class_2758 HEIGHT = class_2758.method_11867("height", 1, 16);
   /**
    * Index i holds a full-width box i pixels tall; index 0 stays null, and HEIGHT's range of 1 to
    * 16 never selects it.
    */
   private static final class_265[] SHAPES = new class_265[17];

   public StreetSolidBlock(class_4970.class_2251 settings) {
      super(settings);
      // The default height of 16 makes a newly placed block a full cube.
      this.method_9590(this.field_10647.method_11664().method_11657(HEIGHT, 16));
   }

   protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
      builder.method_11667(new class_2769[]{HEIGHT});
   }

   protected class_2464 method_9604(class_2680 state) {
      return class_2464.field_11455;
   }

   protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
      // Anyone not holding the decor item gets an empty shape, so they see no outline.
      return context.method_17785(KrampusContent.STREET_DECOR_ITEM) ? SHAPES[state.method_11654(HEIGHT)] : class_259.method_1073();
   }

   protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
      return SHAPES[state.method_11654(HEIGHT)];
   }

   protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
      return true;
   }

   protected float method_9575(class_2680 state, class_1922 level, class_2338 pos) {
      return 1.0F;
   }

   static {
      for (int i = 1; i <= 16; i++) {
         // Height 8, for example, gives a box from y 0 to 8, which is half a block.
         SHAPES[i] = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, i, 16.0);
      }
   }
}
