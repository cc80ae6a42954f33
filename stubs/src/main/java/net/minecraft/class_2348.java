// Stand-in for Minecraft's SimpleDefaultedRegistry (class_2348): a simple registry with a default id.
package net.minecraft;

import java.util.Optional;

/**
 * Unregistered values map to the default id, and unknown ids map to the default id's value.
 */
public class class_2348<T> extends class_2370<T> implements class_7922<T> {
	private final class_2960 defaultId;

	public class_2348(String defaultId, class_5321<? extends class_2378<T>> key) {
		super(key);
		this.defaultId = class_2960.method_60654(defaultId);
	}

	@Override
	public class_2960 method_10137() {
		return defaultId;
	}

	@Override
	public class_2960 method_10221(T value) {
		class_2960 id = super.method_10221(value);
		return id != null ? id : defaultId;
	}

	@Override
	public T method_10223(class_2960 id) {
		Optional<T> found = method_17966(id);
		return found.isPresent() ? found.get() : method_17966(defaultId).orElse(null);
	}
}
