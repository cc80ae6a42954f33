// Stand-in for Minecraft's Resource (class_3298): one file of a pack, opened on demand.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Unlike Minecraft's Resource, this stub carries no metadata, only the pack id and the stream
 * opener.
 */
public class class_3298 {
	private final String packId;
	private final class_7367<InputStream> inputSupplier;

	public class_3298(String packId, class_7367<InputStream> inputSupplier) {
		this.packId = packId;
		this.inputSupplier = inputSupplier;
	}

	public InputStream method_14482() throws IOException {
		return inputSupplier.get();
	}

	public BufferedReader method_43039() throws IOException {
		return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
	}
}
