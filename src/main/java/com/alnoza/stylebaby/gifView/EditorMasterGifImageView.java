/*
 * Decodes the bytes with a Glide-based decoder and runs the view itself as the Runnable of a
 * worker thread. That thread advances frame by frame, posts each frame to the main looper and
 * sleeps for that frame's delay. The volatile animating flag is the stop signal read both by the
 * worker loop and by each posted update. animationThread being non-null lets only one worker run
 * at a time. setBytes must come before startAnimation, which does nothing otherwise.
 */
package com.alnoza.stylebaby.gifView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a GIF given as bytes: startAnimation() plays its frames once on a worker thread, then
 * reports the stop through OnAnimationStop (on that worker thread); callers loop it by
 * resetAnimation() and startAnimation() again.
 */
public class EditorMasterGifImageView extends ImageView implements Runnable {

    public interface OnFrameAvailable {
        Bitmap onFrameAvailable(Bitmap bitmap);
    }

    public interface OnAnimationStop {
        void onAnimationStop();
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private EditorMasterGifDecoder gifDecoder;
    /**
     * Cleared by stopAnimation and at the end of run; a frame still queued on the main looper
     * checks it and is dropped after a stop.
     */
    private volatile boolean animating;
    private volatile Thread animationThread;
    private OnFrameAvailable onFrameAvailable;
    private OnAnimationStop onAnimationStop;

    public EditorMasterGifImageView(Context context) {
        super(context);
    }

    public EditorMasterGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFrameAvailable(OnFrameAvailable onFrameAvailable) {
        this.onFrameAvailable = onFrameAvailable;
    }

    public void setOnAnimationStop(OnAnimationStop onAnimationStop) {
        this.onAnimationStop = onAnimationStop;
    }

    public void setBytes(byte[] bytes) {
        // Each call builds a new decoder, so playback of the new bytes starts at their first
        // frame.
        gifDecoder = new EditorMasterGifDecoder(new EditorSimpleBitmapProvider());
        gifDecoder.read(bytes);
    }

    public void startAnimation() {
        // A running worker keeps animationThread set until its last step, so a call made during
        // playback is ignored.
        if (gifDecoder == null || animationThread != null) {
            return;
        }
        animating = true;
        animationThread = new Thread(this);
        animationThread.start();
    }

    public void stopAnimation() {
        animating = false;
        Thread thread = animationThread;
        if (thread != null) {
            // The interrupt wakes the worker out of Thread.sleep, so it ends without waiting out
            // the current frame's delay.
            thread.interrupt();
        }
    }

    /** The next start begins at the first frame. */
    public void resetAnimation() {
        if (gifDecoder != null) {
            gifDecoder.resetFrameIndex();
        }
    }

    /** Stops the animation and removes the shown frame. */
    public void clear() {
        stopAnimation();
        setImageBitmap(null);
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < gifDecoder.getFrameCount() && animating; i++) {
                gifDecoder.advance();
                Bitmap frame = gifDecoder.getNextFrame();
                if (onFrameAvailable != null) {
                    // Whatever bitmap the callback returns is the one shown in place of the
                    // decoded frame.
                    frame = onFrameAvailable.onFrameAvailable(frame);
                }
                final Bitmap shown = frame;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animating) {
                            setImageBitmap(shown);
                        }
                    }
                });
                Thread.sleep(gifDecoder.getNextDelay());
            }
        } catch (InterruptedException e) {
            // stopped
        }
        animating = false;
        // Cleared before onAnimationStop runs, so a listener can call startAnimation again from
        // inside the callback to loop the GIF.
        animationThread = null;
        if (onAnimationStop != null) {
            onAnimationStop.onAnimationStop();
        }
    }
}
