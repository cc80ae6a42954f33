/*
 * Wraps another script and stretches its timeline by scale. A value above 1 slows it down: with
 * scale 2, outer time 100 plays inner time 50. Time-based queries are divided by scale before they
 * are forwarded. Lengths and wave ticks are multiplied by it. cue() keeps its own counter so that
 * every inner cue tick is delivered once.
 */
package dev.hangout.santa.client.cine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.jetbrains.annotations.Nullable;

/** Plays another script with its timeline scaled by a constant factor. */
@Environment(EnvType.CLIENT)
final class Slowed extends CineClient.Script {
    private final CineClient.Script inner;
    private final float scale;
    /**
     * The last inner tick handed to inner.cue(). Starting at -1 means the first call plays inner
     * tick 0. It is never reset, so an outer time that goes backwards replays nothing.
     */
    private int lastCue = -1;

    Slowed(CineClient.Script inner, float scale) {
        super(inner.p);
        this.inner = inner;
        this.scale = scale;
    }

    private float in(float t) {
        return t / scale;
    }

    @Override
    public int length() {
        // Rounded up so the outer length covers all of the inner timeline. For example, 640 × 1.5
        // gives 960.
        return (int) Math.ceil(inner.length() * scale);
    }

    @Override
    public int returnAt() {
        return Math.round(inner.returnAt() * scale);
    }

    @Override
    public int easeIn() {
        return Math.round(inner.easeIn() * scale);
    }

    @Override
    public CineClient.Cam shot(float t) {
        return inner.shot(in(t));
    }

    @Override
    public boolean clip(float t) {
        return inner.clip(in(t));
    }

    @Override
    public float shake(float t) {
        return inner.shake(in(t));
    }

    @Override
    public void cue(class_310 mc, int t) {
        // With scale 0.5, outer tick 1 maps to inner 2, so inner ticks 1 and 2 both fire. With
        // scale 2, outer tick 1 maps to inner 0, which was already played, so nothing fires.
        int upTo = (int) Math.floor(in(t)); // replay every inner tick up to the mapped one, so no cue is skipped
        while (lastCue < upTo) {
            inner.cue(mc, ++lastCue);
        }
    }

    @Override
    public void renderWorld(class_4587 pose, class_4597.class_4598 vcp, class_243 cam, float t) {
        inner.renderWorld(pose, vcp, cam, in(t));
    }

    @Override
    public void renderHud(class_332 g, float t) {
        inner.renderHud(g, in(t));
    }

    @Override
    public float bars(float t) {
        return inner.bars(in(t));
    }

    @Override
    @Nullable
    public int[] spiritWave() {
        int[] w = inner.spiritWave();
        // Both entries are tick values, so they are scaled out to the slowed timeline. A null
        // result from the inner script stays null.
        return w == null ? null : new int[] {Math.round(w[0] * scale), Math.round(w[1] * scale)};
    }

    @Override
    @Nullable
    public float[] lightAt(class_243 pos, float t) {
        return inner.lightAt(pos, in(t));
    }

    @Override
    public void stop() {
        inner.stop();
    }
}
