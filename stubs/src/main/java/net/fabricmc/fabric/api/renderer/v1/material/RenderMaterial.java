// Stand-in for the Fabric API's RenderMaterial: how the quads that carry it are shaded.
package net.fabricmc.fabric.api.renderer.v1.material;

import net.fabricmc.fabric.api.util.TriState;

public interface RenderMaterial {
	boolean emissive();

	boolean disableDiffuse();

	TriState ambientOcclusion();
}
