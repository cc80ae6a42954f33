// Stand-in for Minecraft's SinglePartEntityModel (class_5597): an entity model whose parts hang from
// one root part.
package net.minecraft;

import java.util.Optional;
import java.util.function.Function;

public abstract class class_5597<E extends class_1297> extends class_583<E> {
	public class_5597() {
		super();
	}

	public class_5597(Function<class_2960, class_1921> layerFactory) {
		super(layerFactory);
	}

	/** getPart: the root part. */
	public abstract class_630 method_32008();

	/** getChild: the first part of this name anywhere in the tree. */
	public Optional<class_630> method_32013(String name) {
		if (name.equals("root")) {
			return Optional.of(method_32008());
		}
		return method_32008().method_32088().filter(p -> p.method_41919(name)).findFirst().map(p -> p.method_32086(name));
	}

	@Override
	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
		method_32008().method_22699(matrices, vertices, light, overlay, color);
	}
}
