// Stand-in host: the few of Minecraft's own commands that building a try needs: setblock, fill,
// tp, gamemode, summon, give, tellraw, time set, execute as <player> run <command>, and op and deop <player>.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2186;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Registers on the given dispatcher a handful of commands shaped like Minecraft's. Each needs
 * permission level 2, or 3 for op and deop, and acts directly on the world, players or server
 * calls it names. Argument parsing is far narrower than the game's: blocks, coordinates and
 * targets are plain words read here. Several commands act only on the player running them, and
 * execute knows only as <player> run.
 */
final class VanillaCommands {
	private static final DynamicCommandExceptionType UNKNOWN_BLOCK =
			new DynamicCommandExceptionType(id -> class_2561.method_43470("Unknown block type '" + id + "'"));
	private static final DynamicCommandExceptionType UNKNOWN_ENTITY =
			new DynamicCommandExceptionType(id -> class_2561.method_43470("Unknown entity type '" + id + "'"));
	private static final DynamicCommandExceptionType UNKNOWN_ITEM =
			new DynamicCommandExceptionType(id -> class_2561.method_43470("Unknown item '" + id + "'"));
	private static final DynamicCommandExceptionType UNKNOWN_PLAYER =
			new DynamicCommandExceptionType(name -> class_2561.method_43470("No player was found: " + name));
	private static final DynamicCommandExceptionType UNKNOWN_MODE =
			new DynamicCommandExceptionType(id -> class_2561.method_43470("Unknown game mode '" + id + "'"));
	/**
	 * Reads only a block id, so fill cannot take the [state] or {data} that the game's fill
	 * accepts. Unknown ids fail, and bare ids get the minecraft namespace.
	 */
	private static final ArgumentType<class_2248> BLOCK = (StringReader r) -> {
		int start = r.getCursor();
		while (r.canRead() && r.peek() != ' ') {
			r.skip();
		}
		String id = r.getString().substring(start, r.getCursor());
		class_2248 b = class_2246.BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
		if (b == null) {
			throw UNKNOWN_BLOCK.create(id);
		}
		return b;
	};

	/** A target selector (@a, @s, @p) or a player's name: the word up to the next space. */
	private static final ArgumentType<String> TARGETS = (StringReader r) -> {
		int start = r.getCursor();
		while (r.canRead() && r.peek() != ' ') {
			r.skip();
		}
		return r.getString().substring(start, r.getCursor());
	};

	/** A block id with optional [state] properties and {data} for its block entity, as /setblock takes it. */
	private record BlockData(net.minecraft.class_2680 state, net.minecraft.class_2487 nbt) {
	}

	private static final ArgumentType<BlockData> BLOCK_DATA = (StringReader r) -> {
		int start = r.getCursor();
		while (r.canRead() && r.peek() != ' ' && r.peek() != '{' && r.peek() != '[') {
			r.skip();
		}
		String id = r.getString().substring(start, r.getCursor());
		class_2248 b = class_2246.BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
		if (b == null) {
			throw UNKNOWN_BLOCK.create(id);
		}
		net.minecraft.class_2680 state = b.method_9564();
		if (r.canRead() && r.peek() == '[') {
			r.skip();
			int from = r.getCursor();
			while (r.canRead() && r.peek() != ']') {
				r.skip();
			}
			String props = r.getString().substring(from, r.getCursor());
			if (r.canRead()) {
				r.skip();
			}
			for (String kv : props.split(",")) {
				String[] p = kv.trim().split("=");
				net.minecraft.class_2769<?> property = p.length == 2 ? b.method_9595().method_11663(p[0].trim()) : null;
				if (property == null) {
					throw UNKNOWN_BLOCK.create(id + "[" + kv + "]");
				}
				state = with(state, property, p[1].trim());
			}
		}
		return new BlockData(state, r.canRead() && r.peek() == '{' ? new net.minecraft.class_2522(r).method_10727() : null);
	};

	private static <T extends Comparable<T>> net.minecraft.class_2680 with(net.minecraft.class_2680 state, net.minecraft.class_2769<T> property,
			String value) throws CommandSyntaxException {
		T v = property.method_11900(value).orElse(null);
		if (v == null) {
			throw UNKNOWN_BLOCK.create(property.method_11899() + "=" + value);
		}
		return state.method_11657(property, v);
	}

	/** A coordinate or angle as the game reads it: a number, or ~ with an optional offset from the source's own. */
	private record Coord(double value, boolean relative) {
		double from(double origin) {
			return relative ? origin + value : value;
		}
	}

	/** Coordinates or angles, one a word; a whole number without ~ where centred is true (a position's x and z) is the block's centre. */
	private static ArgumentType<Coord[]> coords(boolean... centred) {
		return (StringReader r) -> {
			Coord[] c = new Coord[centred.length];
			for (int i = 0; i < c.length; i++) {
				if (i > 0 && r.canRead()) {
					r.skip();
				}
				// Only ~ relative coordinates are read. The game's ^ local coordinates are not,
				// and readDouble rejects them.
				boolean relative = r.canRead() && r.peek() == '~';
				if (relative) {
					r.skip();
				}
				int start = r.getCursor();
				double v = relative && (!r.canRead() || r.peek() == ' ') ? 0 : r.readDouble();
				boolean whole = !r.getString().substring(start, r.getCursor()).contains(".");
				c[i] = new Coord(!relative && centred[i] && whole ? v + 0.5 : v, relative);
			}
			return c;
		};
	}

	private static final ArgumentType<Coord[]> LOCATION = coords(true, false, true);
	private static final ArgumentType<Coord[]> ROTATION = coords(false, false);

	/** The times /time set names, as the game's. */
	private static final java.util.Map<String, Integer> TIMES = java.util.Map.of("day", 1000, "noon", 6000, "night", 13000, "midnight", 18000);

	private VanillaCommands() {
	}

	static void register(CommandDispatcher<class_2168> d) {
		d.register(class_2170.method_9247("setblock").requires(s -> s.method_9259(2))
				.then(class_2170.method_9244("pos", class_2262.method_9698())
						.then(class_2170.method_9244("block", BLOCK_DATA).executes(c -> {
							class_2338 p = class_2262.method_48299(c, "pos");
							BlockData in = c.getArgument("block", BlockData.class);
							c.getSource().method_9225().method_8652(p, in.state(), 3);
							net.minecraft.class_2586 be = c.getSource().method_9225().method_8321(p);
							if (in.nbt() != null && be != null) {
								be.method_58690(in.nbt(), c.getSource().method_9225().method_30349());
								be.method_5431();
							}
							return feedback(c, "Changed the block at " + p);
						}))));
		// No volume limit is checked, unlike the game's fill, which refuses areas above its block
		// limit. Every position gets the block's default state, and n counts only the positions
		// where the set call returned true.
		d.register(class_2170.method_9247("fill").requires(s -> s.method_9259(2))
				.then(class_2170.method_9244("from", class_2262.method_9698())
						.then(class_2170.method_9244("to", class_2262.method_9698())
								.then(class_2170.method_9244("block", BLOCK).executes(VanillaCommands::fill)))));
		// Moves only the player running it, whereas the game's tp also takes entity targets and
		// other entities as destinations.
		d.register(class_2170.method_9247("tp").requires(s -> s.method_9259(2))
				.then(class_2170.method_9244("location", LOCATION).executes(c -> teleport(c, false))
						.then(class_2170.method_9244("rotation", ROTATION).executes(c -> teleport(c, true)))));
		d.register(class_2170.method_9247("time").requires(s -> s.method_9259(2))
				.then(class_2170.method_9247("set").then(class_2170.method_9244("time", StringArgumentType.word()).executes(c -> {
					String w = StringArgumentType.getString(c, "time");
					int time = TIMES.containsKey(w) ? TIMES.get(w) : new StringReader(w).readInt();
					for (net.minecraft.class_3218 level : c.getSource().method_9211().method_3738()) {
						level.method_29199(time);
					}
					return feedback(c, "Set the time to " + time);
				}))));
		d.register(class_2170.method_9247("summon").requires(s -> s.method_9259(2))
				.then(class_2170.method_9244("type", StringArgumentType.greedyString()).executes(c -> summon(c, StringArgumentType.getString(c, "type")))));
		d.register(class_2170.method_9247("give").requires(s -> s.method_9259(2))
				.then(class_2170.method_9244("item", StringArgumentType.greedyString()).executes(c -> give(c, StringArgumentType.getString(c, "item")))));
		d.register(class_2170.method_9247("execute").requires(s -> s.method_9259(2))
				.then(class_2170.method_9247("as").then(class_2170.method_9244("player", StringArgumentType.word())
						.then(class_2170.method_9247("run").then(class_2170.method_9244("command", StringArgumentType.greedyString())
								.executes(c -> {
									String name = StringArgumentType.getString(c, "player");
									class_3222 p = c.getSource().method_9211().method_3760().method_14566(name);
									if (p == null) {
										throw UNKNOWN_PLAYER.create(name);
									}
									return d.execute(StringArgumentType.getString(c, "command"), c.getSource().method_9232(p));
								}))))));
		d.register(class_2170.method_9247("tellraw").requires(s -> s.method_9259(2))
				.then(class_2170.method_9244("targets", TARGETS)
						.then(class_2170.method_9244("message", StringArgumentType.greedyString()).executes(c -> {
							// @a is every player, @s and @p the one running it, else a player's name; the message is a
							// JSON text: a string, or an object whose "text" is shown.
							String who = c.getArgument("targets", String.class);
							java.util.List<class_3222> to = new java.util.ArrayList<>(c.getSource().method_9211().method_3760().method_14571());
							// Here @p means the source player itself, whereas the game picks the
							// player nearest the source.
							if (who.equals("@s") || who.equals("@p")) {
								to = java.util.List.of(c.getSource().method_9207());
							} else if (!who.equals("@a")) {
								class_3222 p = c.getSource().method_9211().method_3760().method_14566(who);
								if (p == null) {
									throw UNKNOWN_PLAYER.create(who);
								}
								to = java.util.List.of(p);
							}
							JsonElement json = JsonParser.parseString(StringArgumentType.getString(c, "message"));
							String text = json.isJsonObject() ? json.getAsJsonObject().get("text").getAsString() : json.getAsString();
							for (class_3222 p : to) {
								p.method_43496(class_2561.method_43470(text));
							}
							return to.size();
						}))));
		// Changes only the source's own mode; the game's gamemode also takes a target.
		d.register(class_2170.method_9247("gamemode").requires(s -> s.method_9259(2))
				.then(class_2170.method_9244("mode", StringArgumentType.word()).executes(c -> {
					String mode = StringArgumentType.getString(c, "mode");
					class_3222 p = c.getSource().method_9207();
					int i = java.util.List.of("survival", "creative", "adventure", "spectator").indexOf(mode);
					if (i < 0) {
						throw UNKNOWN_MODE.create(mode);
					}
					p.method_7336(class_1934.values()[i]);
					return feedback(c, "Set own game mode to " + mode);
				})));
		d.register(class_2170.method_9247("op").requires(s -> s.method_9259(3))
				.then(class_2170.method_9244("player", class_2186.method_9305()).executes(c -> op(c, 4))));
		d.register(class_2170.method_9247("deop").requires(s -> s.method_9259(3))
				.then(class_2170.method_9244("player", class_2186.method_9305()).executes(c -> op(c, 0))));
	}

	/** op <player> gives the server's operator level (4 by default), deop takes it away. */
	private static int op(CommandContext<class_2168> c, int level) throws CommandSyntaxException {
		class_3222 p = class_2186.method_9315(c, "player");
		if (p.permissionLevel > 0 == level > 0) {
			throw new SimpleCommandExceptionType(class_2561.method_43470(level > 0 ? "Nothing changed. The player already is an operator"
					: "Nothing changed. The player is not an operator")).create();
		}
		// The level is written straight onto the player, and op always gives 4. The game's op
		// instead records the player in the server's operator list.
		p.permissionLevel = level;
		return feedback(c, "Made " + p.method_7334().getName() + (level > 0 ? " a server operator" : " no longer a server operator"));
	}

	/** tp x y z [yaw pitch]: as the game's, the player is taken off any mount, moved and, given angles, turned. */
	private static int teleport(CommandContext<class_2168> c, boolean turn) throws CommandSyntaxException {
		class_3222 p = c.getSource().method_9207();
		class_243 o = c.getSource().method_9222();
		Coord[] at = c.getArgument("location", Coord[].class);
		float yaw = p.method_36454(), pitch = p.method_36455();
		if (turn) {
			Coord[] r = c.getArgument("rotation", Coord[].class);
			yaw = (float) r[0].from(yaw);
			pitch = (float) r[1].from(pitch);
		}
		double x = at[0].from(o.field_1352), y = at[1].from(o.field_1351), z = at[2].from(o.field_1350);
		p.method_5848();
		p.method_5808(x, y, z, yaw, pitch);
		p.method_5847(yaw);
		return feedback(c, String.format(java.util.Locale.ROOT, "Teleported %s to %f, %f, %f", p.method_7334().getName(), x, y, z));
	}

	private static int fill(CommandContext<class_2168> c) throws CommandSyntaxException {
		class_2338 a = class_2262.method_48299(c, "from");
		class_2338 b = class_2262.method_48299(c, "to");
		class_2248 block = c.getArgument("block", class_2248.class);
		int n = 0;
		for (int x = Math.min(a.method_10263(), b.method_10263()); x <= Math.max(a.method_10263(), b.method_10263()); x++) {
			for (int y = Math.min(a.method_10264(), b.method_10264()); y <= Math.max(a.method_10264(), b.method_10264()); y++) {
				for (int z = Math.min(a.method_10260(), b.method_10260()); z <= Math.max(a.method_10260(), b.method_10260()); z++) {
					if (c.getSource().method_9225().method_8652(new class_2338(x, y, z), block.method_9564(), 3)) {
						n++;
					}
				}
			}
		}
		return feedback(c, "Successfully filled " + n + " block(s)");
	}

	/** summon <type> [x y z] [nbt]: the entity at those coordinates, or at the player, with that data read in. */
	private static int summon(CommandContext<class_2168> c, String args) throws CommandSyntaxException {
		String[] w = args.split(" ", 5);
		net.minecraft.class_2487 nbt = w.length == 5 ? net.minecraft.class_2522.method_10718(w[4]) : null;
		if (w.length == 5) {
			w = java.util.Arrays.copyOf(w, 4);
		}
		class_2960 id = class_2960.method_60654(w[0]);
		if (!class_7923.field_41177.method_10250(id)) {
			throw UNKNOWN_ENTITY.create(w[0]);
		}
		class_1297 e = class_7923.field_41177.method_10223(id).method_5883(c.getSource().method_9225());
		class_243 at = c.getSource().method_9222();
		if (w.length == 4) {
			Coord[] p = LOCATION.parse(new StringReader(w[1] + " " + w[2] + " " + w[3]));
			at = new class_243(p[0].from(at.field_1352), p[1].from(at.field_1351), p[2].from(at.field_1350));
		}
		e.method_5814(at.field_1352, at.field_1351, at.field_1350);
		if (nbt != null) {
			e.method_5651(e.method_5647(new net.minecraft.class_2487()).method_10543(nbt));
			e.method_5814(at.field_1352, at.field_1351, at.field_1350);
		} else if (e instanceof net.minecraft.class_1308 mob) {
			// as Minecraft does, a mob summoned without data is set up like a new one (COMMAND)
			mob.method_5943(c.getSource().method_9225(), c.getSource().method_9225().method_8404(mob.method_24515()),
					net.minecraft.class_3730.field_16462, null);
		}
		c.getSource().method_9225().method_8649(e);
		return feedback(c, "Summoned new " + id);
	}

	/** give <item> [count]: into the player's inventory, the rest dropped at their feet. */
	private static int give(CommandContext<class_2168> c, String args) throws CommandSyntaxException {
		// Gives only to the player running it; the game's give names its targets before the item.
		String[] w = args.split(" ");
		class_2960 id = class_2960.method_60654(w[0]);
		if (!class_7923.field_41178.method_10250(id)) {
			throw UNKNOWN_ITEM.create(w[0]);
		}
		class_3222 p = c.getSource().method_9207();
		class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), w.length > 1 ? Integer.parseInt(w[1]) : 1);
		int n = stack.method_7947();
		if (!p.method_31548().method_7394(stack)) {
			p.method_7328(stack, false);
		}
		return feedback(c, "Gave " + n + " [" + id + "] to " + p.method_7334().getName());
	}

	private static int feedback(CommandContext<class_2168> c, String message) {
		c.getSource().method_9226(() -> class_2561.method_43470(message), false);
		return 1;
	}
}
