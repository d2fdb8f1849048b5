/*
 * Reads three Firebase Remote Config values. When the update flag is set and the remote version
 * string sorts after the built-in one, it hands the store URL to a listener. Instances are created
 * only through the nested Builder.
 */
package com.solrazo.grabbus_dax;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ForceUpdateChecker {
    static final String KEY_UPDATE_REQUIRED = "force_update_required";
    static final String KEY_CURRENT_VERSION = "force_update_current_version";
    static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);

            // Compared to the remote value lexicographically, character by character. For example,
            // "1.0.4" against "1.0.5" gives a negative result, so the listener fires.
            String appVersion = "1.0.4";

            if (appVersion.compareTo(currentVersion) < 0) {
                // With no listener set, check reads the config but does nothing.
                if (onUpdateNeededListener != null) {
                    onUpdateNeededListener.onUpdateNeeded(updateUrl);
                }
            }
        }
    }

    public static class Builder {
        private OnUpdateNeededListener onUpdateNeededListener;

        Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        ForceUpdateChecker build() {
            return new ForceUpdateChecker(onUpdateNeededListener);
        }
    }
}
