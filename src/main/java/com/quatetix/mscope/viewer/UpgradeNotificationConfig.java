/*
 * Supplies the base upgrade-notification config with the standalone viewer's settings keys for
 * sending notices, the latest known version, and turning notices off.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.AbstractUpgradeNotificationConfig;
import com.quatetix.mscope.common.standalone.StandaloneSettings;

/**
 * Configuration keys for the standalone viewer upgrade notification.
 */
public class UpgradeNotificationConfig extends AbstractUpgradeNotificationConfig {

    public UpgradeNotificationConfig(StandaloneSettings settings, String currentVersion) {
        super(settings, currentVersion);
    }

    @Override
    protected String getSendNotificationKey() {
        return "viewer.standalone.send.upgrade.notification";
    }

    @Override
    protected String getLatestVersionKey() {
        return "viewer.standalone.latest.version";
    }

    @Override
    protected String getDisableNotificationKey() {
        // Unlike the other two keys, this one starts with the mscope prefix.
        return "mscope.viewer.standalone.send.upgrade.notification.disable";
    }
}
