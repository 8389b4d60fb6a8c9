/*
 * Sends user properties, session markers and events to the Infinario SDK through one process-wide
 * logger. getInstance keeps the logger until onDestroy quits its worker thread and drops it.
 * Property updates and tracked events are posted as runnables to a background HandlerThread, where
 * attribute providers fill the map just before the SDK call. Tracking runnables are recycled
 * through a pool of up to ten. identify and the session calls reach the SDK directly on the
 * caller's thread.
 */
package com.brilabex.aura.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.Pools;
import android.text.TextUtils;

import com.infinario.android.infinariosdk.Infinario;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.analytics.providers.IdentificationInfinarioProvider;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public final class InfinarioAnalyticsLogger implements InfinarioLoggerInterface {
    private static final String COMPANY_TOKEN = "YOUR_INFINARIO_COMPANY_TOKEN";
    private static final String INFINARIO_URL = "https://analytics-api.example";
    /**
     * Shared by every getInstance call; once it is null again, the next call creates a new logger
     * and a new worker thread.
     */
    private static InfinarioLoggerInterface sInstance;

    private final Context mContext;
    private final Infinario mInfinario;
    private final Handler mWorkerHandler;
    private final Pools.Pool<TrackInfinarioRunnable> mRunnablePool;

    public static InfinarioLoggerInterface getInstance(Context context) {
        if (sInstance == null || !sInstance.isValid()) {
            if (context == null) {
                sInstance = new EmptyInfinarioAnalyticsLogger();
            } else {
                // Only the application context is stored, so a passed-in context such as an
                // Activity is not held by the long-lived logger.
                sInstance = new InfinarioAnalyticsLogger(context.getApplicationContext(), COMPANY_TOKEN);
            }
        }

        return sInstance;
    }

    public static void onDestroy() {
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    @Override
    public void destroy() {
        if (mWorkerHandler != null) {
            // On API 18 and later quitSafely lets messages that are already due run before the
            // looper stops, so queued events still reach the SDK; quit, the only choice on older
            // versions, drops every pending message.
            if (Build.VERSION.SDK_INT >= 18) {
                mWorkerHandler.getLooper().quitSafely();
            } else {
                mWorkerHandler.getLooper().quit();
            }
        }
    }
    
    @Override
    public boolean isValid(){
        return true;
    }

    private InfinarioAnalyticsLogger(Context context, String token) {
        mContext = context;
        // Every property update and tracked event runs on this background-priority thread, one at
        // a time in posting order.
        final HandlerThread workerThread = new HandlerThread("Infinario_logger", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        mWorkerHandler = new Handler(workerThread.getLooper());
        mRunnablePool = new Pools.SynchronizedPool<>(10);
        mInfinario = Infinario.getInstance(context, token, INFINARIO_URL);
    }

    @Override
    public void initAppProperties(final Context context) {
        updateAppProperties(context);
    }

    @Override
    public void updateFrwCountryDetection(final Context context) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("country autodetect", true);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateEmail(final Context context, String eMail) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("newsletter email", eMail);
        attributes.put("email", eMail);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateAbTest(Context context, AbTest abTest) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(abTest.mName, abTest.mValue);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateOfflineMapsFolder(Context context, boolean hasFolder) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("updated from bor old", hasFolder);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateAppLanguage() {
        updateAppProperties(mContext);
    }

    @Override
    public void updateAppProperties(Context context) {
        updateAppProperties(context, new HashMap<String, Object>());
    }

    private void updateAppProperties(final Context context, final Map<String, Object> attributes) {
        // The provider runs later on the worker thread, so the language settings and the locale
        // are read when the update executes, not when it is requested.
        mWorkerHandler.post(new UpdateInfinarioRunnable(mInfinario)
                .with(new IdentificationInfinarioProvider(context) {
                    @Override
                    public void fillAttributes(Map<String, Object> attributesToFill) {
                        // Parent attributes go in first; the putAll at the end overwrites any of
                        // them that share a key with this call's map.
                        super.fillAttributes(attributesToFill);
                        String selectedLangIso = SettingsManager.nativeGetSelectedLanguageIso();
                        String guideLangIso = SettingsManager.nativeGetIsoByLanguageFile();

                        if (selectedLangIso == null) {
                            selectedLangIso = "N/A";
                        }

                        if (guideLangIso == null) {
                            guideLangIso = "N/A";
                        }
                        // Nulls become "N/A", so a selected "EN" with no guide language gives
                        // "en-n/a".
                        String languageApp = selectedLangIso.toLowerCase() + "-" + guideLangIso.toLowerCase();
                        attributes.put("language app", languageApp);

                        final Locale locale = Locale.getDefault();
                        String deviceLang;
                        try {
                            // For Locale en_US these give "eng" and "usa" after lowering, so
                            // deviceLang is "eng-usa"; a locale with no country gives "eng-".
                            String langIso3 = locale.getISO3Language();
                            String countryIso3 = locale.getISO3Country();
                            deviceLang = langIso3.toLowerCase() + "-" + countryIso3.toLowerCase();
                        } catch (MissingResourceException e) {
                            deviceLang = locale.getLanguage();
                            if (TextUtils.isEmpty(deviceLang)) {
                                deviceLang = "N/A";
                            }
                        }
                        attributes.put("language device", deviceLang);

                        attributesToFill.putAll(attributes);
                    }
                }));
    }

    @Override
    public void identify() {
        // Nothing is sent unless a user is logged in with a non-empty user name, which then
        // becomes the identity.
        if (AccountManager.nativeIsLoggedIn()) {
            final String email = AccountManager.nativeGetUserName();
            if (!TextUtils.isEmpty(email)) {
                mInfinario.identify(email);
            }
        }
    }

    @Override
    public void startSession(Context context) {
        Map<String, Object> sessionAttributes = new HashMap<>();
        sessionAttributes.put("app version code", Utils.getAppVersion(context));
        sessionAttributes.put("app version", Utils.getAppVersionName(context));
        mInfinario.trackSessionStart(sessionAttributes);
    }

    @Override
    public void endSession() {
        mInfinario.trackSessionEnd();
    }

    private TrackInfinarioRunnable getLoggerRoutine() {
        // acquire returns null when the pool is empty, for example on first use or while every
        // pooled runnable is still queued, and then a new runnable is made; once ten idle ones are
        // pooled, further released runnables are not kept.
        final TrackInfinarioRunnable routine = mRunnablePool.acquire();
        return routine == null ? new TrackInfinarioRunnable(mInfinario, mRunnablePool) : routine;
    }

    @Override
    public void track(final String event, final AttributeProvider provider) {
        mWorkerHandler.post(getLoggerRoutine()
                .of(event)
                .with(provider));
    }

    public interface AttributeProvider {
        void fillAttributes(Map<String, Object> attributesToFill);
    }

    private static class TrackInfinarioRunnable extends InfinarioRunnable<TrackInfinarioRunnable> {

        private String mType;

        TrackInfinarioRunnable(Infinario infinario, Pools.Pool<TrackInfinarioRunnable> pool) {
            super(infinario, pool);
        }

        public InfinarioRunnable of(String event) {
            mType = event;
            return this;
        }

        @Override
        protected void executeLogOperation() {
            mInfinario.track(mType, mAttributes);
        }

        @Override
        protected void release() {
            // Cleared before super.release returns the instance to the pool, so a reused runnable
            // never sends a stale event name.
            mType = null;
            super.release();
        }
    }

    private static class UpdateInfinarioRunnable extends InfinarioRunnable<UpdateInfinarioRunnable> {
        UpdateInfinarioRunnable(Infinario infinario) {
            // There is no pool: the weak reference holds null, so release never recycles these and
            // each update allocates a new runnable.
            super(infinario, null);
        }

        @Override
        protected void executeLogOperation() {
            mInfinario.update(mAttributes);
        }
    }

    private static abstract class InfinarioRunnable<T extends InfinarioRunnable<? super T>> implements Runnable {
        /**
         * Weakly held, so a queued runnable does not keep the pool alive by itself; if the pool
         * has been collected, the runnable is dropped after use.
         */
        private final WeakReference<Pools.Pool<T>> mPool;
        final Map<String, Object> mAttributes;
        private AttributeProvider mProvider;
        final Infinario mInfinario;

        InfinarioRunnable(Infinario infinario, Pools.Pool<T> pool) {
            mInfinario = infinario;
            mPool = new WeakReference<>(pool);
            mAttributes = new HashMap<>();
        }

        public InfinarioRunnable with(AttributeProvider provider) {
            mProvider = provider;
            return this;
        }

        @Override
        public void run() {
            // Attributes are gathered here, on the worker thread, right before the SDK call; with
            // no provider the operation is sent with an empty map.
            if (mProvider != null) {
                mProvider.fillAttributes(mAttributes);
            }

            executeLogOperation();

            // Clearing and pooling must come last, after the SDK call has returned, because
            // release empties mAttributes.
            release();
        }

        protected void release() {
            // Done before pool.release because once pooled, a track call may acquire this instance
            // and set a new provider and event.
            mProvider = null;
            mAttributes.clear();

            Pools.Pool<T> pool = mPool.get();
            if (pool != null) {
                //noinspection unchecked
                pool.release((T) this);
            }
        }

        protected abstract void executeLogOperation();
    }
}
