/*
 * Runs each sack's spawn cycle through nextSpawn, a game-time threshold that serverTick compares
 * against. A value of 0 lets the sack spring at its next check, Long.MAX_VALUE keeps it dormant,
 * and onGrinchDefeated sets a finite future time. Spawning needs, in order: the 20-tick gate,
 * Reformation.isActiveAt being false, a nearby eligible player and no other GrinchEntity close by.
 * The value is saved to and loaded from the block entity's tag.
 */
package dev.hangout.grinch;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7225;

/** Springs the Grinch from the sack when a player comes close; after he is defeated
 *  the sack waits {@code RESPAWN} ticks before it can spring again. */
public class GrinchSackBlockEntity extends class_2586 {
    /**
     * 108000 ticks, which at 20 ticks per second is 90 minutes.
     */
    private static final long RESPAWN = 108000L;
    /**
     * The game time before which serverTick does nothing; a new sack starts at 0.
     */
    private long nextSpawn;

    public GrinchSackBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutGrinch.SACK_ENTITY, pos, state);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, GrinchSackBlockEntity sack) {
        if (!(level instanceof class_3218 server)) return;
        // Work happens only on ticks divisible by 20, and only once game time reaches nextSpawn;
        // with Long.MAX_VALUE the second test never passes.
        if (level.method_8510() % 20L != 0 || level.method_8510() < sack.nextSpawn) return;
        if (Reformation.isActiveAt(pos)) return;

        double cx = pos.method_10263() + 0.5;
        double cy = pos.method_10264() + 0.5;
        double cz = pos.method_10260() + 0.5;

        // Ambient rustle while players are nearby.
        if (level.method_8510() % 120L == 0
                && !server.method_18467(class_3222.class, new class_238(pos).method_1014(30)).isEmpty()) {
            server.method_8396(null, pos, class_3417.field_14564.comp_349(), class_3419.field_15256, 1.2f, 0.7f);
        }

        class_3222 victim = null;
        // The first listed player who is neither method_7325 nor method_7337 is chosen if within
        // 12 blocks of the centre, compared squared against 144, and less than 6 blocks off
        // vertically.
        for (class_3222 player : server.method_18456()) {
            if (player.method_7325() || player.method_7337()) continue;
            if (player.method_5649(cx, cy, cz) < 12 * 12 && Math.abs(player.method_23318() - cy) < 6) {
                victim = player;
                break;
            }
        }
        if (victim == null) return;
        // If a GrinchEntity is already within the 48-block box, the sack stays armed and tries
        // again 20 ticks later.
        if (!server.method_18467(GrinchEntity.class, new class_238(pos).method_1014(48)).isEmpty()) return;

        GrinchEntity grinch = HangoutGrinch.GRINCH.method_5883(server);
        if (grinch == null) return;
        // The Grinch is placed on top of the sack with the victim's yaw plus 180, so it faces back
        // toward them.
        grinch.method_5808(cx, pos.method_10264() + 1, cz, victim.method_36454() + 180, 0);
        grinch.method_5943(server, server.method_8404(pos), class_3730.field_16474, null);
        grinch.setHome(pos);
        server.method_8649(grinch);
        grinch.method_5980(victim);

        server.method_14199(class_2398.field_11237, cx, cy + 1, cz, 60, 0.6, 1.0, 0.6, 0.04);
        server.method_14199(class_2398.field_11230, cx, cy + 1, cz, 40, 0.6, 0.6, 0.6, 0.1);
        server.method_8396(null, pos, class_3417.field_19153, class_3419.field_15251, 2.5f, 0.55f);
        for (class_3222 player : server.method_18456()) {
            if (player.method_5649(cx, cy, cz) < 48 * 48) {
                player.method_43496(class_2561.method_43470("🎁 The sack of stolen gifts rustles... THE GRINCH leaps out!")
                        .method_27695(class_124.field_1077, class_124.field_1067));
            }
        }
        // Sprung: dormant until the Grinch is defeated.
        sack.nextSpawn = Long.MAX_VALUE;
        // method_5431 flags the block entity as changed, so the new nextSpawn is saved.
        sack.method_5431();
    }

    /** Called when the Grinch is defeated: the sack can spring again after RESPAWN ticks. */
    public void onGrinchDefeated(long gameTime) {
        // Example: a defeat at game time 1,000 gives nextSpawn 109,000, so the sack can spring
        // again from that tick on.
        nextSpawn = gameTime + RESPAWN;
        method_5431();
    }

    /** Marks the sack as sprung. */
    public void markSpawned() {
        // Long.MAX_VALUE is above any game time, so serverTick stays dormant until
        // onGrinchDefeated or resetSpawn lowers it.
        nextSpawn = Long.MAX_VALUE;
        method_5431();
    }

    /** Lets the sack spring on its next check. */
    public void resetSpawn() {
        // 0 is at or below any game time, so the next tick divisible by 20 may spawn, subject to
        // the other checks.
        nextSpawn = 0L;
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // Stored under NextSpawn, the same key method_11014 reads back.
        tag.method_10544("NextSpawn", nextSpawn);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        nextSpawn = tag.method_10537("NextSpawn");
    }
}
