// Stand-in for Minecraft's WrittenBookItem (class_1843): a signed book; using it opens it on its pages, through the
// player's useBook as a book and quill's use does (so it shares that use here).
package net.minecraft;

public class class_1843 extends class_1840 {
	public class_1843(class_1792.class_1793 settings) {
		super(settings);
	}
}
