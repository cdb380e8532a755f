/*
 * Stand-in for com.facebook.android.AsyncFacebookRunner of the old Facebook Android SDK, which sends
 * Graph API requests on a worker thread and reports to a RequestListener. There is no Facebook
 * service here: request() reports on a worker thread, through onIOException, that the service is
 * not available, and sends nothing.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

    public AsyncFacebookRunner() {
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
                        final RequestListener listener, final Object state) {
        new Thread() {
            @Override
            public void run() {
                listener.onIOException(new IOException("The Facebook service is not available"), state);
            }
        }.start();
    }

    public interface RequestListener {

        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }
}
