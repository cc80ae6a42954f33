// Stand-in for Minecraft's BufferBuilderStorage (class_4599): the client's shared vertex buffers.
package net.minecraft;

public class class_4599 {
	private final class_4597.class_4598 entity = new class_4597.class_4598();
	private final class_4597.class_4598 effect = new class_4597.class_4598();

	/** getEntityVertexConsumers */
	public class_4597.class_4598 method_23000() {
		return entity;
	}

	/** getEffectVertexConsumers */
	public class_4597.class_4598 method_23001() {
		return effect;
	}
}
