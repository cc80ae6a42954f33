package dev.hangout.santa.client.cine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_4184;

/**
 * Opt-in authoring capture. With -Dhangoutsanta.capture=<dir> set, a capture writes into <dir>/<name>:
 *   - f_00000.png ... a screenshot, numbered by the video frame (at the capture fps, 30 by default)
 *   - camera.csv  ... the camera position and yaw for each written frame
 *   - sounds.jsonl ... each sound as it starts
 *   - volumes.csv ... sound volume and pitch updates
 *   - capture.log ... begin, end and write failures
 * Does nothing unless the system property is set.
 */
@Environment(EnvType.CLIENT)
public final class FrameCapture {
	/**
	 * This is read once at class load. A null value turns every entry point into a no-op.
	 */
	private static final String DIR = System.getProperty("hangoutsanta.capture");
	private static final int FPS = Integer.getInteger("hangoutsanta.capture.fps", 30);

	private static boolean on;
	private static boolean wall;
	private static long startTick;
	private static long wallStart;
	private static double maxSeconds;
	private static int next;
	private static File out;

	private FrameCapture() {}

	public static boolean enabled() {
		return DIR != null;
	}

	public static boolean on() {
		return on;
	}

	/** Arm capture for a cinematic that is about to start; frames begin at this world time. */
	public static void begin(String name, long start) {
		// With 1e9 seconds the film time never ends the capture. The start tick in the name gives
		// each run its own directory.
		begin(name + "_" + start, start, false, 1e9);
	}

	/** Arm capture for the Grinch's cinematic that is about to start; frames begin at this world time. */
	public static void begin(long start) {
		begin("cinematic", start);
	}

	/** Arm capture under an explicit directory name. wallClock drives the ticks off real elapsed time at
	 *  20tps; seconds ends the capture after that much film time. */
	public static void begin(String name, long start, boolean wallClock, double seconds) {
		if (DIR == null) {
			return;
		}
		out = new File(DIR, name);
		out.mkdirs();
		on = true;
		wall = wallClock;
		startTick = start;
		wallStart = System.nanoTime();
		maxSeconds = seconds;
		// Frame numbering restarts at 0 for every capture.
		next = 0;
		log("capture.log", "begin " + name + " fps=" + FPS);
	}

	public static void end() {
		if (on) {
			log("capture.log", "end at frame " + next);
		}
		on = false;
	}

	/** Film time in ticks: world time since the start for a scene, wall-elapsed ticks for a wall-clock capture. */
	private static double ticks() {
		class_310 mc = class_310.method_1551();
		if (wall) {
			// Nanoseconds become seconds, then 20 ticks per second. For example, 1.5 s gives 30
			// ticks.
			return (System.nanoTime() - wallStart) / 1e9 * 20.0;
		}
		if (mc.field_1687 == null) {
			// A result of -1 means there is no world. afterFrame ends a world-time capture on it.
			return -1;
		}
		// The partial tick gives sub-tick film time between world ticks.
		return mc.field_1687.method_8510() - startTick + mc.method_60646().method_60637(false);
	}

	/** Writes one video frame when one is due. */
	public static void afterFrame() {
		if (!on) {
			return;
		}
		class_310 mc = class_310.method_1551();
		double t = ticks();
		// Only a world-time capture that has lost its world ends here.
		if (t < -0.5 && !wall && mc.field_1687 == null) {
			end();
			return;
		}
		double secs = t / 20.0;
		if (secs > maxSeconds) {
			end();
			return;
		}
		// This is the video frame index. For example, t = 45 ticks is 2.25 s, which gives frame 67
		// at 30 fps.
		int k = (int) Math.floor(secs * FPS);
		// A frame that was already written is skipped. Frames missed while rendering is slower
		// than FPS leave gaps in the numbering, because next jumps past them.
		if (k < next || secs < 0) {
			return;
		}
		next = k + 1;
		class_4184 cam = mc.field_1773.method_19418();
		log("camera.csv", String.format(Locale.ROOT, "%d,%.3f,%.3f,%.3f,%.3f,%.2f", k, t,
				cam.method_19326().field_1352, cam.method_19326().field_1351, cam.method_19326().field_1350,
				cam.method_19330()));
		// Read the framebuffer, write the PNG off-thread and close the image once it is written.
		class_1011 img = class_318.method_1663(mc.method_1522());
		File f = new File(out, String.format("f_%05d.png", k));
		class_156.method_27958().execute(() -> {
			try {
				img.method_4325(f);
			} catch (IOException e) {
				log("capture.log", "write failed " + e);
			} finally {
				img.close();
			}
		});
	}

	/**
	 * Record a sound as it starts: what plays, when, and with which base volume, pitch, position,
	 * attenuation and category.
	 */
	public static void sound(class_1113 s) {
		// Sounds with no resolved sound, or whose sound is class_1144.field_5592, are not
		// recorded.
		if (!on || s.method_4776() == null || s.method_4776() == class_1144.field_5592) {
			return;
		}
		// The identity hash is the id that ties these rows to volumes.csv.
		log("sounds.jsonl", String.format(Locale.ROOT,
				"{\"t\":%.3f,\"id\":%d,\"event\":\"%s\",\"file\":\"%s\",\"vol\":%.4f,\"pitch\":%.4f,"
						+ "\"x\":%.2f,\"y\":%.2f,\"z\":%.2f,\"rel\":%b,\"att\":\"%s\",\"loop\":%b,\"src\":\"%s\"}",
				ticks(), System.identityHashCode(s), s.method_4775(), s.method_4776().method_4766(),
				s.method_4781(), s.method_4782(), s.method_4784(), s.method_4779(), s.method_4778(), s.method_4787(),
				s.method_4777().name(), s.method_4786(), s.method_4774().method_14840()));
	}

	/** Logs a sound's current volume and pitch. */
	public static void volume(class_1113 s, float vol, float pitch) {
		if (!on) {
			return;
		}
		log("volumes.csv", String.format(Locale.ROOT, "%.3f,%d,%.4f,%.4f", ticks(),
				System.identityHashCode(s), vol, pitch));
	}

	private static void log(String file, String line) {
		// Before the first begin there is no directory, so lines are dropped.
		if (out == null) {
			return;
		}
		// The file is opened in append mode and closed after each line.
		try (FileWriter w = new FileWriter(new File(out, file), true)) {
			w.write(line + "\n");
		} catch (IOException ignored) {
			// best effort
		}
	}
}
