package com.brilabex.aura.fragments.interfaces;

/**
 * Told when the opened screen is finished, and whether it finished successfully.
 */
public interface BaseFragmentResultCallback extends FragmentResultCallback {
    void onFragmentFinished(boolean success);
}
