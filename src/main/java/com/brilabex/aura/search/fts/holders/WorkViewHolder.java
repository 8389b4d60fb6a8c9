/*
 * Work shortcut row: a tap on the cancel button reports a work cancel with the row's adapter
 * position, any other tap opens work.
 */
package com.brilabex.aura.search.fts.holders;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.brilabex.aura.search.model.RecentResultsAdapter;

import cz.talriria.bor3.offlinemaps.R;

public class WorkViewHolder extends HomeAndWorkViewHolder {
	public WorkViewHolder(View itemView, RecentResultsAdapter.OnClickListener listener, Drawable iconDrawable) {
		super(itemView, listener, iconDrawable);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchItemHomeWorkCancel) {
			mListener.onWorkCancel(getAdapterPosition());
		} else {
			mListener.onWorkClick();
		}
	}

	@Override
	public boolean onLongClick(View view) {
		mListener.onWorkLongClick(view);
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
