// Stand-in for Minecraft's StructureTemplateManager (class_3485): templates by id; the stand-in has no
// template files, so each id is answered with a blank template, kept once asked for.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3485 {
	private final Map<class_2960, class_3499> templates = new HashMap<>();

	public class_3499 method_15091(class_2960 id) {
		return templates.computeIfAbsent(id, k -> new class_3499());
	}
}
