package dev.hangout.grinch.whoville;

import dev.hangout.grinch.GrinchNet;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Saved progress for Who-Ville: whether the world is reformed and where the
 * portal stands. Whether a player found or visited Who-Ville is kept in their
 * scoreboard tags; all three are sent to the client as one set of flags.
 */
public final class GrinchProgress extends class_18 {
    public static final String FOUND = "whoville_found";
    public static final String VISITED = "whoville_visited";

    /**
     * Bit flags sent to the client, combined with OR; for example reformed and visited gives 1 | 4
     * = 5.
     */
    public static final int F_REFORMED = 1, F_FOUND = 2, F_VISITED = 4;

    private boolean reformed;
    @Nullable
    private class_2338 portal;

    private static final class_18.class_8645<GrinchProgress> FACTORY = new class_18.class_8645<>(
            GrinchProgress::new, GrinchProgress::load, null);

    /**
     * Kept in the overworld's saved state, so every dimension shares the same progress.
     */
    public static GrinchProgress get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(FACTORY, "hangoutgrinch_progress");
    }

    public boolean reformed() { return reformed; }
    @Nullable public class_2338 portal() { return portal; }

    public void setReformed(MinecraftServer server, boolean v) {
        // Setting the same value again is a no-op: nothing is marked dirty and nothing is resent.
        if (reformed != v) {
            reformed = v;
            method_80();
            // Reformed is world-wide, so every online player's flags change and all of them are
            // resent.
            server.method_3760().method_14571().forEach(GrinchProgress::sync);
        }
    }

    public void setPortal(@Nullable class_2338 pos) {
        // Always marks the state dirty, even if the position is unchanged. Clients are not told,
        // because the portal is not part of the flags.
        portal = pos == null ? null : pos.method_10062();
        method_80();
    }

    public static int flags(class_3222 p) {
        // Reformed comes from the world's saved state; found and visited come from this player's
        // own tags.
        int f = get(p.field_13995).reformed ? F_REFORMED : 0;
        if (p.method_5752().contains(FOUND)) f |= F_FOUND;
        if (p.method_5752().contains(VISITED)) f |= F_VISITED;
        return f;
    }

    public static void sync(class_3222 p) {
        GrinchNet.send(p, new GrinchNet.ProgressPayload(flags(p)));
    }

    public static void register() {
        // tell a (re)joining client where it stands
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Both restores run before the flags are sent, so the client gets the state as it is
            // after any restore.
            TelescopeStory.restoreIfStranded(handler.method_32311()); // fix a disconnect mid-cutscene
            WhoArrival.restoreIfStranded(handler.method_32311());     // fix a disconnect mid-arrival-cutscene
            sync(handler.method_32311());
        });
        // resync the client flags after a respawn
        ServerPlayerEvents.AFTER_RESPAWN.register((oldP, newP, alive) -> sync(newP));
        // and after crossing dimensions
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((newP, origin, dest) -> sync(newP));
    }

    // NBT

    private static GrinchProgress load(class_2487 tag, class_7225.class_7874 lookup) {
        GrinchProgress s = new GrinchProgress();
        // A missing key reads as false, so a fresh save starts unreformed.
        s.reformed = tag.method_10577("Reformed");
        s.portal = class_2512.method_10691(tag, "Portal").orElse(null);
        return s;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 lookup) {
        tag.method_10556("Reformed", reformed);
        // The portal is written only when set; an absent key loads back as null.
        if (portal != null) tag.method_10566("Portal", class_2512.method_10692(portal));
        return tag;
    }
}
