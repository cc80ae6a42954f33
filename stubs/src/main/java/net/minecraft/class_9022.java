// Stand-in for Minecraft's NumberFormat (class_9022): how an objective writes its numbers; the
// stand-in writes plain numbers, so only the type is needed.
package net.minecraft;

public interface class_9022 {
}
