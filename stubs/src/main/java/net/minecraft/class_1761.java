// Stand-in for Minecraft's ItemGroup (class_1761): a creative tab: its name, icon and the stacks it lists.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
	private final class_1761.class_7915 row;
	private final int column;
	private final class_1761.class_7916 type;
	private final class_2561 displayName;
	private final Supplier<class_1799> iconSupplier;
	private final class_1761.class_7914 entryCollector;
	private List<class_1799> displayStacks = List.of();

	public class_1761(class_1761.class_7915 row, int column, class_1761.class_7916 type, class_2561 displayName,
			Supplier<class_1799> iconSupplier, class_1761.class_7914 entryCollector) {
		this.row = row;
		this.column = column;
		this.type = type;
		this.displayName = displayName;
		this.iconSupplier = iconSupplier;
		this.entryCollector = entryCollector;
	}

	/** getDisplayName */
	public class_2561 method_7737() {
		return displayName;
	}

	/** getIcon */
	public class_1799 method_7747() {
		// Minecraft computes the icon once and keeps it; this stub asks the supplier again on
		// every call.
		return iconSupplier.get();
	}

	/** getRow */
	public class_1761.class_7915 method_47309() {
		return row;
	}

	/** getColumn */
	public int method_47310() {
		return column;
	}

	/** getType */
	public class_1761.class_7916 method_47312() {
		return type;
	}

	/** updateEntries: runs the entry collector again, then the Fabric listeners registered for this tab's key. */
	public void method_47306(class_1761.class_8128 context) {
		List<class_1799> stacks = new ArrayList<>();
		// The visibility is dropped and every stack is listed, while Minecraft keeps
		// search-tab-only stacks out of the tab itself.
		entryCollector.accept(context, (stack, visibility) -> stacks.add(stack));
		Object id = class_7923.field_44687.method_10221(this);
		if (id instanceof class_2960 groupId) {
			class_5321<class_1761> key = class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "item_group")), groupId);
			net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries more = new net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries();
			// Fabric also fires its event for all groups; this stub fires only the one for this
			// tab's key.
			net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(more);
			stacks.addAll(more.getDisplayStacks());
		}
		displayStacks = stacks;
	}

	/** getDisplayStacks: the stacks the last update listed. */
	public List<class_1799> method_47313() {
		return displayStacks;
	}

	/** ItemGroup.Row */
	public enum class_7915 {
		field_47074,
		field_47075
	}

	/** ItemGroup.Type */
	public enum class_7916 {
		field_41052,
		field_41053,
		field_41054,
		field_41055
	}

	/** ItemGroup.StackVisibility */
	public enum class_7705 {
		field_40191,
		field_40192,
		field_40193
	}

	/** ItemGroup.EntryCollector: adds a tab's stacks. */
	@FunctionalInterface
	public interface class_7914 {
		void accept(class_1761.class_8128 context, class_1761.class_7704 entries);
	}

	/** ItemGroup.Entries: where a tab's stacks are added. */
	@FunctionalInterface
	public interface class_7704 {
		/** add with a visibility */
		void method_45417(class_1799 stack, class_1761.class_7705 visibility);

		/** add */
		default void method_45420(class_1799 stack) {
			method_45417(stack, class_1761.class_7705.field_40191);
		}

		/** add */
		default void method_45421(class_1935 item) {
			method_45420(new class_1799(item));
		}
	}

	/** ItemGroup.DisplayContext: what the entries are listed for. */
	public record class_8128(boolean hasPermissions) {
	}

	/** ItemGroup.Builder */
	public static class class_7913 {
		private final class_1761.class_7915 row;
		private final int column;
		private class_2561 displayName = class_2561.method_43470("");
		private Supplier<class_1799> iconSupplier = () -> class_1799.field_8037;
		private class_1761.class_7914 entryCollector = (context, entries) -> {
		};
		private class_1761.class_7916 type = class_1761.class_7916.field_41052;

		public class_7913(class_1761.class_7915 row, int column) {
			this.row = row;
			this.column = column;
		}

		/** displayName */
		public class_1761.class_7913 method_47321(class_2561 name) {
			this.displayName = name;
			return this;
		}

		/** icon */
		public class_1761.class_7913 method_47320(Supplier<class_1799> icon) {
			this.iconSupplier = icon;
			return this;
		}

		/** entries */
		public class_1761.class_7913 method_47317(class_1761.class_7914 collector) {
			this.entryCollector = collector;
			return this;
		}

		/** build */
		public class_1761 method_47324() {
			return new class_1761(row, column, type, displayName, iconSupplier, entryCollector);
		}
	}
}
