/*
 * Shows a web page in a WebView inside the tab frame; the URL, header title and tab index arrive
 * as intent extras that getOpenIntent builds. tel: and mailto: links become call and send intents,
 * and other links keep WebViewClient's default handling. The action bar progress view is shown
 * from page start to page finish.
 */
package de.cyvivel.m.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.cyvivel.m.android.R;

public final class StaticWebPage extends BaseTabsActivity {

	private String mTitle;
	private int mTab;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These keys must match those in getOpenIntent; a missing EXTRA_TAB gives -1.
        final String vwUrl = getIntent().getStringExtra("EXTRA_URL");
        mTitle = getIntent().getStringExtra("EXTRA_TITLE");
        mTab = getIntent().getIntExtra("EXTRA_TAB", -1);

        setContentView(R.layout.act_static_web_page);
        final WebView web = (WebView) findViewById(R.id.web);
        web.setVisibility(View.VISIBLE);
        web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setJavaScriptEnabled(true);

        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(false);

        web.setWebViewClient(new CustomWebViewClient());
        web.loadUrl(vwUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mTab is passed as stored, including -1 when the extra was missing.
        getTabs().setActiveTab(mTab);
        getTabs().setHeaderTitle(mTitle);
    }


    class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			boolean consumed = false;
			// ACTION_CALL places the call directly rather than opening the dialer.
			if (url.startsWith("tel:")) {
				final Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				consumed = true;
            } else if (url.startsWith("mailto:")) {
                // ACTION_SENDTO with the mailto: URI lets a mail app handle the address.
                final Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                consumed = true;
			} else {
				// The default WebViewClient returns false, so the WebView loads the URL itself.
				consumed = super.shouldOverrideUrlLoading(view, url);
			}
			return consumed;
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			findViewById(R.id.actionbar_progress).setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			findViewById(R.id.actionbar_progress).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the intent onCreate reads; defaultTab is the tab onResume marks active.
	 */
	public static Intent getOpenIntent(Context context, String url, String title, int defaultTab) {
		final Intent intent = new Intent(context, StaticWebPage.class);
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra("EXTRA_TAB", defaultTab);
		return intent;
	}
}
