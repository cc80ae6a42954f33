// Stand-in for Minecraft's PlayerScreenHandler (class_1723): the player's own inventory screen: armor, main rows, hotbar, offhand.
package net.minecraft;

public class class_1723 extends class_1703 {
	public final boolean field_7813;

	public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
		super(null, 0);
		this.field_7813 = onServer;
		for (int i = 0; i < 4; i++) {
			method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 9; c++) {
				method_7621(new class_1735(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
			}
		}
		for (int c = 0; c < 9; c++) {
			method_7621(new class_1735(inventory, c, 8 + c * 18, 142));
		}
		method_7621(new class_1735(inventory, 40, 77, 62));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	/** quickMove: armor and offhand go to the main rows; main rows and hotbar swap over. */
	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		if (index < 0 || index >= field_7761.size()) return class_1799.field_8037;
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 before = stack.method_7972();
		boolean moved;
		if (index < 4 || index == 40) moved = method_7616(stack, 4, 40, false);
		else if (index < 31) moved = method_7616(stack, 31, 40, false);
		else moved = method_7616(stack, 4, 31, false);
		if (!moved) return class_1799.field_8037;
		if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
		else slot.method_7668();
		return before;
	}
}
