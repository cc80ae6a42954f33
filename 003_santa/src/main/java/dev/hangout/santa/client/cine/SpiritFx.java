/*
 * Static painters for the spirit effects, each drawing into a render-layer batch and then flushing
 * it. Every public method except shockwave returns early when alpha is 0.01 or less. Each one then
 * fetches a vertex consumer for a layer built from a Draw texture and emits billboards at world
 * positions minus cam, so geometry is camera-relative. It finishes by calling method_22994 with
 * the same layer to end that batch. The camera rotation is read fresh on each call through rot(),
 * and tw is the running time value that drives all animation phases.
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.client.spirit.Draw;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Quaternionf;

/**
 * Shared VFX painters for the spirit sequences: ribbons of light, glows, rays,
 * rings and columns. Everything is camera-facing or flat on the floor.
 */
@Environment(EnvType.CLIENT)
public final class SpiritFx {
     /**
      * No instances; every member is static.
      */
     private SpiritFx() {}

     /** Festive palettes the spirits move through. */
     public static final int[] CHRISTMAS = {0xFFD54F, 0xFFF3C4, 0xFF5A4A, 0x5BE37A, 0xFFFFFF};
     /**
      * Palettes are plain RGB ints indexed modulo their length, so any length works, but a palette
      * must be non-empty because the modulo divides by its length.
      */
     public static final int[] WARM = {0xFFC86E, 0xFFE9B0, 0xFF9AB0, 0xFFF6E0, 0xFFD54F};

     /**
      * Reads the current camera orientation from the client, so billboards drawn later in the same
      * call share one facing.
      */
     private static Quaternionf rot() {
          return class_310.method_1551().field_1773.method_19418().method_23767();
     }

     /**
      * Flowing ribbons between two points: each stream is a few glowing beads
      * spiralling along an arc, trailed by fading smaller beads, with twinkling
      * motes scattered along the link.
      */
     public static void ribbons(
               class_4587 pose,
               class_4597.class_4598 buffers,
               class_243 cam,
               class_243 from,
               class_243 to,
               float tw,
               float alpha,
               int streams,
               int[] palette
     ) {
          // Nearly invisible ribbons cost nothing: no buffer is fetched.
          if (alpha <= 0.01F) {
               return;
          }
          Quaternionf rot = rot();
          class_243 chord = to.method_1020(from);
          double len = chord.method_1033();
          // Endpoints closer than 0.1 give no stable direction, and this also keeps the divide by
          // len below away from tiny values.
          if (len < 0.1) {
               return;
          }
          class_243 fwd = chord.method_1021(1.0 / len);
          // A horizontal vector at right angles to fwd; it is zero when the link is vertical, so
          // the fallback axis below is needed before normalising.
          class_243 side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
          if (side.method_1027() < 0.0001) {
               side = new class_243(1, 0, 0);
          }
          side = side.method_1029();
          // Third axis of the local frame, derived from side and fwd; the spiral in along() turns
          // in the side/up plane.
          class_243 up = side.method_1036(fwd).method_1029();
          class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
          for (int s = 0; s < streams; s++) {
               // Spreads streams evenly along the arc: with 4 streams the offsets are 0, 0.25, 0.5
               // and 0.75. With zero streams only the motes are drawn.
               float offset = (float) s / streams;
               int col = palette[s % palette.length];
               // Even streams swirl one way and odd streams the other, with growing turn counts:
               // s=0 gives 2.2, s=1 gives -2.51, s=2 gives 2.82.
               float swirl = (s % 2 == 0 ? 1 : -1) * (2.2F + s * 0.31F);
               for (int bead = 0; bead < 3; bead++) {
                    // Head position in [0,1); the three beads sit a third of the arc apart and
                    // wrap around every 34 units of tw.
                    float head = frac(tw / 34.0F + offset + (float) bead / 3.0F);
                    for (int i = 0; i < 16; i++) {
                         // Each of the 16 trail beads lags 0.018 behind the last, so a trail spans
                         // about 0.27 of the arc; once t goes below 0 the trail stops rather than
                         // wrapping to the far end.
                         float t = head - i * 0.018F;
                         if (t < 0) {
                              break;
                         }
                         class_243 p = along(from, to, fwd, side, up, len, t, swirl, tw, offset);
                         float fade = 1.0F - i / 16.0F;
                         // Dims beads near the endpoints; the arguments reach 1 at t=0.08 and at
                         // t=0.88.
                         float head2 = Draw.smooth(t / 0.08F) * Draw.smooth((1.0F - t) / 0.12F);
                         // Trail beads shrink from 0.18 at the head (i=0) to about 0.058 at i=15,
                         // and their alpha falls by the same fade.
                         float size = 0.05F + 0.13F * fade;
                         Draw.billboard(pose, vc, (float) (p.field_1352 - cam.field_1352), (float) (p.field_1351 - cam.field_1351), (float) (p.field_1350 - cam.field_1350),
                                   size * (0.7F + 0.3F * head2), col, alpha * 0.9F * fade * head2, rot
                         );
                    }
               }
          }
          // Ambient twinkle motes between the points
          for (int i = 0; i < 26; i++) {
               // A seed step of 1.618 scatters the 26 motes' phases along the arc and in their
               // wobble.
               float seed = i * 1.618F;
               // Motes travel the arc once every 52 units of tw, slower than the beads.
               float t = frac(tw / 52.0F + seed);
               class_243 p = along(from, to, fwd, side, up, len, t, 3.1F + i * 0.2F, tw, seed);
               // Adds a wobble of up to 0.35 along side and along up, so motes drift around the
               // ribbon path.
               p = p.method_1019(side.method_1021(class_3532.method_15374(tw * 0.2F + seed * 9.0F) * 0.35))
                           .method_1019(up.method_1021(class_3532.method_15362(tw * 0.17F + seed * 7.0F) * 0.35));
               // a swings between 0 and 1 and drives both the size (0.045 to 0.085) and the alpha
               // of each mote.
               float a = 0.5F + 0.5F * class_3532.method_15374(tw * 0.9F + seed * 11.0F);
               Draw.billboard(pose, vc, (float) (p.field_1352 - cam.field_1352), (float) (p.field_1351 - cam.field_1351), (float) (p.field_1350 - cam.field_1350),
                         0.045F + 0.04F * a, palette[i % palette.length], alpha * 0.9F * a, rot
               );
          }
          // Flushes the glow batch only after the streams and the motes have both been written.
          buffers.method_22994(class_1921.method_23026(Draw.GLOW));
     }

     /**
      * Returns the point at fraction t of an arched, swirling path from from to to.
      */
     private static class_243 along(
               class_243 from,
               class_243 to,
               class_243 fwd,
               class_243 side,
               class_243 up,
               double len,
               float t,
               float swirl,
               float tw,
               float phase
     ) {
          // Straight interpolation plus a vertical lift of sin(πt)·min(2.5, 0.28·len), which is
          // zero at both ends; for len=5 the midpoint lift is 1.4, and from about len 8.93 on it
          // is capped at 2.5.
          class_243 base = from.method_35590(to, t).method_1031(0, Math.sin(Math.PI * t) * Math.min(2.5, len * 0.28), 0);
          // Swirl radius is 0.05 at the ends and peaks mid-arc; for len=4 the peak is
          // 0.35+0.125+0.05 = 0.525, and from len 8 on it is 0.65.
          float radius = (float) Math.sin(Math.PI * t) * (0.35F + 0.25F * (float) Math.min(1.0, len / 8.0)) + 0.05F;
          // 6.2831855 is 2π, so swirl is the number of full turns over the whole arc, plus a slow
          // spin from tw and a per-stream phase.
          float angle = t * swirl * 6.2831855F + tw * 0.08F + phase * 6.2831855F;
          // Offsets base by radius in the side/up plane at the given angle, tracing a circle
          // around the arc.
          return base.method_1019(side.method_1021(class_3532.method_15362(angle) * radius))
                      .method_1019(up.method_1021(class_3532.method_15374(angle) * radius));
     }

     /** Star-sprite glow: white core + tinted halo, always facing camera. */
     public static void glow(
               class_4587 pose,
               class_4597.class_4598 buffers,
               class_243 cam,
               class_243 at,
               float radius,
               int color,
               float alpha
     ) {
          if (alpha <= 0.01F) {
               return;
          }
          Quaternionf rot = rot();
          class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
          float x = (float) (at.field_1352 - cam.field_1352), y = (float) (at.field_1351 - cam.field_1351), z = (float) (at.field_1350 - cam.field_1350);
          // Three stacked sprites: a white core at 0.45 of the radius, a tinted disc at full
          // radius, and a faint halo at 2.6 times; radius 1 gives sizes 0.45, 1 and 2.6.
          Draw.billboard(pose, vc, x, y, z, radius * 0.45F, 0xFFFFFF, alpha * 0.8F, rot);
          Draw.billboard(pose, vc, x, y, z, radius, color, alpha * 0.7F, rot);
          Draw.billboard(pose, vc, x, y, z, radius * 2.6F, color, alpha * 0.28F, rot);
          buffers.method_22994(class_1921.method_23026(Draw.GLOW));
     }

     /** Billboarded rays bursting from a point, spinning over time. */
     public static void rays(
               class_4587 pose,
               class_4597.class_4598 buffers,
               class_243 cam,
               class_243 at,
               float length,
               int count,
               int color,
               float alpha,
               float tw
     ) {
          if (alpha <= 0.01F) {
               return;
          }
          Quaternionf rot = rot();
          class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.RAY));
          // count 0 draws nothing; the 360/count spacing is only evaluated inside the loop.
          for (int i = 0; i < count; i++) {
               // Length wobbles between 0.7 and 1.0 of length, then every third ray is scaled by
               // 1, 1.25 or 1.5, so the longest reach 1.5·length.
               float l = length * (0.7F + 0.3F * class_3532.method_15374(i * 2.3F + tw * 0.11F)) * (1.0F + (i % 3) * 0.25F);
               // Rays sit 360/count apart (45 for 8 rays), and the whole fan turns 1.6 per unit of
               // tw.
               Draw.rayBillboard(pose, vc, (float) (at.field_1352 - cam.field_1352), (float) (at.field_1351 - cam.field_1351), (float) (at.field_1350 - cam.field_1350),
                         tw * 1.6F + i * (360.0F / count), l, length * 0.07F, color, alpha * 0.5F, rot
               );
          }
          buffers.method_22994(class_1921.method_23026(Draw.RAY));
     }

     /** A flat ring expanding from a point on the ground. */
     public static void shockwave(
               class_4587 pose,
               class_4597.class_4598 buffers,
               class_243 cam,
               class_243 groundAt,
               class_243 lift,
               float t01,
               float maxRadius,
               int color
     ) {
          // Only t01 within [0,1] is drawn; no alpha check applies here.
          if (t01 < 0 || t01 > 1) {
               return;
          }
          // Quadratic fade: t01=0.5 gives 0.25.
          float a = (1.0F - t01) * (1.0F - t01);
          class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.RING));
          // The ring is raised 0.08 above groundAt; its radius starts at 0.6, and the argument
          // passed to smooth reaches 1 at t01 of about 0.71.
          Draw.flat(pose, vc, (float) (groundAt.field_1352 - cam.field_1352), (float) (groundAt.field_1351 + 0.08 - cam.field_1351),
                    (float) (groundAt.field_1350 - cam.field_1350), 0.6F + maxRadius * Draw.smooth(t01 * 1.4F), color, a * 1.1F, 0
          );
          // Soft echo at the center point too
          Draw.billboard(pose, vc, (float) (lift.field_1352 - cam.field_1352), (float) (lift.field_1351 - cam.field_1351), (float) (lift.field_1350 - cam.field_1350),
                    0.5F + maxRadius * 0.45F * t01, color, a * 0.9F, rot()
          );
          buffers.method_22994(class_1921.method_23026(Draw.RING));
     }

     /** Stacked glow billboards rising from a point, topped by a large halo. */
     public static void column(
               class_4587 pose,
               class_4597.class_4598 buffers,
               class_243 cam,
               class_243 base,
               float alpha,
               int color,
               int stacks
     ) {
          if (alpha <= 0.01F) {
               return;
          }
          Quaternionf rot = rot();
          class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
          for (int i = 0; i < stacks; i++) {
               // Levels sit 1.5 apart starting 0.8 above base and grow 0.06 per level. Alpha falls
               // with i/(stacks+2) and never reaches zero: with 4 stacks, level 0 gets 0.5·alpha
               // and level 3 gets 0.25·alpha.
               Draw.billboard(pose, vc, (float) (base.field_1352 - cam.field_1352), (float) (base.field_1351 + 0.8 + i * 1.5 - cam.field_1351),
                         (float) (base.field_1350 - cam.field_1350), 1.5F + i * 0.06F, color,
                         alpha * 0.5F * (1.0F - i / (stacks + 2.0F)), rot
               );
          }
          // A single large halo near the bottom of the column.
          Draw.billboard(pose, vc, (float) (base.field_1352 - cam.field_1352), (float) (base.field_1351 + 1.8 - cam.field_1351),
                    (float) (base.field_1350 - cam.field_1350), 4.5F, color, alpha * 0.55F, rot
          );
          buffers.method_22994(class_1921.method_23026(Draw.GLOW));
     }

     /**
      * Fractional part in [0,1), also for negatives: -0.25 gives 0.75.
      */
     private static float frac(float v) {
          return v - (float) Math.floor(v);
     }
}
