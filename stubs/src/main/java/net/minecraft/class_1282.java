// Stand-in for Minecraft's DamageSource (class_1282): a damage type entry, the entity that dealt
// it (source) and the one behind it (attacker), and where it came from.
package net.minecraft;

public class class_1282 {
	private final class_6880<class_8110> type;
	private final class_1297 source;
	private final class_1297 attacker;
	private final class_243 position;

	public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
		this.position = position;
	}

	public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
		this(type, source, attacker, null);
	}

	public class_1282(class_6880<class_8110> type, class_243 position) {
		this(type, null, null, position);
	}

	public class_1282(class_6880<class_8110> type, class_1297 attacker) {
		this(type, attacker, attacker);
	}

	public class_1282(class_6880<class_8110> type) {
		this(type, null, null, null);
	}

	public class_1297 method_5529() {
		return attacker;
	}

	public class_1297 method_5526() {
		return source;
	}

	public class_243 method_5510() {
		if (position != null) {
			return position;
		}
		return source != null ? source.method_19538() : null;
	}

	public class_6880<class_8110> method_48793() {
		return type;
	}

	public class_8110 method_48792() {
		return type.comp_349();
	}

	public String method_5525() {
		return type.comp_349().msgId();
	}

	private class_5321<class_8110> key() {
		return type instanceof class_6880.class_6883<class_8110> r ? r.method_40237() : null;
	}

	public boolean method_48789(class_6862<class_8110> tag) {
		class_5321<class_8110> key = key();
		return tag.contains(key) || tag.contains(type.comp_349());
	}

	public boolean method_49708(class_5321<class_8110> key) {
		return key != null && key == key();
	}

	/** Whether armor does not lessen it (kills, the void, magic, starving and the like). */
	boolean bypassesArmor() {
		class_5321<class_8110> key = key();
		return key == class_8111.field_44869 || key == class_8111.OUT_OF_WORLD || key == class_8111.MAGIC
				|| key == class_8111.INDIRECT_MAGIC || key == class_8111.FREEZE || key == class_8111.FALL;
	}

	/** The death message: "X died" or "X was slain by Y". */
	public class_2561 method_5506(class_1309 killed) {
		// This stub writes a literal English line chosen from a few fixed cases; Minecraft builds
		// a translatable text keyed by "death.attack." and the damage type's message id, with a
		// further key when there is an attacker.
		String name = killed.method_5476().getString();
		class_5321<class_8110> key = key();
		boolean blast = key == class_8111.EXPLOSION || key == class_8111.PLAYER_EXPLOSION;
		if (attacker != null) {
			return class_2561.method_43470(name + (blast ? " was blown up by " : " was slain by ") + attacker.method_5476().getString());
		}
		if (blast) {
			return class_2561.method_43470(name + " blew up");
		}
		if (key == class_8111.FALL) {
			return class_2561.method_43470(name + " hit the ground too hard");
		}
		if (key == class_8111.OUT_OF_WORLD) {
			return class_2561.method_43470(name + " fell out of the world");
		}
		return class_2561.method_43470(name + " died");
	}

	@Override
	public String toString() {
		return "DamageSource (" + method_5525() + ")";
	}
}
