/*
 * Adds an app=android query parameter to launch URLs that point at the expected https host on the
 * default port with no user info. forIntent filters URLs: it returns null for anything off that
 * host. withContext passes such URLs through unchanged. For matching URLs, withContext removes
 * every existing app parameter and appends app=android last. It rebuilds the result from the raw
 * string, so the other parameters and the fragment keep their original encoding.
 */
package dev.dorterio.braindesk;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

final class AndroidLaunchUrl {
    private AndroidLaunchUrl() {
    }

    /**
     * Returns null for null, unparsable or off-host input, so callers can reject the launch; only
     * accepted URLs reach withContext.
     */
    static String forIntent(String raw) {
        if (raw == null) {
            return null;
        }
        try {
            URI uri = new URI(raw);
            if (
                "https".equalsIgnoreCase(uri.getScheme()) &&
                "braindesk.example".equalsIgnoreCase(uri.getHost()) &&
                (uri.getPort() == -1 || uri.getPort() == 443) &&
                uri.getRawUserInfo() == null
            ) {
                return withContext(raw);
            }
        } catch (URISyntaxException ignored) {
        }
        return null;
    }

    /**
     * Returns raw untouched when it cannot be parsed or fails the host check.
     */
    static String withContext(String raw) {
        if (raw == null) {
            return null;
        }
        final URI uri;
        try {
            uri = new URI(raw);
        } catch (URISyntaxException e) {
            return raw;
        }
        if (
            !"https".equalsIgnoreCase(uri.getScheme()) ||
            !"braindesk.example".equalsIgnoreCase(uri.getHost()) ||
            (uri.getPort() != -1 && uri.getPort() != 443) ||
            uri.getRawUserInfo() != null
        ) {
            return raw;
        }

        List<String> parameters = new ArrayList<>();
        String query = uri.getRawQuery();
        if (query != null && !query.isEmpty()) {
            // Limit -1 keeps empty pieces, so "a=1&&b" keeps its empty parameter.
            for (String parameter : query.split("&", -1)) {
                String name = parameter.split("=", 2)[0];
                try {
                    // Names are compared after decoding, so an encoded app name is removed too; if
                    // decoding fails, the raw name is compared.
                    name = URLDecoder.decode(name, "UTF-8");
                } catch (IllegalArgumentException | UnsupportedEncodingException ignored) {
                }
                if (!"app".equals(name)) {
                    parameters.add(parameter);
                }
            }
        }
        // Appended unconditionally, so "?app=ios&x=1" becomes "?x=1&app=android".
        parameters.add("app=android");

        // The fragment is cut off first, because a '?' inside it does not start a query.
        int fragmentIndex = raw.indexOf('#');
        String fragment = fragmentIndex < 0 ? "" : raw.substring(fragmentIndex);
        String withoutFragment = fragmentIndex < 0 ? raw : raw.substring(0, fragmentIndex);
        int queryIndex = withoutFragment.indexOf('?');
        String base = queryIndex < 0 ? withoutFragment : withoutFragment.substring(0, queryIndex);

        StringBuilder builder = new StringBuilder();
        for (String parameter : parameters) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(parameter);
        }
        return base + "?" + builder + fragment;
    }
}
