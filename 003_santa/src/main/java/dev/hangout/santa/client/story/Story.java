package dev.hangout.santa.client.story;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** The book's words live here, not in the screen. Each chapter: a number, a title, a note on when it unlocks, a picture key, and its blocks. */
@Environment(EnvType.CLIENT)
final class Story {
	/** kind: 'P' prose, 'N' note, 'D' section break. */
	@Environment(EnvType.CLIENT)
	record Block(char kind, String text) {}

	/**
	 * number and title are display strings such as "Chapter II" and "Who-Ville". locked holds a
	 * clause describing when the chapter opens, such as "when Krampus has been beaten". It is the
	 * empty string for Chapter I, the Epilogue, INTERLUDE and PIP. picture is a key string, not a
	 * path, and keys need not be unique: Chapter V, Chapter VI and the Epilogue all use "home".
	 * The order of blocks is the order of the chapter's paragraphs, notes and breaks.
	 */
	@Environment(EnvType.CLIENT)
	record Chapter(String number, String title, String locked, String picture, List<Block> blocks) {}

	/**
	 * Wraps a paragraph of prose as a 'P' block. Building blocks only through these factories
	 * keeps every kind letter among the three documented on Block, whereas a mistyped raw char
	 * would create a block of an unlisted kind.
	 */
	private static Block p(String s) {
		return new Block('P', s);
	}

	/**
	 * Wraps a note as an 'N' block. In the chapters below, notes carry hints and asides kept apart
	 * from the prose, such as the rusty-key clue in Chapter II.
	 */
	private static Block n(String s) {
		return new Block('N', s);
	}

	/**
	 * Builds a section break. Its text is always the empty string, so only the kind letter tells a
	 * break apart from other blocks, and code reading blocks should test kind == 'D'. Records
	 * compare by value, so every break equals every other even though each call creates a new
	 * Block.
	 */
	private static Block d() {
		return new Block('D', "");
	}

	/** Krampus's own story. */
	static final Chapter INTERLUDE = new Chapter("Interlude", "Krampus, Before", "", "grunwald", List.of(
			p("Before the lair, before the street where it is always night, there was a village called Grunwald, high in the mountains. Krampus lived in the forest above it. He was not kind, exactly. But he was theirs."),
			p("Every winter he walked its rooftops and listened at its chimneys. The children who had been unkind found a switch in their boots - and the ones who had been good found one too, tied with a ribbon, so they would remember."),
			n("Little Anni Pichler tied a ribbon on his staff once. He never took it off."),
			d(),
			p("Then came the night the Star went out. The sky went dark from the top down, and something cold came down with it. Wherever it touched, the colour ran out of things."),
			p("A piece of the falling Star struck his staff and rang it like a bell. In its light he saw what the cold would do to them - and that he could not stop it."),
			n("So he did the one thing he could: he gathered every family he could reach, and kept each of them safe inside a globe of glass, where the cold could never get in."),
			d(),
			p("He has been keeping them ever since. The cold left him the way you met him: frightening, and alone, and still on guard."),
			n("His bells were never a threat. They were a warning.")));

	/** Pip's diary pages. */
	static final Chapter PIP = new Chapter("Pip's Diary", "Pages from Pip Who, aged 7 3/4", "", "pip_map", List.of(
			p("Dec. 3rd - The footsteps came again tonight. Thump. Thump. Thump. Mum says it's the snow settling. Snow doesn't settle that LOUD."),
			p("Dec. 9th - I followed the footprints. They go all round the town, outside the glass, like somebody walking round a fishbowl. I think WE are the fishbowl."),
			n("She was right, of course. Who-Ville sits on a shelf in Krampus's lair, and he walked past it every night."),
			d(),
			p("Dec. 14th - I saw it go down into the old house. HORNS. I took the key off the hook while it was gone and I hid it. Nobody believes me. I don't care."),
			p("Dec. 20th - If you're reading this you found my pages. GOOD. I drew you a map of everywhere I've been. X is where I saw the horns. Don't tell the Mayor."),
			d(),
			p("Dec. 25th - And then somebody came from outside the glass, and they believed me. Merry Christmas. - Pip Who (the end)")));

	/** The main chapters of the book, in order. */
	static final List<Chapter> CHAPTERS = List.of(
			new Chapter("Chapter I", "The Grinch Who Stole Christmas", "", "crumpit", List.of(
					p("Something is wrong this year. Far away in the north, the Christmas Star has gone out. The snow still falls and the fires still crackle, but Christmas is draining out of the world. Look at the animals - grey, and sad, and quiet. Even the creepers look glum."),
					p("High on Mt. Crumpit lives the one who started it all: the Grinch. From his cave near the top he watches the Whos through a brass telescope, and every year he steals a little more of their Christmas."),
					n("Mt. Crumpit is the great dark peak to the west of base camp. Climb toward the top - his cave is up near the summit, and his sack sits inside it."),
					n("Old Tobias knows another way up: the Whistling Pass, round the back. It comes out at a door the Grinch thinks nobody knows about."),
					d(),
					p("He will not fight fair. He snatches whatever is in your hand and stuffs it in his sack. He hurls lumps of coal. And once he's hurt, he blinks out of sight and pops up right behind you."),
					n("Keep your back to a wall and keep turning. Whatever he steals, he keeps - you'll get it all back in the end."),
					n("Twice he calls his little Grinchlings to help. Deal with them quickly, before they swarm you."),
					p("Get him halfway down and he'll lose his temper and stuff you into his sack - with everything else he ever stole. Climb. Something glows at the very top of the heap, and the drawstring is the only way out."),
					p("But nobody ever really beats a Grinch. Wear him all the way down, and something might just happen to that heart of his - two sizes too small..."),
					d(),
					p("And when it does, his telescope will glow gold for you. Look through it. What you see will show you the way to Who-Ville."),
					n("The portal waits at the foot of the mountain."))),
			new Chapter("Chapter II", "Who-Ville", "when you first set foot in Who-Ville", "whoville", List.of(
					p("Who-Ville lives inside a snow globe, and the Whos are getting ready for the biggest Christmas they have ever had. Lights on every roof. Roast beast in every window."),
					p("But listen. Great slow footsteps, thudding somewhere outside the glass. The Whos pretend not to hear them."),
					d(),
					p("One little Who has been keeping a diary. She saw something with horns go down into the cellar of the old house - and she took its key, and hid it where grown-ups never look."),
					n("Search the attics. One of them has a chest with a rusty key in it - horns scratched into its bow - and her diary."),
					n("Under the old house there's a hatch, and below it a door with horns carved into it. The rusty key opens it."),
					n("Once that door stands open, look at the cellar's back wall, beside the ladder. There's a crack in it, with light glinting through, and the cold pulls at you. Squeeze through, if you dare. You'll find out what's outside the glass - and how big he really is."),
					p("Beyond the door is a street where it is always night, and something huge walks the rooftops. Its bells jangle with every step. Its name is Krampus."),
					d(),
					n("You'll hear his bells long before you see him. He leaps roof to roof and lands in a burst of snow that throws everyone flat - don't be standing where he comes down."),
					n("Up close he rakes with his claws and pounds the ground. Further off he throws his staff, and his snow globes."),
					n("Caught in a globe? Hit the glass five times to break out - quickly, before he reaches you and gives it a shake. A friend can break you out too."),
					n("Halfway through he roars, the street lights die, and he gets faster - and the blizzard only gets worse."),
					n("If you fall, you'll wake in Who-Ville with everything you carried. Go back down and try again."))),
			new Chapter("Chapter III", "Krampus's Lair", "when Krampus has been beaten", "lair", List.of(
					p("Krampus didn't fall. He came apart - and where he stood, a portal opened down into his lair."),
					p("It is a great hall of snow globes, shelves upon shelves of them, all the way up into the dark. Inside every one is a little house, and a little family he has taken."),
					p("And above his hearth, in the place of honour, sits one globe brighter than all the rest. Look closely at it. You've been there."),
					d(),
					n("Somewhere among the smaller globes is a golden key. Every few minutes it jingles. Stand still, and listen."),
					n("Twelve of the little globes glow, faintly - like a window when someone's home. Shake one, and that family goes home to Who-Ville."),
					n("Break the globe it's in, and take it."),
					p("Then find the red door that doesn't want to be found."),
					n("Look for a gap in the shelves that leads further back than it should."),
					p("The golden key opens it. Behind it a golden vortex is spinning - and through that, the North Pole."))),
			new Chapter("Chapter IV", "The North Pole", "when you reach the North Pole", "northpole", List.of(
					p("The North Pole is grey. The lights have gone dark, the elves have stopped singing, and no sleigh has flown in weeks. Santa isn't himself any more."),
					d(),
					n("Santa waits in his Workshop, at the far end of the village. Step inside, and the Giant Present will burst open."),
					n("He throws presents that explode. Once he's below half his strength he gets angry - faster, and three presents at a time. Keep moving sideways."),
					p("Win him back, and he'll give you a Magic Snow Globe. Shake it to go home - and shake it again to come back."),
					n("The shop elves will trade with you for cookies."),
					d(),
					p("But even then, the North Pole will still feel grey. A golden door somewhere in the Workshop will click open, and behind it waits Mrs. Claus."),
					n("She swings a rolling pin and throws cookies by the handful. When she stamps, a peppermint shockwave rolls out across the floor - jump it."),
					n("When she's worn out she'll stop for a mug of hot cocoa to heal herself - but only once."))),
			new Chapter("Chapter V", "Christmas Comes Home", "when the North Pole is saved", "home", List.of(
					p("You did it. The North Pole shines again - every light lit, every elf singing, Santa and Mrs. Claus themselves again."),
					p("But back home, Christmas is still lost. The trees are bare and the animals are still grey and sad."),
					n("Take the Christmas spirit home with you. Shake your Magic Snow Globe, and see what happens..."))),
			new Chapter("Chapter VI", "The Longest Night", "when Christmas comes home", "home", List.of(
					p("And so Christmas came home. It spread out over the hills like sunrise: every tree it touched lit up with baubles and fairy lights, and every creature it reached put on a Santa hat and remembered how to be happy."),
					p( "But look up. At the very top of the Great Tree, far in the north, there is still nothing. The Star is still dark - and the four pieces in your pack are warm, as if they know it."),
					d(),
					n("The Star Keeper waits on the Great Tree's platform at the North Pole. Bring all four pieces of the Star."),
					p("Above the northern lights there is a place called the Gloam's Reach, where the longest night has been hiding ever since."),
					n("Each of the Reach's four lanterns wants its own piece of the Star. Light them all and the way up the spire opens."),
					n("At the top, the Gloam hides in the dark: light the lanterns round the edge to drag it out. When it drains your colour, ring the bells. When it splits into shadows, beat the shadows first."))),
			new Chapter("Epilogue", "Merry Christmas", "", "home", List.of(
					p("The Gloam came apart in a burst of light, and the four pieces flew together in your hands. The Christmas Star was whole again."),
					p("You set it back on top of the Great Tree, and the whole North Pole lit up at once. Then Santa took you home on his sleigh, the long way round, with Ember out in front and her nose glowing like a coal."),
					p("The Whos sang. The Grinch's heart stayed three sizes too big. Krampus's shelves stand empty, and somewhere very far north, a Star shines over everything."),
					d(),
					p("Your name is on the Nice List. Merry Christmas."))));

	/**
	 * The private constructor means Story exists only as a holder for static chapter data. The
	 * constants are built once, when the class is first initialised.
	 */
	private Story() {}
}
