// Stand-in for Minecraft's WritableBookContentComponent (class_9301): the pages of a book and quill.
package net.minecraft;

import java.util.List;

public record class_9301(List<class_9262<String>> comp_2422) {
	public static final class_9301 field_49377 = new class_9301(List.of());
}
