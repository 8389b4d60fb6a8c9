package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.interfaces.QuickSearchListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.search.fts.RecentsSearch;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchLocationData;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of a route point by its address, part by part: country, city, street and house number.
 * The typed text is searched among the places of the current part within the part picked before;
 * a picked place moves the search on to the next part. With nothing typed yet the recent places
 * are offered (when the screen keeps a history). The point is searched in a copy of the route's
 * points (mTmpRouteData); confirming puts it into the route and tells the screen that opened the
 * search (BaseFragmentResultCallback) that the route can be computed.
 */
public class SearchFragment extends AbstractScreenFragment implements QuickSearchListener {

	protected RouteNavigateData mTmpRouteData;
	protected SearchLocationData mLocationData;
	protected boolean mCanShowTooltip;

	private EditText mInput;
	private TextView mSelectionText;
	private TextView mTooltip;
	private TextView mEmptyText;
	private final ItemsAdapter mAdapter = new ItemsAdapter();
	private RecentsSearch mRecentsSearch;
	private boolean mShowingHistory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		Bundle args = getArguments();
		mCanShowTooltip = args != null && args.getBoolean("can_show_tooltip", false);

		// The point is edited in a copy of the route's points; the route itself changes only when
		// the point is confirmed.
		mTmpRouteData = RouteNavigateData.newInstance();
		mTmpRouteData.updateWaypoints(RouteNavigateData.getInstance(activity), activity);
		int position = mTmpRouteData.getFirstNonValidWaypointPosition();
		if (position < 0) {
			position = mTmpRouteData.insertNewWaypoint();
		}
		mLocationData = new SearchLocationData();
		ArrayList<SearchLocationData> waypoints = new ArrayList<>();
		for (int i = 0; i < mTmpRouteData.getWaypointsCount(); i++) {
			waypoints.add(i == position ? mLocationData : mTmpRouteData.getWaypoint(i));
		}
		mTmpRouteData.updateWaypointsArray(waypoints, activity);

		// A place handed in is searched from its address.
		MapSelection selection = args != null ? (MapSelection) args.getParcelable("map_selection") : null;
		if (selection != null) {
			ListItem[] entries = PositionInfo.nativeGetPositionSearchEntries(selection);
			if (entries != null) {
				for (ListItem entry : entries) {
					mLocationData.setSelectedItem(entry);
					mLocationData.shiftToNextSubtype();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	/** Menu of the toolbar. */
	protected int getMenuResId() {
		return R.menu.search_menu;
	}

	/** Whether the recent places are offered while nothing is typed. */
	protected boolean shouldEnableHistory() {
		return true;
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		if (toolbar == null) {
			return;
		}
		toolbar.inflateMenu(getMenuResId());
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
		toolbar.setOnMenuInvalidateListener(new SToolbar.OnInvalidatedMenuListener() {
			@Override
			public void onMenuInvalidated(Menu menu) {
				onPrepareOptionsMenu(menu);
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mInput = (EditText) view.findViewById(R.id.searchInput);
		mSelectionText = (TextView) view.findViewById(R.id.searchSelection);
		mTooltip = (TextView) view.findViewById(R.id.searchTooltip);
		mEmptyText = (TextView) view.findViewById(R.id.searchEmpty);
		RecyclerView list = (RecyclerView) view.findViewById(R.id.searchList);
		list.setLayoutManager(new LinearLayoutManager(view.getContext()));
		list.setAdapter(mAdapter);

		NetworkEventsReceiver.registerQuickSearchListener(this);
		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		updateViews();
		search("");
		NaviNativeActivity.showKeyboard(mInput);
	}

	private void search(String text) {
		if (text.isEmpty() && shouldEnableHistory() && mLocationData.getCurrentItem() == null) {
			showHistory();
			return;
		}
		mShowingHistory = false;
		ListItem parent = mLocationData.getCurrentItem();
		nativeSearch(mLocationData.getCurrentSubtype(), parent == null ? null : parent.getMapSel(), text);
	}

	private void showHistory() {
		mShowingHistory = true;
		if (mRecentsSearch == null) {
			mRecentsSearch = new RecentsSearch(new RecentsSearch.ResultsInterface() {
				@Override
				public void onResults(String text, final RecentResult[] results, boolean finished) {
					final Activity activity = getActivity();
					if (activity == null || results == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mShowingHistory && getView() != null) {
								List<ListItem> items = new ArrayList<>();
								for (RecentResult result : results) {
									items.add(new ListItem(result.getTitle(), result.getSelection()));
								}
								showItems(items);
							}
						}
					});
				}
			});
		}
		mRecentsSearch.search("", 10);
	}

	@Override
	public void onQuickSearchResult(ArrayList<ListItem> list, Boolean isFinished) {
		if (!mShowingHistory && getView() != null) {
			showItems(list == null ? new ArrayList<ListItem>() : list);
		}
	}

	private void showItems(List<ListItem> items) {
		mAdapter.setItems(items);
		mEmptyText.setVisibility(items.isEmpty() && mInput.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/** A place of the list was picked: it becomes the current part and the next part is searched. */
	protected void onItemPicked(ListItem item) {
		boolean fromHistory = mShowingHistory;
		mLocationData.setSelectedItem(item);
		if (fromHistory) {
			// A recent place is a whole point.
			mLocationData.setAsTerminalBubble(true);
		} else if (mLocationData.getCurrentSubtype() < SearchLocationData.SUBTYPE_HOUSE_NUMBER) {
			mLocationData.shiftToNextSubtype();
		}
		updateViews();
		if (fromHistory && mLocationData.isReady()) {
			confirmLocation();
			return;
		}
		mInput.setText("");
	}

	private void updateViews() {
		if (mInput == null) {
			return;
		}
		ListItem current = mLocationData.getCurrentItem();
		mSelectionText.setText(current == null ? "" : current.getDisplayName());
		mSelectionText.setVisibility(current == null ? View.GONE : View.VISIBLE);
		mInput.setHint(ResourceManager.getCoreString(getContext(), getHint(mLocationData.getCurrentSubtype())));
		mTooltip.setVisibility(mCanShowTooltip && current == null ? View.VISIBLE : View.GONE);
		if (mToolbar != null) {
			mToolbar.invalidateMenu();
		}
	}

	private static int getHint(int subtype) {
		switch (subtype) {
			case SearchLocationData.SUBTYPE_CITY:
				return R.string.anui_search_hint_city;
			case SearchLocationData.SUBTYPE_STREET:
				return R.string.anui_search_hint_street;
			case SearchLocationData.SUBTYPE_HOUSE_NUMBER:
				return R.string.anui_search_hint_houseNumber;
			case SearchLocationData.SUBTYPE_COUNTRY:
			default:
				return R.string.anui_search_hint_country;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem done = menu.findItem(R.id.action_search_done);
		if (done != null) {
			done.setEnabled(mTmpRouteData.isRouteReady());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search_done) {
			if (mTmpRouteData.isRouteReady()) {
				confirmLocation();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The point is found: it goes into the route, the search closes and the screen that opened it
	 * computes the route.
	 */
	protected void confirmLocation() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		RouteNavigateData.getInstance(activity).updateWaypoints(mTmpRouteData, activity);
		BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class, true);
		NaviNativeActivity.hideKeyboard(getView());
		performHomeAction();
		if (callback != null) {
			callback.onFragmentFinished(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NetworkEventsReceiver.unregisterQuickSearchListener(this);
		NaviNativeActivity.hideKeyboard(getView());
		if (mRecentsSearch != null) {
			mRecentsSearch.destroy();
			mRecentsSearch = null;
		}
		mInput = null;
	}

	/** Rows of the places found (or recent). */
	private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.Holder> {
		private final List<ListItem> mItems = new ArrayList<>();

		void setItems(List<ListItem> items) {
			mItems.clear();
			mItems.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list, parent, false));
		}

		@Override
		public void onBindViewHolder(final Holder holder, int position) {
			final ListItem item = mItems.get(position);
			holder.mTitle.setText(item.getDisplayName());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemPicked(item);
				}
			});
		}

		@Override
		public int getItemCount() {
			return mItems.size();
		}

		class Holder extends RecyclerView.ViewHolder {
			final TextView mTitle;

			Holder(View itemView) {
				super(itemView);
				mTitle = (TextView) itemView.findViewById(R.id.searchListItemTitle);
			}
		}
	}

	/**
	 * Searches the places of the subtype (SearchLocationData.SUBTYPE_*) whose name matches the
	 * text, within the parent place (the part picked before; null for countries). The places come
	 * through QuickSearchListener.onQuickSearchResult.
	 */
	private static native void nativeSearch(int subtype, MapSelection parent, String text);
}
