/*
 * Stack that accepts from another stack only while it is empty and the source permits removal.
 */
package com.obmevia.solitairegold;

class TempStack extends CardStack
    {
    TempStack(MainActivity activity)
		{
		super(activity, 1);
		autoMoveSrc = true;
		}
    
	@Override
	public int canAccept(CardStack src)
		{
		return src.canRemove() && isEmpty()? 1:0;
		}
    }
