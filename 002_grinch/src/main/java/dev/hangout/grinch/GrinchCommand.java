/*
 * Registers one Brigadier command tree under the literal "grinch" that lets an admin jump to,
 * inspect, rebuild or force each step of the story without playing it through. Most branches hand
 * straight off to a story class (memory, edge, sack, Max, Pip, festival, pass, lair, Krampusnacht,
 * Krampus, Who-Ville). The defeat, reset and grow branches go through private helpers, and these
 * share a box search, find, that locates the nearest block of a given kind around the command's
 * position. Status branches build one-line reports from an area's Data object and, while that
 * area's builder is running, add its progress.
 */
package dev.hangout.grinch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.hangout.grinch.edge.EdgeBuilder;
import dev.hangout.grinch.edge.GlobeEdge;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusDoorBlock;
import dev.hangout.grinch.krampus.KrampusEntity;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.Krampusnacht;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.krampus.street.StreetBuilder;
import dev.hangout.grinch.memory.Grunwald;
import dev.hangout.grinch.pass.PassBuilder;
import dev.hangout.grinch.pass.WhistlingPass;
import dev.hangout.grinch.sack.InsideSack;
import dev.hangout.grinch.sack.SackBuilder;
import dev.hangout.grinch.whoville.Festival;
import dev.hangout.grinch.whoville.Globe;
import dev.hangout.grinch.whoville.GrinchProgress;
import dev.hangout.grinch.whoville.MaxCompanion;
import dev.hangout.grinch.whoville.PipDiary;
import dev.hangout.grinch.whoville.TelescopeStory;
import dev.hangout.grinch.whoville.WhoShowcase;
import dev.hangout.grinch.whoville.Whoville;
import dev.hangout.grinch.whoville.town.TownBuilder;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2248;
import net.minecraft.class_2262;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_9062;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** Admin commands — dev tools for growing the tree, spawning the Grinch, and resetting. */
public final class GrinchCommand {
	/**
	 * Only static members are used, and the private constructor keeps the class from being
	 * instantiated.
	 */
	private GrinchCommand() {}

	/**
	 * Brigadier walks the literal path the user typed, for example "grinch edge status", and runs
	 * the executes lambda at its end. The int a lambda returns becomes the command's result: 1 for
	 * done, 0 where a lookup came up empty, and the number of matches for pose.
	 */
	public static void register(CommandDispatcher<class_2168> dispatcher) {
		// The requires check sits on the root literal, so every branch below inherits the same
		// permission gate. The true flag on feedback is used for actions that change state, and
		// false is used for read-only status and report lines.
		dispatcher.register(class_2170.method_9247("grinch")
				.requires(source -> source.method_9259(2))
				.then(class_2170.method_9247("defeat").executes(ctx -> defeat(ctx.getSource())))
				.then(class_2170.method_9247("reset").executes(ctx -> reset(ctx.getSource())))
				.then(class_2170.method_9247("storyreset").executes(ctx -> {
					// The reset itself is left to StoryReset, and the text it returns is echoed
					// back to the sender unchanged.
					String report = StoryReset.run(ctx.getSource().method_9211());
					ctx.getSource().method_9226(() -> class_2561.method_43470(report), true);
					return 1;
				}))
				.then(class_2170.method_9247("grow").executes(ctx -> grow(ctx.getSource())))
				.then(class_2170.method_9247("memory")
						.then(class_2170.method_9247("go").executes(ctx -> {
							// Acts on the player who ran the command, not on a named target.
							Grunwald.enter(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("status").executes(ctx -> {
							ctx.getSource().method_9226(() -> class_2561.method_43470(
									Grunwald.status(ctx.getSource().method_9211())), false);
							return 1;
						})))
				.then(class_2170.method_9247("edge")
						.then(class_2170.method_9247("go").executes(ctx -> {
							GlobeEdge.go(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("status").executes(ctx -> {
							GlobeEdge.Data data = GlobeEdge.data(ctx.getSource().method_9211());
							// The (int) cast truncates rather than rounds, so a builder progress
							// of 0.996 shows as "building 99%". While the builder isn't running,
							// only the Data description is printed.
							ctx.getSource().method_9226(() -> class_2561.method_43470("edge "
									+ data.describe() + (EdgeBuilder.running()
											? ", building " + (int) (EdgeBuilder.progress() * 100) + "%" : "")), false);
							return 1;
						}))
						.then(class_2170.method_9247("walk").executes(ctx -> {
							// Runs without reading the source, so it doesn't matter who or where
							// the sender is.
							GlobeEdge.walkNow();
							return 1;
						}))
						.then(class_2170.method_9247("rebuild").executes(ctx -> {
							GlobeEdge.rebuild(ctx.getSource().method_9211());
							return 1;
						})))
				.then(class_2170.method_9247("sack")
						.then(class_2170.method_9247("go").executes(ctx -> {
							InsideSack.go(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("status").executes(ctx -> {
							InsideSack.Data data = InsideSack.data(ctx.getSource().method_9211());
							ctx.getSource().method_9226(() -> class_2561.method_43470("sack " + data.describe()
									+ (SackBuilder.running()
											? ", building " + (int) (SackBuilder.progress() * 100) + "%" : "")), false);
							return 1;
						}))
						.then(class_2170.method_9247("swallow").executes(ctx -> {
							class_3222 p = ctx.getSource().method_9207();
							// Collects every GrinchEntity inside the player's bounding box grown
							// by 40 blocks on each side.
							List<GrinchEntity> near = p.method_37908().method_18467(GrinchEntity.class,
									p.method_5829().method_1014(40));
							// The short-circuit skips swallow when the list is empty. Otherwise
							// the first Grinch in list order is used, which is not necessarily the
							// nearest, and swallow's false result covers the other two failure
							// cases in the message.
							boolean ok = !near.isEmpty() && InsideSack.swallow(near.get(0));
							ctx.getSource().method_9226(() -> class_2561.method_43470(ok
									? "gulp" : "no Grinch near, nobody to swallow, or the sack isn't built"), false);
							return ok ? 1 : 0;
						}))
						.then(class_2170.method_9247("heart").executes(ctx -> {
							InsideSack.adminHeart(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("rebuild").executes(ctx -> {
							InsideSack.rebuild(ctx.getSource().method_9211());
							return 1;
						})))
				.then(class_2170.method_9247("max")
						.then(class_2170.method_9247("join").executes(ctx -> {
							MaxCompanion.join(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("whistle").executes(ctx -> {
							MaxCompanion.whistle(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("dig").executes(ctx -> {
							class_3222 p = ctx.getSource().method_9207();
							// When no bone is found, dig is skipped silently and the command still
							// reports success.
							class_2338 bone = MaxCompanion.boneNear(p);
							if (bone != null) MaxCompanion.dig(p, bone);
							return 1;
						}))
						.then(class_2170.method_9247("sniff").executes(ctx -> {
							class_3222 p = ctx.getSource().method_9207();
							class_2338 at = MaxCompanion.secretNear(p);
							// A null result prints "none" rather than a position.
							ctx.getSource().method_9226(() -> class_2561.method_43470("[max] nearest secret: "
									+ (at == null ? "none" : at.method_23854())), false);
							return 1;
						})))
				.then(class_2170.method_9247("pip")
						.then(class_2170.method_9247("finish")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(ctx -> {
									PipDiary.finish(class_2186.method_9315(ctx, "player"));
									return 1;
								})))
						.then(class_2170.method_9247("page")
								.then(class_2170.method_9244("i", IntegerArgumentType.integer(1, 4))
										.executes(ctx -> {
											// The argument accepts 1 to 4 while spot takes a
											// zero-based index, so page 1 hands over spot(0) and
											// page 4 hands over spot(3).
											int i = IntegerArgumentType.getInteger(ctx, "i");
											PipDiary.found(ctx.getSource().method_9207(),
													PipDiary.spot(i - 1));
											return 1;   // hand over one page without walking to it
										}))))
				.then(class_2170.method_9247("festival")
						.then(class_2170.method_9247("start")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(ctx -> {
									Festival.start(class_2186.method_9315(ctx, "player"));
									return 1;
								})))
						.then(class_2170.method_9247("beast")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(ctx -> {
									Festival.beast(class_2186.method_9315(ctx, "player"));
									return 1;
								})))
						.then(class_2170.method_9247("finish")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(ctx -> {
									Festival.finish(class_2186.method_9315(ctx, "player"));
									return 1;
								})))
						.then(class_2170.method_9247("use")
								.then(class_2170.method_9244("pos", class_2262.method_9698())
										.executes(ctx -> {
									// Passes the block position argument straight through, so
									// festival use can be tested on any block without clicking it.
									Festival.useForTest(ctx.getSource().method_9207(),
											class_2262.method_48299(ctx, "pos"));
									return 1;
								})))
						.then(class_2170.method_9247("travel").executes(ctx -> {
							Festival.travel(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("fireworks").executes(ctx -> {
							// The Globe level can be absent, and then the command does nothing but
							// still returns 1.
							class_3218 level = ctx.getSource().method_9211().method_3847(Globe.LEVEL);
							if (level != null) {
								Festival.fireworksNow(level);
							}
							return 1;
						})))
				.then(class_2170.method_9247("pass")
						.then(class_2170.method_9247("enter")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(ctx -> {
									// Same call as "pass go", but it targets a named player
									// instead of the sender.
									WhistlingPass.enter(class_2186.method_9315(ctx, "player"));
									return 1;
								})))
						.then(class_2170.method_9247("go").executes(ctx -> {
							WhistlingPass.enter(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("status").executes(ctx -> {
							WhistlingPass.Data data = WhistlingPass.data(ctx.getSource().method_9211());
							ctx.getSource().method_9226(() -> class_2561.method_43470("pass " + data.describe()
									+ (PassBuilder.running()
											? ", building " + (int) (PassBuilder.progress() * 100) + "%" : "")), false);
							return 1;
						}))
						.then(class_2170.method_9247("camps").executes(ctx -> {
							// Resets the pass camps from server-wide data, so no player needs to
							// be present.
							WhistlingPass.resetCamps(ctx.getSource().method_9211());
							return 1;
						}))
						.then(class_2170.method_9247("rebuild").executes(ctx -> {
							WhistlingPass.rebuild(ctx.getSource().method_9211());
							return 1;
						})))
				.then(class_2170.method_9247("lair")
						.then(class_2170.method_9247("go").executes(ctx -> {
							class_3222 p = ctx.getSource().method_9207();
							p.method_51850(0);
							KrampusLair.enter(p);
							return 1;
						}))
						.then(class_2170.method_9247("key").executes(ctx -> {
							KrampusLair.Data data = KrampusLair.data(ctx.getSource().method_9211());
							ctx.getSource().method_9226(() -> class_2561.method_43470("lair built "
									+ data.built() + ", key globe " + data.keyGlobe() + ", street portal "
									+ data.streetPortal()), false);
							return 1;
						}))
						.then(class_2170.method_9247("open").executes(ctx -> {
							class_3222 p = ctx.getSource().method_9207();
							// Opens the way in at the player's position shifted 3 blocks along +x.
							KrampusLair.openWayIn(p.method_51469(),
									p.method_19538().method_1031(3, 0, 0));
							return 1;
						}))
						.then(class_2170.method_9247("families").executes(ctx -> {
							// Bare "families" only prints the report, while its redo and free
							// children change the families.
							KrampusLair.Data data = KrampusLair.data(ctx.getSource().method_9211());
							ctx.getSource().method_9226(() -> class_2561.method_43470(
									KrampusLair.familiesReport(data)), false);
							return 1;
						})
								.then(class_2170.method_9247("redo").executes(ctx -> {
									KrampusLair.redoHomes(ctx.getSource().method_9211());
									return 1;
								}))
								.then(class_2170.method_9247("free")
										.then(class_2170.method_9244("i", IntegerArgumentType.integer(0, 11))
												.executes(ctx -> {
											class_3222 p = ctx.getSource().method_9207();
											// The lair level may be missing. In that case, or when
											// i is out of range, nothing is rescued and the
											// command returns 0.
											class_3218 lair = ctx.getSource().method_9211()
													.method_3847(KrampusLair.LEVEL);
											KrampusLair.Data data = KrampusLair.data(ctx.getSource().method_9211());
											int i = IntegerArgumentType.getInteger(ctx, "i");
											if (lair != null && i < KrampusLair.familyCount(data)) {
												KrampusLair.rescue(lair,
														KrampusLair.family(data, i), p);   // skip the hunt, for testing
												return 1;
											}
											return 0;
										}))))
						.then(class_2170.method_9247("shake")
								.then(class_2170.method_9244("pos", class_2262.method_9698())
										.executes(ctx -> {
									class_3222 p = ctx.getSource().method_9207();
									// Shakes at the given block position in the player's own
									// level, not necessarily the lair level.
									KrampusLair.shake(p.method_51469(),
											class_2262.method_9696(ctx, "pos"), p);
									return 1;
								}))))
				.then(class_2170.method_9247("krampusnacht")
						.then(class_2170.method_9247("start").executes(ctx -> {
							MinecraftServer server = ctx.getSource().method_9211();
							class_3218 overworld = server.method_30002();
							// Starts from the overworld spawn point and keeps only its x and z.
							class_2338 spawn = overworld.method_43126();
							// The y coordinate comes from the level's height lookup for the spawn
							// column, so the focus lands on the surface above spawn rather than at
							// spawn's own height.
							class_2338 focus = new class_2338(spawn.method_10263(),
									overworld.method_8624(class_2902.class_2903.field_13203,
											spawn.method_10263(), spawn.method_10260()),
									spawn.method_10260());
							Krampusnacht.start(server, focus);
							return 1;
						}))
						.then(class_2170.method_9247("end").executes(ctx -> {
							Krampusnacht.end(ctx.getSource().method_9211());
							return 1;
						})))
				.then(class_2170.method_9247("krampus")
						.then(class_2170.method_9247("go").executes(ctx -> {
							KrampusRealm.arrive(ctx.getSource().method_9207());
							return 1;
						}))
						.then(class_2170.method_9247("build").executes(ctx -> {
							// mark unbuilt first so the builder starts the street over
							KrampusRealm.data(ctx.getSource().method_9211()).markUnbuilt();
							// The builder is started without waiting, and the feedback only says
							// building has begun.
							StreetBuilder.start(ctx.getSource().method_9211());
							ctx.getSource().method_9226(
									() -> class_2561.method_43470("Building Krampus's street..."), true);
							return 1;
						}))
						.then(class_2170.method_9247("pose")
								.then(class_2170.method_9244("action", IntegerArgumentType.integer(0, 14))
										.executes(ctx -> {
									// force every loaded Krampus into one action; returns how many
									int action = IntegerArgumentType.getInteger(ctx, "action");
									int n = 0;
									// Walks the entities of each level the server returns, so a
									// Krampus in any loaded dimension is counted. Zero matches
									// gives a result of 0.
									for (class_3218 level : ctx.getSource().method_9211().method_3738()) {
										for (class_1297 entity : level.method_27909()) {
											if (entity instanceof KrampusEntity krampus) {
												krampus.forceAction(action);
												n++;
											}
										}
									}
									return n;
								})))
						.then(class_2170.method_9247("testdoor")
								.then(class_2170.method_9244("pos", class_2262.method_9698())
										.executes(ctx -> {
									class_3222 p = ctx.getSource().method_9207();
									class_2338 pos = class_2262.method_9696(ctx, "pos");
									// Reads the block at the given position in the sender's own
									// level.
									class_2680 state = ctx.getSource().method_9225().method_8320(pos);
									class_2248 block = state.method_26204();
									// Only blocks of type KrampusDoorBlock are tested, whichever
									// door variant they are.
									if (block instanceof KrampusDoorBlock) {
										// the door's own key item, aimed at the door
										boolean pole = state.method_27852(KrampusContent.NORTH_POLE_DOOR);
										class_1799 key = new class_1799(pole
												? KrampusContent.NORTH_POLE_KEY : KrampusContent.CELLAR_KEY);
										// Builds a fake hit at the centre of the door block so the
										// key can be used as if the player clicked it.
										class_3965 hit = new class_3965(class_243.method_24953(pos),
												class_2350.field_11036, pos, false);
										// LOCKED is read before the use and read again from the
										// level afterwards, so the report shows the change, for
										// example "locked true -> false".
										boolean was = state.method_11654(KrampusDoorBlock.LOCKED);
										class_9062 result = state.method_55780(key, ctx.getSource().method_9225(),
												p, class_1268.field_5808, hit);
										// The state is read again because the use may replace the
										// block state at pos, and the old state object would still
										// show the old values.
										class_2680 now = ctx.getSource().method_9225().method_8320(pos);
										ctx.getSource().method_9226(() -> class_2561.method_43470("door: locked "
												+ was + " -> " + now.method_11654(KrampusDoorBlock.LOCKED)
												+ ", open " + now.method_11654(class_2323.field_10945)
												+ " (" + result + ")"), false);
										return 1;
									}
									// Any block that isn't a KrampusDoorBlock ends here with an
									// error and a result of 0.
									ctx.getSource().method_9213(class_2561.method_43470("No locked door there."));
									return 0;
								})))
						.then(class_2170.method_9247("reset")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(ctx -> {
									class_3222 p = class_2186.method_9315(ctx, "player");
									// Clears both Krampus story markers by name for the chosen
									// player, whether or not that player is the sender.
									p.method_5738("krampus_entered");
									p.method_5738("krampus_beaten");
									ctx.getSource().method_9226(() -> class_2561.method_43470(
											"Krampus story reset for " + p.method_5820()), true);
									return 1;
								}))))
				.then(class_2170.method_9247("whoville")
						.then(class_2170.method_9247("reformed")
								.then(class_2170.method_9244("value", BoolArgumentType.bool())
										.executes(ctx -> {
									boolean v = BoolArgumentType.getBool(ctx, "value");
									// The reformed flag is stored in GrinchProgress, which is
									// looked up from the server, so it is shared by every player.
									GrinchProgress.get(ctx.getSource().method_9211())
											.setReformed(ctx.getSource().method_9211(), v);
									ctx.getSource().method_9226(() -> class_2561.method_43470(
											"The Grinch is " + (v ? "reformed - the telescope glows for anyone who hasn't looked."
													: "not reformed.")), true);
									return 1;
								})))
						.then(class_2170.method_9247("found")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.then(class_2170.method_9244("value", BoolArgumentType.bool())
												.executes(ctx -> {
											class_3222 p = class_2186.method_9315(ctx, "player");
											boolean v = BoolArgumentType.getBool(ctx, "value");
											// True adds the whoville_found marker and false
											// removes it.
											if (v) p.method_5780("whoville_found");
											else p.method_5738("whoville_found");
											// Runs right after the marker changes, so
											// GrinchProgress.sync sees the new value.
											GrinchProgress.sync(p);
											ctx.getSource().method_9226(() -> class_2561.method_43470(
													p.method_7334().getName() + (v ? " has found" : " hasn't found") + " the Who-Ville portal."), true);
											return 1;
										}))))
						.then(class_2170.method_9247("telescope").executes(ctx -> {
							class_3222 p = ctx.getSource().method_9207();
							// Uses the same box search as the helpers below: 64 blocks out
							// horizontally and 24 vertically from the player's block position.
							class_2338 scope = find(ctx.getSource().method_9225(), p.method_24515(), HangoutGrinch.TELESCOPE);
							if (scope == null) {
								ctx.getSource().method_9213(class_2561.method_43470("No telescope within 64 blocks."));
								return 0;
							}
							// A false result from begin is reported as an error and gives a
							// command result of 0.
							boolean started = TelescopeStory.begin(ctx.getSource().method_9225(), scope, p);
							if (!started) ctx.getSource().method_9213(class_2561.method_43470(
									"No Who-Ville portal placed yet (or the story is already playing)."));
							return started ? 1 : 0;
						}))
						.then(class_2170.method_9247("showcase").executes(ctx -> WhoShowcase.place(ctx.getSource())))
						.then(class_2170.method_9247("build").executes(ctx -> {
							// Starts a Who-Ville rebuild; the feedback only says building has
							// begun.
							Whoville.rebuild(ctx.getSource().method_9211());
							ctx.getSource().method_9226(() -> class_2561.method_43470("Building Who-Ville..."), true);
							return 1;
						}))
						.then(class_2170.method_9247("stomp").executes(ctx -> {
							class_3218 level = ctx.getSource().method_9211().method_3847(Globe.LEVEL);
							// Stomps with 0 as the second argument, and only while the Globe level
							// is loaded.
							if (level != null) Whoville.stomp(level, 0);
							return 1;
						}))
						.then(class_2170.method_9247("go").executes(ctx -> {
							class_3222 p = ctx.getSource().method_9207();
							class_3218 level = ctx.getSource().method_9211().method_3847(Globe.LEVEL);
							if (level == null) return 0;
							class_2338 a = TownBuilder.arrival();
							// Adds 0.5 to x and z so the player stands in the middle of the
							// arrival block, with a yaw of -90 and a pitch of 0.
							p.method_14251(level, a.method_10263() + 0.5, a.method_10264(), a.method_10260() + 0.5, -90f, 0f);
							return 1;
						}))
						.then(class_2170.method_9247("portal").executes(ctx -> {
							// The portal position is null until one has been placed, and the
							// message covers that case.
							class_2338 portal = GrinchProgress.get(ctx.getSource().method_9211()).portal();
							ctx.getSource().method_9226(() -> class_2561.method_43470(portal == null
									? "No Who-Ville portal placed." : "Who-Ville portal at " + portal.method_23854()), false);
							return 1;
						}))));
	}

	/**
	 * Finds or spawns a Grinch, then kills it in a way that counts as the sender's defeat, so the
	 * story runs as if it were beaten.
	 */
	private static int defeat(class_2168 source) {
		class_3218 level = source.method_9225();
		class_243 at = source.method_9222();
		// prefer the nearest living Grinch; otherwise spawn one at the nearest sack
		List<GrinchEntity> nearby = level.method_8390(GrinchEntity.class,
				new class_238(at, at).method_1014(96), g -> !g.isReforming());
		// Picks the Grinch with the smallest distance value to the source. Comparing squared
		// distances gives the same order as real distances.
		GrinchEntity grinch = nearby.stream().min(Comparator.comparingDouble(g -> g.method_5707(at))).orElse(null);
		if (grinch == null) {
			// The sack search only covers the 64 by 24 box used by find, which is smaller than the
			// 96-block Grinch search above.
			class_2338 sack = find(level, class_2338.method_49638(at), HangoutGrinch.GRINCH_SACK);
			if (sack == null) {
				source.method_9213(class_2561.method_43470("No Grinch or Grinch sack within 64 blocks."));
				return 0;
			}
			// Creating the entity can yield null, and then the command gives up with 0.
			grinch = HangoutGrinch.GRINCH.method_5883(level);
			if (grinch == null) return 0;
			// Places the new Grinch centred on the sack column, one block above the sack.
			grinch.method_5808(sack.method_10263() + 0.5, sack.method_10264() + 1, sack.method_10260() + 0.5, 0, 0);
			// Runs spawn setup for the sack's position before the Grinch is added to the level,
			// then records the sack as its home.
			grinch.method_5943(level, level.method_8404(sack), class_3730.field_16462, null);
			grinch.setHome(sack);
			level.method_8649(grinch);
			// Only a GrinchSackBlockEntity at the sack is marked as spawned.
			if (level.method_8321(sack) instanceof GrinchSackBlockEntity sackEntity) sackEntity.markSpawned();
		}
		// a tiny hit from the player first, so the defeat is credited to them
		if (source.method_9228() instanceof class_1657 player) {
			// The 0.01 hit deals almost no damage; it only ties the damage to the player before
			// the death handling runs.
			grinch.method_5643(level.method_48963().method_48802(player), 0.01f);
		}
		// Health is set to 1 so the Grinch is still alive when its death handling runs on the next
		// line.
		grinch.method_6033(1);
		grinch.method_6078(level.method_48963().method_51847());   // run the death handling directly
		source.method_9226(() -> class_2561.method_43470("The Grinch's heart is growing..."), true);
		return 1;
	}

	/**
	 * Puts the lair back to a waiting sack. A grown tree is preferred over a sack if both lie
	 * within range.
	 */
	private static int reset(class_2168 source) {
		class_3218 level = source.method_9225();
		class_2338 near = class_2338.method_49638(source.method_9222());
		class_2338 tree = find(level, near, HangoutGrinch.GRINCH_TREE);
		// When a tree is found, its position is used as the sack position for everything below.
		class_2338 sackPos = tree != null ? tree : find(level, near, HangoutGrinch.GRINCH_SACK);
		if (sackPos == null) {
			source.method_9213(class_2561.method_43470("No Grinch tree or sack within 64 blocks."));
			return 0;
		}
		// The tree is turned back into a sack before the block entity is checked.
		if (tree != null) TreeBuilder.resetToSack(level, tree);
		// Removes every ReformedGrinchEntity within 64 blocks of the tree or sack.
		for (ReformedGrinchEntity tame : level.method_18467(ReformedGrinchEntity.class,
				new class_238(sackPos).method_1014(64))) {
			tame.method_31472();
		}
		// Runs after resetToSack, so it sees whatever block entity now stands at the position.
		// Only a GrinchSackBlockEntity has its spawn reset.
		if (level.method_8321(sackPos) instanceof GrinchSackBlockEntity sackEntity) sackEntity.resetSpawn();
		source.method_9226(() -> class_2561.method_43470("The Grinch's lair is back to how it was - he's waiting in his sack."), true);
		return 1;
	}

	/**
	 * Plans and grows the full tree over the nearest sack, then places presents and fills the
	 * volume, without going through the defeat story.
	 */
	private static int grow(class_2168 source) {
		class_3218 level = source.method_9225();
		class_2338 sack = find(level, class_2338.method_49638(source.method_9222()), HangoutGrinch.GRINCH_SACK);
		if (sack == null) {
			source.method_9213(class_2561.method_43470("No Grinch sack within 64 blocks."));
			return 0;
		}
		// Plans from the sack's block position and a vector form of it, and the same plan shape is
		// used by every step below.
		TreePlanner.Plan plan = TreePlanner.plan(level, sack, class_243.method_24955(sack));
		TreeBuilder.plantTree(level, sack, plan.shape(), true);
		List<class_2338> spots = TreeBuilder.presentSpots(level, sack, plan.shape());
		// Each present gets its list index, so the first spot gets 0 and the second gets 1.
		for (int i = 0; i < spots.size(); i++) {
			TreeBuilder.placePresent(level, spots.get(i), i, sack);
		}
		// Checked after plantTree, so only a GrinchTreeBlockEntity standing at the sack position
		// by then gets the present list.
		if (level.method_8321(sack) instanceof GrinchTreeBlockEntity blob) blob.setPresents(spots);
		int filled = TreeBuilder.fillVolume(level, sack, plan.shape());
		// The report shows the plan's height, lean, present count, filled volume and stage
		// position, which can be checked against the world.
		source.method_9226(() -> class_2561.method_43470("Grew a " + plan.shape().height + "-block tree (lean "
				+ plan.shape().leanX + ", " + plan.shape().leanZ + "), " + spots.size() + " presents, "
				+ filled + " volume blocks. Stage at " + class_2338.method_49638(plan.stage()).method_23854()), true);
		return 1;
	}

	/**
	 * Scans a box around near that reaches 64 blocks out along x and z and 24 blocks along y. That
	 * is 129 by 49 by 129, or 815,409 positions, so this helper is only for commands run now and
	 * then. It returns null when nothing matches.
	 */
	private static @Nullable class_2338 find(class_3218 level, class_2338 near, class_2248 block) {
		class_2338 best = null;
		double bestDist = Double.MAX_VALUE;
		for (class_2338 pos : class_2338.method_10097(near.method_10069(-64, -24, -64), near.method_10069(64, 24, 64))) {
			// Positions that fail the level's position check are skipped before their block state
			// is read.
			if (!level.method_8477(pos) || !level.method_8320(pos).method_27852(block)) continue;
			double dist = pos.method_10262(near);
			// The strict less-than keeps the first position found among ties, in the order the
			// iteration visits them.
			if (dist < bestDist) {
				bestDist = dist;
				// Keeps a copy rather than pos itself, because the iteration hands back a position
				// object that changes on each step.
				best = pos.method_10062();
			}
		}
		return best;
	}
}
