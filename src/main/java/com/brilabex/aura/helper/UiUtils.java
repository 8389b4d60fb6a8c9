/*
 * Static UI helpers for Android: linking tabs with a ViewPager, building uppercase custom-font
 * text, tinting drawables and menu icons, reading colors from resources and the theme, converting
 * dp, and showing, hiding or animating views. The helpers chain together. Icon tabs get their
 * drawables through getVectorDrawableWithColorResTint, then getVectorDrawableWithTint, then
 * setVectorDrawableTint, and they are re-tinted with setTint when the selection changes.
 * fadeOutView finishes by calling makeViewVisible. Many branches depend on Build.VERSION.SDK_INT,
 * and the class holds no state.
 */
package com.brilabex.aura.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

import java.security.InvalidParameterException;
import java.util.Locale;

public final class UiUtils {
    /**
     * Tab i is added for titlesRes[i], so it matches page i. The two listeners keep the pair in
     * sync both ways: picking a tab moves the pager, and swiping a page selects the tab.
     */
    public static void setupTabsWithViewPager(TabLayout tabLayout, ViewPager viewPager, Context context, @StringRes int... titlesRes) {
        for (int titleRes : titlesRes) {
            tabLayout.addTab(tabLayout.newTab().setText(makeSemiboldFontText(context, titleRes,true)));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    public static void setupIconTabsWithViewPager(TabLayout tabLayout, ViewPager viewPager, @DrawableRes int... drawablesRes) {
        final Context context = tabLayout.getContext();
        for (int drawableRes : drawablesRes) {
            // Every icon starts with the unselected color. The listener below swaps the tint only
            // when the selection changes.
            Drawable vectorDrawable = UiUtils.getVectorDrawableWithColorResTint(context, drawableRes, R.color.tabsUnselectedColorLight);
            tabLayout.addTab(tabLayout.newTab().setIcon(vectorDrawable));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // setTint may wrap the icon in a new drawable, so its result must be set back on
                // the tab rather than tinting tab.getIcon() in place.
                tab.setIcon(UiUtils.setTint(tab.getIcon(), UiUtils.getColor(context, R.color.tabsSelectedColorLight)));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                tab.setIcon(UiUtils.setTint(tab.getIcon(), UiUtils.getColor(context, R.color.tabsUnselectedColorLight)));
            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    public static void tintProgressBarCompat(ProgressBar progressBar, @ColorInt int color) {
        // Only runs before Lollipop, by tinting the indeterminate drawable with SRC_IN. On
        // Lollipop and later this call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable wrapDrawable = progressBar.getIndeterminateDrawable();
            if (wrapDrawable != null) {
                wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static CharSequence makeSemiboldFontText(Context context, @StringRes int resId, boolean upperCase) {
        return makeCustomFontText(context, ResourceManager.getCoreString(context, resId), R.string.font_open_sans_semi_bold, upperCase);
    }

    public static CharSequence makeSemiboldFontText(Context context, String text, boolean upperCase) {
        return makeCustomFontText(context, text, R.string.font_open_sans_semi_bold, upperCase);
    }

    /**
     * Returns null when context or text is null. Uppercasing uses the default locale. On LG
     * devices before Android 4.3 the text comes back without the font span. Otherwise one span
     * covers the whole text, so "Maps" with upperCase true becomes "MAPS" spanned over 0..4.
     */
    public static CharSequence makeCustomFontText(Context context, CharSequence text, @StringRes int fontResId, boolean upperCase) {
        if (context == null || text == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && isLG()) {
            return upperCase ? text.toString().toUpperCase(Locale.getDefault()) : text;
        } else {
            CharSequence sequence = upperCase ? text.toString().toUpperCase(Locale.getDefault()) : text;
            SpannableString spannableString = new SpannableString(sequence);
            spannableString.setSpan(new AssetTypefaceSpan(context, fontResId), 0, sequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    private static boolean isLG() {
        // Matches any manufacturer name containing "lg" in any case. Lowercasing with
        // Locale.ENGLISH keeps the result the same whatever the device locale.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("lg");
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static ColorStateList getColorStateList(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    public static @ColorInt
    int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * A null context is logged as a non-fatal exception and gives false. The animator scale
     * defaults to 1.0, and below API 16 it stays 1.0. The result is false when power save mode is
     * on (API 21 and up) or the scale is exactly 0, so a scale of 0.5 without power save gives
     * true.
     */
    public static boolean isAnimationEnabled(Context context) {
        if (context == null) {
            CrashlyticsHelper.logException("GuiHelper",
                    "null context in isAnimationEnabled method",
                    new InvalidParameterException("Invalid parameter 'context' == null"),
                    false);
            return false;
        }

        float duration = 1.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            duration =
                    Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            duration =
                    Settings.System.getFloat(context.getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 1.0f);
        }

        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode())
                && duration != 0.0f;
    }

    public static void bounceAnimation(View view) {
        // Both axes go from scale 1.0 to 0.975 at the halfway point and back to 1.0. Over 200 ms
        // the view shrinks by 2.5% and returns.
        PropertyValuesHolder propertyScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(.5f, 0.975f),
                Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder propertyScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(.5f, 0.975f),
                Keyframe.ofFloat(1.0f, 1.0f));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propertyScaleX, propertyScaleY);
        animator.setDuration(200);
        animator.start();
    }

    public static float dpToPixels(Resources res, float dp) {
        // Scales by display density, so 16 dp on a density of 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Swaps the red and blue channels and keeps alpha and green. For example, 0xFF0000FF becomes
     * 0xFFFF0000.
     */
    public static @ColorInt int ABGRtoARGB(@ColorInt int inColor) {
        return Color.argb(Color.alpha(inColor), Color.blue(inColor), Color.green(inColor), Color.red(inColor));
    }


    public static Drawable setTint(Drawable d, @ColorInt int color) {
        // A null drawable or a color of 0 returns the input unchanged, so 0 means "no tint".
        // mutate keeps the tint from reaching other users of the same drawable state.
        if (d != null && color != 0) {
            d = DrawableCompat.wrap(d);
            d.mutate(); // Make a mutable drawable per instance, because may be used by another components
            DrawableCompat.setTint(d, color);
        }
        return d;
    }

    public static int darkenColor(int color, int by) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);

        // Subtracts the same amount from each channel and clamps at 0. Color.rgb makes the result
        // opaque, so 0x80C86432 darkened by 50 gives 0xFF963200.
        final int nr = Math.max(0, r - by);
        final int ng = Math.max(0, g - by);
        final int nb = Math.max(0, b - by);

        return Color.rgb(nr, ng, nb);
    }

    public static Drawable getVectorDrawable(Context context, @DrawableRes int iconResId) {
        // AppCompatDrawableManager lets vector drawable resources load on platforms older than
        // Lollipop too.
        return AppCompatDrawableManager.get().getDrawable(context, iconResId);
    }

    public static Drawable getVectorDrawableWithTint(Context context, @DrawableRes int drawableRes, @ColorInt int tintColor) {
        Drawable drawable = getVectorDrawable(context, drawableRes);
        setVectorDrawableTint(drawable, tintColor);
        return drawable;
    }
    
    public static Drawable getVectorDrawableWithColorResTint(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        int colorInt = getColor(context, colorRes);
        return getVectorDrawableWithTint(context, drawableRes, colorInt);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setVectorDrawableTint(Drawable vectorDrawable, int tintColor) {
        // Below Lollipop the drawable must be a VectorDrawableCompat, or the cast throws. The tint
        // list is cleared before the single tint color is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((VectorDrawableCompat) vectorDrawable).setTintList(null);
            ((VectorDrawableCompat) vectorDrawable).setTint(tintColor);
        } else {
            vectorDrawable.setTintList(null);
            vectorDrawable.setTint(tintColor);
        }
    }

    public static int getColorControlNormal(Context context) {
        return UiUtils.getThemePaletteColor(context, android.support.design.R.attr.colorControlNormal);
    }

    public static int getColorAccent(Context context) {
        return UiUtils.getThemePaletteColor(context, android.support.design.R.attr.colorAccent);
    }

    public static int getThemedColor(Context context, int themePaletteAttr) {
        return UiUtils.getThemePaletteColor(context, themePaletteAttr);
    }

    /**
     * resolveAttribute is called with resolveRefs true, so an attribute that points to a color
     * resource yields the final color in value.data.
     */
    private static int getThemePaletteColor(Context context, int colorAttribute) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(colorAttribute, value, true);
        return value.data;
    }

    public static void setImageDrawableWithFade(ImageView imageView, Drawable newDrawable) {
        Drawable oldDrawable = imageView.getDrawable();
        // When the view already shows an image, it cross-fades from that image to the new one over
        // 100 ms. Otherwise it sets the new drawable directly. The TransitionDrawable stays
        // installed, so the next call fades out of it.
        if (oldDrawable != null) {
            Drawable[] arrayDrawable = new Drawable[2];
            arrayDrawable[0] = oldDrawable;
            arrayDrawable[1] = newDrawable;

            TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
            transitionDrawable.setCrossFadeEnabled(true);
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(100);
        } else {
            imageView.setImageDrawable(newDrawable);
        }
    }

    public static void makeViewVisible(View view, boolean visible) {
        makeViewVisible(view, visible, false);
    }

    public static void makeViewVisible(View view, boolean visible, boolean gone) {
        if (view != null) {
            // A null view is ignored. Hidden means GONE when gone is true and INVISIBLE otherwise.
            view.setVisibility(visible ? View.VISIBLE : gone ? View.GONE : View.INVISIBLE);
        }
    }

    public static void animateFab(FloatingActionButton fab) {
        // Plays the bubble_add animation with its duration forced to 400 ms.
        Animation fabGrow = AnimationUtils.loadAnimation(fab.getContext(), R.anim.bubble_add);
        fabGrow.setDuration(400);
        fab.startAnimation(fabGrow);
    }

    public static boolean canHandleAnimatedVectors() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isRtl(Context context) {
        // Always false below API 17, where the configuration has no layout direction.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** True when the view is laid out right to left. */
    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** Makes the view visible and fades it in over the duration (ms). */
    public static void fadeInView(View view, int duration) {
        // Cancelling first stops a running fadeOutView; its cancel flag then keeps it from hiding
        // the view. A view that is already visible fades from its current alpha rather than from
        // 0. The null listener removes any fade-out listener left on the view's animator.
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    /**
     * Fades the view out over the duration (ms), then hides it (GONE when gone, else INVISIBLE)
     * and gives it back its full alpha. The listener is not called: the one caller passes none.
     */
    public static void fadeOutView(final View view, int duration, Animator.AnimatorListener listener, final boolean gone) {
        // Cancelling an animator calls onAnimationCancel and then onAnimationEnd, so mCanceled
        // stops an interrupted fade-out from hiding the view. On a normal end, the listener is
        // removed from the animator, and alpha is restored to 1 so the view is opaque the next
        // time it is shown.
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                if (!mCanceled) {
                    makeViewVisible(view, false, gone);
                    view.setAlpha(1f);
                }
            }
        });
    }

    public static void tintMenuIcons(Context context, Menu menu, @ColorRes int colorRes) {
        // Every item gets the same resolved color. Items without an icon pass a null to setTint
        // and keep no icon.
        final int itemsCount = menu.size();
        for (int i = 0; i < itemsCount; i++) {
            MenuItem menuItem = menu.getItem(i);
            Drawable icon = menuItem.getIcon();
            menuItem.setIcon(UiUtils.setTint(icon, UiUtils.getColor(context, colorRes)));
        }
    }
}
