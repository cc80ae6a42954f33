// Stand-in for Minecraft's GameOptions (class_315): the player's settings (HUD hidden, perspective,
// field of view, brightness, darkness pulsing, sound volumes) and the key bindings (the hotbar's and the drop key among them), with
// Minecraft's default keys.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class class_315 {
	public boolean field_1842;
	public final class_304 field_1894 = new class_304("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
	public final class_304 field_1913 = new class_304("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
	public final class_304 field_1881 = new class_304("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
	public final class_304 field_1849 = new class_304("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
	public final class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
	public final class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
	public final class_304 field_1822 = new class_304("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
	public final class_304 field_1869 = new class_304("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
	public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
	public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
	/** The hotbar keys, 1 to 9, each selecting its slot. */
	public final class_304[] field_1852 = new class_304[9];
	private final class_7172<Integer> fov = new class_7172<>("options.fov", 70);
	private final class_7172<Double> gamma = new class_7172<>("options.gamma", 0.5);
	private final class_7172<Double> darknessEffectScale = new class_7172<>("options.darknessEffectScale", 1.0);
	private final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);
	private class_5498 perspective = class_5498.field_26664;

	{
		for (int i = 0; i < 9; i++) {
			field_1852[i] = new class_304("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
		}
	}

	/** A category's volume: its own level times the master level (each 1.0 unless set). */
	public float method_1630(class_3419 category) {
		float own = volumes.getOrDefault(category, 1.0F);
		return category == class_3419.field_15250 ? own : own * volumes.getOrDefault(class_3419.field_15250, 1.0F);
	}

	public void setSoundVolume(class_3419 category, float volume) {
		volumes.put(category, volume);
	}

	public class_5498 method_31044() {
		return perspective;
	}

	public void method_31043(class_5498 perspective) {
		this.perspective = perspective;
	}

	public class_7172<Integer> method_41808() {
		return fov;
	}

	public class_7172<Double> method_42473() {
		return gamma;
	}

	public class_7172<Double> darknessEffectScale() {
		return darknessEffectScale;
	}
}
