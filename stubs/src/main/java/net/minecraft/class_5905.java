// Stand-in for Minecraft's TitleFadeS2CPacket (class_5905): how long titles fade in, stay and fade out, in ticks.
package net.minecraft;

public class class_5905 implements class_2596<class_2602> {
	private final int fadeInTicks;
	private final int stayTicks;
	private final int fadeOutTicks;

	public class_5905(int fadeIn, int stay, int fadeOut) {
		this.fadeInTicks = fadeIn;
		this.stayTicks = stay;
		this.fadeOutTicks = fadeOut;
	}

	/** getFadeInTicks */
	public int method_34196() {
		return fadeInTicks;
	}

	/** getStayTicks */
	public int method_34197() {
		return stayTicks;
	}

	/** getFadeOutTicks */
	public int method_34198() {
		return fadeOutTicks;
	}
}
