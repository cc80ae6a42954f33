// Stand-in for Minecraft's StructurePlacementData (class_3492): how a template is placed: rotation,
// mirror, bounding box, random, processors.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Minecraft's class, only rotation has a getter here; mirror, box, random, neighbour-update
 * flag and processors are stored but never read.
 */
public class class_3492 {
	private class_2470 rotation = class_2470.field_11467;
	private class_2415 mirror = class_2415.field_11302;
	private class_3341 boundingBox;
	private class_5819 random;
	private boolean updateNeighbors;
	private final List<class_3491> processors = new ArrayList<>();

	public class_3492 method_15123(class_2470 rotation) {
		this.rotation = rotation;
		return this;
	}

	public class_2470 method_15113() {
		return rotation;
	}

	public class_3492 method_15125(class_2415 mirror) {
		this.mirror = mirror;
		return this;
	}

	public class_3492 method_15126(class_3341 boundingBox) {
		this.boundingBox = boundingBox;
		return this;
	}

	public class_3492 method_15112(class_5819 random) {
		this.random = random;
		return this;
	}

	public class_3492 method_15131(boolean updateNeighbors) {
		this.updateNeighbors = updateNeighbors;
		return this;
	}

	public class_3492 method_16184(class_3491 processor) {
		processors.add(processor);
		return this;
	}
}
