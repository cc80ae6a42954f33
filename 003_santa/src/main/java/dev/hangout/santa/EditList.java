package dev.hangout.santa;

import dev.hangout.santa.crew.AchievementBoard;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.minecraft.class_1263;
import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Applies a recorded edit list - a palette of block states plus, per cell, the state wanted there and the state
 * expected to be there now - to one of our placed structures.
 *
 * Cells are only rewritten where the world still holds what the list expects. Cells that were changed since,
 * containers with something in them and claimed achievement boards are left alone.
 *
 * Block-states the list references that can't be parsed are skipped, logged, and reported - the rest goes on.
 */
public final class EditList {
    private EditList() {}

    /** @return cells actually changed, or -1 if the list couldn't be applied */
    public static int apply(MinecraftServer server, class_3218 level, String file, String what) {
        try (InputStream in = server.method_34864()
                .getResourceOrThrow(HangoutSanta.id(file)).method_14482()) {
            byte[] all = in.readAllBytes();
            // The first four bytes must be ASCII "NPE1". Everything after them is gzip data.
            if (all.length < 4 || all[0] != 'N' || all[1] != 'P' || all[2] != 'E' || all[3] != '1') {
                throw new IllegalStateException("not an edit list");
            }
            DataInputStream d = new DataInputStream(new GZIPInputStream(
                    new ByteArrayInputStream(all, 4, all.length - 4)));

            // the palette: each block state, once
            String[] pal = new String[d.readInt()];
            for (int i = 0; i < pal.length; i++) {
                byte[] b = new byte[d.readUnsignedShort()];
                d.readFully(b);
                pal[i] = new String(b, StandardCharsets.UTF_8);
            }
            // resolve each state once, on first use
            class_2259.class_7211[] states = new class_2259.class_7211[pal.length];
            // Marks entries that failed to parse, so each bad entry is parsed and logged only
            // once.
            boolean[] bad = new boolean[pal.length];
            int n = d.readInt();
            int changed = 0, kept = 0, skipped = 0;
            var p = new class_2338.class_2339();
            List<class_2338> placed = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // Coordinates are signed shorts used directly as world positions, so every cell
                // lies within -32768..32767.
                p.method_10103(d.readShort(), d.readShort(), d.readShort());
                // An index past the palette throws, and the whole apply returns -1. Cells already
                // written stay written.
                int s = d.readUnsignedShort(); // what the list wants there
                int e = d.readUnsignedShort(); // what the list expects to find there now
                // air where a bed or door was expected: its other half went, so it still counts as expected
                String have = class_7923.field_41175.method_10221(level.method_8320(p).method_26204()).toString();
                boolean halfGone = have.equals("minecraft:air")
                        && (pal[e].endsWith("_bed") || pal[e].endsWith("_door"));
                if (have.equals(pal[e]) || halfGone) {
                    // the cell still holds what the list expects - but filled containers and claimed boards stay
                    class_2586 here = level.method_8321(p);
                    // A container that is not empty is counted as kept and never overwritten.
                    if (here instanceof class_1263 c && !c.method_5442()) { kept++; continue; }
                    if (here instanceof AchievementBoard.Entity b && b.owner() != null) {
                        kept++;
                        continue;
                    }
                } else {
                    kept++;
                    continue;
                }
                if (bad[s]) { skipped++; continue; }
                if (states[s] == null) {
                    try {
                        states[s] = class_2259.method_41957(class_7923.field_41175.method_46771(), pal[s], true);
                    } catch (Exception ex) {
                        bad[s] = true;
                        skipped++;
                        HangoutSanta.LOG.warn("{}: {} - can't place {} ({}), skipping it", what, file, pal[s], ex.getMessage());
                        continue;
                    }
                }
                // lay the block down, with the block entity data the list carries for it
                level.method_8652(p, states[s].comp_622(), 3);
                if (states[s].comp_624() != null
                        && (Object) level.method_8321(p) instanceof class_2586 be) {
                    be.method_58690(states[s].comp_624(), level.method_30349());
                    be.method_5431();
                }
                // p is overwritten for every cell, so a separate position is kept for pass 2.
                placed.add(p.method_10062());
                changed++;
            }
            // pass 2: re-derive each placed block's connections from its new neighbours
            for (class_2338 q : placed) {
                class_2680 was = level.method_8320(q);
                class_2680 now = class_2248.method_9510(was, level, q);
                // Rewritten only when the state actually differs, with flags 18 instead of the 3
                // used above.
                if (now != was) level.method_8652(q, now, 18);
            }
            HangoutSanta.LOG.info("{}: {} - {} blocks changed ({} left as they were{}).", what, file, changed, kept,
                    skipped > 0 ? ", " + skipped + " that couldn't be placed" : "");
            // The count covers pass 1 only. Pass-2 rewrites are not added.
            return changed;
        } catch (Exception ex) {
            HangoutSanta.LOG.error(what + ": couldn't apply " + file, ex);
            // A missing resource, bad header or truncated data all end here. Cells placed before
            // the failure remain.
            return -1;
        }
    }
}
