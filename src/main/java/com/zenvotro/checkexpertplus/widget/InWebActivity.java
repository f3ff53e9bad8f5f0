/*
 * Shows a web page, taken from the "URL" string extra, in a full-screen WebView with JavaScript
 * and DOM storage on and caching off. A WebViewClient shows the progress bar while each page
 * loads. It also intercepts links whose URL starts with "zenvotro" and hands them to whatever
 * activity handles that URI instead of loading them. If no such activity exists, this activity
 * closes.
 */
package com.zenvotro.checkexpertplus.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvotro.checkexpertplus.R;

public class InWebActivity extends Activity {

	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inweb);

		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);

		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(false);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 플러그인을 사용할 수 있게 함
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(false);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		// Every load goes to the network and ignores cached copies, so the page reflects the
		// server's current content.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		Intent intent = getIntent();

		String url = intent.getStringExtra("URL");

		// A null or empty extra shows an error toast and closes the activity; finish() only
		// schedules the close, so the client below is still attached.
		if(url != null && url.length() > 0){
			webView.loadUrl(url);
		} else {
			Toast.makeText(this,  "유효하지 않은 URL입니다.", Toast.LENGTH_SHORT).show();
			finish();
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 테스트 페이지에서는 원래 URL이 아니면 한 단계 뒤로 이동 (goBack은 비동기)
				if(webView.getOriginalUrl() != null){
					// On one fixed test page, navigating to any URL other than the page first
					// loaded steps the history back one entry; the new URL is still evaluated by
					// the checks below.
					if(webView.getOriginalUrl().equals("http://webguide.example/testfb.html")){
						if(!webView.getUrl().equals(webView.getOriginalUrl())){
							if(webView.canGoBack())
								webView.goBack();
							else{
								System.out.println("cant go back");
							}
						}
					}
				}

				// 잡고 싶은 url 지정
				if (url.startsWith("zenvotro")) {
					// 앱에서 설치되어 있는지 검사한다
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 해당 앱을 다시 열기 위해 필요한 플래그
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 해당 앱을 다시 열기 위해 필요한 플래그
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 설치되어 있지않다면 오류 표시
						if(!url.contains("code=n")){
							// Links carrying "code=n" close silently when no app handles them; all
							// others show the not-installed toast first.
							Toast.makeText(InWebActivity.this, "호출 하는 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();;
						}

						finish();
					}

					// Returning true stops the WebView from loading the custom-scheme URL itself,
					// whether or not an app was found.
					return true;
				} else {
					// Every other URL gets the default WebViewClient handling.
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bar is shown on each page start and hidden on each page finish, so it also
				// reappears for redirects and in-page navigations.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

}
