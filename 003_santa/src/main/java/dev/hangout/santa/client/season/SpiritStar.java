package dev.hangout.santa.client.season;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.season.StoryCompass;
import dev.hangout.santa.story.ChristmasStory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_9779;

import org.jetbrains.annotations.Nullable;

/**
 * A small HUD star that fills as the story progresses.
 *
 * Holding THE BOOK shows an arm pointing toward the next story location, coloured
 * from cold blue (far) to hot gold (close), with a line naming it. Nearby players
 * show up as faint motes orbiting the star.
 */
@Environment(EnvType.CLIENT)
public final class SpiritStar {

    private static final class_2960 EMPTY = HangoutSanta.id("textures/gui/spirit_star_empty.png");

    private static final class_2960 FULL = HangoutSanta.id("textures/gui/spirit_star_full.png");

    // The compass payload, updated by the networking receiver.
    @Nullable
    private static StoryCompass.CompassPayload state;

    // Eased display values: fill drifts toward the truth, flash decays per frame.
    private static float shown = -1f;

    private static float flash;

    private SpiritStar() {
    }

    public static int families() {
        return state == null ? 0 : state.families();
    }

    public static void register() {
        // The first payload never flashes because there is no earlier state to compare with. Only
        // a strict rise in progress flashes; equal or lower progress just replaces the state.
        ClientPlayNetworking.registerGlobalReceiver(StoryCompass.CompassPayload.TYPE, (payload, ctx) -> {
            // A rise in progress earns the flash.
            if (state != null && payload.progress() > state.progress()) {
                flash = 1f;
            }
            state = payload;
        });
        HudRenderCallback.EVENT.register(SpiritStar::render);
    }

    private static void render(class_332 g, class_9779 tick) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (state == null || player == null || mc.field_1687 == null || mc.field_1690.field_1842
                || CineClient.hidesHud() || mc.field_1755 != null) {
            return;
        }
        // With no progress yet, the star only shows while holding the book.
        boolean book = player.method_6047().method_31574(ChristmasStory.BOOK)
                || player.method_6079().method_31574(ChristmasStory.BOOK);
        if (state.progress() == 0 && !book) {
            return;
        }

        // Progress is read as a percentage, so 50 gives a fill target of 0.5.
        float target = state.progress() / 100f;
        // First frame snaps to the target; every later frame drifts at ~4%/frame.
        if (shown < 0f) {
            shown = target;
        }
        // The drift is per frame rather than per tick, so higher frame rates fill faster. A gap of
        // 0.5 shrinks to 0.48 after one frame.
        shown += (target - shown) * 0.04f;
        // The flash fades from 1 to 0 over 100 frames.
        flash = Math.max(0f, flash - 0.01f);

        float t = mc.field_1687.method_8510() + tick.method_60637(false);
        int x = 8, y = 8, s = 20;

        // The empty vessel, always present.
        g.method_51422(1f, 1f, 1f, 0.85f);
        g.method_25293(EMPTY, x, y, s, s, 0.0F, 0.0F, 16, 16, 16, 16);

        // The star fills from the bottom: only the bottom rows of the full art show.
        int fillTop = y + Math.round(s * (1f - shown));
        g.method_44379(x, fillTop, x + s, y + s);
        // The flash can push glow above 1, and the clamps below cap each channel. Blue is scaled
        // slightly lower to give the fill a warm tint.
        float glow = 0.85f + 0.15f * class_3532.method_15374(t * 0.08f) + flash;
        g.method_51422(Math.min(1f, glow), Math.min(1f, glow), Math.min(1f, glow * 0.95f), 1f);
        g.method_25293(FULL, x, y, s, s, 0.0F, 0.0F, 16, 16, 16, 16);
        g.method_44380();
        // Resets the tint so later HUD drawing is not coloured by the glow.
        g.method_51422(1f, 1f, 1f, 1f);

        // Faint twinkling motes on a slow orbit when other players are near.
        int near = 0;
        for (class_1657 o : mc.field_1687.method_18456()) {
            if (o != player && !o.method_7325() && o.method_5858(player) < 144.0) {
                near++;
            }
        }
        if (near > 0) {
            // There are 3 motes for one nearby player and at most 5, spaced evenly around the
            // star.
            for (int i = 0; i < 2 + Math.min(near, 3); i++) {
                double a = t * 0.05 + i * (Math.PI * 2 / (2 + Math.min(near, 3)));
                int mx = x + s / 2 + (int) (Math.cos(a) * 13.0);
                int my = y + s / 2 + (int) (Math.sin(a) * 13.0);
                // Alpha stays between 70 and 250, so shifting it into the top byte never spills
                // into the colour bits.
                int alpha = (int) (160 + 90 * Math.sin(t * 0.3 + i));
                g.method_25294(mx, my, mx + 1, my + 1, (alpha << 24) | 0xFFF4C0);
            }
        }

        // With THE BOOK in hand, the arm points to the next location.
        if (book && !state.label().isEmpty()) {
            String dimNow = mc.field_1687.method_27983().method_29177().toString();
            boolean here = dimNow.equals(state.dim());
            int color = 0xFFE8D8B0;
            String label;
            if (here) {
                // Adding 0.5 aims at the centre of the target block.
                double dx = state.x() + 0.5 - player.method_23317();
                double dz = state.z() + 0.5 - player.method_23321();
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Bearing relative to where the player looks; the arm points there.
                float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz)) - player.method_36454();
                // Cold blue when far, hot gold when close.
                float heat = (float) class_3532.method_15350(1.0 - Math.log10(Math.max(dist, 10) / 10.0) / 2.0, 0.0, 1.0);
                int red = (int) class_3532.method_16439(heat, 106f, 255f);
                int green = (int) class_3532.method_16439(heat, 176f, 80f);
                int blue = (int) class_3532.method_16439(heat, 255f, 48f);
                color = 0xFF000000 | red << 16 | green << 8 | blue;

                g.method_51448().method_22903();
                g.method_51448().method_46416(x + s / 2f, y + s / 2f, 0.0F);
                // The arm is drawn below the centre, so the extra 180 degrees turns it toward the
                // bearing.
                g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(bearing + 180.0F));
                // The arm: a small tapering tip below the star's center, with a shadow line.
                g.method_25294(-3, 12, 4, 13, color);
                g.method_25294(-2, 13, 3, 14, color);
                g.method_25294(-1, 14, 2, 15, color);
                g.method_25294(0, 15, 1, 16, color);
                g.method_25294(-3, 11, 4, 12, 0x60000000);
                g.method_51448().method_22909();

                // These thresholds use the horizontal distance only; height is ignored.
                String word = dist < 8 ? "Here!" : dist < 30 ? "Hot!" : dist < 80 ? "Warm" : dist < 200 ? "Cool"
                        : dist < 500 ? "Cold" : "Freezing";
                label = word + " - " + state.label();
            } else {
                // In another dimension there is no bearing, and the label keeps the default
                // colour.
                label = "Next: " + state.label();
            }
            g.method_51433(mc.field_1772, label, x, y + s + 12, color, true);
        }
    }
}
