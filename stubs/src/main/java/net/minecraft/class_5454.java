// Stand-in for Minecraft's TeleportTarget (class_5454): where an entity goes: level, place, velocity,
// facing, and what is done once it is there.
package net.minecraft;

import standin.Out;

public record class_5454(class_3218 world, class_243 pos, class_243 velocity, float yaw, float pitch,
		class_9823 postDimensionTransition) {
	/** Nothing more. */
	public static final class_9823 field_52245 = entity -> {
	};
	/** The player hears the portal travel sound. */
	public static final class_9823 field_52246 = entity -> {
		if (entity instanceof class_3222) {
			Out.line("[sound] minecraft:block.portal.travel (AMBIENT), volume 0.25, pitch 1.0");
		}
	};

	public class_5454(class_3218 world, class_1297 entity, class_9823 postDimensionTransition) {
		this(world, entity.method_19538(), entity.method_18798(), entity.method_36454(), entity.method_36455(), postDimensionTransition);
	}

	/** What is done to an entity once it has arrived. */
	@FunctionalInterface
	public interface class_9823 {
		void onTransition(class_1297 entity);
	}
}
