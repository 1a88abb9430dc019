/*
 * Fills each row of the game-over stats list with one StatsGameOverInfo's name and value, both
 * drawn in the shared AppG.tfUI typeface, reusing a recycled row view when one is offered.
 */
package com.obmevia.solitairegold;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AdapterStats extends ArrayAdapter<StatsGameOverInfo> {
    MainActivity mainActivity;

    public AdapterStats(MainActivity mainActivity, List<StatsGameOverInfo> stats) {
        // getView below inflates its own row layout, so the -1 layout id is never inflated.
        super(mainActivity, -1, stats);
        this.mainActivity = mainActivity;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_game_over_stats, null);
        }

        StatsGameOverInfo stat = getItem(index);
        // A null entry returns the row untouched, so a recycled view keeps whatever text it last
        // showed.
        if (stat != null) {
            TextView name = view.findViewById(R.id.stat_name);
            TextView value = view.findViewById(R.id.stat_value);
            if (name != null) {
                name.setText(stat.statName);
                name.setTypeface(AppG.tfUI);
            }
            if (value != null) {
                value.setText(stat.statValue);
                value.setTypeface(AppG.tfUI);
            }
        }

        return view;
    }
}
