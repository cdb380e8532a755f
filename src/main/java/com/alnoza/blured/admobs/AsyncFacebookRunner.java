package com.alnoza.blured.admobs;

/**
 * Graph requests for a Facebook session. It extends the SDK's runner, so that its RequestListener
 * is the SDK's com.facebook.android.AsyncFacebookRunner.RequestListener and request(...) is the
 * SDK's: the Graph service is an outside sign-in service that is not available here, and the
 * runner reports that to the listener without network access.
 */
public class AsyncFacebookRunner extends com.facebook.android.AsyncFacebookRunner {
    private Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }
}
