// Stand-in for Minecraft's SheepEntity (class_1472): an animal with a wool color, fond of wheat; it
// wanders, follows wheat and runs when hurt.
package net.minecraft;

public class class_1472 extends class_1429 {
	private class_1767 color = class_1767.field_7952;
	private boolean sheared;

	public class_1472(class_1299<? extends class_1472> type, class_1937 world) {
		super(type, world);
	}

	@Override
	class_5132.class_5133 defaultAttributes() {
		return class_1308.method_26828().method_26868(class_5134.field_23716, 8.0).method_26868(class_5134.field_23719, 0.23);
	}

	@Override
	protected void method_5959() {
		// Minecraft's sheep also has a grass-eating goal at priority 5, which is not added here.
		field_6201.method_6277(0, new class_1347(this));
		field_6201.method_6277(1, new class_1374(this, 1.25));
		field_6201.method_6277(2, new class_1341(this, 1.0));
		field_6201.method_6277(3, new class_1391(this, 1.1, s -> s.method_31574(class_1802.field_8861), false));
		field_6201.method_6277(4, new class_1353(this, 1.1));
		field_6201.method_6277(6, new class_1394(this, 1.0));
		field_6201.method_6277(7, new class_1361(this, class_1657.class, 6.0F));
		field_6201.method_6277(8, new class_1376(this));
	}

	@Override
	public boolean method_6481(class_1799 stack) {
		return stack.method_31574(class_1802.field_8861);
	}

	public class_1767 method_6633() {
		return color;
	}

	public void method_6631(class_1767 color) {
		this.color = color;
	}

	@Override
	public class_1296 method_5613(class_3218 world, class_1296 other) {
		class_1472 child = class_1299.field_6115.method_5883(world);
		// Takes one parent's color at random, whereas Minecraft first tries to blend the two
		// parents' dyes.
		child.method_6631(field_5974.method_43057() < 0.5F || !(other instanceof class_1472 o) ? color : o.color);
		return child;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("Sheared", sheared);
		nbt.method_10569("Color", color.method_7789());
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		sheared = nbt.method_10577("Sheared");
		color = class_1767.method_7791(nbt.method_10550("Color"));
	}
}
