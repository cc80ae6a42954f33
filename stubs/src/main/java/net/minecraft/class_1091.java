// Stand-in for Minecraft's ModelIdentifier (class_1091): a model's id and variant (a block state's
// properties, or "inventory" for an item).
package net.minecraft;

/** comp_2875 is the id, comp_2876 the variant. */
public record class_1091(class_2960 comp_2875, String comp_2876) {
	@Override
	public String toString() {
		return comp_2875 + "#" + comp_2876;
	}
}
