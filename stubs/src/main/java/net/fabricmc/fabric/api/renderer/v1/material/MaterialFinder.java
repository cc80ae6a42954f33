// Stand-in for the Fabric API's MaterialFinder: sets the properties of a material, then finds it.
package net.fabricmc.fabric.api.renderer.v1.material;

import net.fabricmc.fabric.api.util.TriState;

public interface MaterialFinder {
	MaterialFinder emissive(boolean emissive);

	MaterialFinder disableDiffuse(boolean disable);

	MaterialFinder ambientOcclusion(TriState mode);

	RenderMaterial find();
}
