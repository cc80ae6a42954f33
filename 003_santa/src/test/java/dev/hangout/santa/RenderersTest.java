package dev.hangout.santa;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import standin.Launcher;

/** Every entity and block-entity renderer of the part draws when its creature or block is in view. */
class RenderersTest {
	static final Pattern LAYER = Pattern.compile("(?:drawn: |, )([^,]+?) x(\\d+)");
	/** My corner of the overworld. */
	static final class_238 AREA = new class_238(9000, -64, 9000, 9400, 320, 9400);

	@BeforeAll
	static void settle() {
		// the Santa part's first-join prologue holds the camera (on the client longer than its rig); let it play out first
		for (int i = 0; i < 100 && (CineRig.active(GAME.player) || CineClient.active()
				|| !GAME.player.method_5752().contains(Prologue.TAG)); i++) {
			GAME.run("tick 20");
		}
	}

	/** The vertices one frame drew, per render layer. */
	static Map<String, Integer> frame() {
		Map<String, Integer> drawn = new HashMap<>();
		for (String line : GAME.run("frame")) {
			if (line.startsWith("drawn: ")) {
				Matcher m = LAYER.matcher(line);
				while (m.find()) {
					drawn.merge(m.group(1), Integer.parseInt(m.group(2)), Integer::sum);
				}
			}
		}
		return drawn;
	}

	/** Places the thing in front of the camera and tells the layers that drew more than without it. */
	static List<String> drawnBy(String command, String undo) {
		GAME.run("/tp 9200 64 9200");
		GAME.run("tick");
		Map<String, Integer> before = frame();
		GAME.run(command);
		GAME.run("tick");
		Map<String, Integer> with = frame();
		if (undo != null) {
			GAME.run(undo);
		}
		for (class_1297 e : new ArrayList<>(GAME.server.method_30002().method_8333(GAME.player, AREA, e -> true))) {
			e.method_31472();
		}
		List<String> more = new ArrayList<>();
		with.forEach((layer, n) -> {
			if (n > before.getOrDefault(layer, 0)) {
				more.add(layer);
			}
		});
		return more;
	}

	private class_243 home;

	@BeforeEach
	void keep() {
		home = GAME.player.method_19538();
	}

	@AfterEach
	void putBack() {
		GAME.run("/gamemode survival");
		GAME.run("/tp " + home.field_1352 + " " + home.field_1351 + " " + home.field_1350);
	}

	@Test
	void everyRendererDrawsWhatIsInView() {
		GAME.run("/gamemode creative");
		List<String> missing = new ArrayList<>();
		for (String type : List.of("santa", "mrs_claus", "elf", "worker_elf", "shop_elf", "reindeer", "sleigh", "jolly_santa",
				"kind_mrs_claus", "helper", "toy_soldier", "nutcracker_general", "stale_giant", "yule_cat", "lucia_singer", "gloam",
				"shadow_copy", "present", "cookie", "gloam_bolt", "toy_cannonball", "gingerbread_crumb")) {
			List<String> more = drawnBy("/summon hangoutsanta:" + type + " 9200 64 9204", null);
			if (more.isEmpty()) {
				missing.add(type);
			}
		}
		for (String block : List.of("christmas_tree", "grand_door[master=true]{Width:2,Height:3}", "achievement_board", "holo_table")) {
			List<String> more = drawnBy("/setblock 9200 64 9204 hangoutsanta:" + block, "/setblock 9200 64 9204 minecraft:air");
			if (more.isEmpty()) {
				missing.add(block);
			}
		}
		assertTrue(missing.isEmpty(), "drew nothing: " + missing);
	}
}
