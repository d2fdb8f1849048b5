/*
 * Immutable pair of a success flag and the response payload text, set once by the constructor and
 * read back through two getters.
 */
package com.pridatro.scribe.internal.network;

public class NetworkResponse {

    private final boolean success;
    private final String responsePayload;

    public NetworkResponse(boolean success, String responsePayload) {
        this.success = success;
        this.responsePayload = responsePayload;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponsePayload() {
        return responsePayload;
    }
}
