/*
 * Shows a web page in a WebView inside a fragment. buildFragment puts the page address into the
 * arguments bundle under "url", initParams reads it back, and initView loads it. Links clicked
 * within the page load in the same WebView.
 */
package com.dorvifen.brittworldwide.ui.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.BaseFragment;

/**
 * 关于我们，加载传入的url
 * </p>
 */
public class AboutFragment extends BaseFragment {

    private String url;

    public static AboutFragment buildFragment(String url) {
        AboutFragment fragment = new AboutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // This key must match the one written by buildFragment.
        url = bundle.getString("url");
    }

    @Override
    protected void initView() {
        final WebView webAbout = findView(R.id.web_about);
        WebSettings settings = webAbout.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached content is used whenever it exists, even if stale, and the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webAbout.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView.
                webAbout.loadUrl(url);
                return true;
            }
        });
        webAbout.loadUrl(url);
    }

    @Override
    protected void initData() {
    }

}
