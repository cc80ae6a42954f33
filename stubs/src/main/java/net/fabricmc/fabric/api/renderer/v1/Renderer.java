// Stand-in for the Fabric API's Renderer: the rendering back end that makes materials.
package net.fabricmc.fabric.api.renderer.v1;

import net.fabricmc.fabric.api.renderer.v1.material.MaterialFinder;

public interface Renderer {
	MaterialFinder materialFinder();
}
