package com.brilabex.aura.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.resources.ResourceManager;

/**
 * The app's alert dialog (title, body or a simple list, positive and negative button), built with
 * a Builder and shown over the activity the builder was made with. String resources are shown in
 * the engine's language. The listeners live in the dialog object: a dialog recreated by the system
 * has none and closes itself.
 */
public class CustomDialogFragment extends DialogFragment {

    private FragmentActivity mActivity;
    private CharSequence mTitle;
    private CharSequence mBody;
    private CharSequence[] mListItems;
    private DialogInterface.OnClickListener mListListener;
    private CharSequence mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnCancelListener mCancelListener;
    private boolean mBuilt;

    /** Shows the dialog even when the activity's state was already saved. */
    public void showAllowingStateLoss(String tag) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mBuilt) {
            // Recreated without its builder's content and listeners.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mListItems != null) {
            builder.setItems(mListItems, mListListener);
        } else if (mBody != null) {
            builder.setMessage(mBody);
        }
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, mNegativeListener);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final CustomDialogFragment mDialog = new CustomDialogFragment();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(int titleRes) {
            return title(ResourceManager.getCoreString(mContext, titleRes));
        }

        public Builder title(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder body(int bodyRes) {
            return body(ResourceManager.getCoreString(mContext, bodyRes));
        }

        public Builder body(String body) {
            mDialog.mBody = body;
            return this;
        }

        public Builder formattedBody(String format, Object... args) {
            return body(String.format(format, args));
        }

        /** A list of choices instead of the body; a tap on one calls the listener with its index and closes the dialog. */
        public Builder simpleListAdapter(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mDialog.mListItems = items;
            mDialog.mListListener = listener;
            return this;
        }

        public Builder positiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return positiveButton(ResourceManager.getCoreString(mContext, textRes), listener);
        }

        public Builder positiveButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.mPositiveText = text;
            mDialog.mPositiveListener = listener;
            return this;
        }

        public Builder negativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return negativeButton(ResourceManager.getCoreString(mContext, textRes), listener);
        }

        public Builder negativeButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.mNegativeText = text;
            mDialog.mNegativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mDialog.mCancelListener = listener;
            return this;
        }

        public CustomDialogFragment build() {
            final Activity activity = Fragments.findActivity(mContext);
            mDialog.mActivity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
            mDialog.mBuilt = true;
            return mDialog;
        }
    }
}
