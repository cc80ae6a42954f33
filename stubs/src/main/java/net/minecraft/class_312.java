// Stand-in for Minecraft's Mouse (class_312): the cursor's movement since the last frame turns
// the player (no screen open); a frame applies it.
package net.minecraft;

public class class_312 {
	private static final double SENSITIVITY = 0.15;
	private final class_310 client;
	private double cursorDeltaX;
	private double cursorDeltaY;

	public class_312(class_310 client) {
		this.client = client;
	}

	/** The cursor moved by dx, dy pixels. */
	public void move(double dx, double dy) {
		cursorDeltaX += dx;
		cursorDeltaY += dy;
	}

	public void method_1606(double timeDelta) {
		double dx = cursorDeltaX;
		double dy = cursorDeltaY;
		cursorDeltaX = 0.0;
		cursorDeltaY = 0.0;
		class_746 player = client.field_1724;
		if (player == null || client.field_1755 != null || (dx == 0.0 && dy == 0.0)) {
			return;
		}
		player.method_36456(player.method_36454() + (float) (dx * SENSITIVITY));
		player.method_36457(class_3532.method_15363(player.method_36455() + (float) (dy * SENSITIVITY), -90.0F, 90.0F));
	}
}
