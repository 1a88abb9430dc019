package com.obmevia.solitairegold;

// A Stack with options for Spider
class SpiderTempStack extends CardStack {
    /**
     * Starts locked, so no card is accepted until setLockedState(false).
     */
    private boolean locked = true;
    // SpiderTempStack can only accept cards when it's unlocked

    SpiderTempStack(MainActivity activity0) {
        super(activity0, 1);
        this.autoMoveSrc = true;
    }

    public int canAccept(CardStack src) {
        if(locked){
            return 0;
        }

        // Holds one card: the stack must be empty and the source card removable.
        return (src.canRemove() && isEmpty()) ? 1 : 0;
    }

    public void setLockedState(boolean lockedState) {
        locked = lockedState;
    }
}
