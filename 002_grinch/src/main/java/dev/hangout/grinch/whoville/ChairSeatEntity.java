package dev.hangout.grinch.whoville;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

/**
 * A no-clip entity that fakes "sitting" on a chair. It despawns once nobody rides it or the
 * chair block under it is gone.
 */
public class ChairSeatEntity extends class_1297 {

    public ChairSeatEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        // Lets the seat sit inside the chair block without being pushed out of it.
        this.field_5960 = true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Runs on the server only. The seat is removed once it has no riders or the block at its
        // own position is no longer a TelescopeChairBlock.
        if (!this.method_37908().field_9236 && (this.method_5685().isEmpty()
                || !(this.method_37908().method_8320(this.method_24515()).method_26204() instanceof TelescopeChairBlock))) {
            this.method_31472();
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

    @Override
    public boolean method_31746() {
        return false;
    }
}
