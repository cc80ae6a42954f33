package dev.hangout.santa;

import dev.hangout.santa.archive.ArchiveBuilder;
import dev.hangout.santa.archive.NiceArchive;
import dev.hangout.santa.factory.FactoryBuilder;
import dev.hangout.santa.factory.ToyFactory;
import dev.hangout.santa.ginger.GingerBuilder;
import dev.hangout.santa.ginger.GingerbreadHollow;

import java.util.ArrayDeque;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Refits for worlds that already exist. A few whole-world fixes run once
 * at server start, and signs in the story dimensions get the text of a
 * written side copied onto a blank back as their chunks load.
 */
public final class StoryRefits {
    private StoryRefits() { }

    //sign positions from loaded story chunks, worked off a batch per tick
    private static final ArrayDeque<Object[]> PENDING = new ArrayDeque<>();

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(StoryRefits::apply);
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk) -> {
            if (!story(level)) return;
            for (class_2586 be : chunk.method_12214().values())
                if (be instanceof class_2625)
                    PENDING.add(new Object[] { level, be.method_11016() });
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // At most 256 signs per tick. Any left over wait for the next tick.
            for (int i = 0; i < 256 && !PENDING.isEmpty(); i++) {
                Object[] entry = PENDING.poll();
                class_3218 level = (class_3218) entry[0];
                class_2338 pos = (class_2338) entry[1];
                // Skipped if the position is no longer loaded or no longer holds a sign.
                if (level.method_8477(pos)
                        && level.method_8321(pos) instanceof class_2625 s)
                    bothSides(s);
            }
        });
    }

    //only the mod's own dimensions are touched
    static boolean story(class_3218 level) {
        // Compared by the namespace of the dimension id only.
        String ns = level.method_27983().method_29177().method_12836();
        return ns.equals("hangoutsanta") || ns.equals("hangoutgrinch");
    }

    //------------------------------------------------------------------
    //Whole-world refits for the story dimensions, run once at server start
    private static void apply(MinecraftServer server) {
        class_3218 gingerHollow = server.method_3847(GingerbreadHollow.LEVEL);
        class_3218 niceArchive = server.method_3847(NiceArchive.LEVEL);
        class_3218 toyFactory = server.method_3847(ToyFactory.LEVEL);
        // One failure stops the refits after it. It is logged, and server start carries on.
        try {
            if (gingerHollow != null) GingerBuilder.fixSigns(gingerHollow);
            if (niceArchive != null) ArchiveBuilder.clearCatalogue(niceArchive);
            if (toyFactory != null) FactoryBuilder.fixThroneDoor(toyFactory);
        } catch (Exception e) {
            HangoutSanta.LOG.error("Story refits failed", e);
        }
    }

    //Repair one sign by copying the written side's text onto the blank one.
    static void bothSides(class_2625 s) {
        // Text is copied only onto a blank side from a written one. Written text is never
        // overwritten, and two blank sides stay blank.
        if (blank(s.method_49854()) && !blank(s.method_49853())) {
            s.method_49840(s.method_49853(), false);
            // Marks the sign changed so the copied text is saved.
            s.method_5431();
        }
    }

    private static boolean blank(class_8242 text) {
        // A side counts as blank when every line is empty or whitespace.
        for (class_2561 c : text.method_49877(false))
            if (!c.getString().isBlank()) return false;
        return true;
    }
}
