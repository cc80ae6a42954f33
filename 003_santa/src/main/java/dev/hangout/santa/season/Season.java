/*
 * Keeps the season's calendar and routes server ticks and the admin /season command tree to the
 * seasonal feature classes. Every date check goes through date(), which returns the admin override
 * when one is set and otherwise today's date in ZONE, so one override shifts every feature at
 * once. register() initialises and registers each feature and then hooks one end-of-tick listener
 * that runs the callbacks collected in TICKERS. It also registers the command tree, whose
 * subcommands mostly forward to those feature classes.
 */
package dev.hangout.santa.season;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.hangout.santa.advent.Ornaments;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** Central calendar + scheduler for the season features. */
public final class Season {
    /**
     * Everything here is static, so the private constructor stops instances being made.
     */
    private Season() {}

    /**
     * Both real-date readings and the year picked by /season date use this zone, so the day
     * changes at midnight there and not in the host's zone.
     */
    public static final ZoneId ZONE = ZoneId.of("America/New_York");

    /** Admin-overridable date (null = real date). Set via /season date. */
    @Nullable public static LocalDate override;

    public static LocalDate date() {
        // With no override this reads the live clock on every call, so the result can change
        // between two calls in one tick.
        return override != null ? override : LocalDate.now(ZONE);
    }

    public static LocalDateTime now() {
        // An override replaces only the date; the time of day still comes from the real clock in
        // ZONE, so now() keeps advancing through the overridden day.
        return override != null ? override.atTime(LocalDateTime.now(ZONE).toLocalTime())
                : LocalDateTime.now(ZONE);
    }

    public static boolean on(int month, int day) {
        LocalDate d = date();
        // This compares month and day only, so the check matches in any year.
        return d.getMonthValue() == month && d.getDayOfMonth() == day;
    }

    public static boolean between(int month, int from, int to) {
        LocalDate d = date();
        // Both ends are inclusive and the range stays inside one month; between(12, 24, 26) is
        // true on 12-24, 12-25 and 12-26, and false on 1-1.
        return d.getMonthValue() == month && d.getDayOfMonth() >= from && d.getDayOfMonth() <= to;
    }

    // ---- time helpers ----
    public static int time(MinecraftServer s) { return (int) (s.method_30002().method_8532() % 24000); }
    /**
     * time() reduces method_8532 modulo 24000, and evening() accepts 11500 up to but not including
     * 23000, so 11500 counts and 23000 does not.
     */
    public static boolean evening(MinecraftServer s) { int t = time(s); return t >= 11500 && t < 23000; }
    /**
     * This counts the ticks left until time() wraps to 0, e.g. 24000 - 13000 = 11000 at time
     * 13000.
     */
    public static int tillMorning(MinecraftServer s) { return 24000 - time(s); }

    public static class_2338 camp(MinecraftServer s) {
        class_3218 ow = s.method_30002();
        class_2338 sp = ow.method_43126();
        // The result keeps the first and third coordinates of sp and takes its second coordinate
        // from ow.method_8624 queried with field_13203 at those two coordinates.
        return new class_2338(sp.method_10263(), ow.method_8624(class_2902.class_2903.field_13203, sp.method_10263(), sp.method_10260()), sp.method_10260());
    }

    // ---- scheduler ----
    private static final List<Consumer<MinecraftServer>> TICKERS = new ArrayList<>();

    /** Register a callback run at the end of every server tick. */
    static void every(Consumer<MinecraftServer> t) { TICKERS.add(t); }

    /**
     * Each feature is set up once, in this order. ServerTree and TrophyGlobes run init before
     * their own register.
     */
    public static void register() {
        SeasonContent.init();
        Carols.register();
        StNicholas.register();
        Lucia.register();
        NewYear.register();
        ChristmasEve.register();
        ChristmasDay.register();
        SecretSanta.register();
        TwelfthNight.register();
        Nights.register();
        YuleNights.register();
        Cosmetics.register();
        StoryCompass.register();
        Postcards.register();
        ServerTree.init();
        ServerTree.register();
        TrophyGlobes.init();
        TrophyGlobes.register();
        JackFrost.register();
        LostCaroler.register();

        // A single listener is registered, and it does not copy TICKERS, so callbacks added
        // through every() later are still picked up on the following ticks.
        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) s -> {
            // Callbacks run in the order every() added them, once per server tick.
            for (Consumer<MinecraftServer> t : TICKERS) t.accept(s);
        });

        // The requires predicate sits on the root "season" node, so every subcommand below it is
        // gated by the same check.
        CommandRegistrationCallback.EVENT.register((d, ctx, env) -> d.register(
                class_2170.method_9247("season").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9247("date").then(class_2170.method_9244("md", StringArgumentType.word())
                                .executes(c -> {
                                    String md = StringArgumentType.getString(c, "md");
                                    // The word "clear" drops the override and date() falls back to
                                    // the real date.
                                    if (md.equals("clear")) override = null;
                                    else {
                                        String[] a = md.split("-");
                                        // The argument is read as month-day, e.g. "12-06" gives m
                                        // = 12 and dd = 6. If either part is not a number,
                                        // Integer.parseInt throws before override is touched.
                                        int m = Integer.parseInt(a[0]), dd = Integer.parseInt(a[1]);
                                        // January is placed in the next year whenever the real
                                        // month is later than June, e.g. "1-05" set in December
                                        // gives the coming January, while "12-24" set in January
                                        // stays in the current year.
                                        int y = LocalDate.now(ZONE).getYear() - (m == 1 && LocalDate.now(ZONE).getMonthValue() > 6 ? -1 : 0);
                                        // LocalDate.of throws for an impossible day such as 2-30,
                                        // leaving the previous override in place.
                                        override = LocalDate.of(y, m, dd);
                                    }
                                    // resend ornaments to every online player
                                    c.getSource().method_9211().method_3760().method_14571().forEach(Ornaments::send);
                                    // The reply echoes date(), so after "clear" it shows the real
                                    // date in ZONE.
                                    c.getSource().method_9226(() -> class_2561.method_43470("[season] it's " + date()), true);
                                    return 1;
                                })))
                        .then(class_2170.method_9247("status").executes(c -> {
                            MinecraftServer s = c.getSource().method_9211();
                            // Status joins the effective date, the tick time, camp() formatted by
                            // method_23854, Lucia's status and StNicholas's status into one line.
                            String m = "[season] " + date() + " time=" + time(s)
                                    + " camp=" + camp(s).method_23854()
                                    + " lucia=" + Lucia.status()
                                    + " nicholas=" + StNicholas.status(s);
                            // The false flag here differs from the true used in the date reply.
                            c.getSource().method_9226(() -> class_2561.method_43470(m), false);
                            return 1;
                        }))
                        .then(class_2170.method_9247("lucia").executes(c -> { Lucia.start(c.getSource().method_9211()); return 1; }))
                        .then(class_2170.method_9247("lucialight").executes(c -> {
                            // Unlike the server-wide subcommands around it, this one acts on the
                            // result of method_9207 on the source.
                            Lucia.lightAll(c.getSource().method_9207());
                            return 1;
                        }))
                        .then(class_2170.method_9247("luciastop").executes(c -> { Lucia.stop(c.getSource().method_9211()); return 1; }))
                        .then(class_2170.method_9247("nicholas").executes(c -> { StNicholas.fill(c.getSource().method_9211()); return 1; }))
                        .then(class_2170.method_9247("dinner").then(class_2170.method_9244("on", BoolArgumentType.bool()).executes(c -> { ChristmasDay.force(c.getSource().method_9211(), BoolArgumentType.getBool(c, "on")); return 1; })))
                        .then(class_2170.method_9247("present").executes(c -> { var p = c.getSource().method_9207(); p.method_5738("xmas_present_" + date().getYear()); ChristmasDay.present(p); return 1; }))
                        .then(class_2170.method_9247("santa")
                                .then(class_2170.method_9247("status").executes(c -> {
                                    // The reply prefix is [santa], not [season], so it can be told
                                    // apart from the season status line.
                                    String m = "[santa] " + SecretSanta.status(c.getSource().method_9211());
                                    c.getSource().method_9226(() -> class_2561.method_43470(m), false); return 1; }))
                                .then(class_2170.method_9247("fake").then(class_2170.method_9244("name", StringArgumentType.word())
                                        .executes(c -> { SecretSanta.addFake(c.getSource().method_9211(), StringArgumentType.getString(c, "name")); return 1; })))
                                .then(class_2170.method_9247("use").executes(c -> { SecretSanta.use(c.getSource().method_9207()); return 1; })))
                        .then(class_2170.method_9247("farewell").executes(c -> { TwelfthNight.farewell(c.getSource().method_9211()); return 1; }))
                        .then(class_2170.method_9247("krampus")
                                .then(class_2170.method_9244("on", BoolArgumentType.bool()).executes(c -> { Nights.krampus(c.getSource().method_9211(), BoolArgumentType.getBool(c, "on")); return 1; })))
                        .then(class_2170.method_9247("lad")
                                .then(class_2170.method_9244("on", BoolArgumentType.bool())
                                        .executes(c -> { YuleNights.force(c.getSource().method_9211(), BoolArgumentType.getBool(c, "on"));
                                            // The status is read after force() runs, so the reply
                                            // shows the state that the command has just set.
                                            String m = "[season] lad: " + YuleNights.status();
                                            c.getSource().method_9226(() -> class_2561.method_43470(m), false); return 1; })))
                        .then(class_2170.method_9247("tree")
                                .then(class_2170.method_9247("status").executes(c -> { String m = "[tree] " + ServerTree.status(c.getSource().method_9211()); c.getSource().method_9226(() -> class_2561.method_43470(m), false); return 1; }))
                                .then(class_2170.method_9247("build").executes(c -> { ServerTree.build(c.getSource().method_9211()); return 1; }))
                                .then(class_2170.method_9247("clear").executes(c -> { ServerTree.clear(c.getSource().method_9211()); return 1; }))
                                .then(class_2170.method_9247("hang").then(class_2170.method_9244("name", StringArgumentType.word()).executes(c -> { ServerTree.hang(c.getSource().method_9211(), StringArgumentType.getString(c, "name"), "Chapter " + (1 + c.getSource().method_9211().method_30002().field_9229.method_43048(6))); return 1; }))))
                        .then(class_2170.method_9247("caroler").executes(c -> { var p = c.getSource().method_9207(); String m = "[caroler] " + LostCaroler.status(p); c.getSource().method_9226(() -> class_2561.method_43470(m), false); return 1; })
                                .then(class_2170.method_9244("n", IntegerArgumentType.integer(0, 12)).executes(c -> { LostCaroler.setRemembered(c.getSource().method_9207(), IntegerArgumentType.getInteger(c, "n")); return 1; })))
                        .then(class_2170.method_9247("frost").executes(c -> { String m = "[frost] " + JackFrost.status(c.getSource().method_9207()); c.getSource().method_9226(() -> class_2561.method_43470(m), false); return 1; })
                                .then(class_2170.method_9247("find").executes(c -> { JackFrost.find(c.getSource().method_9207()); return 1; }))
                                .then(class_2170.method_9247("reset").executes(c -> { JackFrost.reset(c.getSource().method_9207()); return 1; }))
                                .then(class_2170.method_9247("redo").executes(c -> { JackFrost.redo(c.getSource().method_9211()); return 1; })))
                        .then(class_2170.method_9247("eve").executes(c -> { ChristmasEve.fly(c.getSource().method_9211()); return 1; }))
                        .then(class_2170.method_9247("newyear").executes(c -> { NewYear.countdown(c.getSource().method_9211(), 20); return 1; }))
                        .then(class_2170.method_9247("carol").then(class_2170.method_9244("tune", StringArgumentType.word())
                                .executes(c -> {
                                    var p = c.getSource().method_9207();
                                    // The tune word is resolved through Carols.byName and played
                                    // with the MUSIC_BOX voice at 1.0f, at the location given by
                                    // method_51469 and method_19538 on the source's player.
                                    Carols.play(p.method_51469(), p.method_19538(), Carols.byName(StringArgumentType.getString(c, "tune")), Carols.Voice.MUSIC_BOX, 1.0f);
                                    // Like every handler in this tree, it returns 1 whatever the
                                    // feature call did.
                                    return 1;
                                })))));
    }
}
