// Stand-in for Minecraft's LivingEntity (class_1309): status effects that run down each tick.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
	private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();

	protected class_1309(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	public boolean method_6092(class_1293 effect) {
		effects.put(effect.method_5579(), effect);
		return true;
	}

	public class_1293 method_6112(class_6880<class_1291> type) {
		return effects.get(type);
	}

	@Override
	public void method_5773() {
		effects.values().removeIf(e -> !e.tick());
	}
}
