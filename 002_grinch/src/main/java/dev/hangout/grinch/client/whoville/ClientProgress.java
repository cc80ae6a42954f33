package dev.hangout.grinch.client.whoville;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/** Client-side copy of the local player's Whoville progress flags
 * (bit 1: reformed, bit 2: found). */
@Environment(EnvType.CLIENT)
public final class ClientProgress {
  private ClientProgress() {}

  private static int flags;
  private static long foundAt = -1;

  public static void set(int f) {
    class_310 mc = class_310.method_1551();
    // Stamped only when bit 2 goes from clear to set with a level loaded. Without a level it stays
    // -1, and sinceFound reports 1,000,000.
    if ((f & 2) != 0 && (flags & 2) == 0 && mc.field_1687 != null) foundAt = mc.field_1687.method_8510();
    // Clearing bit 2 here keeps the old found time; only reset drops it.
    flags = f;
  }

  public static boolean reformed() {
    return (flags & 1) != 0;
  }

  public static boolean found() {
    return (flags & 2) != 0;
  }

  /** Ticks since the found flag was first set (partial-tick precise), or 1,000,000 before
   * that or without a level. */
  public static float sinceFound(float partial) {
    class_310 mc = class_310.method_1551();
    return foundAt < 0 || mc.field_1687 == null ? 1_000_000f
        : mc.field_1687.method_8510() - foundAt + partial;
  }

  /** The telescope glows once reformed and until found. */
  public static boolean telescopeGlows() {
    return reformed() && !found();
  }

  /** Clears the flags and the found time. */
  public static void reset() {
    flags = 0;
    foundAt = -1;
  }
}
