/*
 * Draws one centred text line near the top of the screen pointing toward the den from
 * TabletScreen.target, shown only while DEN_COMPASS is in either hand. With no target it shows a
 * prompt in a paler colour. Otherwise it shows a turn hint from TabletScreen.turnHint, the
 * horizontal distance and the den's x and z, or an arrival message once within 12 blocks.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.HangoutSanta;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4208;
import net.minecraft.class_9779;

/**
 * One-line HUD bar showing the way to the den while the tablet is held.
 */
@Environment(EnvType.CLIENT)
public final class TabletHud {
    public static void render(class_332 g, class_9779 delta) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn when mc.field_1724 is null, when mc.field_1690.field_1842 is set, or
        // while mc.field_1755 is non-null.
        if (mc.field_1724 == null || mc.field_1690.field_1842 || mc.field_1755 != null) return;
        // shown only while the tablet is in either hand
        if (!mc.field_1724.method_6047().method_31574(HangoutSanta.DEN_COMPASS)
                && !mc.field_1724.method_6079().method_31574(HangoutSanta.DEN_COMPASS)) return;

        class_4208 target = TabletScreen.target(mc.field_1724);
        int colour = 0xFFF8F4EE;
        String line;
        if (target == null) {
            line = "\u2744 Right-click the tablet to find a North Pole Den";
            colour = 0xFFB8CCD8;
        } else {
            class_2338 den = target.comp_2208();
            // Distance uses x and z only, measured to the centre of the den block. For a den at x
            // 100, z 200 and a player at 90.5, 190.5, dx = dz = 10 and dist = 14, so the direction
            // line is shown.
            double dx = den.method_10263() + 0.5 - mc.field_1724.method_23317();
            double dz = den.method_10260() + 0.5 - mc.field_1724.method_23321();
            // The cast truncates, so dist < 12 holds for any true distance under 12.
            int dist = (int) Math.sqrt(dx * dx + dz * dz);
            double bearing = Math.toDegrees(Math.atan2(dz, dx)) + 90.0;
            float yaw = mc.field_1724.method_36454() + 180.0F;
            String hint = TabletScreen.turnHint(bearing, yaw);
            line = dist < 12
                    ? "\u2744 You've reached the North Pole Den!"
                    : "\u2744 Den  " + hint + "  " + dist + " blocks   ("
                            + den.method_10263() + ", " + den.method_10260() + ")";
        }

        int w = mc.field_1772.method_1727(line);
        // x centres the line by halving what is left of method_51421 once the text width is taken
        // off.
        int x = (g.method_51421() - w) / 2;
        int y = 6;
        // The backing box pads the text by 5 on each side and runs from y - 3 to y + 11; a
        // one-pixel strip in 0xFFD7202C is then drawn directly below it.
        g.method_25294(x - 5, y - 3, x + w + 5, y + 11, 0xA0101820);
        g.method_25294(x - 5, y + 11, x + w + 5, y + 12, 0xFFD7202C);
        g.method_51433(mc.field_1772, line, x, y, colour, false);
    }

    /**
     * Private constructor, since only the static render method is used.
     */
    private TabletHud() {}
}
