// Stand-in for Minecraft's SnowGolemEntity (class_1473): a golem that wanders, looks at players and
// throws snowballs (a harmless hit) at monsters.
package net.minecraft;

public class class_1473 extends class_1314 implements class_1603 {
	public class_1473(class_1299<? extends class_1473> type, class_1937 world) {
		super(type, world);
	}

	@Override
	class_5132.class_5133 defaultAttributes() {
		return class_1308.method_26828().method_26868(class_5134.field_23716, 4.0).method_26868(class_5134.field_23719, 0.2);
	}

	@Override
	protected void method_5959() {
		field_6201.method_6277(1, new class_1381(this, 1.25, 20, 10.0F));
		field_6201.method_6277(2, new class_1394(this, 1.0, 1.0000001E-5F));
		field_6201.method_6277(3, new class_1361(this, class_1657.class, 6.0F));
		field_6201.method_6277(4, new class_1376(this));
		field_6185.method_6277(1, new class_1400<>(this, class_1308.class, 10, true, false, e -> e instanceof class_1569));
	}

	/** A snowball at the target: it knocks back and does no damage. */
	@Override
	public void method_7105(class_1309 target, float pullProgress) {
		target.method_5643(method_48923().method_48811(this, this), 0.0F);
	}

}
