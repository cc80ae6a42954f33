package dev.hangout.santa.spirit;

import dev.hangout.santa.northpole.NorthPole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** The arrival cinematic: a keyframed camera tour of the hub, played once per player on arrival.
 */
public final class ArrivalTour {
    private ArrivalTour() {}

    /** Remembered on the player so the movie only plays the first time. */
    public static final String SEEN = "np_intro_seen";

    /** Playback slowdown: tour ticks are stretched by this factor. */
    public static final float SLOW = 1.8f;
    /**
     * 700 tour ticks times 1.8 gives 1260 playback ticks.
     */
    public static final int LENGTH = Math.round(700f * SLOW);

    // Keyframes: { t, camX, camY, camZ, lookX, lookY, lookZ }, in tour ticks
    // (stretched by SLOW on playback).
    private static final double[][][] ACTS = {
    {
      {0,0,74.6,-327.6, 0,75,-300},
      {30,0,74.7,-326.7, 0,75,-300},
      {50,0,74.6,-326, 0,75,-300},
      {61,3,77.5,-331, 0,84,-342},
      {75,14,89,-340, 0,92,-342},
      {89,4,100,-357, 0,92,-342},
      {102,-6,107,-352, 0,80,-250},
      {120,0,86,-300, 0,72,-230},
      {138,0,75,-252, 0,74,-200},
      {154,0,74,-214, 0,75,-170},
      {165,0,74.5,-194, 0,80,-150},
      {182,0,92,-150, 0,92,15},
      {202,18,100,-42, 0,92,15},
      {222,-30,98,-18, 0,90,15},
      {234,-52,96,4, -110,80,0}
    },
    {
      {258,-80,98,0, -160,76,-10},
      {276,-150,96,-4, -210,74,-30},
      {294,-205,96,-30, -235,70,-90},
      {312,-216,80,-80, -150,66,-94},
      {330,-150,70,-93, -30,68,-94},
      {346,-60,71,-94, 0,70,-94},
      {358,-10,86,-100, 120,92,-40}
    },
    {
      {382,110,106,-30, 230,100,60},
      {402,205,112,110, 240,118,160},
      {416,254,118,150, 240,122,160},
      {428,246,128,176, 240,124,160},
      {440,226,131,166, 150,105,180},
      {454,170,112,175, 90,100,185}
    },
    {
      {478,60,96,140, 0,82,180},
      {494,0,80,126, 0,76,182},
      {516,0,78,158, 0,74,186},
      {534,0,77,167, 0,73.5,190},
      {554,0,150,150, 0,66,40},
      {630,40,210,40, 0,70,0},
      {660,37,204,31, 0,70,-8}
    }
    };
    // Tour times at which the followed point moves on to the next act.
    private static final int[] JUMPS = {234, 356, 452, 652};

    /** Tour ticks the followed point runs ahead of the playback time. */
    private static final float LEAD = 12f;

    /**
     * Camera position to park the player at. The act is chosen by JUMPS: tourT 300 lies in act 1
     * (234 to 356). From 652 on there is no act and fallback is returned.
     */
    static class_243 watchPoint(float tourT, class_243 fallback) {
        int act = 0;
        while (act < JUMPS.length && tourT >= JUMPS[act]) act++;
        if (act >= ACTS.length) return fallback;
        // Sample LEAD ticks ahead, clamped to the act's own keyframe range.
        double[][] keys = ACTS[act];
        // Sampling 12 ticks ahead but clamped to the act: tourT 240 asks for 252, clamped up to
        // 258, act 1's first key.
        return at(keys, Math.max((float) keys[0][0], Math.min(tourT + LEAD, (float) keys[keys.length - 1][0])), 1);
    }

    /**
     * Linear interpolation at time t. offset 1 takes the camera columns, 4 the look columns. Each
     * act needs at least two keys with rising times.
     */
    private static class_243 at(double[][] keys, float t, int offset) {
        int i = 0;
        while (i < keys.length - 2 && keys[i + 1][0] < t) i++;
        double[] a = keys[i];
        double[] b = keys[i + 1];
        // Clamping u holds the first or last key's value outside the keyed range.
        double u = Math.max(0, Math.min(1, (t - a[0]) / (b[0] - a[0])));
        return new class_243(a[offset] + (b[offset] - a[offset]) * u, a[offset + 1] + (b[offset + 1] - a[offset + 1]) * u, a[offset + 2] + (b[offset + 2] - a[offset + 2]) * u);
    }

    /**
     * Player id to world time at which their intro should start.
     */
    private static final Map<UUID, Long> PENDING = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ArrivalTour::tick);
    }

    /** Queue the intro for a player appearing in the hub. Fires only if they haven't seen it
     *  and can receive the cinematic payload, shortly after arrival. */
    public static void onArrive(class_3222 player) {
        if (player.method_5752().contains(SEEN)) return;
        if (!SpiritNet.canSend(player, SpiritNet.CinePayload.TYPE)) return;
        // Start ten ticks after arrival.
        PENDING.put(player.method_5667(), player.method_51469().method_8510() + 10L);
    }

    private static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        // Iterates a copy because entries are removed inside the loop.
        for (var it = new ArrayList<>(PENDING.entrySet()).iterator(); it.hasNext();) {
            var e = it.next();
            class_3222 p = server.method_3760().method_14602(e.getKey());
            // Player gone or left the hub before the wait ran out: drop quietly (retry
            // next arrival). Otherwise roll once the wait is over.
            if (p == null || p.method_51469().method_27983() != NorthPole.LEVEL) {
                PENDING.remove(e.getKey());
                continue;
            }
            if (p.method_51469().method_8510() >= e.getValue()) {
                PENDING.remove(e.getKey());
                start(p);
            }
        }
    }

    /**
     * Act boundaries for building the plan. They sit slightly later than JUMPS.
     */
    private static final int[] CUTS = {244, 367, 462, 658};
    private static final int SEE_CAMERA = 9, SEE_TARGET = 5;
    private static @Nullable CineStream.Plan plan;

    /** The shared plan: camera and look points sampled every two tour ticks along the keyframes,
     *  each marked at its playback tick. Built once and cached. */
    static CineStream.Plan plan() {
        if (plan != null) return plan;
        var need = new LinkedHashMap<Long, Integer>();
        var near = CineStream.offsets(SEE_CAMERA);
        var nearLook = CineStream.offsets(SEE_TARGET);
        // Every 2 tour ticks up to 656. Since t stays below the last cut, act never passes 3. Tour
        // tick 100 is marked at playback tick 180.
        for (int t = 0; t < CUTS[CUTS.length - 1]; t += 2) {
            int act = 0;
            while (t >= CUTS[act]) act++;
            int tick = Math.round(t * SLOW);
            CineStream.mark(need, at(ACTS[act], t, 1), near, tick);
            CineStream.mark(need, at(ACTS[act], t, 4), nearLook, tick);
        }
        return plan = CineStream.Plan.of(need);
    }

    /** Play the tour for this player. A second trigger never stacks a second tour. */
    public static void start(class_3222 player) {
        if (CineRig.active(player)) return;          // already on a tour
        player.method_5780(SEEN);                    // remember before it starts
        // Starts two ticks from now.
        long startTick = player.method_51469().method_8510() + 2;
        class_243 home = player.method_19538();

        // The track receives playback ticks and divides by SLOW: tick 1260 is tour tick 700, past
        // every act, so home is returned.
        CineRig.follow(player, startTick, LENGTH, home, tk -> watchPoint(tk / SLOW, home));
        CineStream.begin(player, startTick, plan());
        SpiritNet.send(player, new SpiritNet.CinePayload(0, startTick, -1, home,
                player.method_33571(), player.method_36454(), true));
    }
}
