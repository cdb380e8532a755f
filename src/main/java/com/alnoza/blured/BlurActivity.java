/*
 * Loads the picked photo at screen width, blurs it and hosts the editor on the saved copy, then
 * answers the editor's callbacks. backtoblur sends the finished image to the share page.
 * launchMirrorClass starts the mirror screen, and its result swaps in a fresh editor.
 * onStickerSelected forwards a chosen sticker bitmap to the editor, found by its class-name tag.
 * tempimagepath is set when the blurred copy is saved and is handed back to the editor in
 * onRestart.
 */
package com.alnoza.blured;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.evnonex.stickerlib.ui.MainStickerFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

/**
 * Normal blur: blurs the whole photo, saves it to the temp folder and opens EffectFragment on it
 * at once. EffectFragment sits in the framework FragmentManager and the sticker picker in the
 * support one, as in CropBlur.
 */
public class BlurActivity extends AppCompatActivity implements EffectFragment.BacktoBlurWithfinalimage, EffectFragment.LaunchMirrorclass, MainStickerFragment.StickerSelectedListner {
	String imagePath;
	/**
	 * Target width for loading: the photo is scaled to exactly this many pixels wide, keeping its
	 * aspect ratio.
	 */
	int screenWidth;
	/**
	 * Set only by saveImageAndGetPath, and read back by onRestart.
	 */
	String tempimagepath = null;
	private ResizeImage resizeImage;
	private BlurFilter blurFilter;
	private ScanFile scanFile;
	private EffectFragment effectFragment;
	private FloatingActionButton stickerDone;
	private FloatingActionButton stickerCancel;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blur);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("image");
		scanFile = new ScanFile();
		blurFilter = new BlurFilter();

		stickerDone = findViewById(R.id.blur_sticker_frag_done);
		stickerDone.setOnClickListener(floatingListner);
		stickerCancel = findViewById(R.id.blur_sticker_frag_close);
		stickerCancel.setOnClickListener(floatingListner);
		hideStickerLayout();

		resizeImage = new ResizeImage(getApplicationContext());
		// Null when the file cannot be decoded; otherwise a mutable ARGB_8888 bitmap exactly
		// screenWidth wide.
		Bitmap bitmaporiginal = resizeImage.getBitmap(imagePath, screenWidth);
		if (bitmaporiginal == null) {
			Toast.makeText(getApplicationContext(), "Image not suported", Toast.LENGTH_SHORT).show();
			// finish does not stop this method, so the else branch is what keeps the blur from
			// running on a null bitmap.
			finish();
		} else {
			// The same radius as the shape blur's background.
			Bitmap blurredbitmap = blurFilter.fastblur(bitmaporiginal, 70);
			// fastblur works on a copy, so bitmaporiginal stays sharp; the editor opens the saved
			// PNG file, not the in-memory bitmap.
			String path = saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP, blurredbitmap);
			// onSetAlpha's sibling onStickerSelected looks the editor up by the same class-name
			// tag, so the two tags must match.
			effectFragment = EffectFragment.newInstance(getApplicationContext().getPackageName(), path);
			// The editor is the whole screen, so it is not put on the back stack: back leaves the
			// screen.
			getFragmentManager().beginTransaction()
					.add(R.id.blur_effects_layout,
							effectFragment,
							EffectFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// EffectFragment hides its editor when it hands the final image to a BlurActivity host;
		// coming back from the share page shows it again.
		if (effectFragment != null) {
			effectFragment.onResumeblur(tempimagepath);
		}
	}

	private View.OnClickListener floatingListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Done and Cancel both only close the picker; a sticker reaches the editor through
			// onStickerSelected, not through these buttons.
			hideStickerLayout();
		}
	};

	@SuppressLint("ResourceType")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9 is the request code used by launchMirrorClass. The mirrored image replaces the editor.
		if (requestCode == 9 && resultCode == RESULT_OK) {
			// With no data the path stays null, and the new editor is created with a null path.
			String path = null;
			if (data != null) {
				path = data.getStringExtra("imagepath");
			}
			effectFragment = EffectFragment.newInstance(getApplicationContext().getPackageName(), path);
			// replace, unlike the add in onCreate, drops the previous editor, so only one fragment
			// carries the tag.
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_left_exit,
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_right_exit)
					.replace(R.id.blur_effects_layout,
							effectFragment,
							EffectFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Saves at quality 100 and stores the path in tempimagepath. If the file does not exist
	 * afterwards, the saved path is kept and a toast is shown.
	 */
	private String saveImageAndGetPath(String dirpath, Bitmap bitmap) {
		// Each call writes a new uniquely named PNG, so every call leaves another file in the temp
		// folder.
		tempimagepath = scanFile.saveImageSdcard(BlurActivity.this, dirpath,
				100, bitmap);
		Uri uri = null;
		// When writing failed, no file exists, so uri stays null and the toast branch runs with
		// the unchecked path still returned.
		File file = new File(tempimagepath);
		if (file.exists()) {
			uri = Uri.fromFile(file);
		}

		if (uri != null) {
			tempimagepath = getRealPathFromURI(uri);
		} else {
			Toast.makeText(getApplicationContext(), "Problem while loading image", Toast.LENGTH_SHORT).show();
		}
		System.gc();
		return tempimagepath;
	}

	private String getRealPathFromURI(Uri contentURI) {
		String result;
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		// ContentResolver returns no cursor for a file Uri, so the Uri's own path is used, which
		// for Uri.fromFile is the saved file's absolute path.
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

	@Override
	public void backtoblur(String path) {
		// Build.VERSION.SDK is the API level as a string; below Jelly Bean MR2 (API 18), nothing
		// opens.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent intent = new Intent(this, Photoshare.class);
			intent.putExtra("imagepath", path);
			// The path travels both as the "imagepath" extra and as a file Uri in the intent data.
			intent.setData(Uri.fromFile(new File(path)));
			startActivity(intent);
		}
	}

	public void showStickerFragment() {
		// Reuses a picker already added under its tag, so repeated calls add only one.
		Fragment fragment = getSupportFragmentManager()
				.findFragmentByTag(MainStickerFragment.class
						.getSimpleName());
		if (fragment == null) {
			fragment = new MainStickerFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.blur_sticker_fragment_holder,
							fragment,
							MainStickerFragment.class
									.getSimpleName())
					.commitAllowingStateLoss();
		}
		findViewById(R.id.blur_sticker_fragment_holder).setVisibility(View.VISIBLE);
		stickerCancel.setVisibility(View.VISIBLE);
		stickerDone.setVisibility(View.VISIBLE);
	}

	private void hideStickerLayout() {
		// Removes the picker so the next showStickerFragment adds a new one; the holder goes GONE
		// while the buttons are only INVISIBLE and keep their space.
		Fragment stickerFragment = getSupportFragmentManager()
				.findFragmentByTag(MainStickerFragment.class
						.getSimpleName());
		if (stickerFragment != null) {
			getSupportFragmentManager()
					.beginTransaction().remove(stickerFragment)
					.commitAllowingStateLoss();
		}
		findViewById(R.id.blur_sticker_fragment_holder).setVisibility(View.GONE);
		stickerCancel.setVisibility(View.INVISIBLE);
		stickerDone.setVisibility(View.INVISIBLE);
	}

	@Override
	public void launchMirrorClass(String path) {
		Intent intent = new Intent(this, MirrorClass.class);
		intent.putExtra("imagepath", path);
		// Request code 9 must match the check in onActivityResult.
		startActivityForResult(intent, 9);
	}

	@Override
	public void onStickerSelected(Bitmap result) {
		// Looked up in the framework manager, where onCreate and onActivityResult put the editor;
		// a sticker picked while no editor exists is dropped.
		EffectFragment temp = (EffectFragment) getFragmentManager()
				.findFragmentByTag(EffectFragment.class
						.getSimpleName());
		if (temp != null) {
			temp.addStickerToLayout(result);
		}
	}
}
