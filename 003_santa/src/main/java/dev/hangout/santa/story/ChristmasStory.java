package dev.hangout.santa.story;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.letters.LostLetters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * "Your Christmas Story" - the book that tells the hangout's adventure,
 * chapter by chapter, as it happens.
 *
 * Giving it out: the book is handed over on the first join, and again
 * after a death if the player no longer carries one.
 *
 * Writing chapters: chapters are just story progress flags. Once a second
 * the server compares each player's chapter mask with the last one sent;
 * when it changes, the new mask goes to the client, and every freshly
 * unlocked chapter is announced in chat with a page-turn sound.
 */
public final class ChristmasStory {
    /**
     * A chapter unlocks when the player has this story flag (chapter 0 is
     * always on).
     */
    public static final String[] UNLOCK = {
            null,
            "whoville_visited",
            "krampus_beaten",
            "np_intro_seen",
            "np_mrsclaus_done",
            "np_home_xmas",
            "star_relit",
    };

    /**
     * Index i is the title of chapter bit i and lines up with UNLOCK[i]. Only bits 1 to
     * TITLES.length - 1 are announced by title; the higher bits in the mask have no entry here.
     */
    public static final String[] TITLES = {
            "The Grinch Who Stole Christmas",   // 0
            "Who-Ville",                        // 1
            "Krampus's Lair",                   // 2
            "The North Pole",                   // 3
            "Christmas Comes Home",             // 4
            "The Longest Night",                // 5
            "Epilogue",                         // 6
    };

    /** Tag marking that the player has already been handed the book once. */
    private static final String GIVEN = "hangout_story";
    /** Last chapter mask sent to each online player. */
    private static final Map<UUID, Integer> SENT = new HashMap<>();

    /** Client hook: what a book-open means on the client. */
    public static Runnable opener = () -> {};

    /**
     * Registered while the class initialises, so ChristmasStory has to load before items are
     * frozen. Stack size is 1.
     */
    @SuppressWarnings("deprecation")
    public static final class_1792 BOOK = class_2378.method_10230(class_7923.field_41178,
            HangoutSanta.id("christmas_story"),
            new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)) {
                @Override
                public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
                    // The client side runs the opener hook; only the server side plays the page
                    // sound, so it is not heard twice.
                    if (level.field_9236) opener.run();
                    else level.method_8396(null, player.method_24515(),
                            class_3417.field_17481, class_3419.field_15248, 0.8f, 1f);
                    return class_1271.method_29237(player.method_5998(hand),
                            level.field_9236);
                }

                @Override
                public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                        List<class_2561> tooltip, class_1836 flag) {
                    tooltip.add(class_2561.method_43470("Your Christmas adventure, written as it happens.")
                            .method_27695(class_124.field_1080, class_124.field_1056));
                    tooltip.add(class_2561.method_43470("Right-click to read").method_27692(class_124.field_1065));
                }
            });

    /** Tag for Krampus's Memory, the interlude chapter. */
    public static final String MEMORY = "krampus_memory";

    /** Chapter bit of the Memory interlude. */
    public static final int MEMORY_BIT = 7;

    /** Chapter bit of the toy factory page. */
    public static final int FACTORY_BIT = 13;

    /** Chapter bit of Pip's diary page. */
    public static final int PIP_BIT = 14;

    /** Chapter mask plus the bits that are newly unlocked since the last sync. */
    public record StoryPayload(int chapters, int fresh) implements class_8710 {
        public static final class_8710.class_9154<StoryPayload> TYPE =
                new class_8710.class_9154<>(HangoutSanta.id("story"));
        public static final class_9139<class_2540, StoryPayload> CODEC =
                class_8710.method_56484((StoryPayload p, class_2540 buf) -> {
                    // The field order here must match the read order below and the record's
                    // component order.
                    buf.method_10804(p.chapters);
                    buf.method_10804(p.fresh);
                }, buf -> new StoryPayload(buf.method_10816(), buf.method_10816()));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** The player's letter to Santa and its reply, as shown in the book. */
    public record LetterPayload(String letter, String reply) implements class_8710 {
        public static final class_8710.class_9154<LetterPayload> TYPE =
                new class_8710.class_9154<>(HangoutSanta.id("story_letter"));
        public static final class_9139<class_2540, LetterPayload> CODEC =
                class_8710.method_56484((LetterPayload p, class_2540 buf) -> {
                    // The write and read limits are both 4000 and have to stay equal on both
                    // sides.
                    buf.method_10788(p.letter, 4000);
                    buf.method_10788(p.reply, 4000);
                }, buf -> new LetterPayload(buf.method_10800(4000), buf.method_10800(4000)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Sends the player's current letter and reply to their client, if it can receive them. */
    public static void letterChanged(class_3222 player) {
        // A client that cannot receive this payload gets nothing instead of an error.
        if (ServerPlayNetworking.canSend(player,
                LetterPayload.TYPE))
            ServerPlayNetworking.send(player,
                    new LetterPayload(LostLetters.letterOf(player),
                            LostLetters.replyText(player)));
    }


    private ChristmasStory() {}

    /** Bit i = chapter i is readable right now. */
    public static int chapters(class_3222 player) {
        // Starts at 1 because chapter 0 is always readable; UNLOCK[0] is null and the loop skips
        // it. Bit layout: 0-6 chapters, 7 Memory, 8-11 star shards (one per StarShards.TAGS
        // entry), 13 factory, 14 Pip. More than five shard tags would run into FACTORY_BIT.
        int mask = 1;
        for (int i = 1; i < UNLOCK.length; i++)
            if (player.method_5752().contains(UNLOCK[i])) mask |= 1 << i;
        // Star-shard parts ride the same payload - bits 8-11.
        for (int i = 0; i < StarShards.TAGS.length; i++)
            if (player.method_5752().contains(StarShards.TAGS[i])) mask |= 1 << (8 + i);
        if (player.method_5752().contains(MEMORY)) mask |= 1 << MEMORY_BIT;
        if (player.method_5752().contains("toy_factory_done")) mask |= 1 << FACTORY_BIT;
        if (player.method_5752().contains("pip_diary")) mask |= 1 << PIP_BIT;
        return mask;
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(StoryPayload.TYPE, StoryPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LetterPayload.TYPE, LetterPayload.CODEC);
        // Joining sends fresh = 0, so nothing is announced at login. It also fills SENT, so the
        // tick has nothing to resend.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            var player = handler.method_32311();
            // Adding the tag succeeds only on the very first join.
            if (player.method_5780(GIVEN)) give(player);
            // Always sync so the book has full context the moment it opens.
            send(player, chapters(player), 0);
            // Players who have written a letter get it (and its reply) synced.
            if (player.method_5752().contains("letter_to_santa"))
                letterChanged(player);
        });
        // Dropping the entry makes the next join or tick resync from scratch and keeps the map
        // limited to online players.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                SENT.remove(handler.method_32311().method_5667()));
        // Replace the book if it was lost on death.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, player, alive) -> {
            // Only a respawn after death counts. has() looks at the new inventory, so a book that
            // was kept is not handed out twice.
            if (!alive && !has(player)) give(player);
        });
        ServerTickEvents.END_SERVER_TICK.register(ChristmasStory::tick);
    }

    private static boolean has(class_3222 player) {
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_31574(BOOK)) return true;
        return false;
    }

    /**
     * If the inventory cannot take the book, it goes to method_7328 instead of being discarded.
     */
    private static void give(class_3222 player) {
        class_1799 book = new class_1799(BOOK);
        if (!player.method_31548().method_7394(book)) player.method_7328(book, false);
    }

    private static void send(class_3222 player,
                             int chapters, int fresh) {
        // The mask is recorded even when the client cannot receive it. Otherwise tick would treat
        // it as unsynced and retry every second.
        SENT.put(player.method_5667(), chapters);
        if (ServerPlayNetworking.canSend(player, StoryPayload.TYPE))
            ServerPlayNetworking.send(player, new StoryPayload(chapters, fresh));
    }

    private static void tick(MinecraftServer server) {
        // Runs on ticks where the count mod 20 is 0, once a second. StarShards checks at remainder
        // 10, so the two never share a tick.
        if (server.method_3780() % 20 != 0) return;
        for (var player : server.method_3760().method_14571()) {
            int now = chapters(player);
            Integer was = SENT.get(player.method_5667());
            if (was == null || was == now) {
                // First sync for this player - nothing new, just context.
                if (was == null) send(player, now, 0);
                continue;
            }
            // Only bits that are newly set count. For example, was = 3 (0b011) and now = 5 (0b101)
            // gives fresh = 4: chapter 2 is announced and the loss of chapter 1 is just synced.
            // was = 3 and now = 1 gives 0.
            int fresh = now & ~was;
            send(player, now, fresh);
            if (fresh == 0) continue; // a chapter was REMOVED - say nothing
            // Bit 0 is always set, so it can never be fresh; the loop starts at 1.
            for (int i = 1; i < TITLES.length; i++) {
                if ((fresh & (1 << i)) != 0) {
                    player.method_43496(class_2561.method_43470(
                            "\ud83d\udcd6 A new chapter has been written in your Christmas Story: ")
                            .method_27692(class_124.field_1065)
                            .method_10852(class_2561.method_43470(TITLES[i])
                                    .method_27695(class_124.field_1054, class_124.field_1067)));
                }
            }
            if ((fresh & (1 << MEMORY_BIT)) != 0) {
                player.method_43496(class_2561.method_43470(
                        "\ud83d\udcd6 A new chapter has been written in your Christmas Story: ")
                        .method_27692(class_124.field_1065)
                        .method_10852(class_2561.method_43470("Interlude: Krampus, Before")
                                .method_27695(class_124.field_1054, class_124.field_1067)));
            }
            // Plays once per changed check, including when only shard, factory or Pip bits are new
            // and no chat line was sent.
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_17481,
                    class_3419.field_15248, 1f, 0.9f);
        }
    }
}
