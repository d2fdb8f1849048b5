/*
 * Holds SDK-wide settings in memory. The auth token, public user id and QoS config are also
 * persisted through AndroidHelper's shared-preference calls under short keys. The constructor
 * reloads those three saved values, while every other field starts unset or at a fixed value and
 * lasts only for the process. It also keeps the current app TimeSession, whose state supplies the
 * session id.
 */
package com.pridatro.scribe.internal.storage;

import android.support.annotation.NonNull;

import com.pridatro.scribe.internal.helper.AndroidHelper;
import com.pridatro.scribe.internal.sessions.TimeSession;

import org.jetbrains.annotations.NotNull;

public class SDKStorageImpl implements SDKStorage, SessionHolder {

    private static final String SDK_NAME = "Scribe/1.0";
    private static final String SDK_PLATFORM = "Android";
    /**
     * Preference keys for the three persisted values. Changing a key means values already saved
     * under the old key are no longer read back.
     */
    private static final String PUBLIC_ID = "pi";
    private static final String AUTH_TOKEN = "at";
    private static final String CONFIG = "cf";

    /**
     * Not set by the constructor, so setAppSession must run first. Until it does, getAppSession
     * returns null and getAppSessionId throws a NullPointerException.
     */
    private TimeSession appSession;
    private final AndroidHelper androidHelper;
    private String authToken;
    private String publicUserId;
    private String clientName;
    private String eventEndPoint;
    private String config;
    private String devStage;

    private String transmitterEndPoint;
    /**
     * Boxed, so it may hold null, which the getter treats as false.
     */
    private Boolean dataConversionCrashEnabled;


    public SDKStorageImpl(AndroidHelper androidHelper, Boolean dataConversionCrashEnabled) {
        this.androidHelper = androidHelper;
        this.dataConversionCrashEnabled = dataConversionCrashEnabled;
        // Placeholder used in the user agent until setClientName is called.
        this.clientName = "NOT-SET";
        this.authToken = this.androidHelper.getStringFromSharedPreference(AUTH_TOKEN);
        this.publicUserId = this.androidHelper.getStringFromSharedPreference(PUBLIC_ID);
        this.config = this.androidHelper.getStringFromSharedPreference(CONFIG);
    }

    @Override
    @NonNull
    public TimeSession getAppSession() {
        return this.appSession;
    }

    @Override
    public void setAppSession(TimeSession appSession) {
        this.appSession = appSession;
    }

    @Override
    @NotNull
    public String getAppSessionId() {
        return this.appSession.getState().getId();
    }

    @Override
    @NonNull
    public String getUserAgent() {
        // For example, with client name "dax" this yields "Scribe/1.0/dax/Android".
        return SDK_NAME + "/" + clientName + "/" + SDK_PLATFORM;
    }

    @Override
    public String getAuthToken() {
        return this.authToken;
    }

    @Override
    public void setAuthToken(String token) {
        // Updated in memory and in preferences, so the constructor reads the token back after a
        // restart.
        this.authToken = token;
        this.androidHelper.saveInSharedPreference(AUTH_TOKEN, token, false);
    }


    @Override
    public void setEventEndPoint(@NonNull String endPoint) {
        // The event and transmitter endpoints and the dev stage are kept only in memory. They must
        // be set again in each process, and their getters return null until then.
        this.eventEndPoint = endPoint;
    }

    @Override
    @NonNull
    public String getEventEndPoint() {
        return this.eventEndPoint;
    }


    @Override
    public void setPublicUserId(String userId) {
        this.publicUserId = userId;
        androidHelper.saveInSharedPreference(PUBLIC_ID, userId, false);
    }

    @Override
    public String getPublicUserId() {
        return publicUserId;
    }

    @Override
    public void setClientName(@NonNull String clientName) {
        this.clientName = clientName;
    }

    @Override
    @NonNull
    public String getClientName() {
        return this.clientName;
    }

    @Override
    public String getConfig() {
        return this.config;
    }

    @Override
    public void setConfig(String config) {
        this.config = config;
        // QosManagerImpl compares incoming configs against this saved value and skips identical
        // ones.
        androidHelper.saveInSharedPreference(CONFIG, config, false);
    }

    @Override
    public String getDevStage() { return this.devStage;}

    @Override
    public void setDevStage(@NotNull String devStage) {
        this.devStage = devStage;
    }

    @Override
    @NotNull
    public String getTransmitterEndPoint() {
        return transmitterEndPoint;
    }

    @Override
    public void setTransmitterEndPoint(@NotNull String transmitterEndPoint) {
        this.transmitterEndPoint = transmitterEndPoint;
    }

    @Override
    public boolean getDataConversionCrashEnabled() { return Boolean.TRUE.equals(this.dataConversionCrashEnabled);}

    @Override
    public void setDataConversionCrashEnabled(boolean crashesEnabled) {
        this.dataConversionCrashEnabled = crashesEnabled;
    }

}
