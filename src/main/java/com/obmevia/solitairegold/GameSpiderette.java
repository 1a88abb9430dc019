package com.obmevia.solitairegold;

/**
 * Spiderette and Will o' the Wisp (game types 12 and 13): Spider's play with one deck and seven
 * columns. Spiderette deals the Klondike tableau, 1 to 7 cards; Will o' the Wisp deals 3 to each
 * column, 2 of them face down. The discard lies right of the stock.
 */
public class GameSpiderette extends GameSpider {

    public GameSpiderette(MainActivity ma, int gameType) {
        super(ma, gameType);
    }

    @Override
    int nColumns() {
        return 7;
    }

    @Override
    int nDecks() {
        return 1;
    }

    @Override
    int nSuits() {
        return 4;
    }

    @Override
    int nDealt(int column) {
        // Spiderette deals 1 + 2 + ... + 7 = 28 cards to the columns; Will o' the Wisp deals 3 × 7
        // = 21.
        return gameType == 13 ? 3 : column + 1;
    }

    @Override
    int nDealtFaceDown(int column) {
        // Only the top card of each column is dealt face up, so Spiderette's first column, with
        // one card, has none face down.
        return nDealt(column) - 1;
    }

    @Override
    CardStack newColumn() {
        return new SpideretteBuild(mainActivity);
    }

    /** wiCanMoveIdx 0 moves runs down in suit, otherwise down in any suit. */
    @Override
    void setMoveOrder() {
        SpideretteBuild.setMoveOrder(AppRMS.wiCanMoveIdx == 0 ? CardStack.SAME_SUIT : CardStack.ANY_SUIT);
    }

    @Override
    int discardColumn() {
        return 1;
    }

    @Override
    int firstCellColumn() {
        return nColumns() - MAX_FREE_CELLS;
    }
}
