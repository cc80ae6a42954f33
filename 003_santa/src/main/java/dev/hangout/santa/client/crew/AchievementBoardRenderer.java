/*
 * Draws each board entity as a 3×2-block panel in front of its block, turned to the block's
 * facing. It works in 192×128 pixel coordinates scaled to 1/64 block. After the background
 * texture, a board with no owner gets a centred prompt. An owned board gets the owner's head from
 * their skin, the name, the chapter count, the percentage, a progress bar and ten chapter rows lit
 * from the bits of mask. Skins come from the player list when possible, otherwise from a per-UUID
 * cache of profiles built from the board's stored skin. quad and text emit geometry in panel
 * pixels, and every push is paired with a pop.
 */
package dev.hangout.santa.client.crew;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.crew.AchievementBoard;
import dev.hangout.santa.crew.CrewCabin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_640;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_827;
import net.minecraft.class_8685;

/**
 * Paints the crew's chronicle onto the board: the owner's skin, name and
 * progress at the top, and the ten chapters as named markers that light up
 * when earned. Unclaimed boards show a prompt instead.
 */
@Environment(EnvType.CLIENT)
public class AchievementBoardRenderer implements class_827<AchievementBoard.Entity> {
     /**
      * Panel texture; the background stretches it whole, and the bar and markers reuse small
      * regions of it through UVs in 64ths.
      */
     private static final class_2960 PANEL = HangoutSanta.id("textures/misc/achievement_board.png");
     // 192x128 GUI space at 1/64 block per pixel: a 3x2 quest scroll
     private static final float PX = 1 / 64.0F, W = 192, H = 128, Z = 0.02F;

     /**
      * Title i is lit by bit i of mask; the first five go in the left column and the rest in the
      * right. The "of N chapters" count uses CrewCabin.MILESTONE_TAGS.length, not this array.
      */
     static final String[] TITLES = {
               "Came to Camp", "Grinch's Heart", "Found Who-Ville",
               "Krampus Street", "Beat Krampus",
               "North Pole", "Won Santa Back",
               "Mrs. Claus", "Christmas Home", "Relit the Star"
     };
     /** Skins of owners missing from the player list, looked up once. */
     private static final Map<UUID, Supplier<class_8685>> SKINS = new HashMap<>();

     public AchievementBoardRenderer(class_5614.class_5615 ctx) {}

     @Override
     public boolean method_3563(AchievementBoard.Entity be) {
          return true;
     }

     public int method_33893() {
          return 32;
     }

     @Override
     public void method_3569(
               AchievementBoard.Entity be,
               float pt,
               class_4587 pose,
               class_4597 buffers,
               int light,
               int overlay
     ) {
          class_2350 facing = be.method_11010().method_11654(class_2383.field_11177);
          pose.method_22903();
          // Turns the pose about the block's centre (0.5, 0, 0.5) by the negative facing angle.
          pose.method_49278(class_7833.field_40716.rotationDegrees(-facing.method_10144()), 0.5F, 0, 0.5F);
          // Face the block's front, then map the panel onto a 3x2 area just in front of it
          pose.method_46416(-1, 1.5F, Z);
          // Flipping Y makes panel y grow downward as in GUI space; 192·PX is 3 blocks wide from
          // x=-1, and 128·PX is 2 blocks tall, spanning from 1.5 down to -0.5.
          pose.method_22905(PX, -PX, PX);
          class_4587.class_4665 entry = pose.method_23760();
          class_1921 vc = class_1921.method_23578(PANEL);
          // Background uses the whole texture at depth 0; later layers use larger dz values.
          quad(entry, buffers, vc, 0, 0, W, H, 0, 0, 1, 1, 0, light);
          class_327 font = class_310.method_1551().field_1772;
          // Unclaimed boards show a prompt instead of the ledger
          if (be.owner() == null) {
               text(pose, buffers, font, "UNCLAIMED", 48, 15, 1.4F, 0xF2D27A, light);
               text(pose, buffers, font, "?", 21, 15, 2.2F, 0xD8B048, light);
               var lines = new String[]{
                         "Use this board to claim it:", "it keeps score of your story", "as the crew's own."
               };
               for (int i = 0; i < lines.length; i++) {
                    // Centres each line: x = 96 minus half its width.
                    text(pose, buffers, font, lines[i], W / 2 - font.method_1727(lines[i]) * 0.5F, 72 + i * 13, 1, 0xC8D8C8, light);
               }
               // Pops before the early return so the pose stack stays balanced.
               pose.method_22909();
               return;
          }
          // Owner's head: the face (8..16) and hat layer (40..48) from the owner's skin texture
          class_2960 skin = skin(be);
          class_1921 sv = class_1921.method_23578(skin);
          quad(pose.method_23760(), buffers, sv, 11, 10, 11 + 28, 10 + 28, 8 / 64F, 8 / 64F, 16 / 64F, 16 / 64F, 0.2F, light);
          // The hat layer is half a pixel larger on each side and sits at a greater dz than the
          // face, so it covers it.
          quad(pose.method_23760(), buffers, sv, 10.5F, 9.5F, 11 + 28.5F, 10 + 28.5F, 40 / 64F, 8 / 64F, 48 / 64F, 16 / 64F, 0.4F, light);
          String name = be.name().isEmpty() ? "?" : be.name();
          // Shrinks long names to fit 104 px, capped at 1.4: a width of 130 gives 0.8. Math.max
          // avoids dividing by zero for an empty width.
          float ns = Math.min(1.4F, 104F / Math.max(1, font.method_1727(name)));
          text(pose, buffers, font, name, 47, 13, ns, 0xF2D27A, light);
          text(pose, buffers, font, be.done() + " of " + CrewCabin.MILESTONE_TAGS.length + " chapters", 47, 28, 0.85F, 0xE8C8C0, light);
          String pct = be.percent() + "%";
          // Right-aligned so the scaled text ends at x = W - 32 = 160.
          text(pose, buffers, font, pct, W - 32 - font.method_1727(pct) * 1.5F, 16, 1.5F, 0xFFFFFF, light);
          // Progress bar, drawn only once something is done
          float fill = 168 * be.percent() / 100F;
          if (fill > 0) {
               quad(pose.method_23760(), buffers, vc, 12, 51, 12 + fill, 58, 20 / 64F, 20.6F / 64F, 40 / 64F, 20.9F / 64F, 0.2F, light);
               quad(pose.method_23760(), buffers, vc, 12, 51, 12 + fill, 52.5F, 20 / 64F, 20.55F / 64F, 40 / 64F, 20.7F / 64F, 0.3F, light);
          }
          for (int i = 0; i < TITLES.length; i++) {
               boolean got = (be.mask() & (1 << i)) != 0;
               // Two columns at x 12 and 103, with rows 12 apart from y 64: i=7 lands at (103,
               // 88).
               float x = i < 5 ? 12 : 103, y = 64 + (i % 5) * 12;
               if (got) {
                    // Filled marker for earned chapters, empty box otherwise
                    quad(pose.method_23760(), buffers, vc, x, y + 1, x + 7, y + 8, 20 / 64F, 20.6F / 64F, 0.36458334F, 20.9F / 64F, 0.2F, light);
               } else {
                    quad(pose.method_23760(), buffers, vc, x, y + 1, x + 7, y + 8, 40 / 64F, 25.6F / 64F, 0.6770833F, 25.9F / 64F, 0.2F, light);
                    // A 5×5 inner quad nested inside the 7×7 box at a higher dz.
                    quad(pose.method_23760(), buffers, vc, x + 1, y + 2, x + 6, y + 7, 10 / 64F, 40.1F / 64F, 0.20833333F, 40.4F / 64F, 0.3F, light);
               }
               // Earned chapters use bright text and unearned ones a muted tone.
               text(pose, buffers, font, TITLES[i], x + 10, y + 1, 0.8F, got ? 0xF4EEDC : 0x6E9080, light);
          }
          pose.method_22909();
     }

     /** The owner's skin texture, from the player list or else from a profile built from the board's stored skin. */
     private static class_2960 skin(AchievementBoard.Entity be) {
          class_310 mc = class_310.method_1551();
          UUID uuid = be.owner();
          // The network handler can be null, so the player-list lookup is skipped then and the
          // cache path is used.
          if (mc.method_1562() != null) {
               class_640 info = mc.method_1562().method_2871(uuid);
               if (info != null) {
                    return info.method_52810().comp_1626();
               }
          }
          // Built once per UUID; the stored supplier is queried on every frame. An empty name
          // falls back to "crew", and an empty signature is passed as null.
          return SKINS.computeIfAbsent(uuid, id -> {
               GameProfile profile = new GameProfile(id, be.name().isEmpty() ? "crew" : be.name());
               if (!be.skin().isEmpty()) {
                    profile.getProperties().put("textures", new Property(
                              "textures", be.skin(), be.skinSig().isEmpty() ? null : be.skinSig()));
               }
               return mc.method_1582().method_52858(profile);
          }).get().comp_1626();
     }

     /**
      * Emits one textured quad in panel pixels with white vertex colour, a fixed overlay, the
      * given light and normal (0,0,1); dz keeps stacked layers at distinct depths.
      */
     private static void quad(
               class_4587.class_4665 entry,
               class_4597 buffers,
               class_1921 vc,
               float x0,
               float y0,
               float x1,
               float y1,
               float u0,
               float v0,
               float u1,
               float v1,
               float dz,
               int light
     ) {
          class_4588 b = buffers.getBuffer(vc);
          // Corners go (x0,y1), (x1,y1), (x1,y0), (x0,y0), each paired with the matching UV
          // corner.
          b.method_56824(entry, x0, y1, dz).method_1336(255, 255, 255, 255).method_22913(u0, v1).method_22922(class_4608.field_21444)
                    .method_60803(light).method_60831(entry, 0, 0, 1F);
          b.method_56824(entry, x1, y1, dz).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(class_4608.field_21444)
                    .method_60803(light).method_60831(entry, 0, 0, 1F);
          b.method_56824(entry, x1, y0, dz).method_1336(255, 255, 255, 255).method_22913(u1, v0).method_22922(class_4608.field_21444)
                    .method_60803(light).method_60831(entry, 0, 0, 1F);
          b.method_56824(entry, x0, y0, dz).method_1336(255, 255, 255, 255).method_22913(u0, v0).method_22922(class_4608.field_21444)
                    .method_60803(light).method_60831(entry, 0, 0, 1F);
     }

     private static void text(
               class_4587 pose,
               class_4597 buffers,
               class_327 font,
               String string,
               float x,
               float y,
               float scale,
               int rgb,
               int light
     ) {
          // Isolates the text transform so its translate and scale do not leak into the panel
          // pose.
          pose.method_22903();
          pose.method_46416(x, y, 0.5F); // lifted in front of the panel
          pose.method_22905(scale, scale, scale);
          // Block light is raised to at least 9 so the text stays readable
          font.method_27521(string, 0, 0, 0xFF000000 | rgb, false, pose.method_23760().method_23761(), buffers,
                    class_327.class_6415.field_33995, 0, class_765.method_23687(Math.max(class_765.method_24186(light), 9), class_765.method_24187(light)));
          pose.method_22909();
     }
}
