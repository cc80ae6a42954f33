// Stand-in for Brigadier's Suggestions: here just the suggested texts, in the order given.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
	private final List<String> list;

	public Suggestions(List<String> list) {
		this.list = List.copyOf(list);
	}

	public List<String> getList() {
		return list;
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}
}
