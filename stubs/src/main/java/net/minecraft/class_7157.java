// Stand-in for Minecraft's CommandRegistryAccess (class_7157): the registries commands are built with (the stand-in's commands need none).
package net.minecraft;

public interface class_7157 {
}
