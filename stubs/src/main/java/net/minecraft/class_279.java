// Stand-in for Minecraft's PostEffectProcessor (class_279): a post-processing effect loaded from its
// JSON; keeps its uniforms and reports each pass it runs over the frame.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Out;

public class class_279 implements AutoCloseable {
	private final class_2960 id;
	private final Map<String, Float> uniforms = new LinkedHashMap<>();
	private int width;
	private int height;

	public class_279(class_1060 textureManager, class_3300 resources, class_276 framebuffer, class_2960 id) throws IOException {
		this.id = id;
		if (resources.method_14486(id).isEmpty()) {
			throw new FileNotFoundException("Post effect " + id + " not found");
		}
		method_1259(framebuffer.field_1482, framebuffer.field_1481);
	}

	/** getName */
	public String method_1260() {
		return id.toString();
	}

	/** setupDimensions */
	public void method_1259(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** setUniforms: a float uniform of every pass. */
	public void method_57799(String name, float value) {
		uniforms.put(name, value);
	}

	/** The value a uniform was last set to, or null. */
	public Float uniform(String name) {
		return uniforms.get(name);
	}

	/** render */
	public void method_1258(float tickDelta) {
		Out.count("post effect", id.toString(), 1);
	}

	@Override
	public void close() {
	}
}
