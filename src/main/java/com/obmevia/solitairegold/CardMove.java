/*
 * A record of one move of nMoved cards from src to dest. It keeps both indexes, the selection
 * indexes and the redeal count, plus each stack's turned count as it was when the record was
 * built.
 */
package com.obmevia.solitairegold;

class CardMove {

    private CardStack dest;
    private CardStack src;
    int destIdx;
    int srcIdx;
    int nMoved;
    int srcNTurned;
    int destNTurned;
    int srcSelectI;
    int destSelectI;
    int nRedeals;

    public CardMove(CardStack dest, CardStack src, int didx, int sidx, int n, int dstI, int srcI, int nRedeals)
    {
        this.dest = dest;
        this.src = src;
        destIdx = didx;
        srcIdx = sidx;
        nMoved = n;
        srcNTurned = src.getNTurned( );
        destNTurned = this.dest.getNTurned( );

        srcSelectI = srcI;
        destSelectI = dstI;

        this.nRedeals = nRedeals;
    }

}
