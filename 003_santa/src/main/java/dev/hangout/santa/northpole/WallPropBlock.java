/*
 * Defines a horizontal-facing decoration whose outline is a 14 by 8 pixel panel, 6 pixels deep, on
 * the side opposite its facing. The default state faces south, placement sets the facing from the
 * player's look, and the shape override picks one of four fixed boxes.
 */
package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Thin decoration that sits against the side of its block opposite its
 * facing; it is placed facing the player.
 */
public class WallPropBlock extends class_2383 {
  /**
   * Codec built from the settings constructor and returned by the codec override.
   */
  public static final MapCodec<WallPropBlock> CODEC = WallPropBlock.method_54094(WallPropBlock::new);

  public WallPropBlock(class_4970.class_2251 settings) {
    super(settings);
    // The default faces south, which matches the SOUTH shape used by the default case.
    this.method_9590(this.field_10647.method_11664().method_11657(
        field_11177, class_2350.field_11035));
  }

  @Override
  protected MapCodec<? extends class_2383> method_53969() {
    return CODEC;
  }

  @Override
  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    // The facing property must be registered here, or setting it on a state throws.
    builder.method_11667(field_11177);
  }

  @Override
  public class_2680 method_9605(class_1750 context) {
    // A player looking north places it facing south, so it gets the SOUTH shape against the north
    // side.
    return this.method_9564().method_11657(
        field_11177, context.method_8042().method_10153());
  }

  /** Shape when facing south: a 6-pixel-deep panel against the north side. */
  private static final class_265 SOUTH =
      class_2248.method_9541(1.0, 0.0, 0.0, 15.0, 8.0, 6.0);

  @Override
  protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos,
      class_3726 context) {
    return switch (state.method_11654(field_11177)) {
      // Each case mirrors SOUTH: facing north puts the panel at z 10 to 16, east at x 0 to 6, and
      // west at x 10 to 16.
      case field_11043 -> class_2248.method_9541(1.0, 0.0, 10.0, 15.0, 8.0, 16.0);
      case field_11034 -> class_2248.method_9541(0.0, 0.0, 1.0, 6.0, 8.0, 15.0);
      case field_11039 -> class_2248.method_9541(10.0, 0.0, 1.0, 16.0, 8.0, 15.0);
      default -> SOUTH;
    };
  }
}
