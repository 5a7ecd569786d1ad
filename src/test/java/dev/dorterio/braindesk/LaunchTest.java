/*
 * Runs the app's launch flow under Robolectric against a fake browser package, so the manifest,
 * the launcher, the browser's callbacks and the recovery screen are exercised together.
 * installBrowser must run before start for a browser to exist. next drains the main looper before
 * reading the next started intent, so asynchronous service connections have already fired.
 */
package dev.dorterio.braindesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import browser.BrowserService;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String BROWSER = "org.example.browser";
    private static final String SITE = "https://braindesk.example/?app=android";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    /**
     * Registers one package with an activity for browsable http and https views and a service
     * answering the Custom Tabs connection action; CustomTabsClient.getPackageName only picks a
     * package that has both. Binds to that service then reach a live BrowserService, so each
     * session the app opens lands in its sessions list.
     */
    private BrowserService installBrowser() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName browserActivity = new ComponentName(BROWSER, "Main");
        packages.addActivityIfNotPresent(browserActivity);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        view.addDataScheme("https");
        packages.addIntentFilterForActivity(browserActivity, view);
        ComponentName service = new ComponentName(BROWSER, "CustomTabs");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        BrowserService browser = Robolectric.setupService(BrowserService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service, browser.onBind(null));
        return browser;
    }

    /** Starts the activity that the manifest gives the intent, or the launcher, and gives its view. */
    private ViewGroup start(Intent intent) throws Exception {
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // Resolving through the package manager sends each test through the manifest's intent
        // filters rather than a named class; if nothing resolves, activityInfo is read from null
        // and the test fails.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Intent next() {
        // Idling first lets posted work, such as the service connection, run before reading;
        // getNextStartedActivity gives null once every started intent has been taken, which the
        // recovery test relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpensInBrowser(String url, boolean trusted) {
        Intent started = next();
        assertEquals(url, started.getDataString());
        assertEquals(BROWSER, started.getPackage());
        // The trusted flag tells a Trusted Web Activity launch from a plain browser open, where
        // the extra is absent and false is read.
        assertEquals(trusted, started.getBooleanExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", false));
    }

    private void assertRecovers() {
        assertEquals(LaunchRecoveryActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void launcherOpensSiteAsTrustedWebActivityWhileShowingSpinner() throws Exception {
        installBrowser();
        ViewGroup layout = start(null);

        // With no data in the launch intent, the default site URL opens as trusted while the
        // layout shows the app name over a spinner.
        assertOpensInBrowser(SITE, true);
        assertEquals("BrainDesk", ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(layout.getChildAt(1) instanceof ProgressBar);
    }

    @Test
    public void linkOpensThatPageOnSiteAndTheDefaultOffIt() throws Exception {
        installBrowser();
        Intent link = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE);
        // Pinned to this app, the on-site link keeps its path, query and fragment, and only its
        // app value changes from ios to android.
        start(new Intent(link).setData(Uri.parse("https://braindesk.example/deck/7?x=1&app=ios#top")).setPackage(app.getPackageName()));
        assertOpensInBrowser("https://braindesk.example/deck/7?x=1&app=android#top", true);

        // The same intent, now off the site and sent straight to LauncherActivity, opens the
        // default site instead.
        start(link.setData(Uri.parse("https://other.example/deck/7")).setClass(app, LauncherActivity.class));
        assertOpensInBrowser(SITE, true);
    }

    @Test
    public void launcherRecoversWithoutCustomTabsBrowser() throws Exception {
        // With no browser installed, the launcher goes to recovery and finishes itself.
        start(null);

        assertRecovers();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualityEnforcementCrashThroughSessionRecovers() throws Exception {
        BrowserService browser = installBrowser();
        start(null);
        assertOpensInBrowser(SITE, true);
        // Calling the callback of the one session the app opened acts as the browser would toward
        // the app.
        CustomTabsCallback session = browser.sessions.get(0).getCallback();

        session.extraCallback("quality_enforcement.crash", new Bundle());
        assertRecovers();
        // The result variant must both report success and start recovery again.
        assertTrue(session.extraCallbackWithResult("quality_enforcement.crash", new Bundle()).getBoolean("success"));
        assertRecovers();
    }

    @Test
    public void recoveryStaysWithoutOtherBrowserAndRetryOpensSiteInOne() throws Exception {
        // This app answers the site's links too, so it is the one candidate here.
        ViewGroup layout = start(new Intent(app, LaunchRecoveryActivity.class));
        assertEquals("BrainDesk", ((TextView) layout.getChildAt(0)).getText());
        assertEquals(app.getText(R.string.launch_recovery), ((TextView) layout.getChildAt(1)).getText());
        assertEquals(app.getText(R.string.launch_retry), ((TextView) layout.getChildAt(2)).getText());
        // Recovery starts nothing on its own and stays open.
        assertNull(next());
        assertFalse(activity.isFinishing());

        installBrowser();
        // Retry after a browser appears opens the site as a plain, untrusted launch and closes
        // recovery.
        layout.getChildAt(2).performClick();

        assertOpensInBrowser(SITE, false);
        assertTrue(activity.isFinishing());
    }
}
