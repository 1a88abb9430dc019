/*
 * Supplies a fixed list of card-deck preview drawables to an adapter-backed Android view, with one
 * ImageView per entry. Each image is sized to the current Global.cardW and Global.cardH.
 */
package com.obmevia.solitairegold;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageAdapterPickCardDeck extends BaseAdapter {
	private Context mContext;

	public Integer[] mThumbIds = {
			R.drawable.deck_std_j, R.drawable.deck_sun_c_j};

	public ImageAdapterPickCardDeck(Context cF) {
		mContext = cF;
	}

	/**
	 * The item count is the number of drawable ids in mThumbIds.
	 */
	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is reused as it is, so only new views need their scale type set.
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// The size is applied on every call, so recycled views also take the current global card
		// size.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				Global.cardW, Global.cardH));
		// position indexes mThumbIds directly, so it must lie below getCount().
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}

}
