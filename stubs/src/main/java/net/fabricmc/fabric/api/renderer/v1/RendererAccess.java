// Stand-in for the Fabric API's RendererAccess: gives the renderer in use; the stand-in's plain one
// makes materials as records of their properties.
package net.fabricmc.fabric.api.renderer.v1;

import net.fabricmc.fabric.api.renderer.v1.material.MaterialFinder;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.util.TriState;

public interface RendererAccess {
	RendererAccess INSTANCE = new RendererAccess() {
		private Renderer renderer = Plain::new;

		@Override
		public void registerRenderer(Renderer renderer) {
			// Replaces whatever renderer is set, and null makes hasRenderer false; the Fabric API
			// instead refuses a second registration.
			this.renderer = renderer;
		}

		@Override
		public Renderer getRenderer() {
			return renderer;
		}
	};

	void registerRenderer(Renderer renderer);

	Renderer getRenderer();

	default boolean hasRenderer() {
		return getRenderer() != null;
	}

	/** The plain renderer's material finder. */
	final class Plain implements MaterialFinder {
		private boolean emissive;
		private boolean disableDiffuse;
		private TriState ambientOcclusion = TriState.DEFAULT;

		@Override
		public MaterialFinder emissive(boolean emissive) {
			this.emissive = emissive;
			return this;
		}

		@Override
		public MaterialFinder disableDiffuse(boolean disable) {
			this.disableDiffuse = disable;
			return this;
		}

		@Override
		public MaterialFinder ambientOcclusion(TriState mode) {
			this.ambientOcclusion = mode;
			return this;
		}

		@Override
		public RenderMaterial find() {
			return new Material(emissive, disableDiffuse, ambientOcclusion);
		}

		private record Material(boolean emissive, boolean disableDiffuse, TriState ambientOcclusion) implements RenderMaterial {
		}
	}
}
