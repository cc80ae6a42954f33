// Stand-in for Minecraft's RawFilteredPair (class_9262): a raw value and its optional filtered form.
package net.minecraft;

import java.util.Optional;

public record class_9262<T>(T comp_2369, Optional<T> comp_2370) {
	/** of: a value without a filtered form. */
	public static <T> class_9262<T> method_57137(T raw) {
		return new class_9262<>(raw, Optional.empty());
	}

	/** get(shouldFilter): the filtered form when asked and present, else the raw value. */
	public T method_57140(boolean filtered) {
		return filtered ? comp_2370.orElse(comp_2369) : comp_2369;
	}
}
