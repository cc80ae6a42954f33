/*
 * Starts the launcher as separate Java processes with the authoring switches, types commands into
 * them and collects what they print. It then checks the capture directories and files written
 * under a temporary directory. One shared Program, started once with the capture switch, serves
 * most tests, so they share a world and a client. A test that changes the game mode, opens a
 * screen or moves far puts things back or relies on the next test to cope. The no-switch and
 * dev-switch tests use their own launchers instead.
 */
package dev.hangout.grinch.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * The authoring tools of the Grinch and Santa parts. Their switches (-Dhangoutsanta.capture, -Dhangoutgrinch.dev=true) are read
 * once as the program starts, so these run in a program of their own, started as an operator starts it
 * with the capture switch (launch.sh with -Dhangoutsanta.capture=<dir>), and read what it prints and
 * writes there.
 */
class AuthoringToolsTest {
	/**
	 * The capture directory, deleted with everything in it after all tests; game is the shared
	 * capture-switch launcher.
	 */
	static Path dir;
	static Program game;

	@BeforeAll
	static void start() throws IOException {
		dir = Files.createTempDirectory("capture");
		game = new Program("-Dhangoutsanta.capture=" + dir);
		// Santa's first-join prologue holds the camera until about tick 700: let it play out.
		game.run("tick 700", "/gamemode creative");
	}

	@AfterAll
	static void stop() throws IOException {
		// game stays null if start failed before the process began.
		if (game != null) game.close();
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order puts a directory's contents before the directory itself, so each
			// directory is already empty when its delete comes.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	@Test
	void withoutEitherSwitchThereIsNoGrinchcam() {
		// Launcher.start() runs in this JVM, which has neither switch set.
		assertTrue(has(Launcher.start().run("/grinchcam orbit 5"), "Unknown or incomplete command"));
	}

	@Test
	void theDevSwitchAloneOffersGrinchcam() throws IOException {
		try (Program dev = new Program("-Dhangoutgrinch.dev=true")) {
			dev.run("/setblock 10 64 0 hangoutgrinch:grinch_tree{Height:12}", "tick 1");
			assertTrue(has(dev.run("/grinchcam orbit 2"), "Showcase flight started"));
		}
	}

	@Test
	void orbitFliesAroundTheNearestTreeAndFilmsTheTake() {
		// At 15900 no tree is in reach, so orbit refuses; the tree is then placed 10 blocks from
		// Dev.
		assertTrue(has(game.run("/tp 15900 64 15900", "tick 1", "/grinchcam orbit 2"), "No Grinch tree nearby"));
		game.run("/setblock 15610 64 15600 hangoutgrinch:grinch_tree{Height:12}", "/tp 15600 64 15600", "tick 1");
		assertTrue(has(game.run("/grinchcam orbit 2"), "Showcase flight started"));
		game.run("tick 1", "frame", "tick 1", "frame");
		Path take = capture("showcase_");
		assertTrue(frames(take) >= 2, "frames written");
		assertTrue(lines(take.resolve("camera.csv")).size() >= 2, "the camera of each frame");
		// 45 more ticks take the 2-second orbit past its end.
		game.run("tick 45", "frame");
		assertTrue(has(lines(take.resolve("capture.log")), "end at frame"), "the take ends after its 2 seconds");
	}

	@Test
	void dialogueOpensTheReformedGrinchsTalkAndFilmsIt() {
		// The capture runs on wall-clock time: the view is drawn once on arrival, as the player sees it.
		game.run("/tp 15600 64 15660", "/summon hangoutgrinch:reformed_grinch 15603 64 15660", "tick 1", "frame");
		game.run("/grinchcam dialogue");
		assertTrue(has(game.run("tick 1", "frame"), "[screen] The Grinch opened"));
		assertTrue(frames(capture("dialogue_")) >= 1);
	}

	@Test
	void tagsOpensYourPresentsTagsAndFilmsThem() {
		// Dev's offline UUID is the name-based UUID of "OfflinePlayer:Dev". Its two longs become
		// four ints, high half first, in the Owner tag: a shift by 32 gives the high half, and the
		// int cast keeps the low 32 bits.
		UUID dev = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
		long m = dev.getMostSignificantBits(), l = dev.getLeastSignificantBits();
		game.run("/tp 15660 64 15600", "/setblock 15660 64 15604 hangoutgrinch:tree_present{Owner:[I;" + (int) (m >> 32) + ","
				+ (int) m + "," + (int) (l >> 32) + "," + (int) l + "],OwnerName:\"Dev\"}", "tick 1", "frame");
		game.run("/grinchcam tags");
		assertTrue(has(game.run("tick 1", "frame"), "[screen] Presents Under the Tree opened"));
		assertTrue(frames(capture("tags_")) >= 1);
	}

	@Test
	void theReformationCutsceneIsFilmedWithItsCameraAndSounds() {
		// Dev waits 15 blocks from the sack in survival, so defeat finds the Grinch the sack
		// released.
		game.run("/setblock 15665 64 15660 hangoutgrinch:grinch_sack", "/tp 15680 64 15660", "/gamemode survival", "tick 45");
		assertTrue(has(game.run("/grinch defeat", "tick 2", "frame", "tick 1", "frame"), "The Grinch's heart is growing..."));
		Path scene = capture("cinematic_");
		assertTrue(frames(scene) >= 2, "frames written");
		assertTrue(lines(scene.resolve("camera.csv")).size() >= 2, "the camera of each frame");
		assertTrue(Files.exists(scene.resolve("sounds.jsonl")), "the sounds it plays");
		// At most 20 rounds of 50 ticks, 1000 ticks in all, for the capture log to report its end.
		for (int i = 0; i < 20 && !has(lines(scene.resolve("capture.log")), "end at frame"); i++) {
			game.run("tick 50");
		}
		game.run("/gamemode creative");
		assertTrue(has(lines(scene.resolve("capture.log")), "end at frame"), "the capture ends with the scene");
	}

	@Test
	void santasCutsceneIsFilmedWithItsCameraSoundsAndVolumes() throws IOException {
		game.run("/tp 15600 64 15600", "/northpole prologue", "tick 3", "frame", "tick 3", "frame");
		Path scene = capture("cine4_");
		assertTrue(frames(scene) >= 2, "frames written");
		try (Stream<Path> files = Files.list(scene)) {
			assertNotNull(javax.imageio.ImageIO.read(files.filter(f -> f.toString().endsWith(".png")).findFirst().orElseThrow().toFile()), "a PNG");
		}
		assertTrue(lines(scene.resolve("camera.csv")).size() >= 2, "the camera of each frame");
		assertTrue(has(lines(scene.resolve("sounds.jsonl")), "\"event\":\"hangoutsanta:cine.chimes\""), "its sounds as they start");
		assertTrue(lines(scene.resolve("volumes.csv")).size() >= 2, "the volume of its rushing wind");
		game.run("tick 600");
		assertTrue(has(lines(scene.resolve("capture.log")), "end at frame"), "the capture ends with the scene");
	}

	@Test
	void santasCuesFilmAShortShotAndOpenTheStoryBook() {
		game.run("/tp 15600 64 15600", "frame");
		game.run("/tellraw @a \"[npshot] front\"", "frame");
		assertTrue(frames(capture("shot_front")) >= 1);
		assertTrue(has(game.run("/tellraw @a \"[story] 2\"", "tick 1"), "[screen] The Christmas Story opened"));
		assertTrue(has(game.run("/tellraw @a \"[story] close\"", "tick 1"), "[screen] The Christmas Story closed"));
	}

	@Test
	void aPauseMenuOpenedIsClosedSoCaptureKeepsRunning() {
		List<String> out = game.run("escape");
		if (!has(out, "[screen] Game Menu opened")) out = game.run("escape"); // the first put away a screen another test left open
		assertTrue(has(out, "[screen] Game Menu opened"), out::toString);
		assertTrue(has(game.run("tick 1"), "[screen] Game Menu closed"));
	}

	@Test
	void cueLinesFromTheServerAreKeptOutOfChatAndRun() {
		// The krec cue must be run by the client and kept out of chat; a plain tellraw line must
		// still reach chat.
		List<String> out = game.run("/tp 15700 64 15700", "/tellraw @a \"[krec] cue 1\"", "tick 1", "frame", "tick 1", "frame");
		assertFalse(has(out, "[krec]"), out::toString);
		assertTrue(frames(dir.resolve("rec_cue")) >= 1, "recorded");
		out = game.run("/tellraw @a \"[whoshot] porch\"", "frame");
		assertTrue(has(out, "whoshot porch: ") && has(out, " chunks built"), out::toString);
		assertTrue(frames(dir.resolve("shot_porch")) >= 1, "a short shot");
		out = game.run("/tellraw @a \"[kcmd] gamemode adventure\"", "/tellraw @a \"a plain line\"");
		assertTrue(has(out, "Set own game mode to adventure"), "the command went to the server: " + out);
		assertTrue(has(out, "[chat] a plain line"), "other lines reach chat");
		game.run("/gamemode creative");
	}

	@Test
	void fpsMeterLogsTheLabelledSpanEachSecond() throws InterruptedException {
		game.run("/tellraw @a \"[kfps] span\"", "frame");
		// The meter logs once a second of wall-clock time, so the test sleeps just past one
		// second.
		Thread.sleep(1100);
		assertTrue(has(game.run("frame"), "[fps] span: "));
	}

	/** The capture directory whose name starts so (the latest one). */
	static Path capture(String prefix) {
		try (Stream<Path> dirs = Files.list(dir)) {
			// Picks the greatest matching path in natural path order, which compares the names.
			Path found = dirs.filter(p -> p.getFileName().toString().startsWith(prefix)).max(Comparator.naturalOrder()).orElse(null);
			assertNotNull(found, "no capture " + prefix + "* in " + dir);
			return found;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static long frames(Path capture) {
		try (Stream<Path> files = Files.list(capture)) {
			// Counts only files named f_ plus exactly five digits and .png; a directory that can't
			// be listed counts as 0.
			return files.filter(p -> p.getFileName().toString().matches("f_\\d{5}\\.png")).count();
		} catch (IOException e) {
			return 0;
		}
	}

	static List<String> lines(Path file) {
		try {
			// A missing file gives an empty list, so a has check on it fails as an assertion
			// instead of throwing.
			return Files.exists(file) ? Files.readAllLines(file) : List.of();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * True if any line contains the text.
	 */
	static boolean has(List<String> out, String part) {
		return out.stream().anyMatch(l -> l.contains(part));
	}

	/** The launcher in a JVM of its own, with the stand-in's agent and class path, started with these switches. */
	static final class Program implements AutoCloseable {
		final Process process;
		final BufferedWriter in;
		final BlockingQueue<String> out = new LinkedBlockingQueue<>();

		Program(String... switches) throws IOException {
			// Uses this JVM's java and the same -javaagent arguments, with the switches as JVM
			// options ahead of the class path and main class.
			List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
			ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(cmd::add);
			cmd.addAll(List.of(switches));
			cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.Launcher"));
			// stderr is merged into stdout, so errors appear among the lines that run reads.
			process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			in = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8));
			// A daemon thread moves each printed line into out as it arrives, so the child never
			// stalls on a full pipe and the thread doesn't keep the test JVM alive.
			Thread reader = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = r.readLine()) != null;) out.add(line);
				} catch (IOException e) {
					// the program ended
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** Types the lines, then an unknown one whose reply marks the end; returns what was printed for them. */
		List<String> run(String... lines) {
			List<String> printed = new ArrayList<>();
			try {
				for (String line : lines) in.write(line + "\n");
				// The launcher answers "?" with "Unknown input.", and that reply marks where this
				// batch's output ends.
				in.write("?\n");
				in.flush();
				// Waits up to 180 seconds for each line; a timeout gives null, and calling
				// startsWith on it throws the NullPointerException caught below.
				for (String line; !(line = out.poll(180, TimeUnit.SECONDS)).startsWith("Unknown input.");) printed.add(line);
			} catch (IOException | InterruptedException | NullPointerException e) {
				throw new AssertionError("the program stopped answering after " + printed, e);
			}
			return printed;
		}

		@Override
		public void close() {
			try {
				// Closing the input ends what the launcher reads; it gets 30 seconds to exit
				// before it is destroyed.
				in.close();
				if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroy();
			} catch (IOException | InterruptedException e) {
				process.destroy();
			}
		}
	}
}
