/*
 * Stand-in for android-browser-helper's LauncherActivity, which no registry here serves: only the
 * members that the app uses. It opens the launching URL as a Trusted Web Activity through androidx.
 */
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public class LauncherActivity extends Activity {
    private static final String DEFAULT_URL = "android.support.customtabs.trusted.DEFAULT_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String browser = CustomTabsClient.getPackageName(this, null);
        if (browser == null || !CustomTabsClient.bindCustomTabsService(this, browser, new Connection())) {
            // This stub throws when no Custom Tabs browser is found or binding fails; the
            // library's LauncherActivity instead falls back to opening the URL another way.
            throw new ActivityNotFoundException("No browser offers Custom Tabs");
        }
    }

    protected CustomTabsCallback getCustomTabsCallback() {
        // This stub gives a plain callback; the library's default here is a QualityEnforcer.
        return new CustomTabsCallback();
    }

    protected Uri getUrlForIntent(Intent intent) {
        return intent == null ? null : intent.getData();
    }

    protected Uri getLaunchingUrl() {
        Uri url = getUrlForIntent(getIntent());
        if (url != null) {
            return url;
        }
        try {
            return Uri.parse(getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                .metaData.getString(DEFAULT_URL));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final class Connection extends CustomTabsServiceConnection {
        @Override
        public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
            new TrustedWebActivityIntentBuilder(getLaunchingUrl())
                .build(client.newSession(getCustomTabsCallback()))
                .launchTrustedWebActivity(LauncherActivity.this);
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
