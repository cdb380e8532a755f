package com.alnoza.stylebaby.gifView;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Decodes the frames of the SDK's loading GIFs: Glide's GIF decoder, whose BitmapProvider
 * (EditorMasterGifDecoder.BitmapProvider) hands out the frame bitmaps and buffers.
 */
public class EditorMasterGifDecoder extends StandardGifDecoder {

    public EditorMasterGifDecoder(BitmapProvider provider) {
        super(provider);
    }
}
