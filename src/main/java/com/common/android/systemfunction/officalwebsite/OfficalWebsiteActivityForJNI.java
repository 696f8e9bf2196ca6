/*
 * Shows a web page in a full-screen WebView with JavaScript enabled, and exposes a
 * JSCallJavaInterface bound to this activity to page scripts. The Back key walks the WebView's
 * history before closing the activity. A waiting dialog is built through the managed-dialog
 * mechanism under PROGRESS_ID, kept in mProgressDialog, and dismissed in onPause when showing.
 */
package com.common.android.systemfunction.officalwebsite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.systemfunction.privacy.JSCallJavaInterface;
import com.fenvabex.game.R;

public class OfficalWebsiteActivityForJNI extends Activity{
	private static final String TAG = "PrivacyActivityForJNI";
	private WebView mWebView;
	private static final int PROGRESS_ID = 1;
	
	/**
	 * Static, so one builder is shared by every instance and by callers of cleanStringCache.
	 */
	protected static StringBuilder Cache_StringBuilder = new StringBuilder();
	private Dialog mProgressDialog;
	public static int PLATFORM = 32;
	public static boolean DEBUG_INFO = true;
	private ProgressBar title_progress;
	private JSCallJavaInterface jsDelegate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more_game);
		// The delegate is handed this activity, so page scripts act through the live activity.
		jsDelegate = new JSCallJavaInterface(this);
		mWebView = findViewById(R.id.morre_webview);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		title_progress = findViewById(R.id.load);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// LOAD_NO_CACHE makes every load come from the network instead of the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Together with the wide viewport below, the page is laid out at its declared width and
		// then zoomed out to fit the screen.
		webSettings.setLoadWithOverviewMode(true);  
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl("https://www.playsite.example");
		// Page scripts reach the delegate as the global JSCallJavaInterface.
		mWebView.addJavascriptInterface(jsDelegate,"JSCallJavaInterface");
	}
	
	protected static void cleanStringCache(){
		// Emptying in place keeps the same builder object, so existing references stay valid.
		Cache_StringBuilder.delete(0, Cache_StringBuilder.length());
	}
	
	//==================================
			//生命周期
    //==================================
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog exists only after onCreateDialog ran for PROGRESS_ID; dismissDialog on an id
		// never shown throws IllegalArgumentException.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			dismissDialog(PROGRESS_ID);
		}
	}

	/**
	 * 按下描述(按键BACK被触发时候的处理,按下任何按键的时候会触发)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK://为BACK按键的时候
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			// Returning true consumes Back so the default handling does not also close the
			// activity; other keys go to super.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	//dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_ID:
			// Kept so onPause can check isShowing before dismissing.
			mProgressDialog = createProgressDialog(this, getString(R.string.more_game_progress_dialog_waiting));
			return mProgressDialog;
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * Builds a titleless dialog in CustomDialogStyle whose load_text view shows the given text.
	 */
	private static Dialog createProgressDialog(Context context, String text) {

		// 创建dialog
		Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);

		// 去掉自带标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 创建布局
		View view = View.inflate(context, R.layout.jni_offical_website, null);
		TextView tv = view.findViewById(R.id.load_text);
		tv.setText(text);

		// 设置内容
		dialog.setContentView(view);

		return dialog;
	}
	
	/**
	 * Closes the activity on a view click; the View argument is not used.
	 */
	public void onCloseBtnClick(View v) {
		finish();
	}
}
