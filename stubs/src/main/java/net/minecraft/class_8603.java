// Stand-in for Minecraft's ChunkFilter (class_8603): the chunks a player sees: a circle of the view
// distance around the player's chunk.
package net.minecraft;

public class class_8603 {
	private final class_3222 player;

	class_8603(class_3222 player) {
		this.player = player;
	}

	public boolean method_52356(int chunkX, int chunkZ) {
		class_3324 players = player.field_13995 != null ? player.field_13995.method_3760() : null;
		int radius = players != null ? players.method_14568() : 10;
		return method_52357(player.method_31477() >> 4, player.method_31479() >> 4, radius, chunkX, chunkZ);
	}

	/** Whether chunk x, z is within radius of the centre chunk, by the distance of the chunks' nearest edges. */
	public static boolean method_52357(int centerX, int centerZ, int radius, int chunkX, int chunkZ) {
		int dx = Math.max(0, Math.abs(chunkX - centerX) - 1);
		int dz = Math.max(0, Math.abs(chunkZ - centerZ) - 1);
		long d = (long) dx * dx + (long) dz * dz;
		return d < (long) radius * radius;
	}
}
