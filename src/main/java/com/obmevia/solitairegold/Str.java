/*
 * Holds the game's user-facing texts in one table and hands them out by number. Each int constant
 * below is the position of its text in the private strings array, and get(int) looks the text up
 * by that position. Callers pass a constant such as Str.NEW_GAME instead of a literal, so the
 * wording lives in one place. The constants and the array entries must stay in the same order,
 * because nothing but their positions ties them together.
 */
package com.obmevia.solitairegold;

/**
 * Package-private and made only of static members, so classes in this package use it without an
 * instance; no constructor is declared, so the implicit default one exists but has nothing to set
 * up.
 */
class Str
	{
	/**
	 * Ids start at 0 and rise by one with no gaps up to HELP_MOVING_CARDS = 60, giving 61 ids for
	 * the 61 array entries; a new id must take the next free number, and its text must be appended
	 * at the matching position in strings.
	 */
	public static final int QUIT = 0;
	public static final int OK = 1;
	public static final int CANCEL = 2;
	public static final int ABOUT_COPYRIGHT1 = 3;
	public static final int ABOUT_URL = 4;
	public static final int ABOUT_EMAIL = 5;
	
	/**
	 * The blank line above is only layout; numbering carries on from ABOUT_EMAIL = 5, so UNDO maps
	 * to index 6, the seventh array entry.
	 */
	public static final int UNDO = 6;
	public static final int REDO = 7;
	public static final int PREFERENCES = 8;
	public static final int HELP = 9;
	public static final int INVALID_MOVE = 10;
	public static final int GAME_OVER = 11;
	public static final int YOU_WIN = 12;
	public static final int NO_CARDS_REMOVED = 13;
	public static final int GAME_OPTIONS = 14;
	public static final int NEW_GAME = 15;
	public static final int RESTART_GAME = 16;
	public static final int OPTIONS = 17;
	/**
	 * The text for KING_ACCEPTS, like the one for CAN_MOVE at 35, ends in a colon and a space, so
	 * anything joined directly after it is already separated; ACE_ACCEPTS at 29 has neither the
	 * colon nor the space.
	 */
	public static final int YES = 18;
	public static final int NO = 19;
	public static final int ABOUT = 20;
	public static final int CLEAR_ALL_STATS = 21;
	public static final int CLEAR_CURRENT_GAME_STATS = 22;
	/**
	 * The application name in this entry is also written out literally inside the
	 * SHOW_KINDLE_STORE text, so changing the name means editing both entries.
	 */
	public static final int ABOUT_APP_NAME = 23;
	/**
	 * The version text here and the build text at ABOUT_BUILD_NUMBER are fixed literals; nothing
	 * in this class reads them from anywhere else.
	 */
	public static final int ABOUT_VERSION = 24;
	public static final int KING_ACCEPTS = 25;
	public static final int NOTHING = 26;
	public static final int QUEEN_ONLY = 27;
	public static final int QUEEN_AND_ACE = 28;
	public static final int ACE_ACCEPTS = 29;
	public static final int TWO_ONLY = 30;
	public static final int TWO_AND_KING = 31;
	public static final int MUST_EQUAL_13 = 32;
	public static final int NUM_PASSES = 33;
	public static final int ALL_STACKS_MUST_FILL = 34;
	public static final int CAN_MOVE = 35;
	/**
	 * The Spiderette help text names the 'Movable stacks' option and the 'Any suit descending'
	 * choice by their wording, so renaming the CAN_MOVE or ANY_SUIT texts needs a matching edit
	 * there; its capitalisation already differs from the CAN_MOVE text.
	 */
	public static final int SAME_SUIT = 36;
	public static final int ANY_SUIT = 37;
	public static final int NUM_CARDS_PER_DRAW = 38;
	public static final int RESET_SCORES = 39;
	/**
	 * HELP_LOBBY through HELP_TRIPEAKS_TEXT (40 to 53) are multi-paragraph texts. Lines inside
	 * them end in \r\n, and paragraphs are separated by an extra \r\n, so a new help text should
	 * use the same breaks to match the others.
	 */
	public static final int HELP_LOBBY = 40;
	public static final int HELP_KLONDIKE_TEXT = 41;
	public static final int HELP_FREECELL_TEXT = 42;
	/**
	 * The Golf text puts 7 stacks of 5 cards, 35 cards in all, into the tableau and allows a
	 * single pass through the Hand.
	 */
	public static final int HELP_GOLF_TEXT = 43;
	/**
	 * Under the Pyramid rule a pair must total 13: a 6 with a 7, a Jack (11) with a 2, or a Queen
	 * (12) with an Ace (1), while a King (13) is removed alone.
	 */
	public static final int HELP_PYRAMID_TEXT = 44;
	public static final int HELP_PYRAMID_GOLF_TEXT = 45;
	/**
	 * Only the Poker, Will o' the Wisp and Canfield help texts end with line breaks. Poker's ends
	 * with one after its score table, and the other two end with two; every other help text ends
	 * on its last sentence.
	 */
	public static final int HELP_POKER_TEXT = 46;
	public static final int HELP_SPIDER_TEXT = 47;
	/**
	 * The Spider, Black Widow and Beetle help texts share most of their wording as separate
	 * literals. Black Widow's lets groups move regardless of suit, and Beetle's deals the whole
	 * tableau face up. A change to the shared parts has to be made in all three.
	 */
	public static final int HELP_BLACK_WIDOW_TEXT = 48;
	public static final int HELP_BEETLE_TEXT = 49;
	public static final int HELP_SPIDERETTE_TEXT = 50;
	/**
	 * This text and the Spiderette one both use 7 piles but deal differently: Spiderette deals 1,
	 * 2, up to 7 cards, which is 28 in all, while this deals 3 to each pile, which is 21.
	 */
	public static final int HELP_WILL_O_WISP_TEXT = 51;
	public static final int HELP_CANFIELD_TEXT = 52;
	/**
	 * Worked through the scoring text: three discards in a row earn 1 + 2 + 3 = 6 points, then a
	 * deal costs 5, and the next discard counts as 1 again.
	 */
	public static final int HELP_TRIPEAKS_TEXT = 53;
	/**
	 * Ids 54 to 60 follow the help block in the array too; their entries carry a //NAME marker
	 * above the text instead of after it.
	 */
	public static final int SHOW_KINDLE_STORE = 54;
	public static final int CONGRATS = 55;
	public static final int BACK_TO_LOBBY = 56;
	public static final int BOARD_CLEARED = 57;
	public static final int ABOUT_BUILD_NUMBER = 58;
	public static final int MORE_TITLES = 59;
	/**
	 * The highest id. It must stay equal to strings.length - 1, here 60 for 61 entries. Otherwise
	 * get throws for a valid-looking id, or a text becomes unreachable.
	 */
	public static final int HELP_MOVING_CARDS = 60;

	/**
	 * Entry k is the text for the constant whose value is k. The // NAME markers only label
	 * entries and are not checked, so inserting or removing a text in the middle shifts every
	 * later text onto the wrong id without any compile error. The multi-line texts are joined with
	 * + from literals only, so each one is a single compile-time constant string. The comma after
	 * the last entry is allowed in a Java array initializer.
	 */
	private static final String strings[] = {
		"Quit", // QUIT
		"OK", // OK
		"Cancel", // CANCEL
		"© 2012 Example Games, LLC", // ABOUT_COPYRIGHT1
		"www.examplegames.example", // ABOUT_URL
		"info@examplegames.example", // ABOUT_EMAIL
		"Undo", // UNDO
		"Redo", // REDO
		"Preferences", // PREFERENCES
		"Help", // HELP
		"Invalid Move", // INVALID_MOVE
		"Game Over", // GAME_OVER
		"You Win!", // YOU_WIN
		"No cards removed", // NO_CARDS_REMOVED
		"Game Options", // GAME_OPTIONS
		"New Game", // NEW_GAME
		"Restart Current Game", // RESTART_GAME
		"Options", // OPTIONS
		"Yes", // YES
		"No", // NO
		"About", // ABOUT
		"Clear ALL Game Stats", // CLEAR_ALL_STATS
		"Clear Current Game Stats", // CLEAR_CURRENT_GAME_STATS
		"Solitaire Buddy Gold", // ABOUT_APP_NAME
		"V 1.0", // ABOUT_VERSION
		"King Accepts: ", // KING_ACCEPTS
		"Nothing", // NOTHING
		"Queen Only", // QUEEN_ONLY,
		"Queen and Ace", // QUEEN_AND_ACE,
		"Ace Accepts", // ACE_ACCEPTS,
		"Two Only", // TWO_ONLY,
		"Two and King", // TWO_AND_KING,
		"Sum of cards must equal 13", // MUST_EQUAL_13
		"Num passes through the deck", // NUM_PASSES
		"All stacks must be filled before dealing cards.", // ALL_STACKS_MUST_FILL
		"Movable Stacks: ", // CAN_MOVE
		"Same suit descending", // SAME_SUIT
		"Any suit descending", // ANY_SUIT
		"Number of cards per draw", // NUM_CARDS_PER_DRAW
		"Reset Scores", // RESET_SCORES
		// HELP_LOBBY
		"From the game lobby, tap the Solitaire game you would like to play.  Game specific help is available from the menu inside each game.  To access game options and instructions, tap the Menu button once you have started a game.\r\n" +
		"\r\n" +
		"MOVING CARDS: In the game, tap the stack/card you want to move, then tap the stack you would like to move it to.  The game will know which cards to move based on the appropriate cards in the source and destination stacks.\r\n" +
		"\r\n" +
		"In some cases, you may wish to move a subset of the cards on the stack (eg in freecell, moving cards to a new blank stack).  To do this tap the stack to select it, then swipe up or down to select a subset of the stack to move, then tap the destination.\r\n" +
		"\r\n" +
		"AUTO MOVE: When turned on, the game will automatically make certain moves for you.  For example, in Klondike, once all the cards have been uncovered, when appropriate it will move them to their goal suit stacks.  Auto Move can be turned on/off in the game Options.\r\n" +
		"\r\n" +
		"UNDO/REDO: Swipe right to left to undo the most recent move.  Swipe left to right to redo a move that has been undone.",
		// HELP_KLONDIKE_TEXT
		"OBJECT: To use all the cards in the deck to build up the four suit stacks in ascending order, beginning with the Aces. You win when each pile is topped off with a King!\r\n" +
		"\r\n" +
		"There are 7 Building stacks of alternating color and descending rank (the Tableau). Only the top card on these stacks is turned over. Moving this card will turn up the one below it.\r\n" +
		"\r\n" +
		"The deck is in the upper left.  Cards are turned over 3 at a time into the Talon. The top card of the Talon may then be used in game play.\r\n" +
		"\r\n" +
		"The 4 suit stacks are in the upper right, and must be of the same suit in ascending order starting with the Ace.",
		// HELP_FREECELL_TEXT
		"OBJECT: Freecell consists of 4 Home Cells (upper right), 4 Free Cells (upper left), and a deck of cards, which is dealt face up in 8 columns at the beginning of the game.  You win the game when all cards have been placed in the Home Cells.\r\n" +
		"\r\n" +
		"When moving cards to columns, cards must be moved in order from highest (King) to lowest (Ace), alternating suit colors.  When moving cards to Home Cells, cards must be moved in order from lowest (Ace) to Highest (King), same suit.\r\n" +
		"\r\n" +
		"A card from the bottom of a column can move to a Free Cell, the bottom of another column, or a Home Cell.  A card from a Free Cell can move to the bottom of a column or to a Home Cell.",
		// HELP_GOLF_TEXT
		"OBJECT:  7 stacks of 5 cards (called the Tableau) are at the top of the screen.  The object is to move all of these cards to the Discard pile (lower right).\r\n" +
		"\r\n" +
		"One card at a time may be moved from the top of a Tableau stack if it is in sequence with the top card of the Discard pile.\r\n" +
		"\r\n" +
		"The rest of the deck is in the Hand (lower left).  Cards are turned up from the Hand one at a time and placed on the Discard pile.  You may only go through the Hand one time.\r\n" +
		"\r\n" +
		"The sequence may be up or down.  Ace is low; King is high and ends a sequence.  For example, you may play A-2-A, but when you have a King on the discard pile, you may not put a Queen or Ace on it. This rule can be changed in the game Options.",
		// HELP_PYRAMID_TEXT
		"OBJECT:  To match pairs of cards that sum to 13 counting Aces as 1, Jacks as 11, Queens as 12, and Kings as 13).  Kings are removed directly.\r\n" +
		"\r\n" +
		"Cards are turned over one at a time from the Deck(upper left).  Cards which cannot be used are placed face up into the Talon, next to the Deck. The Pyramid initially consists of 28 cards in 7 rows to form a triangle.\r\n" +
		"\r\n" +
		"The top card of the Talon, the current card on the Deck, or any uncovered cards in the Pyramid may be used for a match.\r\n" +
		"\r\n" +
		"The Discard pile is in the upper right corner. The game is won when all cards have been moved to the Discard pile.\r\n" +
		"\r\n" +
		"Traditionally only one pass through the Deck is allowed.\r\n" +
		"\r\n" +
		"Tap a card to select it.  To discard the top card on the Deck, tap it twice.",
		// HELP_PYRAMID_GOLF_TEXT
		"OBJECT: To move all the cards into the Waste Pile.\r\n" +
		"\r\n" +
		"LAYOUT: A Pyramid of 28 cards.  Only uncovered cards may be played.\r\n" +
		"\r\n" +
		"Stock(Upper Left) - Turn over cards one at a time into the Waste Pile by tapping the stock.\r\n" +
		"\r\n" +
		"Waste(Right of Stock) - Build up or down in sequence, regardless of suit.  Depending on your game options, a King will accept either Ace or Queen.  An Ace will accept either King or 2.\r\n" +
		"\r\n" +
		"GAMEPLAY: Play cards from the Pyramid to the Waste if possible.  When no moves are possible, turn over a card in the Stock.  This card goes to the Waste pile.",
		// HELP_POKER_TEXT
		"OBJECT: To build the highest scoring Poker Hand in the 5 rows and 5 columns of cards.\r\n" +
		"\r\n" +
		"LAYOUT: Stock(Left) - Initially contains a deck of cards.  Cards are removed one at a time from the top and placed in one of the 25 available Card Cells.\r\n" +
		"\r\n" +
		"Card Cells - One card is placed in each empty cell to make the Poker Hands.\r\n" +
		"\r\n" +
		"GAMEPLAY: 10 poker hands are created by placing the cards.  The point total for each hand is added together for a total score.  The Hands are scored as follows:\r\n" +
		"\r\n" +
		"2000 Royal Flush\r\n" +
		"200  Straight Flush\r\n" +
		"80   4 Of A Kind\r\n" +
		"20   Full House\r\n" +
		"15   Flush\r\n" +
		"12   Straight\r\n" +
		"4    Trips\r\n" +
		"2    2 Pair\r\n" +
		"1    1 Pair\r\n" +
		"0    Nothing\r\n",
		// HELP_SPIDER_TEXT
		"OBJECT: To group all the cards in sets of 13 cards in sequence down in suit from King to Ace.\r\n" +
		"\r\n" +
		"LAYOUT:\r\n" +
		"\r\n" +
		"10 Tableau piles - build down regardless of suit.  Groups of cards in sequence down in suit may be moved as a unit.  Any card can be placed on an empty Tableau pile.  At the start of the game 6 cards each are dealt to the first 4 piles, 5 cards each to the remaining piles.  The top card is face up.\r\n" +
		"\r\n" +
		"Stock (top left, face down) - Tap the stock to deal 1 card to each tableau pile.  All tableau piles must be filled before dealing.\r\n" +
		"\r\n" +
		"Discard Pile (top right) - Whenever a sequence of 13 cards down in suit from King to Ace is formed, it can be moved to the Discard pile.\r\n" +
		"\r\n" +
		"To move a partial stack, tap the stack to select it, then swipe up or down to select a subset of the stack to move, then tap the destination.",
		// HELP_BLACK_WIDOW_TEXT
		"OBJECT: To group all the cards in sets of 13 cards in sequence down in suit from King to Ace.\r\n" +
		"\r\n" +
		"LAYOUT:\r\n" +
		"\r\n" +
		"10 Tableau piles - build down regardless of suit.  Groups of cards in sequence down REGARDLESS of suit may be moved as a unit.  Any card can be placed on an empty Tableau pile.  At the start of the game 6 cards each are dealt to the first 4 piles, 5 cards each to the remaining piles.  The top card is face up.\r\n" +
		"\r\n" +
		"Stock (top left, face down) - Tap the stock to deal 1 card to each tableau pile.  All tableau piles must be filled before dealing.\r\n" +
		"\r\n" +
		"Discard Pile (top right) - Whenever a sequence of 13 cards down in suit from King to Ace is formed, it can be moved to the Discard pile.\r\n" +
		"\r\n" +
		"To move a partial stack, tap the stack to select it, then swipe up or down to select a subset of the stack to move, then tap the destination.",
		// HELP_BEETLE_TEXT
		"OBJECT: To group all the cards in sets of 13 cards in sequence down in suit from King to Ace.\r\n" +
		"\r\n" +
		"LAYOUT:\r\n" +
		"\r\n" +
		"10 Tableau piles - build down regardless of suit.  Groups of cards in sequence down in suit may be moved as a unit.  Any card can be placed on an empty Tableau pile.  At the start of the game 6 cards each are dealt to the first 4 piles, 5 cards each to the remaining piles.  All cards in the Tableau are face up.\r\n" +
		"\r\n" +
		"Stock (top left, face down) - Tap the stock to deal 1 card to each tableau pile.  All tableau piles must be filled before dealing.\r\n" +
		"\r\n" +
		"Discard Pile (top right) - Whenever a sequence of 13 cards down in suit from King to Ace is formed, it can be moved to the Discard pile.\r\n" +
		"\r\n" +
		"To move a partial stack, tap the stack to select it, then swipe up or down to select a subset of the stack to move, then tap the destination.",
		// HELP_SPIDERETTE_TEXT
		"OBJECT: To group all the cards in sets of 13 in sequence down in suit from King to Ace. The game is won when all 4 suits have been moved to the discard pile.\r\n" +
		"\r\n" +
		"LAYOUT:\r\n" +
		"\r\n" +
		"7 Tableau piles - build down regardless of suit.  Groups of cards in sequence down in suit may be moved as a unit.  A space can be filled by any card or legal group of cards.  At the start of the game 1 card is dealt to the first pile, 2 cards to the 2nd, and so on.  The top card is face up.\r\n" +
		"\r\n" +
		"Stock (upper left) - Selecting the Stock deals 1 card to each Tableau pile.  All empty spaces must be filled before a deal.\r\n" +
		"\r\n" +
		"Discard Pile (right side of Stock) - Initially empty. All thirteen cards in a suit can be moved to the discard pile if they are arranged in descending rank from king to ace.\r\n" +
		"\r\n" +
		"BABY SPIDERETTE - From the Game Options menu, set the 'Movable stacks' option to 'Any suit descending'.  This allows you to move a group of cards as a block if they are in sequence down regardless of suit.  When played with this option, the game is known as 'Baby Spiderette' and is an easier game than 'Spiderette', where the cards must all be down in suit in order to move as a block.",
		// HELP_WILL_O_WISP_TEXT
		"OBJECT: To group all the cards in sets of 13 in sequence down in suit from King to Ace.  The game is won when all 4 suits have been moved to the discard pile.\r\n" +
		"\r\n" +
		"LAYOUT:\r\n" +
		"\r\n" +
		"7 Tableau piles - build down regardless of suit.  Groups of cards in sequence down in suit may be moved as a unit.  A space can be filled by any card or legal group of cards.  At the start of the game 3 cards are dealt to each pile, 2 cards down, the top card up.\r\n" +
		"\r\n" +
		"Stock (upper left) - Selecting the Stock deals 1 card to each Tableau pile.  All empty spaces must be filled before a deal.\r\n" +
		"\r\n" +
		"Discard Pile (right side of Stock) - Initially empty. All thirteen cards in a suit can be moved to the discard pile if they are arranged in descending rank from king to ace.\r\n" +
		"\r\n",
		// HELP_CANFIELD_TEXT
		"OBJECT: To move all the cards to the 4 Suit Stacks.\r\n" +
		"\r\n" +
		"LAYOUT:\r\n" +
		"\r\n" +
		"4 Suit Stacks (top right) - build up in suit from the rank of first card dealt to the first pile, wrapping from King to Ace as necessary, until each pile contains 13 cards.\r\n" +
		"\r\n" +
		"4 Build Stacks (below Suit Stacks) - build down by alternate color.  Move groups of cards if they are in sequence down by alternate color.  Spaces are filled from the Reserve if possible, then by any card.  At the start of the game 1 card is dealt to each pile.\r\n" +
		"\r\n" +
		"Stock (Left of Build Stacks) - turn over 1 or 3 cards at a time.  Unlimited redeals.\r\n" +
		"\r\n" +
		"Waste (next to Stock) - Top card always available for play on the Build Stacks or Suit Stacks.\r\n" +
		"\r\n" +
		"Reserve (left of Suit Stacks) - Top card always available for play on the Build Stacks or Suit Stacks.  At the start of the game 13 cards are dealt here.\r\n" +
		"\r\n",
		// HELP_TRIPEAKS_TEXT
		"OBJECT: To move all the cards into the Waste Pile.\r\n" +
		"LAYOUT: \r\n" +
		"Tableau - 3 pyramids totalling 28 cards.  Only uncovered cards may be played.\r\n" +
		"\r\n" +
		"Stock(Bottom Left) - Turn over cards one at a time into the Waste Pile.\r\n" +
		"\r\n" +
		"Waste(Right of Stock) - Build up or down in sequence, regardless of suit.  A King will accept either Ace or Queen.  An Ace will accept either King or 2.\r\n" +
		"\r\n" +
		"GAMEPLAY: Play cards from the Peaks to the Waste if possible.  When no moves are possible, turn over a card in the Stock.  This card goes to the Waste pile.\r\n" +
		"\r\n" +
		"SCORING: The first tableau card you discard is worth 1 point. Subsequent discards without dealing are worth one more point than the last one; so your 2nd discard is worth 2 points, your 3rd is worth 3, etc.\r\n" +
                "\r\n" +
		"Dealing subtracts 5 points from your score and breaks the sequence so that you start over with 1 point for the next discard.  The first 2 peaks that are cleared are worth a bonus 15 points.  The final peak is worth 30 points.\r\n" +
                "\r\n" +
		"You may start a new game at any time, continuing your score, but there is a penalty of 5 points for each card left in the tableau before the deck is empty.",
		//SHOW_KINDLE_STORE
		"Would you like to leave Solitaire Buddy Gold and open the Kindle Store to see more Active Content by Example Games?",
		//CONGRATS
		"Congratulations!",
		//BACK_TO_LOBBY
		"Back to Lobby",
		//BOARD_CLEARED
		"Board cleared",
		//ABOUT_BUILD_NUMBER
		"(Build 9T)",
		//MORE_TITLES
		"More Titles",
		//HELP_MOVING_CARDS
        	"MOVING CARDS:\r\n" +
		"\r\n" +
		"In the game, tap the stack/card you want to move, then tap the stack you would like to move it to.  The game will know which cards to move based on the appropriate cards in the source and destination stacks.\r\n" +
		"\r\n" +
		"In some cases, you may wish to move a subset of the cards on the stack (eg in freecell, moving cards to a new blank stack).  To do this tap the stack to select it, then swipe up or down to select a subset of the stack to move, then tap the destination.\r\n" +
		"\r\n" +
		"AUTO MOVE:\r\n" +
		"\r\n" +
		"When turned on, the game will automatically make certain moves for you.  For example, in Klondike, once all the cards have been uncovered, when appropriate it will move them to their goal suit stacks.  Auto Move can be turned on/off in the game Options.\r\n" +
		"\r\n" +
		"UNDO/REDO:\r\n" +
		"\r\n" +
		"Swipe right to left to undo the most recent move.  Swipe left to right to redo a move that has been undone.",
	};

	/**
	 * Returns strings[i] directly with no range check, so i must be one of the constants above (0
	 * to 60); a negative value, or one of 61 or more, throws ArrayIndexOutOfBoundsException. For
	 * example, get(Str.YES) reads index 18 and returns "Yes". For a given id, every call returns
	 * the same String object, because nothing in this class reassigns an array slot.
	 */
	public static String get(int i)
		{
		// Java strings are immutable, so handing out the stored element lets callers read the text
		// but not change what later calls return.
		return strings[i];
		}
	}
