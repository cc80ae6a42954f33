/*
 * Runs a shared cutscene for the players gathered at a telescope block, paced by world time. begin
 * collects the group and snapshots each player's mode, position and yaw into a Watcher, marks them
 * protected, writes recovery tags and sends the start to nearby clients. A world-tick hook turns
 * the time since start into step numbers through Cutscene.at and runs every missed step in order.
 * step moves the group to a view above the portal, back to their porch spots, away from the
 * telescope, along kick paths, and finally onto the ground with their mode restored. ACTIVE and
 * PROTECTED are static, shared by all runs and cleared when the server starts.
 */
package dev.hangout.grinch.whoville;

import dev.hangout.grinch.Cutscene;
import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.HangoutGrinch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Server side of the telescope cutscene. A per-world clock shared by every
 * viewer drives the steps; the kick plans are computed here and sent to the
 * clients.
 */
public final class TelescopeStory {
    /**
     * Step indices on the cutscene clock. step() acts when its counter equals SCOPE_IN, REVEAL,
     * SCOPE_BACK, SHOCK, KICK or RESTORE, and the tick hook drops the run once END has run.
     */
    public static final int SCOPE_IN = 14, SEARCH = 44, REVEAL = 104, ZOOM = 118;
    public static final int SHOCK = 150, MAX_RUN = 166, KICK = 194, RESTORE = 374, END = 422;
    public static final int SCOPE_CUT = 14, SCOPE_BACK = 143;

    /**
     * Longest backward shove at SHOCK. It is shortened in 0.2 steps until the moved bounding box
     * is free of collisions.
     */
    public static final double LEAP = 1.6;
    /**
     * Only MAX_HIDDEN_TO is read here: at that step the flag set on Max at step 0 is cleared
     * again.
     */
    public static final int MAX_HIDDEN_FROM = 143;
    public static final int MAX_HIDDEN_TO = 254;

    /**
     * Compared as a square with squared distances, so only players closer than 10 blocks to the
     * telescope's centre join.
     */
    private static final double RANGE = 10.0;

    /**
     * Every running story in every world. The tick hook skips stories of other levels and iterates
     * a copy, so finished runs can be removed during the loop.
     */
    private static final List<TelescopeStory> ACTIVE = new ArrayList<>();
    /**
     * A player is protected while the stored time is later than their world's current time.
     * Expired entries are purged every 200 ticks.
     */
    private static final Map<UUID, Long> PROTECTED = new HashMap<>(); // → abs world time

    /**
     * Prefixes of the recovery tags that tag writes and restoreIfStranded parses. untag removes
     * any tag that starts with either prefix.
     */
    private static final String GM = "gs_gm_";
    private static final String LAND = "gs_land_";

    /**
     * Two chunk ticket types ordered by packed chunk position, with lifetimes taken from
     * Cutscene.real. At step 0, VIEW holds a radius of 9 around the anchor's chunk and PORCH holds
     * a radius of 3 around the telescope's chunk.
     */
    private static final class_3230<class_1923> VIEW = class_3230.method_20628("hangoutgrinch_scope",
            Comparator.comparingLong(class_1923::method_8324), Cutscene.real(190.0F));
    private static final class_3230<class_1923> PORCH = class_3230.method_20628("hangoutgrinch_porch",
            Comparator.comparingLong(class_1923::method_8324), Cutscene.real(462.0F));

    /** Camera point on the line from the portal to the lens. */
    public static class_243 scopeCamera(class_243 lens, class_243 portal) {
        // Point 27% of the way from the portal toward the lens. For example, portal (0,0,0) and
        // lens (100,0,0) give (27,0,0).
        return portal.method_1019(lens.method_1020(portal).method_1021(0.27));
    }

    /** Spot 10 blocks above the portal, slightly toward the lens. */
    public static class_243 scopeAnchor(class_243 lens, class_243 portal) {
        // Moves 5% toward the lens, then 10 up. With the same example points the result is
        // (5,10,0).
        return portal.method_1019(lens.method_1020(portal).method_1021(0.05))
                .method_1031(0, 10.0, 0);
    }

    /**
     * Snapshot taken at begin. SCOPE_BACK uses porch and yaw to return the player, and RESTORE
     * uses mode to give the old gamemode back.
     */
    private record Watcher(UUID id, class_1934 mode, class_243 porch, float yaw) {}

    private final class_3218 level;
    /**
     * World time when the story was created. The step clock, the protection expiry and both client
     * payloads all count from it.
     */
    private final long start;
    private final class_2338 telescope;
    private final class_243 portal;
    private final List<Watcher> watchers = new ArrayList<>();
    /**
     * Filled at KICK and keyed by player UUID. It is read every third step until RESTORE, and
     * again at RESTORE for the landing spot.
     */
    private final Map<UUID, KickPath.Plan> plans = new HashMap<>();
    @Nullable
    private MaxEntity max;
    /**
     * Highest step already executed. It starts at -1 so the first tick runs step 0.
     */
    private int last = -1;

    private TelescopeStory(class_3218 level, class_2338 telescope, class_243 portal) {
        this.level = level;
        this.telescope = telescope.method_10062();
        this.portal = portal;
        this.start = level.method_8510();
    }

    public static boolean isProtected(class_3222 p) {
        // A missing entry counts as 0, so only players with a stored time in the future are
        // protected.
        return PROTECTED.getOrDefault(p.method_5667(), 0L) > p.method_51469().method_8510();
    }

    /**
     * Positions are compared with equals, so begin refuses a second story at the same telescope.
     */
    public static boolean activeAt(class_2338 telescope) {
        return ACTIVE.stream().anyMatch(s -> s.telescope.equals(telescope));
    }

    /** Clicker plus every non-spectator, non-creative player within range, all protected. */
    public static boolean begin(class_3218 level, class_2338 telescope, class_3222 clicker) {
        // Nothing changes when no portal is recorded or this telescope is already running; the
        // call just returns false.
        GrinchProgress prog = GrinchProgress.get(level.method_8503());
        if (prog.portal() == null || activeAt(telescope)) return false;
        class_243 portal = class_243.method_24955(prog.portal());
        TelescopeStory s = new TelescopeStory(level, telescope, portal);

        List<class_3222> group = new ArrayList<>();
        for (class_3222 p : level.method_18456()) {
            if (p.method_7325() || p.method_7337()) continue;
            if (p.method_5707(class_243.method_24953(telescope)) < RANGE * RANGE) group.add(p);
        }
        // The clicker always joins and goes first, even when out of range or in spectator or
        // creative, so the clicker gets landing index 0.
        if (!group.contains(clicker)) group.add(0, clicker);

        for (class_3222 p : group) {
            p.method_5848(); // dismount
            // The mode is captured before SCOPE_IN switches everyone to spectator, so RESTORE can
            // give it back.
            s.watchers.add(new Watcher(p.method_5667(), p.field_13974.method_14257(), p.method_19538(), p.method_36454()));
            PROTECTED.put(p.method_5667(), s.start + Cutscene.real(442.0F));
            // Stores the current mode and this watcher's landing slot, so restoreIfStranded can
            // recover the player if the run never reaches RESTORE.
            tag(p, p.field_13974.method_14257(), KickPath.landing(portal, s.watchers.size() - 1));
        }

        List<Integer> ids = new ArrayList<>();
        for (class_3222 p : group) ids.add(p.method_5628());
        // Every player within 64 blocks gets the start payload, with the list of group entity ids
        // and a flag saying whether the receiver is in the group.
        for (class_3222 p : level.method_18456()) {
            if (p.method_5707(class_243.method_24953(telescope)) < 64.0 * 64.0)
                GrinchNet.send(p, new GrinchNet.TelescopePayload(s.start, telescope,
                        level.method_8320(telescope).method_11654(class_2383.field_11177), portal, ids, group.contains(p)));
        }
        // The story is added only after setup, so the first tick starts from step 0 with all
        // watchers present.
        ACTIVE.add(s);
        return true;
    }

    public static void register() {
        // Static state survives between servers in the same process, so it is cleared at each
        // server start.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> { ACTIVE.clear(); PROTECTED.clear(); });
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            for (TelescopeStory s : new ArrayList<>(ACTIVE)) {
                if (s.level != level) continue;
                // Each tick catches up on missed steps. For example, with last = 12 and a floored
                // clock of 15, steps 13, 14 and 15 run in order.
                int now = (int) Math.floor(Cutscene.at(level.method_8510(), s.start));
                while (s.last < now) s.step(++s.last);
                if (s.last >= END) ACTIVE.remove(s);
            }
            // Expired protections are purged only on ticks that are multiples of 200.
            if (level.method_8510() % 200 == 0) PROTECTED.values().removeIf(t -> t < level.method_8510());
        });
    }

    /**
     * Turns watchers into players who are online and in this level, in watcher order. Anyone who
     * left or changed dimension is skipped by every later step.
     */
    private List<class_3222> players() {
        List<class_3222> out = new ArrayList<>();
        for (Watcher w : watchers) {
            class_3222 p = level.method_8503().method_3760().method_14602(w.id);
            if (p != null && p.method_51469() == level) out.add(p);
        }
        return out;
    }

    @Nullable
    private Watcher watcher(class_3222 p) {
        // Linear search by UUID. Returns null for a player who is not a watcher.
        return watchers.stream().filter(w -> w.id.equals(p.method_5667())).findFirst().orElse(null);
    }

    private void step(int t) {
        class_243 scope = class_243.method_24953(telescope);
        class_243 anchor = scopeAnchor(scope, portal); // where watchers view from, above the portal

        // Step 0: loads chunks at the view and the porch, plays a sound, and finds or spawns Max
        // and sets a flag on it.
        if (t == 0) {
            class_1923 coneView = new class_1923(class_2338.method_49638(anchor));
            class_1923 porchRead = new class_1923(telescope);
            level.method_14178().method_17297(VIEW, coneView, 9, coneView);
            level.method_14178().method_17297(PORCH, porchRead, 3, porchRead);
            level.method_8396(null, telescope, class_3417.field_26972, class_3419.field_15245, 1.2f, 0.8f);
            max = findMax();
            if (max != null) max.method_5977(true);
        }
        // SCOPE_IN switches each watcher to spectator and moves them to the anchor above the
        // portal, keeping their facing.
        if (t == SCOPE_IN) for (class_3222 p : players()) {
            p.method_7336(class_1934.field_9219);
            p.method_14251(level, anchor.field_1352, anchor.field_1351, anchor.field_1350,
                    p.method_36454(), p.method_36455());
        }
        if (t == REVEAL) for (class_3222 p : players()) {
            p.method_5780("whoville_found");
            GrinchProgress.sync(p);
        }
        // Returns each watcher to their recorded porch position with the saved yaw and zero pitch.
        if (t == SCOPE_BACK) for (class_3222 p : players()) {
            Watcher w = watcher(p);
            if (w != null) p.method_14251(level, w.porch.field_1352, w.porch.field_1351, w.porch.field_1350, w.yaw, 0);
        }
        if (t == SHOCK) {
            class_243 back = scopeBackward();
            for (class_3222 p : players()) {
                double reach = LEAP;
                while (reach > 0.2 && !level.method_18026(p.method_5829().method_997(back.method_1021(reach)))) reach -= 0.2;
                class_243 to = p.method_19538().method_1019(back.method_1021(reach));
                p.method_14251(level, to.field_1352, to.field_1351, to.field_1350, p.method_36454(), 0);
            }
            level.method_8396(null, telescope, class_3417.field_29814, class_3419.field_15248, 1.4f, 1.1f);
        }
        // At KICK each online watcher gets a random seed below 1000. The server plans a path from
        // the player's position, portal, index i and seed, and sends the same inputs to clients in
        // a Kick.
        if (t == KICK) {
            List<GrinchNet.Kick> kicks = new ArrayList<>();
            int i = 0;
            for (class_3222 p : players()) {
                int seed = level.field_9229.method_43048(1000);
                class_243 st = p.method_19538();
                KickPath.Plan plan = KickPath.plan(st, portal, i, seed);
                plans.put(p.method_5667(), plan);
                kicks.add(new GrinchNet.Kick(p.method_5628(), st, i, seed));
                p.method_7336(class_1934.field_9219);
                i++;
            }
            // The kick payload goes to players within 96 blocks of the telescope and to every
            // player who received a plan.
            for (class_3222 p : level.method_18456())
                if (p.method_5707(scope) < 96.0 * 96.0 || plans.containsKey(p.method_5667()))
                    GrinchNet.send(p, new GrinchNet.KickPayload(start, kicks));
            level.method_8396(null, telescope, class_3417.field_14833, class_3419.field_15254, 0.8f, 1.8f);
            level.method_8396(null, telescope, class_3417.field_14724, class_3419.field_15254, 1.4f, 1.0f);
        }
        // Between KICK and RESTORE, every third step moves each planned player to the path
        // position at t - KICK, raised by 1.5.
        if (t > KICK && t < RESTORE && t % 3 == 0) {
            for (class_3222 p : players()) {
                KickPath.Plan plan = plans.get(p.method_5667());
                if (plan == null) continue;
                class_243 at = KickPath.pos(plan, t - KICK);
                p.method_14251(level, at.field_1352, at.field_1351 + 1.5, at.field_1350, p.method_36454(), p.method_36455());
            }
        }
        if (max != null && t == MAX_HIDDEN_TO) {
            max.method_5977(false);
            max.setAnim(0, 0L);
        }
        // RESTORE puts each watcher on the top heightmap block at the plan's landing, or 6 blocks
        // toward -x from the portal when there is no plan. It faces them at yaw -90, returns their
        // mode (spectator becomes field_9215), resets field_6017 and removes the recovery tags.
        if (t == RESTORE) for (class_3222 p : players()) {
            Watcher w = watcher(p);
            KickPath.Plan plan = plans.get(p.method_5667());
            class_243 land = plan != null ? plan.land() : portal.method_1031(-6, 0, 0);
            int y = level.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(land.field_1352), class_3532.method_15357(land.field_1350));
            p.method_14251(level, land.field_1352, y, land.field_1350, -90, 5);
            p.method_7336(w != null && w.mode != class_1934.field_9219 ? w.mode : class_1934.field_9215);
            p.field_6017 = 0;
            untag(p);
        }
    }

    /** Reuses a Max within 40 blocks of the telescope, or spawns one behind the group. */
    @Nullable
    private MaxEntity findMax() {
        // The search box is the telescope block grown by 40 on every side. The first Max found is
        // reused.
        var box = new class_238(telescope).method_1014(40.0);
        var dogs = level.method_18467(MaxEntity.class, box);
        if (!dogs.isEmpty()) return dogs.get(0);
        MaxEntity spawned = HangoutGrinch.MAX.method_5883(level);
        // If spawning fails, step 0 keeps max null and every later Max step is skipped.
        if (spawned == null) return null;
        class_243 center = centroid();
        class_243 back = scopeBackward();
        // Spawns 7 blocks behind the group's average position, at the average height.
        class_243 at = center.method_1019(back.method_1021(7.0));
        spawned.method_5808(at.field_1352, center.field_1351, at.field_1350, 0f, 0f);
        spawned.setHome(class_2338.method_49638(at));
        level.method_8649(spawned);
        return spawned;
    }

    /** Average position of the watchers, or the telescope if none are present. */
    private class_243 centroid() {
        class_243 sum = class_243.field_1353;
        int n = 0;
        for (class_3222 p : players()) { sum = sum.method_1019(p.method_19538()); n++; }
        // Divides the summed positions by the count. With no watcher online it returns the
        // telescope's corner.
        return n == 0 ? class_243.method_24955(telescope) : sum.method_1021(1.0 / n);
    }

    private class_243 scopeBackward() {
        // Falls back to field_11034 when the block has no facing, and returns the opposite
        // horizontal vector. For example, a facing with x offset 1 and z offset 0 gives (-1,0,0).
        class_2350 f = level.method_8320(telescope).method_28500(class_2383.field_11177).orElse(class_2350.field_11034);
        return new class_243(-f.method_10148(), 0, -f.method_10165());
    }

    // --- crash recovery via entity tags --------------------

    private static void tag(class_3222 p, class_1934 mode, class_243 land) {
        // Old tags are removed first, so a player carries at most one mode tag and one landing tag
        // from this class.
        untag(p);
        p.method_5780(GM + mode.method_8381());
        // Stores coordinates as rounded tenths. For example, x = 12.34 becomes 123 and is read
        // back as 12.3.
        p.method_5780(LAND + Math.round(land.field_1352 * 10) + "_" + Math.round(land.field_1351 * 10) + "_" + Math.round(land.field_1350 * 10));
    }

    private static void untag(class_3222 p) {
        p.method_5752().removeIf(t -> t.startsWith(GM) || t.startsWith(LAND));
    }

    /** Restores gamemode and, in the overworld, the landing position from the tags. */
    public static void restoreIfStranded(class_3222 p) {
        class_1934 mode = null;
        class_243 land = null;
        for (String t : p.method_5752()) {
            // An unknown mode name falls back to field_9215. If several tags match, the last one
            // read wins.
            if (t.startsWith(GM)) mode = class_1934.method_8378(t.substring(GM.length()), class_1934.field_9215);
            if (t.startsWith(LAND)) {
                String[] a = t.substring(LAND.length()).split("_");
                // Landing tags without exactly three numeric parts are ignored.
                if (a.length == 3) try {
                    land = new class_243(Long.parseLong(a[0]) / 10.0, Long.parseLong(a[1]) / 10.0, Long.parseLong(a[2]) / 10.0);
                } catch (NumberFormatException ignored) {}
            }
        }
        // No mode tag means there is nothing to recover, and the landing tag alone is not used.
        if (mode == null) return;
        if (land != null && p.method_37908().method_27983() == class_1937.field_25179) {
            int y = p.method_51469().method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(land.field_1352), class_3532.method_15357(land.field_1350));
            // Uses the higher of the ground height and the saved y, so the player is not placed
            // below the surface.
            p.method_14251(p.method_51469(), land.field_1352, Math.max(y, land.field_1351), land.field_1350, -90, 0);
        }
        // A saved spectator mode becomes field_9215, so the player is not left in spectator.
        p.method_7336(mode == class_1934.field_9219 ? class_1934.field_9215 : mode);
        p.field_6017 = 0;
        untag(p);
        if (!p.method_5752().contains("whoville_found")) p.method_5780("whoville_found");
    }
}
