/*
 * Runs a seasonal Advent calendar for a Minecraft server: 57 doors, one per day from 5 November,
 * each holding a note and gifts that a player can claim once per year. A player takes an
 * OpenPayload request (or an advent command) into open(), which checks the date and the stored
 * Data, hands out the gifts and then pushes fresh state back with send() as a CalendarPayload.
 * Data is a saved-data object that keeps a per-player bitmask of opened doors and clears it when
 * the calendar year changes. A tick hook and a join hook share the REMIND map to nudge online
 * players about today's unopened door.
 */
package dev.hangout.santa.advent;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.season.Season;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Advent calendar: one door a day, 5th November to New Year's Eve.
 * A door can only be opened once its day has come, and each door opens once per player per season.
 */
public final class Advent {

    /**
     * Door count from 5 November to 31 December inclusive (26 in November plus 31 in December); it
     * also bounds the bitmask, whose highest used bit is 57, so a long is enough.
     */
    public static final int DOORS = 57;
    /**
     * Fixed zone this class never reads directly; the date comes from Season.date() through
     * today().
     */
    private static final ZoneId ZONE = ZoneId.of("America/New_York");
    /**
     * Name passed to method_5780 on join; a calendar item is handed out only when that call
     * returns true.
     */
    private static final String GIVEN = "hangout_advent";

    /**
     * Each gift string is an item id optionally followed by a space and a count, for example
     * "minecraft:torch 16"; the id "fireworks" is a special case handled by give() and icon().
     */
    record Door(String[] gifts, String note) {}

    /**
     * Takes the note first so the table can list any number of gifts as trailing varargs.
     */
    private static Door d(String note, String... gifts) { return new Door(gifts, note); }

    /** Today's date, as the season sees it. */
    public static LocalDate today() { return Season.date(); }

    /**
     * Door 1 falls on this date in the given year; dateOf() and doorToday() both count from it.
     */
    static LocalDate first(int year) { return LocalDate.of(year, 11, 5); }

    /** Which door is open today, or 0 for none. */
    public static int doorToday() {
        // A forced day set by the advent day command wins over the clock and can be anything from
        // 1 to DOORS + 1.
        if (testDay != 0) return testDay;
        LocalDate t = today();
        // Days since this year's 5 November, counted from 1: for 25 December, DAYS.between gives
        // 50, so n is 51. Any date before 5 November, including early January, gives n below 1 and
        // so no door.
        long n = ChronoUnit.DAYS.between(first(t.getYear()), t) + 1;
        if (n < 1) return 0;
        return (int) Math.min(n, DOORS + 1); // past New Year's Eve, the calendar is over
    }

    /**
     * Counts from the current year's first day, so door 27 maps to 1 December and door 57 to 31
     * December, whatever the door is later used for.
     */
    public static LocalDate dateOf(int door) { return first(today().getYear()).plusDays(door - 1); }

    /** Force the current door for testing; 0 follows the clock. */
    public static int testDay = 0;

	/**
	 * Index i holds door i + 1. Every entry has at least one gift, which icon() relies on when it
	 * reads gifts()[0]. Door 51 is 25 December, matching the special case in open().
	 */
	static final Door[] DOOR = {
        d("The first door! Somewhere, a kettle's already on for cocoa.",                        "minecraft:cookie 8"),
        d("Hold it with both hands. That's the rule.",                                          "hangoutsanta:hot_cocoa 2"),
        d("The nights are getting longer. Keep a light by the door.",                           "minecraft:torch 16", "minecraft:lantern 2"),
        d("Hang one on a tree. Eat the other five.",                                            "hangoutsanta:candy_cane 6"),
        d("Every Christmas tree starts out very small.",                                        "minecraft:spruce_sapling 4"),
        d("Even Santa's sleigh needs new runners now and then.",                                "minecraft:iron_ingot 6"),
        d("Run, run, as fast as you can...",                                                    "hangoutsanta:gingerbread_man 4"),
        d("For scarves. Or one very, very long scarf.",                                         "minecraft:white_wool 16", "minecraft:red_wool 16"),
        d("A present for your friends. A cold one.",                                            "minecraft:snowball 16"),
        d("A little Christmas, ready to put anywhere.",                                         "hangoutsanta:festive_leaves 16"),
        d("Roasting on an open fire. Mind your fingers.",                                       "hangoutsanta:roasted_chestnuts 4"),
        d("Little bells are made of this. So are some very shiny crowns.",                      "minecraft:gold_ingot 3"),
        d("Hang them where the snow piles up.",                                                 "minecraft:lantern 4", "minecraft:chain 8"),
        d("Snap it in half. Share the bigger half.",                                            "hangoutsanta:peppermint_bark 4"),
        d("Rumour says the Whos trade in these. Rumour is a Who.",                              "minecraft:emerald 4"),
        d("Long nights are for long stories.",                                                  "minecraft:book 4"),
        d("Grandma Whonita's secret ingredient is nutmeg. Don't tell her you know.",            "hangoutsanta:eggnog 2"),
        d("Leave one out for the reindeer. Or for yourself.",                                   "hangoutsanta:mince_pie 4"),
        d("A little starlight you can build with.",                                             "minecraft:glowstone 8"),
        d("Not to be opened till Christmas... actually, go on.",                                "hangoutsanta:present 2"),
        d("A Krampus-proof present.",                                                           "minecraft:arrow 24"),
        d("For skating. Or for very, very fast sledges.",                                       "minecraft:blue_ice 8"),
        d("Nobody knows who made the first fruitcake. Nobody has ever finished one.",           "hangoutsanta:fruitcake 2"),
        d("Mend your coat before the blizzards come.",                                          "minecraft:leather 8"),
        d("Stir it with a candy cane.",                                                         "hangoutsanta:peppermint_cocoa 2"),
        d("Halfway to Christmas! Here's something that sparkles.",                              "minecraft:diamond 1"),
        d("December! Hang the wreath on the door.",                                             "hangoutsanta:christmas_pudding 1", "minecraft:sweet_berries 8"),
        d("Save these for New Year's Eve. Or don't.",                                           "fireworks 8"),
        d("Wrapping paper: optional. Bows: mandatory.",                                         "minecraft:red_wool 8", "minecraft:gold_nugget 9"),
        d("St Nicholas comes tomorrow night. Leave this boot by your door, and see what's in it on the 6th.", "hangoutsanta:nicholas_boot 1", "hangoutsanta:marshmallow_cocoa 1"),
        d("Tonight is Krampusnacht. Lock the door, check under the bed - and keep this close.", "minecraft:bell 1", "minecraft:golden_apple 1"),
        d("St Nicholas Day! Check your boots: he leaves gold coins in them.",                   "minecraft:gold_nugget 18", "minecraft:apple 3"),
        d("Build a snowman. Give him a name. Tell no one.",                                     "minecraft:snow_block 32", "minecraft:carved_pumpkin 1"),
        d("Who-Ville gingerbread has a pinch of roast beast in it. Best not to ask.",           "hangoutsanta:gingerbread_man 6"),
        d("Light that looks like ice. The North Pole is full of it.",                           "minecraft:sea_lantern 6"),
        d("A little wisdom, in a bottle.",                                                      "minecraft:experience_bottle 8"),
        d("For a reindeer of your very own. (Ember won't mind.)",                               "minecraft:lead 2", "minecraft:name_tag 1"),
        d("Third cup? It's December. Nobody's counting.",                                       "hangoutsanta:hot_cocoa 3"),
        d("St Lucia's Day: the longest nights are lit with candles and saffron buns.",          "minecraft:white_candle 6", "minecraft:bread 6"),
        d("Pie is a Christmas food. Don't let anyone tell you otherwise.",                      "minecraft:pumpkin_pie 4"),
        d("A whole block of iron, for something big.",                                          "minecraft:iron_block 1"),
        d("For windows that look like frost.",                                                  "minecraft:white_stained_glass 16", "minecraft:light_blue_stained_glass 16"),
        d("Carol practice. Everyone sings; nobody's in tune.",                                  "minecraft:note_block 4"),
        d("One week to go. (You were counting.)",                                               "hangoutsanta:peppermint_bark 6"),
        d("Cake. Because why not.",                                                             "minecraft:cake 1"),
        d("For the reindeer. They've been very good this year.",                                "minecraft:golden_carrot 8"),
        d("The longest night of the year. Tomorrow, the light starts coming back.",             "minecraft:glowstone 16", "minecraft:lantern 4"),
        d("Set it alight before serving. Carefully.",                                           "hangoutsanta:christmas_pudding 2"),
        d("Christmas Eve Eve.",                                                                  "hangoutsanta:eggnog 3"),
        d("Christmas Eve. Leave out the cookies, and listen for bells on the roof.",            "hangoutsanta:present 3", "minecraft:cookie 16"),
        d("MERRY CHRISTMAS! \u2726",                                                            "minecraft:diamond 2", "hangoutsanta:present 2", "hangoutsanta:christmas_pudding 1"),
        d("Boxing Day. Everything tastes better as leftovers.",                                 "hangoutsanta:fruitcake 2", "hangoutsanta:mince_pie 4"),
        d("A rest day. Put your feet up.",                                                      "minecraft:golden_apple 1"),
        d("Practice for the big night.",                                                        "fireworks 16"),
        d("The year's nearly done. Light one for every good thing in it.",                      "minecraft:candle 8"),
        d("One more night.",                                                                    "minecraft:cookie 16"),
        d("Happy New Year! Light them all at midnight.",                                        "fireworks 32"),
	};

    // ---------------------------------------------------------------------
    // registration
    // ---------------------------------------------------------------------

    public static final net.minecraft.class_1792 CALENDAR = net.minecraft.class_2378.method_10230(
            net.minecraft.class_7923.field_41178, HangoutSanta.id("advent_calendar"),
            new net.minecraft.class_1792(new net.minecraft.class_1792.class_1793().method_7889(1)
                    .method_7894(net.minecraft.class_1814.field_8907)) {
        // Runs send() for the player when it is a class_3222, so the client receives its calendar
        // state, then returns the method_29237 result for the held stack and level.field_9236.
        @Override
        public net.minecraft.class_1271<net.minecraft.class_1799> method_7836(
                net.minecraft.class_1937 level, net.minecraft.class_1657 player, net.minecraft.class_1268 hand) {
            // Only a class_3222 player has state to send; any other player skips the send but
            // still reaches the return.
            if (player instanceof net.minecraft.class_3222 sp) send(sp);
            return net.minecraft.class_1271.method_29237(player.method_5998(hand), level.field_9236);
        }

        // Adds two fixed tooltip lines, a styled description and a usage hint, to the lines list
        // it is given.
        @Override
        public void method_7851(net.minecraft.class_1799 stack, net.minecraft.class_1792.class_9635 context,
                                List<net.minecraft.class_2561> lines, net.minecraft.class_1836 flag) {
            lines.add(net.minecraft.class_2561.method_43470(
                    "A little door for every day, 5th November to New Year's Eve.").method_27695(
                    net.minecraft.class_124.field_1080, net.minecraft.class_124.field_1056));
            lines.add(net.minecraft.class_2561.method_43470("Right-click to open")
                    .method_27692(net.minecraft.class_124.field_1065));
        }
    });

    /**
     * Must run once during startup: the payload types have to be registered before any packet of
     * those types is sent or received, and the receiver, join, tick and command hooks are all
     * attached here.
     */
    public static void register() {
        // CalendarPayload goes server to client and OpenPayload client to server; each pairs its
        // TYPE id with its CODEC.
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().register(
                CalendarPayload.TYPE, CalendarPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(
                OpenPayload.TYPE, OpenPayload.CODEC);
        // The door number comes from the client unchecked; open() does all range and date
        // validation, so a request for a future or already opened door is ignored there.
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(OpenPayload.TYPE,
                (payload, context) -> open(context.player(), payload.door()));

        // On join the player may be handed a calendar, and a reminder is scheduled 200 past the
        // current method_3780() value; tick() checks that only every 100, so the nudge arrives on
        // the next check at or after that point.
        net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            net.minecraft.class_3222 player = handler.method_32311();
            // When method_7394 cannot place the stack in the inventory, method_7328 is called with
            // it instead, so the item is not simply lost.
            if (player.method_5780(GIVEN)) {
                net.minecraft.class_1799 stack = new net.minecraft.class_1799(CALENDAR);
                if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
            }
            // put() overwrites any earlier pending reminder for the same player, so rejoining
            // resets the delay rather than stacking reminders.
            REMIND.put(player.method_5667(), server.method_3780() + 200);
        });

        // Method reference to tick(), which runs after every server tick but returns early on all
        // but one in 100.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(Advent::tick);

        // The whole advent command tree needs method_9259(2) to pass. It offers day to force a
        // door, reset to wipe one player's doors, and open to view the calendar or claim a door.
        net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(net.minecraft.class_2170.method_9247("advent")
                        .requires(s -> s.method_9259(2))
                        .then(net.minecraft.class_2170.method_9247("day")
                                .then(net.minecraft.class_2170.method_9244("door",
                                        com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, DOORS + 1))
                                        .executes(ctx -> {
                                            // Sets the shared override that doorToday() reads,
                                            // then refreshes every listed player's ornaments; 0
                                            // hands control back to the clock.
                                            testDay = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "door");
                                            ctx.getSource().method_9211().method_3760()
                                                    .method_14571().forEach(Ornaments::send);
                                            ctx.getSource().method_9226(() ->
                                                    net.minecraft.class_2561.method_43470(
                                                            "Advent: it's door " + doorToday() + "'s day"), true);
                                            return 1;
                                        })))
                        .then(net.minecraft.class_2170.method_9247("reset")
                                .then(net.minecraft.class_2170.method_9244("player",
                                        net.minecraft.class_2186.method_9305())
                                        .executes(ctx -> {
                                            // Dropping the player's whole mask makes every door
                                            // unopened again for this season; method_80 is then
                                            // called so the change is saved, and send() refreshes
                                            // their screen.
                                            net.minecraft.class_3222 p = net.minecraft.class_2186.method_9315(ctx, "player");
                                            data(ctx.getSource().method_9211())
                                                    .opened.remove(p.method_5667());
                                            data(ctx.getSource().method_9211()).method_80();
                                            send(p);
                                            return 1;
                                        })))
                        .then(net.minecraft.class_2170.method_9247("open")
                                .executes(ctx -> {
                                    // With no door argument the command only shows the calendar,
                                    // the same as using the item.
                                    send(ctx.getSource().method_9207());
                                    return 1;
                                })
                                .then(net.minecraft.class_2170.method_9244("door",
                                        com.mojang.brigadier.arguments.IntegerArgumentType.integer(1, DOORS))
                                        .executes(ctx -> {
                                            // Goes through the same checks as a client request, so
                                            // the command cannot open a future door or the same
                                            // door twice.
                                            open(ctx.getSource().method_9207(),
                                                    com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "door"));
                                            return 1;
                                        })))));
    }

    // ---------------------------------------------------------------------
    // the tap on the shoulder
    // ---------------------------------------------------------------------

    private static final Map<java.util.UUID, Integer> REMIND = new HashMap<>();
    /**
     * Door seen at the previous check; -1 means no check has run yet, so the first check after
     * start is never treated as a new day.
     */
    private static int lastDoor = -1;

    /**
     * Every 100 ticks: works out today's door, detects a change of day, and for each listed player
     * refreshes ornaments on a new day and sends a reminder when one is due.
     */
    private static void tick(net.minecraft.server.MinecraftServer server) {
        if (server.method_3780() % 100 != 0) return;  // only every 100 ticks
        int today = doorToday();
        // A change of day includes the calendar ending (57 to 58) and testDay being changed by the
        // command, since both change doorToday().
        boolean newDay = lastDoor >= 0 && today != lastDoor;
        lastDoor = today;

        for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
            if (newDay) Ornaments.send(player);
            Integer remindAt = REMIND.get(player.method_5667());
            // A new day makes a reminder due for everyone; otherwise only players whose scheduled
            // value has been reached, as set on join.
            boolean due = newDay || (remindAt != null && server.method_3780() >= remindAt);
            if (!due) continue;
            // The entry is removed whether or not a message follows, so each scheduled reminder
            // fires at most once.
            REMIND.remove(player.method_5667());
            // No message before the season (door 0), after it (door 58), or once today's door is
            // already open for this player.
            if (today >= 1 && today <= DOORS && !data(server).opened(player.method_5667(), today)) {
                player.method_43496(net.minecraft.class_2561.method_43470(
                        "\ud83c\udf81 Door " + today + " of your Advent Calendar is waiting!")
                        .method_27692(net.minecraft.class_124.field_1065));
            }
        }
    }

    // ---------------------------------------------------------------------
    // network
    // ---------------------------------------------------------------------

    /** opened doors, a bitmask (bit = door), plus today's number. */
    public record CalendarPayload(int today, long opened, List<String> icons, List<String> notes) implements net.minecraft.class_8710 {
        /**
         * Both payload TYPE ids are built with HangoutSanta.id, one named "advent" and the other
         * "advent_open".
         */
        public static final net.minecraft.class_8710.class_9154<CalendarPayload> TYPE =
                new net.minecraft.class_8710.class_9154<>(HangoutSanta.id("advent"));
        /**
         * The writer and reader must handle fields in the same order: today, the opened mask, a
         * count and the icon strings, then a count and the notes, each note capped at 512
         * characters on both sides.
         */
        public static final net.minecraft.class_9139<net.minecraft.class_2540, CalendarPayload> CODEC =
                net.minecraft.class_8710.method_56484((payload, buf) -> {
                    buf.method_10804(payload.today);
                    buf.method_52974(payload.opened);
                    buf.method_10804(payload.icons.size());
                    for (String icon : payload.icons) buf.method_10814(icon);
                    buf.method_10804(payload.notes.size());
                    for (String note : payload.notes) buf.method_10788(note, 512);
                }, buf -> {
                    // Reads fields back in exactly the order the writer above put them; the lists
                    // are rebuilt from the counts that were sent.
                    int today = buf.method_10816();
                    long opened = buf.readLong();
                    int iconCount = buf.method_10816();
                    List<String> icons = new ArrayList<>();
                    for (int i = 0; i < iconCount; i++) icons.add(buf.method_19772());
                    int noteCount = buf.method_10816();
                    List<String> notes = new ArrayList<>();
                    for (int i = 0; i < noteCount; i++) notes.add(buf.method_10800(512));
                    return new CalendarPayload(today, opened, icons, notes);
                });
        @Override public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() { return TYPE; }
    }

    /**
     * A client's request to open one door; only the number travels, and open() checks it on the
     * server.
     */
    public record OpenPayload(int door) implements net.minecraft.class_8710 {
        public static final net.minecraft.class_8710.class_9154<OpenPayload> TYPE =
                new net.minecraft.class_8710.class_9154<>(HangoutSanta.id("advent_open"));
        public static final net.minecraft.class_9139<net.minecraft.class_2540, OpenPayload> CODEC =
                net.minecraft.class_8710.method_56484((payload, buf) -> buf.method_10804(payload.door),
                        buf -> new OpenPayload(buf.method_10816()));
        @Override public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() { return TYPE; }
    }

    /** Send the player's calendar state to their client. */
    public static void send(net.minecraft.class_3222 player) {
        // data() ties the mask to the player's server, and mask() may clear last year's state
        // before it is read.
        Data data = data(player.method_5682());
        long opened = data.mask(player.method_5667());
        // icons and notes are only filled in for doors already opened
        List<String> icons = new ArrayList<>();
        List<String> notes = new ArrayList<>();
        for (int i = 0; i < DOORS; i++) {
            // Door i + 1 sits at bit i + 1, the same layout Data uses, so bit 0 is never set.
            // Unopened doors get empty strings, which keeps both lists at DOORS entries and leaves
            // the contents of doors not yet opened off the client.
            boolean open = (opened & (1L << (i + 1))) != 0;
            icons.add(open ? icon(DOOR[i]) : "");
            notes.add(open ? DOOR[i].note() : "");
        }
        // canSend guards players whose client has no receiver for this payload; for them the send
        // is skipped without error.
        if (net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.canSend(player, CalendarPayload.TYPE))
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
                    new CalendarPayload(doorToday(), opened, icons, notes));
    }

    /**
     * Uses the id of the door's first gift as its picture, for example "minecraft:cookie" from
     * "minecraft:cookie 8".
     */
    private static String icon(Door door) {
        String g = door.gifts()[0].split(" ")[0];
        // "fireworks" is not a registry id, so it is swapped for the rocket item id the client can
        // look up.
        return g.equals("fireworks") ? "minecraft:firework_rocket" : g;
    }

    /** Grant a door's gifts. */
    private static void open(net.minecraft.class_3222 player, int door) {
        // Order of checks matters: the door must be in 1..DOORS, not later than today's door, and
        // the season must not be over.
        int today = doorToday();
        // After 31 December doorToday() returns 58, so from then on no door, even an unopened
        // older one, can be claimed; before 5 November today is 0 and every door fails door >
        // today.
        if (door < 1 || door > DOORS || door > today || today > DOORS) return;
        Data data = data(player.method_5682());
        // A second request for the same door is a no-op, so duplicate packets or commands cannot
        // give gifts twice.
        if (data.opened(player.method_5667(), door)) return;
        // The door is marked and saved before any gift is handed out.
        data.open(player.method_5667(), door);
        // Gifts are handed out in table order, each through give(), which splits counts over
        // several stacks as needed.
        for (String gift : DOOR[door - 1].gifts()) give(player, gift);
        player.method_51469().method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_14982, net.minecraft.class_3419.field_15248, 0.5F, 1.4F);
        player.method_51469().method_8396(null, player.method_24515(),
                net.minecraft.class_3417.field_26980, net.minecraft.class_3419.field_15248, 0.8F, 1.2F);
        // Ornaments are refreshed and the calendar state resent after each opening, so the client
        // sees the new mask.
        Ornaments.send(player);
        // Christmas Day
        if (door == 51)
            player.method_51469().method_8396(null, player.method_24515(),
                    HangoutSanta.CINE_SLEIGHBELLS, net.minecraft.class_3419.field_15248, 0.8F, 1.0F);
        // Sends the new state last so the client's view includes this door.
        send(player);
    }

    /**
     * Parses one gift string and hands over that many items, building randomised fireworks for the
     * special id "fireworks".
     */
    private static void give(net.minecraft.class_3222 player, String gift) {
        String[] parts = gift.split(" ");
        // A gift with no count means one item; a count that is not a number would throw from
        // parseInt.
        int count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        net.minecraft.class_1799 stack;
        // Fireworks get two explosions, each with a random shape from class_1782.values() and two
        // random colours from the palette below.
        if (parts[0].equals("fireworks")) {
            stack = new net.minecraft.class_1799(net.minecraft.class_1802.field_8639, count);
            net.minecraft.class_5819 random = player.method_59922();
            List<net.minecraft.class_9283> explosions = new ArrayList<>();
            int[] colours = {0xE8303A, 0x3EC88E, 0xF2C14E, 0x4A82E0, 0xFFFFFF, 0xD060B0};
            for (int i = 0; i < 2; i++) {
                explosions.add(new net.minecraft.class_9283(
                        net.minecraft.class_9283.class_1782.values()[random.method_43048(
                                net.minecraft.class_9283.class_1782.values().length)],
                        it.unimi.dsi.fastutil.ints.IntList.of(colours[random.method_43048(colours.length)],
                                colours[random.method_43048(colours.length)]),
                        it.unimi.dsi.fastutil.ints.IntList.of(0xFFFFFF), true, true));
            }
            // Attaches the explosion list built above to the stack through method_57379 before it
            // is split up.
            stack.method_57379(net.minecraft.class_9334.field_49616,
                    new net.minecraft.class_9284(2, explosions));
        } else {
            // Looks the id up in the registry; the check below treats a result equal to
            // class_1802.field_8162 as an unknown id and gives nothing.
            net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(
                    net.minecraft.class_2960.method_60654(parts[0]));
            if (item == net.minecraft.class_1802.field_8162) return;   // unknown item id
            stack = new net.minecraft.class_1799(item, count);
        }
        // Hands the stack over in pieces no larger than method_7914() reports, so a count such as
        // 32 does not go out as one oversized stack; a piece that method_7394 cannot place goes to
        // method_7328.
        while (!stack.method_7960()) {
            net.minecraft.class_1799 part = stack.method_7971(Math.min(stack.method_7914(), stack.method_7947()));
            if (!player.method_31548().method_7394(part)) player.method_7328(part, false);
        }
    }

    /**
     * Fetches the saved data under "hangoutsanta_advent", building it with Data::new when absent
     * or with Data::load from saved NBT.
     */
    public static Data data(net.minecraft.server.MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new net.minecraft.class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_advent");
    }

    /** Opened doors, a bitmask per player (bit = door). Resets when the year changes. */
    public static class Data extends net.minecraft.class_18 {
        /**
         * Year the masks belong to; -1 never equals a real year, so a fresh object clears and
         * marks itself on first use.
         */
        int season = -1;
        /**
         * Per-player mask where bit n set means door n is open, for example opening doors 1 and 3
         * gives 0b1010, which is 10.
         */
        final Map<java.util.UUID, Long> opened = new HashMap<>();

        /**
         * Every read and write goes through this, so the first access in a new calendar year wipes
         * all masks and method_80 is called to save the change.
         */
        private void check() {
            int y = today().getYear();
            if (season != y) { season = y; opened.clear(); method_80(); }
        }

        long mask(java.util.UUID u) { check(); return opened.getOrDefault(u, 0L); }

        /**
         * Goes through mask(), so the year check runs before the test.
         */
        boolean opened(java.util.UUID u, int door) { return (mask(u) & (1L << door)) != 0; }

        /**
         * merge ORs the new bit into any existing mask, or stores the bit alone for a player not
         * yet seen.
         */
        void open(java.util.UUID u, int door) { check(); opened.merge(u, 1L << door, (a, b) -> a | b); method_80(); }

        /**
         * Writes the season year and one long per player keyed by the UUID string; load() reads
         * the same keys back.
         */
        @Override
        public net.minecraft.class_2487 method_75(net.minecraft.class_2487 nbt,
                                                  net.minecraft.class_7225.class_7874 registries) {
            nbt.method_10569("Season", season);
            net.minecraft.class_2487 openedNbt = new net.minecraft.class_2487();
            opened.forEach((u, m) -> openedNbt.method_10544(u.toString(), m));
            nbt.method_10566("Opened", openedNbt);
            return nbt;
        }

        /**
         * Rebuilds the object from NBT; a key that is not a valid UUID makes UUID.fromString
         * throw.
         */
        static Data load(net.minecraft.class_2487 nbt, net.minecraft.class_7225.class_7874 registries) {
            Data data = new Data();
            // A season from an earlier year loads as is, and check() clears it on the first
            // access.
            data.season = nbt.method_10550("Season");
            net.minecraft.class_2487 openedNbt = nbt.method_10562("Opened");
            for (String key : openedNbt.method_10541())
                data.opened.put(java.util.UUID.fromString(key), openedNbt.method_10537(key));
            return data;
        }
    }
}
