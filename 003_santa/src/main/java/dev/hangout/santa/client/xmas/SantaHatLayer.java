package dev.hangout.santa.client.xmas;

import dev.hangout.santa.client.spirit.Draw;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_630;

/**
 * Santa's hat: stepped red wool boxes for the crown and white wool for the
 * brim and pom, drawn from the block atlas sprites and fitted to the head box
 * of the parent model. Its size follows {@link Merry#hatScale}.
 */
@Environment(EnvType.CLIENT)
public final class SantaHatLayer<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
  private static final class_2960 RED = class_2960.method_60656("block/red_wool");
  private static final class_2960 WHITE = class_2960.method_60656("block/white_wool");

  /** The crown, narrowing in steps toward the tip. */
  private static final float[][] RED_BOXES = {
      {-3.6f, 1.4f, -3.6f, 3.6f, 4.2f, 3.6f},
      {-2.6f, 4.2f, -2.2f, 2.6f, 6.2f, 3.2f},
      {-1.6f, 6.2f, -0.6f, 1.6f, 7.6f, 3.4f},
      {-1.0f, 7.0f, 1.4f, 1.0f, 8.2f, 4.2f},
  };

  /** The brim, and the pom at the tip. */
  private static final float[][] WHITE_BOXES = {
      {-4.5f, -0.4f, -4.5f, 4.5f, 1.8f, 4.5f},
      {-1.4f, 4.8f, 3.6f, 1.4f, 7.6f, 6.4f},
  };

  public SantaHatLayer(class_3883<T, M> parent) {
    super(parent);
  }

  @Override
  public void method_4199(class_4587 stack, class_4597 buffer, int light, T entity,
      float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
      float netHeadYaw, float headPitch) {
    float scale = Merry.hatScale(entity, partialTick);
    // A hat this small cannot be seen, so the push, the transforms and the draw calls are all
    // skipped.
    if (scale <= 0.01f) {
      return;
    }

    // The chain runs from the root part down to the head, which is the last entry. With no chain
    // there is nothing to fit the hat to.
    class_630[] parts = Heads.path(method_17165());
    if (parts == null) {
      return;
    }

    float[] bounds = Heads.bounds(parts[parts.length - 1]);
    if (bounds == null) {
      return; // No head box to fit the hat to
    }

    // Every path after this push must reach the pop at the end, or the entity's later layers draw
    // with the hat's transforms.
    stack.method_22903();
    for (class_630 part : parts) {
      part.method_22703(stack); // apply each part's transform along the chain down to the head
    }
    stack.method_22905(0.0625f, 0.0625f, 0.0625f);

    // Size to the head box rather than a fixed hat size
    float headWidth = bounds[3] - bounds[0];
    float headDepth = bounds[5] - bounds[2];
    // For example, a head 8 wide and 8 deep gives 1.0, and 8 by 6 gives 0.75. A 2-wide head would
    // give 0.25 and is raised to 0.45 so the hat stays visible.
    float girth = Math.max(0.45f, Math.min(headWidth, headDepth) / 8.0f);
    float scaled = girth * scale;

    // Center of the head box, just above its edge
    stack.method_46416((bounds[0] + bounds[3]) / 2.0f, bounds[1] + 0.2f, (bounds[2] + bounds[5]) / 2.0f);
    // Negative y flips the vertical axis for the box tables.
    stack.method_22905(scaled, -scaled, scaled);

    class_4588 vertices = buffer.getBuffer(class_1921.method_23578(class_1059.field_5275));
    class_1058 red = Draw.sprite(RED);
    class_1058 white = Draw.sprite(WHITE);
    // Taken after every transform above, so each box gets the full fit to the head.
    class_4587.class_4665 pose = stack.method_23760();
    for (float[] box : RED_BOXES) {
      Draw.box(pose, vertices, box[0], box[1], box[2], box[3], box[4], box[5], red, 0xFFFFFF, light, 16.0f);
    }
    for (float[] box : WHITE_BOXES) {
      Draw.box(pose, vertices, box[0], box[1], box[2], box[3], box[4], box[5], white, 0xFFFFFF, light, 16.0f);
    }
    stack.method_22909();
  }
}
