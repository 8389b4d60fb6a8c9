/*
 * Collects free-text feedback and sends it by email with a block of app and device diagnostics
 * attached to the body. The view requests focus and opens the keyboard on its first layout pass,
 * and the keyboard is hidden when the view is destroyed. The toolbar send action builds the body
 * through generateEmailBody(), which writes one "Title: value" line per non-empty value through
 * setProperty(). It then hands the body to sendFeedback() for a chooser intent and clears the back
 * stack.
 */
package com.brilabex.aura.settings.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.AboutEntry;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.MissingResourceException;

public class GiveUsFeedbackFragment extends AbstractScreenFragment {

    /**
     * Fallback for language and email values that cannot be read, so those lines still appear in
     * the body.
     */
    private static final String NOT_AVAILABLE = "N/A";
    /**
     * Assigned in onCreateView, then read by the layout listener, generateEmailBody and
     * onDestroyView.
     */
    private EditText mFeedbackEditText;

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);

        toolbar.setTitle(R.string.anui_settings_info_your_feedback);
        toolbar.inflateMenu(R.menu.settings_menu_send);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = false;
                // Only the send item is handled; other items return false so default menu handling
                // goes on.
                switch (item.getItemId()) {
                    case R.id.actionSendFeedback:
                        Activity activity = getActivity();
                        sendFeedback(activity, generateEmailBody());
                        // Runs even when no mail client is found, because sendFeedback catches
                        // that case itself and only shows a toast.
                        Fragments.clearBackStack(activity, true);
                        result = true;
                        break;
                }
                return result;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_give_us_feedback, container, false);
        mFeedbackEditText = (EditText) root.findViewById(R.id.feedbackEditText);

        return root;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Waits for a global layout so the edit text is laid out before it takes focus and the
        // keyboard opens.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so focus and the keyboard are requested once, not
                // on every later layout pass.
                AbstractFragment.removeOnGlobalLayoutListener(view, this);
                mFeedbackEditText.requestFocus();
                NaviNativeActivity.showKeyboard(mFeedbackEditText);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NaviNativeActivity.hideKeyboard(mFeedbackEditText);
    }

    /**
     * The body is the trimmed message, a blank line and a dashed separator, then diagnostic lines.
     * Lines with empty values are dropped. Language and email fall back to N/A and rooted is
     * always Yes or No, so those lines always appear. The build number falls back to "unknown".
     */
    private String generateEmailBody() {
        StringBuilder stringBuilder = new StringBuilder();

        AboutEntry aboutEntryInfo = SettingsManager.nativeGetAboutInfo();

        String message = mFeedbackEditText.getText().toString().trim();
        stringBuilder.append(message).append("\n\n");
        stringBuilder.append("------------------------------------------------").append("\n");
        setProperty(stringBuilder, "Product", ResourceManager.getCoreString("%product%"));
        setProperty(stringBuilder, "Version", aboutEntryInfo.getSwVersion());
        setProperty(stringBuilder, "Build", aboutEntryInfo.getBuildName());
        setProperty(stringBuilder, "Licence", getLicenseType());
        setProperty(stringBuilder, "Device", aboutEntryInfo.getDeviceName());
        setProperty(stringBuilder, "Device code", aboutEntryInfo.getDeviceID());
        setProperty(stringBuilder, "Android", getAndroidVersionAndName());
        setProperty(stringBuilder, "Android build number", getAndroidBuildNumber());
        setProperty(stringBuilder, "Rooted", isRooted());
        setProperty(stringBuilder, "Map version", aboutEntryInfo.getMapVersion());
        setProperty(stringBuilder, "Git branch", aboutEntryInfo.getBranchName());
        setProperty(stringBuilder, "GL Vendor", aboutEntryInfo.getGLVendor());
        setProperty(stringBuilder, "GL Rendered", aboutEntryInfo.getGLRenderer());
        setProperty(stringBuilder, "GL Version", aboutEntryInfo.getGLVersion());
        setProperty(stringBuilder, "Resolution", aboutEntryInfo.getResolution());
        setProperty(stringBuilder, "SpeedCam Update", aboutEntryInfo.getSpeedcamsVersion());
        setProperty(stringBuilder, "App Language", getAppLanguage());
        setProperty(stringBuilder, "System Language", getSystemLanguage());
        setProperty(stringBuilder, "User email", getUserEmail());

        return stringBuilder.toString();
    }

    private void setProperty(StringBuilder stringBuilder, String title, String info) {
        // TextUtils.isEmpty is true for both null and "", so for example a null build name yields
        // no "Build" line at all.
        if (!TextUtils.isEmpty(info)) {
            stringBuilder.append(title).append(": ").append(info).append("\n");
        }
    }

    private String getLicenseType() {
        return TrackerUtils.getLicenseState(getContext()).getState();
    }

    /**
     * Appends the release string, then finds the VERSION_CODES constant whose value equals
     * SDK_INT. For example, release "8.0.0" with SDK_INT 26 matching the field O gives "8.0.0 (O),
     * API 26". If no field matches, only the release string is returned.
     */
    private String getAndroidVersionAndName() {
        StringBuilder result = new StringBuilder();

        result.append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            // -1 never equals a real SDK_INT, so a field whose value cannot be read is simply
            // skipped.
            int fieldValue = -1;

            try {
                // The fields are static, so the receiver object is ignored; a non-int field throws
                // IllegalArgumentException, which is caught below.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                result.append(" (").append(fieldName).append("), ");
                result.append("API ").append(fieldValue);
            }
        }

        return result.toString();
    }

    private String getAndroidBuildNumber() {
        String result = Build.FINGERPRINT;

        if (TextUtils.isEmpty(result)) {
            result = "unknown";
        }

        return result;
    }

    /**
     * Makes three checks in order and answers "Yes" at the first hit: build tags containing
     * "test-keys", any of the listed su or Superuser paths existing, then "which su" printing any
     * line.
     */
    private String isRooted() {
        String result;

        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            result = "Yes";
        } else {
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                    "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

            boolean found = false;
            for (String path : paths) {
                if ((new File(path)).exists()) {
                    found = true;
                    break;
                }
            }

            if (found) {
                result = "Yes";
            } else {
                result = "No";
                Process p = null;
                BufferedReader in;
                try {
                    // Any output line means su was found; any Throwable, for example a missing
                    // which binary, leaves the result "No".
                    p = Runtime.getRuntime().exec(new String[]{ "/system/xbin/which", "su"});
                    in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    if (in.readLine() != null) {
                        result = "Yes";
                    }
                } catch (Throwable ignored) {
                } finally {
                    if (p != null) {
                        // The child process is destroyed in finally whether or not reading
                        // succeeded.
                        p.destroy();
                    }
                }
            }
        }

        return result;
    }

    private String getAppLanguage() {
        // A null value from native code becomes N/A; otherwise the code is lowercased.
        String language = SettingsManager.nativeGetSelectedLanguageIso();
        if (language != null) {
            language = language.toLowerCase();
        } else {
            language = NOT_AVAILABLE;
        }

        return language;
    }

    private String getSystemLanguage() {
        String language;
        final Locale locale = Locale.getDefault();

        try {
            // getISO3Language gives a three-letter code such as "eng" and throws
            // MissingResourceException when none exists; the fallback is the two-letter code, or
            // N/A if that is empty.
            language = locale.getISO3Language().toLowerCase();
        } catch (MissingResourceException e) {
            language = locale.getLanguage();
            if (TextUtils.isEmpty(language)) {
                language = NOT_AVAILABLE;
            }
        }

        return language;
    }

    @SuppressWarnings("WeakerAccess")
    public String getUserEmail() {
        // A null or empty user name becomes N/A, so the email line is always present.
        String email = AccountManager.nativeGetUserName();

        if (TextUtils.isEmpty(email)) {
            email = NOT_AVAILABLE;
        }

        return email;
    }

    /**
     * The rfc822 type narrows the chooser toward mail apps. The subject is the software version, "
     * - " and the localized feedback title, and the recipient comes from resources. The body is
     * added only when non-empty.
     */
    private void sendFeedback(Context context, String messageBody) {
        Intent mailFeedbackIntent = new Intent(Intent.ACTION_SEND);
        mailFeedbackIntent.setType("message/rfc822");
        mailFeedbackIntent.putExtra(Intent.EXTRA_SUBJECT, SettingsManager.nativeGetAboutInfo().getSwVersion() + " - " + ResourceManager.getCoreString(context, R.string.anui_settings_info_feedback));
        mailFeedbackIntent.putExtra(Intent.EXTRA_EMAIL , new String[]{ context.getResources().getString(R.string.feedback_mail)});

        mailFeedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!TextUtils.isEmpty(messageBody)) {
            mailFeedbackIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
        }

        // content.info under the map path is attached as a file Uri only if it exists; otherwise
        // the mail goes without an attachment.
        File infoFile = new File(ResourceManager.nativeGetMapPath(), "content.info");
        if (infoFile.exists()) {
            mailFeedbackIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(infoFile));
        }

        try {
            // If no activity can handle the chooser intent, the ActivityNotFoundException is
            // caught and a long toast reports that no mail client is available.
            startActivity(Intent.createChooser(mailFeedbackIntent, ResourceManager.getCoreString(context, R.string.anui_settings_info_sendMail_chooser)));
        } catch (ActivityNotFoundException e) {
            SToast.makeText(context, R.string.anui_settings_info_noMailClient, Toast.LENGTH_LONG).show();
        }
    }
}
