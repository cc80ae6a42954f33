// Stand-in for Minecraft's InventoryScreen (class_490): the player's inventory, its items drawn;
// drawEntity draws an entity into a box of a screen (counted as one entity drawn).
package net.minecraft;

public class class_490 extends class_437 {
	private final class_1657 player;

	public class_490(class_1657 player) {
		super(class_2561.method_43470("Crafting"));
		this.player = player;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 76, 0x404040);
		method_2486(context, field_22789 / 2 - 62, field_22790 / 2 - 75, field_22789 / 2 - 11, field_22790 / 2 - 5, 30, 0.0625F, mouseX, mouseY, player);
		class_1661 inventory = player.method_31548();
		for (int i = 0; i < inventory.method_5439(); i++) {
			context.method_51427(inventory.method_5438(i), field_22789 / 2 - 80 + i % 9 * 18, field_22790 / 2 + 8 + i / 9 * 18);
		}
	}

	public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f, float mouseX, float mouseY, class_1309 entity) {
		if (entity != null) {
			context.count("entity");
		}
	}
}
