package dev.hangout.santa.northpole;

import dev.hangout.santa.HangoutSanta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4208;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

/**
 * The <b>North Pole Den Compass</b>. Right-click: opens the map on the client and, on the server,
 * scans for the nearest North Pole Den, which the compass then points to. Scans are throttled
 * per player.
 */
public class DenCompassItem extends class_1792 {
    /** Structure tag for the North Pole dens. */
    public static final class_6862<class_3195> DENS = class_6862.method_40092(class_7924.field_41246,
            HangoutSanta.id("north_pole_den"));

    /** Opens the map screen on the client. */
    public static Runnable openScreen = () -> { };

    /**
     * Keyed by player, holding the world time of their last scan. Shared by all compasses.
     */
    private static final Map<UUID, Long> lastScan = new HashMap<>();
    private static final int SCAN_EVERY = 20; // 1 s between scans

    public DenCompassItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (level.field_9236) {
            openScreen.run();
            return class_1271.method_29237(stack, true);
        }
        if (level instanceof class_3218 server) {
            long now = server.method_8510();
            Long last = lastScan.get(player.method_5667());
            // The throttle only applies while the compass already has a target. A blank or failed
            // compass always rescans at once, and so does one whose last scan is ahead of the clock.
            if (last != null && now >= last && now - last < SCAN_EVERY && stack.method_57826(class_9334.field_49614)) {
                return class_1271.method_29237(stack, false); // throttled — keep the old fix
            }
            // Recorded before scanning, so a failed scan also starts the 20-tick wait.
            lastScan.put(player.method_5667(), now);
            scan(server, player, stack);
        }
        return class_1271.method_29237(stack, false);
    }

    private static void scan(class_3218 server, class_1657 player, class_1799 stack) {
        // Outside the overworld the target is dropped and the needle spins.
        if (server.method_27983() != class_1937.field_25179) {
            stack.method_57381(class_9334.field_49614); // wrong dimension: spinning
            return;
        }
        class_2338 den = DenRegistry.nearest(server.method_8503(), player.method_24515());
        if (den == null) {
            stack.method_57381(class_9334.field_49614);
            player.method_7353(class_2561.method_43470("No den signal nearby. Try a snowy or spruce forest!")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        // Not lodestone-bound, so the target stays even with no lodestone at that spot.
        stack.method_57379(class_9334.field_49614, new class_9291(
                Optional.of(class_4208.method_19443(server.method_27983(), den)), false));
        server.method_8396(null, player.method_24515(), class_3417.field_23199,
                class_3419.field_15248, 0.8f, 1.4f);
    }

    @Override public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
                                      class_1836 flag) {
        lines.add(class_2561.method_43470("Right-click: open the map and track the nearest North Pole Den")
                .method_27692(class_124.field_1080));
        lines.add(class_2561.method_43470("(The dens' portals have gone cold)")
                .method_27695(class_124.field_1063, class_124.field_1056));
        class_9291 tracker = stack.method_57824(class_9334.field_49614);
        if (tracker != null) {
            // Shows only X and Z.
            tracker.comp_2402().ifPresent(target -> lines.add(class_2561.method_43470(
                    "Tracking: " + target.comp_2208().method_10263() + ", " + target.comp_2208().method_10260())
                    .method_27692(class_124.field_1061)));
        }
    }
}
