package com.brilabex.utils.features;

/**
 * A feature toggle: implemented by enums whose constants carry a
 * {@link com.brilabex.utils.features.annotation.Feature} annotation with the default state.
 */
public interface Feature {
}
