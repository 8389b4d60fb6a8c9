/*
 * A popup that settles a speed camera report. Tapping the label or waiting 4 s commits it, the
 * undo button aborts it, and a touch outside dismisses it with the flag still false, so it aborts.
 * Every dismissal goes through one dismiss listener. That listener cancels the pending timeout and
 * calls the native commit or abort according to commitReport. Construct the popup once, then call
 * show(), which resets the flag and starts the timeout.
 */
package cz.talriria.bor3.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.util.Config;

public class SpeedcamToast {

	public SpeedcamToast(View v) {

		LayoutInflater inflater = BorApplication.getInstance().getActivity().getLayoutInflater();
		
		View layout = inflater.inflate(Config.r_layout.speedcam_toast, (ViewGroup) BorApplication.getInstance().getActivity().findViewById(Config.r_id.speedcam_toast_root));
	 
		popup = new PopupWindow(layout);
		TextView label = (TextView)layout.findViewById(Config.r_id.label);
		label.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissWithCommit();
			}
		});
		Button undoButton = (Button)layout.findViewById(Config.r_id.undo_button);
		undoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissWithAbort();
			}
		});

		
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
	
		// A background drawable is set so that outside touches can dismiss the popup.
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(handler != null) {
					// Removing all callbacks drops the pending 4 s timeout, so it cannot call
					// dismissWithCommit after the report is already settled.
					handler.removeCallbacksAndMessages(null);
				}
				if(commitReport) {
					BorApplication.getInstance().natCommitSpeedcamReport();
				} else {
					BorApplication.getInstance().natAbortSpeedcamReport();
				}
			}
		});
	}
	
	public void show(View parent) {
		// With BOTTOM gravity the y offset is measured up from the bottom edge: a quarter of the
		// parent's height, e.g. 200 px for an 800 px parent.
		popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, parent.getHeight()/4);
		
		// The flag is reset on each show, so any dismissal other than the label tap or the timeout
		// aborts the report.
		commitReport = false;
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissWithCommit();
			}
		}, 1000*4);
	}
	
	public void dismissWithCommit() {
		commitReport = true;
		popup.dismiss();
	}
	
	public void dismissWithAbort() {
		commitReport = false;
		popup.dismiss();		
	}
	
	private boolean commitReport = true;
	private Handler handler = null;
	private PopupWindow popup = null;
}
