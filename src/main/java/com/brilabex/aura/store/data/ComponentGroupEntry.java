/*
 * Store entry that groups several ComponentEntry items and derives its own size and state from
 * them. Sizes are sums over the children, and each status flag is an all-or-any test across them.
 * The group is Parcelable: the parent's fields are written first and then the child array, and the
 * private Parcel constructor reads them back in that same order.
 */
package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.brilabex.aura.tracker.TrackerUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ComponentGroupEntry extends StoreEntry {

    public static final Parcelable.Creator<ComponentGroupEntry> CREATOR = new Parcelable.Creator<ComponentGroupEntry>() {

        @Override
        public ComponentGroupEntry createFromParcel(Parcel source) {
            return new ComponentGroupEntry(source);
        }

        @Override
        public ComponentGroupEntry[] newArray(int size) {
            return new ComponentGroupEntry[size];
        }
    };

    /**
     * The array is kept as passed in and is never reassigned, so every aggregate is recomputed
     * from the children on each call.
     */
    private final ComponentEntry[] mSubComponents;

    protected ComponentGroupEntry(String id, String title, String imageUrl, int flags, @NonNull ComponentEntry[] subComponents) {
        super(id, title, imageUrl, flags);
        mSubComponents = subComponents;
    }
    
    /**
     * Sums every child's size whether or not it is installed. For example, children of 10 and 30
     * bytes give 40, and an empty array gives 0.
     */
    public long getComponentGroupSize() {
        long componentGroupSize = 0;
        for (ComponentEntry entry : mSubComponents) {
            componentGroupSize += entry.getComponentSize();
        }
        return componentGroupSize;
    }

    public long getComponentGroupSizeInMb() {
        return TrackerUtils.bytesToMegabytes(getComponentGroupSize());
    }

    /**
     * Counts only children that are not installed yet. With children of 10 bytes installed and 30
     * bytes not, the result is 30.
     */
    public long getComponentGroupSizeToDownload() {
        long componentGroupSize = 0;
        for (ComponentEntry entry : mSubComponents) {
            if (!entry.isInstalled()) {
                componentGroupSize += entry.getComponentSize();
            }
        }
        return componentGroupSize;
    }

    public int getComponentGroupCount() {
        return mSubComponents.length;
    }

    /**
     * The group counts as installed only when every child is, so an empty group reports true.
     */
    public boolean isInstalled() {
        boolean installed = true;
        for (ComponentEntry subComponent : mSubComponents) {
            if (!subComponent.isInstalled()) {
                installed = false;
                break;
            }
        }
        return installed;
    }

    /**
     * True as soon as any single child is downloading, so an empty group reports false; the
     * uninstalling and update checks below follow the same any-child rule.
     */
    public boolean isDownloading() {
        boolean isDownloading = false;
        for (ComponentEntry subComponent : mSubComponents) {
            if (subComponent.isDownloading()) {
                isDownloading = true;
                break;
            }
        }
        return isDownloading;
    }

    public boolean isUninstalling() {
        boolean isUninstalling = false;
        for (ComponentEntry subComponent : mSubComponents) {
            if (subComponent.isUninstalling()) {
                isUninstalling = true;
                break;
            }
        }
        return isUninstalling;
    }

    public boolean isUpdateAvailable() {
        boolean isUpdateAvailable = false;
        for (ComponentEntry subComponent : mSubComponents) {
            if (subComponent.isUpdateAvailable()) {
                isUpdateAvailable = true;
                break;
            }
        }
        return isUpdateAvailable;
    }

    /**
     * Returns the field itself, so changes made through the returned array affect this entry.
     */
    public ComponentEntry[] getSubComponents() {
        return mSubComponents;
    }

    /**
     * Copies the array into a new, independent list, typed as StoreEntry for callers that take
     * mixed store lists.
     */
    public ArrayList<StoreEntry> getSubComponentsAsArrayList() {
        return new ArrayList<>(Arrays.asList(mSubComponents));
    }

    @Override
    public EViewType getType() {
        return EViewType.TYPE_COMPONENT_GROUP;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(mSubComponents, flags);
    }

    /**
     * Must read in the same order as writeToParcel: parent fields first, then the typed
     * ComponentEntry array.
     */
    private ComponentGroupEntry(Parcel in) {
        super(in);
        mSubComponents = in.createTypedArray(ComponentEntry.CREATOR);
    }
}
