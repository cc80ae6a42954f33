// Stand-in for Minecraft's DisplayEntity (class_8113): an entity that only shows something; it keeps
// its transformation and billboard mode as loaded from NBT.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
	private class_2487 transformation = new class_2487();
	private String billboard = "fixed";

	protected class_8113(class_1299<?> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
	}

	public class_2487 transformation() {
		return transformation;
	}

	public String billboard() {
		return billboard;
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		// Only these two keys are read, kept as the raw compound and string, whereas Minecraft's
		// DisplayEntity decodes them and further keys into typed tracked data.
		if (nbt.method_10545("transformation")) {
			transformation = nbt.method_10562("transformation");
		}
		if (nbt.method_10545("billboard")) {
			billboard = nbt.method_10558("billboard");
		}
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10566("transformation", transformation);
		nbt.method_10582("billboard", billboard);
	}

	/** A display that shows an item. */
	public static class class_8122 extends class_8113 {
		private class_1799 stack = class_1799.field_8037;

		public class_8122(class_1299<?> type, class_1937 world) {
			super(type, world);
		}

		public class_1799 method_48867() {
			return stack;
		}

		@Override
		protected void method_5749(class_2487 nbt) {
			super.method_5749(nbt);
			if (nbt.method_10545("item") && method_37908() != null) {
				stack = class_1799.method_57360(method_37908().method_30349(), nbt.method_10562("item")).orElse(class_1799.field_8037);
			}
		}

		@Override
		protected void method_5652(class_2487 nbt) {
			super.method_5652(nbt);
			if (!stack.method_7960() && method_37908() != null) {
				nbt.method_10566("item", stack.method_57358(method_37908().method_30349()));
			}
		}
	}
}
