/*
 * Runs a falling-charm animation: createNewStorm places the given number of charms, each of a
 * random type and size, above the screen and starts them falling. Each charm that arrives is sent
 * back to a new random start, so the storm loops until killStorm stops every animation. Sizes
 * range from half to double a card width and fall times from three to six seconds, both fixed in
 * the constructor.
 */
package com.obmevia.solitairegold;

import android.graphics.Point;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ManagerCharm {
    private static final List<Charm.CHARM_TYPE> CHARM_VALUES = Collections.unmodifiableList(
            Arrays.asList(Charm.CHARM_TYPE.values()));

    MainActivity mainActivity;
    Random random;
    RelativeLayout layout;
    private int minCharmW, maxCharmW;
    private long minDuration, maxDuration;
    ArrayList<Charm> charms;

    public ManagerCharm(MainActivity mainActivity, RelativeLayout layout ) {
        this.mainActivity = mainActivity;
        random = new Random();
        minCharmW = (int) (Global.cardW * 0.50f);
        maxCharmW = (int) (Global.cardW * 2.00f);
        minDuration = 3000;
        maxDuration = 6000;
        setLayoutToUse(layout);
    }

    public void setLayoutToUse(RelativeLayout layout) {
        this.layout = layout;
    }

    public void createNewStorm(int nCharms ) {
        charms = new ArrayList<Charm>();

        for (int i = 0; i < nCharms ; i++) {
            Charm charm = new Charm(mainActivity, this, getRandomCharmType() );

            int dim = getRandomCharmDim();
            charm.setSize(dim, dim);
            charm.addToLayer(layout);
            charm.setHome(getRandomStartPoint());
            charm.startMoving(getRandomDropDuration(), getRandomRotation() );
            charms.add(charm);
        }
    }

    /**
     * Requires createNewStorm to have run first, since charms is null until then.
     */
    public void killStorm() {
        for(int i = 0; i < charms.size(); i++) {
            Charm charm = charms.get(i);
            charm.stopAnimation();
        }
    }

    /**
     * Restarts the charm from a new random point with a new fall time and spin, keeping it in the
     * storm.
     */
    public void onCharmReachedDest(Charm charm) {
        charm.setHome(getRandomStartPoint());
        charm.startMoving(getRandomDropDuration(), getRandomRotation());
    }

    private Charm.CHARM_TYPE getRandomCharmType() {
        return CHARM_VALUES.get(random.nextInt(CHARM_VALUES.size()));
    }

    private Point getRandomStartPoint() {
        Point pt = new Point();

        // x runs from 0 to screenWidth minus 21, since the nextInt bound is exclusive.
        pt.x = random.nextInt(AppG.screenWidth-20);
        // Starts above the top edge by at least the largest charm width plus up to half the screen
        // height: maxCharmW 200 and height 1600 give y from -200 to -999.
        pt.y = 0 - maxCharmW - random.nextInt(AppG.screenHeight>>1);
        return pt;
    }

    private int getRandomCharmDim() {
        // The bound is exclusive, so sizes run from minCharmW to maxCharmW minus 1.
        return minCharmW + random.nextInt(maxCharmW-minCharmW);
    }

    private long getRandomDropDuration() {
        return minDuration + random.nextInt((int)(maxDuration-minDuration));
    }

    private int getRandomRotation() {
        int[] rotations = { 0, 180, 360, 720 };

        // Picks one of four spins, in degrees.
        return rotations[random.nextInt(rotations.length)];
    }
}
