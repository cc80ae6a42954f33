package dev.hangout.grinch.client.whoville;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.whoville.KickPath;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_7833;

import org.joml.Quaternionf;

/**
 * The body's rotation during a kick's flight along a {@link KickPath.Plan}: pitch, yaw, roll,
 * twist and tuck channels sampled on a fixed grid, shaped by the plan's style and eased toward
 * the plan's landing pose.
 */
@Environment(EnvType.CLIENT)
public final class KickFlight {

  // Sampling grid step in ticks, shared by every channel.
  static final float STEP = 0.25f;

  // The hang window around the apex (ticks each side of apexTime).
  static final float HANG = 8f;

  final KickPath.Plan plan;

  /** Ticks from launch to the apex. */
  final float apex;

  private final float[] pitch, yaw, roll, twist, tuck;

  KickFlight(KickPath.Plan plan) {
    this.plan = plan;
    this.apex = apexTime(plan);
    // Two spare samples let get() read a[i + 1] at t = flight. For example, flight 30 gives 120 +
    // 2 = 122.
    int n = class_3532.method_15386(plan.flight() / STEP) + 2;
    pitch = new float[n];
    yaw = new float[n];
    roll = new float[n];
    twist = new float[n];
    tuck = new float[n];

    int style = plan.style();
    float dir = Math.signum(plan.spin());
    float rate = Math.abs(plan.spin()) / 2.1f;
    float flight = plan.flight();

    // Accumulators add rate times STEP each sample, so the spin terms are degrees per tick.
    float rotP = 0, rotY = 0, rotR = 0, rotT = 0;
    for (int i = 0; i < n; i++) {
      float t = i * STEP;
      float hang = hang(t);
      float lo = launch(t);
      // Pitch whip over the first 6 ticks.
      float run = 38f * class_3532.method_15374(3.1415927f * class_3532.method_15363(t / 6f, 0f, 1f));

      float tw = 0, pi, ya = 0, rl = 0, tk;
      switch (style) {
        case 0 -> {
          tk = Draw.smooth((t - 3f) / 4f) * (1f - Draw.smooth((t - (apex - 9f)) / 5f))
              + Draw.smooth((t - (apex + 7f)) / 5f)
              * (1f - Draw.smooth((t - (flight - 20f)) / 6f));
          // Inside the hang window the spin slows to 8% at the apex.
          rotP += rate * (13f + 26f * tk) * (1f - 0.92f * hang) * STEP;
          pi = run + rotP;
          rl = 8f * class_3532.method_15374(t * 0.3f) * (1f - hang);
        }
        case 1 -> {
          tk = (0.5f + 0.5f * class_3532.method_15374(t * 0.21f)) * (1f - hang);
          pi = run * (1f - Draw.smooth(t / 4f)) - 88f * Draw.smooth((t - 1.5f) / 7f)
              + 8f * class_3532.method_15374(t * 0.33f) * (1f - lo);
          rotY += dir * rate * (8f + 13f * tk) * (1f - 0.94f * hang) * STEP;
          ya = rotY;
          rl = 11f * class_3532.method_15374(t * 0.27f + 1f) * (1f - lo);
        }
        case 2 -> {
          tk = Draw.smooth((t - 4f) / 5f) * (1f - hang)
              * (1f - Draw.smooth((t - (flight - 16f)) / 6f));
          pi = run * (1f - Draw.smooth(t / 5f))
              - (90f + dive(t)) * Draw.smooth((t - 1f) / 7f);
          rotT += dir * rate * (6f + 34f * tk) * (1f - 0.93f * hang) * STEP;
          tw = rotT;
          rl = 5f * class_3532.method_15374(t * 0.4f);
        }
        default -> {
          tk = (0.5f + 0.5f * class_3532.method_15374(t * 0.3f)) * (1f - hang);
          rotP += dir * rate * (15f + 12f * tk) * (1f - 0.9f * hang) * STEP;
          pi = run + rotP;
          // A full roll every 21 ticks, skipping those near the apex.
          for (float wd = 9f; wd < flight - 16f; wd += 21f) {
            if (Math.abs(wd - apex) > 12f) {
              // The step-to-step difference of the eased ramp adds up to exactly 360 per roll
              // across the samples. Rolls starting within 12 ticks of the apex are skipped.
              rotR += dir * 360f * (Draw.smooth((t - wd) / 7f) - Draw.smooth((t - STEP - wd) / 7f));
            }
          }
          rl = rotR + 9f * class_3532.method_15374(t * 0.5f) * (1f - hang);
          rotT += dir * 4f * (1f - hang) * STEP;
          tw = rotT;
        }
      }
      pitch[i] = pi;
      yaw[i] = ya;
      roll[i] = rl;
      twist[i] = tw;
      tuck[i] = tk;
    }
    float landingPitch = switch (plan.landing()) {
      case 0 -> -120f;
      case 1 -> -150f;
      default -> 20f;
    };
    // Styles 0 and 3 are also brought upright at the apex; every channel is eased to its
    // landing value at the end of the flight.
    boolean floats = style == 0 || style == 3;
    // Pitch eases to landing over the last 18 ticks; the other channels use the whole fall after
    // the apex.
    aim(pitch, floats ? 0 : Float.NaN, landingPitch, 18);
    aim(yaw, 0, 0, flight - apex);
    aim(roll, floats ? 0 : Float.NaN, 0, flight - apex);
    aim(twist, 0, 0, flight - apex);
  }

  /** Adds eased offsets so the channel reads atApex at the apex (NaN: left as it is) and atEnd
   * at the end of the flight, the latter ramped in over the last endRamp ticks but not before
   * apex + HANG. Offsets are wrapped to the shortest turn. */
  private void aim(float[] channel, float atApex, float atEnd, float endRamp) {
    float c1 = Float.isNaN(atApex) ? 0 : class_3532.method_15393(atApex - get(channel, apex));
    // Measured with c1 already added, so the two offsets don't double-correct.
    float c2 = class_3532.method_15393(atEnd - (get(channel, plan.flight()) + c1));
    // Never before apex + HANG, so the landing ease can't overlap the hang.
    float from = Math.max(apex + HANG, plan.flight() - endRamp);
    for (int i = 0; i < channel.length; i++) {
      float t = i * STEP;
      // The max(1, ...) guards keep the divisors nonzero when the apex or the ramp length is 0.
      channel[i] += c1 * Draw.smooth(t / Math.max(1f, apex))
          + c2 * Draw.smooth((t - from) / Math.max(1f, plan.flight() - from));
    }
  }

  private static float get(float[] a, float t) {
    // Capping at length - 1.001 keeps i + 1 in bounds; t past the flight reads the last interval.
    float f = class_3532.method_15363(t / STEP, 0f, a.length - 1.001f);
    int i = (int) f;
    return class_3532.method_16439(f - i, a[i], a[i + 1]);
  }

  /** Ticks to the apex: a fraction of the flight set by the rise from start to touch relative
   * to the plan's apex height, clamped to 0.05..0.6. */
  static float apexTime(KickPath.Plan plan) {
    double rise = plan.touch().field_1351 - plan.start().field_1351;
    // Rise 0 gives 0.5. Rise 2 with apex 1 gives 0.75, clamped to 0.6.
    double frac = class_3532.method_15350(0.5 + rise / (8f * plan.apex()), 0.05, 0.6);
    return (float) (frac * plan.flight());
  }

  /** A raised-cosine lobe: 1 at the center, 0 at and beyond the radius. */
  static float window(float x, float radius) {
    return Math.abs(x) >= radius ? 0f : 0.5f + 0.5f * class_3532.method_15362(3.1415927f * x / radius);
  }

  float hang(float t) {
    return window(t - apex, HANG);
  }

  /** 1 at launch, easing down over the first 7 ticks. */
  static float launch(float t) {
    return 1f - Draw.smooth(t / 7f);
  }

  /** The sampled tuck amount at t. */
  float tuck(float t) {
    return get(tuck, t);
  }

  /** The downward pitch of the flight path at t, in degrees, from the plan's parabola. */
  float dive(float t) {
    float flight = plan.flight();
    float y = class_3532.method_15363(t / flight, 0f, 1f);
    double dz = plan.touch().field_1351 - plan.start().field_1351;
    // Derivative of start + dz*s + 4*apex*s*(1 - s) over s, divided by flight for per-tick speed.
    double vY = (dz + 4 * plan.apex() * (1 - 2 * y)) / flight; // rise->fall sign flip
    double vH = Math.sqrt(
        Math.pow(plan.touch().field_1352 - plan.start().field_1352, 2)
            + Math.pow(plan.touch().field_1350 - plan.start().field_1350, 2)) / flight;
    // Positive while descending, negative while rising.
    return (float) Math.toDegrees(Math.atan2(-vY, vH));
  }

  /** Velocity along KickPath.pos by a +/-0.5 tick central difference, clamped to the
   * flight. */
  class_243 velocity(float t) {
    float t0 = class_3532.method_15363(t - 0.5f, 0f, plan.flight());
    float t1 = class_3532.method_15363(t + 0.5f, 0f, plan.flight());
    return KickPath.pos(plan, t1).method_1020(KickPath.pos(plan, t0))
        .method_1021(1.0 / Math.max(0.01f, t1 - t0));
  }

  /** Flail amount from the current speed, between 0.55 and 1. */
  float flail(float t) {
    // Stays 0.55 below speed 2.63 and reaches 1 at 3.8.
    return class_3532.method_15363(((float) velocity(t).method_1033() - 1.2f) / 2.6f, 0.55f, 1f);
  }

  /** Stretch from the launch plus a term for speeds above 3. */
  float stretch(float t) {
    // The speed term is 0 up to 3 and full 0.12 at 4.5.
    return 0.5f * launch(t) * Draw.smooth(t / 0.8f)
        + 0.12f * class_3532.method_15363(((float) velocity(t).method_1033() - 3f) / 1.5f, 0f, 1f);
  }

  /** The body rotation at t: yaw, pitch, roll, then twist. */
  Quaternionf rotation(float t) {
    // Multiplication order matters: yaw outermost, twist about the already-rolled body.
    return new Quaternionf()
        .mul(class_7833.field_40716.rotationDegrees(get(yaw, t)))
        .mul(class_7833.field_40714.rotationDegrees(get(pitch, t)))
        .mul(class_7833.field_40718.rotationDegrees(get(roll, t)))
        .mul(class_7833.field_40716.rotationDegrees(get(twist, t)));
  }

  /** Total turns so far, summing the absolute angles of every channel. */
  float turns(float t) {
    // Absolute values keep channels of opposite sign from cancelling.
    return (Math.abs(get(pitch, t)) + Math.abs(get(yaw, t))
        + Math.abs(get(twist, t)) + Math.abs(get(roll, t))) / 360f;
  }
}
