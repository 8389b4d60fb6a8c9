package com.brilabex.aura.settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.activity.utils.Fragments;

/**
 * Row that opens a screen (android:fragment, or mClassName set by a subclass) on the dashboard
 * layer. The screen gets "title" and, for settings screens, "xml" (attribute fragmentXml) plus the
 * row's extras.
 */
public class FragmentPreference extends IconTextPreference {

    protected String mClassName;
    private int mXmlRes;

    public FragmentPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FragmentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentPreference(Context context) {
        super(context);
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);

        mClassName = getFragment();
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FragmentPreference, 0, 0);
            mXmlRes = a.getResourceId(0, 0);
            a.recycle();
        }
    }

    /**
     * Summary shown under the title; null keeps the summary from the XML.
     */
    protected String getSummaryString(Context context) {
        return null;
    }

    @Override
    public CharSequence getSummary() {
        final String summary = getSummaryString(getContext());
        return summary != null ? summary : super.getSummary();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onClick() {
        final Context context = getContext();
        if (!(context instanceof Activity) || TextUtils.isEmpty(mClassName)) {
            return;
        }

        final Class<? extends Fragment> fragmentClass;
        try {
            fragmentClass = (Class<? extends Fragment>) Class.forName(mClassName);
        } catch (ClassNotFoundException e) {
            return;
        }

        final Bundle data = new Bundle(getExtras());
        final CharSequence title = getTitle();
        data.putString("title", title != null ? title.toString() : null);
        if (mXmlRes != 0) {
            data.putInt("xml", mXmlRes);
        }
        if (getKey() != null) {
            data.putString("key", getKey());
        }

        Fragments.getBuilder((Activity) context, cz.talriria.bor3.offlinemaps.R.id.layer_dashboard)
                .forClass(fragmentClass)
                .withTag(mClassName)
                .setData(data)
                .addToBackStack(true)
                .add();
    }
}
