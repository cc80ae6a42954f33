// Stand-in for Minecraft's ScreenHandlerType (class_3917): a kind of container screen and how a client makes its handler.
package net.minecraft;

public final class class_3917<T extends class_1703> {
	public static final class_3917<class_1707> field_18664 = new class_3917<>("generic_9x1", (id, inv) -> new class_1707(class_3917.field_18664, id, inv, 1));
	public static final class_3917<class_1707> field_18665 = new class_3917<>("generic_9x2", (id, inv) -> new class_1707(class_3917.field_18665, id, inv, 2));
	public static final class_3917<class_1707> field_17326 = new class_3917<>("generic_9x3", (id, inv) -> new class_1707(class_3917.field_17326, id, inv, 3));
	public static final class_3917<class_1707> field_18666 = new class_3917<>("generic_9x4", (id, inv) -> new class_1707(class_3917.field_18666, id, inv, 4));
	public static final class_3917<class_1707> field_18667 = new class_3917<>("generic_9x5", (id, inv) -> new class_1707(class_3917.field_18667, id, inv, 5));
	public static final class_3917<class_1707> field_17327 = new class_3917<>("generic_9x6", (id, inv) -> new class_1707(class_3917.field_17327, id, inv, 6));

	private final String id;
	private final class_3917.class_3918<T> factory;

	public class_3917(class_3917.class_3918<T> factory) {
		this("?", factory);
	}

	private class_3917(String id, class_3917.class_3918<T> factory) {
		this.id = id;
		this.factory = factory;
	}

	/** create: the client-side handler for a sync id. */
	public T method_17390(int syncId, class_1661 playerInventory) {
		return factory.create(syncId, playerInventory);
	}

	@Override
	public String toString() {
		// Prints minecraft: and the id; Minecraft's type keeps no id field and is named only
		// through its registry.
		return "minecraft:" + id;
	}

	/** ScreenHandlerType.Factory */
	@FunctionalInterface
	public interface class_3918<T extends class_1703> {
		T create(int syncId, class_1661 playerInventory);
	}
}
