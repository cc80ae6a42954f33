// Stand-in for Minecraft's DamageSources (class_8109): makes the damage sources of the common kinds.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8109 {
	/** The one set of sources every level shares. */
	public static final class_8109 SHARED = new class_8109();
	private final Map<class_5321<class_8110>, class_6880<class_8110>> entries = new HashMap<>();

	public class_8109() {
	}

	private class_6880<class_8110> entry(class_5321<class_8110> key) {
		// Any key gets a new type whose message id is the key's path and whose exhaustion is 0.1,
		// unlike Minecraft's DamageSources, which looks each type up in the world's damage type
		// registry.
		return entries.computeIfAbsent(key, k -> new class_6880.class_6883<>(k, new class_8110(k.method_29177().method_12832(), 0.1F)));
	}

	public class_1282 method_48795(class_5321<class_8110> key) {
		return new class_1282(entry(key));
	}

	public class_1282 method_48796(class_5321<class_8110> key, class_1297 attacker) {
		return new class_1282(entry(key), attacker);
	}

	public class_1282 method_48797(class_5321<class_8110> key, class_1297 source, class_1297 attacker) {
		return new class_1282(entry(key), source, attacker);
	}

	public class_1282 method_48830() {
		return method_48795(class_8111.GENERIC);
	}

	public class_1282 method_51847() {
		return method_48795(class_8111.field_44869);
	}

	public class_1282 method_48829() {
		return method_48795(class_8111.OUT_OF_WORLD);
	}

	public class_1282 method_48827() {
		return method_48795(class_8111.FALL);
	}

	public class_1282 method_48831() {
		return method_48795(class_8111.MAGIC);
	}

	public class_1282 method_48836() {
		return method_48795(class_8111.FREEZE);
	}

	public class_1282 method_48815(class_1297 source, class_1297 attacker) {
		return method_48797(class_8111.INDIRECT_MAGIC, source, attacker);
	}

	public class_1282 method_48812(class_1309 attacker) {
		return method_48796(class_8111.MOB_ATTACK, attacker);
	}

	public class_1282 method_48802(class_1657 attacker) {
		return method_48796(class_8111.PLAYER_ATTACK, attacker);
	}

	public class_1282 method_48811(class_1297 source, class_1297 attacker) {
		return method_48797(class_8111.THROWN, source, attacker);
	}

	public class_1282 method_48819(class_1297 source, class_1297 attacker) {
		return method_48797(attacker instanceof class_1657 ? class_8111.PLAYER_EXPLOSION : class_8111.EXPLOSION, source, attacker);
	}
}
