/*
 * A one-card pyramid slot with no empty-stack graphic, linked to up to two stacks above and two
 * below; it counts as covered while either below link holds a card. VDiff is one static value
 * shared by every slot, starting at V_DIFF_LARGE and changed through setVDiff. It accepts any
 * source and calls fixSize after each add.
 */
package com.obmevia.solitairegold;

class PyramidCard extends CardStack {
    public static final int H_GAP = 15;
    public static final int V_DIFF_SMALL = 17;
    public static final int V_DIFF_MEDIUM = 20;
    public static final int V_DIFF_LARGE = 40;
    public static int VDiff = V_DIFF_LARGE;

    public static void setVDiff(int v) {
        VDiff = v;
    }

    public CardStack above1, above2;
    public CardStack below1, below2;

    PyramidCard(MainActivity mainActivity) {
        super(mainActivity, 1);
        setEmptyStackGraphic(EMPTY_STACK_GRAPHIC.NONE);
    }

    public void remove(int cardIdx) {
        super.remove(cardIdx);
    }

    public void remove(int cardIdx, int removeEnd) {
        super.remove(cardIdx, removeEnd);
    }

    public void add(Card[] source, int cardIdx, int addEnd) {
        super.add(source, cardIdx, addEnd);
        fixSize();
    }

    public int canAccept(CardStack cs) {
        return 1;
    }

    void setAbove(CardStack c1, CardStack c2) {
        above1 = c1;
        above2 = c2;
    }

    void setBelow(CardStack c1, CardStack c2) {
        below1 = c1;
        below2 = c2;
    }

    public boolean covered() {
        if (below1 != null && !below1.isEmpty()) return true;
        if (below2 != null && !below2.isEmpty()) return true;
        return false;
    }
}
