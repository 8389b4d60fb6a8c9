/*
 * Makes tagged child views of a LinearLayout behave as a single-choice group keyed by the
 * constants of an enum. The enum class name comes from a styled attribute at construction. Each
 * added child whose String tag names a constant is mapped to it and gets this group as its click
 * listener, and the first mapped child is checked. Both clicks and setSelected walk the whole map,
 * checking the matching item and unchecking the rest through setItemChecked, which keeps mChecked
 * current. Listeners hear about a change only when selection moves to an item that was not already
 * checked, and setSelected notifies only when asked to.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.brilabex.aura.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ToggleViewGroup<E extends Enum<E>, V extends Checkable> extends LinearLayout
        implements
        View.OnClickListener {

    public interface StateChangeListener<T> {
        void onSelectionChanged(T item);
    }

    /**
     * A HashSet, so adding the same listener twice registers it once; the notification order is
     * unspecified.
     */
    private Set<StateChangeListener<E>> mListeners;
    /**
     * Stays null when the attribute is missing or empty or the class cannot be loaded, and then no
     * child becomes an item.
     */
    private Class mEnumClass;
    private Map<E, V> mViewMap;
    private V mChecked;

    public ToggleViewGroup(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ToggleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ToggleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToggleViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mViewMap = new HashMap<>();
        mListeners = new HashSet<>(5);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleViewGroup, defStyleAttr, defStyleRes);
        if (ta != null) {
            // Index 0 is the first attribute of the ToggleViewGroup styleable; it is read before
            // recycle because the TypedArray is unusable afterwards.
            String cls = ta.getString(0);
            ta.recycle();
            if (!TextUtils.isEmpty(cls)) {
                try {
                    mEnumClass = Class.forName(cls);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addSelectionChangeListener(StateChangeListener<E> listener) {
        mListeners.add(listener);
    }

    /**
     * Selects without notifying listeners.
     */
    public void setSelected(E mode) {
        setSelected(mode, false);
    }

    public void setSelected(E mode, boolean notify) {
        V item;

        Iterator<E> mappingIterator = mViewMap.keySet().iterator();
        while (mappingIterator.hasNext()) {
            E key = mappingIterator.next();
            item = mViewMap.get(key);
            // Checked against mChecked before this pass updates it, so calling setSelected(A,
            // true) twice notifies only once; a mode with no mapped item unchecks every item and
            // notifies nobody.
            if (notify && key == mode && !item.equals(mChecked)) {
                notifyListeners(key);
            }
            setItemChecked(item, key == mode);
        }
    }

    private void setItemChecked(V item, boolean isChecked) {
        item.setChecked(isChecked);
        // mChecked is reassigned on a check and cleared when its item is unchecked.
        if (isChecked) {
            mChecked = item;
        } else if (item.equals(mChecked)) {
            mChecked = null;
        }
    }

    private void notifyListeners(E key) {
        Iterator<StateChangeListener<E>> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onSelectionChanged(key);
        }
    }

    @Override
    public void onClick(View v) {
        Iterator<Map.Entry<E, V>> mappingIterator = mViewMap.entrySet().iterator();
        while (mappingIterator.hasNext()) {
            Map.Entry<E, V> entry = mappingIterator.next();
            V view = entry.getValue();
            boolean isChecked = view.equals(v);
            // Clicking the item that is already checked keeps it checked and sends no
            // notification.
            if (isChecked && !view.equals(mChecked)) {
                notifyListeners(entry.getKey());
            }
            setItemChecked(entry.getValue(), isChecked);
        }
    }

    @Override
    public void onViewAdded(View child) {
        Object tag = child.getTag();
        // children tagged with an enum constant name become toggle items
        if (tag instanceof String) {
            if (mEnumClass != null && Enum.class.isAssignableFrom(mEnumClass)) {
                // Enum.valueOf throws IllegalArgumentException when the tag names no constant; a
                // later child with the same tag replaces the earlier one in the map.
                E mode = (E) Enum.valueOf(mEnumClass, (String) tag);
                // The cast to V is checked against its Checkable bound, so a tagged child must
                // implement Checkable.
                mViewMap.put(mode, (V) child);
                child.setOnClickListener(this);
                // The first mapped child is selected silently, so the group starts with one
                // checked item.
                if (mViewMap.size() == 1) {
                    setSelected(mode);
                }
            }
        }
        // This applies to every child, tagged or not, so each one takes its drawable state from
        // this group.
        child.setDuplicateParentStateEnabled(true);
        super.onViewAdded(child);
    }
}
