// Stand-in for Minecraft's DataFixTypes (class_4284): which data fixer a saved state goes through; the
// stand-in has no data fixers, so none is named.
package net.minecraft;

public enum class_4284 {
}
