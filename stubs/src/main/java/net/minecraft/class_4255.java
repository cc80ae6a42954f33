// Stand-in for Minecraft's LongDoorInteractGoal (class_4255): a mob standing in a closed door opens
// it, and closes it again (if asked) once it has walked on.
package net.minecraft;

public class class_4255 extends class_1352 {
	private final class_1308 mob;
	private final boolean delayedClose;
	private class_2338 doorPos;
	private int ticksLeft;

	public class_4255(class_1308 mob, boolean delayedClose) {
		this.mob = mob;
		this.delayedClose = delayedClose;
	}

	@Override
	public boolean method_6264() {
		// Only the mob's own block and the block ahead are tested, unlike Minecraft, which needs
		// the mob blocked sideways and looks for the door along its current path.
		if (!(mob.method_5942() instanceof class_1409 nav) || !nav.canPathThroughDoors()) {
			return false;
		}
		for (class_2338 p : new class_2338[] {mob.method_24515(), mob.method_24515().method_10093(mob.method_5735())}) {
			class_2680 state = mob.method_37908().method_8320(p);
			if (state.method_26204() instanceof class_2323 && !state.method_11654(class_2323.field_10945)) {
				doorPos = p;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean method_6266() {
		return delayedClose && ticksLeft > 0;
	}

	@Override
	public void method_6269() {
		ticksLeft = 20;
		setOpen(true);
	}

	@Override
	public void method_6270() {
		setOpen(false);
	}

	@Override
	public void method_6268() {
		ticksLeft--;
	}

	private void setOpen(boolean open) {
		class_2680 state = mob.method_37908().method_8320(doorPos);
		if (state.method_26204() instanceof class_2323 door) {
			door.method_10033(mob, mob.method_37908(), state, doorPos, open);
		}
	}
}
