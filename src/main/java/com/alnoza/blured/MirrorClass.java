/*
 * Shows one photo, passed in the "imagepath" extra, in a choice of mirror layouts. Two halves of a
 * square area each show the same bitmap, one of them usually reflected by a negative view scale,
 * and dragging either half slides both views together. Left/right effects go through
 * initFirstlayout into mainlayout1, and top/bottom effects go through initSecondlayout into
 * mainlayout2. Each call hides the other layout, then recycles and reloads the shared topImage.
 * Some effects prebuild the bitmap with flip and overlay, and the done button saves a snapshot of
 * the visible layout and returns its path as the activity result.
 */
package com.alnoza.blured;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.utils.ResizeImage;
import com.alnoza.blured.utils.ScanFile;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;

import java.io.File;

public class MirrorClass extends Activity implements ImageChooserListener, View.OnClickListener {
	/**
	 * The single bitmap that both image views of the visible layout display. Each layout init
	 * recycles it before loading a new one, so no other code should keep a reference to it.
	 */
	Bitmap topImage;
	Button button1,button2,button3,button4,button5,button6,button7,button8,button10,button11,button9;
	private int chooserType;
	/**
	 * Screen size in pixels, filled in onCreate before initButtons runs, because every size set
	 * below is derived from these two values.
	 */
	int screenheight,screenwidth;

	ResizeImage resizeImage;
	String filePath;
	String selectedImagePath;
	LinearLayout 	mainlayout2;
	LinearLayout   mainlayout1;
	FloatingActionButton finaldone;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * How far the unreflected view may slide left (xpos) or up (ypos). The layout Runnables set
	 * them and the touch listeners read them as drag limits.
	 */
	int xpos=0,ypos=0;

	/**
	 * Request code for all Storage related permissions
	 */
	private static final int PERMISSIONS_EXTERNAL_STORAGE = 100;
	/**
	 * Flip codes that flip() accepts; it returns null for any other value.
	 */
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	protected Uri outputFileUri = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mirrorlayout);
		// The metrics must be read before initButtons and the layout inits, which size everything
		// from screenheight and screenwidth.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenheight = displaymetrics.heightPixels;
		screenwidth = displaymetrics.widthPixels;
		initButtons();
		resizeImage = new ResizeImage(getApplicationContext());
		// Every effect button reloads from this path, so effects never build on one another's
		// output.
		selectedImagePath = getIntent()
				.getStringExtra("imagepath");
		// Opens with effect 0, the plain left/right mirror, without changing any button highlight.
		initFirstlayout(selectedImagePath, 0, false);


	}


	/**
	 * Method which initialize the variables and call the methods related to
	 * buttons in the layout
	 */
	public void initButtons() {

		// For a 1920 px tall screen, buttons are 64 px square and the eight icon cells are 211 px
		// square.
		final int buttonsize = screenheight/30;
		final int layoutsize=(int)(screenheight*0.11);

		LinearLayout layout=findViewById(R.id.buttonlayout);
		// The button strip, its scroll view and the bottom bar each take a sixth of the screen
		// height, 320 px on a 1920 px screen.
		layout.getLayoutParams().height = screenheight / 6;

		HorizontalScrollView scrollview=findViewById(R.id.scrollview);
		scrollview.getLayoutParams().height = screenheight / 6;

		RelativeLayout bottomlayout=findViewById(R.id.bottomlayoutmirror);
		bottomlayout.getLayoutParams().height = screenheight / 6;

		LinearLayout layout1=findViewById(R.id.layout1);
		layout1.getLayoutParams().height=layoutsize;
		layout1.getLayoutParams().width=layoutsize;

		LinearLayout layout2=findViewById(R.id.layout2);
		layout2.getLayoutParams().height=layoutsize;
		layout2.getLayoutParams().width=layoutsize;

		LinearLayout layout3=findViewById(R.id.layout3);
		layout3.getLayoutParams().height=layoutsize;
		layout3.getLayoutParams().width=layoutsize;

		LinearLayout layout4=findViewById(R.id.layout4);
		layout4.getLayoutParams().height=layoutsize;
		layout4.getLayoutParams().width=layoutsize;

		LinearLayout layout5=findViewById(R.id.layout5);
		layout5.getLayoutParams().height=layoutsize;
		layout5.getLayoutParams().width=layoutsize;

		LinearLayout layout6=findViewById(R.id.layout6);
		layout6.getLayoutParams().height=layoutsize;
		layout6.getLayoutParams().width=layoutsize;

		LinearLayout layout7=findViewById(R.id.layout7);
		layout7.getLayoutParams().height=layoutsize;
		layout7.getLayoutParams().width=layoutsize;

		LinearLayout layout8=findViewById(R.id.layout8);
		layout8.getLayoutParams().height=layoutsize;
		layout8.getLayoutParams().width=layoutsize;



		// Buttons 1 to 8 get the square buttonsize, while buttons 9 to 11 keep the size from the
		// layout.
		button1 = findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button1.getLayoutParams().height = buttonsize;
		button1.getLayoutParams().width = buttonsize;
		button2 = findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button2.getLayoutParams().height = buttonsize;
		button2.getLayoutParams().width = buttonsize;
		button3 = findViewById(R.id.button3);
		button3.setOnClickListener(this);
		button3.getLayoutParams().height = buttonsize;
		button3.getLayoutParams().width = buttonsize;
		button4 = findViewById(R.id.button4);
		button4.setOnClickListener(this);
		button4.getLayoutParams().height = buttonsize;
		button4.getLayoutParams().width = buttonsize;
		button5 = findViewById(R.id.button5);
		button5.setOnClickListener(this);
		button5.getLayoutParams().height = buttonsize;
		button5.getLayoutParams().width = buttonsize;
		button6 = findViewById(R.id.button6);
		button6.setOnClickListener(this);
		button6.getLayoutParams().height = buttonsize;
		button6.getLayoutParams().width = buttonsize;
		button7 = findViewById(R.id.button7);
		button7.setOnClickListener(this);
		button7.getLayoutParams().height = buttonsize;
		button7.getLayoutParams().width = buttonsize;
		button8 = findViewById(R.id.button8);
		button8.setOnClickListener(this);
		button8.getLayoutParams().height = buttonsize;
		button8.getLayoutParams().width = buttonsize;

		button9 = findViewById(R.id.button9);
		button9.setOnClickListener(this);

		button10 = findViewById(R.id.button10);
		button10.setOnClickListener(this);

		button11 = findViewById(R.id.button11);
		button11.setOnClickListener(this);

		finaldone = findViewById(R.id.finaldone);
		finaldone.setOnClickListener(this);
		
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 3 methods to implement the vertical mirror effect
	 * initSecondlayout()
	 * overlay()
	 * getResizedBitmap()
	 */
	public void initSecondlayout(final String imagepath, final int i) {
		// mainlayout1 is assigned only by initFirstlayout, hence the null check before hiding it.
		if (mainlayout1 != null)
			mainlayout1.setVisibility(View.GONE);
		// Frees the previous bitmap's pixels before the field is replaced. Views that still show
		// it get the new bitmap further down.
		if (topImage != null) {
			topImage.recycle();
			topImage = null;
		}
		topImage = resizeImage.getBitmap(imagepath, screenwidth);
		// Only i == 1 flips the picture upside down before display; 0 and 11 keep it as loaded.
		if (i == 1) {
			topImage = flip(topImage, FLIP_VERTICAL);

		}

		// The square area is split into two full-width halves, each screenwidth/2 tall.
		mainlayout2=findViewById(R.id.mainlayout2);
		mainlayout2.setVisibility(View.VISIBLE);
		mainlayout2.getLayoutParams().width = screenwidth;
		mainlayout2.getLayoutParams().height = screenwidth;
		LinearLayout submainlayout22=findViewById(R.id.submainlayout22);
		submainlayout22.getLayoutParams().height = screenwidth/2;
		submainlayout22.getLayoutParams().width = screenwidth;
		LinearLayout submainlayout23=findViewById(R.id.submainlayout23);
		submainlayout23.getLayoutParams().height = screenwidth/2;
		submainlayout23.getLayoutParams().width = screenwidth;

		final ImageView imageView23;
		final ImageView imageView22;
		// Each view is as large as the bitmap and larger than its half, so the half clips it and
		// the view's Y offset chooses the visible strip.
		imageView23 = findViewById(R.id.imageView23);
		imageView23.getLayoutParams().width = topImage.getWidth();
		imageView23.getLayoutParams().height = topImage.getHeight();
		imageView22 = findViewById(R.id.imageView22);
		imageView22.getLayoutParams().width = topImage.getWidth();
		imageView22.getLayoutParams().height = topImage.getHeight();
		// When called from the UI thread, as from onClick, runOnUiThread runs the Runnable at
		// once, so ypos is set before the listeners below are attached.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				imageView23.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView22.setScaleType(ImageView.ScaleType.FIT_XY);
				// Example: a 1080 px wide screen and a 1080 px tall bitmap give ypos = 1080 - 540
				// = 540, the hidden height of each view.
				ypos = topImage.getHeight()-(screenwidth/2);
				// Effect 11 shows the same unreflected image in both halves, both starting at the
				// top.
				if(i==11){
					imageView22.setY(0);
					imageView23.setY(0);
					imageView23.setScaleY(1);
				}else{
					// The top view is raised by ypos so it shows the bottom strip of the image.
					// The bottom view, flipped by scaleY -1 about its centre, starts with that
					// same edge, so the halves meet in a reflection.
					imageView22.setY(-ypos);
					imageView23.setY(0);
					imageView23.setScaleY(-1);
				}
				imageView22.setImageBitmap(topImage);	
				imageView23.setImageBitmap(topImage);


			}
		});


		// Dragging the bottom (reflected) view moves both views. Returning true for DOWN and MOVE
		// keeps the following MOVE events arriving at this listener.
		imageView23.setOnTouchListener(new View.OnTouchListener() {
			PointF StartPT = new PointF(); // Image position when pressed down
			PointF DownPT = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					DownPT.x = event.getX();
					DownPT.y = event.getY();
					StartPT = new PointF(imageView22.getY(), 0);
					break;
				case MotionEvent.ACTION_MOVE:
					// The offset is taken from the down point. Event coordinates are relative to
					// this view, which itself moves, so each MOVE adds the finger's travel since
					// the last move.
					PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
					if(i==11){
						float y1 = imageView22.getY()+mv.y;
						float y2 = imageView23.getY()+mv.y;

						// The shared offset is accepted only while the top view stays in (-ypos,
						// 0]. With ypos 540, y1 = -100 is applied and y1 = 20 or -540 is dropped.
						if(y1 <= 0&&y1>-ypos){
							imageView22.setY(y1);
							imageView23.setY(y2);							
						}
					}else{

						// The reflected view moves the opposite way so the mirror seam stays lined
						// up. A move is applied only if both views keep Y at or above their half's
						// top.
						float y1 = imageView22.getY()+mv.y;
						float y2 = imageView23.getY()-mv.y;

						if(y1 <= 0&&y2<=0){
							imageView22.setY(y1);
							imageView23.setY(y2);							
						}
					}

					break;
				default:
					// Other actions, including ACTION_UP, are not consumed.
					return false;
				}
				return true;
			}
		});
		// Same drag logic on the top view, so a drag on either half gives the same result.
		imageView22.setOnTouchListener(new View.OnTouchListener() {
			PointF StartPT = new PointF(); // Image position when pressed down
			PointF DownPT = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					DownPT.x = event.getX();
					DownPT.y = event.getY();
					StartPT = new PointF(imageView22.getY(), 0);
					break;
				case MotionEvent.ACTION_MOVE:
					PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
					if(i==11){
						float y1 = imageView22.getY()+mv.y;
						float y2 = imageView23.getY()+mv.y;

						if(y1 <= 0&&y1>-ypos){
							imageView22.setY(y1);
							imageView23.setY(y2);							
						}
					}else{

						float y1 = imageView22.getY()+mv.y;
						float y2 = imageView23.getY()-mv.y;

						if(y1 <= 0&&y2<=0){
							imageView22.setY(y1);
							imageView23.setY(y2);							
						}
					}

					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Stacks bmp1 above a copy of bmp2 flipped by the given code, in a bitmap twice as tall, then
	 * fits that to screenwidth. Example: 1080x1080 becomes 1080x2160; with ratio 0.5 its height
	 * becomes 1080 and its width 540.
	 */
	public Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int flip) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight() * 2, bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(flip(bmp2, flip), 0, bmp1.getHeight(), null);
		return getResizedBitmap(bmOverlay, screenwidth);
	}

	/**
	 * Scales so the longer side equals maxSize and keeps the aspect ratio, with a square counting
	 * as tall. Example: 2000x1000 with maxSize 1080 has ratio 2, so it becomes 1080x540.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {

		int width = image.getWidth();
		int height = image.getHeight();

		float bitmapRatio = (float) width / (float) height;
		if (bitmapRatio > 1) {
			width = maxSize;
			height = (int) (width / bitmapRatio);

		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	/**
	 * Returns a new bitmap mirrored about one axis through Bitmap.createBitmap with a scale
	 * matrix, leaving src unchanged.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// if vertical
		if (type == FLIP_VERTICAL) {
			// y = y * -1
			matrix.preScale(1.0f, -1.0f);
		}
		// if horizonal
		else if (type == FLIP_HORIZONTAL) {
			// x = x * -1
			matrix.preScale(-1.0f, 1.0f);
			// unknown type
		} else {
			// The calls in this class pass only 1 or 2, so this branch is not reached from here.
			return null;
		}
		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}

	/**
	 * Performs the horizontal mirror effect, with a TouchListener on each
	 * of the two image views
	 */
	public void initFirstlayout(final String imagepath, final int i, boolean onclick) {
		// Hides the top/bottom layout if it was ever shown, then frees the old bitmap as
		// initSecondlayout does.
		if (mainlayout2 != null)
			mainlayout2.setVisibility(View.GONE);
		if (topImage != null) {
			topImage.recycle();
			topImage = null;
		}
		topImage = resizeImage.getBitmap(imagepath, screenwidth);
		// Codes 1 and 10 mirror the picture left to right, and 0 and 9 keep it as loaded.
		if (i == 1 || i == 10) {
			// call Method Flip To Flip Image Horizontally

			topImage = flip(topImage,FLIP_HORIZONTAL);

		} else if(i==5){

			// Code 5 places the picture above its upside-down copy, so the image is already
			// mirrored top to bottom before the left/right mirror.
			topImage = overlay(topImage, topImage, 1);

		}else if(i==6){

			topImage = overlay(topImage, topImage, 1);
			// Code 6 builds the same stack as code 5, then mirrors the whole stack left to right.
			topImage = flip(topImage, 2);

		}else if(i==7){

			// Code 7 turns the picture upside down first, so the upright copy ends up in the lower
			// half of the stack.
			topImage = flip(topImage, 1);
			topImage = overlay(topImage, topImage, 1);

		}else if(i==8){

			// Code 8 flips both ways, a half turn, before stacking the result above its
			// upside-down copy.
			topImage = flip(topImage, 2);
			topImage = flip(topImage, 1);
			topImage = overlay(topImage, topImage, 1);
		}


		// The square area is split into two halves side by side, each screenwidth/2 wide and full
		// height.
		mainlayout1=findViewById(R.id.mainlayout1);
		mainlayout1.setVisibility(View.VISIBLE);
		mainlayout1.getLayoutParams().width = screenwidth;
		mainlayout1.getLayoutParams().height = screenwidth;
		final LinearLayout submainlayout1=findViewById(R.id.submainlayout1);
		submainlayout1.invalidate();
		submainlayout1.getLayoutParams().width = screenwidth/2;
		submainlayout1.getLayoutParams().height = screenwidth;
		LinearLayout submainlayout2=findViewById(R.id.submainlayout2);
		submainlayout2.invalidate();
		submainlayout2.getLayoutParams().width = screenwidth/2;
		submainlayout2.getLayoutParams().height = screenwidth;




		final ImageView imageView1;
		final ImageView imageView2;
		// Both views take the bitmap's size, wider than their half, so the view's X offset chooses
		// the visible strip.
		imageView2 = findViewById(R.id.imageView2);
		imageView2.invalidate();
		imageView2.getLayoutParams().width = topImage.getWidth();
		imageView2.getLayoutParams().height = topImage.getHeight();
		imageView1 = findViewById(R.id.imageView1);
		imageView1.invalidate();
		imageView1.getLayoutParams().width = topImage.getWidth();
		imageView1.getLayoutParams().height = topImage.getHeight();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
				// Example: a 1080 px screen and a 1080 px wide bitmap give xpos = 1080 - 540 =
				// 540. A stacked bitmap 540 px wide gives xpos 0.
				xpos = topImage.getWidth()-(screenwidth/2);
				// Codes 9 and 10 show the image unreflected in both halves; every other code shows
				// the left view shifted by xpos and the right view mirrored by scaleX -1.
				if(i==9||i==10){
					imageView1.setX(0);
					imageView2.setX(0);
					imageView2.setScaleX(1);

				}else{
					imageView1.setX(-xpos);
					imageView2.setX(0);
					imageView2.setScaleX(-1);
				}
				imageView2.setImageBitmap(topImage);	
				imageView1.setImageBitmap(topImage);
			}
		});

		// Dragging the right view moves both views, following the same rules as the vertical
		// listeners but on X.
		imageView2.setOnTouchListener(new View.OnTouchListener() {
			PointF StartPT = new PointF(); // Image position when pressed down
			PointF DownPT = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					DownPT.x = event.getX();
					DownPT.y = event.getY();
					StartPT = new PointF(imageView1.getX(), 0);
					break;
				case MotionEvent.ACTION_MOVE:
					PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
					if(i==9||i==10){
						float Xa = imageView1.getX()+mv.x;
						float Xb = imageView2.getX()+mv.x;
						// For codes 9 and 10 both views move together, and only while the left
						// view stays in (-xpos, 0]. With xpos 0 that range is empty, so no drag is
						// applied.
						if(Xa <= 0&&Xa>-xpos){
							imageView1.setX(Xa);
							imageView2.setX(Xb);							
						}
					}else{
						// In mirrored mode the right view moves opposite to the left so the
						// reflection seam stays centred. The move is kept only while both X values
						// are at most 0.
						float Xa = imageView1.getX()+mv.x;
						float Xb = imageView2.getX()-mv.x;
						if(Xa <= 0&&Xb<=0){
							imageView1.setX(Xa);
							imageView2.setX(Xb);							
						}
					}
					break;
				default:
					return false;
				}
				return true;
			}
		});
		// Same drag logic on the left view.
		imageView1.setOnTouchListener(new View.OnTouchListener() {
			PointF StartPT = new PointF(); // Image position when pressed down
			PointF DownPT = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					DownPT.x = event.getX();
					DownPT.y = event.getY();
					StartPT = new PointF(imageView1.getX(), 0);
					break;
				case MotionEvent.ACTION_MOVE:
					PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
					if(i==9||i==10){
						float Xa = imageView1.getX()+mv.x;
						float Xb = imageView2.getX()+mv.x;
						if(Xa <= 0&&Xa>-xpos){
							imageView1.setX(Xa);
							imageView2.setX(Xb);							
						}
					}else{
						float Xa = imageView1.getX()+mv.x;
						float Xb = imageView2.getX()-mv.x;
						if(Xa <= 0&&Xb<=0){
							imageView1.setX(Xa);
							imageView2.setX(Xb);							
						}
					}						
					break;
				default:
					return false;
				}
				return true;
			}
		});


	}

    /**
     * Called when an image has been picked. selectedImagePath is replaced before the checks run,
     * so the effect buttons use this path even if it is rejected below.
     */
    @Override
    public void onImageChosen(ChosenImage chosenImage) {
        selectedImagePath = chosenImage.getFilePathOriginal();
        verifyImagePath(selectedImagePath);
    }

    @Override
    public void onError(String s) {
        // Shows the chooser's error text as a short toast.
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches only the two casings ".gif" and ".GIF" at the end of the path.
     */
    public boolean dontaccept(String extension) {
		return extension.endsWith(".GIF") || extension.endsWith(".gif");
	}
    /**
     * A null path, a GIF, or a file whose bounds do not decode each end in the same toast.
     * Otherwise the image opens in effect 0.
     */
    private void verifyImagePath(final String imagePath) {
		if (imagePath != null) {
			boolean d = dontaccept(imagePath);
			if (d) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MirrorClass.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// Checks the pixel size without decoding the image.
			boolean b = verifyImageHeightAndWidth(imagePath);
			if (!b) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MirrorClass.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			initFirstlayout(imagePath, 0,false);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MirrorClass.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

    /**
     * Decodes bounds only, so no pixels are allocated. A missing file leaves the width and height
     * at 0 and an undecodable one sets them to -1; either way the method returns false.
     */
    private boolean verifyImageHeightAndWidth(String filename) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opts);
		return opts.outWidth > 0 && opts.outHeight > 0 ? true : false;
	}
    
	/**
	 * activefirst to activeeight each give one of buttons 1 to 8 its active drawable and reset the
	 * other seven, so exactly one of them looks selected.
	 */
	public void activefirst() {
		button1.setBackgroundResource(R.drawable.mirror1active);
		button2.setBackgroundResource(R.drawable.mirror2);
		button3.setBackgroundResource(R.drawable.mirror3);
		button4.setBackgroundResource(R.drawable.mirror4);
		button5.setBackgroundResource(R.drawable.mirror5);
		button6.setBackgroundResource(R.drawable.mirror6);
		button7.setBackgroundResource(R.drawable.mirror7);
		button8.setBackgroundResource(R.drawable.mirror8);
	}

	public void activesecond() {
		button1.setBackgroundResource(R.drawable.mirror1);
		button2.setBackgroundResource(R.drawable.mirror2acive);
		button3.setBackgroundResource(R.drawable.mirror3);
		button4.setBackgroundResource(R.drawable.mirror4);
		button5.setBackgroundResource(R.drawable.mirror5);
		button6.setBackgroundResource(R.drawable.mirror6);
		button7.setBackgroundResource(R.drawable.mirror7);
		button8.setBackgroundResource(R.drawable.mirror8);
	}

	public void activethree() {
		button1.setBackgroundResource(R.drawable.mirror1);
		button2.setBackgroundResource(R.drawable.mirror2);
		button3.setBackgroundResource(R.drawable.mirror3active);
		button4.setBackgroundResource(R.drawable.mirror4);
		button5.setBackgroundResource(R.drawable.mirror5);
		button6.setBackgroundResource(R.drawable.mirror6);
		button7.setBackgroundResource(R.drawable.mirror7);
		button8.setBackgroundResource(R.drawable.mirror8);
	}

	public void activefour() {
		button1.setBackgroundResource(R.drawable.mirror1);
		button2.setBackgroundResource(R.drawable.mirror2);
		button3.setBackgroundResource(R.drawable.mirror3);
		button4.setBackgroundResource(R.drawable.mirror4active);
		button5.setBackgroundResource(R.drawable.mirror5);
		button6.setBackgroundResource(R.drawable.mirror6);
		button7.setBackgroundResource(R.drawable.mirror7);
		button8.setBackgroundResource(R.drawable.mirror8);
	}

	public void activefive() {
		button1.setBackgroundResource(R.drawable.mirror1);
		button2.setBackgroundResource(R.drawable.mirror2);
		button3.setBackgroundResource(R.drawable.mirror3);
		button4.setBackgroundResource(R.drawable.mirror4);
		button5.setBackgroundResource(R.drawable.mirror5active);
		button6.setBackgroundResource(R.drawable.mirror6);
		button7.setBackgroundResource(R.drawable.mirror7);
		button8.setBackgroundResource(R.drawable.mirror8);
	}

	public void activesix() {
		button1.setBackgroundResource(R.drawable.mirror1);
		button2.setBackgroundResource(R.drawable.mirror2);
		button3.setBackgroundResource(R.drawable.mirror3);
		button4.setBackgroundResource(R.drawable.mirror4);
		button5.setBackgroundResource(R.drawable.mirror5);
		button6.setBackgroundResource(R.drawable.mirror6active);
		button7.setBackgroundResource(R.drawable.mirror7);
		button8.setBackgroundResource(R.drawable.mirror8);
	}

	public void activeseven() {
		button1.setBackgroundResource(R.drawable.mirror1);
		button2.setBackgroundResource(R.drawable.mirror2);
		button3.setBackgroundResource(R.drawable.mirror3);
		button4.setBackgroundResource(R.drawable.mirror4);
		button5.setBackgroundResource(R.drawable.mirror5);
		button6.setBackgroundResource(R.drawable.mirror6);
		button7.setBackgroundResource(R.drawable.mirror7active);
		button8.setBackgroundResource(R.drawable.mirror8);
	}

	public void activeeight() {
		button1.setBackgroundResource(R.drawable.mirror1);
		button2.setBackgroundResource(R.drawable.mirror2);
		button3.setBackgroundResource(R.drawable.mirror3);
		button4.setBackgroundResource(R.drawable.mirror4);
		button5.setBackgroundResource(R.drawable.mirror5);
		button6.setBackgroundResource(R.drawable.mirror6);
		button7.setBackgroundResource(R.drawable.mirror7);
		button8.setBackgroundResource(R.drawable.mirror8active);
	}

	/**
	 * Routes the done button and the effect buttons. Each effect reloads selectedImagePath through
	 * one of the two layout inits.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finaldone:	
			// mainlayout1 is set up in onCreate, so it is never null here. It is hidden only after
			// a top/bottom effect, and then mainlayout2 is the one captured.
			if(mainlayout1.getVisibility()==View.VISIBLE){
				// The drawing cache yields a bitmap of the layout as shown, including the clipped
				// and dragged views.
				mainlayout1.setDrawingCacheEnabled(true);
				Bitmap bm=mainlayout1.getDrawingCache();
				String imagepath=saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP, bm);
				Intent i = new Intent();
				i.putExtra("imagepath", imagepath);
				// The saved path, which is null if saving failed, goes back to the caller under
				// the same "imagepath" key this activity reads on start.
				setResult(Activity.RESULT_OK, i);
				finish();
			}else{
				mainlayout2.setDrawingCacheEnabled(true);

				Bitmap bm=mainlayout2.getDrawingCache();
				String imagepath =saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP, bm);
				Intent i = new Intent();
				i.putExtra("imagepath", imagepath);
				setResult(Activity.RESULT_OK, i);
				finish();
			}

			break;
		// Buttons 1, 2 and 5 to 8 use the left/right layout with codes 0, 1 and 5 to 8; buttons 3
		// and 4 use the top/bottom layout with codes 0 and 1.
		case R.id.button1:
			activefirst();
			initFirstlayout(selectedImagePath,0,false);
			break;
		case R.id.button2:
			activesecond();
			initFirstlayout(selectedImagePath,1,false);
			break;

		case R.id.button3:

			activethree();
			initSecondlayout(selectedImagePath, 0);
			break;
		case R.id.button4:
			activefour();
			initSecondlayout(selectedImagePath, 1);

			break;
		case R.id.button5:
			activefive();
			initFirstlayout(selectedImagePath,5,true);
			break;
		case R.id.button6:
			activesix();
			initFirstlayout(selectedImagePath,6,true);
			break;
		case R.id.button7:
			activeseven();
			initFirstlayout(selectedImagePath,7,true);
			break;
		case R.id.button8:
			activeeight();
			initFirstlayout(selectedImagePath,8,true);
			break;
		// Buttons 9 to 11 switch to the unreflected modes without changing which effect button
		// looks active.
		case R.id.button9:
			initFirstlayout(selectedImagePath,9,true);
			break;
		case R.id.button10:
			initFirstlayout(selectedImagePath,10,true);
			break;
		case R.id.button11:
			initSecondlayout(selectedImagePath, 11);

		default:
			break;
		}


	}
	/*
	 * Saves the bitmap to the given folder and returns the saved file's path
	 */
	private String saveImageAndGetPath(String foldername, Bitmap bm) {
		Uri path=null;	
		ScanFile scanFile = new ScanFile();
		String file_name = scanFile.saveImageSdcard(this,
				foldername, 100, bm);
		File filemain = new File(file_name);
		// Only an existing file is turned into a file Uri; otherwise path stays null and the toast
		// below is shown.
		if (filemain.exists())
			path=Uri.fromFile(filemain);
		else 
			path = null;

		String imagepath=null;

		if(path!=null){
			imagepath = getRealPathFromURI(path);
		}else{


			Toast.makeText(getApplicationContext(), "Problem while loading image",Toast.LENGTH_SHORT).show();
		}
		path = null;
		// Asks the runtime for a garbage collection after the snapshot bitmap has been written.
		System.gc();
		return imagepath;
	}
	/**
	 * 
	 * method which returns the absolute path from Uri
	 */
	private String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		String path = null;
		if (cursor == null) {
			path = contentUri.getPath();
		} else {
			// The cursor is closed once the single value has been read.
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex("_data");
			path = cursor.getString(column_index);
			cursor.close();
		}
		return path;
	}


}
