// Stand-in for Minecraft's VertexConsumerProvider (class_4597): gives the buffer of a render layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Out;

public interface class_4597 {
	class_4588 getBuffer(class_1921 layer);

	/** Immediate: one counting buffer per layer; draw reports the vertices drawn per layer. */
	class class_4598 implements class_4597 {
		private final Map<class_1921, class_287> pending = new LinkedHashMap<>();
		private class_1921 current;

		public class_4598() {
		}

		@Override
		public class_4588 getBuffer(class_1921 layer) {
			current = layer;
			return pending.computeIfAbsent(layer, l -> new class_287(l.method_23033(), l.method_23031()));
		}

		/** draw: every layer with vertices. */
		public void method_22993() {
			for (class_1921 layer : pending.keySet().toArray(new class_1921[0])) {
				method_22994(layer);
			}
		}

		/** draw: one layer. */
		public void method_22994(class_1921 layer) {
			class_287 buffer = pending.remove(layer);
			if (buffer != null && buffer.vertices() > 0) {
				Out.count("drawn", layer.toString(), buffer.vertices());
			}
			if (layer == current) {
				current = null;
			}
		}

		/** drawCurrentLayer */
		public void method_37104() {
			if (current != null) {
				method_22994(current);
			}
		}
	}
}
