// Stand-in for Minecraft's TradeOffer (class_1914): what is asked (one or two items), what is sold,
// and how often it may be used.
package net.minecraft;

import java.util.Optional;

public class class_1914 {
	private final class_9306 firstBuyItem;
	private final Optional<class_9306> secondBuyItem;
	private final class_1799 sellItem;
	private int uses;
	private final int maxUses;
	private final boolean rewardingPlayerExperience;
	private int specialPrice;
	private int demandBonus;
	private final float priceMultiplier;
	private final int merchantExperience;

	public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int uses, int maxUses,
			boolean rewardingPlayerExperience, int specialPrice, int demandBonus, float priceMultiplier, int merchantExperience) {
		this.firstBuyItem = firstBuyItem;
		this.secondBuyItem = secondBuyItem;
		this.sellItem = sellItem;
		this.uses = uses;
		this.maxUses = maxUses;
		this.rewardingPlayerExperience = rewardingPlayerExperience;
		this.specialPrice = specialPrice;
		this.demandBonus = demandBonus;
		this.priceMultiplier = priceMultiplier;
		this.merchantExperience = merchantExperience;
	}

	public class_1914(class_9306 buyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
		this(buyItem, Optional.empty(), sellItem, maxUses, merchantExperience, priceMultiplier);
	}

	public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int maxUses, int merchantExperience,
			float priceMultiplier) {
		this(firstBuyItem, secondBuyItem, sellItem, 0, maxUses, merchantExperience, priceMultiplier);
	}

	public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int uses, int maxUses,
			int merchantExperience, float priceMultiplier) {
		this(firstBuyItem, secondBuyItem, sellItem, uses, maxUses, merchantExperience, priceMultiplier, 0);
	}

	public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int uses, int maxUses,
			int merchantExperience, float priceMultiplier, int demandBonus) {
		this(firstBuyItem, secondBuyItem, sellItem, uses, maxUses, true, 0, demandBonus, priceMultiplier, merchantExperience);
	}

	public class_1914(class_1914 other) {
		this(other.firstBuyItem, other.secondBuyItem, other.sellItem.method_7972(), other.uses, other.maxUses, other.rewardingPlayerExperience,
				other.specialPrice, other.demandBonus, other.priceMultiplier, other.merchantExperience);
	}

	public class_9306 method_57556() {
		return firstBuyItem;
	}

	public Optional<class_9306> method_57557() {
		return secondBuyItem;
	}

	/**
	 * Copies the first asked stack at its base count, whereas the game's displayed first price
	 * also applies the demand bonus, special price and price multiplier that this stub stores but
	 * never uses.
	 */
	public class_1799 method_19272() {
		return firstBuyItem.itemStack().method_7972();
	}

	public class_1799 method_8247() {
		return secondBuyItem.map(i -> i.itemStack().method_7972()).orElse(class_1799.field_8037);
	}

	public class_1799 method_8250() {
		return sellItem;
	}

	public class_1799 method_18019() {
		return sellItem.method_7972();
	}

	public void method_8244() {
		uses++;
	}

	public int method_19279() {
		return merchantExperience;
	}

	@Override
	public String toString() {
		return firstBuyItem + secondBuyItem.map(i -> " + " + i).orElse("") + " -> " + sellItem.method_7947() + " x "
				+ sellItem.method_7909() + " (used " + uses + "/" + maxUses + ")";
	}
}
