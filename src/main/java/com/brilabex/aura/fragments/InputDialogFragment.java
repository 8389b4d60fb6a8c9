package com.brilabex.aura.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SEditText;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Asks for one line of text (a name), prefilled; the text goes to the listener when the user
 * confirms.
 */
public class InputDialogFragment extends DialogFragment {

    public interface DialogFragmentClickListener {
        void onPositiveButtonClicked(Editable text);
    }

    private static final String TAG = "input_dialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";

    private DialogFragmentClickListener mListener;
    private EditText mEditText;

    public static InputDialogFragment newInstance(Context context, int titleRes, String initialText, DialogFragmentClickListener listener) {
        final InputDialogFragment dialog = new InputDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, ResourceManager.getCoreString(context, titleRes));
        args.putString(ARG_TEXT, initialText);
        dialog.setArguments(args);
        dialog.mListener = listener;
        return dialog;
    }

    public void showDialog(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final Bundle args = getArguments();
        final int padding = (int) UiUtils.dpToPixels(getResources(), 20);

        mEditText = new SEditText(context, null);
        mEditText.setId(R.id.inputDialogText);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        if (savedInstanceState == null && args != null && args.getString(ARG_TEXT) != null) {
            mEditText.setText(args.getString(ARG_TEXT));
            mEditText.setSelection(mEditText.length());
        }
        final FrameLayout container = new FrameLayout(context);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(mEditText);

        return new AlertDialog.Builder(context)
                .setTitle(args != null ? args.getString(ARG_TITLE) : null)
                .setView(container)
                .setPositiveButton(ResourceManager.getCoreString(context, R.string.anui_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener does not survive a recreated dialog; then confirming just closes it.
                        if (mListener != null) {
                            mListener.onPositiveButtonClicked(mEditText.getText());
                        }
                    }
                })
                .setNegativeButton(ResourceManager.getCoreString(context, R.string.anui_button_cancel), null)
                .create();
    }
}
