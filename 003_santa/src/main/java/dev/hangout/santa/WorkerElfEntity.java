/*
 * Drives a non-hostile elf whose behaviour is chosen by an integer role and anchored to a
 * remembered station position. The method_5773 override refreshes the awake flag and, while the
 * elf is asleep on the ground on the server, stops its horizontal motion and skips most calls.
 * method_5958 then does the role's work only while awake. That work is paced by workTimer: bench
 * and feeder actions come every 25 to 54 calls, or 60 to 119 calls after a feeder places a gift.
 * Role and station come from setRole or from the saved tag.
 */
package dev.hangout.santa;

import dev.hangout.santa.northpole.ConveyorBlock;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1394;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

/**
 * A non-angry elf doing a job: a bench worker, a conveyor feeder, or a wanderer.
 * They act out their job while a player is within 24 blocks and otherwise stand still.
 * Never aggro.
 */
public class WorkerElfEntity extends ElfEntity {

    /**
     * Roles are plain ints compared with ==. Any other stored value still walks back to its
     * station and takes a tool, but does no bench or feeder action.
     */
    public static final int ROLE_BENCH = 0;
    public static final int ROLE_FEEDER = 1;
    public static final int ROLE_WANDER = 2;

    private int role = ROLE_BENCH;
    /**
     * Null until setRole or a load supplies it, or until the first awake method_5958 call adopts
     * the elf's current block position.
     */
    private class_2338 station;
    /**
     * Written only on the server side of method_5773; method_5958 and both goal overrides read it.
     */
    private boolean awake;
    /**
     * Drops by one on each awake method_5958 call; work runs once it is no longer above zero.
     */
    private int workTimer;

    /**
     * When the main-hand slot is empty, a non-wander elf gets one of these items, chosen at
     * random.
     */
    private static final class_1792[] TOOLS = {class_1802.field_8475, class_1802.field_8600,
            class_1802.field_8407, class_1802.field_8868, class_1802.field_42716, class_1802.field_8264};
    /**
     * A feeder picks one of the four gift items with even odds for each gift it places.
     */
    private static final class_1792[] GIFTS = {HangoutSanta.GIFT_RED.method_8389(),
            HangoutSanta.GIFT_GREEN.method_8389(), HangoutSanta.GIFT_BLUE.method_8389(),
            HangoutSanta.GIFT_GOLD.method_8389()};

    public WorkerElfEntity(class_1299<? extends ElfEntity> type, class_1937 level) {
        super(type, level);
        this.method_5971();
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        // The wander goal can start only for awake wanderers; bench and feeder elves are held near
        // their station instead.
        this.field_6201.method_6277(5, new class_1394(this, 0.5) {
            public boolean method_6264() { return awake && role == ROLE_WANDER && super.method_6264(); }
        });
        // Looks at players within 6.0 only while awake.
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 6.0f) {
            public boolean method_6264() { return awake && super.method_6264(); }
        });
    }

    // Workers never get angry, no matter what you do.
    @Override public boolean isAngry() { return false; }
    @Override public void becomeAngryAt(class_1309 entity) {}
    @Override public void method_5980(@Nullable class_1309 entity) {}

    @Override
    public boolean method_5679(class_1282 source) {
        // Returns true for every source outside the class_8103.field_42242 tag; only tagged
        // sources defer to the parent's answer.
        return !source.method_48789(class_8103.field_42242) || super.method_5679(source);
    }

    @Override
    public boolean method_5974(double distance) { return false; }

    @Override
    public void method_5773() {
        // Rechecked every 20 counts of field_6012, so awake can lag a player's arrival or
        // departure by up to 20 calls.
        if (!this.method_37908().field_9236 && this.field_6012 % 20 == 0) {
            this.awake = this.method_37908().method_18460(this, 24.0) != null;
        }
        if (!this.awake && !this.method_37908().field_9236 && this.method_24828()) {
            // asleep on the ground: stand still and only tick every 40 ticks
            this.method_18800(0.0, this.method_18798().field_1351, 0.0);
            // Skips the parent on 39 of every 40 calls; an awake or airborne elf always reaches
            // it.
            if (this.field_6012 % 40 != 0) return;
        }
        super.method_5773();
    }

    @Override
    protected void method_5958() {
        if (!this.awake || !(this.method_37908() instanceof class_3218 server)) return;
        if (this.station == null) this.station = this.method_24515();
        // Bench and feeder elves farther than 4.0 from the station by method_10262 path back
        // toward the block centre at speed 0.6. The timer below keeps running while they walk.
        if (this.role != ROLE_WANDER && this.method_24515().method_10262(this.station) > 4.0) {
            this.method_5942().method_6337(this.station.method_10263() + 0.5, this.station.method_10264(),
                    this.station.method_10260() + 0.5, 0.6);
        }
        if (--this.workTimer > 0) return;
        // A roll of 10 gives 35, so the next action comes 35 calls later.
        this.workTimer = 25 + this.field_5974.method_43048(30);
        // Only an empty hand is filled, so a held tool is kept.
        if (this.method_6047().method_7960() && this.role != ROLE_WANDER) {
            this.method_5673(class_1304.field_6173, new class_1799(TOOLS[this.field_5974.method_43048(TOOLS.length)]));
        }
        if (this.role == ROLE_BENCH) {
            this.method_6104(class_1268.field_5808);
            // One chance in three of a sound, picked from two with even odds, at a pitch between
            // 1.4 and 1.8.
            if (this.field_5974.method_43048(3) == 0) {
                this.method_5783(this.field_5974.method_43056() ? class_3417.field_14808 : class_3417.field_14695,
                        0.4f, 1.4f + this.field_5974.method_43057() * 0.4f);
            }
        } else if (this.role == ROLE_FEEDER) {
            class_2350 facing = this.method_5735();
            // The belt is the block one step ahead in the facing direction. If it is not a
            // ConveyorBlock, nothing is spawned and the shorter timer stays.
            class_2338 belt = this.method_24515().method_10093(facing);
            if (server.method_8320(belt).method_26204() instanceof ConveyorBlock) {
                this.method_6104(class_1268.field_5808);
                // Centred on the belt block and 0.6 above its base.
                class_1542 gift = new class_1542(server, belt.method_10263() + 0.5, belt.method_10264() + 0.6,
                        belt.method_10260() + 0.5, new class_1799(GIFTS[this.field_5974.method_43048(GIFTS.length)]));
                gift.method_6989();
                gift.method_18800(0.0, 0.0, 0.0); // placed at rest on the belt
                // The Age edit must come between writing the entity's state to a fresh compound
                // and reading it back with method_5651.
                class_2487 compound = gift.method_5647(new class_2487());
                // start the item aged so it doesn't linger long
                compound.method_10575("Age", (short) 5100);
                gift.method_5651(compound);
                server.method_8649(gift);
                // A successful feed overrides the timer set above with a longer wait.
                this.workTimer = 60 + this.field_5974.method_43048(60);
            }
        }
    }

    /**
     * Passing null as station lets the next awake method_5958 call adopt the elf's current
     * position.
     */
    public void setRole(int role, class_2338 station) {
        this.role = role;
        this.station = station;
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10569("Role", this.role);
        // Left out when null, so the elf adopts its position again after loading.
        if (this.station != null) tag.method_10566("Station", class_2512.method_10692(this.station));
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // A missing Role key reads as 0, which is ROLE_BENCH.
        this.role = tag.method_10550("Role");
        // The station changes only when the key is present.
        class_2512.method_10691(tag, "Station").ifPresent(pos -> this.station = pos);
    }
}
