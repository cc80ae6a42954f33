/*
 * Holds and drives the tree's state. setup() stores the height, lean and growth start tick, and
 * shape() turns those values into a cached TreeShape. age() converts game time since growth start
 * into the age that the client particle timing and front()'s growth height use. The server tick
 * hands the present positions to online players once a second, while sync() and the packet
 * overrides send the full saved tag to clients.
 */
package dev.hangout.grinch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2501;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * State of the Who's Christmas Tree: height, lean, growth start time,
 * and the presents round its base.
 */
public class GrinchTreeBlockEntity extends class_2586 {
    /**
     * A height of 0 or less means no tree has been set up; shape() then returns null and
     * clientTick does nothing.
     */
    private int height;
    private float leanX;
    private float leanZ;
    // far in the past, so an unset tree reads as fully grown without overflowing the age maths
    private long growStart = -2305843009213693952L;
    private final List<class_2338> presents = new ArrayList<>();
    private final Map<UUID, Long> unwrapped = new HashMap<>(); // who -> last game day they unwrapped a present
    private @Nullable TreeShape shape; // lazy cache of the tree geometry, reset on load
    /**
     * These flags are not written to the saved tag, so a newly created entity starts with both
     * false.
     */
    public boolean burstSeen, starSeen; // one-shot flags for the client burst effects

    public GrinchTreeBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutGrinch.TREE_ENTITY, pos, state);
    }

    /**
     * Caching s itself lets shape() return that same instance for as long as the three stored
     * values still match it.
     */
    public void setup(TreeShape s, long startTick) {
        this.height = s.height;
        this.leanX = s.leanX;
        this.leanZ = s.leanZ;
        this.growStart = startTick;
        this.shape = s;
        sync();
    }

    public @Nullable TreeShape shape() {
        if (height <= 0) return null;
        // The cache is rebuilt when any stored value differs, which happens after a load or a
        // client update, since those replace the fields.
        if (shape == null || shape.height != height || shape.leanX != leanX || shape.leanZ != leanZ) {
            shape = new TreeShape(height, leanX, leanZ);
        }
        return shape;
    }

    public long growStart() { return growStart; }

    public float age(float partialTick) {
        // Age runs at two thirds of tick speed, so 150 ticks after growStart gives (150 + 0) / 1.5
        // = 100. With no level it reports 1,000,000, far past every threshold, so the tree counts
        // as fully grown.
        return field_11863 == null ? 1_000_000f : (field_11863.method_8510() - growStart + partialTick) / 1.5f;
    }

    /**
     * This returns the backing list itself; setPresents is the route that also marks the entity
     * changed and sends it to clients.
     */
    public List<class_2338> presents() { return presents; }

    public void setPresents(List<class_2338> list) {
        presents.clear();
        presents.addAll(list);
        sync();
    }

    /** Current game day; the unwrap cooldown is per game day. */
    public static long day(class_1937 level) { return level.method_8532() / 24000L; }

    public boolean unwrappedToday(UUID who) {
        // A player with no entry reads as -1, which matches no day from 0 upwards.
        return field_11863 != null && unwrapped.getOrDefault(who, -1L) == day(field_11863);
    }

    public void markUnwrapped(UUID who) {
        // Only the map is updated and marked for saving; unlike setPresents, no block update is
        // sent.
        if (field_11863 != null) {
            unwrapped.put(who, day(field_11863));
            method_5431();
        }
    }

    /** Server-side, once a second: assigns each present to an online non-spectator player, in name order. */
    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, GrinchTreeBlockEntity be) {
        if (!(level instanceof class_3218 server) || level.method_8510() % 20 != 0 || be.presents.isEmpty()) return;
        List<class_3222> online = new ArrayList<>(server.method_8503().method_3760().method_14571());
        // Spectators are dropped and the rest are sorted by lower-cased name, so the order ignores
        // case and stays the same between runs while the same players are online.
        online.removeIf(class_3222::method_7325);
        online.sort(Comparator.comparing(p -> p.method_7334().getName().toLowerCase()));
        // Present i goes to the i-th player. With three presents and players bob and Alice, Alice
        // gets 0, bob gets 1 and present 2 is cleared. A position without a TreePresentBlockEntity
        // still uses up its index, so that player gets nothing that round.
        for (int i = 0; i < be.presents.size(); i++) {
            if (!(level.method_8321(be.presents.get(i)) instanceof TreePresentBlockEntity present)) continue;
            if (i < online.size()) {
                class_3222 p = online.get(i);
                present.assign(pos, i, p.method_5667(), p.method_7334().getName(), be.unwrappedToday(p.method_5667()));
            } else {
                present.assign(pos, i, null, "", false); // no player for this present
            }
        }
    }

    /** Client-side particles: a burst at the base, a burst at the star, then steady sparkles once grown. */
    public static void clientTick(class_1937 level, class_2338 pos, class_2680 state, GrinchTreeBlockEntity be) {
        TreeShape s = be.shape();
        if (s == null) return;
        float age = be.age(0);
        class_5819 r = level.field_9229;

        // Ages 16 to 22 fall about 24 to 33 ticks after growStart, and the flag limits the
        // 90-particle burst to one firing in that window. Each particle moves in a random
        // horizontal direction at 0.15 to 0.5 with an upward push of 0.1 to 0.4.
        if (age >= 16 && age < 22 && !be.burstSeen) { // burst at the base as growth starts
            be.burstSeen = true;
            for (int k = 0; k < 90; k++) {
                double a = r.method_43058() * Math.PI * 2, sp = 0.15 + r.method_43058() * 0.35;
                level.method_8406(k % 3 == 0 ? class_2398.field_11207 : class_2398.field_28013,
                        pos.method_10263() + 0.5, pos.method_10264() + 0.6, pos.method_10260() + 0.5,
                        Math.cos(a) * sp, 0.1 + r.method_43058() * 0.3, Math.sin(a) * sp);
            }
        }
        // Age 116 is when front() reaches full height, so this burst fires as growth reaches the
        // star. el spans -π/2 to π/2, which spreads directions over a whole sphere.
        if (age >= 116 && age < 122 && !be.starSeen) { // burst at the star
            be.starSeen = true;
            float sy = s.starY();
            for (int k = 0; k < 70; k++) {
                double a = r.method_43058() * Math.PI * 2, el = r.method_43058() * Math.PI - Math.PI / 2, sp = 0.25 + r.method_43058() * 0.2;
                level.method_8406(class_2398.field_11207, pos.method_10263() + s.cx(sy), pos.method_10264() + sy, pos.method_10260() + s.cz(sy),
                        Math.cos(a) * Math.cos(el) * sp, Math.sin(el) * sp, Math.sin(a) * Math.cos(el) * sp);
            }
        }

        if (age < 144) return; // steady ambience only once fully grown
        if (r.method_43048(3) == 0) { // sparks drifting around the crown
            // A particle appears at a random height between 2.2 and crownTop, 0.3 outside the
            // radius at that height, centred on the leaning axis through cx and cz, and it drifts
            // slowly down.
            float y = 2.2f + r.method_43057() * (s.crownTop() - 2.2f);
            float rad = s.radius(y) + 0.3f;
            double a = r.method_43058() * Math.PI * 2;
            level.method_8406(r.method_43048(4) == 0 ? class_2398.field_11207 : class_2398.field_28013,
                    pos.method_10263() + s.cx(y) + Math.cos(a) * rad, pos.method_10264() + y, pos.method_10260() + s.cz(y) + Math.sin(a) * rad,
                    0, -0.02, 0);
        }
        // In roughly one tick in fourteen, a sparkle lands in a 2.4-block cube around the star.
        if (r.method_43048(14) == 0) { // the star
            float y = s.starY();
            level.method_8406(class_2398.field_11207, pos.method_10263() + s.cx(y) + (r.method_43058() - 0.5) * 2.4,
                    pos.method_10264() + y + (r.method_43058() - 0.5) * 2.4, pos.method_10260() + s.cz(y) + (r.method_43058() - 0.5) * 2.4,
                    0, 0.01, 0);
        }
    }

    private void sync() {
        method_5431();
        // On the server the unchanged state is re-sent with flag 3, which notifies clients so that
        // they receive this entity's update packet.
        if (field_11863 != null && !field_11863.field_9236) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10569("Height", height);
        tag.method_10548("LeanX", leanX);
        tag.method_10548("LeanZ", leanZ);
        tag.method_10544("GrowStart", growStart);
        tag.method_10566("Presents", new class_2501(presents.stream().mapToLong(class_2338::method_10063).toArray()));
        class_2487 u = new class_2487();
        unwrapped.forEach((id, day) -> u.method_10544(id.toString(), day));
        tag.method_10566("Unwrapped", u);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        height = tag.method_10550("Height");
        leanX = tag.method_10583("LeanX");
        leanZ = tag.method_10583("LeanZ");
        // A missing GrowStart falls back to the same far-past default as the field, so that tree
        // reads as fully grown.
        growStart = tag.method_10545("GrowStart") ? tag.method_10537("GrowStart") : -2305843009213693952L;
        presents.clear();
        for (long p : tag.method_10565("Presents")) presents.add(class_2338.method_10092(p));
        unwrapped.clear();
        class_2487 u = tag.method_10562("Unwrapped");
        for (String key : u.method_10541()) {
            // Keys that aren't valid UUIDs are skipped rather than failing the whole load.
            try { unwrapped.put(UUID.fromString(key), u.method_10537(key)); } catch (IllegalArgumentException ignored) {}
        }
        // Clearing the cache makes shape() rebuild from the values just read.
        shape = null;
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) { return method_38244(registries); }

    @Override
    public @Nullable class_2596<class_2602> method_38235() { return class_2622.method_38585(this); }

    /** Height the growth has reached at the given age, easing out between ages 16 and 116. */
    public static float front(TreeShape s, float age) {
        // Growth starts at age 16 and eases out. At age 66, u = 0.5 becomes 1 - 0.25 = 0.75, so
        // the front sits at 0.75 × (crownTop + 0.4); from age 116 on it stays at crownTop + 0.4.
        float u = class_3532.method_15363((age - 16) / 100f, 0, 1);
        u = 1 - (1 - u) * (1 - u);
        return u * (s.crownTop() + 0.4f);
    }
}
