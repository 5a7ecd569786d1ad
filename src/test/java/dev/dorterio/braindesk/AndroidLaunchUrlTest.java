/*
 * Checks the URL rules of AndroidLaunchUrl: forIntent gives null for anything but https on
 * braindesk.example at the default port with no user info, and withContext swaps the app query
 * value for android while leaving other URLs as given.
 */
package dev.dorterio.braindesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AndroidLaunchUrlTest {
    @Test
    public void forIntentTakesOnlyTheSiteOverHttps() {
        assertNull(AndroidLaunchUrl.forIntent(null));
        assertNull(AndroidLaunchUrl.forIntent("https://braindesk.example/a b"));
        assertNull(AndroidLaunchUrl.forIntent("http://braindesk.example/"));
        assertNull(AndroidLaunchUrl.forIntent("https://other.example/"));
        assertNull(AndroidLaunchUrl.forIntent("https://braindesk.example:8443/"));
        assertNull(AndroidLaunchUrl.forIntent("https://user@braindesk.example/"));
        // An explicit port 443 is accepted and kept as written, and app=android becomes the only
        // query.
        assertEquals("https://braindesk.example:443/d?app=android", AndroidLaunchUrl.forIntent("https://braindesk.example:443/d"));
    }

    @Test
    public void withContextReplacesAppAndKeepsTheRest() {
        // Both app pairs are removed, including %61pp, which decodes to app; the empty pair, the
        // empty name, the raw encoding and the fragment stay, and app=android is appended last.
        assertEquals(
            "https://braindesk.example/a%20b?x=1&&=2&app=android#top",
            AndroidLaunchUrl.withContext("https://braindesk.example/a%20b?app=ios&x=1&&%61pp=web&=2#top"));
        // Off the site, or with a name that cannot be decoded (so the URL does not parse), as given.
        assertEquals("http://braindesk.example/?app=ios", AndroidLaunchUrl.withContext("http://braindesk.example/?app=ios"));
        assertEquals("https://braindesk.example/?%zz=1&app=ios", AndroidLaunchUrl.withContext("https://braindesk.example/?%zz=1&app=ios"));
    }
}
