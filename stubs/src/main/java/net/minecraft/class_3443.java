// Stand-in for Minecraft's StructurePiece (class_3443): one part of a structure, with its box; it is
// saved to NBT and places its blocks chunk by chunk.
package net.minecraft;

public abstract class class_3443 {
	protected final class_3773 field_16712;
	protected int field_15316;
	protected class_3341 field_15315;

	protected class_3443(class_3773 type, int chainLength, class_3341 box) {
		this.field_16712 = type;
		this.field_15316 = chainLength;
		this.field_15315 = box;
	}

	protected class_3443(class_3773 type, class_2487 nbt) {
		this(type, nbt.method_10550("GD"), new class_3341(nbt.method_10550("BBx0"), nbt.method_10550("BBy0"), nbt.method_10550("BBz0"),
				nbt.method_10550("BBx1"), nbt.method_10550("BBy1"), nbt.method_10550("BBz1")));
	}

	/** The piece as NBT: its box and chain length, then what the piece itself keeps. */
	public final class_2487 method_14946(class_6625 context) {
		class_2487 nbt = new class_2487();
		nbt.method_10569("GD", field_15316);
		nbt.method_10569("BBx0", field_15315.method_35415());
		nbt.method_10569("BBy0", field_15315.method_35416());
		nbt.method_10569("BBz0", field_15315.method_35417());
		nbt.method_10569("BBx1", field_15315.method_35418());
		nbt.method_10569("BBy1", field_15315.method_35419());
		nbt.method_10569("BBz1", field_15315.method_35420());
		method_14943(context, nbt);
		return nbt;
	}

	protected abstract void method_14943(class_6625 context, class_2487 nbt);

	public abstract void method_14931(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator,
			class_5819 random, class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot);

	public class_3341 method_14935() {
		return field_15315;
	}

	public class_3773 method_16653() {
		return field_16712;
	}
}
