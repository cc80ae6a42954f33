// Stand-in for Minecraft's AbstractBlock (class_4970), its state (class_4971) and settings (class_2251).
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
	protected final class_2251 field_23155;

	protected class_4970(class_2251 settings) {
		this.field_23155 = settings;
	}

	public static class class_2251 {
		public static class_2251 method_9637() {
			return new class_2251();
		}
	}

	public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
			super(block, values);
		}

		public class_2248 method_26204() {
			return field_24739;
		}

		public boolean method_27852(class_2248 block) {
			return field_24739 == block;
		}

		public boolean method_26164(class_6862<class_2248> tag) {
			return tag.contains(field_24739);
		}

		public boolean method_26215() {
			return field_24739 == class_2246.field_10124;
		}
	}
}
