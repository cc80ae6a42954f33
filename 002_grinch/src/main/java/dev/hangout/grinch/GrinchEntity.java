package dev.hangout.grinch;

import dev.hangout.grinch.naughty.NaughtyBosses;
import dev.hangout.grinch.sack.InsideSack;

import org.jetbrains.annotations.Nullable;

/**
 * The Grinch boss: throws coal lumps, summons grinchlings at 60% and 30% health, blinks
 * behind his target, snatches held items and stuffs a player into his sack.
 * Instead of dying he begins to reform; the naughty variant plays a hide-in-a-present game
 * and simply leaves when beaten.
 */
public class GrinchEntity extends net.minecraft.class_1588 implements net.minecraft.class_1603
{
    public static final int MOOD_SNEER = 0;
    public static final int MOOD_ANGRY = 1;
    public static final int MOOD_REDEEMED = 2;
    /** Set while reforming. */
    public static final int MOOD_REFORMING = 3;
    private static final net.minecraft.class_2940<Byte> MOOD =
        net.minecraft.class_2945.method_12791(GrinchEntity.class, net.minecraft.class_2943.field_13319);

    /** Synced game-time at which the Grinch began reforming. */
    private static final net.minecraft.class_2940<Long> REFORM_START =
        net.minecraft.class_2945.method_12791(GrinchEntity.class, net.minecraft.class_2943.field_39965);

    private final net.minecraft.class_3213 bossBar = new net.minecraft.class_3213(
        net.minecraft.class_2561.method_43470("The Grinch"), net.minecraft.class_1259.class_1260.field_5785,
        net.minecraft.class_1259.class_1261.field_5791);

    /** Items currently on the Grinch's person: stored WITH the owner each was taken from. */
    private final java.util.List<net.minecraft.class_1799> stolen = new java.util.ArrayList<>();
    /**
     * Parallel to stolen: entry i owns the item at index i. Every add, remove and clear must touch
     * both lists together, or items get handed to the wrong player.
     */
    private final java.util.List<java.util.UUID> stolenBy = new java.util.ArrayList<>();

    /** His arena centre; he stays within range of it. */
    private net.minecraft.class_2338 home;

    /** Everyone who ever struck the Grinch — handed to the reformation. */
    private final java.util.Set<java.util.UUID> attackers = new java.util.HashSet<>();

    /** Set once he is reforming — he takes no damage and stops targeting. */
    private boolean redeemed;

    /** One-shot grinchling summons at 60% and 30% health. */
    private boolean summoned60;
    private boolean summoned30;
    private boolean greeted;
    private boolean lootDropped;
    private int angryTicks;
    private int blinkCooldown = 200;

    // === The sack: below half health the Grinch stuffs his target player into his sack, once. ===
    private boolean swallowed;

    // === The present game — the NAUGHTY Grinch's beat. He hides in ONE of a ring of wrapped
    //     presents; opening the right one dazes him, opening a wrong one throws coal and may
    //     bring a grinchling. ===
    private int presentTimer = 240;
    /** > 0 = ticks left hiding in a present. */
    private int hiding;
    /** > 0 = the Grinch is dazed after a player found his present — open season. */
    private int dazed;
    private net.minecraft.class_2338 realPresent;
    private final java.util.List<net.minecraft.class_2338> presents = new java.util.ArrayList<>();

    public static net.minecraft.class_5132.class_5133 createAttributes()
    {
        // Very tough — a real fight.
        return net.minecraft.class_1588.method_26918()
            .method_26868(net.minecraft.class_5134.field_23716, 400.0D)
            .method_26868(net.minecraft.class_5134.field_23719, 0.32D)
            .method_26868(net.minecraft.class_5134.field_23721, 8.0D)
            .method_26868(net.minecraft.class_5134.field_23724, 6.0D)
            .method_26868(net.minecraft.class_5134.field_23718, 0.6D)
            .method_26868(net.minecraft.class_5134.field_23717, 40.0D);
    }

    public GrinchEntity(net.minecraft.class_1299<? extends net.minecraft.class_1588> type, net.minecraft.class_1937 level)
    {
        super(type, level);
        // No experience dropped, and he never despawns.
        this.field_6194 = 0;
        // Together with the despawn override, this keeps him in the world until explicitly
        // removed.
        this.method_5971();
    }

    @Override
    protected void method_5693(net.minecraft.class_2945.class_9222 builder)
    {
        super.method_5693(builder);
        builder.method_56912(MOOD, (byte) MOOD_SNEER);
        builder.method_56912(REFORM_START, 0L);
    }

    public int getMood()
    {
        return this.field_6011.method_12789(MOOD);
    }

    public long getReformStart()
    {
        return this.field_6011.method_12789(REFORM_START);
    }

    public boolean isReforming()
    {
        return this.redeemed;
    }

    /** Where he lairs — the arena centre, or wherever he was placed. */
    public @Nullable net.minecraft.class_2338 home()
    {
        return this.home;
    }

    @Override
    protected void method_5959()
    {
        this.field_6201.method_6277(1, new net.minecraft.class_1347(this));
        this.field_6201.method_6277(2, new net.minecraft.class_1381(this, 1.0D, 35, 60, 18.0F)
        {
            // Both target-dependent goals refuse to start while reforming.
            @Override public boolean method_6264() { return !redeemed && super.method_6264(); }
        });
        this.field_6201.method_6277(4, new net.minecraft.class_1370(this, 1.0D));
        this.field_6201.method_6277(5, new net.minecraft.class_1394(this, 0.7D));
        this.field_6201.method_6277(6, new net.minecraft.class_1361(this, net.minecraft.class_1657.class, 16.0F));
        this.field_6201.method_6277(7, new net.minecraft.class_1376(this));
        // Retaliates against whoever hurts him.
        this.field_6185.method_6277(1, new net.minecraft.class_1399(this));
        this.field_6185.method_6277(2, new net.minecraft.class_1400<>(this, net.minecraft.class_1657.class, true)
        {
            @Override public boolean method_6264() { return !redeemed && super.method_6264(); }
        });
    }

    /** Anchor him to a lair; he stays within 18 blocks of it. */
    public void setHome(net.minecraft.class_2338 pos)
    {
        this.home = pos.method_10062();
        // Also restricts his wandering to 18 blocks of home.
        this.method_18408(this.home, 18);
    }

    @Override
    public void method_7105(net.minecraft.class_1309 target, float power)
    {
        // No throws while he is hidden or dazed.
        if (this.hiding > 0 || this.dazed > 0) return;
        // A coal lump arcing at the target.
        CoalLumpEntity coal = new CoalLumpEntity(this.method_37908(), this);
        double dx = target.method_23317() - this.method_23317();
        double dy = target.method_23323(0.4D) - coal.method_23318();
        double dz = target.method_23321() - this.method_23321();
        // Aims higher with range: 0.15 × horizontal distance, so a target 10 blocks away is aimed
        // 1.5 blocks above chest height.
        coal.method_7485(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.15D, dz, 1.4f, 3.0f);
        this.method_37908().method_8649(coal);
        this.method_6104(net.minecraft.class_1268.field_5808);
        this.method_5783(net.minecraft.class_3417.field_14873, 1.2f, 0.5f);
    }

    @Override
    public void method_5773()
    {
        super.method_5773();
        // Reforming, but no reformation is running for him (e.g. after a reload): finish it at once.
        if (this.redeemed
            && !this.method_37908().field_9236
            && this.field_6012 > 5
            && this.method_5805()
            && !Reformation.isActiveFor(this.method_5667()))
        {
            Reformation.completeInstantly(this, this.stolen);
            // Both lists are cleared together so the owner list never outlives its items.
            this.stolen.clear();
            this.stolenBy.clear();
        }
    }

    @Override
    protected void method_5958()
    {
        super.method_5958();
        if (!(this.method_37908() instanceof net.minecraft.class_3218 server))
        {
            return;
        }

        // Updated every server tick, including while reforming.
        this.bossBar.method_5408(this.method_6032() / this.method_6063());

        // Once he's redeemed he stands down completely — no more signature moves.
        if (this.redeemed) return;

        net.minecraft.class_1309 target = this.method_5968();

        // === The present game (naughty Grinch only): while it runs it owns his behaviour. ===
        if (this.naughty() && this.presentGame(server, target)) return;

        // === The greeting, once, when a player is first targeted ===
        if (!this.greeted && target instanceof net.minecraft.class_1657)
        {
            this.greeted = true;
            this.say(this.naughty()
                ? "Back for MORE, Who-hunters? Oh, I've been practising. I'm even NAUGHTIER now."
                : "Well, well... Who-visitors. In MY mountain?");
            this.method_5783(net.minecraft.class_3417.field_19153, 2.0f, 0.6f);
        }

        // === Mood: angry for a while after being hurt, or below half health. ===
        if (this.angryTicks > 0) this.angryTicks--;
        // Angry means he was hit in the last 60 ticks or is below half health.
        byte mood = (byte) ((this.angryTicks > 0 || this.method_6032() < this.method_6063() * 0.5f) ? MOOD_ANGRY : MOOD_SNEER);
        // Writes only on change, so the synced value is not touched every tick.
        if (mood != this.getMood())
        {
            this.field_6011.method_12778(MOOD, mood);
        }
        float hp = this.method_6032() / this.method_6063();
        // These checks run every tick, but the flags make each summon once per fight. A single hit
        // that crosses both 60% and 30% triggers both in the same tick, 7 grinchlings in all. With
        // the base 400 max health the thresholds are 240 and 120.
        if (!this.summoned60 && hp < 0.6f)
        {
            this.summoned60 = true;
            this.summon(server, 3);
            this.say("Grinchlings! Get them!");
        }
        if (!this.summoned30 && hp < 0.3f)
        {
            this.summoned30 = true;
            this.summon(server, 4);
            this.say("You'll NEVER take back Christmas!");
        }
        // === The sack — below half health, stuff the target player into it, once. ===
        if (!this.swallowed && !this.naughty() && hp < 0.5f
            && target instanceof net.minecraft.class_3222
            && InsideSack.swallow(this))
        {
            this.swallowed = true;
            this.say("That's QUITE enough of you. INTO THE SACK!");
        }
        // === His phase-2 signatures ===
        if (target != null && hp < 0.6f && --this.blinkCooldown <= 0)
        {
            this.blinkCooldown = 160 + this.field_5974.method_43048(100);
            // Blink behind the target.
            net.minecraft.class_243 behind = target.method_19538().method_1020(
                net.minecraft.class_243.method_1030(0.0f, target.method_36454()).method_1021(2.5));
            // The particles are emitted before and after the teleport, so one burst marks where he
            // left and one where he arrives.
            server.method_14199(net.minecraft.class_2398.field_11237,
                this.method_23317(), this.method_23318() + 1.2D, this.method_23321(), 30, 0.4D, 0.8D, 0.4D, 0.02D);
            this.method_5859(behind.field_1352, target.method_23318(), behind.field_1350);
            server.method_14199(net.minecraft.class_2398.field_11237,
                this.method_23317(), this.method_23318() + 1.2D, this.method_23321(), 30, 0.4D, 0.8D, 0.4D, 0.02D);
            this.method_5783(net.minecraft.class_3417.field_14879, 1.5f, 0.5f);
        }
        // Every 20 ticks within a squared distance of 8 (about 2.8 blocks) he also melees, which
        // can trigger the item steal.
        if (target != null && this.field_6012 % 20 == 0 && this.method_5858(target) < 8.0D)
        {
            this.method_6121(target); // keep the pressure on at close range
        }
        // === Mood particles above his head ===
        if (this.field_6012 % 10 == 0)
        {
            double hx = this.method_23317(), hy = this.method_23318() + 2.4D, hz = this.method_23321();
            if (this.getMood() == MOOD_ANGRY)
            {
                server.method_14199(net.minecraft.class_2398.field_11231, hx, hy, hz, 1, 0.3D, 0.2D, 0.3D, 0.0D);
                server.method_14199(net.minecraft.class_2398.field_11251, hx, hy, hz, 4, 0.3D, 0.2D, 0.3D, 0.01D);
            }
            else
            {
                server.method_14199(net.minecraft.class_2398.field_28803,
                    hx, hy - 1.0D, hz, 3, 0.5D, 0.6D, 0.5D, 0.0D);
            }
        }
    }

    private void summon(net.minecraft.class_3218 server, int count)
    {
        for (int i = 0; i < count; i++)
        {
            GrinchlingEntity g = HangoutGrinch.GRINCHLING.method_5883(server);
            // A failed creation is skipped, so fewer than count may appear.
            if (g == null) continue;
            // Evenly spaced on a 2.5-block ring: with 3 grinchlings, at 0°, 120° and 240°.
            double angle = i * Math.PI * 2 / count;
            g.method_5808(this.method_23317() + Math.cos(angle) * 2.5, this.method_23318(),
                this.method_23321() + Math.sin(angle) * 2.5, this.field_5974.method_43057() * 360.0f, 0.0f);
            g.method_5943(server, server.method_8404(g.method_24515()),
                net.minecraft.class_3730.field_16471, null);
            if (this.method_5968() != null) g.method_5980(this.method_5968());
            server.method_8649(g);
            server.method_14199(net.minecraft.class_2398.field_11237,
                g.method_23317(), g.method_23318() + 0.5, g.method_23321(), 15, 0.3D, 0.4D, 0.3D, 0.02D);
        }
        this.method_5783(net.minecraft.class_3417.field_15193, 2.0f, 1.2f);
    }

    /** Promote him into the naughty boss, scaled to the player count, anchored at {@code at}. */
    public void makeNaughty(int players, net.minecraft.class_2338 at)
    {
        // The health multiplier and player scaling are applied by naughtify. Home is set
        // afterwards, so the present ring centres on the given point.
        NaughtyBosses.naughtify(this, "The Naughty Grinch", players, this.bossBar, 2.0);
        this.setHome(at);
    }

    private boolean naughty()
    {
        return NaughtyBosses.is(this);
    }

    /** @return true while the present game owns the boss's behaviour. */
    private boolean presentGame(net.minecraft.class_3218 server, net.minecraft.class_1309 target)
    {
        if (this.dazed > 0)
        {
            // Dazed after being found — stands still, dizzy motes and all.
            this.dazed--;
            this.method_5942().method_6340();
            if (this.dazed % 8 == 0)
            {
                server.method_14199(net.minecraft.class_2398.field_11205,
                    this.method_23317(), this.method_23318() + 2.6, this.method_23321(), 6,
                    0.4D, 0.2D, 0.4D, 0.05D);
            }
            return true;
        }
        if (this.hiding == 0)
        {
            // The timer only counts down while he has a target, and the short-circuit stops it
            // entirely without one. At the initial 240 this means about 12 seconds of fighting
            // before the first hide.
            if (target == null || --this.presentTimer > 0) return false;
            this.hide(server);
            return true;
        }
        // === hiding: frozen out of sight, teasing from the presents ===
        this.hiding--;
        this.method_18799(net.minecraft.class_243.field_1353);
        this.method_5942().method_6340();
        // A tell plays every 12 ticks, including at 0 just before bursting out. One time in three
        // it is the real present outright; otherwise it is uniform over all presents, the real one
        // included. With 6 presents that gives 1/3 + 2/3 × 1/6 = 4/9 for the real one.
        if (this.hiding % 12 == 0 && !this.presents.isEmpty())
        {
            // A tell from SOME present — often a decoy.
            net.minecraft.class_2338 q = this.field_5974.method_43048(3) == 0
                ? this.realPresent
                : this.presents.get(this.field_5974.method_43048(this.presents.size()));
            server.method_14199(net.minecraft.class_2398.field_11211,
                q.method_10263() + 0.5D, q.method_10264() + 0.9D, q.method_10260() + 0.5D,
                3, 0.3D, 0.2D, 0.3D, 0.0D);
            server.method_8396(null, q, net.minecraft.class_3417.field_14628,
                net.minecraft.class_3419.field_15251, 0.8f, 1.3f);
        }
        // The heartbeat comes from the real present only: at hiding values 225, 175, 125, 75 and
        // 25.
        if (this.hiding % 50 == 25)
        {
            // A faint heartbeat from the actual present.
            server.method_8396(null, this.realPresent, net.minecraft.class_3417.field_14736,
                net.minecraft.class_3419.field_15251, 0.6f, 0.75f);
        }
        // Time ran out without anyone opening the right present.
        if (this.hiding == 0) this.burstOut(server, false);
        return true;
    }

    /** Seed a ring of wrapped presents around the arena and vanish into one of them. */
    private void hide(net.minecraft.class_3218 server)
    {
        this.presents.clear();
        // Without a home, the ring centres on his current position.
        net.minecraft.class_2338 c = this.home != null ? this.home : this.method_24515();
        // At most 6 presents from up to 80 random tries, so fewer than 6 is possible. Each spot is
        // 4 to 15 blocks from the centre horizontally and within 4 blocks vertically of it.
        for (int tries = 0; tries < 80 && this.presents.size() < 6; tries++)
        {
            double angle = this.field_5974.method_43058() * Math.PI * 2.0;
            double radius = 4.0 + this.field_5974.method_43058() * 11.0;
            int x = net.minecraft.class_3532.method_15357(c.method_10263() + Math.cos(angle) * radius);
            int z = net.minecraft.class_3532.method_15357(c.method_10260() + Math.sin(angle) * radius);
            net.minecraft.class_2338 q = new net.minecraft.class_2338(x,
                server.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z), z);
            if (Math.abs(q.method_10264() - c.method_10264()) > 4) continue;
            // The chosen spot must be empty so that no block is overwritten.
            if (!server.method_8320(q).method_26215()) continue;
            // Keeps presents apart: nothing within a squared distance of 9 (3 blocks) of an
            // earlier one.
            if (this.presents.stream().anyMatch(o -> o.method_10262(q) < 9.0)) continue;
            server.method_8652(q, NaughtyBosses.PRESENT.method_9564()
                .method_11657(NaughtyBosses.WRAP, this.presents.size() % 4), 3);
            server.method_14199(net.minecraft.class_2398.field_11237,
                q.method_10263() + 0.5D, q.method_10264() + 0.5D, q.method_10260() + 0.5D,
                12, 0.3D, 0.3D, 0.3D, 0.02D);
            this.presents.add(q);
        }
        if (this.presents.isEmpty())
        {
            // No present could be placed; the game retries after 200 more targeted ticks.
            this.presentTimer = 200;
            return; // no room for presents — try again later
        }
        this.realPresent = this.presents.get(this.field_5974.method_43048(this.presents.size()));

        // Vanish: turn invisible and park high above the real present.
        this.say("Let's play a little game, Who-hunters... Which present am I in? Hee hee hee!");
        server.method_14199(net.minecraft.class_2398.field_11237,
            this.method_23317(), this.method_23318() + 1.2D, this.method_23321(), 40, 0.4D, 0.8D, 0.4D, 0.03D);
        this.method_5783(net.minecraft.class_3417.field_14879, 1.5f, 0.6f);
        this.method_5648(true);
        this.method_5875(true); // gravity off while parked out of sight
        // Parks invisible and without gravity 30 blocks above the real present; the burst-out
        // drops him back onto it.
        this.method_5859(realPresent.method_10263() + 0.5, realPresent.method_10264() + 30,
            realPresent.method_10260() + 0.5);
        // 240 ticks in hiding. Damage is refused the whole time, see the damage override.
        this.hiding = 240;
    }

    /** Burst out of the real present — either time ran out, or a player found him. */
    private void burstOut(net.minecraft.class_3218 server, boolean found)
    {
        // Cleared before anything else so that damage and ranged attacks work again immediately
        // after he reappears.
        this.hiding = 0;
        this.method_5648(false);
        this.method_5875(false);
        this.method_5859(realPresent.method_10263() + 0.5, realPresent.method_10264(),
            realPresent.method_10260() + 0.5);
        // The real present pops like confetti.
        server.method_8650(realPresent, false);
        server.method_14199(net.minecraft.class_2398.field_11248,
            this.method_23317(), this.method_23318() + 1.0D, this.method_23321(), 40, 0.5D, 0.8D, 0.5D, 0.15D);
        server.method_14199(net.minecraft.class_2398.field_11237,
            this.method_23317(), this.method_23318() + 1.0D, this.method_23321(), 30, 0.5D, 0.8D, 0.5D, 0.03D);
        // ...and every remaining decoy is removed; if he wasn't found, they blow up in coal.
        for (net.minecraft.class_2338 q : this.presents)
        {
            if (q.equals(realPresent)) continue;
            // A decoy already opened was removed from both the world and the list. This check also
            // leaves alone any spot whose present block has since changed.
            if (server.method_8320(q).method_27852(NaughtyBosses.PRESENT))
            {
                server.method_8650(q, false);
                if (found)
                {
                    server.method_14199(net.minecraft.class_2398.field_11203,
                        q.method_10263() + 0.5D, q.method_10264() + 0.4D, q.method_10260() + 0.5D,
                        10, 0.3D, 0.3D, 0.3D, 0.02D);
                }
                else
                {
                    server.method_14199(net.minecraft.class_2398.field_11236,
                        q.method_10263() + 0.5D, q.method_10264() + 0.5D, q.method_10260() + 0.5D,
                        2, 0.3D, 0.3D, 0.3D, 0.0D);
                    server.method_8396(null, q, net.minecraft.class_3417.field_15152 .comp_349(),
                        net.minecraft.class_3419.field_15251, 0.7f, 1.4f);
                    // Players close by take damage and are knocked away.
                    for (net.minecraft.class_1657 pl : server.method_18467(net.minecraft.class_1657.class,
                        new net.minecraft.class_238(q).method_1014(2.5)))
                    {
                        if (pl.method_7337() || pl.method_7325()) continue;
                        pl.method_5643(this.method_48923().method_48812(this), 5.0f);
                        net.minecraft.class_243 away = pl.method_19538().method_1020(net.minecraft.class_243.method_24953(q))
                            .method_18805(1.0D, 0.0D, 1.0D).method_1029();
                        pl.method_5762(away.field_1352 * 0.9D, 0.45D, away.field_1350 * 0.9D);
                        pl.field_6037 = true;
                    }
                }
            }
        }
        this.presents.clear();
        // The next hide comes 340 to 459 targeted ticks later.
        this.presentTimer = 340 + this.field_5974.method_43048(120);

        if (found)
        {
            // The daze lasts 90 ticks, matching the effect's duration. During it, hits deal 1.5×.
            this.dazed = 90;
            this.method_6092(new net.minecraft.class_1293(
                net.minecraft.class_1294.field_5912, 90, 0, false, false));
            this.say("Wh- HOW?! How did you KNOW?!");
            this.method_5783(net.minecraft.class_3417.field_14645, 2.0f, 0.6f);
        }
        else
        {
            // Not found in time: he heals a little.
            this.method_6025(this.method_6063() * 0.05f);
            this.say("Too SLOW! Hee hee hee!");
            this.method_5783(net.minecraft.class_3417.field_19153, 2.0f, 0.6f);
        }
    }

    /**
     * The present he is hiding in ({@code real}) or one of the decoys, or null when he isn't
     * hiding.
     */
    public @Nullable net.minecraft.class_2338 naughtyPresent(boolean real)
    {
        // Null outside the hide phase, even though the real-present field keeps its last value.
        if (this.hiding == 0 || this.presents.isEmpty()) return null;
        if (real) return this.realPresent;
        for (net.minecraft.class_2338 q : this.presents)
        {
            if (!q.equals(this.realPresent)) return q;
        }
        return null;
    }

    /** @return true when the present game consumed this right-click. */
    public boolean presentOpened(net.minecraft.class_3222 p, net.minecraft.class_2338 pos)
    {
        // Only positions from the current ring count. An opened wrong present is removed below, so
        // it cannot be opened twice.
        if (this.hiding == 0 || !this.presents.contains(pos)) return false;
        if (!(this.method_37908() instanceof net.minecraft.class_3218 server)) return false;
        if (pos.equals(this.realPresent))
        {
            this.burstOut(server, true);
            p.method_7353(net.minecraft.class_2561.method_43470("Found him! Get him while he's seeing stars!")
                .method_27695(net.minecraft.class_124.field_1060, net.minecraft.class_124.field_1067), true);
            return true;
        }
        // A wrong present: it pops and hits the opener with coal.
        this.presents.remove(pos);
        server.method_8650(pos, false);
        net.minecraft.class_243 c = net.minecraft.class_243.method_24953(pos);
        server.method_14199(net.minecraft.class_2398.field_11236, c.field_1352, c.field_1351, c.field_1350, 2, 0.2D, 0.2D, 0.2D, 0.0D);
        server.method_8396(null, pos, net.minecraft.class_3417.field_15152 .comp_349(),
            net.minecraft.class_3419.field_15251, 0.7f, 1.5f);
        p.method_5643(this.method_48923().method_48812(this), 4.0f);
        net.minecraft.class_243 away = p.method_19538().method_1020(c).method_18805(1.0D, 0.0D, 1.0D).method_1029();
        p.method_5762(away.field_1352 * 0.8D, 0.4D, away.field_1350 * 0.8D);
        p.field_6037 = true;
        // A ring of coal lumps flies out.
        for (int i = 0; i < 5; i++)
        {
            // Five lumps at 72° steps, each thrown outward with a slight upward lift.
            double angle = i * Math.PI * 2.0 / 5.0;
            CoalLumpEntity coal = new CoalLumpEntity(server, this);
            coal.method_5814(c.field_1352, c.field_1351 + 0.4D, c.field_1350);
            coal.method_7485(Math.cos(angle), 0.6D, Math.sin(angle), 0.5f, 5.0f);
            server.method_8649(coal);
        }
        // A 35% chance of a grinchling, aimed at the opener.
        if (this.field_5974.method_43057() < 0.35f)
        {
            GrinchlingEntity g = HangoutGrinch.GRINCHLING.method_5883(server);
            if (g != null)
            {
                g.method_5808(c.field_1352, pos.method_10264(), c.field_1350, 0, 0);
                g.method_5943(server, server.method_8404(pos),
                    net.minecraft.class_3730.field_16471, null);
                g.method_5980(p);
                server.method_8649(g);
            }
        }
        p.method_7353(net.minecraft.class_2561.method_43470("Coal! He's not in that one...")
            .method_27692(net.minecraft.class_124.field_1077), true);
        return true;
    }

    /** Clean up and remove the naughty boss, returning anything he stole. */
    public void naughtyGone()
    {
        // Any presents he left standing are removed.
        for (net.minecraft.class_2338 q : this.presents)
        {
            if (this.method_37908().method_8320(q).method_27852(NaughtyBosses.PRESENT))
            {
                this.method_37908().method_8650(q, false);
            }
        }
        this.presents.clear();
        this.returnAllStolen();
        this.bossBar.method_14094();
        this.method_31472();
    }

    /** Return everything the Grinch stole — to its owner if online, otherwise onto the ground. */
    private void returnAllStolen()
    {
        if (!(this.method_37908() instanceof net.minecraft.class_3218 server)) return;
        for (int i = 0; i < this.stolen.size(); i++)
        {
            // The bounds check guards against a shorter owner list. An item with no recorded owner
            // falls through to the ground drop.
            net.minecraft.class_3222 owner = i < this.stolenBy.size()
                ? server.method_8503().method_3760().method_14602(this.stolenBy.get(i))
                : null;
            net.minecraft.class_1799 st = this.stolen.get(i);
            if (owner != null)
            {
                // An item that does not fit in the owner's inventory is dropped by the owner
                // instead of being lost.
                if (!owner.method_31548().method_7394(st))
                {
                    owner.method_7328(st, false);
                }
            }
            else
            {
                server.method_8649(new net.minecraft.class_1542(server,
                    this.method_23317(), this.method_23318() + 1.0D, this.method_23321(), st));
            }
        }
        this.stolen.clear();
        this.stolenBy.clear();
    }

    @Override
    public boolean method_5643(net.minecraft.class_1282 source, float amount)
    {
        // No damage while reforming or hiding.
        if (this.redeemed || this.hiding > 0) return false;
        // Hits land harder while he is dazed.
        if (this.dazed > 0) amount *= 1.5f;
        // Attackers are recorded before the sack check, so players striking him while the sack is
        // held still count toward the reformation.
        if (source.method_5529() instanceof net.minecraft.class_1657 p)
        {
            this.attackers.add(p.method_5667());
        }
        // While he holds players in his sack he takes no damage.
        if (InsideSack.holding(this))
        {
            if (source.method_5529() instanceof net.minecraft.class_3222 p && this.field_6012 % 10 == 0)
            {
                p.method_7353(net.minecraft.class_2561.method_43470(
                    "He's clutching his sack shut with both hands! Your friends have to climb out first.")
                    .method_27692(net.minecraft.class_124.field_1060), true);
            }
            return false;
        }
        boolean hit = super.method_5643(source, amount);
        // Anger lasts 60 ticks after each landed hit, and only the server sets it.
        if (hit && !this.method_37908().field_9236) this.angryTicks = 60;
        return hit;
    }

    @Override
    public boolean method_6121(net.minecraft.class_1297 target)
    {
        boolean hit = super.method_6121(target);
        // Sometimes he snatches the main-hand item from a non-creative player he hits.
        if (hit && target instanceof net.minecraft.class_3222 p && !p.method_7337()
            && this.field_5974.method_43057() < 0.35f)
        {
            net.minecraft.class_1799 held = p.method_6047();
            if (!held.method_7960())
            {
                // The copy is stored before the hand is emptied. The item and owner are appended
                // as a pair.
                this.stolen.add(held.method_7972());
                this.stolenBy.add(p.method_5667());
                p.method_6122(net.minecraft.class_1268.field_5808, net.minecraft.class_1799.field_8037);
                p.method_7353(net.minecraft.class_2561.method_43470(
                    "The Grinch snatched your " + held.method_7964().getString() + "!")
                    .method_27695(net.minecraft.class_124.field_1060, net.minecraft.class_124.field_1067), true);
                this.method_5783(net.minecraft.class_3417.field_15197 , 1.5f, 0.6f);
                this.method_5783(net.minecraft.class_3417.field_19153, 1.5f, 0.7f);
            }
        }
        return hit;
    }

    @Override
    public void method_6078(net.minecraft.class_1282 source)
    {
        // The NAUGHTY boss does not reform: he clears his presents, returns the stolen kit
        // and leaves.
        if (!this.redeemed && this.naughty() && !this.method_37908().field_9236
            && this.method_37908() instanceof net.minecraft.class_3218 naughtyLevel)
        {
            this.say("Fine! FINE! Keep your silly Christmas... for NOW!");
            for (net.minecraft.class_2338 q : this.presents)
            {
                if (naughtyLevel.method_8320(q).method_27852(NaughtyBosses.PRESENT))
                {
                    naughtyLevel.method_8650(q, false);
                }
            }
            this.presents.clear();
            this.returnAllStolen();
            NaughtyBosses.beaten(naughtyLevel, this, "grinch");
            naughtyLevel.method_14199(net.minecraft.class_2398.field_11237,
                this.method_23317(), this.method_23318() + 1.2D, this.method_23321(), 80, 0.5D, 1.0D, 0.5D, 0.05D);
            naughtyLevel.method_14199(net.minecraft.class_2398.field_28803,
                this.method_23317(), this.method_23318() + 1.2D, this.method_23321(), 40, 0.6D, 1.0D, 0.6D, 0.0D);
            this.method_5783(net.minecraft.class_3417.field_19153, 2.0f, 0.5f);
            this.bossBar.method_14094();
            this.method_31472();
            return;
        }
        if (!this.redeemed && !this.method_37908().field_9236)
        {
            // He doesn't die: he is left at 1 health.
            if (source.method_5529() instanceof net.minecraft.class_1657 p)
            {
                this.attackers.add(p.method_5667());
            }
            // Left at 1 health rather than killed; see the reload handling in the load method.
            this.method_6033(1.0f);

            // Begin reforming; the stolen items go along to the reformation.
            Reformation.begin(this, this.attackers, this.stolen);
            // Clearing here keeps the pair in step and stops those items from being returned or
            // dropped a second time.
            this.stolen.clear();
            this.stolenBy.clear();
        }
    }

    /**
     * Put him into the reforming state: invulnerable, passive, frozen without gravity, with
     * the synced start time set.
     */
    public void startReforming(long reformStartTime)
    {
        // Everything here is on the server; the mood and start time are synced to clients.
        this.redeemed = true;
        this.method_5684(true);
        this.method_5980(null);
        this.method_5942().method_6340();
        this.method_5977(true);
        this.method_5875(true);
        this.field_5960 = true;
        this.field_6011.method_12778(REFORM_START, reformStartTime);
        this.field_6011.method_12778(MOOD, (byte) MOOD_REFORMING);
        // Players are removed and the bar hidden. The tracking override also stops adding new
        // players once redeemed.
        this.bossBar.method_14094();
        this.bossBar.method_14091(false);
    }

    /** Pin the (frozen) Grinch to a point, facing {@code yaw}. */
    public void holdAt(net.minecraft.class_243 p, float yaw)
    {
        this.method_18799(net.minecraft.class_243.field_1353);
        this.method_5808(p.field_1352, p.field_1351, p.field_1350, yaw, 0.0F);
        this.method_5847(yaw);
        this.method_5636(yaw);
        // Resets accumulated fall distance so nothing is carried over when he is later released.
        this.field_6017 = 0.0F;
    }

    /** Remove him without a death, dropping whatever he stole at his feet. */
    public void vanish()
    {
        if (this.method_37908() instanceof net.minecraft.class_3218 server)
        {
            for (net.minecraft.class_1799 s : this.stolen)
            {
                server.method_8649(new net.minecraft.class_1542(server,
                    this.method_23317(), this.method_23318() + 1.0D, this.method_23321(), s));
            }
        }
        this.stolen.clear();
        this.stolenBy.clear();
        this.bossBar.method_14094();
        this.method_31472();
    }

    /**
     * Hand back everything the Grinch took FROM {@code p}. Returns how many items were
     * returned.
     */
    public int returnStolen(net.minecraft.class_3222 p)
    {
        int n = 0;
        // Walks backwards so that removing index i from both lists leaves the indices still to be
        // visited unchanged.
        for (int i = this.stolen.size() - 1; i >= 0; i--)
        {
            if (p.method_5667().equals(i < this.stolenBy.size() ? this.stolenBy.get(i) : null))
            {
                net.minecraft.class_1799 st = this.stolen.remove(i);
                this.stolenBy.remove(i);
                n++;
                if (!p.method_31548().method_7394(st))
                {
                    p.method_7328(st, false);
                }
            }
        }
        return n;
    }

    /** Drop his loot table, once. */
    public void dropLootOnce()
    {
        if (this.lootDropped || !(this.method_37908() instanceof net.minecraft.class_3218 server))
        {
            return;
        }
        this.lootDropped = true;
        this.method_16080(server,
            this.method_48923().method_48830());
    }

    /** Speak as the Grinch — a villain line broadcast to everyone nearby. */
    private void say(String text)
    {
        net.minecraft.class_2561 msg = net.minecraft.class_2561.method_43470("<The Grinch> ")
            .method_27695(net.minecraft.class_124.field_1077, net.minecraft.class_124.field_1067)
            .method_10852(net.minecraft.class_2561.method_43470(text)
                .method_27692(net.minecraft.class_124.field_1060));
        // Only players within 48 blocks of his bounding box hear it.
        for (net.minecraft.class_1657 p : this.method_37908().method_18467(net.minecraft.class_1657.class,
            this.method_5829().method_1014(48.0)))
        {
            p.method_43496(msg);
        }
    }

    @Override
    public void method_5837(net.minecraft.class_3222 p)
    {
        super.method_5837(p);
        if (!this.redeemed) this.bossBar.method_14088(p);
    }

    @Override
    public void method_5742(net.minecraft.class_3222 p)
    {
        super.method_5742(p);
        this.bossBar.method_14089(p);
    }

    @Override
    public void method_5652(net.minecraft.class_2487 tag)
    {
        super.method_5652(tag);
        if (this.home != null) tag.method_10566("Home", net.minecraft.class_2512.method_10692(this.home));
        // The two summonings are one-shots per fight, so they are persisted.
        tag.method_10556("S60", this.summoned60);
        tag.method_10556("S30", this.summoned30);
        tag.method_10556("Reforming", this.redeemed);
        net.minecraft.class_2499 list = new net.minecraft.class_2499();
        for (net.minecraft.class_1799 s : this.stolen) list.add(s.method_57358(this.method_56673()));
        tag.method_10566("Stolen", list);
        net.minecraft.class_2499 by = new net.minecraft.class_2499();
        for (java.util.UUID u : this.stolenBy) by.add(net.minecraft.class_2512.method_25929(u));
        tag.method_10566("StolenBy", by);
        // Saved so that the sack move stays once per fight across reloads.
        tag.method_10556("Swallowed", this.swallowed);
        // The hide is not saved, so a boss saved while parked above his presents reloads with
        // gravity back on.
        if (this.hiding > 0) tag.method_10556("NoGravity", false);
    }

    @Override
    public void method_5749(net.minecraft.class_2487 tag)
    {
        super.method_5749(tag);
        net.minecraft.class_2512.method_10691(tag, "Home").ifPresent(this::setHome);
        this.summoned60 = tag.method_10577("S60");
        this.summoned30 = tag.method_10577("S30");
        // Only the flags are restored here, not the synced start time or mood. The check in the
        // tick override then finishes the reformation unless one is already running for this UUID.
        if (tag.method_10577("Reforming"))
        {
            this.redeemed = true;
            this.method_5684(true);
            this.method_5977(true);
            this.method_5875(true);
        }
        else if (this.method_5655())
        {
            // Not reforming but still invulnerable: lift it, and give a boss left at 1 health
            // a fresh fight.
            this.method_5684(false);
            // A saved boss left at 1 health means an unfinished reformation. He gets full health
            // and both summon one-shots again, so the fight replays cleanly.
            if (this.method_6032() <= 1.0f)
            {
                this.method_6033(this.method_6063());
                this.summoned30 = false;
                this.summoned60 = false;
            }
        }
        // Items and their owners are read in lockstep.
        this.stolen.clear();
        this.stolenBy.clear();
        // Tag types 10 and 11 are NBT compound and int array. UUIDs are written as int arrays by
        // the save code.
        net.minecraft.class_2499 st = tag.method_10554("Stolen", 10);
        net.minecraft.class_2499 by = tag.method_10554("StolenBy", 11);
        // An item that fails to parse is skipped along with its owner entry, so the two lists stay
        // the same length. When fewer owners than items were saved, a placeholder owner keeps the
        // pairing intact.
        for (int i = 0; i < st.size(); i++)
        {
            java.util.UUID owner = i < by.size()
                ? net.minecraft.class_2512.method_25930(by.method_10534(i))
                : new java.util.UUID(0L, 0L);
            net.minecraft.class_1799.method_57360(this.method_56673(), st.method_10534(i)).ifPresent(s ->
            {
                this.stolen.add(s);
                this.stolenBy.add(owner);
            });
        }
        this.swallowed = tag.method_10577("Swallowed");
    }

    @Override protected net.minecraft.class_3414 method_5994() { return this.redeemed ? net.minecraft.class_3417.field_19152 : net.minecraft.class_3417.field_14736; }
    @Override public int method_5970() { return 200; }
    @Override protected net.minecraft.class_3414 method_6011(net.minecraft.class_1282 source) { return net.minecraft.class_3417.field_14645; }
    @Override public float method_6017() { return 0.65f; }

    @Override public boolean method_5974(double distance) { return false; }
    @Override public boolean method_61113(net.minecraft.class_1937 from, net.minecraft.class_1937 to) { return false; }
}
