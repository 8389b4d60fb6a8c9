package com.brilabex.aura.dashboard.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.dashboard.DashboardDragAndDropGridView;
import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.plugins.HomeDashPlugin;
import com.brilabex.aura.dashboard.plugins.WorkDashPlugin;
import com.brilabex.aura.favorites.FavoriteFeatureDiscovery;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.MemoListener;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.fragments.SettingsFragment;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard: a grid of tiles (home, work) that act on a tap and can be reordered by dragging;
 * its menu opens the favorites, the maps and the settings.
 */
public class DashboardFragment extends AbstractScreenFragment implements MemoListener {

    private final List<DashboardPlugin> mPlugins = new ArrayList<>();
    private PluginsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlugins.add(HomeDashPlugin.newInstance(null));
        mPlugins.add(WorkDashPlugin.newInstance(null));
        MapEventsReceiver.registerMemoListener(this);
    }

    @Override
    public void onDestroy() {
        MapEventsReceiver.unregisterMemoListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(R.string.anui_dashboard_title);
        toolbar.inflateMenu(R.menu.dashboard_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return openScreen(item.getItemId());
            }
        });
    }

    /**
     * The app's other screens, reached from the dashboard's menu.
     */
    private boolean openScreen(int itemId) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (itemId == R.id.action_dashboard_favorites) {
            new FavoriteFeatureDiscovery(activity).goToFavorites();
        } else if (itemId == R.id.action_dashboard_maps) {
            Fragments.getBuilder(activity, R.id.layer_dashboard)
                    .forClass(OfflineManageMapsFragment.class)
                    .withTag("fragment_manage_maps_offline")
                    .addToBackStack(true)
                    .add();
        } else if (itemId == R.id.action_dashboard_settings) {
            final Bundle data = new Bundle();
            data.putString("title", ResourceManager.getCoreString(activity, R.string.anui_settings_title));
            Fragments.getBuilder(activity, R.id.layer_dashboard)
                    .forClass(SettingsFragment.class)
                    .withTag("fragment_settings_tag")
                    .setData(data)
                    .addToBackStack(true)
                    .add();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DashboardDragAndDropGridView grid = (DashboardDragAndDropGridView) view.findViewById(R.id.dashboardGrid);
        mAdapter = new PluginsAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mPlugins.get(position).performAction(DashboardFragment.this);
            }
        });
        grid.setOnDropListener(new DashboardDragAndDropGridView.OnDropListener() {
            @Override
            public void onDrop(int from, int to) {
                mPlugins.add(to, mPlugins.remove(from));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMemoRemoved(Integer widgetItemId) {
        refresh();
    }

    @Override
    public void onAddFavorite(LongPosition longPosition, String strName) {
    }

    @Override
    public void onAddParkingLocation(LongPosition longPosition, String strName) {
    }

    @Override
    public void onAddHome(LongPosition longPosition, String strName) {
        refresh();
    }

    @Override
    public void onAddWork(LongPosition longPosition, String strName) {
        refresh();
    }

    @Override
    public void onRemoveHome() {
        refresh();
    }

    @Override
    public void onRemoveWork() {
        refresh();
    }

    private class PluginsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPlugins.size();
        }

        @Override
        public DashboardPlugin getItem(int position) {
            return mPlugins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_tile, parent, false);
            }
            final DashboardPlugin plugin = getItem(position);
            ((ImageView) convertView.findViewById(R.id.dashboardTileIcon)).setImageResource(plugin.getPluginImage());
            ((TextView) convertView.findViewById(R.id.dashboardTileLabel)).setText(plugin.getPluginLabel(parent.getResources()));
            return convertView;
        }
    }
}
