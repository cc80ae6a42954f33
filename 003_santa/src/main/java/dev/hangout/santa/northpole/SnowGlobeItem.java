/*
 * Lets a snow globe be set into an empty portal frame, and turns the enclosed 3 by 3 area into
 * portal blocks when that completes a ring. The use handler changes state, uses up the item and
 * plays effects on the server only, then tryOpen searches nearby ring centers. A ring is twelve
 * frame positions two blocks out from a center, checked by ringComplete through filled. The
 * tooltip adds two fixed lines.
 */
package dev.hangout.santa.northpole;

import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Using a snow globe on an empty portal frame sets the globe into it; once a
 * full ring of frames with globes surrounds a 3x3 area, the North Pole portal
 * opens inside it.
 */
public class SnowGlobeItem extends class_1792 {
  public SnowGlobeItem(class_1793 settings) {
    super(settings);
  }

  @Override
  public class_1269 method_7884(class_1838 ctx) {
    class_1937 level = ctx.method_8045();
    class_2338 pos = ctx.method_8037();
    class_2680 s = level.method_8320(pos);
    // Any block other than an empty frame passes, leaving the use to other handlers.
    if (!s.method_27852(HangoutSanta.PORTAL_FRAME)
        || s.method_11654(PortalFrameBlock.GLOBE)) {
      return class_1269.field_5811;
    }
    // Only the server level changes the frame; the client just returns the result below.
    if (level instanceof class_3218 server) {
      server.method_8652(pos, s.method_11657(PortalFrameBlock.GLOBE, true), 3);
      // Takes one globe from the stack, except for creative players.
      ctx.method_8041().method_57008(1, ctx.method_8036());
      server.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245, 1.5F,
          1.4F);
      server.method_14199(class_2398.field_28013, pos.method_10263() + 0.5,
          pos.method_10264() + 1.1, pos.method_10260() + 0.5, 20, 0.2, 0.2, 0.2, 0.02);
      // The message goes only to a server player, and only when a ring opened.
      if (tryOpen(server, pos) && ctx.method_8036() instanceof class_3222 player) {
        player.method_43496(class_2561.method_43470(
            "\u2744 The snow globes shimmer... the North Pole portal opens!")
            .method_27695(class_124.field_1061, class_124.field_1067));
      }
    }
    // The kind of result depends on whether this level is the client side.
    return class_1269.method_29236(level.field_9236);
  }

  /** Opens the portal when a full ring of frames is lit near this one. */
  public static boolean tryOpen(class_3218 level, class_2338 frame) {
    // Checks every center in a 9 by 9 square at the frame's height, since the used frame can be
    // any of a ring's twelve; the first complete ring found wins.
    for (int cx = -4; cx <= 4; cx++) {
      for (int cz = -4; cz <= 4; cz++) {
        class_2338 c = frame.method_10069(cx, 0, cz);
        if (ringComplete(level, c)) {
          for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
              // Fills the 3 by 3 interior, replacing whatever blocks are there.
              level.method_8652(c.method_10069(x, 0, z),
                  HangoutSanta.NORTH_POLE_PORTAL.method_9564(), 3);
            }
          }
          level.method_8396(null, c, class_3417.field_14981, class_3419.field_15245,
              1.2F, 1.3F);
          level.method_8396(null, c, HangoutSanta.SLEIGH_BELLS, class_3419.field_15245,
              1.5F, 1.0F);
          return true;
        }
      }
    }
    return false;
  }

  private static boolean ringComplete(class_1937 level, class_2338 c) {
    for (int i = -1; i <= 1; i++) {
      // For i from -1 to 1, checks three frames on each side two blocks out, 12 positions in all;
      // the corners at (±2, ±2) are not checked.
      if (!filled(level, c.method_10069(i, 0, -2))
          || !filled(level, c.method_10069(i, 0, 2))
          || !filled(level, c.method_10069(-2, 0, i))
          || !filled(level, c.method_10069(2, 0, i))) {
        return false;
      }
    }
    return true;
  }

  private static boolean filled(class_1937 level, class_2338 p) {
    class_2680 s = level.method_8320(p);
    return s.method_27852(HangoutSanta.PORTAL_FRAME)
        && s.method_11654(PortalFrameBlock.GLOBE);
  }

  @Override
  public void method_7851(class_1799 stack, class_1792.class_9635 context,
      List<class_2561> lines, class_1836 options) {
    lines.add(class_2561.method_43470("A keepsake now - its magic has gone cold")
        .method_27692(class_124.field_1080));
    lines.add(class_2561.method_43470(
        "The way north runs through Who-Ville, and past Krampus")
        .method_27695(class_124.field_1062, class_124.field_1056));
  }
}
