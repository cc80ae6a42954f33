package dev.hangout.santa.client.xmas;

import dev.hangout.santa.HangoutSanta;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Greys mob textures by substituting recoloured copies of them. The active
 * grey level is kept on a stack so nested draws can each set their own;
 * whichever sits on top wins.
 */
@Environment(EnvType.CLIENT)
public final class GreyMobs {

  /** How strongly each level blends toward grey. Index 0 is never requested. */
  public static final float[] LEVELS = {0.0f, 1.0f, 0.8f, 0.6f, 0.42f, 0.26f};

  /**
   * One cache per level, keyed by source texture, so each texture is recoloured at most once per
   * level. Entries are never removed.
   */
  private static final Map<class_2960, class_2960>[] GREY = new Map[LEVELS.length];
  static {
    for (int i = 0; i < GREY.length; i++) GREY[i] = new HashMap<>();
  }

  private static final int[] STACK = new int[16];
  private static int depth;

  private GreyMobs() {
  }

  public static void push(int level) {
    // Depth keeps counting past the array so every push still pairs with one pop. Levels pushed
    // beyond the sixteenth are not stored.
    if (depth < STACK.length) STACK[depth] = level;
    depth++;
  }

  public static void pop() {
    if (depth > 0) depth--;
  }

  private static int on() {
    // Past the stored depth this reports 0, so draws nested that deep are not greyed.
    return depth > 0 && depth <= STACK.length ? STACK[depth - 1] : 0;
  }

  /** The greyed copy of a texture for the current level, or the texture itself. */
  public static class_2960 swap(class_2960 tex) {
    int lv = on();
    if (lv <= 0 || lv >= LEVELS.length) return tex;
    // Never paint our own art, never touch the atlas.
    if (tex.method_12836().equals("hangoutsanta")
        || tex.method_12832().startsWith("textures/atlas/")) {
      return tex;
    }
    // A failed make caches the source texture itself, so that texture is not retried at this
    // level.
    return GREY[lv].computeIfAbsent(tex, t -> make(t, lv));
  }

  private static class_2960 make(class_2960 tex, int lv) {
    float k = LEVELS[lv];
    class_310 mc = class_310.method_1551();
    Optional<class_3298> res = mc.method_1478().method_14486(tex);
    if (res.isEmpty()) return tex;
    try (InputStream in = res.get().method_14482()) {
      class_1011 img = class_1011.method_4309(in);
      for (int y = 0; y < img.method_4323(); y++) {
        for (int x = 0; x < img.method_4307(); x++) {
          int c = img.method_4315(x, y);
          // Red is read from the low byte and alpha from the top, and both are written back in the
          // same places. Alpha passes through unchanged.
          int a = c >>> 24;
          int b = (c >> 16) & 0xff;
          int g = (c >> 8) & 0xff;
          int r = c & 0xff;
          // Rec. 601 luma weights.
          float l = 0.299f * r + 0.587f * g + 0.114f * b;
          // Blend each channel toward a slightly tinted grey by the level's strength.
          int nr = mix(r, grey(l, r, 0.90f), k);
          int ng = mix(g, grey(l, g, 0.92f), k);
          int nb = mix(b, grey(l, b, 0.98f), k);
          img.method_4305(x, y, (a << 24) | (nb << 16) | (ng << 8) | nr);
        }
      }
      // The level, namespace and path all go into the id, so copies of one texture at different
      // levels never collide.
      class_2960 id = HangoutSanta.id("grey" + lv + "/" + tex.method_12836() + "/" + tex.method_12832());
      mc.method_1531().method_4616(id, new class_1043(img));
      return id;
    } catch (IOException | RuntimeException e) {
      return tex;
    }
  }

  private static int mix(int c, int grey, float k) {
    // For example, c=200, grey=100 and k=0.6 give 200 - 100*0.6 = 140.
    return Math.round(c + (grey - c) * k);
  }

  /**
   * For example, lum=100, c=200 and k=0.90 give (88 + 24) * 0.86 * 0.9 + 6 ≈ 93. The result never
   * exceeds 255.
   */
  private static int grey(float lum, int c, float k) {
    // Darkened, with a small floor.
    return Math.min(255, Math.round((lum * 0.88f + c * 0.12f) * 0.86f * k + 6f));
  }
}
