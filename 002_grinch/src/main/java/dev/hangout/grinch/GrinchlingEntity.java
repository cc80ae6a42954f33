/*
 * A hostile melee mob. The constructor sets its experience reward to 6, createAttributes supplies
 * 14 health, 0.38 speed and 3 attack damage, and its goals make it chase and hit players while
 * otherwise wandering and looking about.
 */
package dev.hangout.grinch;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/** A green little henchman that goes after players. */
public class GrinchlingEntity extends class_1588 {
    public GrinchlingEntity(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 6;
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 14.0)
                .method_26868(class_5134.field_23719, 0.38)
                .method_26868(class_5134.field_23721, 3.0);
    }

    @Override
    protected void method_5959() {
        // Lower numbers take precedence, so swimming outranks the melee attack at 1.3 times speed,
        // which outranks wandering at 0.8 and looking at players within 10 blocks.
        this.field_6201.method_6277(1, new class_1347(this));
        this.field_6201.method_6277(2, new class_1366(this, 1.3, true));
        this.field_6201.method_6277(5, new class_1394(this, 0.8));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 10.0f));
        // Retaliating against whatever hurt it comes first; otherwise it targets players, and the
        // final true requires it to see them.
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    @Override
    protected class_3414 method_5994() { return class_3417.field_14812; }

    @Override
    protected class_3414 method_6011(class_1282 source) { return class_3417.field_15072; }

    @Override
    protected class_3414 method_6002() { return class_3417.field_14964; }

    @Override
    public float method_6017() { return 0.8f; }
}
