// Stand-in for Minecraft's FluidState (class_3610): the fluid in a block: none, water or lava.
package net.minecraft;

import java.util.function.Supplier;

public final class class_3610 {
	static final class_3610 EMPTY = new class_3610("empty", () -> class_2246.field_10124);
	static final class_3610 WATER = new class_3610("water", () -> class_2246.field_10382);
	static final class_3610 LAVA = new class_3610("lava", () -> class_2246.field_10164);

	private final String name;
	private final Supplier<class_2248> block;

	private class_3610(String name, Supplier<class_2248> block) {
		this.name = name;
		this.block = block;
	}

	/** isEmpty */
	public boolean method_15769() {
		return this == EMPTY;
	}

	/** getBlockState: the block this fluid makes on its own (air for no fluid). */
	public class_2680 method_15759() {
		return block.get().method_9564();
	}

	@Override
	public String toString() {
		return name;
	}
}
