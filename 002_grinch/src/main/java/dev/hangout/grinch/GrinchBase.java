package dev.hangout.grinch;

import dev.hangout.grinch.edge.GlobeEdge;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.memory.Grunwald;
import dev.hangout.grinch.pass.WhistlingPass;
import dev.hangout.grinch.sack.InsideSack;
import dev.hangout.grinch.whoville.Globe;

import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1593;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3732;
import net.minecraft.class_5321;

/** Keeps the Grinch's base in the overworld clear of certain mobs. */
public final class GrinchBase {
	private GrinchBase() {}

	// The base footprint in the overworld.
	private static final int MIN_X = -960, MAX_X = -780, MIN_Z = 30, MAX_Z = 160;

	/**
	 * All four bounds are inclusive and height is ignored, so x=-960, z=160 counts at any y. Other
	 * dimensions never match.
	 */
	public static boolean in(class_1937 level, class_2338 pos) {
		return level.method_27983() == class_1937.field_25179
				&& pos.method_10263() >= MIN_X && pos.method_10263() <= MAX_X
				&& pos.method_10260() >= MIN_Z && pos.method_10260() <= MAX_Z;
	}

	/** Dimensions where mobs never spawn. */
	private static final java.util.Set<net.minecraft.class_5321<net.minecraft.class_1937>> NO_SPAWNS =
			java.util.Set.of(Globe.LEVEL, KrampusRealm.LEVEL, KrampusLair.LEVEL,
					WhistlingPass.LEVEL, InsideSack.LEVEL, GlobeEdge.LEVEL, Grunwald.LEVEL);

	/** True in dimensions where mobs should never spawn under any condition. */
	public static boolean noSpawns(net.minecraft.class_5321<net.minecraft.class_1937> dimension) {
		// Set.of throws when the class loads if two LEVEL values are equal or one is null.
		// contains(null) also throws.
		return NO_SPAWNS.contains(dimension);
	}

	public static void register() {
		// Runs for every entity load, using the position at load time. Mobs that walk in after
		// loading are not caught by this handler.
		ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			// A matching mob loaded inside the base is removed before it ever ticks.
			if ((entity instanceof class_1593 || (entity instanceof class_3732 mob && mob.method_16220()))
					&& in(level, entity.method_24515())) {
				entity.method_31472();
			}
		});
	}

	/** Despawn, don't kill: a puff of smoke and a sound, no death, no drops. */
	public static void fizzle(class_1297 creeper) {
		// Particles and sound need a class_3218. On any other level the removal below still
		// happens, just without them.
		if (creeper.method_37908() instanceof class_3218 server) {
			server.method_14199(class_2398.field_11203, creeper.method_23317(), creeper.method_23318() + 0.8,
					creeper.method_23321(), 16, 0.3, 0.5, 0.3, 0.02);
			server.method_8396(null, creeper.method_24515(), class_3417.field_15102,
					class_3419.field_15251, 0.8f, 1.4f);
		}
		creeper.method_31472();
	}
}
