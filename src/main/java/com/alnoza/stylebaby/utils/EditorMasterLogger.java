package com.alnoza.stylebaby.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's analytics events and error reports. Both go to an outside service (an analytics host and
 * an error mail); here they are written to the log.
 */
public class EditorMasterLogger {

    private static final String TAG = "EditorMasterLogger";

    /** Whether the screens report analytics events. */
    public static boolean IS_MASTER_FB_LOGGER_ENABLED = true;

    public enum LoggerType {
        AddedToCart, CustomPurchased, Purchased, CompletedRegistration
    }

    /** Reports an analytics event with its content, currency, amount and item count. */
    public static void masterLogger(Context context, String event, String contentId, String description,
                                    String currency, double amount, String info, int count,
                                    String param1, String param2, boolean flag) {
        Log.i(TAG, event + " content=" + contentId + " description=" + description + " amount=" + currency
                + amount + " info=" + info + " count=" + count + " " + param1 + " " + param2 + " " + flag);
    }

    /** Reports that a push notification opened the SDK. */
    public static void masterLoggerPushNotificationOpen(Context context, Bundle push, String action) {
        Log.i(TAG, "push notification opened: action=" + action + " " + push);
    }

    /** Sends an error report (subject, message and the user's details). */
    public static void sendEMail(Context context, String subject, String message, String userInfo) {
        Log.e(TAG, subject + ": " + message + " [" + userInfo + "]");
    }
}
