// Stand-in for Minecraft's DirectionProperty (class_2753): an enum property over directions.
package net.minecraft;

import java.util.Collection;
import java.util.function.Predicate;

public class class_2753 extends class_2754<class_2350> {
	protected class_2753(String name, Collection<class_2350> values) {
		super(name, class_2350.class, values);
	}

	/** The directions that pass the filter. */
	static class_2753 filtered(String name, Predicate<class_2350> filter) {
		return new class_2753(name, class_2754.filtered(name, class_2350.class, filter).method_11898());
	}
}
