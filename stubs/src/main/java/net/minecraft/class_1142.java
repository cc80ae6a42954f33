// Stand-in for Minecraft's MusicTracker (class_1142): the background music; the stand-in plays
// none, so stop() leaves it silent.
package net.minecraft;

public class class_1142 {
	public void method_4859() {
	}
}
