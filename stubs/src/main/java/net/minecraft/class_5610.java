// Stand-in for Minecraft's ModelPartData (class_5610): a part being defined: its cuboids, its
// transform and its named children; bakes into a ModelPart.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class class_5610 {
	private final List<class_5606.Cuboid> cuboids;
	private final class_5603 transform;
	private final Map<String, class_5610> children = new LinkedHashMap<>();

	public class_5610(List<class_5606.Cuboid> cuboids, class_5603 transform) {
		this.cuboids = cuboids;
		this.transform = transform;
	}

	/** addChild: a later child of the same name replaces the earlier one. */
	public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
		class_5610 child = new class_5610(new ArrayList<>(builder.cuboids), transform);
		children.put(name, child);
		return child;
	}

	/** getChild */
	public class_5610 method_32116(String name) {
		class_5610 child = children.get(name);
		if (child == null) {
			throw new NoSuchElementException("No child part " + name);
		}
		return child;
	}

	/** createPart: bakes this part and its children for a texture of this size. */
	public class_630 method_32112(int textureWidth, int textureHeight) {
		List<class_630.class_628> baked = new ArrayList<>();
		for (class_5606.Cuboid c : cuboids) {
			class_5605 d = c.dilation();
			baked.add(new class_630.class_628(c.u(), c.v(), c.x(), c.y(), c.z(), c.sizeX(), c.sizeY(), c.sizeZ(),
					d.radiusX, d.radiusY, d.radiusZ, c.mirror(), textureWidth, textureHeight, java.util.EnumSet.allOf(class_2350.class)));
		}
		Map<String, class_630> parts = new LinkedHashMap<>();
		children.forEach((name, child) -> parts.put(name, child.method_32112(textureWidth, textureHeight)));
		class_630 part = new class_630(baked, parts);
		part.method_41922(transform);
		part.method_32085(transform);
		return part;
	}
}
