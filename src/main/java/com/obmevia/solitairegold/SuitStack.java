package com.obmevia.solitairegold;

/**
 * A foundation pile that only starts on a card equal to its base card. Removing cards from it is
 * refused unless allowRemoval(true) has been called.
 */
public class SuitStack extends CardStack
    {
	private Card base;
    private MainActivity mainActivity;
    private boolean removal;

    public SuitStack(MainActivity activity, Card base)
    	{
		// removal starts false, so cards on a new stack cannot be taken off until allowRemoval is
		// called.
		super(activity, 13);
		mainActivity = activity;
		setOrder(1, 3);
		setBase(base);
		removal = false;
    	}
    
    /**
     * When false, canRemove answers false before asking the parent class, whatever the stack
     * holds.
     */
    public void allowRemoval(boolean removal)
    	{
    	this.removal = removal; // allow cards to be removed from this stack
    	}
    
    /**
     * A null card keeps the previous top rank unchanged. For example, base rank 5 gives top rank
     * 4, and base rank 0 wraps to 12, so a pile started at any rank can run through all 13 ranks.
     */
    public void setBase(Card card)
    	{
    	base = card;
    	if (base != null)
    		{
    		// top rank sits one below the base, wrapping from rank 0 to 12
    		setTopRank(base.rank() != 0 ? base.rank()-1 : 12);
    		}
    	}
    
    @Override
    public boolean canRemove()
    	{
    	return removal? super.canRemove() : false;
    	}
    
    
    
    @Override
    public int canStart(CardStack p)
    	{
		// Compares the chosen card with base using equals. A null base therefore never matches, so
		// the stack cannot be started until setBase gets a card.
		return p.chosen ().equals(base)? 1 : 0;
    	}
    }
