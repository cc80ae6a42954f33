// Stand-in for Minecraft's DrawContext (class_332): the 2D drawing of a frame (HUD, screens,
// toasts). Nothing is rasterised: the strings drawn are kept in order and the fills, textures,
// items and entities drawn are counted.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_332 {
	private final class_310 client;
	private final class_4587 matrices;
	private final class_4597.class_4598 vertexConsumers;
	private final List<String> texts = new ArrayList<>();
	private final Map<String, Integer> counts = new LinkedHashMap<>();
	/**
	 * These rectangles are only stacked; unlike Minecraft's DrawContext, nothing drawn is clipped
	 * to them.
	 */
	private final Deque<int[]> scissors = new ArrayDeque<>();
	private final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

	public class_332(class_310 client, class_4587 matrices, class_4597.class_4598 vertexConsumers) {
		this.client = client;
		this.matrices = matrices;
		this.vertexConsumers = vertexConsumers;
	}

	public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
		this(client, new class_4587(), vertexConsumers);
	}

	/** The strings drawn so far, in order. */
	public List<String> texts() {
		return texts;
	}

	/** How many of each kind of thing (fill, texture, item, entity, ...) were drawn. */
	public Map<String, Integer> counts() {
		return counts;
	}

	/** Counts one thing of a kind drawn. */
	public void count(String kind) {
		counts.merge(kind, 1, Integer::sum);
	}

	private int text(class_327 renderer, Object text, int x) {
		String s = class_327.plain(text);
		if (!s.isBlank()) {
			texts.add(s);
		}
		count("text");
		return x + renderer.method_1727(s);
	}

	public int method_51421() {
		return client.scaledWidth();
	}

	public int method_51443() {
		return client.scaledHeight();
	}

	public class_4587 method_51448() {
		return matrices;
	}

	public void method_51452() {
		if (vertexConsumers != null) {
			vertexConsumers.method_22993();
		}
	}

	/**
	 * The colour is only stored and tints nothing, unlike Minecraft, which sets it as the shader
	 * colour.
	 */
	public void method_51422(float red, float green, float blue, float alpha) {
		shaderColor[0] = red;
		shaderColor[1] = green;
		shaderColor[2] = blue;
		shaderColor[3] = alpha;
	}

	public void method_44379(int x1, int y1, int x2, int y2) {
		scissors.push(new int[] {x1, y1, x2, y2});
	}

	public void method_44380() {
		// Popping an empty stack quietly does nothing here, whereas Minecraft's DrawContext throws
		// an IllegalStateException for the underflow.
		scissors.poll();
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		count("fill");
	}

	public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
		count("fill");
	}

	public void method_49601(int x, int y, int width, int height, int color) {
		method_25294(x, y, x + width, y + 1, color);
		method_25294(x, y + height - 1, x + width, y + height, color);
		method_25294(x, y + 1, x + 1, y + height - 1, color);
		method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
	}

	public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		count("texture");
	}

	public void method_25291(class_2960 texture, int x, int y, int z, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		count("texture");
	}

	public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight,
			int textureWidth, int textureHeight) {
		count("texture");
	}

	public void method_52706(class_2960 texture, int x, int y, int width, int height) {
		count("texture");
	}

	public void method_51427(class_1799 stack, int x, int y) {
		if (!stack.method_7960()) {
			count("item");
		}
	}

	public void method_51445(class_1799 stack, int x, int y) {
		method_51427(stack, x, y);
	}

	public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		return text(renderer, text, x);
	}

	public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
		return text(renderer, text, x);
	}

	public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
		return text(renderer, text, x);
	}

	public int method_25303(class_327 renderer, String text, int x, int y, int color) {
		return method_51433(renderer, text, x, y, color, true);
	}

	public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
		return method_51439(renderer, text, x, y, color, true);
	}

	public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
		return method_51430(renderer, text, x, y, color, true);
	}

	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		method_51439(renderer, text, centerX - renderer.method_27525(text) / 2, y, color, true);
	}

	public void method_35719(class_327 renderer, class_5481 text, int centerX, int y, int color) {
		method_51430(renderer, text, centerX - renderer.method_30880(text) / 2, y, color, true);
	}

	/**
	 * Unlike Minecraft, no tooltip box is drawn, and the lines are not placed by y or kept inside
	 * the screen; each line is only recorded as text.
	 */
	public void method_51447(class_327 renderer, List<? extends class_5481> lines, int x, int y) {
		count("tooltip");
		for (class_5481 line : lines) {
			text(renderer, line, x);
		}
	}
}
