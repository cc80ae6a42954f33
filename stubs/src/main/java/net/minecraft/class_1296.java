// Stand-in for Minecraft's PassiveEntity (class_1296): a mob with a breeding age: below zero it is a
// baby, growing up by one each tick; above zero it waits to breed again.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
	private int breedingAge;

	protected class_1296(class_1299<? extends class_1296> type, class_1937 world) {
		super(type, world);
	}

	/** The child of this and another; a plain passive mob has none. */
	public class_1296 method_5613(class_3218 world, class_1296 other) {
		return null;
	}

	public int method_5618() {
		return breedingAge;
	}

	public void method_5614(int age) {
		breedingAge = age;
	}

	@Override
	public boolean method_6109() {
		return breedingAge < 0;
	}

	public void method_7217(boolean baby) {
		method_5614(baby ? -24000 : 0);
	}

	@Override
	public void method_6007() {
		super.method_6007();
		if (breedingAge < 0) {
			breedingAge++;
		} else if (breedingAge > 0) {
			breedingAge--;
		}
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("Age", breedingAge);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		breedingAge = nbt.method_10550("Age");
	}
}
