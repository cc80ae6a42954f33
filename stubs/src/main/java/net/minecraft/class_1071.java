// Stand-in for Minecraft's PlayerSkinProvider (class_1071): the skin textures of a game profile; a
// profile with a textures property gets its own skin id, others the default skin.
package net.minecraft;

import java.util.Collection;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public class class_1071 {
	/** getSkinTexturesSupplier */
	public Supplier<class_8685> method_52858(GameProfile profile) {
		Collection<Property> textures = profile.getProperties().get("textures");
		if (textures == null || textures.isEmpty()) {
			return () -> class_8685.DEFAULT;
		}
		String value = textures.iterator().next().value();
		class_8685 skin = new class_8685(class_2960.method_60655("minecraft", "skins/" + Integer.toHexString(value.hashCode())), false);
		return () -> skin;
	}
}
