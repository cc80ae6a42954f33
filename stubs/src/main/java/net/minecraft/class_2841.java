// Stand-in for Minecraft's PalettedContainer (class_2841): a section's states, asked whether any passes a test.
package net.minecraft;

import java.util.function.Predicate;

public class class_2841<T> {
	private final Predicate<Predicate<T>> any;

	class_2841(Predicate<Predicate<T>> any) {
		this.any = any;
	}

	public boolean method_19526(Predicate<T> test) {
		return any.test(test);
	}
}
