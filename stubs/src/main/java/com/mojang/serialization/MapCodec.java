// Stand-in for DataFixerUpper's MapCodec: a block's or structure's codec, held but not used by the stand-in.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
