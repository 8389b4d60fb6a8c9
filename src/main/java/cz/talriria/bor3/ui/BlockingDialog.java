package cz.talriria.bor3.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.concurrent.CountDownLatch;

/**
 * A message box that a background (engine) thread can show and wait for. The dialog is shown on
 * the main thread; {@link #showAndWait(FragmentManager, String)} returns the button chosen:
 * {@link #RESULT_POSITIVE}, {@link #RESULT_NEGATIVE}, {@link #RESULT_NEUTRAL}, or 0 when the
 * dialog was closed without a button (back key, activity finished, dialog could not be shown).
 */
public class BlockingDialog extends DialogFragment {

	public static final int RESULT_POSITIVE = 1;
	public static final int RESULT_NEGATIVE = 2;
	public static final int RESULT_NEUTRAL = 3;

	private static final String ARG_ICON = "icon";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive";
	private static final String ARG_NEGATIVE = "negative";
	private static final String ARG_NEUTRAL = "neutral";

	/**
	 * Collects the dialog contents. Buttons that are not set are not shown.
	 */
	public static class Builder {

		private final Bundle mArgs = new Bundle();

		public Builder() {
		}

		/**
		 * @param icon Drawable resource id; 0 for no icon.
		 */
		public Builder setIcon(int icon) {
			mArgs.putInt(ARG_ICON, icon);
			return this;
		}

		public Builder setTitle(String title) {
			mArgs.putString(ARG_TITLE, title);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mArgs.putCharSequence(ARG_MESSAGE, message);
			return this;
		}

		public Builder setPositiveButton(String label) {
			mArgs.putString(ARG_POSITIVE, label);
			return this;
		}

		public Builder setNegativeButton(String label) {
			mArgs.putString(ARG_NEGATIVE, label);
			return this;
		}

		public Builder setNeutralButton(String label) {
			mArgs.putString(ARG_NEUTRAL, label);
			return this;
		}

		public BlockingDialog create() {
			BlockingDialog dialog = new BlockingDialog();
			dialog.setArguments(new Bundle(mArgs));
			return dialog;
		}
	}

	/**
	 * Opened once the dialog is closed for good.
	 */
	private final CountDownLatch mClosed = new CountDownLatch(1);

	private volatile int mResult = 0;

	public BlockingDialog() {
	}

	/**
	 * Shows the dialog on the main thread and blocks until it is closed.
	 * Must not be called on the main thread, which has to stay free to run the dialog.
	 * @param manager Fragment manager of the activity to show the dialog in.
	 * @param tag Fragment tag.
	 * @return The button chosen, or 0 when closed without a button.
	 * @throws InterruptedException if the waiting thread is interrupted; the dialog is then
	 *         closed.
	 */
	public int showAndWait(final FragmentManager manager, final String tag) throws InterruptedException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("showAndWait would block the main thread");
		}

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					show(manager, tag);
				} catch (IllegalStateException e) {
					// The activity has saved its state or is destroyed; nothing can be shown.
					mClosed.countDown();
				}
			}
		});

		try {
			mClosed.await();
		} catch (InterruptedException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						dismissAllowingStateLoss();
					}
				}
			});
			throw e;
		}
		return mResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same instance, with the waiting thread's latch, survives configuration changes.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		int icon = args.getInt(ARG_ICON);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.setTitle(args.getString(ARG_TITLE));
		builder.setMessage(args.getCharSequence(ARG_MESSAGE));

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: mResult = RESULT_POSITIVE;
					break;
				case DialogInterface.BUTTON_NEGATIVE: mResult = RESULT_NEGATIVE;
					break;
				case DialogInterface.BUTTON_NEUTRAL: mResult = RESULT_NEUTRAL;
					break;
				}
			}
		};
		if (args.getString(ARG_POSITIVE) != null) {
			builder.setPositiveButton(args.getString(ARG_POSITIVE), listener);
		}
		if (args.getString(ARG_NEGATIVE) != null) {
			builder.setNegativeButton(args.getString(ARG_NEGATIVE), listener);
		}
		if (args.getString(ARG_NEUTRAL) != null) {
			builder.setNeutralButton(args.getString(ARG_NEUTRAL), listener);
		}

		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A button click sets the result before the dialog dismisses itself.
		super.onDismiss(dialog);
		mClosed.countDown();
	}

	@Override
	public void onDestroyView() {
		// On a configuration change the view goes away but the dialog is shown again; without
		// this the platform dialog would report a dismissal.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Reached when the activity finishes for good; a waiting thread gets 0 unless a button
		// was already chosen.
		super.onDestroy();
		mClosed.countDown();
	}
}
