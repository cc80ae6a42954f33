// Stand-in for Minecraft's BlockWithEntity (class_2237): a block with a block entity, drawn by it.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_2237 extends class_2248 implements class_2343 {
	protected class_2237(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected abstract MapCodec<? extends class_2237> method_53969();

	@Override
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11455;
	}

	/** onSyncedBlockEvent: passed on to the block entity. */
	@Override
	protected boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int type, int data) {
		super.method_9592(state, world, pos, type, data);
		class_2586 be = world.method_8321(pos);
		return be != null && be.method_11004(type, data);
	}

	/** validateTicker: the ticker when the type asked for is the expected one, else none. */
	@SuppressWarnings("unchecked")
	protected static <E extends class_2586, A extends class_2586> class_5558<A> method_31618(
			class_2591<A> givenType, class_2591<E> expectedType, class_5558<? super E> ticker) {
		return expectedType == givenType ? (class_5558<A>) ticker : null;
	}
}
