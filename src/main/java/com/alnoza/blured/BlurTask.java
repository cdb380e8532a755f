/*
 * Cuts the mask-shaped region out of the sharp source and paints it, at the same position, onto a
 * copy of the blurred image. It then shows the result and moves a shadow view to match.
 * onPreExecute clears the activity's blurFinished flag and onPostExecute sets it again, so the
 * activity can tell that a run is in progress. If the region falls outside the source, the
 * position is clamped and the work is retried once.
 */
package com.alnoza.blured;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoza.blured.utils.BlurFilter;

public class BlurTask extends AsyncTask<Void, Integer, String> {
    private ImageView imageView;

    private Bitmap source;

    private Bitmap mask;
    private int maskPosX;
    private int maskPosY;

    public Bitmap blurred;
    public Bitmap blurredCopy;

    private int blurAmount;

    private Bitmap result;
    String error = "Success";
    BlurFilter blurFilter;
    ImageView imageViewshadow;
    int progressSizeshadow;
    float diffx;
    float diffy;
    boolean seekbar;
    boolean firsttime;
    RelativeLayout eidtlayout;
    private SecondActivity activity;

    public BlurTask(SecondActivity activity,
                        ImageView imageView,
                        Bitmap source,
                        int maskPosX,
                        int maskPosY,
                        Bitmap mask,
                        Bitmap blurred,
                        ImageView imageViewshadow,
                        RelativeLayout eidtlayout,
                        int progressSizeshadow,
                        float diffx,
                        float diffy,
                      boolean seekbar,
                      boolean firsttime)
    {

        this.activity = activity;
        this.imageView = imageView;

        this.source = source;
        // Mask and blurred are copied, so drawing and recycling here leave the caller's bitmaps
        // unchanged. Source is kept by reference, and applyMask recycles it if it is immutable.
        this.mask = mask.copy(Bitmap.Config.ARGB_8888, true);
        this.maskPosX = maskPosX;
        this.maskPosY = maskPosY;

        this.blurred = blurred.copy(Bitmap.Config.ARGB_8888, true);
        blurFilter=new BlurFilter();
        this.imageViewshadow=imageViewshadow;
        this.progressSizeshadow=progressSizeshadow;
        this.diffx=diffx;
        this.diffy=diffy;
        this.eidtlayout=eidtlayout;
        this.firsttime=firsttime;
        this.seekbar=seekbar;

    }

    @Override
    protected void onPreExecute() {
        activity.blurFinished = false;
    }

    @Override
    protected String doInBackground(Void... params) {

		try {
			if(result!=null)
			{
				result.recycle();
				result=null;
			}
				result=getBitmap(
						source, mask,
						maskPosX,
						maskPosY);

		} catch (Exception e) {
			e.printStackTrace();
			// Clamp the mask position inside the source and try again
			if(maskPosX<0)
			{
				maskPosX=0;
			}
			if(maskPosY<=0)
			{
				maskPosY=0;
			}
			// For example, with a source 1000 wide and a mask 200 wide, a maskPosX of 900 becomes
			// 800, so the region ends at the right edge.
			if(maskPosX>source.getWidth()-mask.getWidth())
			{
				maskPosX=source.getWidth()-mask.getWidth();
			}
			if( maskPosY>source.getHeight()-mask.getHeight())
			{
				maskPosY=source.getHeight()-mask.getHeight();
			}
			if(result!=null)
			{
				result.recycle();
				result=null;
			}
			// This retry is outside the try, so a second failure propagates out of doInBackground.
			result=getBitmap(
					source, mask,maskPosX,maskPosY);
			}

        return error;
    }
    public Bitmap getBitmap(
            Bitmap source,
            Bitmap mask,
            int maskPosX,
            int maskPosY
    ) {
        Bitmap partofsource = BitmapUtil.applyMask(source, mask, maskPosX,maskPosY);
        Canvas canvas=new Canvas(blurred);

        Paint paint=new Paint();
        // Drawing at the position the region was cut from lines the sharp area up with the blurred
        // image. The blurred field keeps each drawing, while the returned copy does not change
        // with later draws.
        canvas.drawBitmap(partofsource,maskPosX,maskPosY, paint);
        return blurred.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onPostExecute(String errorFromDoInBaground) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(progressSizeshadow,
                progressSizeshadow);
        // diffx and diffy scale bitmap coordinates to view pixels. For example, maskPosX 300 with
        // diffx 0.5 gives a 150 px left margin. After a retry, the clamped position is used.
        layoutParams.setMargins((int) (maskPosX*diffx),
                (int) (maskPosY*diffy), 0, 0);
        imageViewshadow.setLayoutParams(layoutParams);
        imageViewshadow.requestLayout();
        imageViewshadow.refreshDrawableState();
        eidtlayout.refreshDrawableState();
        imageView.setImageBitmap(result);
        activity.blurFinished = true;
    }
}
