/*
 * Runs the altar's summoning cycle on the server, checking once every 20 ticks. Each check may
 * emit idle particles. Once nextSpawn has passed, it looks for a nearby survival or adventure
 * player tagged np_santa_done but not np_mrsclaus_done. It skips the summon while
 * HeartChange.activeAt(pos) is true or a MrsClausEntity is already within 40 blocks. A summon sets
 * nextSpawn to Long.MAX_VALUE, and nextSpawn is saved to NBT, so the altar stays idle, even across
 * reloads, until onDefeated sets a finite time.
 */
package dev.hangout.santa.northpole;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.MrsClausEntity;
import dev.hangout.santa.spirit.HeartChange;
import dev.hangout.santa.spirit.Spirit;

import java.util.Set;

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

public class MrsClausAltarBlockEntity extends class_2586 {
    /** Horizontal radius within which a player can call her out. */
    private static final int TRIGGER = 9;
    /** Ticks before she can be summoned again after her defeat. */
    private static final long RESPAWN = 3600;

    private long nextSpawn;

    public MrsClausAltarBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutSanta.MRS_CLAUS_ALTAR_ENTITY, pos, state);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, MrsClausAltarBlockEntity altar) {
        // Since 60 is a multiple of 20, the particle test below always falls on one of these
        // passes, firing on every third one.
        if (!(level instanceof class_3218 server) || level.method_8510() % 20 != 0) {
            return;
        }

        long now = level.method_8510();
        if (now % 60 == 0) {
            server.method_14199(class_2398.field_11207,
                    pos.method_10263() + 0.5, pos.method_10264() + 1.4, pos.method_10260() + 0.5, 3, 0.3, 0.5, 0.3, 0.01);
        }
        // A fresh altar has nextSpawn 0, so it can summon on its very first pass.
        if (now < altar.nextSpawn) {
            return;
        }

        class_3222 challenger = null;
        for (class_3222 player : server.method_18456()) {
            if (player.method_7325() || player.method_7337()) {
                continue;
            }
            // The squared distance is compared with TRIGGER * TRIGGER (81) to avoid a square root.
            // For example, a player 8 blocks east and 3 up gives 64 + 9 = 73, inside. The second
            // test rejects anyone more than 6 blocks above or below the altar.
            if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5) > TRIGGER * TRIGGER
                    || Math.abs(player.method_23318() - pos.method_10264()) > 6) {
                continue;
            }

            Set<String> tags = player.method_5752();
            // The first qualifying player in the server's player list becomes the challenger, and
            // the loop stops there.
            if (tags.contains("np_santa_done") && !tags.contains("np_mrsclaus_done")) {
                challenger = player;
                break;
            }
        }
        // The altar's one-block box grown by 40 in every direction keeps a second Mrs. Claus from
        // appearing while one is already nearby.
        if (challenger == null || HeartChange.activeAt(pos) || !server.method_18467(MrsClausEntity.class,
                new class_238(pos).method_1014(40)).isEmpty()) {
            return;
        }

        // If creation yields null, nothing is changed, so the next pass tries again.
        MrsClausEntity mrsClaus = HangoutSanta.MRS_CLAUS.method_5883(server);
        if (mrsClaus == null) {
            return;
        }
        // She appears centred on top of the altar, with her yaw set to the challenger's yaw plus
        // 180 degrees.
        mrsClaus.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5, challenger.method_36454() + 180, 0);
        mrsClaus.method_5943(server, server.method_8404(pos), class_3730.field_16474, null);
        mrsClaus.setHome(pos);
        server.method_8649(mrsClaus);
        // The challenger is set as her target as soon as she is in the world.
        mrsClaus.method_5980(challenger);
        server.method_8396(null, pos, HangoutSanta.SLEIGH_BELLS, class_3419.field_15251, 1.3F, 1.2F);
        server.method_8396(null, pos, class_3417.field_15193, class_3419.field_15251, 1.5F, 1.4F);
        server.method_14199(class_2398.field_28013, pos.method_10263() + 0.5, pos.method_10264() + 1.5, pos.method_10260() + 0.5,
                120, 1.0, 1.5, 1.0, 0.08);
        server.method_14199(class_2398.field_11201, pos.method_10263() + 0.5, pos.method_10264() + 2.5, pos.method_10260() + 0.5,
                12, 0.8, 0.5, 0.8, 0.0);
        for (class_3222 player : server.method_18456()) {
            // The distance is compared with 48 squared (2304), so the announcement reaches players
            // within 48 blocks whose Spirit.stage is 1, not just the challenger.
            if (player.method_5649(pos.method_10263(), pos.method_10264(), pos.method_10260()) < 48 * 48 && Spirit.stage(player) == 1) {
                player.method_43496(class_2561.method_43470("✦ The candles flare... MRS. CLAUS steps forward! ✦")
                        .method_27695(class_124.field_1076, class_124.field_1067));
            }
        }

        altar.nextSpawn = Long.MAX_VALUE; // until onDefeated re-arms it
        // Marking the entity dirty makes the locked nextSpawn part of the next save.
        altar.method_5431();
    }

    /** After her defeat the altar waits {@link #RESPAWN} ticks before summoning again. */
    public void onDefeated(long now) {
        // With RESPAWN at 3600, a defeat at game time 10000 allows the next summon at 13600, three
        // minutes later at 20 ticks per second.
        nextSpawn = now + RESPAWN;
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10544("NextSpawn", nextSpawn);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A missing NextSpawn key reads as 0, which leaves the altar ready to summon at once.
        nextSpawn = tag.method_10537("NextSpawn");
    }
}
