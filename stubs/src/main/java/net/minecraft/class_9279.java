// Stand-in for Minecraft's NbtComponent (class_9279): an item's custom NBT data, kept as a private copy.
package net.minecraft;

public final class class_9279 {
	public static final class_9279 field_49302 = new class_9279(new class_2487());

	private final class_2487 nbt;

	public class_9279(class_2487 nbt) {
		this.nbt = nbt;
	}

	/** of: wraps a copy of the compound. */
	public static class_9279 method_57456(class_2487 nbt) {
		return new class_9279(nbt.method_10553());
	}

	/** copyNbt */
	public class_2487 method_57461() {
		return nbt.method_10553();
	}

	/** isEmpty */
	public boolean method_57458() {
		return nbt.method_33133();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9279 other && nbt.equals(other.nbt);
	}

	@Override
	public int hashCode() {
		return nbt.hashCode();
	}

	@Override
	public String toString() {
		return nbt.toString();
	}
}
