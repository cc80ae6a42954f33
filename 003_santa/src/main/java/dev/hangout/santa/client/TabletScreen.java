package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3620;
import net.minecraft.class_4208;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

/**
 * The Candy Cane Tablet: a zoomable, player-centred map drawn straight from
 * the client's loaded chunks, with the den compass's stored den painted on it
 * as a waypoint.
 *
 *  - Top-down map centred on *you*, coloured by each column's surface block.
 *  - Zoom with the scroll wheel: 1 px per block, up to 8 blocks a pixel.
 *  - The den marker pulses; when the den lies beyond the map's edge, a red
 *    arrow on the edge points toward it.
 *  - A facing arrow and a compass-to-den panel answer "where do I head, and
 *    which way am I now looking".
 */
@Environment(EnvType.CLIENT)
public class TabletScreen extends class_437 {

    /** Map viewport size in pixels, and the zoom steps (1 px/block up to 8). */
    private static final int MAP = 160;
    /**
     * Holds the zoom steps as an index, not a scale: ZOOMS[zoom] is blocks per pixel. At 4 the map
     * spans 160 * 4 = 640 blocks.
     */
    private static final int[] ZOOMS = { 1, 2, 4, 8 };

    /** Candy cane palette (0xAARRGGBB). */
    private static final int RED = 0xFFD7202C;
    private static final int WHITE = 0xFFF8F4EE;
    private static final int SCREEN = 0xFF10232E;
    private static final int INK = 0xFFE8F4FF;
    private static final int DIM = 0xFF8FB0C4;

    private class_1043 texture;
    private class_2960 textureId;

    /**
     * This is an index into ZOOMS, so the map opens at 2 blocks a pixel rather than 1.
     */
    private int zoom = 1;
    private int ticks;
    /** The block at the centre of the map: the player, captured at last redraw. */
    private int centreX, centreZ;
    /** Redraw on the next frame: after opening, zooming, or every 10 ticks. */
    private boolean dirty = true;

    public TabletScreen() {
        super(class_2561.method_43470("Candy Cane Tablet"));
    }

    @Override
    protected void method_25426() {
        // The texture is created only on the first call and reused after, so this method can run
        // again without registering a second texture.
        if (this.texture == null) {
            this.texture = new class_1043(MAP, MAP, true);
            this.textureId = class_310.method_1551().method_1531()
                    .method_4617("hangoutsanta_tablet_map", this.texture);
        }
        this.dirty = true;
    }

    @Override
    public void method_25393() {
        // Repaint every 10 ticks so the map follows the player if they walk.
        if (++this.ticks % 10 == 0) this.dirty = true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling down raises the index, so the map zooms out; scrolling up zooms in. The bounds
        // 0 and ZOOMS.length - 1 keep ZOOMS[this.zoom] in range.
        this.zoom = class_3532.method_15340(this.zoom + (scrollY < 0 ? 1 : -1), 0, ZOOMS.length - 1);
        this.dirty = true;
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25432() {
        // Nulling the texture makes the next method_25426 register a fresh one, and makes
        // method_25394 draw nothing until then.
        if (this.textureId != null) {
            class_310.method_1551().method_1531().method_4615(this.textureId);
        }
        this.texture = null;
    }

    /** Repaints the map from the client's loaded chunks, centred on the player. */
    private void redraw(class_638 level, class_746 player) {
        int scale = ZOOMS[this.zoom];
        // The centre is fixed here, not per frame. The player's arrow is offset from it, so it can
        // drift off centre between redraws.
        this.centreX = player.method_31477();
        this.centreZ = player.method_31479();

        class_1011 img = this.texture.method_4525();
        // Returning here leaves dirty set, so the next frame tries again.
        if (img == null) return;
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int i = 0; i < MAP; i++) {
            for (int j = 0; j < MAP; j++) {
                // World block for pixel (i, j). At scale 4, i = 0 is centreX - 320 and i = 159 is
                // centreX + 316.
                int wx = this.centreX + (i - MAP / 2) * scale;
                int wz = this.centreZ + (j - MAP / 2) * scale;

                int abgr;
                // The shift floors for negative coordinates: -1 >> 4 is chunk -1, where -1 / 16
                // would give 0.
                if (!level.method_8393(wx >> 4, wz >> 4)) {
                    // Unloaded: a faint chequer, so it reads as "no signal", not black.
                    abgr = (((i / 4) + (j / 4)) & 1) == 0 ? 0xFF2A2018 : 0xFF2E241C;
                } else {
                    // The same - 1 is applied to yn below, so the two heights compare like for
                    // like.
                    int y = level.method_8624(class_2902.class_2903.field_13202, wx, wz) - 1;
                    class_2680 state = level.method_8320(pos.method_10103(wx, y, wz));
                    class_3620 mc = state.method_26205(level, pos);
                    // Shade by relief against the column to the north: lighter where
                    // the surface rises, deeper where it drops away.
                    int yn = level.method_8393(wx >> 4, (wz - scale) >> 4)
                            ? level.method_8624(class_2902.class_2903.field_13202, wx, wz - scale) - 1 : y;
                    class_3620.class_6594 b = y > yn ? class_3620.class_6594.field_34761
                            : y < yn ? class_3620.class_6594.field_34759 : class_3620.class_6594.field_34760;
                    // Fluids get a chequered dither instead of relief shading.
                    if (!state.method_26227().method_15769()) b = (i + j) % 2 == 0
                            ? class_3620.class_6594.field_34760 : class_3620.class_6594.field_34759;
                    abgr = mc == class_3620.field_16008 ? 0xFF000000 : mc.method_15820(b);
                }
                img.method_4305(i, j, abgr);
            }
        }
        this.texture.method_4524();
        this.dirty = false;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25394(g, mouseX, mouseY, partial);
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        class_638 level = mc.field_1687;
        if (player == null || level == null || this.texture == null) return;
        if (this.dirty) redraw(level, player);

        int panelW = 128, gap = 10, pad = 10;
        // At the sizes above, w = 20 + 160 + 10 + 128 = 318 and h = 20 + 160 + 14 = 194.
        int w = pad * 2 + MAP + gap + panelW;
        int h = pad * 2 + MAP + 14;
        int x0 = (this.field_22789 - w) / 2;
        int y0 = (this.field_22790 - h) / 2;

        // Drop shadow, then the candy-cane bezel of striped red and white.
        g.method_25294(x0 - 2, y0 - 2, x0 + w + 2, y0 + h + 2, 0xFF5A0A10);
        bezel(g, x0, y0, w, h);
        g.method_25294(x0 + 5, y0 + 5, x0 + w - 5, y0 + h - 5, SCREEN);
        g.method_51433(this.field_22793, "❄ CANDY CANE TABLET", x0 + pad, y0 + 7, WHITE, false);

        // === Map viewport: the player-centred terrain image ===
        int mx = x0 + pad, my = y0 + pad + 10;
        g.method_25290(this.textureId, mx, my, 0, 0, MAP, MAP, MAP, MAP);
        g.method_49601(mx - 1, my - 1, MAP + 2, MAP + 2, 0xFF6FA8C8);

        int scale = ZOOMS[this.zoom];
        int cx = mx + MAP / 2, cy = my + MAP / 2;

        // The compass lock, if this level and stored den are both known.
        class_4208 target = target(player);
        // The player's offset from the centre block's middle, in map pixels. Standing at x = 10.9
        // with centreX = 10 at scale 1 gives offX = 0.4.
        double offX = (player.method_23317() - this.centreX - 0.5) / scale;
        double offZ = (player.method_23321() - this.centreZ - 0.5) / scale;
        String dist = "--", where = "No den tracked";
        if (target != null) {
            class_2338 den = target.comp_2208();
            double dx = den.method_10263() + 0.5 - player.method_23317(), dz = den.method_10260() + 0.5 - player.method_23321();
            // Distance is horizontal only and truncated: dx = 30, dz = 40 shows "50 blocks".
            dist = (int) Math.sqrt(dx * dx + dz * dz) + " blocks";
            where = "X " + den.method_10263() + "   Z " + den.method_10260();
            // offX cancels the player position, so px works out to cx + (den.x - centreX) / scale.
            // The den stays in step with the image, not with the live player.
            double px = cx + offX + dx / scale, py = cy + offZ + dz / scale;
            // Stays 5 px inside the 80 px half-width, so the marker or edge arrow never touches
            // the frame.
            int half = MAP / 2 - 5;
            if (Math.abs(px - cx) > half || Math.abs(py - cy) > half) {
                // Beyond the map: an arrow on the map's edge points toward the den.
                double k = half / Math.max(Math.abs(px - cx), Math.abs(py - cy));
                double ex = cx + (px - cx) * k, ey = cy + (py - cy) * k;
                // +z runs down the screen. Adding 90 makes 0 point up, so a den due east (dz = 0)
                // gives 90 and points right.
                arrow(g, ex, ey, Math.toDegrees(Math.atan2(dz, dx)) + 90.0, RED, 5);
            } else {
                waypoint(g, (int) px, (int) py);
            }
        }

        // The player's arrow at their map position, pointing where they face.
        g.method_44379(mx, my, mx + MAP, my + MAP);
        // The -180 here and the +180 on the Facing line differ by a full turn, so the arrow and
        // the text always agree.
        arrow(g, cx + offX, cy + offZ, player.method_36454() - 180.0F, WHITE, 6);
        g.method_44380();
        g.method_51433(this.field_22793, "N", mx + MAP / 2 - 2, my + 2, WHITE, true);

        // === Side readout: coordinates, facing, compass lock, map tools ===
        int tx = mx + MAP + gap, ty = my;
        g.method_51433(this.field_22793, "YOU", tx, ty, RED, false);
        ty += 11;
        g.method_51433(this.field_22793, "X " + player.method_31477() + "  Y " + player.method_31478(), tx, ty, INK, false);
        ty += 10;
        g.method_51433(this.field_22793, "Z " + player.method_31479(), tx, ty, INK, false);
        ty += 10;
        g.method_51433(this.field_22793, "Facing " + compass(player.method_36454() + 180.0F), tx, ty, DIM, false);

        ty += 16;
        g.method_51433(this.field_22793, "NORTH POLE DEN", tx, ty, RED, false);
        ty += 11;
        g.method_51433(this.field_22793, where, tx, ty, INK, false);
        ty += 10;
        g.method_51433(this.field_22793, dist, tx, ty, INK, false);
        ty += 10;
        if (target != null) {
            // Which way the den lies from north, and how to turn to face it.
            class_2338 den = target.comp_2208();
            // Same angle convention as the edge arrow, with 0 meaning north and 90 meaning east.
            double bearing = Math.toDegrees(Math.atan2(
                    den.method_10260() - player.method_23321(), den.method_10263() - player.method_23317())) + 90.0;
            g.method_51433(this.field_22793, "Head " + compass(bearing) + " "
                    + turnHint(bearing, player.method_36454() + 180.0F), tx, ty, DIM, false);
        } else if (level.method_27983() == NorthPole.LEVEL) {
            g.method_51433(this.field_22793, "No signal at the", tx, ty, DIM, false);
            ty += 10;
            g.method_51433(this.field_22793, "North Pole", tx, ty, DIM, false);
        } else {
            g.method_51433(this.field_22793, "Right-click again", tx, ty, DIM, false);
            ty += 10;
            g.method_51433(this.field_22793, "to scan", tx, ty, DIM, false);
        }

        int by = my + MAP - 18;
        g.method_51433(this.field_22793, "1 px = " + scale + (scale == 1 ? " block" : " blocks"), tx, by, DIM, false);
        g.method_51433(this.field_22793, "Scroll to zoom", tx, by + 10, DIM, false);
    }

    /** The border: diagonal red/white candy-cane stripes, five pixels deep. */
    private static void bezel(class_332 g, int x0, int y0, int w, int h) {
        // Stripes are 7 px wide. Each of the 5 rows shifts one pixel, so the top leans one way and
        // the bottom the other. min and max keep every stripe inside the bezel.
        for (int x = 0; x < w; x += 7) {
            for (int k = 0; k < 5; k++) {
                int col = ((x / 7) & 1) == 0 ? RED : WHITE;
                g.method_25294(x0 + Math.min(w, x + k), y0 + k, x0 + Math.min(w, x + k + 7), y0 + k + 1, col);
                g.method_25294(x0 + Math.max(0, x - k), y0 + h - 1 - k, x0 + Math.min(w, x - k + 7), y0 + h - k, col);
            }
        }
        for (int y = 0; y < h; y += 7) {
            for (int k = 0; k < 5; k++) {
                int col = ((y / 7) & 1) == 0 ? WHITE : RED;
                g.method_25294(x0 + k, y0 + Math.min(h, y + k), x0 + k + 1, y0 + Math.min(h, y + k + 7), col);
                g.method_25294(x0 + w - 1 - k, y0 + Math.max(0, y - k), x0 + w - k, y0 + Math.min(h, y - k + 7), col);
            }
        }
    }

    /** The den marker: a pulsing ring around a small red-and-white flag. */
    private static void waypoint(class_332 g, int x, int y) {
        long t = System.currentTimeMillis() / 120;
        // The ring radius steps from 4 to 9 px every 120 ms, repeating every 720 ms.
        int r = 4 + (int) (t % 6);
        g.method_49601(x - r, y - r, r * 2 + 1, r * 2 + 1, 0x80FFFFFF);
        g.method_25294(x - 3, y - 3, x + 4, y + 4, WHITE);
        g.method_25294(x - 2, y - 2, x + 3, y + 3, RED);
        g.method_25294(x - 1, y - 9, x + 2, y - 3, RED);
        g.method_25294(x + 2, y - 9, x + 6, y - 6, WHITE);
    }

    /**
     * A filled arrow centred on (x, y), its tip {@code size} pixels above the
     * centre before rotation, turned clockwise by the given degrees (0 = up).
     */
    private static void arrow(class_332 g, double x, double y, double degrees, int colour, int size) {
        g.method_51448().method_22903();
        g.method_51448().method_22904(x, y, 0.0);
        // The rotation comes after the translate, so the arrow turns about (x, y).
        g.method_51448().method_22907(class_7833.field_40718.rotationDegrees((float) degrees));
        // Black outline first, then the coloured fill, each a triangle widening downward.
        for (int row = 0; row <= size * 2; row++) {
            int half = row / 2;
            g.method_25294(-half - 1, -size + row, half + 1 + (half == 0 ? 0 : 0), -size + row + 1, 0xFF000000);
        }
        for (int row = 1; row < size * 2; row++) {
            int half = (row - 1) / 2;
            g.method_25294(-half, -size + row, half + 1, -size + row + 1, colour);
        }
        g.method_51448().method_22909();
    }

    /** The stored den, if this is the level it belongs to. */
    static class_4208 target(class_746 player) {
        // Main hand is checked before offhand, and the first match wins.
        for (class_1799 stack : new class_1799[] { player.method_6047(), player.method_6079() }) {
            if (stack.method_31574(HangoutSanta.DEN_COMPASS)) {
                class_9291 t = stack.method_57824(class_9334.field_49614);
                // A den stored for another level returns null, so no marker or bearing is shown
                // there.
                if (t != null && t.comp_2402().isPresent()
                        && t.comp_2402().get().comp_2207() == player.method_37908().method_27983()) {
                    return t.comp_2402().get();
                }
            }
        }
        return null;
    }

    static String compass(double degreesFromNorth) {
        String[] names = { "North", "North-East", "East", "South-East", "South", "South-West", "West", "North-West" };
        // Rounds to the nearest 45°. floorMod wraps any range: -30 gives -1, which is 7,
        // "North-West"; 350 gives 8, which is 0, "North".
        return names[Math.floorMod((int) Math.round(degreesFromNorth / 45.0), 8)];
    }

    /** An arrow pointing the way to turn, from your heading toward a bearing. */
    static String turnHint(double bearing, double facing) {
        String[] arrows = { "↑", "↗", "→", "↘", "↓", "↙", "←", "↖" };
        // Uses the relative angle. Bearing 90 while facing 0 gives "→"; a difference of 180 gives
        // "↓", meaning turn round.
        return arrows[Math.floorMod((int) Math.round((bearing - facing) / 45.0), 8)];
    }
}
