// Stand-in for Minecraft's ItemPlacementContext (class_1750): where a held block would be placed.
package net.minecraft;

public class class_1750 extends class_1838 {
	private final class_2338 placementPos;
	private final boolean replacing;

	public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
		this(player.method_37908(), player, hand, stack, hit);
	}

	public class_1750(class_1838 context) {
		this(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(), context.method_30344());
	}

	public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
		super(world, player, hand, stack, hit);
		class_2338 clicked = hit.method_17777();
		this.replacing = world.method_8320(clicked).method_45474();
		this.placementPos = replacing ? clicked : clicked.method_10093(hit.method_17780());
	}

	/** getBlockPos: the clicked block when it can be replaced, else the one beside the clicked face. */
	@Override
	public class_2338 method_8037() {
		return placementPos;
	}

	/** canPlace */
	public boolean method_7716() {
		return replacing || method_8045().method_8320(placementPos).method_45474();
	}

	/** canReplaceExisting */
	public boolean method_7717() {
		return replacing;
	}

	/** getPlayerLookDirection: the horizontal facing of the player. */
	public class_2350 method_7715() {
		return method_8042();
	}
}
