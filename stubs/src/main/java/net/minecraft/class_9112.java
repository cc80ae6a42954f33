// Stand-in for Minecraft's CookieStorage (class_9112): the cookies a server left with the client
// when it sent it on; kept by id.
package net.minecraft;

import java.util.Map;

public record class_9112(Map<class_2960, byte[]> comp_2162) {
}
