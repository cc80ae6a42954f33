package dev.hangout.santa.client.cine;

import dev.hangout.santa.client.HostDialogueScreen;
import dev.hangout.santa.spirit.HostEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Enabled with {@code -Dhangoutsanta.autopilot=true}: after a cinematic ends,
 * opens the nearest host's dialogue with the HUD hidden, records it with
 * FrameCapture, and closes it again.
 */
@Environment(EnvType.CLIENT)
public final class Autopilot {

    /**
     * Read once when the class loads.
     */
    private static final boolean ON = Boolean.getBoolean("hangoutsanta.autopilot");
    private static int stage = -1;
    private static long at;

    private Autopilot() {
    }

    /** Arms the autopilot after any cinematic whose kind is not 0. */
    static void onCinematicEnd() {
        if (!ON || CineClient.kind() == 0) {
            return;
        }
        stage = 0;
        at = System.currentTimeMillis();
    }

    public static void tick(class_310 mc) {
        if (!ON || stage < 0 || mc.field_1687 == null || mc.field_1724 == null) {
            return;
        }
        long now = System.currentTimeMillis();
        switch (stage) {
            case 0 -> {
                // Wait for the normal tick rate and a short delay, then open
                // the dialogue of a host within 20 blocks.
                if (mc.field_1687.method_54719().method_54748() >= 19.9f
                    && now - at > 1500) {
                    var host = mc.field_1687.method_18467(HostEntity.class,
                        mc.field_1724.method_5829().method_1014(20.0)).stream().findFirst().orElse(null);
                    if (host != null) {
                        // Hides the HUD so the capture shows only the dialogue.
                        mc.field_1690.field_1842 = true;
                        mc.method_1507(new HostDialogueScreen(host.method_5628(), host.who()));
                        FrameCapture.begin("dialogue_" + now, 0, true, 9.0);
                    }
                    // Moves on even without a host, so the screen is closed after 9.5 s either
                    // way.
                    stage = 1;
                    at = now;
                }
            }
            case 1 -> { // close the dialogue and show the HUD again
                if (now - at > 9500) {
                    mc.method_1507(null);
                    mc.field_1690.field_1842 = false;
                    stage = -1;
                }
            }
            default -> {
            }
        }
    }
}
