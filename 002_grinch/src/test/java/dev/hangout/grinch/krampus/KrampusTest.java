package dev.hangout.grinch.krampus;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class KrampusTest {
	static final Launcher GAME = Launcher.start();

	static void show(String... lines) {
		for (String l : lines) {
			System.out.println(">> " + l);
			try {
				for (String o : GAME.run(l)) System.out.println("   " + o);
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
		}
	}

	static void krampi() {
		var realm = GAME.server.method_3847(KrampusRealm.LEVEL);
		for (var e : realm.method_27909()) System.out.println("  ENT " + e.method_5864() + " " + e.method_19538() + (e instanceof KrampusEntity k ? " action " + k.action() + " hp " + k.method_6032() + "/" + k.method_6063() : ""));
		System.out.println("  PLAYER " + GAME.player.method_19538() + " " + GAME.player.method_37908().method_27983() + " hp " + GAME.player.method_6032() + " mode " + GAME.player.field_13974.method_14257() + " tags " + GAME.player.method_5752());
	}

	@Test
	void explore() {
		show("tick 400", "/gamemode survival", "/grinch krampus go", "tick 5");
		krampi();
		for (int i = 0; i < 20; i++) { show("tick 20"); krampi(); }
		show("/tp -40 64 0");
		for (int i = 0; i < 20; i++) { show("tick 20"); krampi(); }
	}
}
