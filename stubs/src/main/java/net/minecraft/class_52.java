// Stand-in for Minecraft's LootTable (class_52): pools of weighted item entries, read from a loot table JSON and rolled plainly.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class class_52 {
	public static final class_52 field_948 = new class_52(List.of());

	private final List<Pool> pools;

	private class_52(List<Pool> pools) {
		this.pools = pools;
	}

	/** The table a data pack ships at data/NS/loot_table/PATH.json on the class path, or the empty table. */
	public static class_52 load(class_2960 id) {
		String path = "/data/" + id.method_12836() + "/loot_table/" + id.method_12832() + ".json";
		try (InputStream in = class_52.class.getResourceAsStream(path)) {
			if (in == null) return field_948;
			return parse(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (java.io.IOException | RuntimeException e) {
			standin.Out.line("[loot] cannot read " + path + ": " + e.getMessage());
			return field_948;
		}
	}

	/** A table from its JSON: pools with rolls (a number or {min, max}) and item or empty entries with weights and set_count. */
	public static class_52 parse(JsonObject json) {
		// Conditions, bonus_rolls and every function but set_count are ignored here, and entry
		// types other than item and empty give nothing; Minecraft applies them all.
		List<Pool> pools = new ArrayList<>();
		JsonArray poolArray = json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray();
		for (JsonElement p : poolArray) {
			JsonObject pool = p.getAsJsonObject();
			List<Entry> entries = new ArrayList<>();
			for (JsonElement e : pool.has("entries") ? pool.getAsJsonArray("entries") : new JsonArray()) {
				JsonObject entry = e.getAsJsonObject();
				String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
				int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
				String item = type.endsWith("item") && entry.has("name") ? entry.get("name").getAsString() : null;
				Range count = new Range(1, 1);
				if (entry.has("functions")) {
					for (JsonElement f : entry.getAsJsonArray("functions")) {
						JsonObject function = f.getAsJsonObject();
						if (function.get("function").getAsString().endsWith("set_count")) count = Range.of(function.get("count"));
					}
				}
				entries.add(new Entry(item, weight, count));
			}
			pools.add(new Pool(pool.has("rolls") ? Range.of(pool.get("rolls")) : new Range(1, 1), entries));
		}
		return new class_52(pools);
	}

	/** generateLoot: for each pool, its rolls each pick one entry by weight. */
	public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
		ObjectArrayList<class_1799> out = new ObjectArrayList<>();
		class_5819 random = parameters.method_51863().field_9229;
		for (Pool pool : pools) {
			int rolls = pool.rolls.roll(random);
			int total = 0;
			// Luck and entry quality play no part here, unlike Minecraft, which adds quality times
			// luck to each weight.
			for (Entry e : pool.entries) total += Math.max(0, e.weight);
			for (int r = 0; r < rolls && total > 0; r++) {
				int pick = random.method_43048(total);
				for (Entry e : pool.entries) {
					pick -= Math.max(0, e.weight);
					if (pick < 0) {
						class_1799 stack = e.make(random);
						// Stacks go out as made, not split at the item's maximum stack size as
						// Minecraft does.
						if (!stack.method_7960()) out.add(stack);
						break;
					}
				}
			}
		}
		return out;
	}

	private record Pool(Range rolls, List<Entry> entries) {
	}

	private record Entry(String item, int weight, Range count) {
		class_1799 make(class_5819 random) {
			if (item == null) return class_1799.field_8037;
			Object found = class_7923.field_41178.method_10223(class_2960.method_60654(item));
			if (!(found instanceof class_1792 it) || it == class_1802.field_8162) return class_1799.field_8037;
			return new class_1799(it, count.roll(random));
		}
	}

	private record Range(int min, int max) {
		static Range of(JsonElement json) {
			if (json.isJsonPrimitive()) {
				int n = (int) json.getAsFloat();
				return new Range(n, n);
			}
			JsonObject o = json.getAsJsonObject();
			if (o.has("value")) return of(o.get("value"));
			return new Range((int) o.get("min").getAsFloat(), (int) o.get("max").getAsFloat());
		}

		int roll(class_5819 random) {
			return max <= min ? min : min + random.method_43048(max - min + 1);
		}
	}
}
