// Stand-in for Minecraft's Equipment (class_5151): an item worn in an equipment slot; using it swaps it in.
package net.minecraft;

public interface class_5151 {
	/** getSlotType */
	class_1304 method_7685();

	/** getEquipSound */
	default class_6880<class_3414> method_31570() {
		return class_3417.field_14883;
	}

	/** equipAndSwap: puts the held stack in its slot and takes what was worn there into the hand. */
	default class_1271<class_1799> method_48576(class_1792 item, class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 held = user.method_5998(hand);
		class_1304 slot = method_7685();
		class_1799 worn = user.method_6118(slot);
		if (class_1799.method_31577(held, worn)) return class_1271.method_22431(held);
		if (!world.field_9236) {
			world.method_8396(null, user.method_24515(), method_31570().comp_349(), class_3419.field_15248, 1.0F, 1.0F);
		}
		class_1799 equipped = held.method_7972();
		class_1799 back = worn.method_7960() ? class_1799.field_8037 : worn.method_7972();
		if (user.method_7337()) back = held;
		user.method_5673(slot, equipped);
		return class_1271.method_29237(back, world.field_9236);
	}

	/** fromStack: the stack's item as equipment, or null. */
	static class_5151 method_32054(class_1799 stack) {
		return stack.method_7909() instanceof class_5151 equipment ? equipment : null;
	}
}
