/*
 * Holds the fixed text of the lost letters and builds Santa's two kinds of reply as arrays of page
 * strings. ALL is a flat table of Letter records, grouped in source by the destination constants
 * WHO through FAR, each carrying its pages as text blocks. forYou and reply take the player's
 * name, and reply also takes an optional quote, and splice them into text blocks with
 * String.formatted. Nothing here keeps state: every call to forYou or reply builds a new array,
 * and the only shared data is the constant table.
 */
package dev.hangout.santa.letters;

/**
 * The written text of every lost letter, and of Santa's replies to the
 * player.
 */
final class LetterTexts {
	/**
	 * Has no body and is private; every member is static, so no instance is needed.
	 */
	private LetterTexts() {}

	/**
	 * Destination indices stored in Letter.dest. Their order, 0 to 4, lines up with
	 * LettersContent.DESTS and PLACES (whoville, crumpit, basecamp, northpole, faraway), so a dest
	 * of CRUMPIT, which is 1, pairs with "crumpit" and "MT. CRUMPIT"; reordering one list without
	 * the other pairs a letter with the wrong key and name.
	 */
	static final int WHO = 0, CRUMPIT = 1, CAMP = 2, POLE = 3, FAR = 4;

	/** One authored letter: where it's bound, whether its postmark is smudged, and its pages. */
	record Letter(int dest, boolean smudged, String title, String from,
			String... pages) {}

	/**
	 * Twenty-five letters in five runs: six for WHO, four each for CRUMPIT, CAMP and POLE, and
	 * seven for FAR. Every entry has one or two pages, and because pages is varargs, each text
	 * block after the sender becomes one array element. Each block's closing quotes sit right
	 * after its last word, so pages end without a trailing newline. The indentation shared by a
	 * block's lines is stripped, so re-indenting a whole block leaves its text unchanged.
	 */
	static final Letter[] ALL = {
		// Who-Ville
		new Letter(WHO, false, "A letter, to Santa", "Pip Who",
			"""
			Dear Santa,

			Something put out the Star and took all the colours with it. Nobody believes me but I SAW HORNS. In the cellar of the old house. Big curly ones.""",
			"""
			I hid the key where grown-ups never look. Up high!

			Please come anyway. Even if it's dark. ESPECIALLY if it's dark.

			Love,
			Pip Who
			(age 8 and three quarters)"""),
		new Letter(WHO, true, "A letter, to Santa", "Bo Who",
			"""
			Dear Santa,

			The stomping outside the glass woke the baby up AGAIN. Mum says it's thunder.

			Thunder doesn't have FEET.

			from Bo"""),
		new Letter(WHO, false, "A list, to Santa", "Tam Who", """
			Dear Santa,

			For Christmas I would like:
			1. a sled
			2. the colours back
			3. the big footsteps to go away

			That's all. You can skip the sled if it's hard.

			Tam"""),
		new Letter(WHO, true, "A letter, to Santa", "Lou Who",
			"""
			Dear Santa,

			Grandma Whonita says when she was small they hung bells on every door, because HE hates the sound of happy bells.""",
			"""
			Who is HE? She won't say. Please write back and tell me.

			Lou"""),
		new Letter(WHO, true, "A letter, to Santa", "Wendell Who",
			"""
			Dear Santa,

			My mum and dad went out to see the lights on the big tree and they didn't come home. The Mayor says they're on holiday.""",
			"""
			People don't go on holiday in their slippers.

			If you see them please tell them I fed the cat.

			Wendell"""),
		new Letter(WHO, false, "A petition, to Santa", "The children of Who-Ville",
			"""
			Dear Santa,

			The Mayor says everything is FINE.

			It is NOT fine.""",
			"""
			Signed,
			Every child in Who-Ville
			(we ALL signed it, look)
			Pip, Tam, Lou, Bo, Wendell, Cindy, Dot, Jojo..."""),
		// Mt. Crumpit
		new Letter(CRUMPIT, true, "A letter, to Santa", "Snivel", """
			Deer Santa,

			I dont want to steel things any more. If I am good from now on can I have a cookie. Just one. Or three.

			Snivel
			(a grinchling)

			PS please dont tell the boss"""),
		new Letter(CRUMPIT, false, "A confession, to Santa", "Grub, a Grinchling",
			"""
			DEER SANTA

			WE TOOK THE PRESENTS OFF THE SLEDGES ON THE WHISTLING PASS. THEY ARE IN OUR CAMPS. FIVE OF THEM.

			SORRY.

			GRUB
			(the big one)"""),
		new Letter(CRUMPIT, true, "A letter, to Santa", "Max",
			"""
			Woof.

			(Dear Santa. He is sad again. Not the stealing kind of sad. The other kind. He sits in the cave and stares at the sack.""",
			"""
			Please send something warm.

			- Max

			Pip helped me write this. I am a dog.)"""),
		new Letter(CRUMPIT, false, "A crumpled letter, never sent", "G.",
			"""
			Santa.

			Don't send anything. I don't WANT anything. I never have.

			...Something in my sack keeps whispering. It's cold, like a draught under a door. It wasn't there before the Star went out.""",
			"""
			If you know what it is, don't tell me.

			- G.

			(written on the back of a stolen gift tag)"""),
		// Base Camp
		new Letter(CAMP, false, "A letter, to Santa", "Ada, at base camp", """
			Dear Santa,

			All the cows went grey. Every one of them. They look so sad. Their heads hang right down.

			Can you fix cows?

			Ada"""),
		new Letter(CAMP, true, "A letter, to Santa", "Finn",
			"""
			Dear Santa,

			Old Tobias says the wind's been colder ever since the Star went out, and that it all started up on the mountain. He says nobody's to go up there.""",
			"""
			I'm going up there.

			Finn"""),
		new Letter(CAMP, false, "A letter, to Santa", "Robin", """
			Dear Santa,

			Is it still Christmas if nobody can see the lights?

			I think it is. I'm putting mine up anyway.

			Robin"""),
		new Letter(CAMP, true, "A letter, to Santa", "Nell",
			"""
			Dear Santa,

			I'm writing this by the campfire.

			Please bring my big sister home safe. She went off over the Whistling Pass to find you, with a lantern and a pickaxe and no proper scarf.""",
			"""
			She's brave but she always forgets her scarf.

			Nell"""),
		// The North Pole
		new Letter(POLE, false, "A letter, to Santa", "Bellwether, and all the elves",
			"""
			Dear Santa,

			You haven't laughed in weeks. Not once. Not even at Pudding's joke about the reindeer and the chimney, and it is a VERY good joke.""",
			"""
			Please come out of the Workshop. We miss you.

			Bellwether,
			and all the elves
			(and Pudding)"""),
		new Letter(POLE, true, "A letter, to Santa", "Ember", """
			Dear Santa,

			My nose went dark the very same night the Star did. Do you think it will ever glow again?""",
			"""
			I've lost all eight of my harness bells as well. I'm sorry. I looked everywhere.

			Ember
			(youngest)"""),
		new Letter(POLE, true, "A note, never sent", "M.",
			"""
			Nick -

			The oven went cold tonight. All at once, right in the middle of a batch. I can't get it warm again, whatever I do.""",
			"""
			Something's in there. I can hear it, deep in the brick, ticking like a little heart.

			I'm frightened, Nick, and I'm never frightened.

			- M."""),
		new Letter(POLE, false, "A dispatch, to Santa", "Private Tinsel", """
			TO THE COMMANDER IN CHIEF.

			THE GENERAL HAS CONFINED ALL TOYS TO BARRACKS. NOBODY HAS BEEN WOUND IN WEEKS.

			MORALE: LOW.
			COLOUR: GREY.

			RESPECTFULLY,
			PRIVATE TINSEL"""),
		// Far Away
		new Letter(FAR, false, "A very old letter, to Saint Nicholas", "Liesl, of Grunwald",
			"""
			Dear Saint Nicholas,

			Our Krampus is not wicked, truly. He only frightens the naughty ones, and he carries the little ones home through the snow when they get lost.""",
			"""
			Please bring him something warm this year. He is always so cold.

			Liesl, of Grunwald
			in the year 1823"""),
		new Letter(FAR, true, "A very old letter, to Saint Nicholas", "Anton",
			"""
			Dear Saint Nicholas,

			A cold came down out of the sky tonight and the stars went out, one by one, over the mountains.""",
			"""
			Our Krampus went up and down the street ringing his bell, to wake everybody. He was shouting. I never heard him shout before.

			Anton, age 7"""),
		new Letter(FAR, false, "A letter, from Gingerbread Hollow",
			"The gingerbread folk",
			"""
			Dear Santa,

			The ovens all went cold. We are going stale, one by one. The Giant up in the castle won't let anybody near.""",
			"""
			Ginger says Mrs. Claus will know what to do.

			(The crumbs are from me. Sorry.)"""),
		new Letter(FAR, true, "A letter, to Santa", "Amara",
			"""
			Dear Santa,

			I live very far away and I don't speak your language yet, so my teacher is writing this for me.

			I want to tell you: the sky went dark here too. Everywhere, all at once.

			Amara"""),
		new Letter(FAR, false, "A letter, from the fjord", "Spoon-Licker",
			"""
			Dear Santa,

			I did not lick ALL the spoons. Only most of them.""",
			"""
			The Cat is in a bad mood this year. Tell people to wear something NEW.

			Your friend (sort of),
			Spoon-Licker
			(one of thirteen)"""),
		new Letter(FAR, true, "A riddle, to nobody", "J.F.",
			"""
			I'm everywhere at once, and never in one place.
			I write my name on every window, and nobody ever reads it.

			Guess who's been watching all this, Santa?

			- J.F.""",
			"""
			(the ink is frost. It doesn't melt.)"""),
		new Letter(FAR, true, "A letter with no stamp", "...",
			"""
			I want it to stay dark.

			I want it to stay dark forever.

			The longest night.

			MINE.""",
			"""
			(No stamp. No return address. No name.
			The paper is cold enough to hurt your fingers, and the ink looks wet, though it's dry.)"""),};

	/** Santa's letter to a player who asked if they could help him. */
	static String[] forYou(String name) {
		// Always three pages: the greeting, the advice signed by Santa, and a postscript. Only the
		// first page goes through formatted, with name replacing %s as is; a null name prints as
		// the word null, which is how String.formatted handles %s.
		return new String[] {
			"""
			Dear %s,

			Thank you for your letter. You asked if you could help me, one day, when you were bigger.

			The answer is yes.""".formatted(name),
			"""
			I think that when the day comes you will know it, and you won't wait to be asked.

			Until then: be kind, keep warm, and keep a light in the window.

			Your friend,
			Santa""",
			"""
			P.S. This reply seems to have got itself lost. If you're reading it now, I expect the day has come.

			Write to me again. I'd love to hear from you.""",};
	}

	/** Santa's reply; a non-blank quote gets a middle page of its own. */
	static String[] reply(String name, String quote) {
		// Treats null, empty and whitespace-only quotes alike: isBlank is true for "" and for "
		// \t", so both become null and select the two-page reply. A quote such as " more snow " is
		// kept untrimmed, spaces included.
		String q = (quote == null || quote.isBlank()) ? null : quote;
		// Gives two pages with no quote and three with one, and the extra middle page wraps q in
		// double quotes after "You wrote:". For example, reply("Sam", "a sled") gives "Dear Sam,"
		// and the Star text, then a page showing "a sled", then the closing page. The greeting and
		// closing pages are written out in both branches, so a wording change has to be made in
		// both for the replies to match.
		return q == null
			? new String[] {
				"""
				Dear %s,

				I got your letter. I read it twice: once for me, and once out loud to the Star, now that it's back where it belongs.""".formatted(name),
				"""
				Thank you for bringing Christmas home - all the way home.

				Merry Christmas.
				Your friend,
				Santa

				P.S. Write again next year. I'll be watching the post."""}
			: new String[] {
				"""
				Dear %s,

				I got your letter. I read it twice: once for me, and once out loud to the Star, now that it's back where it belongs.""".formatted(name),
				"""
				You wrote:
				"%s"

				I'll see what I can do. I usually can.""".formatted(q),
				"""
				Thank you for bringing Christmas home - all the way home.

				Merry Christmas.
				Your friend,
				Santa

				P.S. Write again next year. I'll be watching the post."""};
	}
}
