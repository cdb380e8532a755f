/*
 * Screen for picking a region of a photo and blurring everything else. The image at the path in
 * the "image" extra is loaded at screen width, a blurred copy is shown as the backdrop, and
 * SomeView sits on top for selecting the region. The blur action lays the cropped sharp part over
 * a newly blurred original and saves it, recording the file in tempimagepath. Done then opens
 * EffectFragment with that path, or with a freshly saved original if nothing was saved yet. The
 * activity also reopens EffectFragment with the result from MirrorClass, passes stickers to it,
 * and sends a finished path to Photoshare.
 */
package com.alnoza.blured;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnoza.blured.admobs.Photoshare;
import com.alnoza.blured.utils.BlurFilter;
import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.utils.ResizeImage;
import com.alnoza.blured.utils.ScanFile;
import com.alnoza.blured.watersample.EffectFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.stickerlib.ui.MainStickerFragment;

import java.io.File;

public class CropBlur extends AppCompatActivity implements EffectFragment.BacktoBlurWithfinalimage,EffectFragment.LaunchMirrorclass, MainStickerFragment.StickerSelectedListner {
	/**
	 * Source file path. The bitmap is reloaded from it through ResizeImage each time a fresh copy
	 * is needed, instead of being reused.
	 */
	String imagePath;
	SomeView someView;
	ImageView finalimageview;
	Bitmap finalBitmap;
	Button cropImage;
	LinearLayout linearLayout1;
	RelativeLayout blurlyaout;
	RelativeLayout crolayout1;
	ImageView backblurimage;
	Button resetButton;
	ResizeImage resizeImage;

	Bitmap blurredbitmap;
	private BlurFilter blurFilter;
	FloatingActionButton backButton;
	RelativeLayout bottomlayout;
	FloatingActionButton doneButton;
	RelativeLayout cropeditviewlayout;
	int screenWidth;
	int screenHeight;
	/**
	 * Path of the most recent saved image, or null before any save. resetimage sets it back to
	 * imagePath.
	 */
	String tempimagepath=null;
	private ScanFile scanFile;

	private Bitmap topImage;
	LinearLayout resetlayout;
	private FloatingActionButton stickerDone;
	private FloatingActionButton stickerCancel;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropblur);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		RelativeLayout editlayout = findViewById(R.id.editlayout);
		editlayout.getLayoutParams().width= screenWidth;
		// The edit area is a square of the screen width plus room matching the bottom bar, which
		// is screenHeight/8. For example, on a 1080x1920 screen it is 1080x1320 and the bar is 240
		// high.
		editlayout.getLayoutParams().height= screenWidth+screenHeight/8;
		Intent intent=getIntent();
		imagePath=	intent.getStringExtra("image");
		scanFile=new ScanFile();
		finalimageview=findViewById(R.id.finalimageview);
		blurFilter=new BlurFilter();
		bottomlayout=findViewById(R.id.crpbottomlayout);
		bottomlayout.getLayoutParams().height=screenHeight/8;
		stickerDone = findViewById(R.id.floating_sticker_frag_done_shape);
		stickerDone.setOnClickListener(floatingListner);

		stickerCancel = findViewById(R.id.floating_sticker_frag_close_shape);
		stickerCancel.setOnClickListener(floatingListner);

		// No sticker fragment exists yet, so this only hides the holder and the sticker buttons.
		hideStickerLayout();

		resizeImage = new ResizeImage(getApplicationContext());

		if (topImage!=null){
			topImage.recycle();
			topImage=null;
		}

		Bitmap bitmaporiginal=resizeImage.getBitmap(imagePath,screenWidth);

		// All four bottom buttons are sized as squares of screenHeight/30, which is 64 px on a
		// 1920 px screen.
		int bottomsize=screenHeight/30;
		blurredbitmap =blurFilter.fastblur(bitmaporiginal,100);
		someView=new SomeView(this,bitmaporiginal);

		backblurimage=findViewById(R.id.backblurimage);
		backblurimage.setImageBitmap(blurredbitmap);
		cropeditviewlayout= findViewById(R.id.cropeditviewlayout);
		// Measured sizes are only known after layout, so the backdrop is sized in this callback.
		// The listener removes itself so that it runs once.
		cropeditviewlayout.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								cropeditviewlayout.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
								int cropeditviewlayout_width =cropeditviewlayout
										.getMeasuredWidth();
								int cropeditviewlayout_height = cropeditviewlayout
										.getMeasuredHeight();
								backblurimage.getLayoutParams().width=cropeditviewlayout_width;
								backblurimage.getLayoutParams().height=cropeditviewlayout_height;

							}
						});
		cropeditviewlayout.addView(someView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11 on, this container and the SomeView added to it are drawn in software
			// instead of with hardware acceleration.
			cropeditviewlayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		 resetButton=findViewById(R.id.resetimage);
		 resetlayout=findViewById(R.id.resetlayout);
		cropImage=findViewById(R.id.cropimage);
		cropImage.getLayoutParams().width=bottomsize;
		cropImage.getLayoutParams().height=bottomsize;
		crolayout1=findViewById(R.id.crolayout1);
		crolayout1.getLayoutParams().width=screenWidth/2;
		crolayout1.getLayoutParams().height=screenHeight/6;
		crolayout1.getLayoutParams().width=screenWidth/2;
		linearLayout1=findViewById(R.id.layout1);

			// The surrounding layout and the button both reset, so either one acts as the tap
			// target. The blur layout and button below work the same way.
			resetlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetimage();
				}
			});
		resetButton.getLayoutParams().height=bottomsize;
		resetButton.getLayoutParams().width=bottomsize;
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetimage();
			}
		});
		blurlyaout=findViewById(R.id.blurlyaout);
		blurlyaout.getLayoutParams().width=screenWidth/2;
		blurlyaout.getLayoutParams().height=screenHeight/6;
		LinearLayout blurlyaoutsub=findViewById(R.id.blurlyaoutsub);
		blurlyaoutsub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFinalimage();
			}
		});
		Button blurImage=findViewById(R.id.blurimage);

		blurImage.getLayoutParams().height=bottomsize;
		blurImage.getLayoutParams().width=bottomsize;
		blurImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFinalimage();
			}
		});
		backButton=findViewById(R.id.backbutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		doneButton=findViewById(R.id.donebutton);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceType")
			@Override
			public void onClick(View v) {
				// These stay hidden while EffectFragment is shown, and onBackPressed shows them
				// again.
				doneButton.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				String path;
				// Before any save, the resized original is saved so that EffectFragment always
				// receives a file path. Otherwise the last saved or reset path is used.
				if (tempimagepath==null){
					Bitmap bitmap=resizeImage.getBitmap(imagePath, screenWidth);
					 path=saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP,bitmap);
				}else {
					path=tempimagepath;
				}
				// An EffectFragment already on top of the back stack is popped first, so two are
				// never stacked.
				if (getFragmentManager().getBackStackEntryCount()>0){
					FragmentManager.BackStackEntry backEntry=getFragmentManager()
							.getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1);
					String _tag=backEntry.getName();
					if (_tag!=null){
						if (_tag.equals(EffectFragment.class.getSimpleName())){
							getFragmentManager().popBackStackImmediate();
						}
					}
				}
				EffectFragment effectFragment=	EffectFragment.newInstance(getApplicationContext().getPackageName(),path);
				// Adding to the back stack lets Back remove the fragment. commitAllowingStateLoss
				// still commits after state has been saved, and such a commit is lost if the
				// activity is restored.
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_left_exit,
						R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_right_exit)
						.add(R.id.cropeffects_layout,
								effectFragment,
								EffectFragment.class.getSimpleName())
						.addToBackStack(EffectFragment.class
								.getSimpleName()).commitAllowingStateLoss();
			}
		});

			}
	/**
	 * This field initializer runs when the activity is constructed, so the listener exists by the
	 * time onCreate attaches it. Both sticker buttons only hide the sticker layout.
	 */
	private View.OnClickListener floatingListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideStickerLayout();
		}
	};
	@SuppressLint("ResourceType")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 9 matches launchMirrorClass. If no data comes back, path stays null and is
		// passed on as null.
		if (requestCode==9&&resultCode==RESULT_OK){
			String path=null;
			if(data!=null){
				Intent intent=data;
				path=	intent.getStringExtra("imagepath");
			}
			if (getFragmentManager().getBackStackEntryCount()>0){
				FragmentManager.BackStackEntry backEntry=getFragmentManager()
						.getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1);
				String _tag=backEntry.getName();
				if (_tag!=null){
					if (_tag.equals(EffectFragment.class.getSimpleName())){
						getFragmentManager().popBackStackImmediate();
					}
				}
			}
			EffectFragment effectFragment=	EffectFragment.newInstance(getApplicationContext().getPackageName(),path);
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_left_exit,
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_right_exit)
					.add(R.id.cropeffects_layout,
							effectFragment,
							EffectFragment.class.getSimpleName())
					.addToBackStack(EffectFragment.class
							.getSimpleName()).commitAllowingStateLoss();
		}
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void onBackPressed() {
		// The framework Activity.onBackPressed pops the framework fragment back stack, or finishes
		// the activity when that stack is empty. The two buttons are made visible again in both
		// cases.
		super.onBackPressed();
		doneButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}
	public void getFinalimage()
	{
		// A null crop leaves the screen unchanged.
		Bitmap croppedbitmap=someView.getcropedimage();
		if (croppedbitmap!=null){
			Bitmap originalBitmap=resizeImage.getBitmap(imagePath,screenWidth);
			// A fresh load is blurred here, so the backdrop bitmap from onCreate is not changed.
			Bitmap blurredOriginal= blurFilter.fastblur(originalBitmap,70);
			if (finalBitmap!=null){
				finalBitmap.recycle();
				finalBitmap=null;
			}

			// The cropped bitmap is drawn at the origin, so its pixels line up with the blurred
			// image only if it covers the same area measured from the top-left.
			finalBitmap=getBitmap(blurredOriginal, croppedbitmap);
			// The returned path is not needed here, because saving also stores it in tempimagepath
			// for the Done button.
			saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP,finalBitmap);
			finalimageview.setImageBitmap(finalBitmap);
			finalimageview.setVisibility(View.VISIBLE);
			cropImage.setVisibility(View.GONE);
			linearLayout1.setVisibility(View.GONE);
			resetButton.setVisibility(View.VISIBLE);
			resetlayout.setVisibility(View.VISIBLE);
		}

	}
	private String saveImageAndGetPath(String dirpath, Bitmap blurredbitmap) {
		// The image is saved with quality 100. If the file then exists, its path is passed through
		// getRealPathFromURI. Otherwise a toast is shown and the path from saveImageSdcard is
		// kept.
		tempimagepath = scanFile.saveImageSdcard(CropBlur.this, dirpath,
				100, blurredbitmap);
		Uri uri = null;
		File file = new File(tempimagepath);
		if (file.exists()) {
			uri = Uri.fromFile(file);
		}

		if (uri != null) {
			tempimagepath = getRealPathFromURI(uri);
		}else
		{
			Toast.makeText(getApplicationContext(), "Problem while loading image", Toast.LENGTH_SHORT).show();
		}
		System.gc();
		return tempimagepath;

	}
	private String getRealPathFromURI(Uri contentURI) {
		String result;
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		// ContentResolver.query returns null when no provider serves the Uri, and then the Uri's
		// own path is the result.
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			result = cursor.getString(idx);
			cursor.close();
		}
		return result;
	}

	public void resetimage()
	{
		// Done now uses the original file directly instead of saving a new temp copy.
		tempimagepath=imagePath;

		cropImage.setVisibility(View.VISIBLE);
		linearLayout1.setVisibility(View.VISIBLE);
		resetButton.setVisibility(View.GONE);
		resetlayout.setVisibility(View.GONE);
		Bitmap bitmap=resizeImage.getBitmap(imagePath, screenWidth);
		// The old SomeView is removed and a new one is built over a freshly loaded bitmap, which
		// discards the previous selection.
		cropeditviewlayout.removeAllViews();
		someView.refreshDrawableState();
		someView=new SomeView(this,bitmap);
		cropeditviewlayout.addView(someView);
		cropeditviewlayout.invalidate();
		someView.resetView();
		someView.invalidate();
		finalimageview.setVisibility(View.GONE);
	}
	public  Bitmap getBitmap(Bitmap bitmap1,Bitmap bitmap2) {
		// This draws onto bitmap1 itself, so bitmap1 must be mutable and keeps the drawing. The
		// returned copy does not change with later draws on bitmap1.
		Canvas canvas=new Canvas(bitmap1);
		Paint paint=new Paint();
		canvas.drawBitmap(bitmap2, 0, 0, paint);
		return bitmap1.copy(Bitmap.Config.ARGB_8888, true);
	}

	@Override
	public void backtoblur(String path) {
		// Build.VERSION.SDK is the API level as a string. Below API 18 nothing happens.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent intent=new Intent(this,Photoshare.class);
			intent.putExtra("imagepath",path);
			intent.setData(Uri.fromFile(new File(path)));
			startActivity(intent);

		}
	}
	public void showStickerFragment() {
		// A new sticker fragment is added only when none is found under its tag. Otherwise
		// showStickerLayout shows the existing one.
		if (getSupportFragmentManager()
				.findFragmentByTag(MainStickerFragment.class
						.getSimpleName()) == null) {
			MainStickerFragment fragment = new MainStickerFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.sticker_fragment_holder_shape,
							fragment,
							MainStickerFragment.class
									.getSimpleName())
					.commitAllowingStateLoss();
			findViewById(R.id.sticker_fragment_holder_shape).setVisibility(View.VISIBLE);
			stickerCancel.setVisibility(View.VISIBLE);
			stickerDone.setVisibility(View.VISIBLE);
		}else {
			showStickerLayout();
		}
	}
	private void showStickerLayout(){

		// The lookup is repeated, so this method is also safe to call on its own.
		Fragment _fragment = getSupportFragmentManager()
				.findFragmentByTag(MainStickerFragment.class
						.getSimpleName());

		MainStickerFragment _msFragment;
		if (_fragment == null) {
			_msFragment = new MainStickerFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.sticker_fragment_holder_shape,
							_msFragment,
							MainStickerFragment.class
									.getSimpleName())
					.commitAllowingStateLoss();
		}
		findViewById(R.id.sticker_fragment_holder_shape).setVisibility(View.VISIBLE);

		stickerCancel.setVisibility(View.VISIBLE);
		stickerDone.setVisibility(View.VISIBLE);
	}

	private void hideStickerLayout(){
		MainStickerFragment stickerFragment = (MainStickerFragment) getSupportFragmentManager()
				.findFragmentByTag(MainStickerFragment.class
						.getSimpleName());
		if (stickerFragment != null) {
			// Removing the fragment means the next show creates a new one. The holder becomes
			// GONE, while the two buttons become INVISIBLE and keep their space.
			getSupportFragmentManager()
					.beginTransaction().remove(stickerFragment)
					.commit();
		}
		findViewById(R.id.sticker_fragment_holder_shape).setVisibility(View.GONE);
		stickerCancel.setVisibility(View.INVISIBLE);
		stickerDone.setVisibility(View.INVISIBLE);
	}

	@Override
	public void launchMirrorClass(String path) {
		Intent intent=new Intent(this,MirrorClass.class);
		intent.putExtra("imagepath",path);
		startActivityForResult(intent,9);
	}

	@Override
	public void onStickerSelected(Bitmap result) {
		// EffectFragment is looked up in the framework FragmentManager, where it was added, while
		// the sticker fragment lives in the support manager. A sticker is dropped if no
		// EffectFragment is present.
		EffectFragment temp = (EffectFragment) getFragmentManager()
				.findFragmentByTag(EffectFragment.class
						.getSimpleName());
		if (temp != null) {
			temp.addStickerToLayout(result);
		}
	}
}
