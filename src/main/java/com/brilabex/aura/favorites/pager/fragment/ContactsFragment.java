/*
 * Shows the device's contacts as one page of the favorites pager, gated on the READ_CONTACTS
 * runtime permission. The permission is checked in onCreate before the base class runs. It is
 * requested whenever the page becomes visible without it, and checked again in onResume after the
 * user comes back from the settings screen. A denial replaces the progress bar with a
 * permission-denied panel, whose button either asks again or opens settings. Tapping a contact
 * resolves its map selection on a background task before handing it to the favorites interface,
 * with a picker dialog first when it has several addresses.
 */
package com.brilabex.aura.favorites.pager.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilabex.aura.activity.CoreListenersActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentInterface;
import com.brilabex.aura.favorites.pager.adapter.ContactsAdapter;
import com.brilabex.aura.favorites.pager.adapter.FavoritesAdapter;
import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.ContactListItem;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class ContactsFragment extends PagerFavoritesFragment {

    private static final int REQUEST_CODE_CONTACTS_PERMISSION = 42;

    private ListView mContactsList;

    private Toolbar.OnMenuItemClickListener mMenuItemClickListener;

    /**
     * Cached result of the last permission check. It starts true and is overwritten in onCreate
     * before the base class reads it through hasPermission.
     */
    private boolean mHasPermission = true;
    private View mPermissionDeniedView;

    /**
     * Set when the settings screen is opened, so the next onResume checks the permission again
     * once and then clears it.
     */
    private boolean mPermissionProcessStarted = false;
    /**
     * True when, after a denial, the system's rationale flag is off. A new request would then be
     * refused without a prompt, so the denied-panel button opens settings instead.
     */
    private boolean mIsNeverAskAgain = false;

    public ContactsFragment() {}

    /**
     * The ContactsAdapter is built from the interface's context. initFragment then attaches the
     * adapter, the interface and the first-loaded flag.
     */
    public static PagerFavoritesFragment newInstance(FavoritesFragmentInterface fragmentInterface, boolean isFirstLoaded) {
        PagerFavoritesFragment favoritesFragment = new ContactsFragment();
        FavoritesAdapter<ContactListItem> listAdapter = new ContactsAdapter(fragmentInterface.getContext());
        return initFragment(favoritesFragment, listAdapter, fragmentInterface, isFirstLoaded);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because the base onCreate calls hasPermission to
        // decide whether to start the core search. The prompt is shown here only if this page is
        // already the visible one.
        checkContactsPermission();
        if (getUserVisibleHint() && !hasPermission()) {
            requestContactsPermission();
        }
        super.onCreate(savedInstanceState);
    }

    private boolean checkContactsPermission() {
        mHasPermission = PermissionUtils.checkPermission(getContext(), Manifest.permission.READ_CONTACTS);
        return mHasPermission;
    }

    private void requestContactsPermission() {
        // The answer comes back through onRequestPermissionsResult under
        // REQUEST_CODE_CONTACTS_PERMISSION.
        requestPermissions(new String[]{ Manifest.permission.READ_CONTACTS }, REQUEST_CODE_CONTACTS_PERMISSION);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager reports visibility here, so each time the user swipes onto the page without
        // permission the system prompt is shown again.
        if (isVisibleToUser && !hasPermission()) {
            requestContactsPermission();
        }
    }

    @Override
    protected void requestRefresh() {
        mFragmentInterface.requestRefresh(1);
    }

    @Override
    protected int getToolbarMenu() {
        return R.menu.favorites_contacts_menu;
    }

    @Override
    public void onUpdateToolbar(SToolbar toolbar) {
        super.onUpdateToolbar(toolbar);

        // The listener is created and attached only on the first call. It returns true for every
        // item, so items other than the two sort actions are consumed and do nothing.
        if (mMenuItemClickListener == null) {
            mMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    final int id = item.getItemId();

                    if (id == R.id.action_sort_fullname) {
                        setSort(true);
                    } else if (id == R.id.action_sort_lastname) {
                        setSort(false);
                    }
                    return true;
                }
            };
            toolbar.setOnMenuItemClickListener(mMenuItemClickListener);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout replaces the base one and also holds the permission-denied panel, so the
        // shared empty text and progress bar are looked up here.
        final View view = inflater.inflate(R.layout.favorities_list_contacts, container, false);

        mContactsList = (ListView) view.findViewById(android.R.id.list);

        mEmptyTextView = (STextView) view.findViewById(R.id.emptyTextView);
        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        mSmartProgressBar.setEmptyTextAndImageRes(R.string.anui_smartprogressbar_emptyContMessage,
                                                  R.drawable.ic_sad_pin);
        mContactsList.setFastScrollEnabled(true);
        mContactsList.setFastScrollAlwaysVisible(true);
        mContactsList.setTag(1);

        mPermissionDeniedView = view.findViewById(R.id.permissionDeniedLayout);
        mPermissionDeniedView.findViewById(R.id.permissionDeniedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the system no longer prompts, the settings screen is the only way to grant
                // access. mPermissionProcessStarted makes onResume check the result on return.
                if (mIsNeverAskAgain) {
                    mPermissionProcessStarted = true;
                    PermissionUtils.openPermissionScreen(getContext(), true,
                        ResourceManager.getCoreString(getContext(), R.string.anui_permissions_contacts_toast_text));
                } else {
                    requestContactsPermission();
                }
            }
        });
        return view;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        final ContactListItem selectedItem = (ContactListItem) listView.getItemAtPosition(position);
        // A contact with a single address is resolved at once; otherwise the user first picks
        // which address to use.
        if (selectedItem.hasOnlyOneAddress()) {
            ensurePositionAndFinish(selectedItem);
        }else {
            showPickerDialog(selectedItem);
        }
    }

    /**
     * The progress dialog cannot be cancelled, so the user waits until getMapSel returns off the
     * UI thread. The item reaches finish only when PositionInfo reports a navigable selection for
     * its position; otherwise a network error is shown.
     */
    private void ensurePositionAndFinish(final ContactListItem item) {
        // resolve the map selection in the background while a progress dialog is shown
        AsyncTaskHelper.execute(new AsyncTask<Void, Void, MapSelection>() {
            private ProgressDialog d;

            @Override
            protected void onPreExecute() {
                d = new ProgressDialog(getActivity());
                d.setCancelable(false);
                d.setIndeterminate(true);
                d.setMessage(ResourceManager.getCoreString(getActivity(), R.string.anui_search_searching));
                d.show();
            }

            @Override
            protected MapSelection doInBackground(Void... params) {
                return item.getMapSel();
            }

            @Override
            protected void onPostExecute(MapSelection mapSel) {
                d.dismiss();
                if (!PositionInfo.nativeHasNavSel(mapSel.getPosition())) {
                    CoreListenersActivity.showDiscontinousNetworkError(getActivity());
                } else {
                    mFragmentInterface.finish(item);
                }
            }
        });
    }

    /**
     * Stores the choice, rebuilds the section headers and then sorts with the matching comparator.
     * The toolbar passes true for full-name order and false for last-name order.
     */
    private void setSort(boolean sortFullName) {
        ContactsAdapter adapter = (ContactsAdapter) getListAdapter();
        adapter.saveSortPreference(sortFullName);
        adapter.recreateHeaders();
        adapter.sort(ContactListItem.getComparator(sortFullName));
    }

    private void showPickerDialog(final ContactListItem contactListItem) {
        new CustomDialogFragment.Builder(getActivity())
                .title(R.string.anui_favorites_selectContact)
                .simpleListAdapter(
                        contactListItem.getAddressDescriptions(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into the address descriptions shown, so the
                                // chosen address is set before the same resolve-and-check path
                                // used for single-address contacts.
                                contactListItem.setRequestedAddress(which);
                                ensurePositionAndFinish(contactListItem);
                            }
                        }
                ).build().showAllowingStateLoss("dialog_address_picker");
    }

    @Override
    public void onLoadingStarted() {
        mSmartProgressBar.start();
    }

    @Override
    public void onFirstNonEmptyTick() {
        mSmartProgressBar.stopAndCrossfadeWith(mContactsList);
    }

    @Override
    public void onLoadingFinished(boolean isAdapterEmpty) {
        // Each finished load sends a "Favorites" analytics event tagged with the Contacts screen.
        InfinarioAnalyticsLogger.getInstance(getActivity()).track("Favorites", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("Screen ID", "Contacts");
            }
        });

        // An empty result while a query is typed shows the no-match text. An empty result with no
        // query means there are no contacts, so the progress bar shows the empty message and image
        // set in onCreateView.
        boolean isUserFiltering = mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery());
        if (isAdapterEmpty) {
            if (isUserFiltering) {
                mEmptyTextView.setVisibility(View.VISIBLE);
                mSmartProgressBar.setVisibility(View.GONE);
            } else {
                mEmptyTextView.setVisibility(View.GONE);
                mSmartProgressBar.setVisibility(View.VISIBLE);
                mSmartProgressBar.showEmpty();
            }
        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mSmartProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getFirstItemPosition(ListView listView) {
        int position = super.getFirstItemPosition(listView);
        // With 0 header views and 5 children this returns 1. With a single child it stays at 0, so
        // the position never points past the last child.
        if (listView.getChildCount() > position + 1) {
            // take the next child when there is one
            position++;
        }
        return position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is reached after returning from the settings screen opened by the denied-panel
        // button.
        if (mPermissionProcessStarted) {
            if (checkContactsPermission()) {
                onPermissionRequestSuccessful();
            }
            mPermissionProcessStarted = false;
        }
    }

    private void onPermissionRequestSuccessful() {
        mHasPermission = true;
        requestRefresh();
        // Hides the denied panel again, and the refresh reloads the list now that contacts can be
        // read.
        UiUtils.makeViewVisible(mPermissionDeniedView, false, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CONTACTS_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionRequestSuccessful();
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again.
                    mIsNeverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                    // The request can come from onCreate before any view exists, so the panel is
                    // crossfaded in only once it has been inflated.
                    if (mPermissionDeniedView != null) {
                        mSmartProgressBar.stopAndCrossfadeWith(mPermissionDeniedView);
                        mSmartProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public boolean hasPermission() {
        return mHasPermission;
    }
}
