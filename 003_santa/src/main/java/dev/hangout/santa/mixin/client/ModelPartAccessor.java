/*
 * Client-only accessor: casting a class_630 model part to this interface returns its field_3663
 * cube list and its field_3661 map of named children, enough to walk a part tree.
 */
package dev.hangout.santa.mixin.client;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to a model part's cubes and children. */
@Environment(EnvType.CLIENT)
@Mixin(class_630.class)
public interface ModelPartAccessor {

    @Accessor("field_3663")
    List<class_630.class_628> hangoutsanta$cubes();

    @Accessor("field_3661")
    Map<String, class_630> hangoutsanta$children();
}
