/*
 * Stand-in for the user's browser's Custom Tabs service. It keeps each session, so that the browser's
 * callbacks can be sent through it; every other call answers no.
 */
package browser;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import java.util.ArrayList;
import java.util.List;

public class BrowserService extends CustomTabsService {
    public final List<CustomTabsSessionToken> sessions = new ArrayList<>();

    @Override
    protected boolean newSession(CustomTabsSessionToken session) {
        // ArrayList.add always returns true, so every session is accepted and kept, the same token
        // twice included; nothing in this stub ever removes a session from the list.
        return sessions.add(session);
    }

    @Override
    protected boolean warmup(long flags) {
        return false;
    }

    @Override
    protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }

    @Override
    protected Bundle extraCommand(String commandName, Bundle args) {
        return null;
    }

    @Override
    protected boolean updateVisuals(CustomTabsSessionToken session, Bundle bundle) {
        return false;
    }

    @Override
    protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri postMessageOrigin) {
        return false;
    }

    @Override
    protected int postMessage(CustomTabsSessionToken session, String message, Bundle extras) {
        return RESULT_FAILURE_DISALLOWED;
    }

    @Override
    protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, Bundle extras) {
        return false;
    }

    @Override
    protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, Bundle extras) {
        return false;
    }
}
