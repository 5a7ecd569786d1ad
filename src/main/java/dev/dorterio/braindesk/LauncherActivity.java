/*
 * Extends the browser helper library's trusted web activity launcher, adding crash recovery and
 * URL tagging. If the library's onCreate throws, or the browser reports a quality-enforcement
 * crash through the Custom Tabs callback, control passes to LaunchRecoveryActivity and this
 * activity finishes. On Android S and later, if the activity is not already finishing, it shows
 * the title and a progress spinner as placeholder content. Incoming intent URLs and the default
 * launch URL both go through AndroidLaunchUrl, so the page receives app=android.
 */
package dev.dorterio.braindesk;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsCallback;

public final class LauncherActivity extends com.google.androidbrowserhelper.trusted.LauncherActivity {
    @Override
    protected void onCreate(Bundle instanceState) {
        // Catches LinkageError as well as runtime exceptions, so a missing or incompatible library
        // class also leads to recovery instead of a crash.
        try {
            super.onCreate(instanceState);
        } catch (RuntimeException | LinkageError ignored) {
            recover();
            return;
        }
        // isFinishing skips the placeholder when the superclass has already finished this
        // activity.
        if (!isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            TextView title = new TextView(this);
            title.setText(R.string.app_name);
            title.setTextSize(28);
            title.setTextColor(getColor(R.color.header));
            layout.addView(title);
            layout.addView(new ProgressBar(this));
            setContentView(layout);
        }
    }

    private void recover() {
        startActivity(new Intent(this, LaunchRecoveryActivity.class));
        finish();
    }

    @Override
    protected CustomTabsCallback getCustomTabsCallback() {
        return new CustomTabsCallback() {
            @Override
            public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
                if ("quality_enforcement.crash".equals(callbackName)) {
                    recover();
                    Bundle result = new Bundle();
                    // Reports back to the browser that the crash callback was handled.
                    result.putBoolean("success", true);
                    return result;
                }
                return super.extraCallbackWithResult(callbackName, args);
            }

            @Override
            public void extraCallback(String callbackName, Bundle args) {
                if ("quality_enforcement.crash".equals(callbackName)) {
                    recover();
                }
            }
        };
    }

    @Override
    protected Uri getUrlForIntent(Intent intent) {
        // forIntent yields null for off-host URLs, so those intents produce a null URL here.
        Uri original = super.getUrlForIntent(intent);
        String url = original == null ? null : AndroidLaunchUrl.forIntent(original.toString());
        return url == null ? null : Uri.parse(url);
    }

    @Override
    protected Uri getLaunchingUrl() {
        // Unlike getUrlForIntent, withContext leaves an off-host launching URL unchanged rather
        // than dropping it.
        return Uri.parse(AndroidLaunchUrl.withContext(super.getLaunchingUrl().toString()));
    }
}
