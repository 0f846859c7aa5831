/*
 * Holds a fixed pair of an int icon value and a name string. Both are set once by the constructor
 * and only read afterwards through the two getters.
 */
package com.fenrarex.musicity.model;

/**
 * A feature tile: its icon and name.
 */
public class FeatureItem {
    private final int featureIcon;
    private final String featureName;

    public FeatureItem(int featureIcon, String featureName) {
        this.featureIcon = featureIcon;
        this.featureName = featureName;
    }

    public int getFeatureIcon() {
        return featureIcon;
    }

    public String getFeatureName() {
        return featureName;
    }
}
