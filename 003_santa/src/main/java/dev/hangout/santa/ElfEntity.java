/*
 * An elf mob whose anger is a synced flag plus a countdown. Any non-null target passed to
 * method_5980 starts or renews the anger; only the switch from calm to angry equips a candy cane
 * and plays a sound. method_5958 keeps the anger going while the target lives, then counts down
 * and clears flag, target and held item. The revenge goal passes a hit on to nearby elves, and the
 * home set at first spawn is saved under "Home".
 */
package dev.hangout.santa;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1409;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_4255;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

import org.jetbrains.annotations.Nullable;

/**
 * An elf. Stays near its home; when one is attacked, it and the elves around it turn on the attacker with a
 * candy cane until they calm down again.
 */
public class ElfEntity extends class_1314 {
    /**
     * This is tracked data, so clients read the same flag through isAngry. Its default, false, is
     * registered in method_5693.
     */
    private static final class_2940<Boolean> ANGRY =
            class_2945.method_12791(ElfEntity.class, class_2943.field_13323);

    private class_2338 home;
    /**
     * Ticks left before an angry elf without a living target calms down. It is reset to 600 (30
     * seconds at 20 per second) while a target is set or still alive.
     */
    private int calmDown;

    public ElfEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        if (method_5942() instanceof class_1409 nav) nav.method_6363(true);
        method_5971();
        method_5946(class_1304.field_6173, 0.25f); // candy canes, mostly
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.32)
                .method_26868(class_5134.field_23721, 2.0)
                .method_26868(class_5134.field_23717, 32.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ANGRY, false);
    }

    public boolean isAngry() {
        return field_6011.method_12789(ANGRY);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1366(this, 1.25, false));
        field_6201.method_6277(2, new class_4255(this, true));
        field_6201.method_6277(3, new class_1370(this, 0.8));
        field_6201.method_6277(5, new class_1394(this, 0.6));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0f));
        field_6201.method_6277(7, new class_1376(this));

        // method_6318 makes the hurt-reaction goal alert other ElfEntity instances nearby, which
        // is how one attack angers the group.
        field_6185.method_6277(1, new class_1399(this, ElfEntity.class).method_6318());
    }

    public void becomeAngryAt(class_1309 enemy) {
        // The exemption exists only here; the method_5980 override has no player check.
        if (enemy instanceof class_1657 p && (p.method_7337() || p.method_7325())) return; // creative players are not misbehaving
        method_5980(enemy);
    }

    /**
     * Drops the target and the anger at once.
     */
    public void calmDown() {
        // Unlike the countdown in method_5958, this clears target, counter, flag and held item in
        // a single call.
        if (method_37908().field_9236) return;
        super.method_5980(null);
        calmDown = 0;
        field_6011.method_12778(ANGRY, false);
        method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Override
    public void method_5980(@Nullable class_1309 target) {
        super.method_5980(target);
        if (!method_37908().field_9236) {
            // Every non-null target renews the countdown, so retargeting while already angry only
            // extends the anger and stays silent.
            if (target != null) {
                calmDown = 30 * 20;
                if (!isAngry()) {
                    field_6011.method_12778(ANGRY, true);
                    method_5673(class_1304.field_6173, new class_1799(HangoutSanta.CANDY_CANE));
                    method_5783(class_3417.field_15008, 1.0f, 1.7f);
                }
            }
        }
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        if (isAngry()) {
            class_1309 t = method_5968();
            // Example: the target dies, so each later call lowers calmDown from 600. On the call
            // where it reaches 0, the flag clears, the target is dropped and the hand is emptied.
            if (t != null && t.method_5805()) calmDown = 30 * 20;
            else if (--calmDown <= 0) {
                field_6011.method_12778(ANGRY, false);
                method_5980(null);
                method_5673(class_1304.field_6173, class_1799.field_8037);
            }
        }
        // Once every 20 ticks of age, an angry elf always shows one particle above its head; a
        // calm one does with a 1 in 6 chance.
        if (field_6012 % 20 == 0 && method_37908() instanceof class_3218 server) {
            double y = method_23318() + method_17682() + 0.2;
            if (isAngry()) {
                server.method_14199(class_2398.field_11231, method_23317(), y, method_23321(), 1, 0.2, 0.1, 0.2, 0.0);
            } else if (field_5974.method_43048(6) == 0) {
                server.method_14199(class_2398.field_11224, method_23317(), y, method_23321(), 1, 0.2, 0.1, 0.2, 1.0);
            }
        }
    }

    @Override
    public @Nullable class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 reason, @Nullable class_1315 data) {
        setHome(method_24515());
        return super.method_5943(level, difficulty, reason, data);
    }

    private void setHome(class_2338 pos) {
        // An immutable copy is stored, so a mutable position passed in can't move the home later.
        // The home is passed on to the parent with a radius of 28.
        home = pos.method_10062();
        method_18408(home, 28);
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // An elf that never went through method_5943 has no home. So the key is written only when
        // a home is set, and a missing key on load leaves home null.
        if (home != null) tag.method_10566("Home", class_2512.method_10692(home));
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        class_2512.method_10691(tag, "Home").ifPresent(this::setHome);
    }

    @Override
    public boolean method_5974(double distance) {
        // Returns false for every distance, so distance alone never despawns an elf.
        return false;
    }

    @Override
    protected class_3414 method_5994() {
        return isAngry() ? class_3417.field_15008 : class_3417.field_15175;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_15139;
    }

    @Override
    protected class_3414 method_6002() {
        return class_3417.field_15225;
    }

    @Override
    public float method_6017() {
        // The pitch falls in [1.6, 1.85) and varies from one sound to the next.
        return 1.6f + field_5974.method_43057() * 0.25f;
    }
}
