package com.brilabex.aura.route;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Shown while route selection waits for a first position to compute the route from. Its button
 * (and Back) gives up waiting: the listener gets {@link #OUTPUT_CANCEL}.
 */
public class GettingPositionDialogFragment extends DialogFragment {

	/** The user gave up waiting for the position. */
	public static final int OUTPUT_CANCEL = 0;

	public interface GettingPositionDialogListener {
		void onButtonClick(int output);
	}

	private GettingPositionDialogListener mListener;

	public static GettingPositionDialogFragment getInstance(GettingPositionDialogListener listener) {
		GettingPositionDialogFragment fragment = new GettingPositionDialogFragment();
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_getting_position, null);
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(ResourceManager.getCoreString(getContext(), R.string.anui_gettingPosition_title))
				.setView(content)
				.setNegativeButton(ResourceManager.getCoreString(getContext(), R.string.anui_button_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								notifyListener(OUTPUT_CANCEL);
							}
						})
				.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		notifyListener(OUTPUT_CANCEL);
	}

	private void notifyListener(int output) {
		if (mListener != null) {
			GettingPositionDialogListener listener = mListener;
			mListener = null;
			listener.onButtonClick(output);
		}
	}
}
