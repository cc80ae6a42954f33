// Stand-in for Minecraft's EntityData (class_1315): what a group of mobs spawned together shares.
package net.minecraft;

public interface class_1315 {
}
