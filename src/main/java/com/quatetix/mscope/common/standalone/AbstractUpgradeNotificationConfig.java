package com.quatetix.mscope.common.standalone;

/**
 * Decides from the settings whether the user is told of a newer version. The subclass names the
 * three settings keys.
 */
public abstract class AbstractUpgradeNotificationConfig {

    private final StandaloneSettings settings;
    private final String currentVersion;

    public AbstractUpgradeNotificationConfig(StandaloneSettings settings, String currentVersion) {
        this.settings = settings;
        this.currentVersion = currentVersion;
    }

    protected abstract String getSendNotificationKey();

    protected abstract String getLatestVersionKey();

    protected abstract String getDisableNotificationKey();

    public String getLatestVersion() {
        return settings.get(getLatestVersionKey());
    }

    /**
     * A notice is due when sending is on, it is not disabled, and the latest version is newer than
     * the current one. A missing or malformed latest version means no notice.
     */
    public boolean isNotificationDue() {
        // Only the exact string "true" counts. A missing key or any other value means sending is
        // off, or the notice is not disabled.
        return "true".equals(settings.get(getSendNotificationKey()))
                && !"true".equals(settings.get(getDisableNotificationKey()))
                && compareVersions(getLatestVersion(), currentVersion) > 0;
    }

    /**
     * Compares dotted numbers part by part as numbers, a missing part counting as 0, so 1.10 is
     * newer than 1.9 and 1.0 equals 1.0.0. A missing or malformed version is older than any.
     */
    private static int compareVersions(String version, String other) {
        // Up to nine digits per part keeps Integer.parseInt from overflowing. A version like "2.x"
        // or "1..2" returns -1, which means no notice.
        if (version == null || !version.matches("\\d{1,9}(\\.\\d{1,9})*")) {
            return -1;
        }
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            // Example: 1.10 against 1.9 compares 1 with 1, then 10 with 9, and returns 1. Against
            // 1.0.0, 1.0 counts its third part as 0 and returns 0.
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return Integer.compare(part, otherPart);
            }
        }
        return 0;
    }

}
