package com.brilabex.aura.settings.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.activity.DataTransferActivity;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.data.DataManager;
import cz.talriria.bor3.data.mmc;
import cz.talriria.bor3.offlinemaps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Where the maps and data are kept: the storages the data directory can be on, the current one
 * checked. Choosing another moves the directory there (DataTransferActivity) and closes the map
 * screen so the engine lets go of its files.
 */
public class MapsAndDataStorageSettingsFragment extends AbstractScreenFragment {

    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mTitle = args != null ? args.getString("title") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar != null && !TextUtils.isEmpty(mTitle)) {
            toolbar.setTitle(mTitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DataManager dataManager = BorApplication.getInstance().getDataManager();
        final List<mmc> storages = dataManager != null ? new ArrayList<>(dataManager.getExternalStoragePaths()) : new ArrayList<mmc>();
        Collections.sort(storages, new Comparator<mmc>() {
            @Override
            public int compare(mmc a, mmc b) {
                return a.path.compareTo(b.path);
            }
        });
        final String currentPath = BrilabexPreferences.getDataDirPath(getContext());

        final ListView list = (ListView) view.findViewById(R.id.settingsList);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new StorageAdapter(getContext(), storages));
        checkCurrentStorage(list, storages, currentPath);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final mmc storage = (mmc) parent.getItemAtPosition(position);
                if (isOnStorage(currentPath, storage)) {
                    return;
                }
                // The tapped row stays unchecked until the data has moved there.
                checkCurrentStorage(list, storages, currentPath);
                confirmMove(storage);
            }
        });
    }

    private static void checkCurrentStorage(ListView list, List<mmc> storages, String currentPath) {
        for (int i = 0; i < storages.size(); i++) {
            list.setItemChecked(i, isOnStorage(currentPath, storages.get(i)));
        }
    }

    private static boolean isOnStorage(String dataDirPath, mmc storage) {
        return dataDirPath != null && storage.path != null
                && (dataDirPath.equals(storage.path) || dataDirPath.startsWith(storage.path + File.separator));
    }

    private void confirmMove(final mmc storage) {
        final Context context = getContext();
        final String target = new File(storage.path, getString(R.string.default_dir)).getAbsolutePath();
        new CustomDialogFragment.Builder(context)
                .title(getString(R.string.settings_storage_move_title))
                .body(getString(R.string.settings_storage_move_message, target))
                .positiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTo(target);
                    }
                })
                .negativeButton(getString(R.string.button_cancel), null)
                .build()
                .showAllowingStateLoss("data_dir_move_confirmation");
    }

    private void moveTo(String target) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, DataTransferActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, target);
        startActivity(intent);
        // The move starts once the map screen is gone ("on_destroy_finished").
        getActivity().finish();
    }

    private static class StorageAdapter extends ArrayAdapter<mmc> {
        StorageAdapter(Context context, List<mmc> storages) {
            super(context, 0, storages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.mmc_list_item, parent, false);
            final mmc storage = getItem(position);
            final Context context = getContext();
            final String label = storage.type == DataManager.DataDirectoryType.SD
                    ? context.getString(R.string.select_location_sd_card)
                    : context.getString(R.string.select_location_internal_flash);
            ((TextView) row.findViewById(R.id.mmcLabel)).setText(label);
            ((TextView) row.findViewById(R.id.mmcPath)).setText(storage.path);
            ((TextView) row.findViewById(R.id.mmcFreeSpace)).setText(
                    context.getString(R.string.mmc_free_space, Formatter.formatFileSize(context, storage.availBytes)));
            return row;
        }
    }
}
