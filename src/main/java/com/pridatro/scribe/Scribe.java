/*
 * Declares the public contract of the scribe SDK. It covers set-up through initialize, event
 * tracking with an attribute builder, tagged logging at string levels, setters for the auth token,
 * public user id, dev stage and location source, and reset. It also inherits the experiment
 * operations of ScribeExperiment.
 */
package com.pridatro.scribe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridatro.scribe.experiments.ScribeExperiment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Scribe extends ScribeExperiment {
    /**
     * SOURCE retention drops this annotation at compile time, so a log level is only a plain
     * String at runtime and nothing stops other values from being passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LogLevel {
        String DEBUG = "debug";
        String INFO = "info";
        String WARN = "warn";
        String ERROR = "error";
        String CRITICAL = "critical";
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ClientType {
        String DAX = "dax";
        String FOODMEX = "foodmex";
        String PAX = "pax";
        String WHEELS = "wheels";
    }

    @Override
    void forceAllVariablesUpdate();

    void initialize(String clientId, boolean isStagingEnv);

    void track(@NonNull String eventName, ScribeAttributeBuilder attributeBuilder);

    void log(@NonNull String logTag, @NonNull String logMessage, @LogLevel String logLevel);

    void log(@NonNull String logTag, String logMessage);

    void registerDebugConsoleLog(int priority, String tag, String message, Throwable throwable);

    void setAuthToken(@Nullable String authToken);

    void setPublicUserId(@Nullable String userId);

    void setDevStage(@NonNull String devStage);

    void setScribeLocationManager(ScribeLocationManager scribeLocationManager);

    void reset();
}
