// Stand-in for Minecraft's AnimalEntity (class_1429): a passive mob that is fed its breeding item to
// fall in love; two in love nearby make a child.
package net.minecraft;

import java.util.UUID;

public abstract class class_1429 extends class_1296 {
	private int loveTicks;
	private UUID lovingPlayer;

	protected class_1429(class_1299<? extends class_1429> type, class_1937 world) {
		super(type, world);
	}

	public boolean method_6481(class_1799 stack) {
		return false;
	}

	public boolean method_6479() {
		return loveTicks > 0;
	}

	public void method_6480(class_1657 player) {
		loveTicks = 600;
		lovingPlayer = player == null ? null : player.method_5667();
	}

	public void method_6477() {
		loveTicks = 0;
	}

	public boolean method_6482() {
		return loveTicks <= 0 && method_5618() == 0 && !method_6109();
	}

	public boolean method_6474(class_1429 other) {
		return other != this && other.getClass() == getClass() && method_6479() && other.method_6479();
	}

	/** Makes the child of this and a mate, and puts both to rest for five minutes. */
	public void method_24650(class_3218 world, class_1429 other) {
		class_1296 child = method_5613(world, other);
		if (child == null) {
			return;
		}
		child.method_7217(true);
		child.method_5808(method_23317(), method_23318(), method_23321(), 0.0F, 0.0F);
		method_5614(6000);
		other.method_5614(6000);
		method_6477();
		other.method_6477();
		// Unlike Minecraft, no experience orbs are dropped when the child is made.
		world.method_8649(child);
	}

	@Override
	protected class_1269 method_5992(class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		// Only a grown animal with no breeding cooldown takes the food, whereas in Minecraft a
		// baby fed its breeding item also grows up faster.
		if (method_6481(stack) && method_6482()) {
			if (!player.method_7337()) {
				stack.method_7934(1);
			}
			method_6480(player);
			return class_1269.field_5812;
		}
		return super.method_5992(player, hand);
	}

	@Override
	public void method_6007() {
		super.method_6007();
		if (loveTicks > 0) {
			loveTicks--;
		}
	}

	@Override
	public int method_6110() {
		return 1 + field_5974.method_43048(3);
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("InLove", loveTicks);
		if (lovingPlayer != null) {
			nbt.method_25927("LoveCause", lovingPlayer);
		}
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		loveTicks = nbt.method_10550("InLove");
		lovingPlayer = nbt.method_25928("LoveCause") ? nbt.method_25926("LoveCause") : null;
	}
}
