// Stand-in for the Fabric API's FabricEntityType: the mob builder shortcut that sets a mob's spawn
// rule while its type is built.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.function.UnaryOperator;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_2902;
import net.minecraft.class_9168;

public final class FabricEntityType {
	private FabricEntityType() {
	}

	public static final class Builder {
		private Builder() {
		}

		/** An entity type builder for a mob; {@code mobBuilder} is given the mob settings to fill. */
		public static <T extends class_1308> class_1299.class_1300<T> createMob(class_1299.class_4049<T> factory,
				class_1311 spawnGroup, UnaryOperator<Mob<T>> mobBuilder) {
			mobBuilder.apply(new Mob<>());
			return class_1299.class_1300.method_5903(factory, spawnGroup);
		}

		/** The mob settings: where it may spawn naturally (kept; the stand-in spawns no mobs by itself). */
		public static final class Mob<T extends class_1308> {
			private class_9168 spawnLocation;
			private class_2902.class_2903 spawnHeightmap;
			private class_1317.class_4306<T> spawnPredicate;

			public Mob<T> spawnRestriction(class_9168 location, class_2902.class_2903 heightmap, class_1317.class_4306<T> predicate) {
				this.spawnLocation = location;
				this.spawnHeightmap = heightmap;
				this.spawnPredicate = predicate;
				return this;
			}
		}
	}
}
