// Stand-in for Minecraft's MobNavigation (class_1409): walking navigation; whether it may go through
// doors is kept (door goals ask it).
package net.minecraft;

public class class_1409 extends class_1408 {
	private boolean canPathThroughDoors;

	public class_1409(class_1308 entity, class_1937 world) {
		super(entity, world);
	}

	public void method_6363(boolean canPathThroughDoors) {
		this.canPathThroughDoors = canPathThroughDoors;
	}

	boolean canPathThroughDoors() {
		return canPathThroughDoors;
	}
}
