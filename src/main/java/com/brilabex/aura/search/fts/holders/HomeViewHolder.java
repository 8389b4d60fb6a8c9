/*
 * Home shortcut row: a tap on the cancel button reports a home cancel with the row's adapter
 * position, any other tap opens home.
 */
package com.brilabex.aura.search.fts.holders;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.brilabex.aura.search.model.RecentResultsAdapter;

import cz.talriria.bor3.offlinemaps.R;

public class HomeViewHolder extends HomeAndWorkViewHolder {

	public HomeViewHolder(View itemView, RecentResultsAdapter.OnClickListener listener, Drawable iconDrawable) {
		super(itemView, listener, iconDrawable);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchItemHomeWorkCancel) {
			mListener.onHomeCancel(getAdapterPosition());
		} else {
			mListener.onHomeClick();
		}
	}

	@Override
	public boolean onLongClick(View view) {
		mListener.onHomeLongClick(view);
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
