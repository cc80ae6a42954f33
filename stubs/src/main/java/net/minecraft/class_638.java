// Stand-in for Minecraft's ClientWorld (class_638): the client's view of a server level's store.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.Out;

public class class_638 extends class_1937 {
	private final List<class_742> players = new ArrayList<>();

	public class_638(class_3218 level) {
		super(level.store(), true);
	}

	@Override
	public List<class_742> method_18456() {
		return players;
	}

	@Override
	protected List<class_1297> entityList() {
		List<class_1297> seen = new ArrayList<>();
		for (class_1297 e : store.entities) {
			if (!(e instanceof class_3222)) {
				seen.add(e);
			}
		}
		seen.addAll(players);
		return seen;
	}

	public Iterable<class_1297> method_18112() {
		return entityList();
	}

	@Override
	public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
		Out.count("particles", particle.toString(), 1);
	}
}
