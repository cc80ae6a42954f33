/*
 * Each client tick, a sepia post-processing shader is loaded while the client's level is
 * Grunwald.LEVEL and removed after leaving it; the static flag records whether this code turned
 * the effect on.
 */
package dev.hangout.grinch.client.memory;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.memory.Grunwald;
import dev.hangout.grinch.mixin.client.GameRendererAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class MemoryClient {

  private MemoryClient() {}

  private static final class_2960 SEPIA = HangoutGrinch.id("shaders/post/sepia.json");
  private static boolean on;

  public static void tick(class_310 mc) {
    boolean in = mc.field_1687 != null && mc.field_1687.method_27983() == Grunwald.LEVEL;
    // The effect also reloads when the renderer reports no active post effect, so the sepia
    // returns if something else cleared it while still inside.
    if (in && (!on || mc.field_1773.method_3183() == null)) {
      ((GameRendererAccess) mc.field_1773).hangout$loadEffect(SEPIA);
      on = true;
    } else if (!in && on) {
      mc.field_1773.method_3207();
      on = false;
    }
  }
}
