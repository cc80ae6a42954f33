/*
 * Once per 20 game-time steps, the server checks around a block position, looping background music
 * and summoning a Santa when a qualifying player comes close. Each check makes one pass over all
 * players. It notes whether any player counts as a listener and keeps the last player who
 * qualifies as the intruder. nextMusic paces replays by the track length. nextSpawn gates
 * summoning: it rises to Long.MAX_VALUE once Santa appears, and only onSantaDefeated lowers it
 * again.
 */
package dev.hangout.santa;

import dev.hangout.santa.spirit.HeartChange;
import dev.hangout.santa.spirit.Spirit;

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
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7225;

/**
 * Attached to every Giant Present. Plays background music to nearby
 * players and, when a non-creative player at spirit stage 0 comes close,
 * spawns Santa at the present. After he is defeated the block can spawn
 * him again after a cooldown.
 */
public class WorkshopBlockEntity extends class_2586 {

    /**
     * Ranges are squared before being compared with method_5649 results, so 28 becomes 784 and 7
     * becomes 49.
     */
    private static final int MUSIC_RANGE = 28;
    private static final int MUSIC_LENGTH = 1320; // ticks
    private static final int TRIGGER_RANGE = 7;
    private static final long RESPAWN_DELAY = 2400; // ticks

    private long nextMusic;
    private long nextSpawn;

    public WorkshopBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutSanta.WORKSHOP_BLOCK_ENTITY, pos, state);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, WorkshopBlockEntity blockEntity) {
        // Every check time is a multiple of 20.
        if (!(level instanceof class_3218 server) || level.method_8510() % 20 != 0) return;
        long now = level.method_8510();
        double cx = pos.method_10263() + 0.5;
        double cy = pos.method_10264() + 0.5;
        double cz = pos.method_10260() + 0.5;

        // Later players overwrite intruder, so when several qualify the last one in list order
        // wins.
        boolean listeners = false;
        class_3222 intruder = null;
        for (class_3222 player : server.method_18456()) {
            // Players for which method_7325 is true are ignored by both the music and trigger
            // tests.
            if (player.method_7325()) continue;
            double distance = player.method_5649(cx, cy, cz);
            // For example, a player 20 blocks from the centre gives 400, which is below 784, so
            // they count as a listener.
            if (distance < (double) MUSIC_RANGE * (double) MUSIC_RANGE) listeners = true;
            // A trigger also needs method_7337 to be false, a vertical gap under 5.0 from the
            // block centre, and spirit stage 0.
            if (!player.method_7337() && distance < (double) TRIGGER_RANGE * (double) TRIGGER_RANGE
                    && Math.abs(player.method_23318() - cy) < 5.0
                    && Spirit.stage(player) == 0) {
                intruder = player;
            }
        }

        // With nobody in range the timer resets, so the track starts over when someone arrives.
        if (listeners && now >= blockEntity.nextMusic) {
            server.method_8396(null, pos, HangoutSanta.WORKSHOP_MUSIC, class_3419.field_15247, 1.2f, 1.0f);
            // Both the current time and 1320 are multiples of 20, so the replay falls exactly on a
            // later check.
            blockEntity.nextMusic = now + MUSIC_LENGTH;
            blockEntity.method_5431();
        } else if (!listeners && blockEntity.nextMusic != 0) {
            blockEntity.nextMusic = 0;
            blockEntity.method_5431();
        }

        // nextSpawn starts at 0, so the first qualifying player triggers a summon at once.
        if (intruder == null || now < blockEntity.nextSpawn) return;
        if (HeartChange.activeAt(pos)) return;
        // Only one Santa near the present at a time.
        if (!server.method_18467(SantaEntity.class, new class_238(pos).method_1014(48.0)).isEmpty()) return;

        SantaEntity santa = HangoutSanta.SANTA.method_5883(server);
        // Returning here leaves nextSpawn unchanged, so the next check tries again.
        if (santa == null) return;
        // Placed one block above the present's base, with its yaw turned 180 from the intruder's.
        santa.method_5808(cx, pos.method_10264() + 1, cz, intruder.method_36454() + 180.0f, 0.0f);
        santa.method_5943(server, server.method_8404(pos), class_3730.field_16474, null);
        santa.setHome(pos);
        server.method_8649(santa);
        santa.method_5980(intruder);

        server.method_8396(null, pos, HangoutSanta.SLEIGH_BELLS, class_3419.field_15251, 1.3f, 1.0f);
        server.method_8396(null, pos, HangoutSanta.LAUGH_BIG, class_3419.field_15251, 2.5f, 1.0f);
        server.method_14199(class_2398.field_28013, cx, cy + 1, cz, 80, 0.8, 1.2, 0.8, 0.08);
        server.method_14199(class_2398.field_11248, cx, cy + 1.5, cz, 40, 0.6, 0.8, 0.6, 0.15);

        for (class_3222 player : server.method_18456()) {
            // The announcement goes to stage-0 players within 48 blocks, without the method_7325,
            // creative or height filters used above.
            if (player.method_5649(cx, cy, cz) < 48.0 * 48.0 && Spirit.stage(player) == 0) {
                player.method_43496(class_2561.method_43470("🎁 The Giant Present bursts open... SANTA CLAUS appears!")
                        .method_27695(class_124.field_1061, class_124.field_1067));
            }
        }
        blockEntity.nextSpawn = Long.MAX_VALUE; // wait for Santa to be defeated
        blockEntity.method_5431();
    }

    /**
     * The next summon becomes possible at the first check at or after gameTime plus 2400.
     */
    public void onSantaDefeated(long gameTime) {
        this.nextSpawn = gameTime + RESPAWN_DELAY;
        this.method_5431();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // Only nextSpawn is saved; after a load nextMusic is 0, so music plays at the first check
        // that finds a listener.
        tag.method_10544("NextSpawn", this.nextSpawn);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A missing key reads as 0, which allows a summon right away.
        this.nextSpawn = tag.method_10537("NextSpawn");
    }
}
