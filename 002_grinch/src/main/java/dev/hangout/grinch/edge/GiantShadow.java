package dev.hangout.grinch.edge;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

/**
 * The walking giant. Not pickable and never saved; moved by position from {@link GlobeEdge}'s
 * tick, which also sends the stomps as sounds.
 */
public class GiantShadow extends class_1297 {

    public GiantShadow(class_1299<?> type, class_1937 level) {
        super(type, level);
        // Marched through the Edge by commanded position - no collision, no gravity.
        this.field_5960 = true;
        this.method_5875(true);
    }

    /**
     * No tracked data, and the save and load hooks stay empty, so nothing of the giant is written.
     * GlobeEdge spawns a fresh one for each walk.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 tag) {
    }

    @Override
    protected void method_5652(class_2487 tag) {
    }

    // The giant is part of the set, not a participant in anyone's day.
    @Override public boolean method_5863() { return false; }
    @Override public boolean method_31746() { return false; }

    /**
     * 400 * 400 = 160000, so when the argument is a squared distance, the giant renders out to 400
     * blocks.
     */
    @Override
    public boolean method_5640(double distance) { return distance < 400 * 400; }
}
