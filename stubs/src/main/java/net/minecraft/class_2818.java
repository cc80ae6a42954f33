// Stand-in for Minecraft's WorldChunk (class_2818): a loaded chunk of a level (a view of its store).
package net.minecraft;

public class class_2818 extends class_2791 {
	public class_2818(class_1937 level, class_1923 pos) {
		super(level, pos);
	}

	public class_1937 method_12200() {
		return level;
	}
}
