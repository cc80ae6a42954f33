// Stand-in for Minecraft's TypeFilter (class_5575): picks the entities of one class.
package net.minecraft;

public interface class_5575<B, T extends B> {
	static <B, T extends B> class_5575<B, T> method_31795(Class<T> cls) {
		return new class_5575<>() {
			@Override
			public T method_31796(B obj) {
				return cls.isInstance(obj) ? cls.cast(obj) : null;
			}

			@Override
			public Class<? extends B> method_31794() {
				return cls;
			}
		};
	}

	T method_31796(B obj);

	Class<? extends B> method_31794();
}
