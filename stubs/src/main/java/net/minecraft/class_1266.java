// Stand-in for Minecraft's LocalDifficulty (class_1266): how hard a place is; the stand-in's server
// plays on normal difficulty everywhere.
package net.minecraft;

public class class_1266 {
	private final float localDifficulty;

	public class_1266(float localDifficulty) {
		this.localDifficulty = localDifficulty;
	}

	public float method_5457() {
		return localDifficulty;
	}

	/** The difficulty as 0 to 1 between easy-ish (2) and hard (4). */
	public float method_5458() {
		return class_3532.method_15363((localDifficulty - 2.0F) / 2.0F, 0.0F, 1.0F);
	}
}
