/*
 * Shared row for the home and work shortcuts, showing a title, an address subtitle and, once the
 * place is set, a travel time. update tints the icon by whether the place is set, shows the
 * address, and starts a route duration computation toward it; the computed duration comes back
 * through updateWithRouteDuration, which switches the subtitle to the duration view. Subclasses
 * route taps, cancel taps and long presses to the home or work callbacks.
 */
package com.brilabex.aura.search.fts.holders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.data.HomeWorkResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public abstract class HomeAndWorkViewHolder extends FullTextResultsAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

	private final HomeWorkHelper mHomeWorkHelper;
	private final ImageView mIcon;
	private final ImageButton mCancel;
	private final ModernViewSwitcher mSubtitleSwitcher;
	private final STextView mTitle;
	private final STextView mSubtitleDefault;
	private final STextView mSubtitleDuration;
	private final ImageView mSubtitleIcon;
	protected final RecentResultsAdapter.OnClickListener mListener;

	/**
	 * iconDrawable is fixed for the holder's lifetime; only its tint changes between updates.
	 */
	HomeAndWorkViewHolder(View itemView, RecentResultsAdapter.OnClickListener listener, Drawable iconDrawable) {
		super(itemView);

		mListener = listener;

		Context context = itemView.getContext();

		mHomeWorkHelper = HomeWorkHelper.getInstance(context);
		mIcon = (ImageView) itemView.findViewById(R.id.searchItemHomeWorkIcon);
		mIcon.setImageDrawable(iconDrawable);
		mCancel = (ImageButton) itemView.findViewById(R.id.searchItemHomeWorkCancel);
		mTitle = (STextView) itemView.findViewById(R.id.searchItemTitle);
		mSubtitleSwitcher = (ModernViewSwitcher) itemView.findViewById(R.id.searchItemSubtitleSwitcher);
		mSubtitleDefault = (STextView) mSubtitleSwitcher.findViewById(R.id.searchItemSubtitleDefault);
		mSubtitleDuration = (STextView) mSubtitleSwitcher.findViewById(R.id.searchItemSubtitleDuration);
		mSubtitleIcon = (ImageView) mSubtitleSwitcher.findViewById(R.id.searchItemSubtitleIcon);

		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	protected void update(SearchResult result) {
		mTitle.setText(result.getTitle());

		// Callers must pass a HomeWorkResult here, otherwise this cast throws ClassCastException.
		final HomeWorkResult homeWorkResult = (HomeWorkResult) result;
		// The cancel button appears only while the place is not yet set.
		mCancel.setVisibility(homeWorkResult.isItemSet() ? View.GONE : View.VISIBLE);

		if (homeWorkResult.isItemSet()) {

			setItemIconTints(mHomeWorkHelper.getMemoSetIconTint(), mHomeWorkHelper.getMemoSetIconBgTint());

			final LongPosition destination = homeWorkResult.getItem().getLongPosition();
			// Index 0 is the address subtitle; if it is already showing, the duration can be
			// requested right away.
			if (mSubtitleSwitcher.getCurrentIndex() == 0) {
				RouteManager.nativeComputeRouteDuration(destination);
			} else {
				// The duration view is showing, so the request waits until the switch back to the
				// address finishes, which keeps a fast result from being overwritten by the
				// switchTo(0) below.
				mSubtitleSwitcher.setModernViewSwitcherAnimationListener(new DurationComputingSwitcherListener(destination));
			}

			// Runs after the listener is registered, so the listener sees the end of this switch
			// animation.
			setupDefaultSubtitle(result);

		} else {
			setItemIconTints(mHomeWorkHelper.getMemoNotSetIconTint(), mHomeWorkHelper.getMemoNotSetIconBgTint());
			setupDefaultSubtitle(result);
		}
	}

	private void setupDefaultSubtitle(SearchResult result) {
		mSubtitleDefault.setText(result.getAddress());
		mSubtitleSwitcher.switchTo(0);
	}

	/**
	 * Picks the duration text and color from the traffic data, then shows it in subtitle slot 1.
	 */
	public void updateWithRouteDuration(RouteDurationListener.RouteDurationResult durationResult) {
		final String subtitleText;

		if (durationResult.hasTrafficAvailable()) {
			// Levels 0 and 1 use the medium color, 2 the high color, both with the delayed-traffic
			// format; any other level uses the no-traffic color and the bare duration. For example
			// level 2 formats the total duration into the delayed subtitle in the high traffic
			// color.
			switch (durationResult.getTrafficLevel()) {
				case 0:
				case 1:
					mSubtitleDuration.setTextColor(mHomeWorkHelper.getMediumTrafficColor());
					subtitleText = String.format(mHomeWorkHelper.getTrafficDelayedSubtitle(), durationResult.getTotalDuration());
					break;
				case 2:
					mSubtitleDuration.setTextColor(mHomeWorkHelper.getHighTrafficColor());
					subtitleText = String.format(mHomeWorkHelper.getTrafficDelayedSubtitle(), durationResult.getTotalDuration());
					break;
				default:
					mSubtitleDuration.setTextColor(mHomeWorkHelper.getNoneTrafficColor());
					subtitleText = durationResult.getTotalDuration();
			}
		} else {
			subtitleText = durationResult.getTotalDuration();
			// Without traffic data the duration takes the address subtitle's current color.
			mSubtitleDuration.setTextColor(mSubtitleDefault.getCurrentTextColor());
		}

		// Read after the color is set above, so the small icon always matches the duration text.
		UiUtils.setVectorDrawableTint(mSubtitleIcon.getDrawable(), mSubtitleDuration.getCurrentTextColor());
		mSubtitleDuration.setText(subtitleText);
		mSubtitleSwitcher.switchTo(1);
	}

	private void setItemIconTints(int iconTint, ColorStateList iconBgTint) {
		UiUtils.setVectorDrawableTint(mIcon.getDrawable(), iconTint);
		ViewCompat.setBackgroundTintList(mIcon, iconBgTint);
	}

	/**
	 * Deferred duration request attached to the subtitle switcher for one animation.
	 */
	private class DurationComputingSwitcherListener implements ModernViewSwitcher.ModernViewSwitcherAnimationListener {
		private final LongPosition mDestination;

		DurationComputingSwitcherListener(LongPosition destination) {
			mDestination = destination;
		}

		@Override
		public void onAnimationStart(ModernViewSwitcher modernViewSwitcher) { }

		@Override
		public void onAnimationEnd(ModernViewSwitcher modernViewSwitcher) {
			// Removing itself first makes the request fire once per registration, not on every
			// later switch.
			modernViewSwitcher.setModernViewSwitcherAnimationListener(null);
			RouteManager.nativeComputeRouteDuration(mDestination);
		}
	}
}
