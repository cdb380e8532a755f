/*
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api): a status code and its
 * message, as the Places autocomplete stand-in reports an error.
 */
package com.google.android.gms.common.api;

public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
