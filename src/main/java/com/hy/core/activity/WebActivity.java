/*
 * Shows one web page from the "url" in the intent's "data" bundle, under a toolbar titled from
 * "title", and keeps all link navigation inside its ProgressWebView. A load error swaps in a
 * RequestView whose button hides it and reloads. Back, from the key or the toolbar, walks the page
 * history through finishX before closing. Page scripts can also call one Java method through the
 * "test" bridge object.
 */
package com.hy.core.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hy.core.R;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ProgressWebView;
import com.hy.core.view.RequestView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class WebActivity extends AppCompatActivity implements OnRefreshListener
{
	SmartRefreshLayout mRefreshView;

	RequestView mRequestView;

	ProgressWebView mWebView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.core_activity_web);

		// data
		Bundle bundle = getIntent().getBundleExtra("data");
		String title = bundle.getString("title");
		String url = bundle.getString("url");

		// set status bar text color
		SystemUtils.setStatusBarTextColor(getWindow(), true);

		// toolbar
		setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(title);

		// request
		mRequestView = (RequestView) findViewById(R.id.request);
		// Hiding the error view before the reload matters, since finishX treats a visible error
		// view as a reason to close instead of going back.
		mRequestView.setErrorClick("刷新", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mRequestView.setVisibility(View.GONE);
				mWebView.reload();
			}
		});
		// refresh
		mRefreshView = (SmartRefreshLayout) findViewById(R.id.refresh);

		mRefreshView.setEnableRefresh(false);
		mRefreshView.setEnableLoadMore(false);
		mRefreshView.setOnRefreshListener(this);

		// web
		mWebView = (ProgressWebView) findViewById(R.id.web);

		WebSettings settings = mWebView.getSettings();
		settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Every load goes to the network, so both reload paths fetch fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        // Keeps the default agent string and appends "/Android/1.0" to it.
        settings.setUserAgentString(settings.getUserAgentString() + "/Android/1.0");

		// javascript + java
		javascript2Java();

		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the link in this same view and returning true keeps navigation inside
				// this screen instead of handing the URL to another app.
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);

				mRequestView.setVisibility(View.VISIBLE);

				mRequestView.setRequestType(RequestView.RequestType.ERROR);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

			}
		});

		mWebView.loadUrl(url);
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout)
	{
		// Stops the pull indicator right away instead of waiting for the page to load.
		mRefreshView.finishRefresh();

		mWebView.reload();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finishX();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key is routed through finishX exactly like the toolbar's up arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishX();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishX()
    {
        // Goes back in history only when there is history and no error view is shown; on an error
        // page, back closes the screen.
        if (mWebView.canGoBack() && mRequestView.getVisibility() != View.VISIBLE)
            mWebView.goBack();
        else
            finish();
    }

	private void javascript2Java()
	{
		mWebView.addJavascriptInterface(new Show(), "test");
	}

	private class Show
	{
		/**
		 * On API 17 and later only annotated methods are visible to page scripts, here as
		 * test.show(text), which toasts the text after the prefix "调用 = ".
		 */
		@JavascriptInterface
		public void show(String string)
		{
			ToastUtils.info(WebActivity.this, "调用 = " + string);
		}
	}
}
