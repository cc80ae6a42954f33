// Stand-in for Minecraft's Enchantment (class_1887): a named enchantment with its highest level.
package net.minecraft;

public final class class_1887 {
	private final class_2561 description;
	private final int maxLevel;

	public class_1887(class_2561 description, int maxLevel) {
		this.description = description;
		this.maxLevel = maxLevel;
	}

	/** description */
	public class_2561 comp_2686() {
		return description;
	}

	/** getMaxLevel */
	public int method_8183() {
		return maxLevel;
	}

	@Override
	public String toString() {
		return description.getString();
	}
}
