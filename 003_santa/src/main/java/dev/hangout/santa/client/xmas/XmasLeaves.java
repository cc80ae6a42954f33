package dev.hangout.santa.client.xmas;

import dev.hangout.santa.HangoutSanta;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.model.ForwardingBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps the vanilla leaves models and, on decorated leaves, adds baubles and
 * string lights as small cubes on the faces that border air.
 */
@Environment(EnvType.CLIENT)
public final class XmasLeaves extends ForwardingBakedModel {
  private static final class_2960 BAUBLE =
      HangoutSanta.id("block/xmas_bauble");

  /** Bauble colors, ARGB. */
  private static final int[] BAUBLES = {
      0xFFD23A3A, // red
      0xFFF2C14E, // gold
      0xFF3D7BE0, // blue
      0xFFE8EEF4, // silver
      0xFFB03CC8, // purple
      0xFFE66A2C, // orange
  };

  /** Mini-bulb colors, ARGB. */
  private static final int[] LIGHTS = {
      0xFFFFF1C4, // warm white
      0xFFFF5A4A, // red
      0xFF5CE07A, // green
      0xFF5AA8FF, // blue
      0xFFFFD84A, // amber
  };

  private static final class_2960 LIGHT =
      HangoutSanta.id("block/xmas_light");

  /** How far outside the block a decoration sits. */
  private static final float SHELL = 1.03f;

  /** Materials, built on first use. */
  @Nullable
  private static RenderMaterial lit;
  @Nullable
  private static RenderMaterial plain;

  public XmasLeaves(class_1087 model) {
    // All plain block quads come from this wrapped model.
    this.wrapped = model;
  }

  /** Wraps every vanilla leaves block model after baking. */
  public static void register() {
    ModelLoadingPlugin.register(ctx ->
        ctx.modifyModelAfterBake().register((ModelModifier.AfterBake) (model, plugCtx) -> {
          class_1091 top = plugCtx.topLevelId();
          if (top == null || "inventory".equals(top.comp_2876())) {
            return model; // item models
          }
          // Only leaves in the vanilla namespace are wrapped. Other mods' leaves are returned
          // unchanged.
          if (!top.comp_2875().method_12836().equals("minecraft") ||
              !top.comp_2875().method_12832().endsWith("_leaves")) {
            return model;
          }
          return new XmasLeaves(model);
        }));
  }

  @Override
  public boolean isVanillaAdapter() {
    // False makes the renderer call emitBlockQuads below. As a vanilla adapter, the decorations
    // would never be emitted.
    return false;
  }

  @Override
  public void emitBlockQuads(class_1920 view,
      class_2680 state, class_2338 pos,
      Supplier<class_5819> random, RenderContext ctx) {
    // Drawn first, and for every position whether or not it is decorated.
    super.emitBlockQuads(view, state, pos, random, ctx); // the leaves themselves

    if (!Merry.decorated(pos)) {
      return;
    }

    // Per-position seed, one hash per face: the same spots on every rebuild
    long base = mix(pos.method_10063());
    // Fetched only once some face actually gets a decoration.
    QuadEmitter emitter = null;
    for (class_2350 side : class_2350.values()) {
      if (side == class_2350.field_11033) {
        continue; // nothing on the underside
      }
      // Only faces bordering air: a decoration on a covered face is never seen
      if (!view.method_8320(pos.method_10093(side)).method_26215()) {
        continue;
      }
      // Each face ordinal shifts the input by a different amount, so the faces of one block roll
      // independently.
      long h = mix(base + side.ordinal() * 0x9E3779B97F4A7C15L);
      // Bands off one roll: on the sides 8% bauble and 14% light, never
      // overlapping; on top 16% light and no baubles
      int roll = (int) Long.remainderUnsigned(h >>> 20, 100);
      boolean string = side == class_2350.field_11036
          ? roll < 16
          : roll >= 8 && roll < 22;
      boolean ball = side != class_2350.field_11036 && roll < 8;
      if (!string && !ball) {
        continue;
      }
      if (emitter == null) {
        emitter = ctx.getEmitter();
      }
      // Keep the spot away from the face's edges
      float u = 0.22f + (h & 0xFF) / 255.0f * 0.56f;
      float v = 0.22f + ((h >>> 8) & 0xFF) / 255.0f * 0.56f;
      if (side != class_2350.field_11036) {
        // Since v runs downward, this cap keeps the spot at height 0.45 or above.
        v = Math.min(v, 0.55f); // side faces: keep to the upper part
      }
      float[] center = onFace(side, u, v);
      if (ball) {
        // Half-size 0.12 gives a cube 0.24 across, and lights use 0.06. remainderUnsigned keeps
        // the color index non-negative.
        cube(emitter, center, side, 0.12f, BAUBLES[(int) Long.remainderUnsigned(h >>> 40, BAUBLES.length)], BAUBLE, false);
      } else {
        cube(emitter, center, side, 0.06f, LIGHTS[(int) Long.remainderUnsigned(h >>> 44, LIGHTS.length)], LIGHT, true);
      }
    }
  }

  /** A point just outside the given face, at (u, v) across it; v runs downward on side faces. */
  private static float[] onFace(class_2350 side, float u, float v) {
    float e = SHELL;
    return switch (side) {
      case field_11036 -> new float[] {u, e, v};
      case field_11035 -> new float[] {u, 1 - v, e};
      case field_11043 -> new float[] {u, 1 - v, 1 - e};
      case field_11034 -> new float[] {e, 1 - v, u};
      case field_11039 -> new float[] {1 - e, 1 - v, u};
      // Reached only for the underside, which emitBlockQuads skips.
      default -> new float[] {u, 1 - e, v};
    };
  }

  /**
   * A cube of half-size {@code s}, pushed out from the face along its normal
   * so it sits on it, with the same sprite on all six faces.
   */
  private static void cube(QuadEmitter emitter, float[] center, class_2350 side, float s, int argb, class_2960 texture, boolean shine) {
    // Shifting by s along the normal puts the cube's inner face on the shell point. For example,
    // on the top face at y 1.03 with s 0.12, the cube spans 1.03 to 1.27.
    float cx = center[0] + side.method_10148() * s;
    float cy = center[1] + side.method_10164() * s;
    float cz = center[2] + side.method_10165() * s;
    class_1058 sprite = class_310.method_1551()
        .method_1554().method_24153(class_1059.field_5275).method_4608(texture);
    RenderMaterial mat = material(shine);
    float x0 = cx - s;
    float x1 = cx + s;
    float y0 = cy - s;
    float y1 = cy + s;
    float z0 = cz - s;
    float z1 = cz + s;
    quad(emitter, class_2350.field_11036, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, sprite, argb, mat);
    quad(emitter, class_2350.field_11033, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, sprite, argb, mat);
    quad(emitter, class_2350.field_11043, x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0, sprite, argb, mat);
    quad(emitter, class_2350.field_11035, x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1, sprite, argb, mat);
    quad(emitter, class_2350.field_11039, x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1, sprite, argb, mat);
    quad(emitter, class_2350.field_11034, x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0, sprite, argb, mat);
  }

  private static void quad(QuadEmitter e, class_2350 face, float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz,
      class_1058 sp, int argb, RenderMaterial m) {
    e.pos(0, ax, ay, az).pos(1, bx, by, bz).pos(2, cx, cy, cz).pos(3, dx, dy, dz);
    // BAKE_NORMALIZED maps these 0 to 1 UVs onto the sprite, so each face shows the whole sprite.
    e.uv(0, 0, 0).uv(1, 0, 1).uv(2, 1, 1).uv(3, 1, 0);
    e.spriteBake(sp, QuadEmitter.BAKE_NORMALIZED);
    e.color(0, argb).color(1, argb).color(2, argb).color(3, argb);
    // No cull face: the cube sits outside the block, so it is drawn whatever the neighbor on that
    // side is.
    e.nominalFace(face).cullFace(null).material(m);
    e.emit();
  }

  /**
   * Baubles use the default material; string lights are emissive, with no
   * diffuse shading and no ambient occlusion, so they glow in the dark.
   */
  private static RenderMaterial material(boolean shine) {
    // Both are set together, so either being null means neither has been built yet.
    if (lit == null || plain == null) {
      Renderer renderer = RendererAccess.INSTANCE.getRenderer();
      lit = renderer.materialFinder().emissive(true).disableDiffuse(true).ambientOcclusion(TriState.FALSE).find();
      plain = renderer.materialFinder().find();
    }
    return shine ? lit : plain;
  }

  /** splitmix64 finalizer: a stable hash of a position. */
  private static long mix(long x) {
    x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
    x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
    return x ^ (x >>> 31);
  }
}
