package dev.hangout.grinch;

import java.util.List;

import org.junit.jupiter.api.Test;

import dev.hangout.grinch.sack.InsideSack;
import dev.hangout.grinch.pass.WhistlingPass;
import dev.hangout.grinch.memory.Grunwald;
import dev.hangout.grinch.edge.GlobeEdge;
import standin.Launcher;

class RealmsTest {
	static final Launcher GAME = Launcher.start();

	static void show(String... lines) {
		for (String l : lines) {
			System.out.println(">> " + l);
			try {
				for (String o : GAME.run(l)) if (!o.startsWith("Failed to load shader")) System.out.println("   " + o);
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
			System.out.println("   @ " + GAME.player.method_37908().method_27983() + " " + GAME.player.method_19538());
		}
	}

	static void home() {
		if (GAME.player.method_37908() != GAME.server.method_30002())
			GAME.player.method_5731(new net.minecraft.class_5454(GAME.server.method_30002(), new net.minecraft.class_243(4100.5, 64, 4100.5), net.minecraft.class_243.field_1353, 0, 0, net.minecraft.class_5454.field_52246));
	}

	@Test
	void explore() {
		GAME.player.permissionLevel = 4;
		for (int i = 0; i < 20; i++) GAME.run("tick 100");
		show("/tp 4100 64 4100", "/summon hangoutgrinch:grinch 4105 64 4100", "tick 5", "/grinch sack swallow", "tick 2",
			"/tp 0 103 1", "tick 5");
		var sold = GAME.server.method_3847(InsideSack.LEVEL).method_18467(dev.hangout.grinch.sack.WindupSoldier.class, GAME.player.method_5829().method_1014(40));
		System.out.println("SOLDIER " + sold.size() + " " + sold.get(0).method_5968() + " " + sold.get(0).method_19538());
		sold.get(0).method_6033(1);
		show("attack hangoutgrinch:windup_soldier");
		for (int i = 0; i < 15 && sold.get(0).runDown() == 0; i++) { GAME.run("tick 20"); GAME.player.method_6033(20); }
		System.out.println("SOLDIER " + sold.get(0).method_5968() + " " + sold.get(0).method_19538() + " rd " + sold.get(0).runDown() + " hp " + GAME.player.method_6032());
		System.out.println("SOLDIER " + sold.get(0).method_5968() + " " + sold.get(0).method_19538() + " rd " + sold.get(0).runDown());
		show("/tp 0 103 1", "attack hangoutgrinch:windup_soldier", "tick 5", "use 0 103 0", "/tp 0 117 0", "tick 3");
		home();
		var g = GAME.server.method_30002().method_18467(GrinchEntity.class, GAME.player.method_5829().method_1014(40));
		System.out.println("grinches " + g.size() + " target " + (g.isEmpty() ? null : g.get(0).method_5968()) + " hp " + g.get(0).method_6032() + "/" + g.get(0).method_6063());
		show("tick 5", "attack hangoutgrinch:grinch", "tick 5");
		System.out.println("grinches " + g.size() + " target " + (g.isEmpty() ? null : g.get(0).method_5968()) + " hp " + g.get(0).method_6032());
		g.get(0).method_6033(g.get(0).method_6063() * 0.45F);
		show("tick 5", "/tp 0 117 0", "tick 3");
		home();
		// pass
		GAME.server.method_3734().method_44252(GAME.server.method_3739().method_9217(), "grinch pass enter Dev");
		show("tick 1", "/tp -4 74 -97", "tick 20");
		for (var e : GAME.server.method_3847(WhistlingPass.LEVEL).method_18467(GrinchlingEntity.class, GAME.player.method_5829().method_1014(40))) e.method_31472();
		show("tick 50", "/grinch pass status");
		var be = GAME.server.method_3847(WhistlingPass.LEVEL).method_8321(new net.minecraft.class_2338(-1, 75, -94));
		System.out.println("CHEST " + be + " " + (be instanceof net.minecraft.class_2595 c ? c.method_5438(2) + " " + c.method_5438(7) : ""));
		show("/grinch pass camps", "tick 20", "/grinch pass rebuild", "/grinch pass status", "tick 200", "/grinch pass status");
		home();
		// memory
		show("/grinch memory go", "tick 2", "frame");
		System.out.println("POST " + GAME.client.field_1773.method_3183());
		show("/tp 0 66 -9", "tick 490", "tick 2", "frame");
		System.out.println("POST " + GAME.client.field_1773.method_3183() + " tags " + GAME.player.method_5752());
		home();
	}
}
