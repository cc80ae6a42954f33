// Stand-in for Minecraft's BakedModel (class_1087): a block or item model ready to draw; the stand-in
// draws every model as the full cube of its block.
package net.minecraft;

public interface class_1087 {
}
