package cz.talriria.bor3;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cz.talriria.bor3.offlinemaps.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Tells the user the application crashed and shows what is known about the crash: application
 * version, the crashed process id (int extra "pid"), the time and the device.
 */
public class CrashReportActivity extends Activity
{
    private static final String EXTRA_PID = "pid";

    /**
     * Whether crashes are reported through this activity; set by the resource
     * bool/crash_report_enabled.
     */
    public static boolean isEnabled(Context context)
    {
        return context.getResources().getBoolean(R.bool.crash_report_enabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.crash_report_title);
        setContentView(R.layout.crash_report);

        // -1 when the activity was started without the crashed process id.
        int pid = getIntent().getIntExtra(EXTRA_PID, -1);

        String report = getString(R.string.crash_report_text,
                getString(R.string.app_name),
                getString(R.string.version),
                getPackageName(),
                pid,
                DateFormat.getDateTimeInstance().format(new Date()),
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT);
        ((TextView) findViewById(R.id.crashReportText)).setText(report);

        findViewById(R.id.crashReportCloseButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
