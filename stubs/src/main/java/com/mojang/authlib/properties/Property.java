// Stand-in for authlib's Property: one named, optionally signed value of a profile (e.g. its skin textures).
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
	public Property(String name, String value) {
		this(name, value, null);
	}

	public boolean hasSignature() {
		return signature != null;
	}
}
