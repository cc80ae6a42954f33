// Stand-in for the Fabric API's TriState: true, false, or left to the default.
package net.fabricmc.fabric.api.util;

public enum TriState {
	FALSE,
	DEFAULT,
	TRUE;

	/** The value as a boolean; DEFAULT is false. */
	public boolean get() {
		return this == TRUE;
	}
}
