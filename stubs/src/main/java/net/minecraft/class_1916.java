// Stand-in for Minecraft's TradeOfferList (class_1916): a merchant's offers, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public class class_1916 extends ArrayList<class_1914> {
	public class_1916() {
	}

	public class_1916(int size) {
		super(size);
	}

	public class_1916(Collection<class_1914> offers) {
		super(offers);
	}

	public class_1916 method_46606() {
		class_1916 copy = new class_1916(size());
		for (class_1914 o : this) {
			copy.add(new class_1914(o));
		}
		return copy;
	}
}
