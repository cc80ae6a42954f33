/*
 * Runs the server side of talking to helper entities: a client asks through AskPayload, onAsk
 * checks distance and the player's progress, and the reply goes back as a SayPayload carrying the
 * text and a bit mask of menu buttons. Hints come in three tiers per story stage, and each
 * player's tiers, timers, handed-in presents and list of heard hints live in one Data store
 * attached to the overworld. extras works out which helper-specific buttons a player may see, and
 * every action re-checks it before doing anything. The /helpers command lets an operator open or
 * drive a conversation, or wipe one player's progress.
 */
package dev.hangout.santa.helpers;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.advent.Ornaments;
import dev.hangout.santa.archive.NiceArchive;
import dev.hangout.santa.ember.EmberBells;
import dev.hangout.santa.factory.ToyFactory;
import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.finale.StarHop;
import dev.hangout.santa.ginger.GingerbreadHollow;
import dev.hangout.santa.letters.LostLetters;
import dev.hangout.santa.season.ChristmasDay;
import dev.hangout.santa.season.JackFrost;
import dev.hangout.santa.season.LostCaroler;
import dev.hangout.santa.yule.YuleFjord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Server side of helper conversations: the dialogue payloads, the tiered
 * hint system (a second ask, a wait or a cookie raises the tier), per-helper
 * menu extras, the record of heard hints, and the /helpers operator command.
 */
public final class HelperTalk {
    /**
     * Static-only holder; all state lives in the Data store that data(server) returns.
     */
    private HelperTalk() {}

    // Menu button flags (sent with SayPayload, enforced server-side).
    public static final int ASK = 1, AGAIN = 2, COOKIE = 4, ABOUT = 8,
            READY = 16, PASS = 32, PRESENTS = 64, COOKIES3 = 128,
            FACTORY = 256, HOLLOW = 512, BAKE = 1024, LETTERS = 2048,
            FJORD = 4096, ARCHIVE = 8192, FESTIVAL = 16384, FEST_DONE = 32768,
            BEAST = 65536, PAGES = 131072, BELLS = 262144, BELL_HINT = 524288,
            DINNER = 1048576, COAL = 2097152, RIDDLE = 4194304,
            VERSE = 8388608;

    // AskPayload actions.
    public static final int A_ASK = 0, A_AGAIN = 1, A_COOKIE = 2, A_ABOUT = 3,
            A_BYE = 4, A_READY = 5, A_PASS = 6, A_PRESENTS = 7,
            A_COOKIES3 = 8, A_FACTORY = 9, A_HOLLOW = 10, A_BAKE = 11,
            A_LETTERS = 12, A_FJORD = 13, A_ARCHIVE = 14, A_FESTIVAL = 15,
            A_FEST_DONE = 16, A_BEAST = 17, A_PAGES = 18, A_BELLS = 19,
            A_BELL_HINT = 20, A_DINNER = 21, A_COAL = 22, A_RIDDLE = 23,
            A_VERSE = 24;

    /** Game ticks to wait after the second ask before asking again gives the full hint. */
    private static final long THINK = 6000L;
    /**
     * Cap on the heard-hints list kept per player; Player.heard trims the oldest entries past this
     * count.
     */
    private static final int HEARD = 12;

    /** Tobias's old back way up the mountain. */
    private static final class_5321<class_1937> PASS_LEVEL = class_5321.method_29179(class_7924.field_41223,
            class_2960.method_60654("hangoutgrinch:whistling_pass"));
    /** Command tag set once snivel has given up stealing. */
    public static final String SNIVEL_TURNED = "snivel_turned";
    /**
     * Registry ids compared against inventory stacks by count and takeAll; BEAST and PRESENTS use
     * them to decide who offers what.
     */
    private static final class_2960 ROAST_BEAST = class_2960.method_60654("hangoutgrinch:roast_beast");
    private static final class_2960 STOLEN_PRESENT = class_2960.method_60654("hangoutgrinch:stolen_present");

    /**
     * Must run once at mod start. The payload types are registered before any receiver or send
     * uses them, and the S2C/C2S split matches who sends each payload.
     */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(SayPayload.TYPE, SayPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HeardPayload.TYPE, HeardPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AskPayload.TYPE, AskPayload.CODEC);

        // Every client request comes through here; the entity id and action are only numbers from
        // the client, so onAsk checks both again.
        ServerPlayNetworking.registerGlobalReceiver(AskPayload.TYPE, (payload, context) ->
                onAsk(context.player(), payload.entityId(), payload.action()));

        // The heard hints are kept per player - resend them when they join.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                sendHeard(handler.method_32311()));

        // /helpers needs permission level 2. Its subcommands are talk <id> (greet the nearest
        // helper with that id within 24 blocks), ask <action> (run an action on the nearest helper
        // of any kind within 8 blocks) and reset <player>.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("helpers")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("talk")
                                .then(class_2170.method_9244("who", StringArgumentType.word())
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            // Returns 0 to the command system when no matching
                                            // helper is close enough, so the caller sees a failed
                                            // command rather than silence.
                                            HelperEntity helper = nearest(player, StringArgumentType.getString(context, "who"), 24.0);
                                            if (helper != null) open(player, helper);
                                            return helper == null ? 0 : 1;
                                        })))
                        .then(class_2170.method_9247("ask")
                                .then(class_2170.method_9244("action", IntegerArgumentType.integer(0, 24))
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            // The 8-block reach matches the distance check inside
                                            // onAsk, so a helper found here is never rejected
                                            // there for being too far.
                                            HelperEntity helper = nearest(player, null, 8.0);
                                            if (helper != null) onAsk(player, helper.method_5628(), IntegerArgumentType.getInteger(context, "action"));
                                            return helper == null ? 0 : 1;
                                        })))
                        .then(class_2170.method_9247("reset")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(context -> {
                                            class_3222 player = class_2186.method_9315(context, "player");
                                            // Removing the entry forgets tiers, timers, presents
                                            // and heard hints together. The store is then flagged
                                            // as changed so the removal is saved, and sendHeard
                                            // pushes the now empty list, because of() makes a
                                            // fresh Player.
                                            data(player.method_5682()).players.remove(player.method_5667());
                                            data(player.method_5682()).method_80();
                                            sendHeard(player);
                                            return 1;
                                        })))));
    }

    /**
     * Searches an axis-aligned box grown by range around the player, so a corner of the box can be
     * further than range in straight-line distance; a null who matches any helper id.
     */
    @Nullable
    private static HelperEntity nearest(class_3222 player, @Nullable String who, double range) {
        HelperEntity best = null;
        for (HelperEntity candidate : player.method_51469().method_18023(HangoutSanta.HELPER,
                player.method_5829().method_1014(range),
                found -> who == null || found.helperId().equals(who))) {
            // Keeps the candidate closest to the player; on equal distances the first one the
            // world returns wins.
            if (best == null || candidate.method_5739(player) < best.method_5739(player)) best = candidate;
        }
        return best;
    }

    /** Open the dialogue with a helper. */
    public static void open(class_3222 player, HelperEntity entity) {
        HelperBook.Helper helper = entity.helper();
        if (helper == null) return;
        // Picks a random entry from the helper's greet array. The overrides below are checked in
        // order and each replaces the last, so a Christmas guest's line beats the snivel lines,
        // and YuleFjord.met has the final say.
        String greeting = helper.greet()[player.method_59922().method_43048(helper.greet().length)];
        // Some greetings change once the player's quests have moved on.
        if (entity.helperId().equals("star_keeper") && player.method_5752().contains("star_relit"))
            greeting = "You did it. Look up - it's shining. I will never forget it.";
        if (entity.helperId().equals("snivel") && player.method_5752().contains(SNIVEL_TURNED))
            greeting = "I'm packing! Grandma Whonita says I can start at the bakery on Monday. I've never had a Monday before.";
        if (entity.helperId().equals("snivel_baker") && player.method_5752().contains(SNIVEL_TURNED))
            greeting = "It's YOU! Look - a baker's hat! A real one! Thank you for the cookies. I think about them every day.";
        if (ChristmasDay.guest(entity))
            greeting = "Merry Christmas! Come and sit down - we saved you a place.";
        greeting = YuleFjord.met(player, entity.helperId(), greeting);
        say(player, entity, greeting, ASK | ABOUT | extras(player, entity));
    }

    /**
     * Handles a button press. It drops the request if the entity is not a helper in the player's
     * own world, is more than 8 blocks away, or the action is goodbye. Each non-hint action first
     * re-tests its flag against extras, so a button the menu would not show does nothing.
     */
    private static void onAsk(class_3222 player, int entityId, int action) {
        if (!(player.method_51469().method_8469(entityId) instanceof HelperEntity entity)) return;
        if (entity.method_5739(player) > 8.0F || action == A_BYE) return;
        HelperBook.Helper helper = entity.helper();
        if (helper == null) return;

        // The Player record is created on first use. Any change to it must be followed by
        // method_80 on the store, or it is not written out.
        Data store = data(player.method_5682());
        Data.Player data = store.of(player.method_5667());
        // stage indexes the nine-slot tier and since arrays, so it has to be in the range 0 to 8.
        int stage = HelperBook.stage(player);
        long now = player.method_51469().method_8510();

        switch (action) {
            case A_ASK -> {
                // The first ask moves the stage from tier 0 to tier 1 and starts its timer; asking
                // again at tier 1 or higher just repeats the current hint.
                if (data.tier[stage] == 0) { // first ask opens this stage
                    data.tier[stage] = 1;
                    data.since[stage] = now;
                    store.method_80();
                }
                hint(player, entity, helper, store, data, stage, "");
            }
            case A_AGAIN -> {
                // Tiers 0 and 1 both jump to tier 2 at once and restart the timer, so a player who
                // presses again before ever asking still gets the second hint.
                if (data.tier[stage] <= 1) { // the second tier comes right away
                    data.tier[stage] = 2;
                    data.since[stage] = now;
                    store.method_80();
                    hint(player, entity, helper, store, data, stage, "");
                } else if (data.tier[stage] == 2 && now - data.since[stage] >= THINK) {
                    data.tier[stage] = 3; // waited long enough: the full hint
                    store.method_80();
                    hint(player, entity, helper, store, data, stage, "");
                } else if (data.tier[stage] == 2) { // too soon - a cookie skips the wait
                    // This reply offers only ASK, plus COOKIE while a cookie is carried, so the
                    // player can take the cookie shortcut straight from here.
                    say(player, entity, "Have a think about that one first. Come back and ask me again in a little while... or, well. I do like a cookie.",
                            ASK | (hasCookie(player) ? COOKIE : 0));
                } else {
                    hint(player, entity, helper, store, data, stage, ""); // already at the full hint
                }
            }
            case A_COOKIE -> {
                if (!takeCookie(player)) {
                    say(player, entity, "You haven't got a cookie! Mrs. Claus's kitchen has plenty, I hear. Or bake one.", ASK);
                    return;
                }
                // A cookie sets tier 3 from any tier, even 0, and leaves since untouched. The
                // helper's thanks line goes in front of the hint text.
                data.tier[stage] = 3; // a cookie goes straight to the full hint
                store.method_80();
                player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_20614, class_3419.field_15254, 0.8F, 1.1F);
                hint(player, entity, helper, store, data, stage, helper.thanks() + " ");
            }
            case A_ABOUT -> say(player, entity, helper.about(), ASK | extras(player, entity));
            case A_READY -> {
                if ((extras(player, entity) & READY) == 0) return;
                say(player, entity, "Then hold the four pieces close, and don't look down. Up through the lights you go...", 0);
                // The ascent is passed to Finale.later with a delay argument of 40, after the
                // farewell line has been sent.
                Finale.later(player.method_5682(), 40, s -> Finale.ascend(player));
            }
            case A_PASS -> {
                if ((extras(player, entity) & PASS) == 0) return;
                say(player, entity,
                        "Another way? ...There's the Whistling Pass. The old back way up, round the north side. Nobody's been up it in years: the wind whistles carols backwards, and the Grinchlings camp up there on everything they've pinched. Bring me back any presents you find. Hold on to my arm, now...", 0);
                // The pass is entered by running "grinch pass enter <name>" as the server. The
                // alive and connected check sits inside the callback because the player can die or
                // log out before it runs.
                Finale.later(player.method_5682(), 50, s -> {
                    if (player.method_5805() && !player.method_14239())
                        s.method_3734().method_44252(
                                s.method_3739().method_9217(),
                                "grinch pass enter " + player.method_7334().getName());
                });
            }
            case A_PRESENTS -> {
                // Every stack of stolen presents is removed in one go; with none carried nothing
                // happens and the button press is ignored.
                int found = takeAll(player, STOLEN_PRESENT);
                if (found == 0) return;
                // The tag set's add returns true only when the tag was not there before, so the
                // climbing pick is handed over on the first hand-in only.
                boolean firstTime = player.method_5752().add("pass_presents");
                data.presents += found;
                store.method_80();
                StringBuilder speech = new StringBuilder(found == 1
                        ? "One of the village's presents! " : found + " of the village's presents! ");
                speech.append("The Grinchlings had these off the sledges years ago. I'll see they get home. ");
                give(player, "hangoutgrinch:sack_of_goodies", found);
                if (firstTime) {
                    give(player, "hangoutgrinch:climbing_pick", 1);
                    speech.append("And you take my old climbing pick - hold it against any wall of rock or ice and up you go. It's had its last climb with me. ");
                }
                // Worked example: hand in 2, so firstTime is true, the pick is given and presents
                // is 2. Hand in 3 more, so presents is 5 and the lantern is given the one time its
                // tag is added. Hand in 1 more, so presents is 6, and with the lantern tag already
                // set the last branch says only "something for your trouble".
                if (data.presents >= 5 && player.method_5752().add("tobias_lantern")) {
                    give(player, "hangoutsanta:tobias_lantern", 1);
                    speech.append("That makes five! Every one of them. Here - my old storm lantern. Fifty winters and it's never once gone out. Keep it lit for me.");
                } else if (!firstTime) {
                    speech.append(data.presents < 5 ? "That's " + data.presents + " of the five they took. Here - something for your trouble."
                            : "Here - something for your trouble.");
                }
                player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_14709, class_3419.field_15254, 0.6F, 1.4F);
                say(player, entity, speech.toString(), ASK | ABOUT | extras(player, entity));
            }
            case A_COOKIES3 -> {
                if ((extras(player, entity) & COOKIES3) == 0) return;
                // snivel takes three cookies, hands over his plush and gives up stealing.
                for (int i = 0; i < 3; i++) takeCookie(player);
                // Setting this tag turns off COOKIES3 for good and changes snivel's and
                // snivel_baker's greetings in open.
                player.method_5780(SNIVEL_TURNED);
                give(player, "hangoutsanta:grinchling_plush", 1);
                player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_20614, class_3419.field_15254, 0.8F, 1.6F);
                player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_14709, class_3419.field_15254, 0.5F, 1.8F);
                say(player, entity,
                        "Three? For ME? ...Nobody's ever given me anything. We only ever TAKE things. ...That's it. I'm done stealing. I'm going down to Who-Ville - Grandma Whonita needs help in her bakery, I heard her say so. Here, have this. I made it myself. It's me! Tell the boss... tell him I said sorry.", ASK | ABOUT);
            }
            case A_FACTORY -> {
                if ((extras(player, entity) & FACTORY) == 0) return;
                say(player, entity, player.method_5752().contains("toy_factory_done")
                        ? "The factory? It's humming again, thanks to you. Go and have a look - mind the belts."
                        : "The Toy Factory? Oh, no, no - nobody goes in there now. When the spirit drained away, the toys came alive. Grey, and grumpy, and the Nutcracker General has them all drilling day and night... You'd really go? Here's the key. Good luck!", 0);
                // The same deferred-trip pattern is used for the factory, Hollow, letters, fjord
                // and archive: speak first, then hand Finale.later a delay argument of 60, and
                // check in the callback that the player is still alive and connected before
                // StarHop.send runs the destination's enter.
                Finale.later(player.method_5682(), 60, s -> {
                    if (player.method_5805() && !player.method_14239()) StarHop.send(player, ToyFactory::enter);
                });
            }
            case A_HOLLOW -> {
                if ((extras(player, entity) & HOLLOW) == 0) return;
                say(player, entity, player.method_5752().contains("gingerbread_done")
                        ? "Home? Oh, yes please - every oven's lit now. Come and smell it!"
                        : "You'd come? To the Hollow? Oh, thank you! Follow me - and if you see any flour, sugar or spice in the cottages, bring it to me at the great oven. Maybe, just maybe, I can still bake...", 0);
                Finale.later(player.method_5682(), 60, s -> {
                    if (player.method_5805() && !player.method_14239()) StarHop.send(player, GingerbreadHollow::enter);
                });
            }
            case A_BAKE -> {
                if ((extras(player, entity) & BAKE) == 0) return;
                // Bake is only offered inside the Hollow while the ingredients are carried, as
                // worked out in extras; the baking itself happens in GingerbreadHollow.bake.
                GingerbreadHollow.bake(player, false);
                say(player, entity,
                        "Flour, sugar, spice... and a spark from the old oven... THERE! Warm gingerbread! Take it - all of it. And here, Mrs. Claus's own recipe. Listen: the Stale Giant up in the castle has gone hard as rock. Nothing hurts him. But nobody, NOBODY can resist warm gingerbread. Feed him one and he'll go soft. Then...!", ASK | ABOUT);
            }
            case A_LETTERS -> {
                if ((extras(player, entity) & LETTERS) == 0) return;
                say(player, entity, player.method_5752().contains("lost_letters_done")
                        ? "Back down to the Hall? Of course. The old Sorter's still going, bless it - and there's always more post."
                        : "The Dead Letter Hall? Every letter that can't be delivered goes down the big chute, to the Hall. This year that's ALL of them. It's jammed solid, letters coming down like snow... Sort some for me? Eight would wake the old Sorter up. Mind the drop - in you go!", 0);
                Finale.later(player.method_5682(), 60, s -> {
                    if (player.method_5805() && !player.method_14239()) StarHop.send(player, LostLetters::enter);
                });
            }
            case A_FJORD -> {
                if ((extras(player, entity) & FJORD) == 0) return;
                say(player, entity, "Mum's farm! Up the fjord, past the black cliffs. Come on, the boat's waiting! Oh - and wear something NEW when you go out on the ice. You'll see why.", 0);
                Finale.later(player.method_5682(), 60, s -> {
                    if (player.method_5805() && !player.method_14239()) StarHop.send(player, YuleFjord::enter);
                });
            }
            case A_ARCHIVE -> {
                if ((extras(player, entity) & ARCHIVE) == 0) return;
                say(player, entity, "The Nice List? Every name that was ever on it is kept in the Archive - shelf after shelf of them. Yours is there now too, in gold ink. Go and find it. And mind the Archivist's vault...", 0);
                Finale.later(player.method_5682(), 60, s -> {
                    if (player.method_5805() && !player.method_14239()) StarHop.send(player, NiceArchive::enter);
                });
            }
            case A_FESTIVAL -> {
                if ((extras(player, entity) & FESTIVAL) == 0) return;
                // Festival steps run as "grinch festival ..." commands for this player. The
                // lights, pudding and beast tags that extras reads for the mayor and grandma_who
                // come from outside this class.
                grinch(player, "festival start");
                say(player, entity, "The festival! YES! Everything is FINE, of course, but it could be FINER. Three things. One: string these lights across the ends of the four streets - use the box on the lamps either side. Two: give the great pudding eight good stirs, in the pot by the square's north-west corner. Three: fetch the roast beast from Grandma Whonita and put it on the feast table, north-east. Off you go!", ASK | ABOUT);
            }
            case A_FEST_DONE -> {
                if ((extras(player, entity) & FEST_DONE) == 0) return;
                grinch(player, "festival finish");
                player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_14709, class_3419.field_15254, 0.8F, 1.2F);
                say(player, entity, "Lights! Pudding! Roast beast! The best festival Who-Ville has ever had - and I should know, I've cancelled most of them. On behalf of every Who in Who-Ville: the Key to Who-Ville. Use it anywhere and you'll be right back here. And now... FIREWORKS!", ASK | ABOUT);
            }
            case A_BEAST -> {
                if ((extras(player, entity) & BEAST) == 0) return;
                grinch(player, "festival beast");
                say(player, entity, "The roast beast? It's only just out of the oven - careful, dear, it's hot, and it's heavy. The feast table's by the north-east corner of the square. Don't let that Grinch carve it before everyone's sat down.", ASK | ABOUT);
            }
            case A_PAGES -> {
                if ((extras(player, entity) & PAGES) == 0) return;
                grinch(player, "pip finish");
                say(player, entity, "My PAGES! All four! You read them, didn't you. ...Good. Then you know I wasn't making it up. Here - I drew you a map, it's going in your Christmas Story book, right after the bit about Who-Ville. And I wrote the last line. Don't read it yet. ...Okay, you can read it.", ASK | ABOUT);
            }
            case A_BELLS -> {
                if ((extras(player, entity) & BELLS) == 0) return;
                say(player, entity, EmberBells.handIn(player, entity), ASK | ABOUT | extras(player, entity));
            }
            case A_BELL_HINT -> {
                if ((extras(player, entity) & BELL_HINT) == 0) return;
                int have = EmberBells.hung(player);
                // & binds tighter than |, so only the extras mask has BELL_HINT cleared before ASK
                // and ABOUT are added; the reply never offers the same bell hint button again.
                say(player, entity, (have == 0
                                ? "My harness bells. There were eight of them, and they all came off the night the Star went dark. I can still hear them, if I listen... "
                                : "I've got " + have + " of my eight back on. ") + EmberBells.where(player, entity),
                        ASK | ABOUT | extras(player, entity) & ~BELL_HINT);
            }
            case A_DINNER -> {
                if ((extras(player, entity) & DINNER) == 0) return;
                say(player, entity, ChristmasDay.thanks(player, entity), ASK | ABOUT | extras(player, entity));
            }
            case A_COAL -> {
                if ((extras(player, entity) & COAL) == 0) return;
                // Coal, charcoal and coal lumps are all taken; lumps is their combined item count.
                int lumps = 0;
                for (String id : new String[]{"minecraft:coal", "minecraft:charcoal", "hangoutgrinch:coal_lump"})
                    lumps += takeAll(player, class_2960.method_60654(id));
                // Rewards grow with lumps and are capped. 5 lumps give min(12, 7) = 7 candy canes
                // and min(4, 1 + 1) = 2 bark; 20 lumps give 12 and 4. COAL is only offered while
                // some is carried, so lumps is at least 1.
                give(player, "hangoutsanta:candy_cane", Math.min(12, 2 + lumps));
                give(player, "hangoutsanta:peppermint_bark", Math.min(4, 1 + lumps / 4));
                player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_34375, class_3419.field_15254, 1.0F, 0.9F);
                // A null result means no ornament is missing, and the line then praises the player
                // instead.
                String lost = Ornaments.nearestMissing(player);
                say(player, entity, (lumps == 1 ? "One lump! Well, it's a start. " : lumps + " lumps of coal! Lovely, lovely - the naughty ones will get these. ")
                        + "Sweets for you, of course. "
                        + (lost != null ? "And here's something I found while I was sweeping - one of your ornaments. " + lost
                                : "Your ornaments? You've found every one that's out. Brava!"), ASK | ABOUT | extras(player, entity));
            }
            case A_RIDDLE -> {
                if ((extras(player, entity) & RIDDLE) == 0) return;
                say(player, entity, JackFrost.riddle(player), ASK | ABOUT | extras(player, entity));
            }
            case A_VERSE -> {
                if ((extras(player, entity) & VERSE) == 0) return;
                // The caroler's reply leaves out ASK, so after a verse the menu offers no hint
                // button.
                say(player, entity, LostCaroler.verse(player, entity), ABOUT | extras(player, entity));
            }
            default -> {}
        }
    }

    /** Give the current stage's hint at the player's tier and record it as heard. */
    private static void hint(class_3222 player, HelperEntity entity, HelperBook.Helper helper,
                             Data store, Data.Player data, int stage, String lead) {
        // Clamps the stored tier into 1 to 3 so a stage that was never opened still reads as tier
        // 1; for example a stored 0 gives the tier 1 hint.
        int tier = Math.max(1, Math.min(3, data.tier[stage]));
        String field = helper.hint(stage, tier);
        // The heard entry is titled "<helper name>|<hint text>" and keyed by the hint's core, so
        // re-hearing the same core moves that hint to the top instead of adding a duplicate.
        data.heard(helper.name() + "|" + field, helper.core(stage, tier));
        store.method_80();
        // "Ask again" and the cookie are only offered until the full hint is reached.
        int base = (tier < 3 ? AGAIN : 0)
                | (tier < 3 && hasCookie(player) ? COOKIE : 0)
                | ABOUT | extras(player, entity);
        // ASK is left out here; the menu after a hint offers AGAIN (below tier 3), COOKIE (below
        // tier 3 with one carried), ABOUT and the helper's extras.
        say(player, entity, lead + field, base);
        // The heard list is resent after every hint so the client always shows the latest order.
        sendHeard(player);
    }

    /** Per-helper menu buttons, computed from this player's own progress. */
    private static int extras(class_3222 player, HelperEntity entity) {
        // Works out a bit mask of helper-specific buttons from the player's tags, inventory and
        // which dimensions the server has loaded. Each dimension is checked against null so no
        // trip is offered to a world that is not there.
        if (ChristmasDay.guest(entity))
            // Christmas Day guests only offer their dinner thanks, once.
            return ChristmasDay.thanked(player, entity) ? 0 : DINNER;
        // Each case gives zero, one or more flags; star_keeper and tobias can return two flags
        // together. Ids with no case get 0.
        int flags = switch (entity.helperId()) {
            case "star_keeper" -> (Finale.ready(player) ? READY : 0)
                    // After the star is relit, and not from inside the Archive.
                    | (player.method_5752().contains("star_relit") && !NiceArchive.in(player.method_37908())
                            && player.method_5682().method_3847(NiceArchive.LEVEL) != null ? ARCHIVE : 0);
            // snivel offers the three-cookie trade only while SNIVEL_TURNED is unset and cookies
            // counts at least three cookie items in total.
            case "snivel" -> !player.method_5752().contains(SNIVEL_TURNED)
                    && cookies(player) >= 3 ? COOKIES3 : 0;
            // Inside the Hollow she bakes once flour, sugar and spice are carried;
            // outside she offers the trip once the intro has been seen.
            case "ginger" -> GingerbreadHollow.in(player.method_37908())
                    ? (GingerbreadHollow.hasIngredients(player) ? BAKE : 0)
                    : player.method_5752().contains("np_intro_seen")
                    && player.method_5682().method_3847(GingerbreadHollow.LEVEL) != null ? HOLLOW : 0;
            // Letters: only after the intro, and never from inside the Hall.
            case "postmaster" -> !LostLetters.in(player.method_37908())
                    && player.method_5752().contains("np_intro_seen")
                    && player.method_5682().method_3847(LostLetters.LEVEL) != null ? LETTERS : 0;
            // The fjord: only after the intro, and never from the fjord itself.
            case "lad_spoon_licker" -> !YuleFjord.in(player.method_37908())
                    && player.method_5752().contains("np_intro_seen")
                    && player.method_5682().method_3847(YuleFjord.LEVEL) != null ? FJORD : 0;
            // The bells: hand in when carrying one, otherwise a hint while any are missing.
            case "ember" -> EmberBells.carrying(player) ? BELLS
                    : EmberBells.missing(player) ? BELL_HINT : 0;
            case "jack_frost" -> JackFrost.wantsToPlay(player) ? RIDDLE : 0;
            // A verse is always offered.
            case "lost_caroler" -> VERSE;
            // Befana takes coal only when the player carries some.
            case "befana" -> count(player, class_2960.method_60654("minecraft:coal"))
                    + count(player, class_2960.method_60654("minecraft:charcoal"))
                    + count(player, class_2960.method_60654("hangoutgrinch:coal_lump")) > 0 ? COAL : 0;
            // PAGES needs all four page tags and turns off once pip_diary is set; this code does
            // not set pip_diary, it only reads it.
            case "pip" -> player.method_5752().contains("pip_page_1")
                    && player.method_5752().contains("pip_page_2")
                    && player.method_5752().contains("pip_page_3")
                    && player.method_5752().contains("pip_page_4")
                    && !player.method_5752().contains("pip_diary") ? PAGES : 0;
            // The mayor shows FESTIVAL until the festival has started, then FEST_DONE once all
            // three task tags are set, then nothing after whofest_done.
            case "mayor" -> !player.method_5752().contains("whofest_started") ? FESTIVAL
                    : player.method_5752().contains("whofest_lights")
                    && player.method_5752().contains("whofest_pudding")
                    && player.method_5752().contains("whofest_beast")
                    && !player.method_5752().contains("whofest_done") ? FEST_DONE : 0;
            // The beast is offered only while none is carried, so a second one can't be collected
            // while the first is still in the inventory.
            case "grandma_who" -> player.method_5752().contains("whofest_started")
                    && !player.method_5752().contains("whofest_beast")
                    && count(player, ROAST_BEAST) == 0 ? BEAST : 0;
            case "bellwether" -> player.method_5752().contains("np_intro_seen")
                    && player.method_5682().method_3847(ToyFactory.LEVEL) != null ? FACTORY : 0;
            // tobias can offer both the pass and the present hand-in at once.
            case "tobias" -> (player.method_5682().method_3847(PASS_LEVEL) != null ? PASS : 0)
                    | (count(player, STOLEN_PRESENT) > 0 ? PRESENTS : 0);
            default -> 0;
        };
        return flags;
    }

    /**
     * Sends a "grinch <command> <player name>" command through the server's silent command runner.
     */
    private static void grinch(class_3222 player, String command) {
        MinecraftServerHolder.run(player, "grinch " + command + " " + player.method_7334().getName());
    }

    /**
     * Adds up the stack sizes of every slot holding the given item id, across the full range of
     * inventory slots.
     */
    private static int count(class_3222 player, class_2960 id) {
        int count = 0;
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            // Empty stacks are skipped before the registry lookup; the item is matched by its full
            // registry id, namespace included.
            if (!inventory.method_5438(i).method_7960() && class_7923.field_41178.method_10221(inventory.method_5438(i).method_7909()).equals(id))
                count += inventory.method_5438(i).method_7947();
        }
        return count;
    }

    /** Remove every stack of an item from the inventory and return how many there were. */
    private static int takeAll(class_3222 player, class_2960 id) {
        // Same scan as count, but each matching slot is emptied as it is counted.
        int count = 0;
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (!inventory.method_5438(i).method_7960() && class_7923.field_41178.method_10221(inventory.method_5438(i).method_7909()).equals(id)) {
                count += inventory.method_5438(i).method_7947();
                // Replacing the slot with the empty stack removes it whole, whatever its size.
                inventory.method_5447(i, class_1799.field_8037);
            }
        }
        return count;
    }

    /**
     * Looks up an item by id string and hands over one stack of count items.
     */
    private static void give(class_3222 player, String id, int count) {
        var item = class_7923.field_41178.method_17966(class_2960.method_60654(id));
        // An unknown id or a count of zero or less gives nothing.
        if (item.isEmpty() || count <= 0) return;
        class_1799 stack = new class_1799(item.get(), count);
        // If the inventory can't take the whole stack, what is left is dropped by the player
        // rather than lost.
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }

    /**
     * Sends dialogue as a SayPayload when the client has that channel.
     */
    private static void say(class_3222 player, HelperEntity entity, String text, int buttons) {
        // canSend is true only when the client registered the say channel.
        if (ServerPlayNetworking.canSend(player, SayPayload.TYPE)) {
            ServerPlayNetworking.send(player, new SayPayload(entity.method_5628(), entity.helperId(), text, buttons));
        } else { // no client mod installed: the words still arrive
            // The chat fallback loses the buttons, so players without the client part can read
            // replies but can only act through /helpers ask.
            player.method_43496(class_2561.method_43470("<" + (entity.helper() == null ? "?" : entity.helper().name()) + "> " + text));
        }
    }

    /**
     * Pushes the player's whole heard list to the client, or does nothing if the client can't
     * receive it.
     */
    private static void sendHeard(class_3222 player) {
        if (!ServerPlayNetworking.canSend(player, HeardPayload.TYPE)) return;
        // The list is copied so the payload does not share the live list that later hints change.
        ServerPlayNetworking.send(player, new HeardPayload(new ArrayList<>(data(player.method_5682()).of(player.method_5667()).heard)));
    }

    /**
     * Any item whose registry path contains "cookie" counts, whatever its namespace, so a modded
     * gingerbread_cookie is treated the same as minecraft:cookie.
     */
    private static boolean isCookie(class_1799 stack) {
        return !stack.method_7960() && class_7923.field_41178.method_10221(stack.method_7909()).method_12832().contains("cookie");
    }

    /**
     * Total cookie items carried; snivel's COOKIES3 needs this to be at least 3.
     */
    private static int cookies(class_3222 player) {
        int count = 0;
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) if (isCookie(inventory.method_5438(i))) count += inventory.method_5438(i).method_7947();
        return count;
    }

    /**
     * Stops at the first cookie stack, unlike cookies which counts them all.
     */
    private static boolean hasCookie(class_3222 player) {
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) if (isCookie(inventory.method_5438(i))) return true;
        return false;
    }

    /** Eat one cookie, held first where possible. */
    private static boolean takeCookie(class_3222 player) {
        class_1661 inventory = player.method_31548();
        // The main-hand stack is used first, so a player holding a cookie gives that one;
        // otherwise the first cookie slot in inventory order loses one item.
        class_1799 held = player.method_6047();
        if (isCookie(held)) {
            held.method_7934(1);
            return true;
        }
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (isCookie(inventory.method_5438(i))) {
                inventory.method_5438(i).method_7934(1);
                return true;
            }
        }
        return false;
    }

    /**
     * The store is attached to the overworld under the name "hangoutsanta_helpers", so one copy
     * serves players in every dimension. Load runs Data.load, and a fresh Data is made when
     * nothing is saved yet.
     */
    public static Data data(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_helpers");
    }

    /**
     * Server-to-client dialogue line: which entity speaks, its helper id, the text, and the button
     * mask in options.
     */
    public record SayPayload(int entityId, String helper, String text, int options) implements class_8710 {
        public static final class_8710.class_9154<SayPayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("helper_say"));
        /**
         * Fields are written and read in the same order; changing one side without the other
         * breaks decoding. The text is capped at 4096 characters both ways.
         */
        public static final class_9139<class_2540, SayPayload> CODEC = class_8710.method_56484(
                (payload, buf) -> {
                    buf.method_10804(payload.entityId);
                    buf.method_10814(payload.helper);
                    buf.method_10788(payload.text, 4096);
                    buf.method_10804(payload.options);
                },
                buf -> new SayPayload(buf.method_10816(), buf.method_19772(), buf.method_10800(4096), buf.method_10816()));
        /**
         * Ties each payload to its registered TYPE so the network layer can route it; AskPayload
         * and HeardPayload do the same.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * Client-to-server button press. action is one of the A_ codes 0 to 24, and onAsk ignores
     * values outside them.
     */
    public record AskPayload(int entityId, int action) implements class_8710 {
        public static final class_8710.class_9154<AskPayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("helper_ask"));
        public static final class_9139<class_2540, AskPayload> CODEC = class_8710.method_56484(
                (payload, buf) -> {
                    buf.method_10804(payload.entityId);
                    buf.method_10804(payload.action);
                },
                buf -> new AskPayload(buf.method_10816(), buf.method_10816()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * Server-to-client list of heard hint titles, newest first.
     */
    public record HeardPayload(List<String> heard) implements class_8710 {
        public static final class_8710.class_9154<HeardPayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("helper_heard"));
        public static final class_9139<class_2540, HeardPayload> CODEC = class_8710.method_56484(
                (payload, buf) -> {
                    // The count is written before the lines so the reader knows how many to read;
                    // each line is capped at 4096 characters.
                    buf.method_10804(payload.heard.size());
                    for (String line : payload.heard) buf.method_10788(line, 4096);
                },
                buf -> {
                    int count = buf.method_10816();
                    List<String> lines = new ArrayList<>();
                    for (int i = 0; i < count; i++) lines.add(buf.method_10800(4096));
                    return new HeardPayload(lines);
                });
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Runs a command silently as the server. */
    private static final class MinecraftServerHolder {
        /**
         * Runs as the server's command source with output silenced, so command feedback is not
         * broadcast.
         */
        static void run(class_3222 player, String command) {
            player.method_5682().method_3734().method_44252(
                    player.method_5682().method_3739().method_9217(), command);
        }
    }

    /**
     * Saved per-player hint state, keyed by player UUID.
     */
    public static class Data extends class_18 {
        /** One player's hint progress and heard hints. */
        static final class Player {
            final int[] tier = new int[9]; // hint tier reached per stage, 0 = not asked yet
            final long[] since = new long[9]; // game time the tier was last raised by asking
            /**
             * Heard hint titles, newest at index 0, at most HEARD long.
             */
            final List<String> heard = new ArrayList<>();
            int presents; // stolen presents handed in to Tobias

            /**
             * Worked example: with 12 entries and a new core, nothing is removed, the title goes
             * in at 0 making 13, and the oldest (last) entry is dropped.
             */
            void heard(String title, String core) {
                // One entry per hint core, newest first, at most HEARD entries.
                heard.removeIf(line -> line.endsWith(core));
                // Front insert keeps newest first, which is the order sendHeard sends.
                heard.add(0, title);
                while (heard.size() > HEARD) heard.remove(heard.size() - 1);
            }
        }

        /** Forget every player's progress. */
        public void clearPlayers() { players.clear(); method_80(); }

        /**
         * Only onAsk, of(), reset and clearPlayers change this map; each is followed by method_80
         * except of(), which just creates an empty record.
         */
        private final Map<UUID, Player> players = new HashMap<>();

        /**
         * Always returns a record, creating and storing an empty one for an unknown UUID.
         */
        Player of(UUID uuid) {
            return players.computeIfAbsent(uuid, unused -> new Player());
        }

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
            class_2487 all = new class_2487();
            // Each player becomes a compound named by its UUID string under "Players", holding
            // Tier, Since, Heard and Presents.
            players.forEach((uuid, player) -> {
                class_2487 compound = new class_2487();
                compound.method_10539("Tier", player.tier);
                compound.method_10564("Since", player.since);
                class_2499 heard = new class_2499();
                for (String title : player.heard) heard.add(class_2519.method_23256(title));
                compound.method_10566("Heard", heard);
                compound.method_10569("Presents", player.presents);
                all.method_10566(uuid.toString(), compound);
            });
            nbt.method_10566("Players", all);
            return nbt;
        }

        /**
         * Rebuilds the map from what method_75 wrote.
         */
        static Data load(class_2487 nbt, class_7225.class_7874 registries) {
            Data data = new Data();
            class_2487 all = nbt.method_10562("Players");
            // Each key is parsed back into a UUID, so the keys have to stay UUID strings.
            for (String uuid : all.method_10541()) {
                class_2487 compound = all.method_10562(uuid);
                Player player = data.of(UUID.fromString(uuid));
                // A missing Tier or Since key reads back as an empty array and leaves those slots
                // at zero.
                int[] tiers = compound.method_10561("Tier");
                long[] times = compound.method_10565("Since");
                // Copies only up to the shorter length: a saved array shorter than nine fills only
                // its leading slots, and saved entries past nine are dropped.
                System.arraycopy(tiers, 0, player.tier, 0, Math.min(tiers.length, player.tier.length));
                System.arraycopy(times, 0, player.since, 0, Math.min(times.length, player.since.length));
                // 8 is the NBT string tag type, so only string entries of Heard are read, in their
                // saved newest-first order.
                for (class_2520 element : compound.method_10554("Heard", 8))
                    player.heard.add(element.method_10714());
                // A missing Presents key reads back as 0.
                player.presents = compound.method_10550("Presents");
            }
            return data;
        }
    }
}
