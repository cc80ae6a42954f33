// Stand-in host: the launcher. It runs every fabric.mod.json's main, then client entrypoints,
// starts the server, joins the operator Dev with the client, and reads lines from standard input
// (another player may join beside Dev, with no client here, and act by `as`).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
	/** The overworld's plain ground: grass at this y. */
	public static final int GROUND = 63;
	public final MinecraftServer server = new MinecraftServer();
	public final class_310 client;
	/** Dev as the server has them now (a respawn makes a new player object). */
	public class_3222 player;
	/** The player an `as` line acts as, while it runs (null: Dev). */
	private class_3222 other;
	private final List<String> mods = new ArrayList<>();
	private static Launcher running;

	private Launcher() throws Exception {
		List<JsonObject> manifests = new ArrayList<>();
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				manifests.add(JsonParser.parseReader(r).getAsJsonObject());
			}
		}
		for (JsonObject m : manifests) {
			mods.add(m.get("id").getAsString());
			for (Object o : entrypoints(m, "main")) {
				((ModInitializer) o).onInitialize();
			}
		}
		for (JsonObject m : manifests) {
			for (Object o : entrypoints(m, "client")) {
				((ClientModInitializer) o).onInitializeClient();
			}
		}
		VanillaCommands.register(server.method_3734().method_9235());
		CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new net.minecraft.class_7157() {
		}, class_2170.class_5364.field_25421);
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		server.addWorld(class_1937.field_25179, GROUND);
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
			dimensions(url);
		}
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

		player = enter("Dev");
		client = new class_310();
		syncClient();
		join();
		Out.line("Loaded " + String.join(", ", mods) + "; Dev joined the overworld at " + player.method_24515());
	}

	/**
	 * Creates a level for each dimension the mod beside this fabric.mod.json declares in
	 * data/<ns>/dimension/<name>.json: a flat generator's layers give a plain ground (min y -64),
	 * no layers an empty level; its dimension type names the look of its sky (the effects).
	 */
	private void dimensions(URL manifest) throws Exception {
		Map<String, JsonObject> types = data(manifest, "dimension_type");
		for (Map.Entry<String, JsonObject> f : data(manifest, "dimension").entrySet()) {
			JsonObject settings = f.getValue().getAsJsonObject("generator").getAsJsonObject("settings");
			int height = 0;
			for (JsonElement layer : settings != null && settings.has("layers") ? settings.getAsJsonArray("layers") : new JsonArray()) {
				height += layer.getAsJsonObject().get("height").getAsInt();
			}
			JsonObject type = types.get(f.getValue().get("type").getAsString());
			server.addWorld(class_1937.key(f.getKey()), height > 0 ? class_1937.BOTTOM + height - 1 : Integer.MIN_VALUE).method_8597().effects =
					class_2960.method_60654(type != null && type.has("effects") ? type.get("effects").getAsString() : "minecraft:overworld");
		}
	}

	/** The mod's data files of a kind (data/<ns>/<kind>/<name>.json beside its fabric.mod.json), by their ids. */
	private static Map<String, JsonObject> data(URL manifest, String kind) throws Exception {
		Map<String, JsonObject> found = new java.util.TreeMap<>();
		URI uri = manifest.toURI();
		FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
		try {
			Path data = (jar != null ? jar.getPath("/fabric.mod.json") : Path.of(uri)).resolveSibling("data");
			if (!Files.isDirectory(data)) {
				return found;
			}
			try (Stream<Path> files = Files.list(data).flatMap(ns -> list(ns.resolve(kind)))) {
				for (Path f : (Iterable<Path>) files::iterator) {
					String ns = f.getParent().getParent().getFileName().toString().replace("/", "");
					found.put(ns + ":" + f.getFileName().toString().replace(".json", ""), JsonParser.parseString(Files.readString(f)).getAsJsonObject());
				}
			}
		} finally {
			if (jar != null) {
				jar.close();
			}
		}
		return found;
	}

	/**
	 * Crafts one of the item by a crafting recipe of the mods that makes it, from what Dev carries, as the recipe
	 * book fills the grid: each ingredient named by item is taken, and the result given.
	 */
	private void craft(String item) throws Exception {
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
			for (JsonObject recipe : data(url, "recipe").values()) {
				if (!recipe.has("result") || !item.equals(recipe.getAsJsonObject("result").get("id").getAsString())) {
					continue;
				}
				List<String> needs = new ArrayList<>();
				if (recipe.has("pattern")) {
					for (JsonElement row : recipe.getAsJsonArray("pattern")) {
						row.getAsString().chars().filter(c -> c != ' ').forEach(c -> needs.add(recipe.getAsJsonObject("key")
								.getAsJsonObject(String.valueOf((char) c)).get("item").getAsString()));
					}
				} else {
					recipe.getAsJsonArray("ingredients").forEach(i -> needs.add(i.getAsJsonObject().get("item").getAsString()));
				}
				net.minecraft.class_1661 inv = player.method_31548();
				for (String need : new java.util.HashSet<>(needs)) {
					int has = 0;
					for (int i = 0; i < inv.method_5439(); i++) {
						has += class_7923.field_41178.method_10221(inv.method_5438(i).method_7909()).toString().equals(need) ? inv.method_5438(i).method_7947() : 0;
					}
					if (has < Collections.frequency(needs, need)) {
						Out.line("Can't craft " + item + ": " + Collections.frequency(needs, need) + " " + need + " needed");
						return;
					}
				}
				for (String need : needs) {
					for (int i = 0; i < inv.method_5439(); i++) {
						if (class_7923.field_41178.method_10221(inv.method_5438(i).method_7909()).toString().equals(need) && !inv.method_5438(i).method_7960()) {
							inv.method_5438(i).method_7934(1);
							break;
						}
					}
				}
				JsonObject result = recipe.getAsJsonObject("result");
				inv.method_7394(new net.minecraft.class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(item)),
						result.has("count") ? result.get("count").getAsInt() : 1));
				Out.line("Crafted " + item);
				return;
			}
		}
		Out.line("No recipe makes " + item);
	}

	private static Stream<Path> list(Path dir) {
		try {
			return Files.isDirectory(dir) ? Files.list(dir).filter(f -> f.toString().endsWith(".json")) : Stream.empty();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void join() {
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, p -> ServerPlayNetworking.send(player, p), server);
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), ClientPlayNetworking::send, client);
	}

	/** A player of this name (offline profile) enters the overworld and the server's player list. */
	private class_3222 enter(String name) {
		class_3218 overworld = server.method_30002();
		class_3222 p = new class_3222(server, overworld, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
		overworld.store().entities().add(p);
		server.method_3760().method_14571().add(p);
		return p;
	}

	/** Another player joins, as a second client would: at the world's spawn, no operator; the client on screen stays Dev's. */
	private void join(String name) {
		if (server.method_3760().method_14566(name) != null) {
			Out.line(name + " is already on the server");
			return;
		}
		class_3222 p = enter(name);
		p.permissionLevel = 0;
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, payload -> ServerPlayNetworking.send(p, payload), server);
		Out.line("[chat] " + name + " joined the game");
	}

	/** Who does the input line: the player of an `as` line, else Dev. */
	private class_3222 actor() {
		return other != null ? other : player;
	}

	private static List<Object> entrypoints(JsonObject manifest, String side) throws ReflectiveOperationException {
		List<Object> found = new ArrayList<>();
		JsonObject all = manifest.getAsJsonObject("entrypoints");
		if (all != null && all.has(side)) {
			for (JsonElement e : all.getAsJsonArray(side)) {
				String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
				found.add(Class.forName(name).getDeclaredConstructor().newInstance());
			}
		}
		return found;
	}

	/** Starts the game once per process; later calls return the running one. */
	public static synchronized Launcher start() {
		if (running != null) {
			return running;
		}
		try {
			running = new Launcher();
			Out.flush();
			return running;
		} catch (Exception e) {
			throw new IllegalStateException("The stand-in host could not start", e);
		}
	}

	/** Puts the client's level and player where the server's player is. */
	private void syncClient() {
		class_3222 now = server.method_3760().method_14602(player.method_5667());
		if (now != null) {
			player = now;
		}
		class_3218 level = player.method_51469();
		if (client.field_1687 == null || client.field_1687.method_27983() != level.method_27983()) {
			client.field_1687 = new class_638(level);
			client.field_1724 = new class_746(client.field_1687, player.method_7334());
			client.field_1687.method_18456().add(client.field_1724);
		}
		client.field_1724.follow(player, client.field_1687);
	}

	public class_2168 source() {
		class_3222 p = actor();
		return new class_2168(server, p.method_51469(), p, p.permissionLevel);
	}

	/** Runs a command line (no slash) as Dev (or the player of an `as` line); a refused or malformed one is reported in one line. */
	public int command(String line) {
		try {
			return server.method_3734().method_9235().execute(line, source());
		} catch (CommandSyntaxException e) {
			Out.line(actor().shown("[chat] (error) " + e.getMessage()));
			return 0;
		} catch (RuntimeException e) {
			// as Minecraft's command manager: a command that throws fails with one line
			Out.line(actor().shown("[chat] (error) An unexpected error occurred trying to execute that command"));
			return 0;
		}
	}

	/** One line of input: a /command, or a verb for what the player does. */
	public List<String> run(String line) {
		String[] w = line.trim().split("\\s+");
		if (w[0].equals("as") && w.length > 2) {
			class_3222 p = server.method_3760().method_14566(w[1]);
			String input = line.trim().split("\\s+", 3)[2];
			if (p == null) {
				Out.line("No player " + w[1] + " is on the server");
			} else if (!input.startsWith("/") && !List.of("use", "useitem", "interact", "attack", "key", "break").contains(w[2])) {
				Out.line("as <name> takes a /command, use, useitem, interact, attack, break or key key.hotbar.N");
			} else {
				other = p == player ? null : p;
				try {
					return run(input);
				} finally {
					other = null;
				}
			}
		} else if (line.trim().startsWith("/")) {
			// A client command the mods registered runs on the client, as Fabric does before a command goes to the server.
			if (other != null || !ClientCommandManager.runIfClientCommand(line.trim().substring(1), client)) {
				command(line.trim().substring(1));
			}
		} else if (w[0].equals("tick")) {
			for (int i = 0, n = w.length > 1 ? Integer.parseInt(w[1]) : 1; i < n; i++) {
				server.tick();
				syncClient();
				client.tick();
			}
		} else if (w[0].equals("frame")) {
			for (int i = 0, n = w.length > 1 ? Integer.parseInt(w[1]) : 1; i < n; i++) {
				client.frame();
			}
		} else if (w[0].equals("rejoin")) {
			ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
			ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
			join();
			Out.line("Dev left and joined again");
		} else if (w[0].equals("join") && w.length == 2) {
			join(w[1]);
		} else if (w[0].equals("craft") && w.length == 2) {
			try {
				craft(w[1]);
			} catch (Exception e) {
				throw new IllegalStateException("unreadable recipes", e);
			}
		} else if (w[0].equals("restart")) {
			// The world is kept as saved; the process and its loaded mods stay, as when a world is opened again.
			ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
			ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
			ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
			ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
			ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
			ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
			join();
			Out.line("The server stopped and started again; Dev joined");
		} else if (w[0].equals("use") && w.length == 4) {
			class_2338 pos = new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
			class_3222 p = actor();
			Out.line("use " + pos + ": " + p.field_13974.method_14262(p, p.method_51469(), p.method_5998(class_1268.field_5808),
					class_1268.field_5808, new class_3965(class_243.method_24953(pos).method_1031(0, 0.5, 0), class_2350.field_11036, pos, false)));
		} else if (w[0].equals("break") && w.length == 4) {
			// mined from above, as the game's player breaks a block: the attack callback first, then the break events
			class_2338 pos = new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
			Out.line("break " + pos + ": " + (actor().field_13974.mine(pos, class_2350.field_11036) ? "broken" : "kept whole"));
		} else if (w[0].equals("useitem")) {
			// The client uses the item in its own level first, as the game's client does before it tells the server.
			if (other == null) {
				syncClient();
				client.field_1724.method_5998(class_1268.field_5808).method_7913(client.field_1687, client.field_1724, class_1268.field_5808);
			}
			class_3222 p = actor();
			Out.line("use " + p.method_5998(class_1268.field_5808) + ": "
					+ p.field_13974.method_14256(p, p.method_51469(), p.method_5998(class_1268.field_5808), class_1268.field_5808));
		} else if ((w[0].equals("interact") || w[0].equals("attack")) && w.length == 2) {
			class_1297 target = nearest(w[1]);
			class_3222 p = actor();
			if (target == null) {
				Out.line("No " + w[1] + " within 16 blocks");
			} else if (w[0].equals("attack")) {
				p.method_7324(target);
			} else {
				class_1269 r = UseEntityCallback.EVENT.invoker().interact(p, p.method_37908(), class_1268.field_5808, target, null);
				Out.line("interact " + w[1] + ": " + (r != class_1269.field_5811 ? r : p.method_7287(target, class_1268.field_5808)));
			}
		} else if (w[0].equals("key") && other != null) {
			// A player whose client is not this one: its selected slot follows as its own client would tell the server.
			if (w.length == 2 && w[1].matches("key\\.hotbar\\.[1-9]")) {
				other.method_31548().field_7545 = w[1].charAt(11) - '1';
			} else {
				Out.line(other.method_7334().getName() + " has no client here: only key.hotbar.N");
			}
		} else if ((w[0].equals("key") || w[0].equals("hold") || w[0].equals("release")) && w.length == 2) {
			class_304 key = class_304.byId(w[1]);
			if (key == null) {
				Out.line("No key binding " + w[1]);
			} else if (w[0].equals("key") && client.field_1755 != null) {
				// with a screen open the key goes to the screen, as the game's keyboard sends it
				client.field_1755.method_25404(key.method_1429().method_1444(), 0, 0);
			} else if (w[0].equals("key")) {
				class_304.method_1420(key.method_1429());
			} else {
				class_304.method_1416(key.method_1429(), w[0].equals("hold"));
			}
		} else if (w[0].equals("escape")) {
			// the Escape key as the game's keyboard sends it: to the open screen, or with none the game menu opens
			if (client.field_1755 != null) {
				client.field_1755.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
			} else {
				client.method_1507(new class_433(true));
			}
		} else if (w[0].equals("type") || w[0].equals("click")) {
			class_437 screen = client.field_1755;
			if (screen == null) {
				Out.line("No screen is open");
			} else if (w[0].equals("click")) {
				screen.method_25402(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
			} else {
				line.trim().substring(4).trim().chars().forEach(c -> screen.method_25400((char) c, 0));
			}
		} else if (!w[0].isEmpty()) {
			Out.line("Unknown input. Try /<command>, tick [n], frame [n], use x y z, break x y z, useitem, interact <type>, "
					+ "attack <type>, key|hold|release <binding>, escape, type <text>, click x y, rejoin, restart, craft <item>, join <name>, as <name> <input>");
		}
		return Out.flush();
	}

	/** The nearest living entity of this type id within 16 blocks of Dev (or the player of an `as` line). */
	private class_1297 nearest(String type) {
		class_2960 id = class_2960.method_60654(type);
		class_1297 best = null;
		class_3222 p = actor();
		for (class_1297 e : p.method_51469().method_18467(class_1297.class, p.method_5829().method_1014(16))) {
			if (e != p && id.equals(class_7923.field_41177.method_10221(e.method_5864()))
					&& (best == null || e.method_5858(p) < best.method_5858(p))) {
				best = e;
			}
		}
		return best;
	}

	public static void main(String[] args) throws Exception {
		Launcher launcher = start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			launcher.run(line);
		}
	}
}
