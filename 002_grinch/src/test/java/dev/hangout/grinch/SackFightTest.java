package dev.hangout.grinch;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2338;
import net.minecraft.class_4185;
import net.minecraft.class_364;
import standin.Launcher;

class SackFightTest {
	static final Launcher GAME = Launcher.start();

	static List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			System.out.println(">>> " + line);
			List<String> o = GAME.run(line);
			o.forEach(s -> System.out.println("   " + s));
			out.addAll(o);
		}
		return out;
	}

	static String button(String label) {
		for (class_364 c : GAME.client.field_1755.method_25396()) {
			if (c instanceof class_4185 b && b.method_25369().getString().contains(label)) {
				return "click " + (b.method_46426() + 2) + " " + (b.method_46427() + 2);
			}
		}
		throw new AssertionError("no button " + label);
	}

	@Test
	void explore() {
		run("/tp 1200 64 1200", "/gamemode creative", "/setblock 1205 64 1200 hangoutgrinch:grinch_sack", "/grinch grow", "tick 20");
		GrinchTreeBlockEntity tree = (GrinchTreeBlockEntity) GAME.server.method_30002().method_8321(new class_2338(1205, 64, 1200));
		class_2338 p = tree.presents().get(0);
		System.out.println("present " + p);
		run("use " + p.method_10263() + " " + p.method_10264() + " " + p.method_10260(), "tick 1");
		run(button("Unwrap"), "tick 2");
		run("use " + p.method_10263() + " " + p.method_10264() + " " + p.method_10260(), "tick 1");
		run("/summon hangoutgrinch:reformed_grinch 1202 64 1200", "tick 20", "interact hangoutgrinch:reformed_grinch", "tick 2");
		run(button("shop"), "tick 2");
	}
}
