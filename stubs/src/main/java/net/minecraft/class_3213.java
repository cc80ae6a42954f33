// Stand-in for Minecraft's ServerBossBar (class_3213): a boss bar shown to a set of players; showing
// it, hiding it and renaming it are printed for them.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import standin.Out;

public class class_3213 extends class_1259 {
	private final Set<class_3222> players = new LinkedHashSet<>();
	private boolean visible = true;

	public class_3213(class_2561 name, class_1260 color, class_1261 style) {
		super(UUID.randomUUID(), name, color, style);
	}

	public void method_14088(class_3222 player) {
		if (players.add(player) && visible) {
			show();
		}
	}

	public void method_14089(class_3222 player) {
		if (players.remove(player) && visible) {
			Out.line("[boss bar] " + name.getString() + " hidden");
		}
	}

	public void method_14094() {
		for (class_3222 p : Set.copyOf(players)) {
			method_14089(p);
		}
	}

	/**
	 * A snapshot here; Minecraft returns an unmodifiable live view of the players.
	 */
	public Collection<class_3222> method_14092() {
		return Set.copyOf(players);
	}

	public void method_14091(boolean visible) {
		if (visible == this.visible) {
			return;
		}
		this.visible = visible;
		for (class_3222 p : players) {
			if (visible) {
				show();
			} else {
				Out.line("[boss bar] " + name.getString() + " hidden");
			}
		}
	}

	@Override
	public void method_5413(class_2561 newName) {
		// Compared by text here; Minecraft compares the name components themselves.
		boolean changed = !newName.getString().equals(name.getString());
		super.method_5413(newName);
		if (changed && visible && !players.isEmpty()) {
			Out.line("[boss bar] renamed " + newName.getString());
		}
	}

	private void show() {
		Out.line("[boss bar] " + name.getString() + " (" + color.method_5421() + ", " + Math.round(percent * 100) + "%)");
	}
}
