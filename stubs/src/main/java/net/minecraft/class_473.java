// Stand-in for Minecraft's BookEditScreen (class_473): the page of a book and quill being written; typed
// text goes on the page, and Done sends the pages to the server, which writes them into the book in hand.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_473 extends class_437 {
	private final class_1657 player;
	private final class_1268 hand;
	private final List<String> pages = new ArrayList<>();

	public class_473(class_1657 player, class_1799 stack, class_1268 hand, class_9301 content) {
		super(stack.method_7964());
		this.player = player;
		this.hand = hand;
		content.comp_2422().forEach(p -> pages.add(p.comp_2369()));
		if (pages.isEmpty()) {
			pages.add("");
		}
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> {
			field_22787.method_1507(null);
			finalizeBook();
		}).method_46434(field_22789 / 2 + 2, 196, 98, 20).method_46431());
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		if (!super.method_25400(chr, modifiers) && pages.get(0).length() < 1024) {
			pages.set(0, pages.get(0) + chr);
		}
		return true;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_25303(field_22793, pages.get(0), field_22789 / 2 - 58, 32, 0);
	}

	/** The book update sent to the server: the book and quill in the hand's slot gets the pages. */
	private void finalizeBook() {
		class_3222 server = field_22787.serverPlayer();
		class_1799 book = server == null ? class_1799.field_8037
				: server.method_31548().method_5438(hand == class_1268.field_5808 ? player.method_31548().field_7545 : 40);
		if (book.method_31574(class_1802.field_8674)) {
			book.method_57379(class_9334.field_49653, new class_9301(pages.stream().map(class_9262::method_57137).toList()));
		}
	}
}
