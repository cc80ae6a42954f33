package dev.hangout.santa.client.xmas;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side state of the town's cheer: the shard count, the restoring wave,
 * the drain, and from these whether a mob looks grey or happy and whether a
 * block shows decorated.
 */
@Environment(EnvType.CLIENT)
public final class Merry {

  /** Shards found so far, clamped to 0..4. */
  private static volatile int shards;

  /** The town is whole. */
  private static volatile boolean merry;

  /** When the last shard landed, as a world tick, and where you stood — so the ripple can spread outward from it. */
  private static long rippleAt = -1L;
  /** The shard count before the last landing, so mobs the ripple has not reached keep their old level. */
  private static int rippleFrom;
  /**
   * The ripple centre is horizontal only; its height comes from the heightmap per particle.
   */
  private static double rx;
  private static double rz;

  /** The cheer in progress: is it still reaching, and how far. */
  private static volatile boolean waving;
  private static volatile double ox;
  private static volatile double oy;
  private static volatile double oz;
  private static volatile float radius;
  /** Radius at the last rebuild pass, so rebuilding follows growth. */
  private static float dirtied = -1f;
  /** World tick of the last jingle. */
  private static long lastJingle;
  /** Who the wave has already swept, with the tick they cheered. */
  private static final Map<Integer, Long> CHEERED = new HashMap<>();
  /** The world the cheered map belongs to. */
  @Nullable
  private static class_638 cheeredIn;

  private Merry() {
  }

  public static boolean merry() {
    return merry;
  }

  /** Ignored while the wave runs; rebuilds the world when the state changes. */
  public static void setMerry(boolean m) {
    // endWave clears waving before it calls this, so that call is the one that takes effect.
    if (waving) return;
    if (m == merry) return;
    merry = m;
    class_310 mc = class_310.method_1551();
    // Reloading needs both the renderer and a loaded world.
    if (mc.field_1769 != null && mc.field_1687 != null) mc.field_1769.method_3279();
  }

  public static void setShards(int n, boolean found) {
    class_310 mc = class_310.method_1551();
    // A newly found shard starts a ripple from the player, with a sound.
    if (found && n > shards && mc.field_1687 != null && mc.field_1724 != null) {
      rippleFrom = shards;
      rippleAt = mc.field_1687.method_8510();
      rx = mc.field_1724.method_23317();
      rz = mc.field_1724.method_23321();
      mc.field_1687.method_8486(mc.field_1724.method_23317(), mc.field_1724.method_23318() + 1.0,
          mc.field_1724.method_23321(), class_3417.field_43154, class_3419.field_15256, 0.8f, 1.1f, false);
    }
    // Clamped after rippleFrom is taken, so rippleFrom always holds a clamped value.
    shards = class_3532.method_15340(n, 0, 4);
  }

  public static int shards() {
    return shards;
  }

  // ---- the drain ----------------------------------------------------------

  private static volatile boolean draining;
  private static volatile double qx, qy, qz;
  private static volatile float drainR = -1f;
  private static float drainDirtied = -1f;

  public static void startDrain(class_243 at) {
    qx = at.field_1352;
    qy = at.field_1351;
    qz = at.field_1350;
    // Radius -1 makes every point count as beyond the drain until the first drain call.
    drainR = -1f;
    drainDirtied = -1f;
    draining = true;
    class_310 mc = class_310.method_1551();
    if (mc.field_1769 != null && mc.field_1687 != null) mc.field_1769.method_3279();
  }

  public static void drain(float r) {
    class_310 mc = class_310.method_1551();
    class_638 level = mc.field_1687;
    if (!draining || level == null) return;
    drainR = r;

    long now = level.method_8510();
    // Rebuilds run every 6 ticks, or sooner once the radius has grown 10 blocks past the last
    // pass. With drainDirtied at -1, the first such pass comes when r exceeds 9.
    if (now % 6 == 0 || r - drainDirtied > 10f) {
      dirtyRing(mc, qx, qy, qz, r, drainDirtied);
      drainDirtied = r;
    }

    // A ring of particles right at the frontier.
    int n = class_3532.method_15340((int) (r * 0.6f), 8, 48);
    for (int i = 0; i < n; i++) {
      // Each particle is jittered within its own slice of the circle, so rings from successive
      // ticks do not line up.
      double a = ((i + level.field_9229.method_43057()) / n) * Math.PI * 2;
      double x = qx + Math.cos(a) * r;
      double z = qz + Math.sin(a) * r;
      double y = level.method_8624(
          class_2902.class_2903.field_13197,
          class_3532.method_15357(x), class_3532.method_15357(z)) + 0.2 + level.field_9229.method_43057() * 0.8;
      level.method_8406(
          i % 3 == 0 ? class_2398.field_11251 : class_2398.field_23956,
          x, y, z, 0, 0.02, 0);
    }
  }

  public static void endDrain() {
    if (!draining) return;
    draining = false;
    class_310 mc = class_310.method_1551();
    if (mc.field_1769 != null && mc.field_1687 != null) mc.field_1769.method_3279();
  }

  /** Whether a point lies outside the drain's current radius; everywhere until it has a radius. */
  private static boolean beyondDrain(double x, double z) {
    if (!draining) return false;
    float r = drainR;
    return r < 0f || (x - qx) * (x - qx) + (z - qz) * (z - qz) > (double) r * r;
  }

  /**
   * Schedules rebuilds of the section columns near the ring at radius
   * {@code r}, skipping those already well inside the ring of the last pass
   * at radius {@code was}.
   */
  private static void dirtyRing(class_310 mc, double ox, double oy, double oz, float r, float was) {
    // Section coordinates are block/16 with a 16-block margin. Vertically the range is 40 below to
    // 64 above the origin. For example, ox=100 and r=20 give columns 4 to 8.
    int sx0 = class_3532.method_15357((ox - r - 16) / 16);
    int sx1 = class_3532.method_15357((ox + r + 16) / 16);
    int sz0 = class_3532.method_15357((oz - r - 16) / 16);
    int sz1 = class_3532.method_15357((oz + r + 16) / 16);
    int sy0 = class_3532.method_15357((oy - 40) / 16);
    int sy1 = class_3532.method_15357((oy + 64) / 16);
    for (int sx = sx0; sx <= sx1; sx++)
      for (int sz = sz0; sz <= sz1; sz++) {
        double d = Math.hypot(sx * 16 + 8 - ox, sz * 16 + 8 - oz);
        // A column is skipped when its centre is more than 14 blocks inside both this ring and the
        // last, or more than 14 outside this ring.
        if ((d < r - 14 && d < was - 14) || d > r + 14) continue;
        for (int sy = sy0; sy <= sy1; sy++) mc.field_1769.method_8571(sx, sy, sz);
      }
  }

  private static float rippleRadius(class_638 level) {
    // The ripple grows 1.1 blocks a tick. With no ripple, every mob counts as reached.
    return rippleAt < 0 ? Float.MAX_VALUE : (level.method_8510() - rippleAt) * 1.1f;
  }

  // ---- the cheer --------------------------------------------------------

  /** Starts the cheer wave from the given point. */
  public static void startWave(class_243 at) {
    ox = at.field_1352;
    oy = at.field_1351;
    oz = at.field_1350;
    radius = 0f;
    dirtied = -1f;
    waving = true;
    // A new wave forgets earlier cheers and binds the map to the current world.
    CHEERED.clear();
    cheeredIn = class_310.method_1551().field_1687;
  }

  /**
   * Grow the wave to {@code r}: rebuild the world where it crosses, cheer the
   * ordinary mobs it reaches, and mark them so it does not sweep them twice.
   */
  public static void wave(float r) {
    class_310 mc = class_310.method_1551();
    class_638 level = mc.field_1687;
    if (!waving || level == null) return;
    radius = r;

    long now = level.method_8510();
    // Rebuild the section columns around the front, every few ticks or
    // after enough growth.
    if (now % 6 == 0 || r - dirtied > 10f) {
      int sx0 = class_3532.method_15357((ox - r - 16) / 16);
      int sx1 = class_3532.method_15357((ox + r + 16) / 16);
      int sz0 = class_3532.method_15357((oz - r - 16) / 16);
      int sz1 = class_3532.method_15357((oz + r + 16) / 16);
      int sy0 = class_3532.method_15357((oy - 40) / 16);
      int sy1 = class_3532.method_15357((oy + 64) / 16);
      for (int sx = sx0; sx <= sx1; sx++)
        for (int sz = sz0; sz <= sz1; sz++) {
          double d = Math.hypot(sx * 16 + 8 - ox, sz * 16 + 8 - oz);
          // These are the same skip rules as dirtyRing, with dirtied as the last pass's radius.
          if ((d < r - 14 && d < dirtied - 14) || d > r + 14) continue;
          for (int sy = sy0; sy <= sy1; sy++) mc.field_1769.method_8571(sx, sy, sz);
        }
      dirtied = r;
    }

    // Particles along the front edge.
    int n = class_3532.method_15340((int) (r * 0.7f), 8, 56);
    for (int i = 0; i < n; i++) {
      double a = ((i + level.field_9229.method_43057()) / n) * Math.PI * 2;
      double x = ox + Math.cos(a) * r;
      double z = oz + Math.sin(a) * r;
      double y = level.method_8624(
          class_2902.class_2903.field_13197,
          class_3532.method_15357(x), class_3532.method_15357(z)) + 0.2 + level.field_9229.method_43057() * 0.6;
      level.method_8406(
          i % 3 == 0 ? class_2398.field_28013 : class_2398.field_29642,
          x, y, z, 0, 0.03, 0);
    }

    // The sweep: every ordinary mob the wave has reached cheers once.
    for (class_1297 e : level.method_18112()) {
      if (!(e instanceof class_1309 le) || !ordinary(le)) continue;
      if (CHEERED.containsKey(e.method_5628())) continue;
      // Only horizontal distance counts, so height does not delay the cheer.
      if (Math.hypot(e.method_23317() - ox, e.method_23321() - oz) > r) continue;
      // The tick stored here starts the hat and hop animations.
      CHEERED.put(e.method_5628(), now);

      class_243 head = e.method_19538().method_1031(0, e.method_17682() + 0.3, 0);
      for (int i = 0; i < 8; i++) {
        level.method_8406(class_2398.field_11211,
            head.field_1352 + (level.field_9229.method_43057() - 0.5) * e.method_17681() * 1.6,
            head.field_1351 + level.field_9229.method_43057() * 0.5,
            head.field_1350 + (level.field_9229.method_43057() - 0.5) * e.method_17681() * 1.6,
            0, 0.05, 0);
      }
      // A note over its head, picking one of 24 colours.
      level.method_8406(class_2398.field_11224,
          head.field_1352, head.field_1351 + 0.6, head.field_1350,
          level.field_9229.method_43048(24) / 24.0, 0, 0);
      // Throttled, so a crowd does not play all at once.
      if (now - lastJingle >= 3 || now < lastJingle) {
        // The throttle is shared by all mobs: at most one jingle per 3 ticks.
        lastJingle = now;
        level.method_8486(e.method_23317(), e.method_23318() + 1, e.method_23321(),
            class_3417.field_26980, class_3419.field_15254,
            0.5f, 1.2f + level.field_9229.method_43057() * 0.6f, false);
      }
    }
  }

  public static void endWave() {
    if (!waving) return;
    waving = false;
    setMerry(true);
  }

  /**
   * Draws the ring spreading from where the last shard landed; it ends once
   * it passes 64 blocks.
   */
  private static void ripple(class_638 level) {
    if (rippleAt < 0) return;
    float r = rippleRadius(level);
    // The ripple also ends if world time went backwards, which would otherwise give a negative
    // radius.
    if (r > 64 || level.method_8510() < rippleAt) {
      rippleAt = -1;
      return;
    }

    // A ring whose particle count tracks its length; it grows 1.1 blocks a tick.
    int n = class_3532.method_15340((int) (r * 0.8f), 6, 48);
    for (int i = 0; i < n; i++) {
      double a = ((i + level.field_9229.method_43057()) / n) * Math.PI * 2;
      double x = rx + Math.cos(a) * r;
      double z = rz + Math.sin(a) * r;
      double y = level.method_8624(
          class_2902.class_2903.field_13197,
          class_3532.method_15357(x), class_3532.method_15357(z)) + 0.15 + level.field_9229.method_43057() * 0.4;
      level.method_8406(
          i % 4 == 0 ? class_2398.field_11207 : class_2398.field_29642,
          x, y, z, 0, i % 4 == 0 ? 0.02 : 0.05, 0);
    }
  }

  /** A mob from the vanilla namespace. */
  public static boolean ordinary(class_1309 e) {
    // Both conditions are required: the entity must be a class_1308, and its type's registry id
    // must be in the "minecraft" namespace.
    return e instanceof class_1308
        && class_7923.field_41177.method_10221(e.method_5864()).method_12836().equals("minecraft");
  }

  /** Whether the wave has reached it in the current world. */
  private static boolean cheered(class_1297 e) {
    // The cheered set belongs to one world; reset it when the world changes.
    if (cheeredIn != class_310.method_1551().field_1687) {
      CHEERED.clear();
      cheeredIn = class_310.method_1551().field_1687;
    }
    return CHEERED.containsKey(e.method_5628());
  }

  /** Whether the block at this position shows decorated. */
  public static boolean decorated(class_2338 pos) {
    // Precedence is merry, then the drain, then the wave. During the drain, only blocks beyond its
    // radius show decorated.
    if (merry) return true;
    if (draining) return beyondDrain(pos.method_10263() + 0.5, pos.method_10260() + 0.5);
    if (!waving) return false;
    double dx = pos.method_10263() + 0.5 - ox;
    double dz = pos.method_10260() + 0.5 - oz;
    // The test is horizontal and strict, so a block centre exactly on the front is not yet
    // decorated.
    return dx * dx + dz * dz < radius * radius;
  }

  /** Grey until the town is merry or the wave has cheered it. */
  public static boolean grey(class_1309 e) {
    return !merry && ordinary(e) && !cheered(e);
  }

  // ---- the drain: five shades from the one count -----------------------

  /**
   * 0 when not grey, else 1 + the shard count; mobs the ripple has not yet
   * reached use the count from before it.
   */
  public static int greyLevel(class_1309 e) {
    if (!grey(e)) return 0;
    if (beyondDrain(e.method_23317(), e.method_23321())) return 0;
    int s = shards;
    class_638 level = class_310.method_1551().field_1687;
    // For example, if shards went from 1 to 2 twenty ticks ago (radius 22), a mob 40 blocks from
    // the landing still gets level 2, not 3.
    if (rippleAt >= 0 && level != null
        && Math.hypot(e.method_23317() - rx, e.method_23321() - rz) > rippleRadius(level)) {
      s = rippleFrom;
    }
    // The result is 1 to 5, matching the LEVELS indices greyMobs accepts.
    return 1 + class_3532.method_15340(s, 0, 4);
  }

  // ---- the cheer, drawn ------------------------------------------------

  /** An ordinary mob in a merry town, or one the wave has cheered. */
  public static boolean happy(class_1309 e) {
    return ordinary(e) && (merry || cheered(e));
  }

  /** 0 when there is no hat, else this frame's worth of it between 0 and 1. */
  public static float hatScale(class_1309 e, float partial) {
    // There is also no hat when e.method_6109() holds.
    if (!happy(e) || e.method_6109()) return 0f;
    Long at = CHEERED.get(e.method_5628());
    // Mobs happy only because the town is merry have no cheer tick, so their hat is full at once.
    if (at == null || class_310.method_1551().field_1687 == null) return 1f;
    // The hat grows over 8 ticks. At t=0 the curve gives 0, at t=0.5 about 1.09, and at t=1
    // exactly 1.
    float t = ((class_310.method_1551().field_1687.method_8510() - at) + partial) / 8f;
    if (t >= 1f) return 1f;
    if (t <= 0f) return 0f;
    // Overshoots before settling at full size.
    return (float) (1 + 2.70158 * Math.pow(t - 1, 3) + 1.70158 * Math.pow(t - 1, 2));
  }

  /** Grey mobs droop by level; happy ones lift their heads slightly. */
  public static float headTilt(class_1309 e) {
    int g = greyLevel(e);
    // Tilt runs from level 1 (0.5) down to level 5 (0.13).
    return g > 0 ? 0.5f * GreyMobs.LEVELS[g] : happy(e) ? -0.12f : 0f;
  }

  /** A hop when cheered, then a small one now and then on each mob's own beat. */
  public static float hop(class_1309 e, float partial) {
    if (!happy(e) || class_310.method_1551().field_1687 == null) return 0f;
    long now = class_310.method_1551().field_1687.method_8510();
    Long at = CHEERED.get(e.method_5628());
    // For 12 ticks after cheering, a half-sine hop peaks at 0.55 after 6 ticks.
    if (at != null && (now - at.longValue()) + partial < 12f) {
      return 0.55f * class_3532.method_15374(((now - at.longValue()) + partial) / 12f * (float) Math.PI);
    }
    // The period is 160 to 279 ticks, derived from the id so that neighbours drift apart. Each hop
    // lasts 7 ticks.
    int period = 160 + Math.floorMod(e.method_5628() * 37, 120);
    // The fractional tick is added back so the hop moves smoothly between ticks.
    float u = (int) Math.floorMod(now + e.method_5628() * 53L, (long) period) + partial;
    return u < 7 ? 0.22f * class_3532.method_15374(u / 7 * (float) Math.PI) : 0f;
  }

  /** Per tick: advances the ripple and gives the greyest nearby mobs an occasional particle by the eye. */
  public static void tick(class_310 mc) {
    if (mc.field_1687 == null || mc.field_1724 == null || mc.method_1493()) return;
    ripple(mc.field_1687);
    if (merry) return;

    long now = mc.field_1687.method_8510();
    for (class_1297 e : mc.field_1687.method_18112()) {
      if (!(e instanceof class_1309 le)) continue;
      // Only levels 1 and 2 pass this test (shard count 0 or 1). Level 0 maps to 0 and is skipped.
      if (GreyMobs.LEVELS[Merry.greyLevel(le)] < 0.75f) continue; // only the greyest
      if (e.method_5858(mc.field_1724) > 576) continue; // within 24
      // About one particle a head per seven seconds, each on its own beat.
      if (Math.floorMod(now + e.method_5628() * 41L, 140) != 0) continue;
      class_243 eye = e.method_33571();
      class_243 look = class_243.method_1030(0, e.method_5791());
      // This vector is horizontal and perpendicular to the look direction. Id parity picks which
      // side of the face the particle appears on.
      class_243 side = new class_243(-look.field_1350, 0, look.field_1352).method_1021(
          e.method_17681() * 0.22 * (e.method_5628() % 2 == 0 ? 1 : -1));
      class_243 at = eye.method_1019(look.method_1021(e.method_17681() * 0.45)).method_1019(side).method_1031(0, -0.08, 0);
      mc.field_1687.method_8406(class_2398.field_18306, at.field_1352, at.field_1351, at.field_1350, 0, 0, 0);
    }
  }
}
