/*
 * Registers a candy cane armor material and four armor pieces made from it, and checks each player
 * for the full set. The material field is declared first, so it exists before the item fields pass
 * it in. The repair ingredient is resolved through a supplier that reads HangoutSanta.CANDY_CANE.
 * tickPlayer acts only when the player's age is a multiple of 20, and init only forces class
 * loading.
 */
package dev.hangout.santa;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1856;
import net.minecraft.class_2378;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Candy cane armor, repaired with candy canes. A full set grants a short Speed effect while worn. */
public final class ModArmor {
    /**
     * The defense map gives 2, 7, 5 and 2 to the four worn types and 5 to a fifth type. The other
     * constructor values pass through as given.
     */
    public static final class_6880<class_1741> CANDY_CANE = class_2378.method_47985(
            class_7923.field_48976, HangoutSanta.id("candy_cane"),
            new class_1741(new EnumMap<>(Map.of(
                    class_1738.class_8051.field_41934, 2, class_1738.class_8051.field_41935, 7,
                    class_1738.class_8051.field_41936, 5, class_1738.class_8051.field_41937, 2,
                    class_1738.class_8051.field_48838, 5)),
                    15, class_3417.field_14862,
                    () -> class_1856.method_8091(HangoutSanta.CANDY_CANE),
                    List.of(new class_1741.class_9196(HangoutSanta.id("candy_cane"))), 0.5f, 0f));

    public static final class_1792 HELMET = item("candy_cane_helmet", class_1738.class_8051.field_41934);
    public static final class_1792 CHESTPLATE = item("candy_cane_chestplate", class_1738.class_8051.field_41935);
    public static final class_1792 LEGGINGS = item("candy_cane_leggings", class_1738.class_8051.field_41936);
    public static final class_1792 BOOTS = item("candy_cane_boots", class_1738.class_8051.field_41937);

    private static class_1792 item(String name, class_1738.class_8051 type) {
        // Durability is the type's own base scaled by 20.
        return class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name),
                new class_1738(CANDY_CANE, type, new class_1792.class_1793()
                        .method_7895(type.method_56690(20))));
    }

    /** Checked once a second: a full candy cane set gives 45 ticks of Speed. */
    public static void tickPlayer(class_3222 player) {
        // Acts on one tick in 20.
        if (player.field_6012 % 20 != 0) return;
        // Any slot that is empty, not armor, or another material returns at once, so all four
        // slots must hold candy cane armor.
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166}) {
            if (!(player.method_6118(slot).method_7909() instanceof class_1738 armor)
                    || armor.method_7686() != CANDY_CANE) return;
        }
        // 45 ticks outlasts the 20-tick check, so the effect stays continuous while the set is
        // worn and runs out within about 2.25 s after a piece is removed.
        player.method_6092(new class_1293(class_1294.field_5904, 45, 0, true, false, true));
        player.method_32317(0);
    }

    public static void init() {}

    /**
     * No instances; the class holds static registrations only.
     */
    private ModArmor() {}
}
