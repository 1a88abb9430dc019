/*
 * A highlight image that bursts outward: show grows it to 1.5 times its size while fading it to
 * transparent over the set duration, which is 500 ms unless changed.
 */
package com.obmevia.solitairegold;

import android.graphics.Point;

import androidx.appcompat.widget.AppCompatImageView;

public class CardGlow extends AppCompatImageView {

    private MainActivity mainActivity;
    private long animationDuration = 500;

    public CardGlow(MainActivity a) {
        super( a );

        mainActivity = a;
        setImageResource( R.drawable.c1_highlight );
    }

    public void show( )
    {
        animate( ).scaleX( 1.5f ).scaleY( 1.5f ).alpha( 0 ).setDuration( animationDuration );
    }

    /**
     * Centers the view on ul; for example, a 40-pixel-wide glow placed at x 100 goes to x 80.
     */
    public void setULWithSet(Point ul )
    {
        setX( ul.x - getWidth( )/2 );
        setY( ul.y - getHeight( )/2 );
    }

    public void setAnimationDuration( long animationDuration )
    {
        this.animationDuration = animationDuration;
    }

}
