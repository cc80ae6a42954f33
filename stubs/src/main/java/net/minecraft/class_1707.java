// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): a chest-like screen: rows of nine container slots over the player's inventory.
package net.minecraft;

public class class_1707 extends class_1703 {
	private final class_1263 inventory;
	private final int rows;

	public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, int rows) {
		this(type, syncId, playerInventory, new class_1277(9 * rows), rows);
	}

	public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
		// Minecraft checks here that the inventory has rows times nine slots and calls its onOpen
		// for the player; this stub does neither.
		super(type, syncId);
		this.inventory = inventory;
		this.rows = rows;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < 9; c++) {
				method_7621(new class_1735(inventory, c + r * 9, 8 + c * 18, 18 + r * 18));
			}
		}
		int top = (rows - 4) * 18;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 9; c++) {
				method_7621(new class_1735(playerInventory, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + top));
			}
		}
		for (int c = 0; c < 9; c++) {
			method_7621(new class_1735(playerInventory, c, 8 + c * 18, 161 + top));
		}
	}

	/** getInventory */
	public class_1263 method_7629() {
		return inventory;
	}

	/** getRows */
	public int method_17388() {
		return rows;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return inventory.method_5443(player);
	}

	/** quickMove: container slots go to the player's inventory (from the hotbar end), the player's into the container. */
	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		if (index < 0 || index >= field_7761.size()) return class_1799.field_8037;
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 before = stack.method_7972();
		int own = rows * 9;
		boolean moved = index < own
				? method_7616(stack, own, field_7761.size(), true)
				: method_7616(stack, 0, own, false);
		if (!moved) return class_1799.field_8037;
		if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
		else slot.method_7668();
		return before;
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		inventory.method_5432(player);
	}
}
