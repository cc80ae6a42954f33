/*
 * Defines two server-to-client payloads and registers their codecs with Fabric's play S2C
 * registry. It also provides helpers that send an effect payload to one player, or to every player
 * in a level within a range. register must run before any send, since each payload is identified
 * by its TYPE id. Each codec reads its fields in exactly the order it writes them.
 */
package dev.hangout.grinch.krampus;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.HangoutGrinch;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Server-to-client payloads for Krampus effects and cinematics. */
public final class KrampusNet {
    /**
     * Values for FxPayload.kind, sent as a varint.
     */
    public static final int STOMP = 0, CAR_ROCK = 1, DIP = 2, HIT = 3, ROAR = 4, SHAKE = 5;

    private KrampusNet() {}

    public record FxPayload(int kind, double x, double y, double z, float a, float b)
            implements class_8710 {
        public static final class_8710.class_9154<FxPayload> TYPE =
                new class_8710.class_9154<>(HangoutGrinch.id("krampus_fx"));
        /**
         * Wire layout is varint kind, then x, y and z as doubles, then a and b as floats; the
         * reader mirrors this order.
         */
        public static final class_9139<class_2540, FxPayload> CODEC =
                class_8710.method_56484(
                        (p, b) -> { b.method_10804(p.kind); b.method_52940(p.x); b.method_52940(p.y); b.method_52940(p.z);
                            b.method_52941(p.a); b.method_52941(p.b); },
                        b -> new FxPayload(b.method_10816(), b.readDouble(), b.readDouble(), b.readDouble(),
                                b.readFloat(), b.readFloat()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record CinePayload(int which, long start, int entityId, class_243 at)
            implements class_8710 {
        public static final class_8710.class_9154<CinePayload> TYPE =
                new class_8710.class_9154<>(HangoutGrinch.id("krampus_cine"));
        /**
         * Wire layout is varint which, long start, varint entity id, then at as three doubles.
         */
        public static final class_9139<class_2540, CinePayload> CODEC =
                class_8710.method_56484(
                        (p, b) -> { b.method_10804(p.which); b.method_52974(p.start);
                            b.method_10804(p.entityId);
                            b.method_52940(p.at.field_1352); b.method_52940(p.at.field_1351); b.method_52940(p.at.field_1350); },
                        b -> new CinePayload(b.method_10816(), b.readLong(), b.method_10816(),
                                new class_243(b.readDouble(), b.readDouble(), b.readDouble())));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(FxPayload.TYPE, FxPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CinePayload.TYPE, CinePayload.CODEC);
    }

    public static void fx(class_3222 p, int kind, class_243 at, float a, float b) {
        GrinchNet.send(p, new FxPayload(kind, at.field_1352, at.field_1351, at.field_1350, a, b));
    }

    public static void fxNear(class_3218 level, int kind, class_243 at, float a, float b, double range) {
        for (class_3222 p : level.method_18456()) {
            // Compares squared distance with range squared, which avoids a square root; a range of
            // 32 means a squared distance under 1024. A player exactly at the range gets nothing.
            if (p.method_19538().method_1025(at) < range * range) fx(p, kind, at, a, b);
        }
    }
}
