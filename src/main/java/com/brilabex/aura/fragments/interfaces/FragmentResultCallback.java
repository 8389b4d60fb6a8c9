package com.brilabex.aura.fragments.interfaces;

/**
 * Marker of the result callbacks a screen is opened with (Fragments.FragmentBuilder.setCallback)
 * and gets back through AbstractFragment.retrieveCallback.
 */
public interface FragmentResultCallback {
}
