package com.fenrolia.api;

/**
 * The answer to an UpdateRequest: status 1 with the newer version in selfUpdate.
 */
public final class UpdateResponse {
    public int status;
    public SelfUpdate selfUpdate;

    /**
     * displayType 0 asks for a dialog, 1 for a notification.
     */
    public static final class SelfUpdate {
        public int versionCode;
        public String versionName;
        public String description;
        public int displayType;
        public boolean forceUpgrade;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }

        public int getDisplayType() {
            return displayType;
        }

        public boolean isForceUpgrade() {
            return forceUpgrade;
        }
    }
}
