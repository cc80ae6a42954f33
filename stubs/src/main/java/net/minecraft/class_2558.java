// Stand-in for Minecraft's ClickEvent (class_2558): what clicking a piece of chat does.
package net.minecraft;

public class class_2558 {
	private final class_2558.class_2559 action;
	private final String value;

	public class_2558(class_2558.class_2559 action, String value) {
		this.action = action;
		this.value = value;
	}

	/** getAction */
	public class_2558.class_2559 method_10845() {
		return action;
	}

	/** getValue */
	public String method_10844() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2558 c && c.action == action && c.value.equals(value);
	}

	@Override
	public int hashCode() {
		return action.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		return "ClickEvent{action=" + action + ", value='" + value + "'}";
	}

	public enum class_2559 {
		field_11749("open_url"),
		field_11746("open_file"),
		field_11750("run_command"),
		field_11745("suggest_command"),
		field_11748("change_page"),
		field_21462("copy_to_clipboard");

		private final String name;

		class_2559(String name) {
			this.name = name;
		}

		/**
		 * Gives the bare action name, whereas Minecraft's action prints as "<action name>".
		 */
		@Override
		public String toString() {
			return name;
		}
	}
}
