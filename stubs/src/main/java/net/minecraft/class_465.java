// Stand-in for Minecraft's HandledScreen (class_465): the screen of an open menu, its slots in a box in
// the middle; a click picks up or puts down the stack of the slot under the mouse (outside the box it
// throws the cursor's stack), and the inventory key or Escape closes the menu.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
	protected final T field_2797;
	private final class_1657 player;
	protected int field_2792 = 176;
	protected int field_2779 = 166;
	protected int field_2776;
	protected int field_2800;

	protected class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.field_2797 = handler;
		this.player = inventory.field_7546;
	}

	/** getScreenHandler */
	public T method_17577() {
		return field_2797;
	}

	@Override
	protected void method_25426() {
		field_2776 = (field_22789 - field_2792) / 2;
		field_2800 = (field_22790 - field_2779) / 2;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_25303(field_22793, field_22785.getString(), field_2776 + 8, field_2800 + 6, 0x404040);
		for (class_1735 slot : field_2797.field_7761) {
			context.method_51427(slot.method_7677(), field_2776 + slot.field_7873, field_2800 + slot.field_7872);
		}
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (int i = 0; i < field_2797.field_7761.size(); i++) {
			class_1735 slot = field_2797.field_7761.get(i);
			double dx = mouseX - field_2776 - slot.field_7873, dy = mouseY - field_2800 - slot.field_7872;
			if (dx >= -1 && dx < 17 && dy >= -1 && dy < 17) {
				field_2797.method_7593(i, button, class_1713.field_7790, player);
				return true;
			}
		}
		if (mouseX < field_2776 || mouseY < field_2800 || mouseX >= field_2776 + field_2792 || mouseY >= field_2800 + field_2779) {
			field_2797.method_7593(-999, button, class_1713.field_7790, player);
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (super.method_25404(keyCode, scanCode, modifiers)) {
			return true;
		}
		if (keyCode == field_22787.field_1690.field_1822.method_1429().method_1444()) {
			method_25419();
			return true;
		}
		return false;
	}

	/** removed: the menu closes on the server (a stack on the cursor goes back to the player). */
	@Override
	public void method_25432() {
		if (player.field_7512 == field_2797) {
			player.method_7346();
		}
	}
}
