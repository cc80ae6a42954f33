/*
 * Holds per-block data for the decoration blocks. Display size, radius and offsets are saved and
 * clamped on load. The time of the last block event and the client animation fields are kept only
 * in memory. The server-side carousel jingle lives here too: startTune resets a tick counter that
 * serverTick advances each tick, playing a note whenever the counter matches an entry in JINGLE.
 */
package dev.hangout.santa.decor;

import dev.hangout.santa.HangoutSanta;

import java.util.function.Consumer;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;

/** Spirit parameters exchanged between the state and its renderer. */
public class SpiritDecorBlockEntity extends class_2586 {

    /** Display size, clamped to 1..3 on load. */
    public int size = 2;
    /** Clamped to 3..32 on load. */
    public int radius = 6;
    /** Render offset, saved with the block. */
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    /** Game time of the last block event, or -1000 if never poked. */
    public long poked = -1000;
    /** Animation state kept across client frames. */
    public float phase;
    public float lastTime = -1;

    /** Client tick hook; does nothing until replaced. */
    public static Consumer<SpiritDecorBlockEntity> clientTick = be -> {};

    public SpiritDecorBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutSanta.SPIRIT_DECOR_ENTITY, pos, state);
    }

    public SpiritDecorBlock.Kind kind() {
        // Falls back to CHRISTMAS_TREE when the state's block is not a SpiritDecorBlock.
        return method_11010().method_26204() instanceof SpiritDecorBlock b
                ? b.kind : SpiritDecorBlock.Kind.CHRISTMAS_TREE;
    }

    @Override
    public boolean method_11004(int id, int param) {
        // Without a level the time is not recorded, but the event is still reported as handled.
        if (field_11863 != null) {
            poked = field_11863.method_8510();
        }
        return true;
    }

    /** Server-side tick position within the carousel jingle; -1 when silent. */
    private int tune = -1;

    void startTune() {
        tune = 0;
    }

    /** {tick, note-block pitch step} pairs of the carousel jingle. */
    private static final int[][] JINGLE = {
            {0, 10}, {4, 10}, {8, 10}, {16, 10}, {20, 10}, {24, 10},
            {32, 10}, {36, 13}, {40, 6}, {45, 8}, {48, 10}
    };

    /**
     * On each tick of a tune, plays every note whose tick equals tune, at pitch 2^((step-12)/12):
     * step 10 gives about 0.89, 13 about 1.06, and 6 about 0.71.
     */
    public static void serverTick(class_1937 level, class_2338 pos,
                                  class_2680 state, SpiritDecorBlockEntity be) {
        if (be.tune < 0) {
            return;
        }
        for (int[] note : JINGLE) {
            if (note[0] == be.tune) {
                level.method_8396(null, pos, class_3417.field_14793.comp_349(),
                        class_3419.field_15245, 1.2F,
                        (float) Math.pow(2, (note[1] - 12) / 12.0));
            }
        }
        // The counter runs from 0 to 60, so a tune lasts 61 ticks with its last note at 48.
        // Calling startTune during play restarts it from 0. tune is not part of the saved tag.
        if (++be.tune > 60) {
            be.tune = -1;
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10569("Size", size);
        tag.method_10569("Radius", radius);
        tag.method_10548("OffsetX", offsetX);
        tag.method_10548("OffsetY", offsetY);
        tag.method_10548("OffsetZ", offsetZ);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // Missing keys keep the defaults 2 and 6; present values are clamped, so Size 5 becomes 3
        // and Radius 1 becomes 3.
        if (tag.method_10545("Size")) {
            size = Math.max(1, Math.min(3, tag.method_10550("Size")));
        }
        if (tag.method_10545("Radius")) {
            radius = Math.max(3, Math.min(32, tag.method_10550("Radius")));
        }
        // Offsets are read with no presence check or clamping.
        offsetX = tag.method_10583("OffsetX");
        offsetY = tag.method_10583("OffsetY");
        offsetZ = tag.method_10583("OffsetZ");
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
