package com.quatetix.mscope.common.standalone;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a standalone link: the prefix is followed by the URL to open, URL-encoded.
 */
public abstract class StandaloneConfig {

    private final String url;

    public StandaloneConfig(String url) {
        this.url = url;
    }

    protected abstract String getUrlPrefix();

    protected abstract String getSessionIdPattern();

    /**
     * The decoded URL that follows the prefix, or null when the link does not start with it.
     */
    public String getUrl() {
        String prefix = getUrlPrefix();
        // The prefix must match exactly, including case. A null link or any other start gives
        // null.
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        return URLDecoder.decode(url.substring(prefix.length()), StandardCharsets.UTF_8);
    }

    /**
     * Group 1 of the session id pattern found in the decoded URL, or null.
     */
    public String getSessionId() {
        String decoded = getUrl();
        if (decoded == null) {
            return null;
        }
        // The pattern is compiled on every call and searched with find, so it may match anywhere
        // in the URL. It must have a group 1.
        Matcher matcher = Pattern.compile(getSessionIdPattern()).matcher(decoded);
        return matcher.find() ? matcher.group(1) : null;
    }

}
