// Stand-in for Minecraft's ChunkTicketType (class_3230): a kind of ticket that holds chunks loaded.
package net.minecraft;

import java.util.Comparator;

public class class_3230<T> {
	public static final class_3230<class_1923> field_14031 = method_20628("forced", Comparator.comparingLong(class_1923::method_8324), 0);
	private final String name;
	private final Comparator<T> argumentComparator;
	private final long expiryTicks;

	public class_3230(String name, Comparator<T> argumentComparator, long expiryTicks) {
		this.name = name;
		this.argumentComparator = argumentComparator;
		this.expiryTicks = expiryTicks;
	}

	/**
	 * The lifespan is only stored here; in Minecraft a ticket with a non-zero lifespan expires
	 * after that many ticks.
	 */
	public static <T> class_3230<T> method_20628(String name, Comparator<T> argumentComparator, int lifespan) {
		return new class_3230<>(name, argumentComparator, lifespan);
	}

	public Comparator<T> method_14650() {
		return argumentComparator;
	}

	public long method_20629() {
		return expiryTicks;
	}

	@Override
	public String toString() {
		return name;
	}
}
