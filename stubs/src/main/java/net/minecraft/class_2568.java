// Stand-in for Minecraft's HoverEvent (class_2568): what hovering over a piece of chat shows.
package net.minecraft;

public class class_2568 {
	private final class_2568.class_5247<?> action;
	private final Object value;

	public <T> class_2568(class_2568.class_5247<T> action, T value) {
		this.action = action;
		this.value = value;
	}

	/** getAction */
	public class_2568.class_5247<?> method_10892() {
		return action;
	}

	/** getValue */
	@SuppressWarnings("unchecked")
	public <T> T method_10891(class_2568.class_5247<T> action) {
		return this.action == action ? (T) value : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2568 h && h.action == action && h.value.equals(value);
	}

	@Override
	public int hashCode() {
		return action.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		return "HoverEvent{action=" + action + ", value='" + value + "'}";
	}

	/**
	 * This stub defines only show_text, while Minecraft's HoverEvent.Action also has show_item and
	 * show_entity.
	 */
	public static final class class_5247<T> {
		/** SHOW_TEXT */
		public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");

		private final String name;

		private class_5247(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
