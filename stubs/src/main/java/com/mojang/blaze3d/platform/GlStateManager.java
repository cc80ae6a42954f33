// Stand-in for blaze3d's GlStateManager: here only its blend factor enums, which RenderSystem keeps.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
	private GlStateManager() {
	}

	/** DstFactor. */
	public enum class_4534 {
		ONE,
		ONE_MINUS_SRC_ALPHA,
		ZERO
	}

	/** SrcFactor. */
	public enum class_4535 {
		ONE,
		SRC_ALPHA,
		ZERO
	}
}
