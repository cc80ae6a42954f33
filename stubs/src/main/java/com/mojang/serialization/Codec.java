// Stand-in for DataFixerUpper's Codec: held but not used by the stand-in.
package com.mojang.serialization;

public interface Codec<A> {
}
