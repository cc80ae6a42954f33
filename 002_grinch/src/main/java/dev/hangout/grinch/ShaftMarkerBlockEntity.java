package dev.hangout.grinch;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2902;

/**
 * Every ten ticks, rebuilds the shaft above the marker up to the surface: a ladder in the
 * column, a backing block behind it, walls on the other sides, and the secret hatch on top.
 */
public class ShaftMarkerBlockEntity extends class_2586 {

    public ShaftMarkerBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutGrinch.MARKER_ENTITY, pos, state);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state,
                                   ShaftMarkerBlockEntity be) {
        // Runs when world time is a multiple of ten.
        if (level.field_9236 || level.method_8510() % 10 != 0) {
            return;
        }
        // the shaft ends at the topmost block of the column
        int top = level.method_8624(class_2902.class_2903.field_13203,
                pos.method_10263(), pos.method_10260()) - 1;
        // With nothing above the marker, top is forced to two above it. The loop then runs once
        // and the hatch sits on that one ladder.
        if (top <= pos.method_10264() + 1) {
            top = pos.method_10264() + 2; // always at least one block
        }
        class_2680 ladder = class_2246.field_9983.method_9564()
                .method_11657(class_2399.field_11253, class_2350.field_11043);
        class_2338.class_2339 wall = new class_2338.class_2339();
        // The shaft starts above the marker, which stays to rebuild it.
        for (int y = pos.method_10264() + 1; y < top; y++) {
            // backing block for the ladder, then walls on the other three sides
            wall.method_10103(pos.method_10263(), y, pos.method_10260() + 1);
            // Only non-solid blocks are replaced, so existing solid ground serves as backing or
            // wall.
            if (!level.method_8320(wall).method_51367()) {
                level.method_8652(wall, class_2246.field_10225.method_9564(), 2);
            }
            for (class_2350 side : new class_2350[]{
                    class_2350.field_11039, class_2350.field_11034,
                    class_2350.field_11043}) {
                class_2338 w = new class_2338(
                        pos.method_10263(), y, pos.method_10260()).method_10093(side);
                // Ladders are kept, so a neighbouring shaft's ladder is not walled over.
                if (!level.method_8320(w).method_51367()
                        && !level.method_8320(w).method_27852(class_2246.field_9983)) {
                    level.method_8652(w, class_2246.field_10340.method_9564(), 2);
                }
            }
            wall.method_10103(pos.method_10263(), y, pos.method_10260());
            // The ladder is always placed, whatever the column held before.
            level.method_8652(wall, ladder, 2);
        }
        // clear what lies on top of the hatch
        wall.method_10103(pos.method_10263(), top + 1, pos.method_10260());
        // Only this one block type is removed. Anything else above the hatch stays.
        if (level.method_8320(wall).method_27852(class_2246.field_10477)) {
            level.method_8652(wall, class_2246.field_10124.method_9564(), 2);
        }
        // Placed in its default state, which is closed, so an opened hatch is shut again within
        // ten ticks.
        level.method_8652(new class_2338(pos.method_10263(), top, pos.method_10260()),
                HangoutGrinch.SECRET_HATCH.method_9564(), 3);
    }
}
