package com.evnonex.stickerlib.inapp_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the in-app billing service: setup, owned purchases, the subscription purchase flow and
 * consumption. One asynchronous operation at a time; a purchase flow lasts until its result is passed
 * to handleActivityResult from the onActivityResult of the activity or fragment that started it.
 * Listeners are called on the main thread.
 * The purchase data is taken as the service gives it: no signature check (the key passed in is a
 * placeholder that could verify none).
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // keys of the billing service's answers
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    private Context mContext;
    private Handler mHandler;
    private boolean mDisposed = false;

    private final Object mAsyncInProgressLock = new Object();
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    // the purchase flow waiting for its activity result
    private boolean mPurchaseFlowPending = false;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        int response = BillingService.isBillingSupported(mContext.getPackageName(), ITEM_TYPE_SUBS);
        final IabResult result = response == BILLING_RESPONSE_RESULT_OK
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(response, "Error checking for billing v3 support.");
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        final Inventory inv = new Inventory();
        int response = queryPurchases(inv, ITEM_TYPE_INAPP);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            response = queryPurchases(inv, ITEM_TYPE_SUBS);
        }
        final IabResult result = response == BILLING_RESPONSE_RESULT_OK
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                : new IabResult(response, "Error refreshing inventory (querying owned items).");
        flagEndAsync();
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    private int queryPurchases(Inventory inv, String itemType) {
        Bundle ownedItems = BillingService.getPurchases(mContext.getPackageName(), itemType);
        int response = ownedItems.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
        try {
            for (String purchaseData : purchaseDataList) {
                inv.addPurchase(new Purchase(itemType, purchaseData));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Bad purchase data: " + e);
            return IABHELPER_BAD_RESPONSE;
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Opens the purchase screen for a subscription; the result comes to act's onActivityResult with
     * requestCode and must be passed to handleActivityResult, which calls the listener.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        Intent buyIntent = startPurchaseFlow(sku, requestCode, listener, extraData);
        if (buyIntent != null) act.startActivityForResult(buyIntent, requestCode);
    }

    /** The same for a fragment: the result comes to frag's onActivityResult. */
    public void launchSubscriptionPurchaseFlow(Fragment frag, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        Intent buyIntent = startPurchaseFlow(sku, requestCode, listener, extraData);
        if (buyIntent != null) frag.startActivityForResult(buyIntent, requestCode);
    }

    /** The buy intent of a new pending purchase flow, or null when the service refused (the listener is told). */
    private Intent startPurchaseFlow(String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                     String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        Bundle buyIntentBundle = BillingService.getBuyIntent(mContext.getPackageName(), sku, ITEM_TYPE_SUBS, extraData);
        int response = buyIntentBundle.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return null;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchaseFlowPending = true;
        return buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
    }

    /**
     * Ends the pending purchase flow with the purchase screen's result.
     *
     * @return false when the result isn't the one of the pending purchase flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mPurchaseFlowPending || requestCode != mRequestCode) {
            return false;
        }
        mPurchaseFlowPending = false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchasing item.");
            } else if (purchaseData == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData.");
            } else {
                try {
                    purchase = new Purchase(ITEM_TYPE_SUBS, purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled.");
        }
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        int response = BillingService.consumePurchase(mContext.getPackageName(), purchase.mToken);
        final IabResult result = response == BILLING_RESPONSE_RESULT_OK
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(response, "Error consuming sku " + purchase.getSku());
        flagEndAsync();
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Releases the helper; no listener is called after this. Refused while a purchase flow waits for
     * its result.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                        + mAsyncOperation + ") is in progress.");
            }
        }
        mDisposed = true;
        mPurchaseListener = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
        }
    }

    private void flagEndAsync() {
        synchronized (mAsyncInProgressLock) {
            mAsyncOperation = "";
            mAsyncInProgress = false;
        }
    }
}
