// Stand-in for Minecraft's Heightmap (class_2902): only its types; the stand-in level scans its columns.
package net.minecraft;

public class class_2902 {
	public enum class_2903 {
		field_13194,
		field_13202,
		field_13195,
		field_13200,
		field_13197,
		field_13203;

		/** Whether a block counts for this heightmap's top. */
		public boolean blocks(class_2680 state) {
			boolean solid = !state.method_26215() && state.method_26227().method_15769();
			return switch (this) {
				case field_13194, field_13202 -> !state.method_26215();
				case field_13195, field_13200 -> solid;
				case field_13197 -> solid || !state.method_26227().method_15769();
				case field_13203 -> (solid || !state.method_26227().method_15769()) && !state.method_26164(class_3481.field_15503);
			};
		}
	}
}
