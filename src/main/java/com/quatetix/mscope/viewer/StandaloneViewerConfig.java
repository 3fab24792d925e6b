/*
 * Supplies the base standalone config with the URL prefix for msv viewer links and a pattern whose
 * group captures the clientSessionId query value.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.StandaloneConfig;

public class StandaloneViewerConfig extends StandaloneConfig {

    public StandaloneViewerConfig(String url) {
        super(url);
    }

    @Override
    protected String getUrlPrefix() {
        return "msv://viewer/standalone?url=";
    }

    @Override
    protected String getSessionIdPattern() {
        return "clientSessionId=([^&=]+)";
    }
}
