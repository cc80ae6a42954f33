// Stand-in for Minecraft's WrittenBookItem (class_1843): a signed book; using it opens it on its pages.
package net.minecraft;

public class class_1843 extends class_1792 {
	public class_1843(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		user.method_7315(stack, hand);
		return class_1271.method_29237(stack, world.field_9236);
	}
}
