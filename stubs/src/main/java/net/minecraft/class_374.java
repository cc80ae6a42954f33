// Stand-in for Minecraft's ToastManager (class_374): the toasts shown, each drawn every frame with
// the time it has been shown (client ticks of 50 ms) until it hides; a new toast's text is printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.Out;

public class class_374 {
	private final class_310 client;
	private final List<Shown> shown = new ArrayList<>();

	public class_374(class_310 client) {
		this.client = client;
	}

	private static final class Shown {
		final class_368 toast;
		final long start;

		Shown(class_368 toast, long start) {
			this.toast = toast;
			this.start = start;
		}
	}

	public class_310 method_1995() {
		return client;
	}

	public double method_48221() {
		return 1.0;
	}

	public void method_1999(class_368 toast) {
		class_332 look = new class_332(client, null);
		toast.method_1986(look, this, 0L);
		Out.line("[toast] " + String.join(" | ", look.texts()));
		shown.add(new Shown(toast, client.timeMillis()));
	}

	/** Draws every toast shown, in the top right corner one under the other; drops those that hide. */
	public void method_1996(class_332 context) {
		int y = 0;
		for (Shown s : new ArrayList<>(shown)) {
			context.method_51448().method_22903();
			context.method_51448().method_46416(context.method_51421() - s.toast.method_29049(), y, 800.0F);
			class_368.class_369 visibility = s.toast.method_1986(context, this, client.timeMillis() - s.start);
			context.method_51448().method_22909();
			y += s.toast.method_29050();
			if (visibility == class_368.class_369.field_2209) {
				shown.remove(s);
			}
		}
	}
}
