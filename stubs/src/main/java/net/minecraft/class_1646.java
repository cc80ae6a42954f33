// Stand-in for Minecraft's VillagerEntity (class_1646): a merchant with villager data (type,
// profession, level).
package net.minecraft;

/**
 * A villager whose data starts at no profession, level 1; it saves three flat tags, unlike
 * Minecraft's single VillagerData compound.
 */
public class class_1646 extends class_3988 {
	private class_3850 data;

	public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
		this(type, world, class_3854.field_17073);
	}

	public class_1646(class_1299<? extends class_1646> type, class_1937 world, class_3854 villagerType) {
		super(type, world);
		this.data = new class_3850(villagerType, class_3852.field_17051, 1);
	}

	public class_3850 method_7231() {
		return data;
	}

	public void method_7195(class_3850 data) {
		this.data = data;
	}

	@Override
	public boolean method_19270() {
		return data.method_16924() != class_3852.field_17051 && data.method_16924() != class_3852.field_17062;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10582("VillagerType", data.method_16919().toString());
		nbt.method_10582("VillagerProfession", data.method_16924().toString());
		nbt.method_10569("VillagerLevel", data.method_16925());
	}
}
