package dev.hangout.santa.northpole;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

/**
 * Invisible seat for {@link ChairBlock}. On the server it removes itself once it has no passengers
 * or the block at its position is no longer a chair.
 */
public class SeatEntity extends class_1297 {
    public SeatEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // This runs only on the server. A seat with no passengers is removed on its first tick, so
        // the rider must be added before that tick runs.
        if (!method_37908().field_9236
                && (method_5685().isEmpty() || !(method_37908().method_8320(method_24515()).method_26204() instanceof ChairBlock))) {
            method_31472();
        }
    }

    @Override
    protected void method_5749(class_2487 tag) {
    }

    @Override
    protected void method_5652(class_2487 tag) {
    }

    @Override
    public boolean method_5863() {
        return false;
    }
}
