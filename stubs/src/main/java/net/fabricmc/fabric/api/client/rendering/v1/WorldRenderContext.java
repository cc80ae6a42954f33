// Stand-in for the Fabric API's WorldRenderContext: what a world render callback is handed for the frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import org.joml.Matrix4f;

import net.minecraft.class_4184;
import net.minecraft.class_4604;
import net.minecraft.class_9779;

public interface WorldRenderContext {
	class_4184 camera();

	class_9779 tickCounter();

	Matrix4f positionMatrix();

	/** The frame's frustum; null before it is set up. */
	class_4604 frustum();

	/** The context of one frame, as the stand-in world renderer makes it. */
	static WorldRenderContext of(class_4184 camera, class_9779 tickCounter, Matrix4f positionMatrix, class_4604 frustum) {
		return new WorldRenderContext() {
			@Override
			public class_4184 camera() {
				return camera;
			}

			@Override
			public class_9779 tickCounter() {
				return tickCounter;
			}

			@Override
			public Matrix4f positionMatrix() {
				return positionMatrix;
			}

			@Override
			public class_4604 frustum() {
				return frustum;
			}
		};
	}
}
