package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusEntity;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;
import dev.hangout.grinch.whoville.WhoHash;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_6089;
import net.minecraft.class_638;

/**
 * Client-side Krampus realm lighting. Street lamps flicker by writing
 * light blocks (throttled to one change per lamp per 12 ticks, only
 * within 64 blocks of the player), and moving light blocks follow
 * headlamp wearers and living Krampus entities.
 */
@Environment(EnvType.CLIENT)
public final class KrampusLights {
    private KrampusLights() {
    }

    @Environment(EnvType.CLIENT)
    public record Lamp(class_2338 light, int seed, int state, int level) {
    }

    /** Registered lamps. */
    public static Collection<Lamp> lamps() {
        return LAMPS.values();
    }

    /**
     * Lamps are keyed by the decor block's position, not the light cell, so registering the same
     * block again keeps the first Lamp (computeIfAbsent). Seed or state changes are ignored until
     * the world changes.
     */
    private static final java.util.Map<class_2338, Lamp> LAMPS = new java.util.HashMap<>();
    /** Last level written per light block. */
    private static final java.util.Map<class_2338, Integer> LAMP_SET = new java.util.HashMap<>();
    /** Game tick of the last write per light block — rate limit. */
    private static final java.util.Map<class_2338, Long> LAMP_CHANGED = new java.util.HashMap<>();
    /** Moving light blocks currently placed, with their levels. */
    private static java.util.Map<class_2338, Integer> moving = new java.util.HashMap<>();
    private static final java.util.Map<Integer, class_2338> BEAM_AT = new java.util.HashMap<>();
    private static final java.util.Map<Integer, class_2338> NEAR_AT = new java.util.HashMap<>();
    private static class_638 lastLevel;
    /** Active brightness dip: tick span and depth. */
    private static long dipUntil, dipFrom;
    private static float dipDepth;

    /**
     * A new dip replaces any running one. For example, dip(1000, 200, 0.5f) affects ticks 1000 to
     * 1200.
     */
    public static void dip(long now, int ticks, float depth) {
        dipFrom = now;
        dipUntil = now + ticks;
        dipDepth = depth;
    }

    private static float hash(int a, long b) {
        // Folds the upper bits of the tick onto the lower ones before the int cast, so slot
        // numbers above 2^31 still vary the hash.
        return WhoHash.h(a, (int) (b ^ (b >>> 31)));
    }

    /** Per-seed brightness overrides. */
    public static final java.util.Map<Integer, Float> forced = new java.util.HashMap<>();

    /** Per-seed brightness 0..1 at game tick t, scaled by the current dip. */
    public static float brightness(int seed, int state, float t) {
        // A forced value is returned as is, with no dip applied.
        Float pin = forced.get(seed);
        if (pin != null) {
            return pin;
        }
        float out = switch (state) {
            case 0 -> { // status: occasional flicker burst
                // Each 300-tick slot has a 40% chance of one 14-tick burst starting within its
                // first 260 ticks. For example, t=650 is slot 2 (start 600); a start offset of 100
                // bursts on ticks 700 to 713. During a burst the level alternates per 2-tick step
                // between 0.2 and 0.95.
                long slot = (long) (t / 300f);
                float start = hash(seed + 11, slot) * 260;
                float dt = t - slot * 300 - start;
                yield hash(seed, slot) < 0.4f && dt >= 0 && dt < 14
                        ? (hash(seed + 3, (long) (t / 2f)) < 0.55f ? 0.2f : 0.95f) : 1f;
            }
            case 1 -> { // emergency: per 50-tick slot either solid, strobing or nearly dark
                // In each 50-tick slot, about 42% of slots stay solid, 36% strobe between 0.08 and
                // 1 every 1.5 ticks, and 22% sit at 0.03.
                long slot = (long) (t / 50f);
                float mode = hash(seed + 1, slot);
                if (mode < 0.42f) {
                    yield 1f;
                }
                if (mode < 0.78f) {
                    yield hash(seed + 2, (long) (t / 1.5f)) < 0.5f ? 0.08f : 1f;
                }
                yield 0.03f;
            }
            default -> { // mostly dark, with rare short dim flickers
                // In each 160-tick slot there is a 65% chance of one 10-tick flicker starting
                // within the first 140 ticks. Outside it the lamp is fully dark.
                long slot = (long) (t / 160f);
                float start = hash(seed + 4, slot) * 140;
                float dt = t - slot * 160 - start;
                yield hash(seed + 3, slot) < 0.65f && dt >= 0 && dt < 10
                        ? (hash(seed + 5, (long) t) < 0.6f ? 0.45f : 0.05f) : 0f;
            }
        };
        return out * dipFactor(t);
    }

    /** Dip multiplier: ramps in over the first 10% of the span, holds,
     *  ramps out over the last 20%, with a flicker on top. */
    static float dipFactor(float t) {
        if (t < dipFrom || t > dipUntil) {
            return 1f;
        }
        // Math.max keeps a zero-tick dip from dividing by zero. For dip(1000, 200, d), t=1010
        // gives k=0.05, so half depth on the way in. t=1180 gives k=0.9, half depth on the way
        // out.
        float k = (t - dipFrom) / Math.max(1, dipUntil - dipFrom);
        // On half of the 2-tick steps the depth is cut to 60%.
        float flick = hash(77, (long) (t / 2f)) < 0.5f ? 0.6f : 1f;
        float depth = dipDepth * (k < 0.1f ? k / 0.1f :
                (k > 0.8f ? (1f - k) / 0.2f : 1f)) * flick;
        return 1f - depth;
    }

    /** Register a lamp-bearing street decor block. */
    public static void register(StreetDecorBlockEntity be) {
        class_2350 out = be.method_11010().method_11654(
                StreetDecorBlock.FACING);
        // The light cell sits 2 blocks out along FACING and 6 blocks up from the decor block.
        class_2338 at = be.method_11016().method_10079(out, 2).method_10086(6);
        LAMPS.computeIfAbsent(be.method_11016(),
                k -> new Lamp(at, be.seed, be.state,
                be.state == 0 ? 13 : 11));
        // Occasional buzz when an emergency lamp flips nearby.
        class_310 mc = class_310.method_1551();
        // Only tried on ticks that are multiples of 30. It buzzes when brightness moved by more
        // than 0.5 over the last 3 ticks and the player is near the light cell.
        if (be.state == 1 && mc.field_1724 != null && mc.field_1687 != null
                && mc.field_1687.method_8510() % 30 == 0) {
            float t = mc.field_1687.method_8510();
            float b0 = KrampusLights.brightness(be.seed, 1, t);
            float b1 = KrampusLights.brightness(be.seed, 1, t - 3f);
            if (Math.abs(b0 - b1) > 0.5f && mc.field_1724.method_24515().method_19771(at, 20.0)) {
                mc.field_1687.method_8486(at.method_10263() + 0.5,
                        at.method_10264() + 1, at.method_10260() + 0.5,
                        KrampusContent.LIGHT_BUZZ,
                        class_3419.field_15245, 0.5f,
                        0.9f + 0.2f * hash(be.seed, (long) t), false);
            }
        }
    }

    public static void tick(class_310 mc) {
        class_638 level = mc.field_1687;
        // Compared by reference, so going to a null world also clears everything. Lamps must
        // register again afterwards.
        if (level != lastLevel) { // drop every memory on world change
            LAMPS.clear();
            LAMP_SET.clear();
            LAMP_CHANGED.clear();
            moving.clear();
            BEAM_AT.clear();
            NEAR_AT.clear();
            lastLevel = level;
        }
        if (level == null || mc.field_1724 == null
                || !KrampusRealm.in(level)) {
            return;
        }
        long now = level.method_8510();
        class_243 me = mc.field_1724.method_19538();

        // ---- Street lamps: only within 64 blocks,
        //      at most one change per lamp per 12 ticks ----
        if (System.getenv("KR_NOLAMPS") == null)
        for (Lamp l : LAMPS.values()) {
            // Compared squared, so 4096 means 64 blocks.
            if (l.light.method_19770(me) > 64 * 64) {
                continue;
            }
            // Average three samples to smooth short flips.
            float b = (KrampusLights.brightness(l.seed, l.state, now)
                    + KrampusLights.brightness(l.seed, l.state, now - 2)
                    + KrampusLights.brightness(l.seed, l.state, now - 4)) / 3f;
            // Example: samples 1, 0.2 and 0.2 average to about 0.47, which gives level 7.
            int want = b > 0.55f ? l.level : (b > 0.2f ? 7 : 0); // dim, not off
            // Before the first write, state 0 and 1 lamps count as already lit at their level and
            // others as dark. The first write therefore happens only when the target differs.
            int cur = LAMP_SET.getOrDefault(l.light,
                    l.state < 2 ? l.level : 0)
                    ;
            if (want != cur) {
                // The -100 default means a lamp's first change is never throttled. A skipped
                // change is tried again next tick.
                if (now - LAMP_CHANGED.getOrDefault(l.light, -100L) < 12) {
                    continue; // throttled
                }
                set(level, l.light, want);
                LAMP_SET.put(l.light, want);
                LAMP_CHANGED.put(l.light, now);
            }
        }

        // ---- Moving lights: every other tick, sticky cells ----
        if (now % 2 != 0 || System.getenv("KR_NOMOVING") != null) {
            return;
        }
        Map<class_2338, Integer> want = new HashMap<>();
        for (class_1657 p : level.method_18456()) {
            if (p.method_7325() || !p.method_6118(
                    class_1304.field_6169)
                    .method_31574(KrampusContent.HEADLAMP)
                    || KrampusClient.hidesPlayer(p)) {
                continue;
            }
            // Headlamp beam: ray up to 24 blocks, light placed just before the hit.
            class_243 eye = p.method_33571();
            class_243 dir = p.method_5828(1f);
            class_3965 hit = level.method_17742(
                    new class_3959(eye,
                            eye.method_1019(dir.method_1021(24)),
                            class_3959.class_3960.field_17558,
                            class_3959.class_242.field_1348, p));
            // A miss ends the beam at the full 24 blocks. A hit is pulled back 0.7 blocks along
            // the ray so the cell lands on the near side of the surface.
            class_243 end =
                    hit.method_17783() == class_239.class_240.field_1333
                            ? eye.method_1019(dir.method_1021(24))
                            : hit.method_17784().method_1020(dir.method_1021(0.7));
            // Beam cells are remembered per entity id. The light only moves once the new cell is
            // more than 1.5 blocks away, so small head turns rewrite no blocks.
            class_2338 spot = sticky(BEAM_AT, p.method_5628(),
                    class_2338.method_49638(end), 1.5);
            double dist = end.method_1022(eye);
            // Beams ending within 14 blocks get level 14, farther ones 12. Merging with max keeps
            // the brightest request when several share a cell.
            want.merge(airCell(level, spot), dist < 14 ? 14 : 12, Math::max);
            // Near fill 1.5 blocks in front of the eyes.
            class_2338 near = sticky(NEAR_AT, p.method_5628(), class_2338.method_49638(
                    eye.method_1019(dir.method_1021(1.5))), 1.2);
            want.merge(airCell(level, near), 9, Math::max);
        }
        for (class_1297 e : level.method_18112()) {
            if (e instanceof KrampusEntity k
                    && k.method_5805()) {
                // Negative ids keep Krampus entries apart from player ids.
                class_2338 c = sticky(BEAM_AT, -k.method_5628(),
                        class_2338.method_49638(k.method_19538().method_1031(0, 2.2, 0)),
                        1.5);
                // The light is placed 2.2 blocks above the entity at level 10.
                want.merge(airCell(level, c), 10, Math::max);
            }
        }
        // airCell returns null when no free cell was found.
        want.remove(null);
        // Stale cells are cleared before new ones are written. A cell already changed by anything
        // else is left alone, yet still dropped from tracking once moving is replaced.
        for (Map.Entry<class_2338, Integer> e : moving.entrySet()) {
            if (!want.containsKey(e.getKey())) {
                class_2680 s = level.method_8320(e.getKey());
                // Only clear a light block that still has the level we set.
                if (s.method_27852(class_2246.field_31037)
                        && s.method_11654(class_6089.field_31187).equals(e.getValue())) {
                    set(level, e.getKey(), 0);
                }
            }
        }
        for (Map.Entry<class_2338, Integer> e : want.entrySet()) {
            // Writes only where the level changed since the last pass.
            if (!e.getValue().equals(moving.get(e.getKey()))) {
                set(level, e.getKey(), e.getValue());
            }
        }
        moving = want;
    }

    /** Hysteresis anchor: keep last cell unless the new one is farther than slack. */
    private static class_2338 sticky(java.util.Map<Integer, class_2338> memory,
            int id, class_2338 cell, double slack) {
        // Returns the remembered cell while the new one is within slack (compared squared);
        // otherwise the new cell becomes the anchor.
        class_2338 was = memory.get(id);
        if (was != null && was.method_10262(cell) <= slack * slack) {
            return was;
        }
        memory.put(id, cell);
        return cell;
    }

    /** The cell itself if usable, else the first usable face neighbor
     *  (up first), else null. */
    private static class_2338 airCell(class_638 level, class_2338 p) {
        if (ok(level, p)) {
            return p;
        }
        // Neighbours are tried up first, then the four horizontal sides, then down.
        for (class_2350 d : new class_2350[]{
                class_2350.field_11036, class_2350.field_11043,
                class_2350.field_11035, class_2350.field_11034,
                class_2350.field_11039, class_2350.field_11033}) {
            if (ok(level, p.method_10093(d))) {
                return p.method_10093(d);
            }
        }
        return null;
    }

    /**
     * A cell is usable if it is air, or a light block this class placed as a moving light. Every
     * call scans all lamps.
     */
    private static boolean ok(class_638 level, class_2338 p) {
        // Never take a street lamp's light cell.
        if (LAMPS.values().stream().anyMatch(l -> l.light.equals(p))) {
            return false;
        }
        class_2680 s = level.method_8320(p);
        return s.method_26215() || (s.method_27852(class_2246.field_31037)
                && moving.containsKey(p));
    }

    /** Writes a light block of the given level into air or an existing
     *  light block; level 0 removes a light block. */
    private static void set(class_638 level, class_2338 p, int lv) {
        // Positive levels are clamped to 1..15. Only air or light blocks are ever replaced, and
        // level 0 on any other block does nothing.
        class_2680 s = level.method_8320(p);
        if (lv <= 0) {
            if (s.method_27852(class_2246.field_31037)) {
                level.method_8652(p, class_2246.field_10124
                        .method_9564(), 18);
            }
            return;
        }
        if (s.method_26215() || s.method_27852(class_2246.field_31037)) {
            level.method_8652(p,
                    class_2246.field_31037.method_9564()
                            .method_11657(class_6089.field_31187,
                                    class_3532.method_15340(lv, 1, 15)), 18);
        }
    }
}
