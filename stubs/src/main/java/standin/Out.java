// Stand-in host: what the player sees or hears, printed as it happens; counts (particles, blocks
// changed, entities spawned, weather drawn) and frame values are summed and printed per input line.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Out {
	private static final List<String> LINES = new ArrayList<>();
	private static final Map<String, Map<String, Integer>> COUNTS = new LinkedHashMap<>();
	private static final Map<String, Object> VALUES = new LinkedHashMap<>();
	public static PrintStream sink = System.out;

	private Out() {
	}

	public static void line(String s) {
		LINES.add(s);
		sink.println(s);
	}

	/** Adds n to a count; kind may be null for a plain total. */
	public static void count(String what, String kind, int n) {
		COUNTS.computeIfAbsent(what, k -> new LinkedHashMap<>()).merge(kind == null ? "" : kind, n, Integer::sum);
	}

	/** The latest value of a number a frame reports. */
	public static void set(String what, Object value) {
		VALUES.put(what, value);
	}

	/** Prints the counts and values gathered since the last flush; returns every line since then. */
	public static List<String> flush() {
		COUNTS.forEach((what, kinds) -> {
			StringBuilder b = new StringBuilder(what).append(':');
			kinds.forEach((kind, n) -> b.append(' ').append(kind.isEmpty() ? "" : kind + " x").append(n).append(','));
			line(b.substring(0, b.length() - 1));
		});
		VALUES.forEach((what, v) -> line(what + ": " + v));
		COUNTS.clear();
		VALUES.clear();
		List<String> taken = new ArrayList<>(LINES);
		LINES.clear();
		return taken;
	}
}
