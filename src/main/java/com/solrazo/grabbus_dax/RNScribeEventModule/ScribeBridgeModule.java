/*
 * A React Native module, "ScribeBridge", that passes JavaScript calls on to the Scribe instance
 * held by MainApplication. The instance is looked up again on every call rather than kept in a
 * field. track turns a JavaScript map into a ScribeAttributeBuilder. log, setAuthToken and
 * setPublicUserId hand their strings on unchanged.
 */
package com.solrazo.grabbus_dax.RNScribeEventModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pridatro.scribe.Scribe;
import com.pridatro.scribe.ScribeAttributeBuilder;
import com.solrazo.grabbus_dax.MainApplication;

import java.util.Map;

/**
 * Hands the JavaScript side's events, logs and identity to the app's Scribe instance.
 */
public class ScribeBridgeModule extends ReactContextBaseJavaModule {

    public ScribeBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ScribeBridge";
    }

    private Scribe getScribe() {
        // The cast means this module only works inside MainApplication; under any other
        // application class it throws ClassCastException.
        return ((MainApplication) getReactApplicationContext().getApplicationContext()).getScribe();
    }

    /**
     * Each attribute is added by its JavaScript type: string, number or boolean.
     */
    @ReactMethod
    public void track(String eventName, ReadableMap attributes) {
        ScribeAttributeBuilder builder = new ScribeAttributeBuilder();
        // A missing map tracks the event with no attributes.
        if (attributes != null) {
            // toHashMap gives JavaScript numbers as Double, so an integer 4 arrives as 4.0. Nested
            // maps and arrays fall through to the toString branch, and null values are skipped.
            for (Map.Entry<String, Object> attribute : attributes.toHashMap().entrySet()) {
                Object value = attribute.getValue();
                if (value instanceof Number) {
                    builder.custom(attribute.getKey(), (Number) value);
                } else if (value instanceof Boolean) {
                    builder.custom(attribute.getKey(), (Boolean) value);
                } else if (value != null) {
                    builder.custom(attribute.getKey(), value.toString());
                }
            }
        }
        getScribe().track(eventName, builder);
    }

    @ReactMethod
    public void log(String tag, String message, String level) {
        // The level goes on as the string JavaScript sent.
        getScribe().log(tag, message, level);
    }

    @ReactMethod
    public void setAuthToken(String authToken) {
        getScribe().setAuthToken(authToken);
    }

    @ReactMethod
    public void setPublicUserId(String publicUserId) {
        getScribe().setPublicUserId(publicUserId);
    }
}
