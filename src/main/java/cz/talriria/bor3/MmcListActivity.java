package cz.talriria.bor3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.talriria.bor3.data.DataManager;
import cz.talriria.bor3.data.mmc;
import cz.talriria.bor3.offlinemaps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the storages known to the {@link DataManager} and creates the data directory on the one
 * the user taps. Finishes with RESULT_OK once the directory exists; leaving it any other way
 * gives RESULT_CANCELED.
 */
public class MmcListActivity extends Activity
{
    private static final Log sLog = new Log(MmcListActivity.class.getSimpleName());

    private DataManager dataManager;

    /**
     * Starts the storage list for a result delivered to the activity's onActivityResult.
     * @throws android.content.ActivityNotFoundException if the activity is not declared.
     */
    public static void createDataDirectory(Activity activity, int requestCode)
    {
        activity.startActivityForResult(new Intent(activity, MmcListActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(R.layout.mmc_list);

        dataManager = BorApplication.getInstance().getDataManager();

        TextView prompt = (TextView) findViewById(R.id.mmcListPrompt);
        prompt.setText(getString(R.string.mmc_list_prompt, getString(R.string.default_dir)));

        // The set has no order; sorting keeps the rows in the same place on every start.
        List<mmc> storages = new ArrayList<mmc>(dataManager.getExternalStoragePaths());
        Collections.sort(storages, new Comparator<mmc>()
        {
            @Override
            public int compare(mmc a, mmc b)
            {
                return a.path.compareTo(b.path);
            }
        });

        ListView list = (ListView) findViewById(R.id.mmcListView);
        list.setEmptyView(findViewById(R.id.mmcListEmpty));
        list.setAdapter(new StorageAdapter(this, storages));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onStorageSelected((mmc) parent.getItemAtPosition(position));
            }
        });
    }

    private void onStorageSelected(mmc storage)
    {
        File directory = new File(storage.path, getString(R.string.default_dir));

        if (directory.isDirectory() || directory.mkdirs())
        {
            // The manager has to scan the storages again, or the caller's reload finds it
            // already loaded and still without the directory.
            dataManager.refresh();
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            sLog.w("Cannot create data directory " + directory);
            Toast.makeText(this, getString(R.string.mmc_create_failed, directory.getAbsolutePath()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One row per storage: label, path and free space.
     */
    private static class StorageAdapter extends ArrayAdapter<mmc>
    {
        private final LayoutInflater inflater;

        StorageAdapter(Context context, List<mmc> storages)
        {
            super(context, 0, storages);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView != null ? convertView : inflater.inflate(R.layout.mmc_list_item, parent, false);
            mmc storage = getItem(position);
            Context context = getContext();

            String label = storage.type == DataManager.DataDirectoryType.SD
                    ? context.getString(R.string.mmc_type_sd, storage.label)
                    : storage.label;
            ((TextView) row.findViewById(R.id.mmcLabel)).setText(label);
            ((TextView) row.findViewById(R.id.mmcPath)).setText(storage.path);
            ((TextView) row.findViewById(R.id.mmcFreeSpace)).setText(
                    context.getString(R.string.mmc_free_space, Formatter.formatFileSize(context, storage.availBytes)));

            return row;
        }
    }
}
