package com.brilabex.utils.features;

import java.lang.reflect.Field;

/**
 * Reads the default state of a feature from the annotation on its enum constant.
 */
public final class FeatureManager {

    private FeatureManager() {
    }

    /**
     * @return the annotated default; a constant without the annotation is inactive
     * @throws NoSuchFieldException if the feature is not an enum constant
     */
    public static boolean isFeatureActive(Feature feature) throws NoSuchFieldException {
        if (!(feature instanceof Enum)) {
            throw new NoSuchFieldException(String.valueOf(feature));
        }
        final Enum<?> constant = (Enum<?>) feature;
        final Field field = constant.getDeclaringClass().getField(constant.name());
        final com.brilabex.utils.features.annotation.Feature annotation =
                field.getAnnotation(com.brilabex.utils.features.annotation.Feature.class);
        return annotation != null && annotation.enabled();
    }
}
