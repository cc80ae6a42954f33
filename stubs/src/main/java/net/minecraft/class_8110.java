// Stand-in for Minecraft's DamageType (class_8110): a damage message id, its scaling and exhaustion.
package net.minecraft;

public record class_8110(String msgId, class_8108 scaling, float exhaustion, class_8107 effects) {
	public class_8110(String msgId, float exhaustion) {
		this(msgId, class_8108.field_42287, exhaustion, class_8107.field_42274);
	}

	public class_8110(String msgId, float exhaustion, class_8107 effects) {
		this(msgId, class_8108.field_42287, exhaustion, effects);
	}

	public class_8110(String msgId, class_8108 scaling, float exhaustion) {
		this(msgId, scaling, exhaustion, class_8107.field_42274);
	}
}
