package com.alnoza.sdkphonecasemaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import androidx.fragment.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;

/**
 * Shows the page set by initWebViewUrl, with a looping GIF dialog until the page finishes loading.
 */
public class WebViewFragment extends Fragment {
	WebView webView;
	String uri;
	int width;
	int height;
	EditorMasterGifImageView webView_imageview;
	Dialog dialogLoadWebView;
	static boolean isWVDialogGif;

	WebViewHandlerInterface anInterface;

	public interface WebViewHandlerInterface {
		void closeWebViewCallBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		View rootView = inflater.inflate(R.layout.web_view_activity, container, false);

		webView = rootView.findViewById(R.id.webView);

		// Reads uri, so initWebViewUrl must be called before this view is created.
		startWebView(uri);

		return rootView;
	}

	void initWebViewUrl(String url) {
		uri = url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	void startWebView(String url) {
		dialogLoadWebView = new Dialog(getActivity());
		dialogLoadWebView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLoadWebView.setContentView(com.alnoza.stylebaby.R.layout.upload_dialog_view);
		dialogLoadWebView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		webView_imageview = dialogLoadWebView.findViewById(com.alnoza.stylebaby.R.id.upload_imageview);
		dialogLoadWebView.getWindow().getAttributes().windowAnimations = com.alnoza.stylebaby.R.style.DialogAnimation_up_down;
		// Cannot be cancelled by the user; it goes away in onPageFinished or onDestroyView.
		dialogLoadWebView.setCancelable(false);
		dialogLoadWebView.show();

		initDialogGifView();

		webView.setWebViewClient(new MasterWebClient());
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	void initDialogGifView() {
		webView_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {

			@Override
			public Bitmap onFrameAvailable(Bitmap bitmap) {

				return bitmap;
			}
		});
		webView_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
			@Override
			public void onAnimationStop() {

				// Loop the loading animation while the page is still loading; once the fragment is
				// detached there is no activity to run it on.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is static, so it is shared by every instance; it turns true
						// only once the GIF bytes arrive and false when a page finishes or the
						// view is destroyed, which ends this loop.
						if (isWVDialogGif) {
							webView_imageview.resetAnimation();
							webView_imageview.startAnimation();
						}
					}
				});

			}
		});

		new EditorGifDataDownloader(getActivity()) {
			@Override
			protected void onPostExecute(byte[] bytes) {
				// The page may have finished (or the view gone) first and dismissed the dialog.
				if (!dialogLoadWebView.isShowing()) {
					return;
				}
				webView_imageview.setBytes(bytes);
				webView_imageview.startAnimation();
				isWVDialogGif = true;
			}
		}.execute("gear_moment_giff.gif");
	}

	public void onBackPressed() {
		// Steps back in history only while there is history and the page is not the listed
		// address; otherwise the hosting activity must implement WebViewHandlerInterface or this
		// cast throws.
		if (webView.isFocused() && webView.canGoBack() && !webView.getUrl().equalsIgnoreCase("http://staging.example:81/")) {
			webView.goBack();

		} else {
			((WebViewHandlerInterface) getActivity()).closeWebViewCallBack();
		}
	}

	public class MasterWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loading the URL here keeps every link inside this WebView
			// instead of passing it to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webView_imageview != null && webView_imageview.isAnimating()) {
				webView_imageview.stopAnimation();
				webView_imageview.clear();
				isWVDialogGif = false;
			}
			if (dialogLoadWebView != null && dialogLoadWebView.isShowing()) {
				dialogLoadWebView.dismiss();
			}
		}

	}

	@Override
	public void onDestroyView() {
		// Exceptions from tearing down the loading dialog and the WebView are caught so
		// super.onDestroyView always runs. A page still loading never finishes now, so the dialog
		// and its GIF loop are ended here.
		try {
			if (dialogLoadWebView != null && dialogLoadWebView.isShowing()) {
				isWVDialogGif = false;
				webView_imageview.stopAnimation();
				dialogLoadWebView.dismiss();
			}
			if (webView != null) {
				webView.removeAllViews();
				webView.clearHistory();
				webView.destroy();
			}

		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		super.onDestroyView();
	}
}
