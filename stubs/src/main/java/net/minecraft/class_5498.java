// Stand-in for Minecraft's Perspective (class_5498): first person, third person from behind,
// third person from the front.
package net.minecraft;

public enum class_5498 {
	field_26664(true, false),
	field_26665(false, false),
	field_26666(false, true);

	private final boolean firstPerson;
	private final boolean frontView;

	class_5498(boolean firstPerson, boolean frontView) {
		this.firstPerson = firstPerson;
		this.frontView = frontView;
	}

	public boolean method_31034() {
		return firstPerson;
	}

	public boolean method_31035() {
		return frontView;
	}
}
