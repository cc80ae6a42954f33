// Stand-in for Minecraft's Registry (class_2378): only the type, for registry keys so far.
package net.minecraft;

public interface class_2378<T> {
}
