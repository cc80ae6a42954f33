// Stand-in for Minecraft's PacketCodec (class_9139): writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.Function;

public interface class_9139<B, V> extends class_9141<B, V> {
	@Override
	V decode(B buf);

	void encode(B buf, V value);

	/** tuple: a value of one field. */
	static <B, V, T1> class_9139<B, V> method_56434(class_9139<? super B, T1> codec1, Function<V, T1> from1,
			Function<T1, V> to) {
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return to.apply(codec1.decode(buf));
			}

			@Override
			public void encode(B buf, V value) {
				codec1.encode(buf, from1.apply(value));
			}
		};
	}
}
