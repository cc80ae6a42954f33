// Stand-in for the Fabric API's QuadEmitter: fills in one quad (corners, texture, colours, faces,
// material) and emits it to whatever is being rendered.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.minecraft.class_1058;
import net.minecraft.class_2350;

public interface QuadEmitter {
	/** spriteBake flag: the uvs given are 0..1 across the sprite. */
	int BAKE_NORMALIZED = 32;

	QuadEmitter pos(int vertex, float x, float y, float z);

	QuadEmitter uv(int vertex, float u, float v);

	QuadEmitter spriteBake(class_1058 sprite, int bakeFlags);

	QuadEmitter color(int vertex, int color);

	QuadEmitter nominalFace(class_2350 face);

	QuadEmitter cullFace(class_2350 face);

	QuadEmitter material(RenderMaterial material);

	/** Hands the quad on and starts a new blank one. */
	QuadEmitter emit();
}
