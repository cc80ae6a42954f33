/*
 * Draws windup soldier entities as a biped at double scale, with a feature layer adding a wind-up
 * key and a busby from a separate model layer. register() must run before any renderer is built,
 * because the constructor bakes KEY_LAYER. It also puts three sack blocks on the cutout render
 * layer. Model poses the limbs from walk speed and the entity's run-down counter. Key then reads
 * the body and head parts after posing, so the key and busby follow the sway and droop set there.
 */
package dev.hangout.grinch.client.sack;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.sack.SackContent;
import dev.hangout.grinch.sack.WindupSoldier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5601;
import net.minecraft.class_5602;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_7833;
import net.minecraft.class_922;
import net.minecraft.class_927;

/**
 * A biped soldier drawn at double size, with a wind-up key on its back and a busby on its head.
 */
@Environment(EnvType.CLIENT)
public final class WindupSoldierRenderer extends class_927<WindupSoldier, WindupSoldierRenderer.Model> {

  /**
   * The constructor bakes this layer, so it must be registered in register() with Key::createLayer
   * first.
   */
  public static final class_5601 KEY_LAYER =
      new class_5601(HangoutGrinch.id("windup_key"), "main");

  private static final class_2960 SKIN = HangoutGrinch.id("textures/entity/windup_soldier.png");
  private static final class_2960 KEY = HangoutGrinch.id("textures/entity/windup_key.png");

  public WindupSoldierRenderer(class_5617.class_5618 ctx) {
    // The 0.9f is the shadow radius passed to the mob renderer.
    super(ctx, new Model(ctx.method_32167(class_5602.field_27577)), 0.9f);
    method_4046(new Key(this, ctx.method_32167(KEY_LAYER)));
  }

  @Override
  public class_2960 method_3931(WindupSoldier e) {
    return SKIN;
  }

  @Override
  protected void method_4042(WindupSoldier e, class_4587 pose, float f) {
    // The scale applies to the whole pose stack, so the Key layer drawn in this pose is doubled
    // too.
    pose.method_22905(2, 2, 2);
  }

  public static void register() {
    EntityModelLayerRegistry.registerModelLayer(KEY_LAYER, Key::createLayer);
    EntityRendererRegistry.register(SackContent.WINDUP_SOLDIER, WindupSoldierRenderer::new);
    BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23581(),
        SackContent.SACK_ROPE, SackContent.RIBBON_LADDER, SackContent.SACK_HEART);
  }

  @Environment(EnvType.CLIENT)
  public static final class Model extends class_572<WindupSoldier> {

    Model(class_630 root) {
      super(root);
    }

    @Override
    public void method_17087(WindupSoldier e, float walk, float speed, float age, float yaw,
        float pitch) {
      super.method_17087(e, walk, speed, age, yaw, pitch);
      // Amplitude is 0.9 rad times cos(walk * 0.9), scaled by speed and capped at full from speed
      // 0.67; for example speed 0.3 gives factor 0.45 and a peak of about 0.4 rad.
      float swing = 0.9f * class_3532.method_15362(walk * 0.9f) * Math.min(1f, speed * 1.5f);
      // Each arm takes the sign opposite to its same-side leg, so opposite limbs move in pairs,
      // and the small rolls tilt the two arms in opposite directions.
      field_3401.field_3654 = swing;
      field_27433.field_3654 = -swing;
      field_3401.field_3674 = 0.06f;
      field_27433.field_3674 = -0.06f;
      field_3392.field_3654 = -swing;
      field_3397.field_3654 = swing;
      // While the attack swing is in progress, the right arm's pitch is overridden and runs from
      // -2.2 rad to 0.4 rad as progress goes from 0 to 1.
      if (field_3447 > 0) field_3401.field_3654 = -2.2f + field_3447 * 2.6f;

      // Running down: the head droops and wobbles, the limbs go still and the body sways.
      int rd = e.runDown();
      if (rd > 0) {
        // k is 0 at rd 70 and reaches 1 by rd 60; rd 65 gives 0.5, easing the droop in.
        float k = Math.min(1f, (70 - rd) / 10f);
        field_3398.field_3654 = 0.65f * k;
        field_3398.field_3674 = 0.1f * class_3532.method_15374(age * 0.6f) * k;
        field_3401.field_3654 = 0.15f;
        field_27433.field_3654 = 0.15f;
        field_3392.field_3654 = 0;
        field_3397.field_3654 = 0;
        field_3391.field_3674 = 0.04f * class_3532.method_15374(age * 0.5f);
      } else {
        // Only the run-down branch sets these rolls in this method, so they are zeroed here to
        // stop them lingering.
        field_3391.field_3674 = 0;
        field_3398.field_3674 = 0;
      }
      // The hat part copies the head after all head changes so it droops with it.
      field_3394.method_17138(field_3398);
    }
  }

  @Environment(EnvType.CLIENT)
  static final class Key extends class_3887<WindupSoldier, Model> {
    private final class_630 key;
    private final class_630 busby;

    Key(class_3883<WindupSoldier, Model> parent, class_630 root) {
      super(parent);
      this.key = root.method_32086("key");
      this.busby = root.method_32086("busby");
    }

    @Override
    public void method_4199(class_4587 pose, class_4597 bufs, int light, WindupSoldier e,
        float walk, float speed, float partial, float age, float yaw, float pitch) {
      // The key sits on the back, spinning fast while running down and slowly otherwise.
      class_630 body = method_17165().field_3391;
      pose.method_22903();
      // Applying the body part's transform first makes the key follow the body sway; the translate
      // is 6 pixels down and 2.2 pixels along z.
      body.method_22703(pose);
      pose.method_22904(0, 0.375, 2.2 / 16.0);
      // At age 20 the slow spin is 1.2 rad against 18 rad when running down.
      float spin = e.runDown() > 0 ? age * 0.9f : age * 0.06f;
      // Rotating about z turns the key around its shaft, which is modeled along z.
      pose.method_22907(class_7833.field_40718.rotation(spin));
      key.method_22698(pose, bufs.getBuffer(class_1921.method_23578(KEY)), light,
          class_922.method_23622(e, 0));
      // The stack is popped before the busby so it gets no key offset or spin.
      pose.method_22909();
      // The busby rides the head's pose; the badge is part of it.
      busby.method_17138(method_17165().field_3398);
      // The busby also samples the key texture, so both share one atlas.
      busby.method_22698(pose, bufs.getBuffer(class_1921.method_23578(KEY)), light,
          class_922.method_23622(e, 0));
    }

    static class_5607 createLayer() {
      class_5609 mesh = new class_5609();
      class_5610 root = mesh.method_32111();
      class_5610 key = root.method_32117("key",
          class_5606.method_32108().method_32101(0, 0)
              .method_32097(-0.5f, -0.5f, 0, 1, 1, 4),
          class_5603.field_27701);
      key.method_32117("bow_l", class_5606.method_32108().method_32101(0, 6)
          .method_32097(-4.5f, -2, 3.5f, 4, 4, 1), class_5603.field_27701);
      key.method_32117("bow_r", class_5606.method_32108().method_32101(12, 6)
          .method_32097(0.5f, -2, 3.5f, 4, 4, 1), class_5603.field_27701);
      key.method_32117("knob", class_5606.method_32108().method_32101(12, 0)
          .method_32097(-1, -1, 3.4f, 2, 2, 1), class_5603.field_27701);
      // The busby sits on the head; the plume and the badge are set into its front face.
      class_5610 busby = root.method_32117("busby",
          class_5606.method_32108().method_32101(0, 16)
              .method_32097(-4.5f, -15, -4.5f, 9, 7, 9),
          class_5603.field_27701);
      busby.method_32117("plume", class_5606.method_32108().method_32101(40, 16)
          .method_32097(-0.5f, -19, -5.2f, 1, 5, 1), class_5603.field_27701);
      busby.method_32117("badge", class_5606.method_32108().method_32101(48, 16)
          .method_32097(-1.5f, -13, -5.1f, 3, 3, 1), class_5603.field_27701);
      // The cube UV offsets above all fall inside this 64 by 32 texture.
      return class_5607.method_32110(mesh, 64, 32);
    }
  }
}
