// Stand-in for Minecraft's TradedItem (class_9306): what a trade asks for: an item and a count.
package net.minecraft;

public class class_9306 {
	private final class_1799 stack;

	public class_9306(class_1935 item, int count) {
		this.stack = new class_1799(item, count);
	}

	public class_9306(class_1935 item) {
		this(item, 1);
	}

	/** The item asked for, as a stack. */
	public class_1799 itemStack() {
		return stack;
	}

	public int count() {
		return stack.method_7947();
	}

	@Override
	public String toString() {
		return stack.method_7947() + " x " + stack.method_7909();
	}
}
