// Stand-in for Minecraft's Merchant (class_1915): a customer, offers and trading; showing the offers
// to a player prints them as the trade screen would list them.
package net.minecraft;

import standin.Out;

public interface class_1915 {
	void method_8259(class_1657 customer);

	class_1657 method_8257();

	class_1916 method_8264();

	void method_8261(class_1916 offers);

	void method_8262(class_1914 offer);

	void method_8258(class_1799 stack);

	int method_19269();

	void method_19271(int experience);

	boolean method_19270();

	class_3414 method_18010();

	boolean method_38069();

	/** Opens the trade screen for the player: its title and each offer. */
	default void method_17449(class_1657 player, class_2561 name, int levelProgress) {
		Out.line("[screen] " + name.getString() + " (trading)");
		int i = 1;
		for (class_1914 offer : method_8264()) {
			Out.line("[offer] " + i++ + ": " + offer);
		}
	}
}
