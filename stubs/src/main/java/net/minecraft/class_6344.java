// Stand-in for Minecraft's EmptyEntityRenderer (class_6344): an entity that draws nothing.
package net.minecraft;

public class class_6344<T extends class_1297> extends class_897<T> {
	public class_6344(class_5617.class_5618 context) {
		super(context);
	}

	@Override
	public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
		return false;
	}

	@Override
	public class_2960 method_3931(T entity) {
		return class_1059.field_5275;
	}
}
