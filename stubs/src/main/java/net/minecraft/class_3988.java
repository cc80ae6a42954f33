// Stand-in for Minecraft's MerchantEntity (class_3988): a passive mob that trades: a customer, its
// offers (made on first asking) and trading experience.
package net.minecraft;

public abstract class class_3988 extends class_1296 implements class_1915 {
	private class_1657 customer;
	protected class_1916 field_17721;
	private int experience;

	protected class_3988(class_1299<? extends class_3988> type, class_1937 world) {
		super(type, world);
	}

	/** Fills the offers; plain merchants have none. */
	protected void method_7237() {
	}

	@Override
	public void method_8259(class_1657 customer) {
		this.customer = customer;
	}

	@Override
	public class_1657 method_8257() {
		return customer;
	}

	@Override
	public class_1916 method_8264() {
		if (field_17721 == null) {
			field_17721 = new class_1916();
			method_7237();
		}
		return field_17721;
	}

	@Override
	public void method_8261(class_1916 offers) {
		field_17721 = offers;
	}

	@Override
	public void method_8262(class_1914 offer) {
		offer.method_8244();
		// Counts experience here; Minecraft's plain merchant keeps none and leaves that to
		// villagers.
		experience += offer.method_19279();
	}

	@Override
	public void method_8258(class_1799 stack) {
	}

	@Override
	public int method_19269() {
		return experience;
	}

	@Override
	public void method_19271(int experience) {
		this.experience = experience;
	}

	@Override
	public boolean method_19270() {
		return true;
	}

	@Override
	public class_3414 method_18010() {
		// Null here; Minecraft's merchant gives the villager yes sound.
		return null;
	}

	@Override
	public boolean method_38069() {
		return method_37908() != null && method_37908().field_9236;
	}

	@Override
	public void method_5650(class_5529 reason) {
		customer = null;
		super.method_5650(reason);
	}
}
