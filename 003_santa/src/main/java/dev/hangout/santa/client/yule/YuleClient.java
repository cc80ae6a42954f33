package dev.hangout.santa.client.yule;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.aurora.AuroraSky;
import dev.hangout.santa.yule.YuleCat;
import dev.hangout.santa.yule.YuleContent;
import dev.hangout.santa.yule.YuleFjord;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4606;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_582;
import net.minecraft.class_927;

/** Client registration for Yule: the cat renderer and the fjord's sky. */
@Environment(EnvType.CLIENT)
public final class YuleClient {
  /**
   * Holds only static registration and is never instantiated.
   */
  private YuleClient() {
  }

  /** Vanilla all-black cat skin; the eyes come from a separate overlay. */
  private static final class_2960 FUR =
      class_2960.method_60656("textures/entity/cat/all_black.png");

  private static final class_1921 EYES = class_1921.method_23026(
      HangoutSanta.id("textures/entity/yule_cat_eyes.png"));

  /** Render scale of the Yule cat. */
  static final float SIZE = 8.0f;

  public static void register() {
    EntityRendererRegistry.register(YuleContent.YULE_CAT, Cat::new);
    DimensionRenderingRegistry.registerSkyRenderer(
        YuleFjord.LEVEL, AuroraSky::render);
    // No clouds in the fjord
    DimensionRenderingRegistry.registerCloudRenderer(
        YuleFjord.LEVEL, ctx -> {});
  }

  /** The Yule cat: a scaled-up black cat with glowing eyes. */
  @Environment(EnvType.CLIENT)
  static final class Cat extends class_927<YuleCat, class_582<YuleCat>> {
    Cat(class_5617.class_5618 ctx) {
      // The 3.2 passed here is not derived from SIZE, so change both together when resizing.
      super(ctx, new class_582(ctx.method_32167(class_5602.field_27686)), 3.2f);
      // An extra layer that renders with EYES instead of the fur texture, on top of the black
      // body.
      method_4046(new class_4606<>(this) {
        public class_1921 method_23193() {
          return EYES;
        }
      });
    }

    @Override
    public class_2960 method_3931(YuleCat cat) {
      return FUR;
    }

    @Override
    protected void method_4042(YuleCat cat, class_4587 matrices, float partialTick) {
      // The scale is uniform on all three axes, so the cat keeps its proportions.
      matrices.method_22905(SIZE, SIZE, SIZE);
    }
  }
}
