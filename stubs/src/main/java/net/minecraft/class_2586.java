// Stand-in for Minecraft's BlockEntity (class_2586): data kept at a block position, saved to NBT and ticked by its block's ticker.
package net.minecraft;

public abstract class class_2586 {
	private final class_2591<?> type;
	/** pos */
	protected final class_2338 field_11867;
	/** world: set when it is added to a level. */
	protected class_1937 field_11863;
	private class_2680 cachedState;
	private boolean removed;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.field_11867 = pos.method_10062();
		this.cachedState = state;
	}

	/** getType */
	public class_2591<?> method_11017() {
		return type;
	}

	/** getPos */
	public class_2338 method_11016() {
		return field_11867;
	}

	/** getWorld */
	public class_1937 method_10997() {
		return field_11863;
	}

	/** setWorld */
	public void method_31662(class_1937 world) {
		field_11863 = world;
	}

	/** getCachedState */
	public class_2680 method_11010() {
		return cachedState;
	}

	/** setCachedState */
	public void method_31664(class_2680 state) {
		cachedState = state;
	}

	/** readNbt: a subclass reads its fields here. */
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
	}

	/** writeNbt: a subclass writes its fields here. */
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
	}

	/** read: loads the saved fields. */
	public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
		method_11014(nbt, registries);
	}

	/** createNbt: the saved fields in a new compound. */
	public final class_2487 method_38244(class_7225.class_7874 registries) {
		class_2487 nbt = new class_2487();
		method_11007(nbt, registries);
		return nbt;
	}

	/** toInitialChunkDataNbt: what a client gets with the chunk; nothing unless the subclass sends it. */
	public class_2487 method_16887(class_7225.class_7874 registries) {
		return new class_2487();
	}

	/** toUpdatePacket: none unless the subclass sends one. */
	public class_2596 method_38235() {
		return null;
	}

	/** markDirty: its data changed; the stand-in keeps levels in memory, so there is nothing to save. */
	public void method_5431() {
	}

	/** onSyncedBlockEvent */
	public boolean method_11004(int type, int data) {
		return false;
	}

	/** isRemoved */
	public boolean method_11015() {
		return removed;
	}

	/** markRemoved */
	public void method_11012() {
		removed = true;
	}

	/** Runs the ticker its block gives for this level's side, if any. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void tick(class_1937 world) {
		if (removed || !(cachedState.method_26204() instanceof class_2343 provider)) {
			return;
		}
		class_5558 ticker = provider.method_31645(world, cachedState, (class_2591) type);
		if (ticker != null) {
			// one block entity stands for both sides: while a side ticks it, it is in that side's level
			class_1937 own = field_11863;
			field_11863 = world;
			try {
				ticker.method_31663(world, field_11867, cachedState, this);
			} finally {
				field_11863 = own;
			}
		}
	}
}
