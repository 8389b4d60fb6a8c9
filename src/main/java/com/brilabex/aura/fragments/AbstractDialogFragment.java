package com.brilabex.aura.fragments;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's own dialogs (gift screen, feature detail).
 */
public abstract class AbstractDialogFragment extends DialogFragment {
}
