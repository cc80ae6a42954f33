// Stand-in for Minecraft's StructurePiecesCollector (class_6130): the pieces a structure start collects.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_6130 {
	private final List<class_3443> pieces = new ArrayList<>();

	public void method_35462(class_3443 piece) {
		pieces.add(piece);
	}

	public List<class_3443> pieces() {
		return pieces;
	}

	public boolean method_38714() {
		return pieces.isEmpty();
	}
}
