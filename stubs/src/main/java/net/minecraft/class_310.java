// Stand-in for Minecraft's MinecraftClient (class_310): the player's client in the same process;
// a tick runs queued tasks, handles the server's payloads, the keys, the open screen, the player's
// input and the items it carries, the weather splashes, particles and sounds, and fires the Fabric
// events; a frame turns the player by the mouse and the game renderer draws the world, then the
// HUD, the open screen and the toasts.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import standin.Out;

public class class_310 implements Executor {
	/** The window: 854 by 480 pixels at GUI scale 2. */
	private static final int WINDOW_WIDTH = 854;
	private static final int WINDOW_HEIGHT = 480;
	private static final int GUI_SCALE = 2;
	private static final int USE_REPEAT_TICKS = 4;
	private static class_310 instance;
	public class_746 field_1724;
	public class_638 field_1687;
	public final class_315 field_1690 = new class_315();
	public final class_757 field_1773;
	public final class_761 field_1769;
	public final class_327 field_1772 = new class_327();
	public final class_329 field_1705;
	public final class_312 field_1729;
	public final class_702 field_1713;
	public class_437 field_1755;
	private final class_1144 sounds = new class_1144(field_1690);
	private final class_1142 music = new class_1142();
	private final class_374 toasts;
	private final class_634 networkHandler;
	private final class_1060 textures = new class_1060();
	private final class_3300 resources = class_3300.classPath("assets");
	private final class_276 framebuffer = new class_276(true);
	private final class_776 blockRenderer = new class_776();
	private final class_1092 models = new class_1092();
	private final class_898 entityRenderer = new class_898();
	private final class_1071 skins = new class_1071();
	private final class_4599 buffers = new class_4599();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	/** Whether the game is paused (a screen open that pauses, in single player). */
	public boolean paused;
	/** The part of a tick a frame is drawn at. */
	public float tickDelta = 1.0F;
	private final class_9779 tickCounter = ignoreFreeze -> tickDelta;
	private boolean runningTasks;
	private long ticks;
	private long frames;
	private long framesAtSecond;
	private int fps;
	private int useCooldown;
	private class_332 lastFrame;
	private class_638 lastWorld;

	public class_310() {
		instance = this;
		field_1773 = new class_757(this);
		field_1769 = new class_761(this);
		field_1705 = new class_329(this);
		field_1729 = new class_312(this);
		field_1713 = new class_702(this);
		toasts = new class_374(this);
		networkHandler = new class_634(this);
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_1144 method_1483() {
		return sounds;
	}

	public class_1142 method_1538() {
		return music;
	}

	public class_374 method_1566() {
		return toasts;
	}

	public class_634 method_1562() {
		return networkHandler;
	}

	public class_1060 method_1531() {
		return textures;
	}

	public class_3300 method_1478() {
		return resources;
	}

	public class_276 method_1522() {
		return framebuffer;
	}

	public class_776 method_1541() {
		return blockRenderer;
	}

	public class_1092 method_1554() {
		return models;
	}

	public class_898 method_1561() {
		return entityRenderer;
	}

	public class_1071 method_1582() {
		return skins;
	}

	public class_4599 method_22940() {
		return buffers;
	}

	public class_9779 method_60646() {
		return tickCounter;
	}

	public boolean method_1493() {
		return paused;
	}

	/** Frames drawn in the last second of client ticks. */
	public int method_47599() {
		return fps;
	}

	/** The number of the frame being drawn. */
	public long method_47600() {
		return frames;
	}

	/** The client's clock: 50 ms a tick. */
	public long timeMillis() {
		return ticks * 50L;
	}

	public int scaledWidth() {
		return WINDOW_WIDTH / GUI_SCALE;
	}

	public int scaledHeight() {
		return WINDOW_HEIGHT / GUI_SCALE;
	}

	/** What the last frame drew in 2D (HUD, screen, toasts). */
	public class_332 lastFrame() {
		return lastFrame;
	}

	/** Runs the task now, on the client's thread, unless queued tasks are running; then after them. */
	@Override
	public void execute(Runnable task) {
		if (runningTasks) {
			tasks.add(task);
		} else {
			task.run();
		}
	}

	/** Queues the task for the start of the next tick. */
	public void method_18858(Runnable task) {
		tasks.add(task);
	}

	private void runTasks() {
		runningTasks = true;
		try {
			for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) {
				tasks.poll().run();
			}
		} finally {
			runningTasks = false;
		}
	}

	/** Opens a screen (null closes the open one); the screen opened is printed with its text. */
	public void method_1507(class_437 screen) {
		class_437 old = field_1755;
		if (old != null) {
			old.method_25432();
		}
		field_1755 = screen;
		paused = screen != null && screen.method_25421();
		if (screen != null) {
			screen.method_25423(this, scaledWidth(), scaledHeight());
			class_332 look = new class_332(this, null);
			screen.method_25394(look, -1, -1, tickDelta);
			List<String> text = new ArrayList<>(look.texts());
			Out.line("[screen] " + class_327.plain(screen.method_25440()) + " opened" + (text.isEmpty() ? "" : ": " + String.join(" | ", text)));
		} else if (old != null) {
			Out.line("[screen] " + class_327.plain(old.method_25440()) + " closed");
		}
	}

	/** The keys pressed since the last tick: a hotbar key selects its slot (the server's player follows), the inventory key opens the inventory, the drop key throws one of the held item; use and attack act. */
	public void method_1508() {
		for (int i = 0; i < 9; i++) {
			while (field_1690.field_1852[i].method_1436()) {
				field_1724.method_31548().field_7545 = i;
				class_3222 p = serverPlayer();
				if (p != null) {
					p.method_31548().field_7545 = i;
				}
			}
		}
		while (field_1690.field_1822.method_1436()) {
			method_1507(new class_490(field_1724));
		}
		while (field_1690.field_1869.method_1436()) {
			class_3222 p = serverPlayer();
			if (p != null) {
				p.method_7290(false);
			}
		}
		while (field_1690.field_1886.method_1436()) {
			doAttack();
		}
		while (field_1690.field_1904.method_1436()) {
			doItemUse();
		}
		if (field_1690.field_1904.method_1434() && useCooldown == 0) {
			doItemUse();
		}
	}

	/** The server's player this client plays, or null. */
	class_3222 serverPlayer() {
		if (field_1687 == null || field_1724 == null || field_1687.server() == null) {
			return null;
		}
		for (class_3222 p : field_1687.server().method_3760().method_14571()) {
			if (p.method_5667().equals(field_1724.method_5667())) {
				return p;
			}
		}
		return null;
	}

	/** The player attacks the nearest entity within reach (3 blocks), if any. */
	private void doAttack() {
		class_3222 p = serverPlayer();
		if (p == null) {
			return;
		}
		class_1297 target = null;
		for (class_1297 e : p.method_51469().store().entities()) {
			if (e != p && e.method_5805() && p.method_5739(e) <= 3.0F && (target == null || p.method_5739(e) < p.method_5739(target))) {
				target = e;
			}
		}
		Out.line("[input] attack" + (target == null ? "" : " " + target.method_5864()));
		if (target != null) {
			p.method_7324(target);
		}
	}

	/** The player uses the item in the main hand, through the server's interaction manager. */
	private void doItemUse() {
		class_3222 p = serverPlayer();
		useCooldown = USE_REPEAT_TICKS;
		if (p == null) {
			return;
		}
		Out.line("[input] use");
		p.field_13974.method_14256(p, p.method_51469(), p.method_6047(), class_1268.field_5808);
	}

	public void tick() {
		ticks++;
		runTasks();
		ClientPlayNetworking.deliver(this);
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		if (useCooldown > 0) {
			useCooldown--;
		}
		if (field_1755 != null) {
			field_1755.method_25393();
		} else if (field_1724 != null) {
			method_1508();
		}
		if (field_1724 != null && !paused) {
			field_1724.tickInput();
			field_1724.method_31548().method_7381();
		}
		if (field_1687 != lastWorld) {
			if (lastWorld != null) {
				lastWorld.method_2935().clear();
			}
			field_1713.method_3055(field_1687);
			lastWorld = field_1687;
		}
		if (field_1687 != null && !paused) {
			field_1687.tick(field_1724);
			field_1769.method_22713(field_1773.method_19418());
			field_1713.method_3057();
		}
		sounds.tick();
		if (ticks % 20 == 0) {
			fps = (int) (frames - framesAtSecond);
			framesAtSecond = frames;
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** A frame: the mouse turns the player, then the game renderer draws the world and the GUI. */
	public void frame() {
		frames++;
		field_1729.method_1606(1.0 / 20.0);
		field_1773.method_3192(tickCounter, true);
	}

	/**
	 * The 2D part of a frame, drawn by the game renderer after the world: the HUD (which hides its
	 * own parts when the HUD is hidden), the open screen and the toasts; what was drawn is counted
	 * and the strings drawn are reported.
	 */
	public void drawGui(class_9779 counter) {
		class_332 context = new class_332(this, new class_4587(), buffers.method_23000());
		if (field_1687 != null) {
			field_1705.method_1753(context, counter);
		}
		if (field_1755 != null) {
			field_1755.method_25394(context, -1, -1, counter.method_60637(false));
		}
		toasts.method_1996(context);
		context.method_51452();
		lastFrame = context;
		context.counts().forEach((kind, n) -> Out.count("gui drawn", kind, n));
		if (!context.texts().isEmpty()) {
			Out.set("gui text", String.join(" | ", context.texts()));
		}
	}
}
