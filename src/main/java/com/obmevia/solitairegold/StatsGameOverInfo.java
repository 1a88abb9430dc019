package com.obmevia.solitairegold;

// holds info about a game stat to be presented to the user, eg. "total moves 98"
public class StatsGameOverInfo {
    /**
     * Both fields hold display text, not numbers.
     */
    String statName; // eg. "total moves"
    String statValue; // eg. "98"

    public StatsGameOverInfo(String statName0, String statValue0) {
        statName = statName0;
        statValue = statValue0;
    }
}
