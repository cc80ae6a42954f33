// Stand-in for Minecraft's ScoreHolder (class_9015): who holds scores, by name.
package net.minecraft;

public interface class_9015 {
	String method_5820();

	default class_2561 method_5476() {
		return class_2561.method_43470(method_5820());
	}

	static class_9015 method_55422(String name) {
		return () -> name;
	}
}
