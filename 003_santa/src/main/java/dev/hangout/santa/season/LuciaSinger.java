package dev.hangout.santa.season;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * One of St Lucia's singers. Singer 0 wears the Lucia Crown; the others
 * carry a candle or a torch. They can't be hurt, and Lucia's tick moves
 * them along their ring round camp.
 */
public class LuciaSinger extends class_1314 {
    /** Which singer this is in the line (0 leads and wears the crown). */
    private static final class_2940<Integer> VARIANT = class_2945.method_12791(LuciaSinger.class, class_2943.field_13327);

    public LuciaSinger(class_1299<? extends LuciaSinger> type, class_1937 level) {
        super(type, level);
        method_5977(true);
        method_5684(true);
        method_5971();
        method_5803(true);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.2);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Defaults to 1, so a singer never given a variant carries a hand item rather than the
        // crown.
        builder.method_56912(VARIANT, 1);
    }

    public int variant() { return field_6011.method_12789(VARIANT); }
    public void setVariant(int v) {
        // Variant 0 gets the crown on its head. Of the rest, multiples of 3 hold one item and the
        // others hold another.
        field_6011.method_12778(VARIANT, v);
        // the lead wears the crown, the rest carry a torch or a candle;
        // none of it drops
        if (v == 0) method_5673(class_1304.field_6169, new class_1799(SeasonContent.LUCIA_CROWN));
        else method_5673(class_1304.field_6173, new class_1799(v % 3 == 0 ? class_1802.field_16539 : class_1802.field_27025));
        method_5946(class_1304.field_6169, 0f);
        method_5946(class_1304.field_6173, 0f);
    }

    @Override public void method_5652(class_2487 view) { super.method_5652(view); view.method_10569("Variant", variant()); }
    /**
     * Sets the value directly, so loading doesn't issue fresh equipment.
     */
    @Override public void method_5749(class_2487 view) { super.method_5749(view); field_6011.method_12778(VARIANT, view.method_10550("Variant")); }

    /**
     * Damage is always refused.
     */
    @Override public boolean method_5643(class_1282 source, float amt) { return false; }
    @Override public boolean method_5810() { return false; }
    @Override protected void method_6087(class_1297 entity) {}
    /**
     * Never despawns.
     */
    @Override public boolean method_5974(double distanceToClosestPlayer) { return false; }
    @Override public boolean method_5733() { return false; }

    @Override
    public void method_5773() {
        super.method_5773();
        // Client side only, on about one tick in three, and never for the crown bearer.
        if (method_37908().field_9236 && variant() != 0 && field_5974.method_43048(3) == 0) {
            // a small flame at the hand of each singer but the crown bearer
            double a = Math.toRadians(field_6283 + 90);
            double h = Math.toRadians(field_6283);
            method_37908().method_8406(class_2398.field_27783,
                    method_23317() + Math.cos(a) * 0.45 - Math.cos(h) * 0.35, method_23318() + 1.15,
                    method_23321() + Math.sin(a) * 0.45 - Math.sin(h) * 0.35, 0, 0.004, 0);
        }
    }
}
