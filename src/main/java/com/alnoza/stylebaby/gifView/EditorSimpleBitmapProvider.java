/*
 * Supplies bitmaps and buffers to the GIF decoder with no pooling: each obtain call allocates
 * fresh memory, bitmap release recycles it, and array release does nothing, leaving arrays to
 * garbage collection.
 */
package com.alnoza.stylebaby.gifView;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

final class EditorSimpleBitmapProvider implements EditorMasterGifDecoder.BitmapProvider {

  @Override
  public @NonNull Bitmap obtain(int width, int height, Bitmap.Config config) {
    return Bitmap.createBitmap(width, height, config);
  }

  @Override
  public void release(Bitmap bitmap) {
    // A recycled bitmap must not be drawn or handed back to the decoder afterwards.
    bitmap.recycle();
  }

  @Override
  public byte[] obtainByteArray(int size) {
    return new byte[size];
  }

  @Override
  public int[] obtainIntArray(int size) {
    return new int[size];
  }

  @Override
  public void release(byte[] bytes) {
    // Do nothing.
  }

  @Override
  public void release(int[] array) {
    // Do nothing.
  }
}
