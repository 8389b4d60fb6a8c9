package cz.talriria.bor3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Shows a title and a message with a single OK button. The box has only one answer, so it
 * finishes with RESULT_OK however it is closed.
 */
public class MessageBoxActivity extends Activity
{
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";

    /**
     * Shows the message box; the result comes back to the activity's onActivityResult with the
     * given request code.
     */
    public static void showForResult(Activity activity, int requestCode, String title, String message)
    {
        Intent intent = new Intent(activity, MessageBoxActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        setContentView(R.layout.message_box);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);

        TextView titleView = (TextView) findViewById(R.id.messageBoxTitle);
        if (title != null)
        {
            setTitle(title);
            titleView.setText(title);
        }
        else
            titleView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.messageBoxText)).setText(message);

        findViewById(R.id.messageBoxOkButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
