/*
 * Binds a SearchResult into a list row with a title, an optional address subtitle and a tinted
 * icon, and forwards taps on the row to the adapter's click listener. update stores the result in
 * mResult, and onClick later hands that stored result to the listener with the row's adapter
 * position, so a row must be bound before a tap means anything. Subclasses reuse the title view,
 * the icon and the stored result.
 */
package com.brilabex.aura.search.fts.holders;

import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

import cz.talriria.bor3.offlinemaps.R;

public class FtsResultsViewHolder extends FullTextResultsAdapter.ViewHolder implements View.OnClickListener {

	final TextView vTitleTextView;
	protected SearchResult mResult;
	protected final ImageView mIcon;
	protected final FullTextResultsAdapter.OnClickListener mListener;

	private final TextView vSubtitleTextView;
	/**
	 * Fallback icon background tint, resolved once in the constructor so each update avoids a
	 * resource lookup.
	 */
	private final int mDefaultColor;

	public FtsResultsViewHolder(View itemView, FullTextResultsAdapter.OnClickListener listener) {
		super(itemView);
		vTitleTextView = (TextView) itemView.findViewById(R.id.searchItemTitle);
		vSubtitleTextView = (TextView) itemView.findViewById(R.id.searchItemSubtitle);
		mIcon = (ImageView) itemView.findViewById(android.support.design.R.id.icon);
		itemView.setOnClickListener(this);
		mDefaultColor = UiUtils.getColor(mIcon.getContext(), R.color.slate_gray);
		mListener = listener;
	}

	@Override
	public void update(SearchResult result) {
		mResult = result;
		vTitleTextView.setText(result.getTitle());
		String subtitle = result.getAddress();
		// The subtitle is hidden when the address is null or empty, so title-only results do not
		// leave a blank line.
		UiUtils.makeViewVisible(vSubtitleTextView, !TextUtils.isEmpty(subtitle), true);
		vSubtitleTextView.setText(subtitle);
		mIcon.setImageDrawable(UiUtils.getVectorDrawable(itemView.getContext(), result.getIcon()));

		int iconColor = result.getColor();
		// A color of 0 means the result carries no color: getColor() returning 0 gives the slate
		// gray tint rather than a fully transparent background.
		if (iconColor == 0) {
			iconColor = mDefaultColor;
		}
		ViewCompat.setBackgroundTintList(mIcon, ColorStateList.valueOf(iconColor));
	}

	@Override
	public void onClick(View view) {
		// getAdapterPosition() is RecyclerView.NO_POSITION (-1) if the row is being removed or
		// rebound when the tap arrives.
		mListener.onSearchResultClick(mResult, getAdapterPosition());
	}
}
