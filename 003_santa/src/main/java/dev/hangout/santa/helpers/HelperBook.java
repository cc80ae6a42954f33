/*
 * Builds a fixed catalogue of quest helpers and works out which hint text each one gives for the
 * player's progress. stage() turns a player's tag set into one of nine stage numbers, testing the
 * latest milestone first. A static block describes every helper with a chained Builder, and add()
 * registers each one in ALL under its id, in insertion order. Helper.hint and core then turn a
 * stage and a tier (1 to 3) into text: the helper's own line if it is set, otherwise the shared
 * COMMON row for that stage. The helper's voice line goes in front only when the helper has no
 * entry at all for that stage.
 */
package dev.hangout.santa.helpers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_3222;

/**
 * The Helper Book: the little guides who live across the Journey, and what every one of them may tell
 * you at each stage of the quest.
 *
 * Hints come in three tiers:
 *  - tier 1: a NUDGE, in character.
 *  - tier 2: the CLUE - the real name or place of whatever you're after.
 *  - tier 3: the DETAILS - the order things work in and how to get through them.
 */
public final class HelperBook {

    // World stages. The quest's scattered flags become one number.
    public static final int GRINCH      = 0;   // find and face the Grinch
    /**
     * Returned by stage() when the player has either grinch_reformed or whoville_found and no
     * later tag, so either milestone alone is enough to move past GRINCH.
     */
    public static final int TO_WHOVILLE = 1;   // heart grown; find the way to Who-Ville
    /**
     * Returned once whoville_visited is present. It also doubles as the row index into COMMON, so
     * the nine constants must stay the consecutive values 0 to 8.
     */
    public static final int WHOVILLE    = 2;   // hunting for the horned key
    /**
     * Reached on krampus_entered. A player who also has whoville_visited still lands here, because
     * stage() tests this tag first.
     */
    public static final int KRAMPUS     = 3;   // facing Krampus
    /**
     * Reached on krampus_beaten, the last of the tags that are not prefixed with np_.
     */
    public static final int LAIR        = 4;   // in Krampus's Lair, looking for the golden key
    /**
     * Returned for the np_intro_seen tag, not for any tag naming Santa. np_santa_done moves the
     * player one stage further, to MRS_CLAUS.
     */
    public static final int SANTA       = 5;   // defeated Krampus; reach Santa's Workshop
    /**
     * Returned when np_santa_done is set and neither np_mrsclaus_done nor np_home_xmas is.
     */
    public static final int MRS_CLAUS   = 6;   // Santa saved; face Mrs. Claus
    /**
     * Returned for np_mrsclaus_done unless np_home_xmas is also present.
     */
    public static final int HOME        = 7;   // Mrs. Claus done; carry Christmas home
    /**
     * The final stage, returned for np_home_xmas. No tag moves a player past it.
     */
    public static final int STAR        = 8;   // gather the Star Shards and mend the Star
    /**
     * Count of stage values, not a stage. Valid stages run from 0 to STAGES - 1, which matches the
     * nine rows of COMMON.
     */
    public static final int STAGES      = 9;

    /** How a helper looks. */
    public enum Look { HUMAN, GHOST, SHADOW, SNOWMAN, REINDEER, STAR }

    /**
     * Private, so HelperBook is never instantiated; everything is reached through its static
     * members and the nested Helper record.
     */
    private HelperBook() {}

    /** The stage the player is at, read from their quest tags. Checked latest-first. */
    public static int stage(class_3222 player) {
        // The set of strings that the quest checks against. It is read once, and each test below
        // is a contains() lookup on it.
        Set<String> t = player.method_5752();
        // The tests run from the latest milestone back to the earliest, and the first match wins.
        // For example, tags {grinch_reformed, whoville_visited, krampus_entered} return KRAMPUS,
        // so earlier tags that are still present never pull a player backwards.
        if (t.contains("np_home_xmas"))      return STAR;
        if (t.contains("np_mrsclaus_done"))  return HOME;
        if (t.contains("np_santa_done"))     return MRS_CLAUS;
        // np_intro_seen sits between krampus_beaten and np_santa_done in the ordering, so a player
        // who has it is treated as having left the Lair.
        if (t.contains("np_intro_seen"))     return SANTA;
        if (t.contains("krampus_beaten"))    return LAIR;
        if (t.contains("krampus_entered"))   return KRAMPUS;
        if (t.contains("whoville_visited"))  return WHOVILLE;
        // The only stage with two trigger tags, joined by ||. A player with just whoville_found
        // and nothing later still counts as TO_WHOVILLE.
        if (t.contains("grinch_reformed") || t.contains("whoville_found")) return TO_WHOVILLE;
        // Falls through to here on an empty tag set, or on a set holding none of the nine tags
        // above, so a new player always starts at GRINCH.
        return GRINCH;
    }

    /** Every helper by id, in the order they're added. Hints are tagged by the stage they belong to. */
    public static final Map<String, Helper> ALL = new LinkedHashMap<>();

    // --- Hint texts. The common arc lives here once; a helper only writes their own. ----------------

    // Used when a helper has nothing of their own to say at a stage or tier.
    static final String[][] COMMON = {
        // GRINCH
        {
            "Christmas is draining away, and it starts up on Mt. Crumpit. Somebody up there hasn't smiled in years.",
            "The Grinch lives in a cave near the top of the big dark peak west of base camp. His sack's in there with him.",
            "Head west from base camp and climb Mt. Crumpit to the cave near the summit. He steals what's in your hand - you'll get it all back. Keep your back to a wall, turn when he vanishes, and clear out his Grinchlings fast."
        },
        // TO_WHOVILLE
        {
            "His heart grew? Then his telescope has something to show you.",
            "The Grinch's brass telescope glows gold now. Look through it and it'll show you the way to Who-Ville.",
            "The Who-Ville portal is at the foot of Mt. Crumpit, down to the south-east of base camp. Walk straight into it."
        },
        // WHOVILLE
        {
            "The Whos pretend not to hear the footsteps outside the glass. One little Who doesn't pretend.",
            "A rusty key with horns scratched on it is hidden in somebody's attic chest. And the old dark house on South Street has a hatch in its floor.",
            "Search the attic chests of the Who houses for the rusty horned key. Then go to the old dark house at the far end of South Street, open the hatch, and use the key on the horned door below."
        },
        // KRAMPUS
        {
            "Listen for bells on the rooftops. That's him.",
            "Krampus leaps from roof to roof. Don't stand where he lands, and smash out of his snow globes quickly - five hits does it.",
            "Fight Krampus in the street: dodge his landings, break out of his globes fast (or get a friend to), and keep your distance when he throws his staff. At half health the lights die and he speeds up - keep moving. If you fall, you wake in Who-Ville with all your things."
        },
        // LAIR
        {
            "One globe in his hall sings when nobody's looking.",
            "Every few minutes the golden key jingles inside one of the small globes on the low shelves. Stand still and listen, then shake that one.",
            "Shake the globes on the two lowest shelves near the jingle until one cracks and the golden key floats out. Then find the gap in the north shelves, squeeze down the passage, and open the red door."
        },
        // SANTA
        {
            "Somebody in the far north has forgotten how to laugh.",
            "Santa has locked himself in his Workshop at the far end of the North Pole, with a present as big as a house.",
            "Follow the main road south through the gate and across the plaza, then up the terrace stairs to the Workshop. Step inside and the Giant Present bursts. Keep strafing - his presents explode - and below half health he throws three at once."
        },
        // MRS_CLAUS
        {
            "Somebody is still grumbling behind a golden door.",
            "A golden door at the back of Santa's Workshop has opened. Mrs. Claus is behind it with her rolling pin.",
            "Go through the golden door at the back of the Workshop. Jump her peppermint shockwaves, dodge the cookies, and push hard when she stops for cocoa - she only heals the once."
        },
        // HOME
        {
            "The North Pole is bright again. Home isn't. Not yet.",
            "Take the Christmas spirit home with you. Your Magic Snow Globe knows the way.",
            "Shake your Magic Snow Globe (use it) to travel home to the Overworld. When you arrive, Christmas comes with you."
        },
        // STAR
        {
            "Four pieces of a star don't make a star. Not until they're home.",
            "Look at the Star page in your Christmas Story. Every piece you're missing has a clue beside it.",
            "Find all four Star Shards - from the Grinch, Krampus, Santa and Mrs. Claus - and keep them safe. When the four are together, they belong on top of the Great Tree at the North Pole."
        }
    };

    /**
     * One helper's hints. The common arc is the default; a helper overrides a stage only to give the nudge
     * their own voice - the clue and the details are taken from the common arc if the helper left them out.
     */
    public record Helper(String id, String name, int color, Look look, String skin, float scale,
                         String[] greet, String about, String voice, String thanks,
                         Map<Integer, String[]> hints) {

        /** The hint for a stage at a tier. Tier 1 is the nudge, 2 the clue, 3 the details. */
        public String hint(int stage, int tier) {
            // The text is worked out first, whatever the prefix decision turns out to be. The
            // result of hint() is therefore always core()'s text, possibly with a voice in front.
            String core = core(stage, tier);
            // Looked up here only to decide on the prefix; core() repeats the same lookup for the
            // text itself.
            String[] own = hints.get(stage);
            // The helper's voice goes in front only when the stage falls back to the common arc.
            if (own == null && voice != null) return voice + " " + core;
            // Reached when the helper has a row for this stage, or has no voice. A row with null
            // tiers still lands here, so those tiers come back unprefixed. Snivel at TO_WHOVILLE,
            // tier 3, gives COMMON[1][2] as it stands, with no "Snivel whispers:". Tobias at
            // WHOVILLE, tier 1, has no row, so he gets "Word on the wind is this: " followed by
            // COMMON[2][0].
            return core;
        }

        /** The same hint, without the helper's voice in front of it. */
        public String core(int stage, int tier) {
            // A missing key yields null from the HashMap, which selects the common arc. The int
            // stage is boxed to Integer for the lookup.
            String[] own = hints.get(stage);
            // Tier is turned into an array index by tier - 1, so tier 2 reads index 1. A null
            // entry in the helper's own row falls back per tier: the Mayor at WHOVILLE, tier 3,
            // gets COMMON[2][2]. Tier outside 1 to 3, or a stage outside 0 to 8 with no own row,
            // throws ArrayIndexOutOfBoundsException.
            return (own != null && own[tier - 1] != null) ? own[tier - 1] : COMMON[stage][tier - 1];
        }
    }

    // --- The Helpers ---------------------------------------------------------------------------------

    static {
        // TOBIAS knows the mountain. Past Mt. Crumpit his hints fall back to the common arc.
        helper("tobias", "Old Tobias", 0xE0B070)
            .greet("Ah, a new face by my fire. Sit, warm your hands. Mind the grey - it's in everything this year.",
                   "Back again? The fire's still going.",
                   "Cold one tonight. Colder every night since the Star went out.")
            .about("Tobias. I've guided climbers up these peaks for fifty years. Never seen a winter like this one - the colour's leaking out of everything like a tap left running. Ask me anything. I know these mountains.")
            .voice("Word on the wind is this:")
            .thanks("A cookie! You're a kind soul. Right then - here's exactly what you do:")
            .hint(GRINCH,
                  "See that big dark peak to the west? Something up there has been stealing Christmas a little more every year.",
                  "There's a cave near the top of Mt. Crumpit. Green fella, heart two sizes too small. The Grinch.",
                  "Go west and climb Crumpit to the cave by the summit. He'll snatch whatever's in your hand and hurl coal - keep your back to the rock and keep turning. Thin out his Grinchlings first, and don't fret about your things: they're all in his sack.")
            .hint(TO_WHOVILLE,
                  "His heart grew, eh? Then go and see what that telescope of his sees now.",
                  "The brass telescope in his cave glows gold now. Have a look through it.",
                  "The Who-Ville portal is at the foot of Crumpit, down to the south-east of here. Walk right into it.")
            .add();

        // SNIVEL is a runaway Grinchling who knows the Grinch's cave and its back door.
        helper("snivel", "Snivel", 0x7EC850).scale(0.62f)
            .greet("Don't tell him you saw me! ...You won't, will you?",
                   "Oh. It's you. You're not going to sit on me, are you?",
                   "Shh! Is the wind whistling? I hate it when it whistles. It's always the same song, and always the wrong way round.")
            .about("Snivel. I WAS a Grinchling. Then one year I watched the Whos sing with no presents at all, and after that I couldn't pinch a thing. So I ran away up here. It's very cold. I like it. Mostly.")
            .voice("Snivel whispers:")
            .thanks("A COOKIE! A whole one! For me! ...Right. Right. Here's the secret, all of it:")
            .hint(GRINCH,
                  "He takes whatever's in your hand. Everything! ...And he never locks his back door. Never. He thinks nobody knows about it.",
                  "Hold something you don't mind losing when he swipes. When he blinks, he always comes out BEHIND you. And the back door's at the very top of this pass - it comes out right by his sack.",
                  "Twice he calls us in to help. Deal with us fast... sorry, but it's true. Go up past the second bridge to the dark door with the rude sign: you'll be in his cave, behind him. Then back to the wall, and keep turning.")
            .hint(TO_WHOVILLE,
                  "His heart grew? Really? THREE sizes? ...Do you think he'd have me back? Not for stealing. Just... for company?",
                  null, null)
            .add();

        // Snivel again, now working in the bakery.
        helper("snivel_baker", "Snivel", 0x7EC850).skin("snivel").scale(0.62f)
            .greet("Welcome to the bakery! Mind the flour. I mean - it's everywhere. I'm still learning.",
                   "Grandma Whonita says I knead like a Grinch. She says it nicely, though.")
            .about("Snivel, assistant baker! Well, assistant to the assistant. I used to steal Christmas puddings. Now I make them. Turns out it's much nicer when people are happy to see you.")
            .voice("Snivel, dusting off his paws:")
            .thanks("A cookie! Ooh, one of Grandma's? No? Still lovely. Right:")
            .add();

        // MAYOR AUGUSTUS won't admit to the footsteps, but lets the clues slip.
        helper("mayor", "Mayor Augustus Who", 0xF2C14E).scale(0.92f)
            .greet("Welcome, welcome to Who-Ville! Biggest Christmas we've ever had - the BIGGEST! Mind the... no. Never mind the footsteps.",
                   "Ah! Our visitor! Have you seen the lights? Seventy thousand of them. I counted. Personally.")
            .about("Augustus Maywho, Mayor of Who-Ville. Re-elected forty-one times. Unopposed. I have a sash.")
            .voice("Official Who-Ville advice:")
            .thanks("A cookie for the Mayor! Splendid. Very well - off the record:")
            .hint(WHOVILLE,
                  "Footsteps? What footsteps? Who-Ville has no footsteps. Ask anyone. Except Pip.",
                  "Little Pip Who keeps a diary. She says she saw horns. And the old house at the end of South Street has been shut up for years.",
                  null)
            .hint(KRAMPUS, "We don't talk about the bells. Officially.",
                  "Grandma Whonita knows more about him than she lets on. Over by the presents in the square.",
                  null)
            .add();

        // PIP WHO is seven and three-quarters, writes everything down, and is the ONLY person in
        // Who-Ville who believes in the horns. Tells everything, immediately, loudly.
        helper("pip", "Pip Who", 0xF28AB0).scale(0.72f)
            .greet("Shh! You can hear them better if you're quiet. The footsteps.",
                   "You came back! Did you find it? Did you? Did you?")
            .about("I'm Pip Who and I'm seven and three-quarters and I write EVERYTHING down. Everything.")
            .voice("I wrote this down:")
            .thanks("A cookie! Okay okay okay, I'll tell you all of it:")
            .hint(WHOVILLE,
                  "I saw something with HORNS go down into the cellar of the old house. Nobody believes me.",
                  "I took its key! I hid it in somebody's attic chest, where grown-ups never look. It's rusty, with horns scratched on.",
                  "Look in the attic chests in the houses for the rusty horned key. Then the old dark house at the end of South Street - there's a hatch in the floor, and a horned door underneath. The key fits. I checked. (I didn't go in.)")
            .hint(KRAMPUS, "Did you see him? Was he big? Bigger than the Mayor's hat?", null, null)
            .add();

        // GRANDMA WHONITA bakes for all of Who-Ville, and knows more about Krampus than she lets on.
        helper("grandma_who", "Grandma Whonita", 0xC8A0E0).scale(0.86f)
            .greet("Come in out of the cold, dearie! Have a bit of who-pudding.",
                   "There you are! You're too thin. Have a roast-beast sandwich.")
            .about("Grandma Whonita. I bake for the whole of Who-Ville, and I remember every Christmas back to the Great Snow of '32.")
            .voice("My mother always used to say:")
            .thanks("A cookie for ME? Oh, you dear thing. Sit down, and I'll tell you properly:")
            .hint(WHOVILLE, "Never answer a knock that comes from below the floor, dearie.", null, null)
            .hint(KRAMPUS,
                  "Oh, he's real, dearie. Bells on his ankles, and he leaps the rooftops like a goat.",
                  "Don't stand where he comes down - the snow throws you flat. And if he catches you in one of his globes, hit the glass and keep hitting.",
                  null)
            .add();

        // Corporal Flurry has Look.SNOWMAN, the default scale of 1 and the skin "flurry". At
        // WHOVILLE the details tier is null, so tier 3 comes from the common arc without the "Snow
        // Watch bulletin:" prefix; at KRAMPUS only the nudge is his own. Every stage he has no row
        // for gets the bulletin line in front of the common text.
        helper("flurry", "Corporal Flurry", 0xBFE6FF).look(Look.SNOWMAN)
            .greet("HALT! Who goes there? ...Oh. A Who. Carry on. Actually, don't. Not into THAT house.",
                   "Corporal Flurry, Snow Watch, reporting nothing to report. Except the bells.")
            .about("Corporal Flurry, Who-Ville Snow Watch, night shift. I've watched that old house for nine winters. Nothing gets past me. Except things that go past me.")
            .voice("Snow Watch bulletin:")
            .thanks("A cookie! Strictly against regulations. *crunch* Right. Classified briefing:")
            .hint(WHOVILLE,
                  "Nobody's to go in the old house. Orders. My own orders.",
                  "If you HAD a horned key - which you don't - the hatch is in the old house's floor. Hypothetically.",
                  null)
            .hint(KRAMPUS,
                  "Bells! Every night! I'd go and look, but I'm made of snow and it's a very warm cellar.",
                  null, null)
            .add();

        // THE LAMPLIGHTER. A ghost who still lights the street's lamps.
        helper("lamplighter", "The Lamplighter", 0xA8E0FF).look(Look.GHOST)
            .greet("Oh! A living face. It's been so long since anyone walked this street with a light.",
                   "Still here, still lighting them. Somebody has to.")
            .about("I lit these lamps every night for sixty years, before he came and made it always night. I suppose I still do.")
            .voice("The street remembers:")
            .thanks("A cookie... I can't eat it, you know. But how kind. Listen closely, then:")
            .hint(KRAMPUS,
                  "He hates the light. When he roars, my lamps go out - all of them at once.",
                  "When he leaps from the rooftops, watch the road for his shadow. That's where he'll come down.", null)
            .hint(LAIR,
                  "The vortex where he fell... go down. The families are calling.",
                  "Down there, one globe jingles. Listen for it.", null)
            .add();

        // KRAMPUS'S SHADOW. Barely there. Old, sad, and in the end, on your side.
        helper("krampus_shadow", "Krampus's Shadow", 0x9A3030).look(Look.SHADOW).scale(1.35f)
            .greet("...You. You broke my bells.", "Still here. Still watching them.")
            .about("I am what is left of him. The part that remembers why.")
            .voice("Listen, little one:")
            .thanks("...A cookie. No one has given me anything in four hundred years. Then hear all of it:")
            .hint(LAIR,
                  "I kept them safe. From IT.",
                  "The cold that came down from the sky. It wore the night like a coat. It put out the Star, and it wanted the little worlds next. So I took them first.",
                  "The golden key jingles on the low shelves. The red door hides behind the gap in the north shelves. Beyond it is the North Pole - and far above that, where IT waits. Take what you find. You will need it.")
            .hint(SANTA, "It twisted the old man in the north, too. Go and see.", null, null)
            .add();

        // BELLWETHER, Head Elf of the North Pole.
        helper("bellwether", "Bellwether, Head Elf", 0x7FD08A).scale(0.7f)
            .greet("Oh! A visitor! Oh, thank goodness. Welcome to the North Pole. Mind the grey, it's... it's everywhere.",
                   "Any news? Is he laughing yet? Anything?")
            .about("Bellwether, Head Elf. Two hundred and twelve years of service, and I've never once seen Santa like this.")
            .voice("The elves are all saying:")
            .thanks("A cookie! Elves run on cookies, you know. Right - the whole plan:")
            .hint(SANTA,
                  "Santa hasn't laughed in weeks. Not once.",
                  "He's locked himself in the Workshop with the Giant Present, right at the far end of the village.",
                  null)
            .hint(MRS_CLAUS,
                  "Santa's himself again! But Mrs. Claus... she hasn't come out.",
                  "There's a golden door at the back of the Workshop. She's behind it.", null)
            .hint(HOME, "Go home, and take Christmas with you!", null, null)
            .add();

        // EMBER. A reindeer whose nose went dark with the Star.
        helper("ember", "Ember", 0xFF9A50).look(Look.REINDEER)
            .greet("*snort* ...You can understand me? Nobody's understood me since my nose went out.",
                   "*stamps a hoof* Hello again.")
            .about("Ember. I was going to lead the sleigh this year. My nose glowed like a coal. Then the Star went dark, and so did I.")
            .voice("*snort*")
            .thanks("*munch munch* ...Thank you. All right:")
            .hint(STAR,
                  "My nose went dark the very same night the Star did. They're tied together, I think.",
                  "If the Star ever shines again, I'll glow again. And then I could fly you anywhere.", null)
            .add();

        // THE STAR KEEPER, who tended the Christmas Star.
        helper("star_keeper", "The Star Keeper", 0xFFE8A0).look(Look.STAR).scale(1.08f)
            .greet("You came. And you carry them - I can hear them singing.",
                   "The night is long, little one. Longer every year.",
                   "Look up. The treetop is empty, and the sky has been waiting.")
            .about("I am the Star Keeper. I tended the Christmas Star for a thousand winters, until the night the Gloam came down. I could not stop it. Perhaps you can.")
            .voice("Listen:")
            .thanks("A cookie? For me? ...It has been a very long time since anyone thought of me. Here is everything:")
            .hint(STAR,
                  "The longest night wants to last forever. It waits above the lights, in its Reach. Bring me all four pieces, and I will show you the way.",
                  "In the Reach there are four lanterns, and each one wants its own piece of the Star. Light all four, and the way up the spire opens.",
                  "At the top it hides in the dark: light the lanterns round it to drag it out. When it drinks your colour, ring the bells. And when it splits into shadows, deal with the shadows first.")
            .add();

        // GINGER, from Gingerbread Hollow.
        helper("ginger", "Ginger", 0xE8A060).scale(0.62f)
            .greet("Oh! Hello! Mind the crumbs - they're mine. Well, they WERE mine.",
                   "Back again? Lovely! Do you smell that? ...No. Nobody's smelled anything good in ages.")
            .about("Ginger, from Gingerbread Hollow, just past the edge of the North Pole. Mrs. Claus baked the first of us, a long time ago. When her oven went cold, all of ours did too - and now we're going stale, one by one.")
            .voice("Ginger says:")
            .thanks("A cookie! Is it... no, not gingerbread. Still lovely! Right:")
            .hint(MRS_CLAUS,
                  "Every oven in the Hollow went cold on the same night as hers. Something in her kitchen took the warmth.",
                  "Whatever went cold in Mrs. Claus's oven, it's still in there. Behind the golden door in Santa's Workshop.",
                  "Go through the golden door at the back of the Workshop, to Mrs. Claus. Warm her up - and whatever's in that oven will come out.")
            .add();

        // JACK FROST, watching from the edges of things.
        helper("jack_frost", "Jack Frost", 0x9AD8FF).scale(0.86f)
            .greet("Boo! ...No? Not even a shiver? Tough crowd.",
                   "Back again? I've been here the whole time. Well - I've been everywhere the whole time.",
                   "Brr! Ha. That was me. I do that.")
            .about("Jack Frost. I paint the windows, nip the noses, and I've been watching your whole adventure from the edges of things. I like a game. Three riddles in three in-between worlds - answer all three and I'll let you in on a secret.")
            .voice("Jack Frost says:")
            .thanks("A cookie? For ME? ...It's frozen now. Thank you anyway:")
            .hint(STAR,
                  "Something cold and hungry is waiting above the lights. I'd know. It's colder than me.",
                  "When the dark comes down at the top of the world, keep your eyes open. I might just turn up.", null)
            .add();

        // THE LOST CAROLER has no hints of their own; every stage falls back to the common arc.
        helper("lost_caroler", "The Lost Caroler", 0xC8D8E8).look(Look.GHOST)
            .greet("(hums) ...la la... how does it go? I had the words once...",
                   "Oh! A listener. Nobody stops to listen any more.",
                   "(sings, very softly) ...on a cold and frosty... no...")
            .about("I sang on every doorstep from here to the North Pole, once. Then the Star went out, and the words went with it. Help me remember? Every verse I sing is about somewhere - go and find what I'm singing about, and the verse comes back to me.")
            .voice("The Caroler sings:")
            .thanks("A cookie... I remember cookies. Here, a verse for it:")
            .add();

        // La Befana is given no hints, so at every one of the nine stages hint() returns "Befana
        // says: " followed by the common text. Her look stays HUMAN and her skin defaults to
        // "befana".
        helper("befana", "La Befana", 0x9A6AC8).scale(0.92f)
            .greet("Eh! A visitor! Come, come. Coal for the naughty, sweets for the nice - which are you?",
                   "You again! Have you brought me any coal? I'm running low.",
                   "Mind the broom. Mind the sack. Mind the cat. ...There's no cat. Mind it anyway.")
            .about("La Befana. I sweep, I fly, and on Twelfth Night I bring sweets to good children - and coal to the rest. Long ago, three travellers asked me to come and follow a star with them. I said I was too busy sweeping. I've been looking for that star ever since. And for lost things. I'm VERY good at finding lost things.")
            .voice("Befana says:")
            .thanks("A biscuit for an old woman? Brava! Listen carefully:")
            .add();

        // The thirteen Yule Lads, eldest first.
        helper("lad_sheep_cote_clod", "Sheep-Cote Clod", 0x8A6A4A).skin("lad_sheep_cote_clod").scale(0.7f)
            .greet("Shh! I'm milking. ...Trying to. My legs don't bend, you see. Never have.",
                   "Baaa. That's sheep for 'go away'. I'm fluent.")
            .about("Sheep-Cote Clod, eldest of the thirteen. I come down from the mountains first every year, and the sheep are never pleased to see me. Mum's Gryla. Dad's... lazy.")
            .voice("Sheep-Cote Clod mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Like every Yule Lad, Gully Gawk has no hint rows. His greet has two lines, and each hint
        // is "Gully Gawk mutters: " followed by the common arc for the player's stage.
        helper("lad_gully_gawk", "Gully Gawk", 0x4A7A4A).skin("lad_gully_gawk").scale(0.68f)
            .greet("I'm not hiding. I'm WAITING. In a gully. For the cowshed door to open. Totally different.",
                   "Hear that? No? Good. Nobody can hear me either.")
            .about("Gully Gawk, second of thirteen. I live in gullies, and I gawk. It's in the name.")
            .voice("Gully Gawk mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Stubby's scale of 0.5f is the smallest of any helper registered here. With no hints, he
        // prefixes "Stubby mutters:" to the common text at every stage.
        helper("lad_stubby", "Stubby", 0xC84A3A).skin("lad_stubby").scale(0.5f)
            .greet("Down here! No, lower. LOWER. Hello!",
                   "There's crusts under this table. Lots of crusts. Don't tell.")
            .about("Stubby. Third, and smallest, and best at hiding under tables. I nick the crusts off the frying pan. Somebody has to.")
            .voice("Stubby mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Spoon-Licker's 0.72f is the largest scale among the thirteen lads. His hints all come
        // from COMMON with his mutter line in front.
        helper("lad_spoon_licker", "Spoon-Licker", 0x9AA8B8).skin("lad_spoon_licker").scale(0.72f)
            .greet("Got any spoons? Wooden ones are best. The ones that've been in the porridge.",
                   "Mmm. That one was cocoa.")
            .about("Spoon-Licker, fourth of thirteen and the thinnest. I visit the North Pole sometimes - Mrs. Claus has LOVELY spoons. Don't tell her.")
            .voice("Spoon-Licker mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Pot-Scraper is registered under the id "lad_pot_scraper", and that id is the key hint
        // callers use to find him in ALL.
        helper("lad_pot_scraper", "Pot-Scraper", 0x6A6A70).skin("lad_pot_scraper").scale(0.66f)
            .greet("This pot's been scraped. By me. Thoroughly.",
                   "There's always a bit left at the bottom. ALWAYS.")
            .about("Pot-Scraper, fifth. I scrape the pots. Mum does the cooking. Best not ask what Mum cooks.")
            .voice("Pot-Scraper mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Bowl-Licker shares the thanks line used by all thirteen lads. Only his voice prefix
        // differs when a common hint is returned.
        helper("lad_bowl_licker", "Bowl-Licker", 0xC8A040).skin("lad_bowl_licker").scale(0.64f)
            .greet("Under the bed is where the bowls get left. And where I live. Coincidence!",
                   "Hello! Have you finished with that?")
            .about("Bowl-Licker, sixth. People put their bowls down for the dog and the cat. I get there first.")
            .voice("Bowl-Licker mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Door-Slammer keeps the default Look.HUMAN, as do all the lads; only skin, scale and text
        // set them apart.
        helper("lad_door_slammer", "Door-Slammer", 0xA83A3A).skin("lad_door_slammer").scale(0.68f)
            .greet("*SLAM!* Oh - hello. Sorry. Couldn't help it.",
                   "Know what's better than a door? A door that's just been slammed.")
            .about("Door-Slammer, seventh. I slam doors in the middle of the night so nobody sleeps. It's a living.")
            .voice("Door-Slammer mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Skyr-Gobbler has a scale of 0.7f, the same as Sheep-Cote Clod. His hints fall back to
        // COMMON at every stage, with his voice in front.
        helper("lad_skyr_gobbler", "Skyr-Gobbler", 0xE8E8E2).skin("lad_skyr_gobbler").scale(0.7f)
            .greet("Skyr! Skyr skyr skyr. Have you tried skyr? It's like yoghurt but BETTER.",
                   "Mmf. Don't mind my beard. It's mostly skyr.")
            .about("Skyr-Gobbler, eighth. Mum keeps the skyr in the barrels in the dairy. Kept. Past tense.")
            .voice("Skyr-Gobbler mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Sausage-Swiper is one of three lads at 0.64f. With no hint rows, tier 3 at any stage
        // gives his mutter line followed by the common details.
        helper("lad_sausage_swiper", "Sausage-Swiper", 0xA85A3A).skin("lad_sausage_swiper").scale(0.64f)
            .greet("Up here, in the rafters! The sausages hang up here. So do I.",
                   "I'm not stealing, I'm smoking. The sausages. Slowly. Into my pockets.")
            .about("Sausage-Swiper, ninth. I sit up in the smokehouse rafters and wait for the sausages to be ready. They're always ready.")
            .voice("Sausage-Swiper mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Window-Peeper has no hint() call, so his hints map is empty and core() reads COMMON for
        // every stage and tier.
        helper("lad_window_peeper", "Window-Peeper", 0x8A9AB8).skin("lad_window_peeper").scale(0.68f)
            .greet("Oh! You can see me? Most people can't. I'm just a face at the window.",
                   "What've they got in there... ooh. Presents.")
            .about("Window-Peeper, tenth. I look in windows to see what's worth taking. Mostly I just like looking in at warm rooms.")
            .voice("Window-Peeper mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Doorway-Sniffer is the eleventh lad put into ALL, so he is the eleventh of them when
        // iterating the map's values.
        helper("lad_doorway_sniffer", "Doorway-Sniffer", 0x6A9A5A).skin("lad_doorway_sniffer").scale(0.68f)
            .greet("*sniff* *sniff* ...Leaf bread. Somebody's baking leaf bread. Over THERE.",
                   "It's a big nose. I know. It's the best nose in the whole north.")
            .about("Doorway-Sniffer, eleventh. I can smell baking through three doors and a mountain. That's why I'm up by the chimney - the best smells all come out of the top.")
            .voice("Doorway-Sniffer mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Meat-Hook follows the same pattern as the other lads: a two-line greet, an about text,
        // and a voice that prefixes every common-arc hint.
        helper("lad_meat_hook", "Meat-Hook", 0x5A5A60).skin("lad_meat_hook").scale(0.68f)
            .greet("Lovely evening for fishing. I fish down chimneys. For hams.",
                   "This hook's caught every ham in the valley. Not you, though. You're not a ham.")
            .about("Meat-Hook, twelfth. I let my hook down the smoke-hole, and up comes supper.")
            .voice("Meat-Hook mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // Candle-Stealer is the last of the thirteen lads added, so he follows Meat-Hook in ALL's
        // order, just ahead of the postmaster.
        helper("lad_candle_stealer", "Candle-Stealer", 0xF0E2A8).skin("lad_candle_stealer").scale(0.64f)
            .greet("Shh - don't blow them out! I collected every one.",
                   "Candles are the best thing about winter. Little bits of summer you can carry about.")
            .about("Candle-Stealer, thirteenth and last. I follow the children about for their candles. Only the little ones, honest.")
            .voice("Candle-Stealer mutters:")
            .thanks("A COOKIE? For me? Mum never gives us cookies. Right - listen:")
            .add();

        // POSTMASTER QUILL reads every letter sent to Santa.
        helper("postmaster", "Postmaster Quill", 0xE8D8A8).scale(0.72f)
            .greet("Post! Post for... no. No post. The letters stopped making sense, you see.",
                   "Another sack of letters, and every one of them says the same thing.")
            .about("Quill, Postmaster of the North Pole. I've read every letter written to Santa for a hundred years. This year they all say the same thing: it got dark.")
            .voice("From the sorting room:")
            .thanks("A cookie! I'll stamp it 'received with thanks'. Now, between us:")
            .hint(SANTA,
                  "Every letter this year says it got dark. Even the ones from Who-Ville. ESPECIALLY the ones from Who-Ville.",
                  null, null)
            .hint(STAR,
                  "One letter said: 'something put out the star and took all the colours with it.' It's signed Pip.",
                  null, null)
            .add();
    }

    // --- Construction -------------------------------------------------------------------------------

    private static final class Builder {
        /**
         * Set once in the constructor; id also becomes the key under which add() stores the
         * helper.
         */
        final String id, name;
        /**
         * Kept as the literal int passed in, such as 0xE0B070. Nothing in this code reads its
         * parts.
         */
        final int color;
        /**
         * Defaults to HUMAN, so only helpers that call look() show another form.
         */
        Look look = Look.HUMAN;
        /**
         * Assigned from id in the constructor, so a helper that never calls skin() uses its own
         * id. snivel_baker overrides it to "snivel".
         */
        String skin;
        /**
         * 1f unless scale() is called; Krampus's Shadow, at 1.35f, is the largest value set in the
         * static block.
         */
        float scale = 1f;
        /**
         * A one-line default greeting, replaced whole by greet(...) rather than added to.
         */
        String[] greet = { "Hello there." };
        /**
         * Empty rather than null when about() is never called.
         */
        String about = "";
        /**
         * Null unless voice() is called; with null, hint() never adds a prefix, even at stages the
         * helper has no row for.
         */
        String voice;
        /**
         * Default thanks text, used by any helper that does not call thanks().
         */
        String thanks = "Oh! A cookie! Thank you. All right, here's the whole of it:";
        /**
         * One entry per stage. Calling hint() twice for the same stage replaces the earlier row,
         * and a stage that is never given keeps falling back to COMMON with the voice prefix.
         */
        final Map<Integer, String[]> hints = new HashMap<>();

        /**
         * Stores the three required values and seeds skin with the id. Every other field keeps the
         * default above unless a chained setter changes it.
         */
        Builder(String id, String name, int color) { this.id = id; this.name = name; this.color = color; this.skin = id; }
        /**
         * Each setter assigns one field and returns this, which is what lets the static block
         * chain calls before ending with add().
         */
        Builder look(Look l) { look = l; return this; }
        Builder skin(String s) { skin = s; return this; }
        Builder scale(float s) { scale = s; return this; }
        /**
         * The varargs array itself is stored, so the number of lines given decides how many
         * greetings the helper has. Tobias passes three, the Mayor two.
         */
        Builder greet(String... g) { greet = g; return this; }
        Builder about(String a) { about = a; return this; }
        Builder voice(String v) { voice = v; return this; }
        Builder thanks(String t) { thanks = t; return this; }
        /**
         * The three texts are stored in tier order, nudge at index 0 through details at index 2.
         * Any of them may be null, and core() then takes that tier from the common arc.
         */
        Builder hint(int stage, String nudge, String clue, String details) {
            // The row always has exactly three slots, so core() can index own[tier - 1] for tiers
            // 1 to 3 without a length check.
            hints.put(stage, new String[] { nudge, clue, details });
            return this;
        }
        /**
         * Builds the immutable record from the current field values and registers it. A builder
         * that never reaches add() leaves no trace. This relies on ALL already being set, which
         * holds because its declaration comes before the static block and static initializers run
         * in textual order. A repeated id would replace the earlier helper while keeping its
         * original position.
         */
        void add() { ALL.put(id, new Helper(id, name, color, look, skin, scale, greet, about, voice, thanks, hints)); }
    }

    /**
     * Starts a fresh Builder for each helper, so no field values carry over from one helper's
     * chain to the next.
     */
    private static Builder helper(String id, String name, int color) { return new Builder(id, name, color); }
}
