// Stand-in for Minecraft's EntityModelLayer (class_5601): names one baked model (id and layer name).
package net.minecraft;

public final class class_5601 {
	private final class_2960 id;
	private final String name;

	public class_5601(class_2960 id, String name) {
		this.id = id;
		this.name = name;
	}

	/** getId */
	public class_2960 method_32064() {
		return id;
	}

	/** getName */
	public String method_32065() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5601 l && l.id.equals(id) && l.name.equals(name);
	}

	@Override
	public int hashCode() {
		return id.hashCode() * 31 + name.hashCode();
	}

	@Override
	public String toString() {
		return id + "#" + name;
	}
}
