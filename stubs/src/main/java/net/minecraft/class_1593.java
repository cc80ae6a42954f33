// Stand-in for Minecraft's PhantomEntity (class_1593): a flying monster (no gravity) that swoops at
// the player it targets and bites once a second when it reaches them.
package net.minecraft;

public class class_1593 extends class_1308 implements class_1569 {
	private int attackCooldown;

	public class_1593(class_1299<? extends class_1593> type, class_1937 world) {
		super(type, world);
		method_5875(true);
	}

	@Override
	class_5132.class_5133 defaultAttributes() {
		return class_1308.method_26828().method_26868(class_5134.field_23719, 0.6).method_26867(class_5134.field_23721);
	}

	@Override
	protected void method_5959() {
		field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
	}

	@Override
	protected void method_5958() {
		if (attackCooldown > 0) {
			attackCooldown--;
		}
		class_1309 target = method_5968();
		if (target != null && target.method_5805()) {
			method_5962().method_6239(target.method_23317(), target.method_23320(), target.method_23321(), 1.0);
			if (attackCooldown == 0 && method_5858(target) < 2.25) {
				method_6121(target);
				attackCooldown = 20;
			}
		}
	}

	@Override
	public class_3419 method_5634() {
		return class_3419.field_15251;
	}
}
