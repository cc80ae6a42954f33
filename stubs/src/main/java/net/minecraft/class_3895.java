// Stand-in for Minecraft's OpenWrittenBookS2CPacket (class_3895): opens the written book in a hand.
package net.minecraft;

import java.util.List;
import standin.Out;

public class class_3895 implements class_2596<class_2602> {
	private final class_1268 hand;

	public class_3895(class_1268 hand) {
		this.hand = hand;
	}

	/** getHand */
	public class_1268 method_17188() {
		return hand;
	}

	/** Shows the book's title and pages, as the book screen would. */
	@Override
	public void show(class_3222 player) {
		class_9302 book = player.method_5998(hand).method_57824(class_9334.field_49606);
		if (book == null) {
			return;
		}
		Out.line("[book] " + book.comp_2419().comp_2369() + " by " + book.comp_2420());
		List<class_9262<class_2561>> pages = book.comp_2422();
		for (int i = 0; i < pages.size(); i++) {
			Out.line("[book page " + (i + 1) + "] " + pages.get(i).comp_2369().getString());
		}
	}
}
