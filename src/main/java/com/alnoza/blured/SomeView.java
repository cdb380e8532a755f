/*
 * Shows a bitmap at its own pixel size and lets the user trace a freehand outline over it by
 * touch, then cuts the traced region out as a new bitmap. onTouch appends each touch position to
 * points and builds the magnifier state that onDraw uses while zooming is set. When the finger
 * returns within a few pixels of the start after more than 30 points, onTouch appends the start
 * point again to close the loop. onDraw paints the bitmap, the trace and a 2x magnifier circle in
 * the top corner away from the finger. getcropedimage and getFeatherEffectcropedimage close the
 * polygon, freeze tracing until resetView, and mask the bitmap with it, the second with a blurred
 * edge.
 */
package com.alnoza.blured;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class SomeView extends View implements View.OnTouchListener {

    /**
     * Static, so one call to checkAdVisibility blocks touch input in every instance of this view
     * at once; onTouch returns immediately while it is true.
     */
    public static boolean IsNativeAdVisible = false;
    public List<Point> points;
    /**
     * True while points may still be added; the crop getters set it false so a finished outline
     * stays fixed, and only resetView turns it back on.
     */
    boolean flgPathDraw = true;
    /**
     * The same Point object that is stored at points[0]; touches that come back near it are what
     * close the loop.
     */
    Point mfirstpoint = null;
    boolean bfirstpoint = false;
    Point mlastpoint = null;
    Bitmap mybitmap;
    Context mContext;
    int startX;
    int startY;
    Matrix matrix;
    int imagebitmapwidth;
    int imagebitmapheight;
    Paint outlinePaint;
    Paint bgBlackPaint;
    BitmapShader mShader;
    Paint mPaint;
    private PointF zoomPos;
    boolean zooming;
    boolean fingerLifted;
    private Paint paint;

    public SomeView(Context c, Bitmap bmp) {
        super(c);

        mContext = c;
        mybitmap = bmp;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));

        // With CLEAR as the transfer mode, the dashed 6-on, 6-off stroke erases what lies under it
        // instead of drawing in a colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);
        this.setOnTouchListener(this);

        points = new ArrayList<Point>();
        bfirstpoint = false;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * Assigns no bitmap, and strokes the trace as a solid 2 px white line with round caps and
     * joins rather than a dashed clearing stroke.
     */
    public SomeView(Context c, AttributeSet attrs) {
        super(c, attrs);

        mContext = c;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(2f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);

        this.setOnTouchListener(this);

        points = new ArrayList<Point>();
        bfirstpoint = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored and the view takes the bitmap's pixel size, so an
        // 800x600 bitmap always measures 800x600 and touch coordinates match bitmap pixels while
        // the bitmap is drawn at the origin.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        imagebitmapwidth = mybitmap.getWidth();
        imagebitmapheight = mybitmap.getHeight();

        setMeasuredDimension(imagebitmapwidth, imagebitmapheight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(mybitmap, startX, startY, null);
        Path path = new Path();

        boolean first = true;

        // Walks points in pairs: the first visited point starts the path, each later even index is
        // a quadTo control point with the next odd index as its end, and a final unpaired point is
        // joined by a straight line. For p0..p4 this gives moveTo p0, quadTo(p2, p3), lineTo p4,
        // and p1 is never used.
        for (int i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);

            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                mlastpoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);

        // zooming is only set by onTouch after it has created matrix, mPaint, outlinePaint and
        // zoomPos, so they exist here. A touch exactly on the integer middle column matches
        // neither branch and shows no magnifier.
        if (zooming) {
            if (zoomPos.x > (canvas.getWidth() / 2)) {
                matrix.reset();
                matrix.postScale(2f, 2f, zoomPos.x, zoomPos.y);
                mPaint.getShader().setLocalMatrix(matrix);
                RectF fromRct = new RectF(zoomPos.x - 50, zoomPos.y - 50, zoomPos.x + 50, zoomPos.y + 50);
                RectF toRct = new RectF(0, 0, 100, 100);
                // setRectToRect replaces the earlier postScale, mapping the 100 px square around
                // the finger onto (0,0,100,100) at scale 1; doubling then puts the finger on the
                // circle centre. Touch (300,200): translate by (-250,-150) gives (50,50), doubled
                // gives (100,100).
                matrix.setRectToRect(fromRct, toRct, Matrix.ScaleToFit.CENTER);
                matrix.postScale(2, 2);
                mPaint.getShader().setLocalMatrix(matrix);
                // Outer ring, black backing that shows only where the bitmap is transparent, the
                // magnified image, then a two-ring crosshair at the centre.
                canvas.drawCircle(100, 100, 100, outlinePaint);
                canvas.drawCircle(100, 100, 99, bgBlackPaint);
                canvas.drawCircle(100, 100, 99, mPaint);
                canvas.drawCircle(100, 100, 10, outlinePaint);
                canvas.drawCircle(100, 100, 3, outlinePaint);

            } else if (zoomPos.x < (canvas.getWidth() / 2)) {
                matrix.reset();
                matrix.postScale(2f, 2f, zoomPos.x, zoomPos.y);
                mPaint.getShader().setLocalMatrix(matrix);
                RectF fromRct = new RectF(zoomPos.x - 50, zoomPos.y - 50, zoomPos.x + 50, zoomPos.y + 50);
                // CENTER fit keeps scale 1 for widths of at least 200 and centres the square
                // horizontally, so the finger maps to ((width-100)/2, 50), then after doubling to
                // (width-100, 100), this circle's centre; width 1080 gives (980,100).
                RectF toRct = new RectF(0, 0, canvas.getWidth() - 100, 100);
                matrix.setRectToRect(fromRct, toRct, Matrix.ScaleToFit.CENTER);
                matrix.postScale(2, 2);
                mPaint.getShader().setLocalMatrix(matrix);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 100, outlinePaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 99, bgBlackPaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 99, mPaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 10, outlinePaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 3, outlinePaint);

            }
        }
    }

    /**
     * True when firstpoint lies strictly inside the box of ±6 px around lastpoint, so both offsets
     * are at most 5, and at least 30 points exist. With lastpoint (100,100), (105,95) matches but
     * (106,100) does not.
     */
    private boolean comparepoint(Point firstpoint, Point lastpoint) {
        int startxpoint = lastpoint.x - 6;
        int startypoint = lastpoint.y - 6;
        int endxpoint = lastpoint.x + 6;
        int endypoint = lastpoint.y + 6;

        if ((startxpoint < firstpoint.x) && (firstpoint.x < endxpoint) && (startypoint < firstpoint.y) && (firstpoint.y < endypoint)) {
            // Only counts as closed once enough points have been drawn
            if (points.size() >= 30) {

                return true;
            }
        }
        return false;
    }

    /**
     * Appends a copy of points[0] so the straight-line crop path ends where it began; it throws on
     * an empty list, which the crop getters avoid by requiring more than 12 points.
     */
    public void fillinPartofPath() {
        Point p = new Point();
        Point p1 = points.get(0);
        p.x = p1.x;
        p.y = p1.y;
        points.add(p);
    }

    public boolean IsPathDrawn() {
        int iPoint = points.size();
        if (iPoint > 0)
            return true;

        return false;
    }

    /**
     * Restores only the colour and style of the trace paint; the transfer mode, dash and width set
     * by a constructor remain.
     */
    public void resetView() {
        points.clear();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        flgPathDraw = true;
        bfirstpoint = false;
        invalidate();
    }

    @Override

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (IsNativeAdVisible) {
            return true;
        }
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // A point near the start is never added itself: with more than 30 points the start point
        // is appended in its place, with exactly 30 nothing is added, and below 30 comparepoint is
        // false so the point is added normally.
        if (flgPathDraw) {
            if (bfirstpoint) {
                if (comparepoint(mfirstpoint, point)) {
                    if (points.size() > 30) {
                        points.add(mfirstpoint);
                    }
                } else {
                    points.add(point);
                }
            } else {
                points.add(point);
            }

            if (!bfirstpoint) {
                mfirstpoint = point;
                bfirstpoint = true;
            }
        }
        invalidate();

        // On lift, a trace of more than 30 points ending within 5 px of its start gets the start
        // point appended; together with the check above it can be added twice.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mlastpoint = point;
            if (flgPathDraw) {
                if (points.size() > 30) {
                    if (comparepoint(mfirstpoint, mlastpoint)) {

                        points.add(mfirstpoint);
                    }
                }
            }

        }
        // Rebuilt on every event; the shader samples the bitmap itself, so the magnifier shows the
        // image but not the trace.
        zoomPos = new PointF();
        zoomPos.x = event.getX();
        zoomPos.y = event.getY();
        matrix = new Matrix();
        mShader = new BitmapShader(mybitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setShader(mShader);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2f);
        outlinePaint.setColor(Color.WHITE);

        bgBlackPaint = new Paint();
        bgBlackPaint.setStyle(Paint.Style.FILL);
        bgBlackPaint.setStrokeWidth(2f);
        bgBlackPaint.setColor(Color.BLACK);
        // DOWN falls through to MOVE so both show the magnifier; any other action, such as CANCEL,
        // leaves zooming unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:
                zooming = true;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                fingerLifted = true;
                zooming = false;
                invalidate();
                break;

            default:
                break;

        }
        return true;
    }

    /**
     * More than 12 points are needed; the path is closed and tracing frozen before cropping, so
     * later calls return null until resetView.
     */
    public Bitmap getcropedimage() {
        if (flgPathDraw) {
            if (points.size() > 12) {
                fillinPartofPath();
                flgPathDraw = false;
                return cropimage();
            }

        }


        return null;
    }

    public Bitmap getFeatherEffectcropedimage() {
        if (flgPathDraw) {
            if (points.size() > 12) {
                fillinPartofPath();
                flgPathDraw = false;
                return Bluredcropimage();
            }

        }
        return null;
    }

    public Bitmap cropimage() {
        Bitmap maskedImage = null;
        try {
            // The copy only supplies the ARGB_8888 config for the blank result; running out of
            // memory leaves maskedImage null and the method returns null.
            Bitmap alteredBitmap = mybitmap.copy(Bitmap.Config.ARGB_8888, true);

            maskedImage = Bitmap.createBitmap(mybitmap.getWidth(), mybitmap.getHeight(), alteredBitmap.getConfig());
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (maskedImage == null || mybitmap == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(maskedImage);
            // The canvas has the bitmap's own size, so left and top are both 0.
            int left = (canvas.getWidth() - mybitmap.getWidth()) / 2;
            int top = (canvas.getHeight() - mybitmap.getHeight()) / 2;
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Points are joined with straight lines here, and the default opaque fill turns the
            // closed polygon into an alpha mask.
            Path myPath = new Path();

            myPath.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                myPath.lineTo(points.get(i).x, points.get(i).y);
            }
            canvas.drawPath(myPath, paint);

            // SRC_IN keeps bitmap pixels only where the mask has alpha, so everything outside the
            // outline stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mybitmap, left, top, paint);
            return maskedImage;
        }
    }

    public Bitmap Bluredcropimage() {
        Bitmap maskedImage = null;
        try {
            Bitmap alteredBitmap = mybitmap.copy(Bitmap.Config.ARGB_8888, true);

            maskedImage = Bitmap.createBitmap(mybitmap.getWidth(), mybitmap.getHeight(), alteredBitmap.getConfig());
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (maskedImage == null || mybitmap == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(maskedImage);
            int left = (canvas.getWidth() - mybitmap.getWidth()) / 2;
            int top = (canvas.getHeight() - mybitmap.getHeight()) / 2;
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The radius-20 blur turns the mask edge into an alpha ramp that SRC_IN copies into
            // the image, giving a soft cut.
            paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            Path myPath = new Path();

            myPath.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                myPath.lineTo(points.get(i).x, points.get(i).y);
            }
            canvas.drawPath(myPath, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mybitmap, left, top, paint);
            return maskedImage;
        }
    }

    /**
     * Writes the static flag, affecting every instance.
     */
    public void checkAdVisibility(boolean isAdVisible) {
        IsNativeAdVisible = isAdVisible;
    }


}
