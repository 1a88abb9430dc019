/*
 * Adapter that fills a grid with one cell per game, pairing each name with the image at the same
 * index. The count comes from gameNames, so imageIds must be at least as long.
 */
package com.obmevia.solitairegold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private final String[] gameNames;
    private final int[] imageIds;

    public CustomGrid(Context c, String[] gameNames, int[] imageIds) {
        mContext = c;
        this.imageIds = imageIds;
        this.gameNames = gameNames;
    }

    @Override
    public int getCount() {
        return gameNames.length;
    }

    /**
     * No item object or stable id is kept; cells are built from the position alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call.
        gridView = inflater.inflate(R.layout.grid_single, null);

        TextView textView = gridView.findViewById(R.id.grid_text);
        // The null checks let a layout that lacks either view still return a cell.
        if (null != textView) {
            textView.setTypeface(AppG.tfUI);
            textView.setText(gameNames[position]);
        }

        ImageView imageView = gridView.findViewById(R.id.grid_image);
        if (null != imageView) {
            imageView.setImageResource(imageIds[position]);
        }

        return gridView;
    }
}
