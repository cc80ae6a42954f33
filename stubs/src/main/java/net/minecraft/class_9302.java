// Stand-in for Minecraft's WrittenBookContentComponent (class_9302): a signed book's title, author and pages.
package net.minecraft;

import java.util.List;

public final class class_9302 {
	private final class_9262<String> title;
	private final String author;
	private final int generation;
	private final List<class_9262<class_2561>> pages;
	private final boolean resolved;

	public class_9302(class_9262<String> title, String author, int generation,
			List<class_9262<class_2561>> pages, boolean resolved) {
		this.title = title;
		this.author = author;
		this.generation = generation;
		this.pages = List.copyOf(pages);
		this.resolved = resolved;
	}

	/** title */
	public class_9262<String> comp_2419() {
		return title;
	}

	/** author */
	public String comp_2420() {
		return author;
	}

	/** generation */
	public int comp_2421() {
		return generation;
	}

	/** pages */
	public List<class_9262<class_2561>> comp_2422() {
		return pages;
	}

	/** resolved */
	public boolean comp_2423() {
		return resolved;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9302 b && title.equals(b.title) && author.equals(b.author)
				&& generation == b.generation && pages.equals(b.pages) && resolved == b.resolved;
	}

	@Override
	public int hashCode() {
		// Hashes only the title and author, unlike the game's record, whose hash covers every
		// component; equal books still hash alike.
		return title.hashCode() * 31 + author.hashCode();
	}
}
