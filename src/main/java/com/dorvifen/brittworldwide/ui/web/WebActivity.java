/*
 * Opens a URL in a WebView with JavaScript enabled. The title and url extras are read in
 * initParams. A given title is set in initData; without one, the page's own title is set each time
 * a page finishes loading.
 */
package com.dorvifen.brittworldwide.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;

/**
 * 网页，title为空时显示网页自身的标题
 */
public class WebActivity extends BaseWhiteActionBarActivity {

    private String title;
    private String url;

    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initData();
        initView();
    }

    @Override
    protected void initParams(Bundle bundle) {
        // Called from BaseActivity.onCreate before setContentView, so both fields are ready for
        // initData and initView. An extra that is missing gives null.
        super.initParams(bundle);
        title = bundle.getString("title");
        url = bundle.getString("url");
    }

    @Override
    protected void initView() {
        WebView webContent = findView(R.id.web_content);
        webContent.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only null triggers this: an empty title extra sets an empty title, and the page
                // title is never used. With a null title, each page that loads replaces the title.
                if (title == null) {
                    setTitle(view.getTitle());
                }
            }
        });
        webContent.loadUrl(url);
    }

    @Override
    protected void initData() {
        if (title != null) {
            // setContentView ran first, so the action bar exists and shows this title.
            setTitle(title);
        }
    }
}
