/*
 * Defines the custom packets sent between server and client, and the server logic behind the two
 * client requests. register declares eight server-to-client and two client-to-server payload types
 * with their codecs, then attaches handlers for unwrap and dialogue actions. The send helpers
 * check canSend first, so a client without a handler for a type is skipped. openDialogue and
 * openGiftTags fall back to server-side behaviour in that case. Each payload record pairs an id
 * with a codec whose reader consumes fields in exactly the order its writer emits them, and the
 * list-carrying payloads cap their length on read.
 */
package dev.hangout.grinch;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** S2C and C2S networking payloads. */
public final class GrinchNet {
    /**
     * Holds only static members and nested records, so it is never instantiated.
     */
    private GrinchNet() {
    }

    /** Safe send: no-op if the player's client can't receive this packet. */
    public static void send(class_3222 player, class_8710 payload) {
        // method_56479 returns the payload's own TYPE, so the check runs against the id the
        // payload is sent under, and clients that never registered that id get nothing.
        if (ServerPlayNetworking.canSend(player, payload.method_56479())) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Payload types are registered first, then server handlers are attached for both
     * client-to-server types.
     */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(ProgressPayload.TYPE, ProgressPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StompPayload.TYPE, StompPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ArrivalPayload.TYPE, ArrivalPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TelescopePayload.TYPE, TelescopePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(KickPayload.TYPE, KickPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CinematicPayload.TYPE, CinematicPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GiftTagsPayload.TYPE, GiftTagsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DialoguePayload.TYPE, DialoguePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UnwrapPayload.TYPE, UnwrapPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DialogueActionPayload.TYPE, DialogueActionPayload.CODEC);
        // The position arrives from the client, so unwrap checks distance, ownership and the daily
        // limit itself before giving anything.
        ServerPlayNetworking.registerGlobalReceiver(UnwrapPayload.TYPE,
                (payload, context) -> unwrap(context.player(), payload.pos()));
        ServerPlayNetworking.registerGlobalReceiver(DialogueActionPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // Resolves the id in the player's current level; an unknown id or an entity of another
            // type gives no match, and the request is dropped.
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            // Requests are ignored when the entity is not a ReformedGrinchEntity or when its
            // method_5858 to the player is above 100.
            if (!(entity instanceof ReformedGrinchEntity grinch) || grinch.method_5858(player) > 100) return;
            // Only action 0 opens the shop; every other value, including unknown ones, ends the
            // conversation.
            if (payload.action() == 0) grinch.openShop(player);
            else grinch.setTalking(false);
        });
    }

    /**
     * Uses the same canSend guard as send, but is typed to CinematicPayload.
     */
    public static void sendCinematic(class_3222 player, CinematicPayload payload) {
        if (ServerPlayNetworking.canSend(player, CinematicPayload.TYPE)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * A client that can receive DialoguePayload gets the choice screen, keyed by the Grinch's
     * method_5628 id; any other client skips the dialogue and goes straight to the shop.
     */
    public static void openDialogue(class_3222 player, ReformedGrinchEntity grinch) {
        if (ServerPlayNetworking.canSend(player, DialoguePayload.TYPE)) {
            ServerPlayNetworking.send(player, new DialoguePayload(grinch.method_5628()));
        } else {
            grinch.openShop(player);
        }
    }

    /** Sends the gift tags of every owned present on this present's tree. */
    public static void openGiftTags(class_3222 player, class_2338 pos) {
        // Returns silently unless pos holds a present linked to a tree and the tree position still
        // holds a GrinchTreeBlockEntity.
        class_3218 level = player.method_51469();
        if (!(level.method_8321(pos) instanceof TreePresentBlockEntity present) || present.tree() == null) return;
        if (!(level.method_8321(present.tree()) instanceof GrinchTreeBlockEntity tree)) return;
        List<Tag> tags = new ArrayList<>();
        // Presents without an owner are left out of the list. The clicked present's own fields are
        // still sent separately, and the you flag marks presents owned by the requesting player.
        for (class_2338 presentPos : tree.presents()) {
            if (level.method_8321(presentPos) instanceof TreePresentBlockEntity other && other.owner() != null) {
                tags.add(new Tag(other.ownerName(), other.color(), other.opened(),
                        other.owner().equals(player.method_5667())));
            }
        }
        // mine is false for an unowned present, since equals against a null owner returns false.
        boolean mine = player.method_5667().equals(present.owner());
        if (ServerPlayNetworking.canSend(player, GiftTagsPayload.TYPE)) {
            ServerPlayNetworking.send(player, new GiftTagsPayload(
                    pos, present.ownerName(), present.color(), mine, present.opened(), tags));
        } else {
            // No client handler: fall back to an action-bar message.
            player.method_7353(class_2561.method_43470(present.owner() == null
                    ? "A present for whoever comes next!"
                    : "This present is for " + present.ownerName() + "!")
                    .method_27692(class_124.field_1065), true);
        }
    }
    /**
     * Every check must pass before anything changes; a failed check returns without a message.
     */
    private static void unwrap(class_3222 player, class_2338 pos) {
        class_3218 level = player.method_51469();
        // Rejects requests whose method_5707 to the block's centre exceeds 64.
        if (player.method_5707(class_243.method_24953(pos)) > 64) return;
        if (!(level.method_8321(pos) instanceof TreePresentBlockEntity present) || present.tree() == null) return;
        // Only the present's recorded owner may open it, so an unowned present can never be
        // unwrapped here.
        if (!player.method_5667().equals(present.owner())) return;
        // Allows one unwrap per player per tree, as judged by the tree's unwrappedToday.
        if (!(level.method_8321(present.tree()) instanceof GrinchTreeBlockEntity tree)
                || tree.unwrappedToday(player.method_5667())) return;
        // The unwrap is recorded before the prize is handed out, so a repeated request finds
        // unwrappedToday true and returns at the check above.
        tree.markUnwrapped(player.method_5667());
        // Reassigns the same tree and slot to the same player with the opened flag set. The stored
        // owner name is refreshed from the player's profile.
        present.assign(present.tree(), present.slot(), player.method_5667(), player.method_7334().getName(), true);
        // The prize count and name are read for the action-bar message before giveOrDrop, which
        // may take items out of the stack.
        class_1799 prize = GrinchItems.reward(level, true);
        player.method_7353(class_2561.method_43470("🎁 You unwrapped " + prize.method_7947() + " × "
                + prize.method_7964().getString() + "!")
                .method_27695(class_124.field_1065, class_124.field_1067), true);
        if (prize.method_31574(class_1802.field_8713)) {
            // Coal comes with a consolation gift.
            player.method_43496(class_2561.method_43470("<The Grinch> ")
                    .method_27695(class_124.field_1077, class_124.field_1067)
                    .method_10852(class_2561.method_43470("Coal! Ha! ...Old habits. There's more in there, keep digging.")
                            .method_27692(class_124.field_1060)));
        }
        // A coal prize adds a second stack of 12 field_8423, given before the coal itself.
        if (prize.method_31574(class_1802.field_8713)) {
            giveOrDrop(player, new class_1799(class_1802.field_8423, 12));
        }
        giveOrDrop(player, prize);
        // Two sounds and 30 particles play at the present; null as the first argument leaves no
        // player out of hearing the sound.
        level.method_8396(null, pos, class_3417.field_34375, class_3419.field_15245, 1f, 1.1f);
        level.method_8396(null, pos, class_3417.field_14709, class_3419.field_15245, 0.7f, 1.6f);
        level.method_14199(class_2398.field_11220, pos.method_10263() + 0.5, pos.method_10264() + 0.8,
                pos.method_10260() + 0.5, 30, 0.3, 0.3, 0.3, 0.3);
    }

    /**
     * Tries to insert the stack. If method_7394 reports failure, what is left of the stack goes to
     * method_7328 instead.
     */
    private static void giveOrDrop(class_3222 player, class_1799 stack) {
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    /** Grinch intro cinematic data. */
    public record CinematicPayload(int grinchId, long start,
                                   class_243 from, float fromYaw, class_243 stage, float stageYaw,
                                   class_2338 base, boolean hasTree, int height,
                                   float leanX, float leanZ, boolean camera) implements class_8710 {
        /**
         * The id under which the payload is registered. method_56479 returns it, and the canSend
         * checks compare against it.
         */
        public static final class_8710.class_9154<CinematicPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("cinematic"));
        /**
         * Writes twelve fields in declaration order; the reader below must read the same types in
         * the same order, so a new field means changing the writer, the reader and the record
         * together.
         */
        public static final class_9139<class_2540, CinematicPayload> CODEC = class_8710.method_56484(
                (p, b) -> {
                    b.method_10804(p.grinchId);
                    b.method_52974(p.start);
                    b.method_52955(p.from);
                    b.method_52941(p.fromYaw);
                    b.method_52955(p.stage);
                    b.method_52941(p.stageYaw);
                    b.method_10807(p.base);
                    b.method_52964(p.hasTree);
                    b.method_10804(p.height);
                    b.method_52941(p.leanX);
                    b.method_52941(p.leanZ);
                    b.method_52964(p.camera);
                },
                b -> new CinematicPayload(b.method_10816(), b.readLong(),
                        b.method_52996(), b.readFloat(), b.method_52996(), b.readFloat(),
                        b.method_10811(), b.readBoolean(), b.method_10816(),
                        b.readFloat(), b.readFloat(), b.readBoolean()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** One gift on a tree. */
    public record Tag(String name, int color, boolean opened, boolean you) {
    }

    /** Tag data of a present and of the other presents on its tree. */
    public record GiftTagsPayload(class_2338 pos, String owner, int color, boolean mine,
                                  boolean opened, List<Tag> tags) implements class_8710 {
        public static final class_8710.class_9154<GiftTagsPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("gift_tags"));
        public static final class_9139<class_2540, GiftTagsPayload> CODEC = class_8710.method_56484(
                (p, b) -> {
                    // Writes the clicked present's fields first, then the tag list.
                    b.method_10807(p.pos);
                    b.method_10814(p.owner);
                    b.method_10804(p.color);
                    b.method_52964(p.mine);
                    b.method_52964(p.opened);
                    // The count comes before the entries so the reader knows how many Tag blocks
                    // follow; each block is name, color, opened, you.
                    b.method_10804(p.tags.size());
                    for (Tag t : p.tags) {
                        b.method_10814(t.name());
                        b.method_10804(t.color());
                        b.method_52964(t.opened());
                        b.method_52964(t.you());
                    }
                },
                b -> {
                    class_2338 pos = b.method_10811();
                    String owner = b.method_19772();
                    int color = b.method_10816();
                    boolean mine = b.readBoolean();
                    boolean opened = b.readBoolean();
                    // The reader takes at most 64 tags whatever count was sent; for example, a
                    // count of 70 reads 64.
                    int n = Math.min(64, b.method_10816());
                    List<Tag> tags = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        tags.add(new Tag(b.method_19772(), b.method_10816(),
                                b.readBoolean(), b.readBoolean()));
                    }
                    return new GiftTagsPayload(pos, owner, color, mine, opened, tags);
                });

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Client asks to unwrap the present at {@code pos}. */
    public record UnwrapPayload(class_2338 pos) implements class_8710 {
        /**
         * Only a block position is sent; the server reads owner and tree from the block entity at
         * that position.
         */
        public static final class_8710.class_9154<UnwrapPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("unwrap"));
        public static final class_9139<class_2540, UnwrapPayload> CODEC = class_8710.method_56484(
                (p, b) -> b.method_10807(p.pos), b -> new UnwrapPayload(b.method_10811()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Asks the client to open a Grinch's dialogue choice screen. */
    public record DialoguePayload(int entityId) implements class_8710 {
        public static final class_8710.class_9154<DialoguePayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("dialogue"));
        /**
         * Carries the Grinch's entity id alone; the client answers with DialogueActionPayload
         * under the same id.
         */
        public static final class_9139<class_2540, DialoguePayload> CODEC = class_8710.method_56484(
                (p, b) -> b.method_10804(p.entityId), b -> new DialoguePayload(b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** action: 0 = Shop, anything else = Done. */
    public record DialogueActionPayload(int entityId, int action) implements class_8710 {
        public static final class_8710.class_9154<DialogueActionPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("dialogue_action"));
        /**
         * Entity id then action, read back in that order.
         */
        public static final class_9139<class_2540, DialogueActionPayload> CODEC = class_8710.method_56484(
                (p, b) -> {
                    b.method_10804(p.entityId);
                    b.method_10804(p.action);
                },
                b -> new DialogueActionPayload(b.method_10816(), b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Objective progress flags. */
    public record ProgressPayload(int flags) implements class_8710 {
        public static final class_8710.class_9154<ProgressPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("progress"));
        /**
         * The flags int is written and read as a single value.
         */
        public static final class_9139<class_2540, ProgressPayload> CODEC = class_8710.method_56484(
                (p, b) -> b.method_10804(p.flags), b -> new ProgressPayload(b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Telescope scene: start time, telescope placement, portal and the watching entity ids. */
    public record TelescopePayload(long start, class_2338 telescope, class_2350 facing,
                                   class_243 portal, List<Integer> watchers,
                                   boolean camera) implements class_8710 {
        public static final class_8710.class_9154<TelescopePayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("telescope"));
        public static final class_9139<class_2540, TelescopePayload> CODEC = class_8710.method_56484(
                (p, b) -> {
                    b.method_52974(p.start);
                    b.method_10807(p.telescope);
                    // facing is read back as a class_2350 constant by passing that class to
                    // method_10818.
                    b.method_10817(p.facing);
                    b.method_52955(p.portal);
                    // The watcher count comes before the ids, and the reader keeps at most 32 of
                    // them.
                    b.method_10804(p.watchers.size());
                    for (int id : p.watchers) b.method_10804(id);
                    b.method_52964(p.camera);
                },
                b -> {
                    long start = b.readLong();
                    class_2338 tele = b.method_10811();
                    class_2350 facing = b.method_10818(class_2350.class);
                    class_243 portal = b.method_52996();
                    int n = Math.min(32, b.method_10816());
                    List<Integer> watchers = new ArrayList<>();
                    for (int i = 0; i < n; i++) watchers.add(b.method_10816());
                    return new TelescopePayload(start, tele, facing, portal, watchers, b.readBoolean());
                });

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** One kicked entity. */
    public record Kick(int entityId, class_243 start, int index, int seed) {
    }

    /** All kicks of a story scene, relative to its start time. */
    public record KickPayload(long storyStart, List<Kick> kicks) implements class_8710 {
        public static final class_8710.class_9154<KickPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("kick"));
        /**
         * Each kick is written as entity id, start position, index and seed, after the story start
         * time and the kick count.
         */
        public static final class_9139<class_2540, KickPayload> CODEC = class_8710.method_56484(
                (p, b) -> {
                    b.method_52974(p.storyStart);
                    b.method_10804(p.kicks.size());
                    for (Kick k : p.kicks) {
                        b.method_10804(k.entityId);
                        b.method_52955(k.start);
                        b.method_10804(k.index);
                        b.method_10804(k.seed);
                    }
                },
                b -> {
                    long storyStart = b.readLong();
                    // At most 32 kicks are read, matching the cap on telescope watchers.
                    int n = Math.min(32, b.method_10816());
                    List<Kick> kicks = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        kicks.add(new Kick(b.method_10816(), b.method_52996(),
                                b.method_10816(), b.method_10816()));
                    }
                    return new KickPayload(storyStart, kicks);
                });

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** The Grinch's stomping steps: direction, drift, step count and the gap between steps. */
    public record StompPayload(long start, float angle, float drift, int steps, int gap) implements class_8710 {
        public static final class_8710.class_9154<StompPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("stomp"));
        /**
         * Five fields: start time, angle, drift, step count and gap, read back in the same order.
         */
        public static final class_9139<class_2540, StompPayload> CODEC = class_8710.method_56484(
                (p, b) -> {
                    b.method_52974(p.start);
                    b.method_52941(p.angle);
                    b.method_52941(p.drift);
                    b.method_10804(p.steps);
                    b.method_10804(p.gap);
                },
                b -> new StompPayload(b.readLong(), b.readFloat(), b.readFloat(), b.method_10816(), b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** The Grinch's arrival through the portal at {@code portal}. */
    public record ArrivalPayload(long start, class_2338 portal) implements class_8710 {
        public static final class_8710.class_9154<ArrivalPayload> TYPE = new class_8710.class_9154(HangoutGrinch.id("arrival"));
        /**
         * Start time then portal position.
         */
        public static final class_9139<class_2540, ArrivalPayload> CODEC = class_8710.method_56484(
                (p, b) -> {
                    b.method_52974(p.start);
                    b.method_10807(p.portal);
                },
                b -> new ArrivalPayload(b.readLong(), b.method_10811()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
