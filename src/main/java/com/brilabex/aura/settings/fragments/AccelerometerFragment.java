/*
 * A debug screen for accelerometer bump detection. It starts BumpsDetectorService and listens for
 * "BUMP" broadcasts, whose float, float-array and boolean extras are written straight into text
 * views. The start and finish buttons send the service a LOGGING flag through another startService
 * call. The service and receiver are stopped in onDestroyView, and the mReceiver field is null
 * exactly while neither is running.
 */
package com.brilabex.aura.settings.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilabex.aura.bumps.BumpsDetectorService;
import com.brilabex.aura.fragments.AbstractScreenFragment;

import cz.talriria.bor3.offlinemaps.R;

public class AccelerometerFragment extends AbstractScreenFragment {

    /**
     * These views are null until onCreateView. AccDataReceiver writes into them on every
     * broadcast.
     */
    private TextView twCurrentX;
    private TextView twCurrentY;
    private TextView twCurrentZ;
    private TextView twVelocity;

    private TextView twPriorityX;
    private TextView twPriorityY;
    private TextView twPriorityZ;

    private TextView twPriorityXacc;
    private TextView twPriorityYacc;
    private TextView twPriorityZacc;

    private TextView twBump;
    private TextView twThreshold;
    private TextView twDelta;
    private TextView twRange;

    private TextView twAvgAcc;

    private Button btnStart;
    private Button btnfFinish;

    /**
     * Null means the service and receiver are not running; onCreateView and onDestroyView rely on
     * this.
     */
    BroadcastReceiver mReceiver;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The service runs from onCreate (or onCreateView after a destroyed view) and is stopped in
        // onDestroyView; the receiver follows the same callbacks.
        final Intent intent = new Intent(getActivity(), BumpsDetectorService.class);
        getActivity().startService(intent);

        mReceiver = new AccDataReceiver();
        IntentFilter intentFilter = new IntentFilter("BUMP");
        getActivity().registerReceiver(mReceiver,intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The null check stops a second registration and service start when onCreate has already
        // done both.
        if (mReceiver == null) {
            getActivity().startService(new Intent(getActivity(), BumpsDetectorService.class));
            mReceiver = new AccDataReceiver();
            getActivity().registerReceiver(mReceiver, new IntentFilter("BUMP"));
        }

        View v = inflater.inflate(R.layout.accelerometer_data, container, false);

        btnStart = (Button) v.findViewById(R.id.startLogging);
        btnfFinish = (Button) v.findViewById(R.id.finishLogging);

        twCurrentX = (TextView)v.findViewById(R.id.currentX);
        twCurrentY = (TextView)v.findViewById(R.id.currentY);
        twCurrentZ = (TextView)v.findViewById(R.id.currentZ);
        twVelocity = (TextView)v.findViewById(R.id.velocity);

        twPriorityX = (TextView)v.findViewById(R.id.priorityX);
        twPriorityY = (TextView)v.findViewById(R.id.priorityY);
        twPriorityZ = (TextView)v.findViewById(R.id.priorityZ);

        twPriorityXacc = (TextView)v.findViewById(R.id.priorityXacc);
        twPriorityYacc = (TextView)v.findViewById(R.id.priorityYacc);
        twPriorityZacc = (TextView)v.findViewById(R.id.priorityZacc);

        twBump = (TextView)v.findViewById(R.id.bump);
        twThreshold = (TextView)v.findViewById(R.id.threshold);
        twDelta = (TextView)v.findViewById(R.id.delta);
        twRange = (TextView)v.findViewById(R.id.range);

        twAvgAcc = (TextView)v.findViewById(R.id.average_acc);

        btnStart.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                enableLogging(true);
            }
        });

        btnfFinish.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                enableLogging(false);
            }
        });

        return v;
    }

    /**
     * A second startService to a running service delivers this intent to it again, carrying the
     * LOGGING flag. Afterwards only the button for the opposite action stays enabled, e.g. after
     * start, only finish can be pressed.
     */
    private void enableLogging(boolean value){
        final Intent intent = new Intent(getActivity(), BumpsDetectorService.class);
        intent.putExtra("LOGGING", value);
        getActivity().startService(intent);

        btnStart.setEnabled(!value);
        btnfFinish.setEnabled(value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the service whether or not logging is on.
        getActivity().stopService(new Intent(getActivity(), BumpsDetectorService.class));

        // Unregister the broadcast receiver
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            // Clearing the field lets onCreateView set everything up again if the view is
            // recreated.
            mReceiver = null;
        }
    }

    /**
     * A non-static inner class, so it can write directly into the fragment's text views.
     */
    private class AccDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The three arrays are read at indices 0 to 2, so a broadcast lacking any of them or
            // with fewer than three values is ignored. Missing float extras show as 0.
            float linearAcc[] = intent.getFloatArrayExtra("LINEAR ACCELERATION");
            float priority[] = intent.getFloatArrayExtra("GRAVITY PRIORITY");
            float priorityAcc[] = intent.getFloatArrayExtra("GRAVITY PRIORITY FROM ACCELEROMETER");
            if (linearAcc == null || linearAcc.length < 3 || priority == null || priority.length < 3
                    || priorityAcc == null || priorityAcc.length < 3) {
                return;
            }
            float velocity = intent.getFloatExtra("VELOCITY", 0.0f);
            float threshold = intent.getFloatExtra("THRESHOLD", 0.0f);
            float delta = intent.getFloatExtra("DELTA", 0.0f);
            float range = intent.getFloatExtra("RANGE", 0.0f);
            float avgAcc = intent.getFloatExtra("AVERAGE ACCELERATION", 0.0f);


            boolean isBump = intent.getBooleanExtra("IS BUMP", false);

            twCurrentX.setText(Float.toString(linearAcc[0]));
            twCurrentY.setText(Float.toString(linearAcc[1]));
            twCurrentZ.setText(Float.toString(linearAcc[2]));

            twVelocity.setText(Float.toString(velocity));

            // Priority values are scaled by 100 and shown with two decimals, e.g. 0.4567 becomes
            // "45.67". String.format uses the default locale, so the decimal separator may be a
            // comma.
            twPriorityX.setText(String.format("%.2f", priority[0] * 100.0f));
            twPriorityY.setText(String.format("%.2f", priority[1] * 100.0f));
            twPriorityZ.setText(String.format("%.2f", priority[2] * 100.0f));

            // Cleared on every broadcast that is not a bump, so the label only reflects the latest
            // broadcast.
            twBump.setText(isBump ? "BUMP !!!" : "");
            twThreshold.setText(Float.toString(threshold));
            // Shown with four decimals, e.g. 0.01234 becomes "DELTA = 0.0123".
            twDelta.setText("DELTA = " + String.format("%.4f", delta));
            twRange.setText(Float.toString(range));

            twAvgAcc.setText(Float.toString(avgAcc));

            twPriorityXacc.setText(String.format("%.2f", priorityAcc[0] * 100.0f));
            twPriorityYacc.setText(String.format("%.2f", priorityAcc[1] * 100.0f));
            twPriorityZacc.setText(String.format("%.2f", priorityAcc[2] * 100.0f));
        }
    }
}
