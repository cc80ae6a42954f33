/*
 * Runs the fixed 520-tick epilogue as a CineClient script: the shot stays put at payload point a,
 * each cue tick scatters snow around the player and rings chimes once, and five narration lines
 * show in turn under a shallow letterbox.
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5819;

/** Epilogue: the decorations come down. */
@Environment(EnvType.CLIENT)
public final class FarewellCine extends CineClient.Script {
    static final int LENGTH = 520;
    private final class_5819 r = class_5819.method_43047();

    FarewellCine(SpiritNet.CinePayload p) {
        super(p);
    }

    @Override
    public int length() {
        return LENGTH;
    }

    @Override
    public int returnAt() {
        // The camera starts easing back to the player's eyes at tick 490.
        return LENGTH - 30;
    }

    @Override
    public CineClient.Cam shot(float t) {
        return new CineClient.Cam(p.a(), p.a(), 70f);
    }

    // A half-height letterbox that fades in and out around the narration.
    @Override
    public float bars(float t) {
        // Scaled by 0.55, so the bars never open more than about half.
        return 0.55f * Draw.smooth(t / 30f) * (1f - Draw.smooth((t - 470f) / 40f));
    }

    @Override
    public void cue(class_310 mc, int t) {
        var lv = mc.field_1687;
        if (lv == null || mc.field_1724 == null) return;
        // Snow drifting down around the player.
        for (int i = 0; i < 6; i++) {
            // Six flakes per tick, spawned within 8 blocks on x and z and 4 to 8 blocks above the
            // player, falling at 0.08 per tick with slight drift.
            lv.method_8406(class_2398.field_28013,
                    mc.field_1724.method_23317() + (r.method_43058() - 0.5) * 16, mc.field_1724.method_23318() + 4 + r.method_43058() * 4, mc.field_1724.method_23321() + (r.method_43058() - 0.5) * 16,
                    (r.method_43058() - 0.5) * 0.05, -0.08, (r.method_43058() - 0.5) * 0.05);
        }
        // CineClient fires each cue tick exactly once, so this equality check plays the chimes
        // only once.
        if (t == 200) CineClient.play(HangoutSanta.CINE_CHIMES, 1.0f, 0.6f);
    }

    @Override
    public void renderHud(class_332 g, float t) {
        // The narration windows are staggered in order, and the last one ends at 500, before the
        // scene's length of 520.
        Hud.narration(g, "On Twelfth Night, the decorations come down.", Hud.window(t, 30, 130, 12), 1f);
        Hud.narration(g, "The ornaments go back into their boxes, one by one, in every world...", Hud.window(t, 140, 250, 12), 1f);
        Hud.narration(g, "...and La Befana sweeps the snow from the doorstep, and smiles.", Hud.window(t, 260, 360, 12), 1f);
        Hud.narration(g, "Thank you for a wonderful Christmas.", Hud.window(t, 370, 440, 12), 1f);
        Hud.narration(g, "Until next year.", Hud.window(t, 445, 500, 10), 1f);
    }
}
