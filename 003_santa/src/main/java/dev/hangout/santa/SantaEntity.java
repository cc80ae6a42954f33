/*
 * Runs a Santa boss. His goals target any player while naughty() holds, and otherwise only players
 * whose Spirit stage is 0. The method_5958 step drives the boss bar, an enraged phase below half
 * health, a mood value kept in field_6011, and, while naughty, a chimney air drop that takes over
 * the rest of that step. When he is killed while naughty, NaughtyList.bossDown is called and he is
 * removed. Otherwise he is left at 1 health and handed to HeartChange.santa, and the tick replaces
 * him with a Hosts.JollySanta once HeartChange is no longer active at his home. home, the enraged
 * and greeted flags and the reforming flag are saved with the entity.
 */
package dev.hangout.santa;

import dev.hangout.santa.naughty.NaughtyList;
import dev.hangout.santa.spirit.HeartChange;
import dev.hangout.santa.spirit.Hosts;
import dev.hangout.santa.spirit.Spirit;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1381;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1603;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8111;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Santa Claus. Boss fight with thrown presents and, while on the naughty list,
 * a chimney air drop. Beaten off the naughty list, he reforms instead of dying.
 */
public class SantaEntity extends class_1588 implements class_1603 {

    /**
     * Players are added in method_5837 unless he is reforming; progress is set to health over max
     * health on each method_5958 step, and the style is switched with method_5416 once he is
     * enraged, both in that step and on load.
     */
    private final class_3213 bossBar = new class_3213(
            class_2561.method_43470("Santa Claus"), class_1259.class_1260.field_5784, class_1259.class_1261.field_5791);

    /**
     * Stored as a byte under MOOD, with 0 as the default set in method_5693; moodParticles treats
     * any value other than 0 or 1 as sad.
     */
    public static final int MOOD_HAPPY = 0;
    public static final int MOOD_ANGRY = 1;
    public static final int MOOD_SAD = 2;
    /** How far from home a naughty Santa ranges; setHome gives 14. */
    static final int NAUGHTY_RANGE = 22;

    /**
     * Mood and reform start are kept in field_6011 rather than in plain fields, and both are
     * registered with defaults in method_5693.
     */
    private static final class_2940<Byte> MOOD =
            class_2945.method_12791(SantaEntity.class, class_2943.field_13319);
    /**
     * 0 means no reform; method_6031 treats any value above 0 as reforming, and loading stores at
     * least 1.
     */
    private static final class_2940<Long> REFORM =
            class_2945.method_12791(SantaEntity.class, class_2943.field_39965);

    /**
     * Plain flag read by the tick, damage, death and tracking code; the body lock in method_6031
     * reads REFORM instead.
     */
    private boolean reforming;
    /** red dust for the air drop marker and the angry mood */
    private static final class_2390 RED_DUST = new class_2390(new Vector3f(0.9F, 0.1F, 0.1F), 1.4F);
    private boolean enraged;
    private boolean greeted;
    /**
     * Countdown to the next air drop; after each landing it is reset to 230 to 309.
     */
    private int chimney = 240;
    /** air drop tick counter, 0 while not dropping */
    private int dropping;
    /**
     * Landing point, taken from the target at the drop's start and on hover ticks before 24, then
     * fixed.
     */
    private class_243 dropAt;
    /**
     * Copied with method_10062 when set; null until setHome, makeNaughty or startReforming gives
     * one.
     */
    private class_2338 home;
    /**
     * Countdowns in steps: 50 after a landed hit when not enraged, and 60 after taking damage;
     * together with health they pick the mood.
     */
    private int happyTicks;
    private int angryTicks;

    /**
     * Asked fresh on every call, so targeting, the air drop and the death path follow the list as
     * soon as it changes.
     */
    private boolean naughty() {
        return NaughtyList.is(this);
    }

    public SantaEntity(class_1299<? extends class_1588> type, class_1937 level) {
        super((class_1299) type, level);
        field_6194 = 150;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(MOOD, (byte) MOOD_HAPPY);
        builder.method_56912(REFORM, 0L);
    }

    public long reformStart() {
        return field_6011.method_12789(REFORM);
    }

    public boolean isReforming() {
        return reforming;
    }

    @Nullable
    public class_2338 home() {
        return home;
    }

    public void startReforming(long start) {
        reforming = true;
        // A Santa with no home keeps the block his heart change is keyed on, however far the glide lifts him.
        if (home == null) home = method_24515();
        // A start above 0 is what makes method_6031 lock his body and head to his yaw.
        field_6011.method_12778(REFORM, start);
        field_6011.method_12778(MOOD, (byte) MOOD_SAD);
        // The bar loses its players and is hidden, and method_5837 adds no new ones while
        // reforming.
        bossBar.method_14094();
        bossBar.method_14091(false);
    }

    @Override
    public boolean method_5680(class_3222 player) {
        // Any one of the five conditions is enough to return true.
        return reforming || naughty() || Spirit.stage(player) == 0 || player.method_7337() || player.method_7325();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // once the heart change at home is no longer running, a jolly Santa takes his place
        if (reforming && !method_37908().field_9236 && field_6012 > 5 && method_5805()
                && !HeartChange.activeAt(home != null ? home : method_24515())) {
            Hosts.JollySanta j = HangoutSanta.JOLLY_SANTA.method_5883(method_37908());
            // If creation returns null, no replacement is spawned, but method_31472 below still
            // removes this Santa.
            if (j != null) {
                // The replacement copies his position and yaw with pitch 0, and its home is his
                // current block, not his stored home.
                j.method_5808(method_23317(), method_23318(), method_23321(), method_36454(), 0.0F);
                j.setHome(method_24515());
                method_37908().method_8649(j);
            }
            method_31472();
        }
    }

    public int getMood() {
        return field_6011.method_12789(MOOD);
    }

    /** called when a hit lands: he laughs, and cheers up unless enraged */
    public void onPresentHit() {
        // While enraged, a hit only makes him laugh and happyTicks is left as it was.
        if (!enraged) {
            happyTicks = 50;
        }
        method_5783(HangoutSanta.LAUGH, 2.0F, 1.0F);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 300.0)
                .method_26868(class_5134.field_23719, 0.27)
                .method_26868(class_5134.field_23721, 9.0)
                .method_26868(class_5134.field_23724, 8.0)
                .method_26868(class_5134.field_23718, 0.8)
                .method_26868(class_5134.field_23717, 40.0);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(1, new class_1347(this));
        field_6201.method_6277(2, new class_1381(this, 1.0, 28, 48, 22.0F));
        field_6201.method_6277(4, new class_1370(this, 1.0));
        field_6201.method_6277(5, new class_1394(this, 0.8));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 16.0F));
        field_6201.method_6277(7, new class_1376(this));

        field_6185.method_6277(1, new class_1399(this, new Class[0]));
        // The predicate calls naughty() itself, so a change in the list changes who can be picked.
        field_6185.method_6277(2, new class_1400(this, class_1657.class, 10, true, false,
                p -> p instanceof class_1657 && (naughty() || Spirit.stage((class_1657) p) == 0)));
    }

    // --- ranged attack ---

    /** throw a present in a lobbed arc toward the target */
    @Override
    public void method_7105(class_1309 target, float power) {
        // No throws while an air drop runs, from its start until the landing resets dropping.
        if (dropping > 0) {
            return;
        }
        // enraged: three gifts at once, spread wider
        int count = enraged ? 3 : 1;
        for (int i = 0; i < count; i++) {
            PresentEntity present = new PresentEntity(method_37908(), this);
            double dx = target.method_23317() - method_23317();
            // The height gap is measured from the present's own spawn height, not from Santa's.
            double dy = target.method_23323(0.33) - present.method_23318();
            double dz = target.method_23321() - method_23321();
            double flat = Math.sqrt(dx * dx + dz * dz);
            // Adding 3% of the horizontal distance lifts the aim into a lob: at 20 blocks, dy
            // grows by 0.6. Speed is 2.2, and the last argument rises from 2.5 to 6.0 when
            // enraged.
            present.method_7485(dx, dy + flat * 0.03, dz, 2.2F, enraged ? 6.0F : 2.5F);
            method_37908().method_8649(present);
        }
        method_6104(class_1268.field_5808);
        method_5783(HangoutSanta.THROW, 1.4F, 0.9F + field_5974.method_43057() * 0.2F);
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        bossBar.method_5408(method_6032() / method_6063());
        class_1309 target = method_5968();

        // greeted is saved, so the greeting comes once per Santa, not once per load.
        if (!greeted && target instanceof class_1657) {
            greeted = true;
            say("HO HO HO! Have you been naughty or nice?");
        }
        // Runs once, the first step health falls below half of max: with 300 max health, below
        // 150.
        if (!enraged && method_6032() < method_6063() / 2F) {
            enraged = true;
            bossBar.method_5416(class_1259.class_1260.field_5783);
            method_6092(new class_1293(class_1294.field_5904, Integer.MAX_VALUE, 0, false, false));
            say("You're on the NAUGHTY LIST! HO HO HO!");
            method_5783(HangoutSanta.GUST, 2.5F, 1.0F);
            method_5783(HangoutSanta.LAUGH_BIG, 3.0F, 0.9F);
        }

        // mood: sad when low, angry on the revenge window (or once enraged), happy right after a hit
        if (happyTicks > 0) {
            happyTicks--;
        }
        if (angryTicks > 0) {
            angryTicks--;
        }
        // Sad below 20% health whatever else holds: at 50 of 300 (under 60) he is sad. At 200 with
        // angryTicks 40 and happyTicks 0 he is angry; any remaining happyTicks make him happy
        // instead.
        int mood = method_6032() < method_6063() * 0.2F ? MOOD_SAD
                : (enraged || angryTicks > 0) && happyTicks == 0 ? MOOD_ANGRY : MOOD_HAPPY;
        // The tracked value is written only when it differs.
        if (mood != getMood()) {
            field_6011.method_12778(MOOD, (byte) mood);
        }
        // Particles only on every 8th tick, and only when the level is a class_3218.
        if (field_6012 % 8 == 0 && method_37908() instanceof class_3218 server) {
            moodParticles(server, mood);
        }

        // A true result ends this step, so no melee swipe can happen during a drop.
        if (naughty() && method_37908() instanceof class_3218 el && chimneyDrop(el, target)) {
            return;
        }

        // melee swipe when the target is close
        if (target != null && field_6012 % 20 == 0 && method_5858(target) < 7.0) {
            method_6121(target);
        }
    }

    public void makeNaughty(int players, class_2338 home) {
        // Registers this Santa under the "santa" key, with the player count and his boss bar.
        NaughtyList.naughtify(this, "santa", players, bossBar);
        this.home = home.method_10062();
        // While naughty he stays within NAUGHTY_RANGE of home. setHome uses 14.
        method_18408(home, NAUGHTY_RANGE);
        method_5971();
    }

    /** air drop — returns true every tick it owns control of Santa */
    private boolean chimneyDrop(class_3218 level, class_1309 target) {
        // chimney counts down only on steps with a target, because a null target short-circuits
        // before the decrement. If he is not on the ground when it reaches 0, it keeps going
        // negative and the drop starts on the first grounded step.
        if (dropping == 0) {
            if (target == null || --chimney > 0 || !method_24828()) {
                return false;
            }
            // Phases by dropping: 1 is the start, 2 to 33 hover, 34 is the launch, and from 35 he
            // falls until method_24828 holds or 70 is reached, then lands.
            dropping = 1;
            level.method_14199(class_2398.field_11237, method_23317(), method_23318() + 1.0, method_23321(), 60, 0.5, 1.2, 0.5, 0.05);
            method_5783(HangoutSanta.SLEIGH_BELLS, 2.0F, 1.2F);
            say("Ho ho HO! Now - whose chimney shall I come down?");
            // mark the target's spot, then vanish high into the sky
            dropAt = target.method_19538();
            method_5648(true);
            method_5875(true);
            method_5942().method_6340();
            // The flags set just above are cleared again at 34, and he is moved 26 blocks straight
            // up.
            method_5859(method_23317(), method_23318() + 26, method_23321());
            return true;
        }
        dropping++;
        if (dropping < 34) {
            // hover: follow the target for a while and ring the landing spot with red dust
            if (dropping < 24 && target != null) {
                dropAt = target.method_19538();
            }
            if (dropping % 2 == 0) {
                // Sixteen points, pi/8 apart, on a circle of radius 3 around the spot, drawn on
                // even ticks.
                for (int k = 0; k < 16; k++) {
                    double a = k * Math.PI / 8;
                    level.method_14199(RED_DUST, dropAt.field_1352 + Math.cos(a) * 3, dropAt.field_1351 + 0.15,
                            dropAt.field_1350 + Math.sin(a) * 3, 1, 0, 0, 0, 0);
                }
            }
            level.method_14199(class_2398.field_11237, dropAt.field_1352, dropAt.field_1351 + 9, dropAt.field_1350, 3, 0.5, 3.0, 0.5, 0.0);
            // Velocity is zeroed on every hover tick so he stays put in the air.
            method_18799(class_243.field_1353);
            return true;
        }
        if (dropping == 34) {
            // go
            method_5859(dropAt.field_1352, dropAt.field_1351 + 11, dropAt.field_1350);
            method_5648(false);
            method_5875(false);
            method_18800(0, -2.4, 0);
            method_5783(HangoutSanta.LAUGH_BIG, 3.0F, 0.9F);
            return true;
        }
        // falling: until landing
        if (!method_24828() && dropping < 70) {
            return true;
        }
        // BOOM
        dropping = 0;
        // Adds 0 to 79 to 230, so the next wait is 230 to 309 counted steps.
        chimney = 230 + field_5974.method_43048(80);
        level.method_14199(class_2398.field_11236, method_23317(), method_23318() + 0.5, method_23321(), 3, 0.8, 0.2, 0.8, 0.0);
        level.method_14199(class_2398.field_11237, method_23317(), method_23318() + 0.4, method_23321(), 50, 2.5, 0.2, 2.5, 0.05);
        method_5783(class_3417.field_14833, 1.5F, 0.6F);
        method_5783(class_3417.field_15152.comp_349(), 1.2F, 0.9F);
        // hurt and knock back survival players in the landing zone
        for (class_1657 p : level.method_18467(class_1657.class, method_5829().method_1009(3.5, 2, 3.5))) {
            // Players in the checked modes are skipped; others in the box grown by 3.5, 2, 3.5
            // take 10 damage.
            if (!p.method_7337() && !p.method_7325()) {
                // The vector from Santa to the player, with the vertical part zeroed and then
                // normalized, so the push is horizontal plus a fixed 0.6 upward.
                class_243 away = p.method_19538().method_1020(method_19538()).method_18805(1, 0, 1).method_1029();
                p.method_5643(method_48923().method_48812(this), 10.0F);
                p.method_5762(away.field_1352 * 1.4, 0.6, away.field_1350 * 1.4);
                p.field_6037 = true;
            }
        }
        // the sack empties: presents everywhere
        for (int i = 0; i < 8; i++) {
            // Eight presents spaced pi/4 apart, one toward each of eight directions, launched from
            // 1.2 above him.
            double a = i * Math.PI / 4;
            PresentEntity pr = new PresentEntity(level, this);
            pr.method_5814(method_23317(), method_23318() + 1.2, method_23321());
            pr.method_7485(Math.cos(a), 0.25, Math.sin(a), 0.9F, 2.0F);
            level.method_8649(pr);
        }
        return true;
    }

    /** particles around his head that show his mood */
    private void moodParticles(class_3218 server, int mood) {
        double hx = method_23317();
        double hy = method_23318() + method_17682() * 0.85;
        double hz = method_23321();
        switch (mood) {
            case MOOD_HAPPY -> {
                server.method_14199(class_2398.field_11211, hx, hy, hz, 2, 0.5, 0.4, 0.5, 0.0);
                server.method_14199(class_2398.field_28013, hx, hy + 0.3, hz, 3, 0.6, 0.4, 0.6, 0.01);
                // one time in three, an extra particle above
                if (field_5974.method_43048(3) == 0) {
                    server.method_14199(class_2398.field_11224, hx, hy + 0.6, hz, 1, 0.3, 0.1, 0.3, 1.0);
                }
            }
            case MOOD_ANGRY -> {
                server.method_14199(class_2398.field_11231, hx, hy + 0.3, hz, 1, 0.3, 0.2, 0.3, 0.0);
                server.method_14199(class_2398.field_17430, hx, hy + 0.5, hz, 2, 0.15, 0.1, 0.15, 0.02);
                // red dust around his body
                server.method_14199(RED_DUST, hx, method_23318() + 1.2, hz, 6, 0.6, 0.6, 0.6, 0.0);
            }
            // Covers MOOD_SAD and any other value.
            default -> {
                server.method_14199(class_2398.field_18306, hx, hy, hz, 3, 0.25, 0.05, 0.25, 0.0);
                server.method_14199(class_2398.field_11202, hx, method_23318() + 0.1, hz, 4, 0.4, 0.0, 0.4, 0.0);
            }
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // He ignores all damage while reforming and during the start and hover ticks (1 to 33);
        // from the launch at 34 on he can be hurt again.
        if (reforming || dropping > 0 && dropping < 34) {
            return false;
        }
        boolean hurt = super.method_5643(source, amount);
        if (hurt && !method_37908().field_9236) {
            // Anger is set to 60 and happiness cleared, so the next step shows him angry unless
            // his health is below 20%.
            angryTicks = 60;
            happyTicks = 0;
            // idle elves nearby turn on the attacker
            if (source.method_5529() instanceof class_1309 attacker && attacker != this) {
                // Only elves within 64 blocks that have no current target turn on the attacker;
                // elves already fighting keep their target.
                for (ElfEntity elf : method_37908().method_18467(ElfEntity.class, method_5829().method_1014(64))) {
                    if (elf.method_5968() == null) {
                        elf.becomeAngryAt(attacker);
                    }
                }
            }
        }
        return hurt;
    }

    @Override
    public boolean method_6121(class_1297 target) {
        boolean hit = super.method_6121(target);
        if (hit) {
            // A landed melee hit counts like a present hit: he laughs and, unless enraged, cheers
            // up.
            onPresentHit();
        }
        return hit;
    }

    private void say(String text) {
        class_2561 msg = class_2561.method_43470("<Santa Claus> ")
                .method_27695(class_124.field_1061, class_124.field_1067)
                .method_10852(class_2561.method_43470(text).method_27692(class_124.field_1068));
        // Sent only to players within 48 blocks of him.
        for (class_1657 p : method_37908().method_18467(class_1657.class, method_5829().method_1014(48))) {
            p.method_43496(msg);
        }
    }

    public void setHome(class_2338 pos) {
        home = pos.method_10062();
        // Range 14 here; makeNaughty and loading give a naughty Santa 22 instead.
        method_18408(home, 14);
        method_5971();
    }

    @Override
    public void method_6078(class_1282 source) {
        // Runs only when field_9236 is false, and not while reforming, so a reforming Santa killed
        // again does nothing here.
        if (method_37908().field_9236 || reforming) {
            return;
        }
        // A source tagged field_44869 just removes him, with no naughty-list or reform handling.
        if (source.method_49708(class_8111.field_44869)) {
            method_31472();
            return;
        }
        // The naughty path ends in removal with no reform: bossDown, effects, clearing the bar,
        // then method_31472.
        if (naughty() && method_37908() instanceof class_3218 L) {
            say("HO... ho... Fine. FINE. Nice list. This year.");
            NaughtyList.bossDown(L, this, "santa");
            L.method_14199(class_2398.field_11237, method_23317(), method_23318() + 1, method_23321(), 80, 0.6, 1.2, 0.6, 0.05);
            L.method_14199(class_2398.field_11248, method_23317(), method_23318() + 1.5, method_23321(), 50, 0.6, 0.8, 0.6, 0.15);
            method_5783(HangoutSanta.SLEIGH_BELLS, 2.0F, 1.0F);
            bossBar.method_14094();
            method_31472();
            return;
        }
        // method_6033(1.0F) is applied before HeartChange.santa takes over.
        method_6033(1.0F);
        say("Ho... ho... oh. What... what have I been doing?");
        HeartChange.santa(this);
    }

    @Override
    protected float method_6031(float yRot, float step) {
        // while reforming, body and head keep facing his yaw
        if (reformStart() > 0) {
            field_6283 = method_36454();
            field_6241 = method_36454();
            // The base rotation does not run while REFORM is above 0.
            return step;
        }
        return super.method_6031(yRot, step);
    }

    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        // A player who starts tracking him gets the bar only when he is not reforming; stopping
        // always removes them.
        if (!reforming) {
            bossBar.method_14088(player);
        }
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        bossBar.method_14089(player);
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10556("Enraged", enraged);
        tag.method_10556("Greeted", greeted);
        tag.method_10556("Reforming", reforming);
        // The drop counter is not saved, so a drop in progress reloads with gravity back on.
        if (dropping > 0) {
            tag.method_10556("NoGravity", false);
        }
        if (home != null) {
            tag.method_10566("Home", class_2512.method_10692(home));
        }
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        enraged = tag.method_10577("Enraged");
        greeted = tag.method_10577("Greeted");
        // The REFORM start value is not saved; a reform in progress restarts its pose and keeps
        // him locked.
        if (tag.method_10577("Reforming")) {
            // resume a reform in progress: no AI, invulnerable
            reforming = true;
            // At least 1, so the above-0 check in method_6031 holds even at world time 0.
            field_6011.method_12778(REFORM, Math.max(1L, method_37908().method_8510()));
            method_5977(true);
            method_5684(true);
        }
        // A saved home goes through setHome, which sets range 14 and calls method_5971; the next
        // line replaces the range for a naughty Santa.
        class_2512.method_10691(tag, "Home").ifPresent(this::setHome);
        // setHome gives 14; a naughty Santa keeps the range of makeNaughty.
        if (NaughtyList.is(this) && home != null) method_18408(home, NAUGHTY_RANGE);
        if (enraged) {
            bossBar.method_5416(class_1259.class_1260.field_5783);
        }
        if (method_16914()) {
            bossBar.method_5413(method_5476());
        }
    }

    @Override
    protected class_3414 method_5994() {
        return HangoutSanta.LAUGH;
    }

    @Override
    public int method_5970() {
        return 300;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_15139;
    }

    @Override
    protected class_3414 method_6002() {
        return HangoutSanta.DEATH;
    }

    @Override
    public float method_6017() {
        return 0.9F + field_5974.method_43057() * 0.15F;
    }

    @Override
    protected float method_6107() {
        return 2.0F;
    }

    @Override
    public class_3419 method_5634() {
        return class_3419.field_15251;
    }

    public boolean method_61113(class_1937 from, class_1937 to) {
        // Returns false for every pair of levels.
        return false;
    }

}
