/*
 * Runs one staged build of the North Pole site, advanced by one step each server tick through
 * start and tick. The static active field holds the single build in progress and is cleared when
 * that build finishes. Site data comes from three resources: a grid of heights relative to a datum
 * chosen at run time, optional per-chunk block samples, and a list of template placements. step
 * moves a stage number through 0, 10, 1, 2 and 3, then loops between 5 and 6 for up to four repair
 * passes before the final branch. Cursors kept in fields let work that runs out of time resume on
 * the next tick, and rebuild reuses earthworks and template stamping for the chunks that chunkOk
 * rejects.
 */
package dev.hangout.santa.northpole;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.hangout.santa.HangoutSanta;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3300;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the North Pole site in the North Pole dimension across many ticks,
 * within a time budget per tick: the site chunks are loaded, the columns are
 * cleared above and filled below the stored height map, the structure
 * templates are stamped, the edges are blended into the surrounding land, and
 * finally the chunks that sampling finds wrong get rebuilt.
 */
public final class SiteBuilder {
  /**
   * Per-tick time budget checked by the loops in stages 1, 3 and 6. It is checked only before each
   * chunk starts, so a tick can run over by up to one chunk's work.
   */
  private static final long BUDGET_NS = 30_000_000L; // ~30ms of tick time/tick
  /**
   * Width in blocks of the blended ring outside the site edge; stage 0 also loads chunks this far
   * past the site so stage 3 can reach them.
   */
  private static final int BLEND = 64;

  /**
   * Every chunk requested in stage 0, in x-major order. Later stages walk this list, margin chunks
   * outside the site included.
   */
  private final List<class_1923> chunks = new ArrayList<>();
  /**
   * Index of the next chunk in stages 1 and 3; it is reset to zero as each of those stages begins.
   */
  private int chunkCursor;

  /**
   * The one build in progress, shared by every server instance; null when none is running.
   */
  private static SiteBuilder active;

  private final MinecraftServer server;
  private final class_3218 np;

  /**
   * Current step: 0 requests chunks, 10 waits for them, 1 runs earthworks, 2 stamps templates, 3
   * blends the seam, 5 checks chunks and 6 repairs them. Any other value, 4 in practice, falls to
   * the default branch that finishes the build.
   */
  private int stage;
  /**
   * Index of the next placement stamped in stage 2.
   */
  private int cursor;
  /**
   * Datum added to every stored height and to every placement y; set once at the end of stage 10.
   */
  private int y0;
  /**
   * Side length of the square height grid read from heights.bin; the grid holds n*n values.
   */
  private int n;
  /**
   * Half-width of the site: coordinates -r to r-1 on each axis are inside. h shifts them by r, so
   * n must be at least 2*r for its indexes to stay in range.
   */
  private int r;
  /**
   * Counts waiting ticks in stage 10, so progress is logged every 100 ticks, starting with the
   * first.
   */
  private int tickCountdown;
  /**
   * Ticks waited after all chunks load (200 in stage 10) or after writes finish (100 in stage 5).
   * It is zeroed on entry to stage 5 and whenever a chunk is still missing.
   */
  private int settle;
  /**
   * Repair passes started so far; stage 5 stops starting new ones after four.
   */
  private int repairs;

  /**
   * Chunks that chunkOk rejected. Insertion order keeps stage 6 in chunk-list order, and the set
   * holds each chunk only once per pass.
   */
  private final Set<class_1923> redo = new LinkedHashSet<>();
  /**
   * Samples keyed by packed chunk position. Each entry holds x, y relative to y0, z, and the
   * expected block id string.
   */
  private final Map<Long, List<Object[]>> verify = new HashMap<>();
  /**
   * Stored surface heights relative to y0, one per site column, read through h.
   */
  private short[] heights;
  private final List<JsonObject> placements = new ArrayList<>();
  /**
   * Wall-clock start in milliseconds, used only for the duration in the final log.
   */
  private long started;

  private SiteBuilder(MinecraftServer server, class_3218 np) {
    this.server = server;
    this.np = np;
  }

  public static boolean running() {
    return active != null;
  }

  /** Begins the staged build. */
  public static void start(MinecraftServer server, class_3218 np) {
    // A build left by an earlier server is replaced.
    if (active != null && active.server == server) {
      // A repeat call for the same server does not restart the build.
      return;
    }
    SiteBuilder builder = new SiteBuilder(server, np);
    // If a required resource fails, nothing becomes active and the build never starts. Only a
    // missing verify file is tolerated, inside load.
    try {
      builder.load();
    } catch (Exception e) {
      HangoutSanta.LOG.error("North Pole site data missing", e);
      return;
    }
    active = builder;
    builder.started = System.currentTimeMillis();
    HangoutSanta.LOG.info(
        "Building the North Pole ({} templates, {}x{} site)...",
        builder.placements.size(), builder.n, builder.n);
  }

  /**
   * Runs once per server tick; a build that belongs to another server is left alone.
   */
  public static void tick(MinecraftServer server) {
    if (active != null && active.server == server) {
      active.step();
    }
  }

  private void load() throws Exception {
    class_3300 resources = server.method_34864();
    try (InputStream in = resources
        .getResourceOrThrow(HangoutSanta.id("np/heights.bin")).method_14482()) {
      // Layout is a little-endian int n, an int r, then n*n shorts with z varying fastest,
      // matching h. A short file throws BufferUnderflowException, which start logs.
      byte[] all = in.readAllBytes();
      ByteBuffer buffer = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
      n = buffer.getInt();
      r = buffer.getInt();
      heights = new short[n * n];
      for (int i = 0; i < n * n; i++) {
        heights[i] = buffer.getShort();
      }
    }
    try (InputStream in = resources
        .getResourceOrThrow(HangoutSanta.id("np/verify.json")).method_14482()) {
      JsonObject verifyRoot = JsonParser.parseReader(
          new InputStreamReader(in)).getAsJsonObject();
      for (Map.Entry<String, JsonElement> e : verifyRoot.entrySet()) {
        // Keys are "chunkX,chunkZ", packed with the same long encoding that chunkOk uses for its
        // lookup.
        String[] parts = e.getKey().split(",");
        List<Object[]> list = new ArrayList<>();
        for (JsonElement element : e.getValue().getAsJsonArray()) {
          JsonArray array = element.getAsJsonArray();
          list.add(new Object[] {array.get(0).getAsInt(), array.get(1).getAsInt(),
              array.get(2).getAsInt(), array.get(3).getAsString()});
        }
        verify.put(class_1923.method_8331(
            Integer.parseInt(parts[0]), Integer.parseInt(parts[1])), list);
      }
    } catch (Exception e) {
      // On failure the partly filled map is kept, and chunks without samples fall back to the
      // height probe in chunkOk.
      HangoutSanta.LOG.warn("North Pole: no verify data", e);
    }
    try (InputStream in = resources
        .getResourceOrThrow(HangoutSanta.id("np/site.json")).method_14482()) {
      JsonObject root = JsonParser.parseReader(
          new InputStreamReader(in)).getAsJsonObject();
      // Placements stay raw JSON. Each one needs template, x, y and z, plus a size array whose
      // first and third entries give rebuild the footprint.
      for (JsonElement e : root.getAsJsonArray("placements")) {
        placements.add(e.getAsJsonObject());
      }
    }
  }

  /**
   * Example with r = 128 and n = 256: column (0, -128) reads heights[128*256 + 0]. Callers
   * range-check first.
   */
  private int h(int x, int z) {
    return heights[(x + r) * n + (z + r)];
  }

  /** Clears each site column above its stored height and fills stone beneath it down to solid ground. */
  private void earthworks(class_1923 cp) {
    class_2338.class_2339 pos = new class_2338.class_2339();
    for (int x = cp.method_8326(); x <= cp.method_8327(); x++) {
      for (int z = cp.method_8328(); z <= cp.method_8329(); z++) {
        // Margin chunks overlap the site only partly or not at all; their outside columns are
        // skipped.
        if (x < -r || x >= r || z < -r || z >= r) {
          continue;
        }
        int top = y0 + h(x, z);
        // Clears at most 110 blocks above the top, capped at the world's highest block.
        int maxY = Math.min(np.method_31600() - 1, top + 110);
        for (int y = top + 1; y <= maxY; y++) {
          pos.method_10103(x, y, z);
          // Air is skipped so no needless block updates are sent.
          if (!np.method_8320(pos).method_26215()) {
            np.method_8652(pos, class_2246.field_10124.method_9564(), 2);
          }
        }
        // Filling starts nine blocks under the top, leaving the eight between untouched, and
        // covers at most 51 blocks. It stops at the world bottom or at the first solid block.
        for (int y = top - 9; y > top - 60 && y > np.method_31607(); y--) {
          pos.method_10103(x, y, z);
          if (np.method_8320(pos).method_51367()) {
            break;
          }
          np.method_8652(pos, class_2246.field_10340.method_9564(), 2);
        }
      }
    }
  }

  private boolean chunkOk(class_1923 cp) {
    class_2338.class_2339 pos = new class_2338.class_2339();
    // Samples are read at y0 plus the stored y and compared by registry id.
    List<Object[]> samples = verify.get(cp.method_8324());
    if (samples != null) {
      int miss = 0;
      for (Object[] sample : samples) {
        String id = class_7923.field_41175.method_10221(np.method_8320(pos.method_10103(
            (Integer) sample[0], y0 + (Integer) sample[1], (Integer) sample[2]))
            .method_26204()).toString();
        if (!id.equals(sample[3])) {
          miss++;
        }
      }
      // Up to a fifth of the samples may be wrong, and at least one miss is always allowed. With
      // 12 samples, 2 misses pass and 3 fail; with 3 samples, 1 miss passes.
      return miss <= Math.max(1, samples.size() / 5);
    }
    int bad = 0;
    int counted = 0;
    // Chunks without samples are probed at offsets 2, 8 and 14 on each axis, which gives nine
    // columns for a chunk fully inside the site.
    for (int x = cp.method_8326() + 2; x <= cp.method_8327(); x += 6) {
      for (int z = cp.method_8328() + 2; z <= cp.method_8329(); z += 6) {
        if (x < -r || x >= r || z < -r || z >= r) {
          continue;
        }
        counted++;
        int top = y0 + h(x, z);
        // A column is bad when its top or three below it is air, or when the blocks 40 and 60
        // above it are both filled.
        if (np.method_8320(pos.method_10103(x, top, z)).method_26215()
            || np.method_8320(pos.method_10103(x, top - 3, z)).method_26215()) {
          bad++;
        } else if (!np.method_8320(pos.method_10103(x, top + 40, z)).method_26215()
            && !np.method_8320(pos.method_10103(x, top + 60, z)).method_26215()) {
          bad++;
        }
      }
    }
    // Passes when fewer than half the probes are bad, for example 4 of 9 passes and 5 of 9 fails.
    // A chunk whose probes all fall outside the site always passes.
    return counted == 0 || bad * 2 < counted;
  }

  /** Rewrites one site chunk: earthworks, then the structures overlapping it. */
  private void rebuild(class_1923 cp) {
    earthworks(cp);
    // The box spans the whole chunk column, so a template that crosses several chunks writes only
    // into this one.
    class_3341 box = new class_3341(cp.method_8326(), np.method_31607(),
        cp.method_8328(), cp.method_8327(), np.method_31600() - 1, cp.method_8329());
    for (JsonObject pl : placements) {
      JsonArray sz = pl.getAsJsonArray("size");
      int px = pl.get("x").getAsInt();
      int pz = pl.get("z").getAsInt();
      // Skips placements whose footprint, from x to x+size[0] and z to z+size[2] exclusive, misses
      // this chunk's block range.
      if (px > cp.method_8327() || pz > cp.method_8329()
          || px + sz.get(0).getAsInt() <= cp.method_8326()
          || pz + sz.get(2).getAsInt() <= cp.method_8328()) {
        continue;
      }
      class_3499 template = np.method_14183().method_15091(
          HangoutSanta.id("np/" + pl.get("template").getAsString()));
      class_2338 at = new class_2338(px, y0 + pl.get("y").getAsInt(), pz);
      template.method_15172(np, at, at, new class_3492().method_15126(box),
          np.field_9229, 2);
    }
  }

  private boolean ready(int cx, int cz) {
    // A chunk counts as ready once the chunk manager returns a loaded chunk for it.
    return np.method_14178().method_21730(cx, cz) != null;
  }

  private void step() {
    // Start time for this tick's budget checks.
    long t0 = System.nanoTime();
    switch (stage) {
      case 0 -> { // load every site chunk, plus a margin for the blend
        // The shift turns block coordinates into chunk coordinates, rounding down. With r = 128,
        // lo = -192>>4 = -12 and hi = 12, giving 25 by 25 = 625 chunks.
        int lo = (-r - BLEND) >> 4;
        int hi = (r + BLEND) >> 4;
        for (int cx = lo; cx <= hi; cx++) {
          for (int cz = lo; cz <= hi; cz++) {
            class_1923 cp = new class_1923(cx, cz);
            chunks.add(cp);
            // Adds a forced ticket for each chunk; the default branch removes the same tickets.
            np.method_14178().method_17297(class_3230.field_14031, cp, 0, cp);
          }
        }
        HangoutSanta.LOG.info(
            "North Pole: generating {} chunks in the background...", chunks.size());
        stage = 10;
      }
      case 10 -> { // wait for the ticket workers to load them
        int done = 0;
        for (class_1923 cp : chunks) {
          if (ready(cp.field_9181, cp.field_9180)) {
            done++;
          }
        }
        if (tickCountdown++ % 100 == 0) {
          HangoutSanta.LOG.info("North Pole: {}/{} chunks ready",
              done, chunks.size());
        }
        if (done < chunks.size()) {
          settle = 0;
          break;
        }
        if (++settle < 200) { // let the loads fully go quiet before working
          break;
        }
        // datum: average surface height, at least six above sea level
        long sum = 0;
        int cnt = 0;
        // Samples the surface every 32 blocks across the site; with r = 128 that is 8 by 8 = 64
        // columns.
        for (int x = -r; x < r; x += 32) {
          for (int z = -r; z < r; z += 32) {
            sum += np.method_8624(class_2902.class_2903.field_13194, x, z);
            cnt++;
          }
        }
        // Sea level plus six is the floor. An average of 60 with sea level 63 gives a datum of 69.
        y0 = Math.max(np.method_8615() + 6, (int) (sum / cnt));
        HangoutSanta.LOG.info("North Pole datum y={}", y0);
        stage = 1;
        chunkCursor = 0;
      }
      case 1 -> { // earthworks
        class_2338.class_2339 pos = new class_2338.class_2339();
        // Stops when the budget is spent; the next tick resumes at chunkCursor.
        while (chunkCursor < chunks.size() && System.nanoTime() - t0 < BUDGET_NS) {
          earthworks(chunks.get(chunkCursor++));
        }
        if (chunkCursor >= chunks.size()) {
          stage = 2;
          cursor = 0;
        }
      }
      case 2 -> { // prefab structures
        // Stamps one template per tick with no time check, and without the bounding box that
        // rebuild uses.
        if (cursor < placements.size()) {
          JsonObject pl = placements.get(cursor++);
          class_3499 template = np.method_14183().method_15091(
              HangoutSanta.id("np/" + pl.get("template").getAsString()));
          class_2338 at = new class_2338(pl.get("x").getAsInt(),
              y0 + pl.get("y").getAsInt(), pl.get("z").getAsInt());
          template.method_15172(np, at, at, new class_3492(), np.field_9229, 2);
        } else {
          stage = 3;
          cursor = 0;
          chunkCursor = 0;
        }
      }
      case 3 -> { // seam: blend the surface between the site edge and the natural land
        class_2338.class_2339 pos = new class_2338.class_2339();
        while (chunkCursor < chunks.size() && System.nanoTime() - t0 < BUDGET_NS) {
          class_1923 cp = chunks.get(chunkCursor++);
          for (int x = cp.method_8326(); x <= cp.method_8327(); x++) {
            for (int z = cp.method_8328(); z <= cp.method_8329(); z++) {
              // Distance outside the site on each axis, zero inside. With r = 128, x = 140 gives
              // 140 - 127 = 13; d is the larger of the two distances.
              int dx = Math.max(Math.max(-r - x, x - (r - 1)), 0);
              int dz = Math.max(Math.max(-r - z, z - (r - 1)), 0);
              int d = Math.max(dx, dz);
              // Only the ring from 1 to BLEND blocks outside the site is reshaped.
              if (d == 0 || d > BLEND) {
                continue;
              }
              // Clamps to the nearest site column, so its stored height gives the edge height.
              int ex = Math.max(-r, Math.min(r - 1, x));
              int ez = Math.max(-r, Math.min(r - 1, z));
              int edge = y0 + h(ex, ez);
              // The natural surface block, one below the first free height in this column.
              int nat = np.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
              double t = d / (double) BLEND;
              // Smoothstep curve. With d = 16, t = 0.25 becomes 0.15625; edge 80 and nat 64 give
              // round(67.5 + 10) = 78, which fills the column up from 65.
              t = t * t * (3 - 2 * t);
              int target = (int) Math.round(edge * (1 - t) + nat * t);
              if (target > nat) { // fill up into a rise
                // Sets every block from nat+1 up to target, with the top one set to a different
                // block from those beneath it.
                for (int y = nat + 1; y <= target; y++) {
                  np.method_8652(pos.method_10103(x, y, z), (y == target
                      ? class_2246.field_10491 : class_2246.field_10340).method_9564(),
                      2);
                }
              } else if (target < nat) { // cut down; snow rests on the new top
                // Clears up to 30 blocks above the old surface, staying below the world's top.
                for (int y = target + 1; y <= nat + 30
                    && y < np.method_31600(); y++) {
                  pos.method_10103(x, y, z);
                  if (!np.method_8320(pos).method_26215()) {
                    np.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                  }
                }
                np.method_8652(pos.method_10103(x, target, z),
                    class_2246.field_10491.method_9564(), 2);
              }
              // About one blend column in three, picked by the level's random, gets a layered
              // block with 1 or 2 layers one above target.
              if (np.method_8409().method_43048(3) == 0) {
                np.method_8652(pos.method_10103(x, target + 1, z),
                    class_2246.field_10477.method_9564().method_11657(
                    class_2488.field_11518, 1 + np.method_8409().method_43048(2)), 2);
              }
            }
          }
        }
        // Goes to stage 5, so the check runs before the build can finish.
        if (chunkCursor >= chunks.size()) {
          stage = 5;
          settle = 0;
        }
      }
      case 5 -> { // settle, then decide what really needs rebuilding
        if (++settle < 100) {
          break;
        }
        // Each pass rechecks every chunk, not only the ones just rebuilt.
        redo.clear();
        for (class_1923 cp : chunks) {
          if (!chunkOk(cp)) {
            redo.add(cp);
          }
        }
        // Allows at most four repair passes. After that, or once nothing fails, the build moves to
        // stage 4, which the default branch handles.
        if (!redo.isEmpty() && repairs < 4) {
          repairs++;
          HangoutSanta.LOG.info("North Pole: repairing {} chunks (pass {})",
              redo.size(), repairs);
          stage = 6;
        } else {
          if (!redo.isEmpty()) {
            HangoutSanta.LOG.warn(
                "North Pole: {} chunks still wrong after repairs", redo.size());
          }
          stage = 4;
        }
      }
      case 6 -> { // rebuild the chunks the sampling catches
        Iterator<class_1923> it = redo.iterator();
        // Each chunk is removed as it is rebuilt, so a pass cut short by the budget resumes next
        // tick with the rest.
        while (it.hasNext() && System.nanoTime() - t0 < BUDGET_NS) {
          rebuild(it.next());
          it.remove();
        }
        if (redo.isEmpty()) {
          stage = 5;
          settle = 0;
        }
      }
      default -> { // unforce everything, mark built
        NorthPole.Data d = NorthPole.data(server);
        // The arrival point is x = 0, 8 blocks inside the positive-z edge, one block above that
        // column's stored height.
        d.arrival = new class_2338(0, y0 + h(0, r - 8) + 1, r - 8);
        d.built = true;
        // Marks the saved data changed, so the arrival point and the built flag persist.
        d.method_80();
        // Sets the level's spawn point to the arrival with angle 180.
        np.method_8554(d.arrival, 180.0F);
        for (class_1923 cp : chunks) {
          class_2818 ch = np.method_14178().method_21730(cp.field_9181, cp.field_9180);
          if (ch != null) {
            // Flags each loaded site chunk for saving before the save below.
            ch.method_12008(true);
          }
        }
        // Saves the level while the forced tickets still hold the chunks loaded.
        np.method_14176(null, true, false);
        for (class_1923 cp : chunks) {
          np.method_14178().method_17300(class_3230.field_14031, cp, 0, cp);
        }
        HangoutSanta.LOG.info("North Pole built in {} s - arrival {}",
            (System.currentTimeMillis() - started) / 1000, d.arrival);
        // Clearing active makes running return false, and tick stops driving this builder.
        active = null;
      }
    }
  }
}
