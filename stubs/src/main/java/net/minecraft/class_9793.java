// Stand-in for Minecraft's JukeboxSong (class_9793): a song a jukebox plays; named only by registry keys here.
package net.minecraft;

public final class class_9793 {
	private class_9793() {
	}
}
