/*
 * A hostile mob that chases and melee-attacks players and periodically performs one of three
 * specials chosen by a synced integer variant: a quick dash, a high leap whose landing damages and
 * shoves nearby players, or a thrown PresentEntity. setVariant applies the name and per-variant
 * stats after spawning, while only the variant number is saved and restored. All special logic
 * runs in the server tick, driven by the special countdown and the leaping flag.
 */
package dev.hangout.santa.finale;

import dev.hangout.santa.PresentEntity;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1366;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * One of Gloam's shadows, in one of three variants: the Grinch's dashes,
 * Krampus's leaps and slams, Santa's throws presents.
 */
public class ShadowCopy extends class_1588 {

    public static final int GRINCH = 0;
    public static final int KRAMPUS = 1;
    public static final int SANTA = 2;

    /**
     * Indexed by variant, so the order must match the constants above.
     */
    public static final String[] NAMES = {"Shadow of the Grinch", "Shadow of Krampus", "Shadow of Santa"};

    /**
     * Synced to clients; defaults to 0, the Grinch.
     */
    private static final class_2940<Integer> VARIANT =
            class_2945.method_12791(ShadowCopy.class, class_2943.field_13327);

    /**
     * Ticks until the next special; it counts down only while a target exists, so the first comes
     * 60 targeted ticks after spawning.
     */
    private int special = 60;
    /**
     * Set when Krampus jumps, cleared on the first grounded tick with a target, when the slam
     * happens.
     */
    private boolean leaping;

    public ShadowCopy(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        method_5971();
        field_6194 = 30;
    }

    public static class_5132.class_5133 createAttributes() {
        // Base stats for every variant: 90 health, 6 attack, speed 0.30, follow range 40 and half
        // knockback resistance; setVariant raises some of them.
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 90.0)
                .method_26868(class_5134.field_23721, 6.0)
                .method_26868(class_5134.field_23719, 0.30)
                .method_26868(class_5134.field_23717, 40.0)
                .method_26868(class_5134.field_23718, 0.5);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(VARIANT, 0);
    }

    public int variant() {
        return field_6011.method_12789(VARIANT);
    }

    public void setVariant(int variant) {
        field_6011.method_12778(VARIANT, variant);
        // NAMES[variant] throws for values outside 0 to 2.
        method_5665(class_2561.method_43470(NAMES[variant]).method_27692(class_124.field_1063));
        // The Grinch is the quick one, Krampus the big one.
        if (variant == GRINCH) method_5996(class_5134.field_23719).method_6192(0.36);
        if (variant == KRAMPUS) {
            method_5996(class_5134.field_23716).method_6192(120.0);
            // Raising the maximum alone would leave current health at 90, so health is set to 120
            // too.
            method_6033(120.0f);
        }
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(2, new class_1366(this, 1.0, true));
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!(method_37908() instanceof class_3218 level)) return;

        if (field_6012 % 3 == 0) {
            level.method_14199(class_2398.field_11233, method_23317(), method_23318() + 1.0, method_23321(),
                    1, 0.3, 0.5, 0.3, 0);
        }

        class_1309 target = method_5968();
        // Without a target the tick stops before the countdown, so specials pause and a pending
        // landing slam waits until a target returns.
        if (target == null) return;

        if (leaping && method_24828()) {
            leaping = false;
            level.method_14199(class_2398.field_11236, method_23317(), method_23318(), method_23321(),
                    3, 1.0, 0.1, 1.0, 0);
            level.method_8396(null, method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15251, 0.6f, 0.8f);
            // Each player within 3.5 blocks of the hitbox takes 6 damage and is shoved away at 0.9
            // horizontally and 0.45 up; field_6037 marks the velocity change for sending.
            for (class_1657 player : level.method_18467(class_1657.class, method_5829().method_1014(3.5))) {
                player.method_5643(method_48923().method_48812(this), 6.0f);
                class_243 shove = player.method_19538().method_1020(method_19538()).method_1029().method_1021(0.9);
                player.method_5762(shove.field_1352, 0.45, shove.field_1350);
                player.field_6037 = true;
            }
        }

        // Pre-decrement: with special at 1 this reaches 0 and a special fires.
        if (--special > 0) return;
        class_243 toward = target.method_19538().method_1020(method_19538());
        switch (variant()) {
            case GRINCH -> {
                special = 70;
                // Normalized in 3D, so height shrinks the dash: a target 3 east and 4 up gives
                // (0.6, 0.8, 0), a push of 0.66 east.
                class_243 dash = toward.method_1029().method_1021(1.1);
                method_18800(dash.field_1352, 0.35, dash.field_1350);
                level.method_8396(null, method_24515(), class_3417.field_15238, class_3419.field_15251, 0.7f, 1.4f);
            }
            case KRAMPUS -> {
                special = 110;
                // Not normalized, so the leap grows with distance: a target 10 blocks away gives
                // 0.9 horizontally.
                class_243 leap = toward.method_1021(0.09);
                method_18800(leap.field_1352, 0.95, leap.field_1350);
                leaping = true;
                level.method_8396(null, method_24515(), class_3417.field_14733, class_3419.field_15251, 0.6f, 0.6f);
            }
            // Santa, and any variant value other than 0 or 1.
            default -> {
                special = 90;
                PresentEntity present = new PresentEntity(level, this);
                present.method_5814(method_23317(), method_23320() - 0.2, method_23321());
                // Aim rises by a quarter of the horizontal distance to arc the throw: a target 8
                // blocks away adds 2.
                present.method_7485(toward.field_1352, toward.field_1351 + toward.method_37267() * 0.25,
                        toward.field_1350, 0.85f, 2.0f);
                level.method_8649(present);
                level.method_8396(null, method_24515(), class_3417.field_14873, class_3419.field_15251, 0.8f, 0.7f);
            }
        }
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        if (method_37908() instanceof class_3218 level) {
            level.method_14199(class_2398.field_11237, method_23317(), method_23318() + 1.0, method_23321(),
                    40, 0.4, 0.8, 0.4, 0.04);
            level.method_8396(null, method_24515(), class_3417.field_23060.comp_349(), class_3419.field_15251, 1.4f, 0.8f);
        }
    }

    @Override
    protected boolean method_27071() {
        return false;
    }

    @Override
    public boolean method_5974(double fallDistance) {
        return false;
    }

    @Override
    public boolean method_5747(float damage, float multiplier, class_1282 source) {
        // No fall damage, so Krampus's leaps never hurt it.
        return false;
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10569("Variant", variant());
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // Sets the tracked value directly, not through setVariant, so name and stat changes are
        // not reapplied here; a missing key reads as 0, the Grinch.
        field_6011.method_12778(VARIANT, tag.method_10550("Variant"));
    }
}
