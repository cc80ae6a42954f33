// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (class_2622): a block entity's data for the client.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
	private final class_2338 pos;
	private final class_2586 blockEntity;

	private class_2622(class_2338 pos, class_2586 blockEntity) {
		this.pos = pos;
		this.blockEntity = blockEntity;
	}

	/** create: the update for this block entity, as it is now. */
	public static class_2622 method_38585(class_2586 blockEntity) {
		return new class_2622(blockEntity.method_11016(), blockEntity);
	}

	/** getPos */
	public class_2338 method_11293() {
		return pos;
	}

	public class_2586 blockEntity() {
		return blockEntity;
	}
}
