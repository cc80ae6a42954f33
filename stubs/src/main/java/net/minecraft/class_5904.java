// Stand-in for Minecraft's TitleS2CPacket (class_5904): shows a title in the middle of the screen.
package net.minecraft;

import standin.Out;

public class class_5904 implements class_2596<class_2602> {
	private final class_2561 text;

	public class_5904(class_2561 text) {
		this.text = text;
	}

	public class_2561 text() {
		return text;
	}

	@Override
	public void show(class_3222 player) {
		Out.line("[title] " + text.getString());
	}
}
