/*
 * Shows the user agreement page. BaseActivity sets the layout a_, and once views exist the web
 * view loads the server's "action/xieyi" path with a default WebChromeClient.
 */
package com.midalio.android.fate_it.ui.login;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.net.api.ApiClient;

public class UserProtocolActivity extends BaseActivity {

	@Bind(R.id.a6x)
	WebView webView;

	@Override
	protected int setContentViewLayoutId() {
		return R.layout.a_;
	}

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		webView = (WebView) findViewById(R.id.a6x);
		webView.loadUrl(ApiClient.getServerUrl() + "action/xieyi");
		webView.setWebChromeClient(new WebChromeClient());
	}
}
