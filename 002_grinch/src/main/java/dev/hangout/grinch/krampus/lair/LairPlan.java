/*
 * Fixed layout constants and positions for the lair, with helpers for hall bounds, sphere centers
 * and the house that sits under each globe. A static block places six globes and then builds one
 * house per globe in the same order, so GLOBE_HOUSES.get(i) belongs to GLOBES.get(i).
 */
package dev.hangout.grinch.krampus.lair;

import dev.hangout.grinch.krampus.street.SuburbHouse;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

public final class LairPlan {
   public static final int F = 62;
   public static final int GROUND = 64;
   public static final int X = 56;
   public static final int Z = 34;
   public static final int VAULT = 34;
   public static final int[] TIERS = new int[]{1, 4, 7, 10, 13};
   public static final int[] GALLERIES = new int[]{5, 11};
   public static final class_243 ARRIVAL = new class_243(-51.5, 62.0, 0.5);
   public static final float ARRIVAL_YAW = -90.0F;
   public static final class_2338 EXIT = new class_2338(-57, 62, 0);
   static final class_2338 OLD_EXIT = new class_2338(-55, 62, 0);
   public static final int R = 11;
   public static final List<class_2338> GLOBES = new ArrayList<>();
   public static final List<SuburbHouse> GLOBE_HOUSES = new ArrayList<>();
   public static final int GAP_X = 38;
   public static final class_2338 DOOR = new class_2338(38, 62, -48);
   public static final class_2338 NORTH_VORTEX = new class_2338(38, 62, -53);
   public static final class_2338 WHO_GLOBE = new class_2338(54, 68, 0);
   public static final class_2338 HEARTH = new class_2338(54, 63, 0);

   private LairPlan() {
   }

   public static boolean inHall(double x, double z) {
      // Uses the same half-extents as X and Z, so the hall spans x -56..56 and z -34..34 around
      // the origin.
      return Math.abs(x) <= 56.0 && Math.abs(z) <= 34.0;
   }

   public static class_243 sphere(class_2338 globe) {
      // The sphere center is the block center in x and z, six blocks above the globe.
      return new class_243((double)globe.method_10263() + 0.5, (double)(globe.method_10264() + 6), (double)globe.method_10260() + 0.5);
   }

   public static SuburbHouse houseFor(int i) {
      class_2338 globe = GLOBES.get(i);
      // Globes with negative z get a different front from those at zero or positive z.
      class_2350 front = globe.method_10260() < 0 ? class_2350.field_11035 : class_2350.field_11043;
      // Seeds start at 9000 and are 97 apart per index; each probe that fails moves on to the next
      // seed.
      int seed = 9000 + i * 97;

      // try successive seeds until a house of the fixed footprint without garage comes out
      while (true) {
         SuburbHouse probe = new SuburbHouse(0, 0, front, seed, 0);
         if (probe.w() == 11 && probe.d() == 9 && probe.garage() == 0) {
            // d is 9, so d/2 is 4. A globe at z -14 with a south front gives z0 = -10, and a globe
            // at z 14 gives 10.
            int z0 = globe.method_10260() + (front == class_2350.field_11035 ? probe.d() / 2 : -probe.d() / 2);
            return new SuburbHouse(globe.method_10263(), z0, front, seed, 0);
         }

         seed++;
      }
   }

   static {
      // x is the outer loop, so the order is (-30,-14), (-30,14), (0,-14), (0,14), (30,-14),
      // (30,14).
      for (int x : new int[]{-30, 0, 30}) {
         for (int z : new int[]{-14, 14}) {
            GLOBES.add(new class_2338(x, 64, z));
         }
      }

      // Runs after GLOBES is filled, because houseFor reads from it.
      for (int i = 0; i < GLOBES.size(); i++) {
         GLOBE_HOUSES.add(houseFor(i));
      }
   }
}
