/*
 * A merchant elf whose name, held counter item, trades, greetings and thank-yous all follow from
 * the ShopCatalog entry named by `shop`. The `customer` field is shared state: it drives the
 * look-at goal, blocks idle glancing, makes other players wait, and is cleared when that player
 * dies, walks off or the elf is removed. Every 20 server ticks, method_5773 refreshes `awake` from
 * the nearest player within 24 blocks. While asleep the elf skips most ticks, and method_5958
 * returns early, so stall-keeping and greetings run only while awake. Offers are built lazily from
 * the catalog and discarded by setShop, and only the shop key and station are written to NBT.
 */
package dev.hangout.santa;

import dev.hangout.santa.spirit.Spirit;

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
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

/**
 * An elf that only keeps a shop. One entity type, many keepers: its trades,
 * greetings and held prop all follow from which shop it runs.
 */
public class ShopElfEntity extends ElfEntity implements class_1915 {
	/**
	 * Starts as "giftshop", the same entry ShopCatalog.get falls back to, so an unset or unknown
	 * key behaves the same way.
	 */
	private String shop = "giftshop";
	/**
	 * Player being served right now; null means the stall is free.
	 */
	@Nullable
	private class_1657 customer;
	/**
	 * Cached trades, null until method_8264 first builds them from the catalog.
	 */
	@Nullable
	private class_1916 offers;
	/**
	 * Block position the elf returns to while idle. It is set on the first awake server AI tick
	 * unless it was already loaded from NBT.
	 */
	@Nullable
	private class_2338 station;
	/** Whether a player is within 24 blocks; refreshed once a second. */
	private boolean awake;
	/** player uuid -> world time of the last greeting */
	private final Map<UUID, Long> greeted = new HashMap<>();
	/**
	 * World time of the last thank-you. It starts at 0, so the first trade is thanked once world
	 * time passes 60.
	 */
	private long lastThanks;

	public ShopElfEntity(class_1299<? extends ElfEntity> type, class_1937 world) {
		super(type, world);
		this.method_5971();
	}

	/**
	 * super is never called, so only the four goals below run, tried in ascending priority order.
	 */
	@Override
	protected void method_5959() {
		// Replaces ElfEntity's goals entirely.
		this.field_6201.method_6277(0, new class_1347(this));
		// Keep looking at the current customer.
		this.field_6201.method_6277(1, new class_1352() {
			{
				this.method_6265(EnumSet.of(class_1352.class_4134.field_18406));
			}

			// The goal starts only while someone is being served.
			@Override
			public boolean method_6264() {
				return customer != null;
			}

			@Override
			public void method_6268() {
				// Checked again because method_5958 can clear the customer while this goal is
				// running.
				if (customer != null) {
					method_5988().method_6226(customer, 30.0f, 30.0f);
				}
			}
		});
		// Gated on `awake`, so a sleeping elf never starts this goal.
		this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0f) {
			@Override
			public boolean method_6264() {
				return awake && super.method_6264();
			}
		});
		// Idle glancing around, only while awake and not serving anyone.
		this.field_6201.method_6277(7, new class_1376(this) {
			@Override
			public boolean method_6264() {
				return awake && customer == null && super.method_6264();
			}
		});
	}

	/**
	 * Resolved on every call; an unknown shop key yields the gift shop.
	 */
	public ShopCatalog.Shop catalog() {
		return ShopCatalog.get(this.shop);
	}

	/**
	 * Clearing the cache makes the next method_8264 rebuild the trades from the new shop.
	 */
	public void setShop(String shop) {
		this.shop = shop;
		this.offers = null;
	}

	// --- shopkeepers never fight ---
	@Override
	public boolean isAngry() {
		return false;
	}

	@Override
	public void becomeAngryAt(class_1309 target) {
	}

	@Override
	public void method_5980(@Nullable class_1309 attacker) {
	}

	/**
	 * Every source without the field_42242 tag returns true at once; only a tagged source reaches
	 * super.
	 */
	@Override
	public boolean method_5679(class_1282 source) {
		// Invulnerable to every damage type but this one.
		return !source.method_48789(class_8103.field_42242) || super.method_5679(source);
	}

	@Override
	public boolean method_5974(double distanceSquared) {
		return false;
	}

	@Override
	public boolean method_5810() {
		return false;
	}

	@Override
	protected void method_6087(class_1297 e) {
	}

	@Override
	public void method_5773() {
		// Runs on the server only, once every 20 ticks. The refresh happens before the early
		// return below, so a sleeping elf still notices an arriving player.
		if (!this.method_37908().field_9236 && this.field_6012 % 20 == 0) {
			this.awake = this.method_37908().method_18460(this, 24.0D) != null;
		}

		// No player nearby: hold still and only tick fully every 40 ticks.
		if (!this.awake && !this.method_37908().field_9236 && this.method_24828() && this.customer == null) {
			this.method_18800(0.0D, this.method_18798().field_1351, 0.0D);
			if (this.field_6012 % 40 != 0) {
				return;
			}
		}

		super.method_5773();
	}

	@Override
	protected void method_5958() {
		// Stall-keeping and greetings happen only when awake and on a class_3218 world.
		if (!this.awake || !(this.method_37908() instanceof class_3218 server)) {
			return;
		}
		if (this.station == null) {
			this.station = this.method_24515();
		}

		// Keep the shop's display item in hand.
		if (this.method_6047().method_7960()) {
			this.method_5673(class_1304.field_6173, this.catalog().display().get());
		}

		// Mind the stall while waiting for custom.
		if (this.customer == null && this.method_24515().method_10262(this.station) > 1.0D) {
			this.method_5942().method_6337(this.station.method_10263() + 0.5D, this.station.method_10264(), this.station.method_10260() + 0.5D, 0.5D);
		}

		// Forget customers who've wandered off.
		if (this.customer != null && (!this.customer.method_5805() || this.customer.method_5858(this) > 64.0D)) {
			this.method_8259(null);
		}

		// Everything below runs once per 20 ticks.
		if (this.field_6012 % 20 != 0) {
			return;
		}

		// Greet non-spectators within 5 blocks, each at most once every 4 minutes.
		long now = server.method_8510();
		for (class_3222 p : server.method_18456()) {
			if (p.method_7325() || p.method_5858(this) > 25.0D) {
				continue;
			}
			Long last = this.greeted.get(p.method_5667());
			// 20 × 60 × 4 = 4800 ticks. A player greeted at time 1000 becomes eligible again at
			// 5800.
			if (last != null && now - last < 20L * 60L * 4L) {
				continue;
			}
			// The time is recorded before speaking, and entries are kept after the player leaves.
			this.greeted.put(p.method_5667(), now);
			this.method_6104(class_1268.field_5808);
			this.method_5783(class_3417.field_15175, 0.8f, 1.6f + this.field_5974.method_43057() * 0.2f);
			this.say(p, this.greeting(p));
		}
	}

	/**
	 * Greeting pools that replace the keeper's own lines: a weary one while
	 * spirit is at stage 0, and a hopeful one now and then at stage 1.
	 */
	private static final List<String> GLOOMY = List.of(
			"Oh... a customer. We don't get many since the lights went out.",
			"Shopping? I suppose. Nothing much to celebrate around here lately...",
			"*sigh* Welcome. Santa hasn't smiled in weeks.",
			"Sorry about the dark shelves. The North Pole hasn't felt like Christmas in a long while.");
	private static final List<String> HOPEFUL = List.of(
			"Did you hear? Santa's laughing again! Come in, come in!",
			"The lights are coming back on! Business is picking up!",
			"Santa's jolly again - now if only Mrs. Claus would come out of her kitchen...");

	/**
	 * Stage 0 always gets a GLOOMY line. Stage 1 gets a HOPEFUL line when method_43056 returns
	 * true, otherwise a keeper line. Stage 2 gets a keeper line with " Merry Christmas!" appended
	 * when method_43048(3) returns 0. Any other stage gets a plain keeper line.
	 */
	private String greeting(class_1657 p) {
		int stage = Spirit.stage(p);
		if (stage == 0) {
			return pick(GLOOMY);
		}
		if (stage == 1 && this.field_5974.method_43056()) {
			return pick(HOPEFUL);
		}
		return pick(this.catalog().greet()) + ((stage == 2 && this.field_5974.method_43048(3) == 0) ? " Merry Christmas!" : "");
	}

	/**
	 * Picks the index with method_43048(lines.size()).
	 */
	private String pick(List<String> lines) {
		return lines.get(this.field_5974.method_43048(lines.size()));
	}

	/** Sends a chat line prefixed with the keeper's name. */
	private void say(class_1657 p, String line) {
		p.method_43496(class_2561.method_43470("[").method_27692(class_124.field_1077)
				.method_10852(this.method_5476().method_27661().method_27692(class_124.field_1065))
				.method_10852(class_2561.method_43470("] ").method_27692(class_124.field_1077))
				.method_10852(class_2561.method_43470(line).method_27692(class_124.field_1068)));
	}

	/**
	 * A custom name takes precedence; otherwise the catalog's keeper name is shown.
	 */
	@Override
	public class_2561 method_5476() {
		if (this.method_16914()) {
			return super.method_5476();
		}
		return class_2561.method_43470(this.catalog().keeper());
	}

	/**
	 * Only the main hand on a living elf is handled. The client returns field_5812 with no side
	 * effects, and the server does the work.
	 */
	@Override
	protected class_1269 method_5992(class_1657 player, class_1268 hand) {
		if (hand != class_1268.field_5808 || !this.method_5805()) {
			return class_1269.field_5811;
		}
		if (this.method_37908().field_9236) {
			return class_1269.field_5812;
		}
		// A second player is turned away while the first is being served.
		if (this.customer != null && this.customer != player) {
			this.say(player, "One moment please, I'm serving another customer!");
			return class_1269.field_21466;
		}
		// Stamping the greeting time stops the periodic greeting in method_5958 from repeating for
		// 4800 ticks.
		this.greeted.put(player.method_5667(), this.method_37908().method_8510());
		this.say(player, this.greeting(player));
		this.method_5783(class_3417.field_14815, 0.8f, 1.6f);
		// The customer is set before method_17449, so the look-at goal targets this player from
		// the start.
		this.method_8259(player);
		this.method_17449(player, this.method_5476(), 1);
		return class_1269.field_21466;
	}

	@Override
	public void method_8259(@Nullable class_1657 customer) {
		this.customer = customer;
	}

	@Nullable
	@Override
	public class_1657 method_8257() {
		return this.customer;
	}

	/**
	 * Built once per elf. Later catalog calls are not consulted until setShop clears the cache.
	 */
	@Override
	public class_1916 method_8264() {
		if (this.offers == null) {
			this.offers = ShopCatalog.offers(this.shop);
		}
		return this.offers;
	}

	/**
	 * The replacement list is held only in memory; method_5652 never saves it, and setShop or a
	 * reload discards it.
	 */
	@Override
	public void method_8261(class_1916 offers) {
		this.offers = offers;
	}

	// Merchant levels and XP don't apply to a shop elf.
	@Override
	public int method_19269() {
		return 0;
	}

	@Override
	public void method_19271(int experience) {
	}

	@Override
	public boolean method_19270() {
		return false;
	}

	/**
	 * The same sound the interaction plays.
	 */
	@Override
	public class_3414 method_18010() {
		return class_3417.field_14815;
	}

	/**
	 * Returns true on the client side.
	 */
	@Override
	public boolean method_38069() {
		return this.method_37908().field_9236;
	}

	/**
	 * field_6191 is reset to -method_5970() on every trade. This is the same baseline that
	 * method_8258 waits to pass by 20 before it plays its sound. The thank-you needs a customer
	 * and more than 60 ticks since the last one, so quick repeat trades earn a single thank-you.
	 */
	@Override
	public void method_8262(class_1914 offer) {
		offer.method_8244();
		// Thank the customer, at most once every 60 ticks.
		this.field_6191 = -this.method_5970();
		long now = this.method_37908().method_8510();
		if (this.customer != null && now - this.lastThanks > 60L) {
			this.lastThanks = now;
			this.say(this.customer, this.pick(this.catalog().thanks()));
			this.method_5783(HangoutSanta.SLEIGH_BELLS, 0.35f, 1.6f);
		}
	}

	@Override
	public void method_8258(class_1799 stack) {
		// Server only. The sound plays when field_6191 has risen more than 20 above the value a
		// trade resets it to, and the method then resets that value itself.
		if (!this.method_37908().field_9236 && this.field_6191 > -this.method_5970() + 20) {
			this.field_6191 = -this.method_5970();
			this.method_5783(stack.method_7960() ? class_3417.field_15008 : class_3417.field_14815, 0.6f, 1.6f);
		}
	}

	@Override
	public void method_5650(class_1297.class_5529 reason) {
		// Don't leave a customer stranded in a closed trade.
		if (this.customer instanceof class_3222 sp) {
			sp.method_7346();
		}
		this.customer = null;
		super.method_5650(reason);
	}

	/**
	 * "Shop" is always written; "Station" is written only once it is known.
	 */
	@Override
	public void method_5652(class_2487 tag) {
		super.method_5652(tag);
		tag.method_10582("Shop", this.shop);
		if (this.station != null) {
			tag.method_10566("Station", class_2512.method_10692(this.station));
		}
	}

	/**
	 * setShop clears any cached offers, so trades are rebuilt from the catalog after loading. A
	 * tag without "Shop" keeps "giftshop", and a missing "Station" leaves station to be captured
	 * on the next awake tick.
	 */
	@Override
	public void method_5749(class_2487 tag) {
		super.method_5749(tag);
		if (tag.method_10545("Shop")) {
			this.setShop(tag.method_10558("Shop"));
		}
		class_2512.method_10691(tag, "Station").ifPresent(p -> this.station = p);
	}
}
