/*
 * Abstract base for the hosts: fixed-place traders that greet, talk, sell and hand out a daily
 * treat to players whose story stage is high enough. Each server-side tick holds the spawn facing
 * during the settling period, counts down the wave timer and drops a customer who has died or
 * walked away. Every 20 ticks it clears a stale talking flag and greets nearby eligible players on
 * a per-player cooldown. A right-click either sends a dialogue payload, whose choices come back
 * through Hosts.onDialogueAction into openShop or giveTreat, or opens the shop directly. Offers
 * are built lazily from HostCatalog, and only the home position and treat days are saved.
 */
package dev.hangout.santa.spirit;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

public abstract class HostEntity extends class_1314 implements class_1915 {
	/**
	 * Remaining wave ticks: wave sets it, and each server tick lowers it by one until it reaches
	 * zero.
	 */
	private static final class_2940<Integer> WAVE =
		class_2945.method_12791(HostEntity.class, class_2943.field_13327);
	/**
	 * Set by an interaction and by method_8259 with a player; cleared by the 20-tick check in
	 * method_5773 or by a goodbye action.
	 */
	private static final class_2940<Boolean> TALKING =
		class_2945.method_12791(HostEntity.class, class_2943.field_13323);

	private @Nullable class_2338 home;
	private @Nullable class_1657 customer;
	private @Nullable class_1916 offers;
	/**
	 * World time of each player's last greeting or interaction. This map is never written by
	 * method_5652, so greeting cooldowns start over after a reload.
	 */
	private final Map<java.util.UUID, Long> greeted = new HashMap<>();
	/**
	 * Day number (method_8532 / 24000) of each player's last treat, saved under "Treats".
	 */
	private final Map<java.util.UUID, Long> treats = new HashMap<>();
	private long lastThanks;
	/**
	 * Number of ticks, counted by field_6012, during which facing is locked and goals 4 to 7 stay
	 * off.
	 */
	private static final int SETTLE = 520;
	/**
	 * NaN means the yaw has not been captured yet; the first settling tick stores the current yaw
	 * here.
	 */
	private float settleYaw = Float.NaN;

	protected HostEntity(class_1299<? extends class_1314> type, class_1937 level) {
		super(type, level);
		method_5971();
	}

	public static class_5132.class_5133 createAttributes() {
		return class_1314.method_26828()
			.method_26868(class_5134.field_23716, 300.0D)
			.method_26868(class_5134.field_23719, 0.22D)
			.method_26868(class_5134.field_23718, 1.0D);
	}

	// id, display name, required stage, greeting pool, thanks pool, daily treat, greet sound, name colour.

	public abstract String who();

	public abstract String displayName();

	protected abstract int minStage();

	protected abstract List<String> greetings();

	protected abstract List<String> thanks();

	protected abstract class_1799 treat();

	protected abstract class_3414 greetSound();

	protected abstract class_124 color();

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		// Registers the defaults 0 and false; waveTicks, isTalking, setTalking and wave read and
		// write these entries through field_6011.
		super.method_5693(builder);
		builder.method_56912(WAVE, 0);
		builder.method_56912(TALKING, false);
	}

	public int waveTicks() {
		return field_6011.method_12789(WAVE);
	}

	public boolean isTalking() {
		return field_6011.method_12789(TALKING);
	}

	public void setTalking(boolean talking) {
		field_6011.method_12778(TALKING, talking);
	}

	public void wave(int ticks) {
		field_6011.method_12778(WAVE, ticks);
	}

	@Override
	protected void method_5959() {
		field_6201.method_6277(0, new class_1347(this));
		// Runs while there is a customer or TALKING is set. Each tick it stops navigation and
		// looks at the customer, or else at the closest player method_18460 finds within 6.0.
		field_6201.method_6277(1, new class_1352() {
			{
				method_6265(EnumSet.of(class_1352.class_4134.field_18406, class_1352.class_4134.field_18405));
			}

			@Override
			public boolean method_6264() {
				return customer != null || isTalking();
			}

			@Override
			public void method_6268() {
				method_5942().method_6340();
				class_1657 target = customer != null ? customer
					: method_37908().method_18460(HostEntity.this, 6.0D);
				if (target != null) {
					method_5988().method_6226(target, 30.0F, 30.0F);
				}
			}
		});
		// Movement and idle looking only start once the host has settled in.
		field_6201.method_6277(4, new class_1370(this, 0.7D) {
			@Override
			public boolean method_6264() {
				return field_6012 > SETTLE && super.method_6264();
			}
		});
		// Also requires no customer, so this goal stays off during a trade even after settling.
		field_6201.method_6277(5, new class_1394(this, 0.45D) {
			@Override
			public boolean method_6264() {
				return customer == null && field_6012 > SETTLE && super.method_6264();
			}
		});
		field_6201.method_6277(6, new class_1361(this, class_1657.class, 10.0F) {
			@Override
			public boolean method_6264() {
				return field_6012 > SETTLE && super.method_6264();
			}
		});
		field_6201.method_6277(7, new class_1376(this) {
			@Override
			public boolean method_6264() {
				return field_6012 > SETTLE && super.method_6264();
			}
		});
	}

	/**
	 * Also used by method_5749 on load; the stored position is passed to method_18408 with 3.
	 */
	public void setHome(class_2338 pos) {
		home = pos.method_10062();
		method_18408(home, 3);
	}

	// A host speaks to you once you have earned at least its rank in the Spirit
	// line; creative players and spectators are always welcome.
	public boolean method_5680(class_3222 player) {
		return Spirit.stage(player) >= minStage() || player.method_7337() || player.method_7325();
	}

	@Override
	public boolean method_5679(class_1282 source) {
		// Returns true for every source except those tagged class_8103.field_42242, which super
		// decides.
		return !source.method_48789(class_8103.field_42242) || super.method_5679(source);
	}

	public boolean method_5810() {
		return false;
	}

	protected void method_6087(class_1297 entity) {
	}

	@Override
	public boolean method_5974(double distSquared) {
		return false;
	}

	public boolean method_5931() {
		return false;
	}

	@Override
	public void method_5980(@Nullable class_1309 target) {
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Everything below runs only when field_9236 is unset.
		if (method_37908().field_9236) {
			return;
		}
		// Hold a fixed facing while settling.
		if (field_6012 < SETTLE) {
			if (Float.isNaN(settleYaw)) {
				settleYaw = method_36454();
			}
			method_36456(settleYaw);
			method_5847(settleYaw);
			method_5636(settleYaw);
			method_36457(0.0F);
		}
		int ticks = waveTicks();
		if (ticks > 0) {
			field_6011.method_12778(WAVE, ticks - 1);
		}
		// Drops the customer when they are no longer alive or method_5858 exceeds 64.0; TALKING
		// stays set until the 20-tick check below.
		if (customer != null && (!customer.method_5805() || customer.method_5858(this) > 64.0D)) {
			method_8259(null);
		}
		// The rest runs once every 20 ticks: field_6012 of 40 passes, 41 returns.
		if (field_6012 % 20 != 0 || !(method_37908() instanceof class_3218 server)) {
			return;
		}
		// Clears TALKING only when there is no customer and method_18460 finds no player within
		// 7.0.
		if (isTalking() && customer == null && method_37908().method_18460(this, 7.0D) == null) {
			setTalking(false);
		}
		long now = server.method_8510();
		for (class_3222 player : server.method_18456()) {
			if (player.method_7325() || player.method_5858(this) > 36.0D || !method_5680(player)) {
				continue;
			}
			// Per-player cooldown of 6000 world-time ticks: a player greeted at 12000 is skipped
			// until now reaches 18000.
			Long last = greeted.get(player.method_5667());
			if (last != null && now - last < 6000L) {
				continue;
			}
			greeted.put(player.method_5667(), now);
			wave(40);
			method_5783(greetSound(), 1.0F, 1.0F);
			// The index is drawn from the list's size, so greetings must not be empty.
			say(player, greetings().get(field_5974.method_43048(greetings().size())));
		}
		// A 1-in-14 chance per 20-tick pass; the particle appears 0.3 above method_17682.
		if (field_5974.method_43048(14) == 0) {
			server.method_14199(class_2398.field_11201, method_23317(), method_23318() + method_17682() + 0.3D,
				method_23321(), 1, 0.3D, 0.1D, 0.3D, 0.0D);
		}
	}

	@Override
	protected class_1269 method_5992(class_1657 player, class_1268 hand) {
		// Only the main hand of a living host counts; the off-hand call gets field_5811.
		if (hand != class_1268.field_5808 || !method_5805()) {
			return class_1269.field_5811;
		}
		if (method_37908().field_9236) {
			return class_1269.field_5812;
		}
		// The current customer clicking again passes this check.
		if (customer != null && customer != player) {
			say(player, "Just a moment, dear - I'm with someone!");
			return class_1269.field_21466;
		}
		// Stamping the greeting here keeps the next 20-tick pass from greeting the same player
		// right after a click.
		greeted.put(player.method_5667(), method_37908().method_8510());
		setTalking(true);
		wave(30);
		if (player instanceof class_3222 serverPlayer) {
			// Does not set customer; that happens only in openShop, whether it is called here or
			// from the dialogue.
			if (SpiritNet.canSend(serverPlayer, SpiritNet.DialoguePayload.TYPE)) {
				SpiritNet.send(serverPlayer, new SpiritNet.DialoguePayload(method_5628(), who()));
			} else {
				openShop(serverPlayer);
			}
		}
		return class_1269.field_21466;
	}

	public void openShop(class_3222 player) {
		// && binds first: refused when another player is the customer, or when the player is
		// beyond 64.0 by method_5858, even if they passed the 100.0 check in Hosts.
		if (customer != null && customer != player || player.method_5858(this) > 64.0D) {
			return;
		}
		method_8259(player);
		// method_8259 also sets TALKING before method_17449 sends the name and offers with 1.
		method_17449(player, class_2561.method_43470(displayName()), 1);
	}

	// The host's daily treat: once per in-game day per player, dropped at the
	// player's feet if the inventory is full.
	public void giveTreat(class_3222 player) {
		if (player.method_5858(this) > 64.0D) {
			return;
		}
		// Example: a method_8532 of 50000 gives day 2, so one treat per player while that value
		// stays within 48000 to 71999.
		long day = method_37908().method_8532() / 24000L;
		if (treats.getOrDefault(player.method_5667(), -1L) == day) {
			say(player, "You've had your treat today - come back tomorrow!");
			return;
		}
		// The day is stamped before the stack is made, so one day allows one treat even if
		// delivery ends in a drop.
		treats.put(player.method_5667(), day);
		class_1799 stack = treat();
		// The copy goes to the inventory, leaving stack with the full count for the message; any
		// leftover of the copy is dropped.
		class_1799 rest = stack.method_7972();
		player.method_31548().method_7394(rest);
		if (!rest.method_7960()) {
			player.method_7328(rest, false);
		}
		wave(30);
		method_5783(class_3417.field_14709, 0.6F, 1.6F);
		((class_3218) method_37908()).method_14199(class_2398.field_11211, player.method_23317(), player.method_23318() + 1.2D,
			player.method_23321(), 10, 0.4D, 0.4D, 0.4D, 0.0D);
		player.method_7353(class_2561.method_43470("\u2605 " + displayName() + " gave you "
			+ stack.method_7947() + " \u00d7 " + stack.method_7964().getString() + "!")
			.method_27692(class_124.field_1065), true);
	}

	public void say(class_1657 player, String line) {
		// The name prefix gets color() plus field_1067, and the line gets field_1068.
		player.method_43496(class_2561.method_43470("<" + displayName() + "> ")
			.method_27695(color(), class_124.field_1067)
			.method_10852(class_2561.method_43470(line).method_27692(class_124.field_1068)));
	}

	public void sayAll(String line, double range) {
		for (class_1657 nearby : method_37908().method_18467(class_1657.class, method_5829().method_1014(range))) {
			// Skips only server players that method_5680 rejects; other player objects in the box,
			// which is grown by range on every side, always get the line.
			if (nearby instanceof class_3222 serverPlayer && !method_5680(serverPlayer)) {
				continue;
			}
			say(nearby, line);
		}
	}

	@Override
	public void method_8259(@Nullable class_1657 player) {
		// Passing null leaves TALKING unchanged.
		this.customer = player;
		if (player != null) {
			setTalking(true);
		}
	}

	@Override
	public @Nullable class_1657 method_8257() {
		return customer;
	}

	@Override
	public class_1916 method_8264() {
		// Built on first request from who() and then reused until method_8261 replaces it. It is
		// not saved, so after a reload it is rebuilt from HostCatalog.
		if (offers == null) {
			offers = HostCatalog.offers(who());
		}
		return offers;
	}

	@Override
	public void method_8261(class_1916 newOffers) {
		this.offers = newOffers;
	}

	@Override
	public int method_19269() {
		return 0;
	}

	@Override
	public void method_19271(int xp) {
	}

	@Override
	public boolean method_19270() {
		return false;
	}

	@Override
	public class_3414 method_18010() {
		return class_3417.field_14815;
	}

	@Override
	public boolean method_38069() {
		return method_37908().field_9236;
	}

	@Override
	public void method_8258(class_1799 stack) {
	}

	// Counts the use and, at most once every 60 ticks, thanks the customer.
	@Override
	public void method_8262(class_1914 offer) {
		offer.method_8244();
		long now = method_37908().method_8510();
		// The gap must be strictly over 60: trades at 100 and 160 thank only the first, and a
		// trade at 161 would thank again.
		if (customer != null && now - lastThanks > 60L) {
			lastThanks = now;
			say(customer, thanks().get(field_5974.method_43048(thanks().size())));
			wave(20);
		}
	}

	@Override
	public void method_5650(class_1297.class_5529 reason) {
		// A server-side customer gets method_7346 before the reference is cleared and super
		// removes the entity.
		if (customer instanceof class_3222 serverPlayer) {
			serverPlayer.method_7346();
		}
		customer = null;
		super.method_5650(reason);
	}

	@Override
	public void method_5652(class_2487 tag) {
		super.method_5652(tag);
		if (home != null) {
			tag.method_10566("Home", class_2512.method_10692(home));
		}
		class_2487 treatOut = new class_2487();
		// Each player's UUID string maps to their last treat day as a long.
		treats.forEach((id, day) -> treatOut.method_10544(id.toString(), day));
		tag.method_10566("Treats", treatOut);
	}

	@Override
	public void method_5749(class_2487 tag) {
		super.method_5749(tag);
		// Going through setHome reapplies method_18408 for the loaded position.
		class_2512.method_10691(tag, "Home").ifPresent(this::setHome);
		class_2487 treatIn = tag.method_10562("Treats");
		// Entries are added to whatever the map already holds; any key that UUID.fromString
		// rejects is skipped without an error.
		for (String key : treatIn.method_10541()) {
			try {
				treats.put(java.util.UUID.fromString(key), treatIn.method_10537(key));
			} catch (IllegalArgumentException ignored) {
			}
		}
	}
}
