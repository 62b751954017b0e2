/*
 * Shows a goods detail page from the taoke_url extra in a WuyouWebview, with a progress bar and
 * back, close and reload buttons. initContent stores the goods_name, goods_origin, goods_pic,
 * goods_price and detail_name extras. It then attaches pageFinishedListener and a WebPageClient
 * and loads the URL. Progress comes back through onProgress, and back navigation walks the web
 * history before closing the activity.
 */
package com.solrara.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.haohuojie.taoke.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.base.WebPageClient;
import com.solrara.progress.ProgressListener;
import com.solrara.taoke.view.WuyouWebview;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.StringUtils;

public class DetailActivity extends TitlebarActivity implements
        View.OnClickListener, ProgressListener {
    private static final String TAG = ClassNameUtils
            .getSimpleClassName(DetailActivity.class);

    private WuyouWebview webView;

    private String url;

    private String goodsName;

    private String goodsOrigin;

    private String goodsPic;

    private String goodsPrice;

    private Handler handler;

    private View closeButton;

    ProgressBar progressBar;

    private String detailName;

    /**
     * JavaScript that appends a style tag to the page head hiding elements of class smartad. The
     * script then appends the same tag again after 3000 ms.
     */
    String hideAdScript = "var mappstyle = document.createElement('style');"
            + "mappstyle.type = 'text/css';"
            + "mappstyle.innerHTML='.smartad{display:none}';"
            + "document.getElementsByTagName('head').item(0).appendChild(mappstyle);"
            + "setTimeout(\"document.getElementsByTagName('head').item(0).appendChild(mappstyle)\",3000);";

    /**
     * Field initializers run before the constructor body, so the listener already exists when
     * initContent registers it. It holds a reference to this activity.
     */
    public WuyouWebview.OnPageFinishedListener pageFinishedListener = new DetailWebViewListener(
            DetailActivity.this);

    public DetailActivity() {
        // Bound to the constructing thread's looper, the main thread, which is where
        // DetailProgressResetTask will run.
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initContent() {
        setContentView(R.layout.wuyou_common_webview);
        // Any exception here is logged and swallowed, so fields set after the failing step stay
        // null.
        try {
            findViewById(R.id.public_title_right_layout).setVisibility(View.VISIBLE);

            closeButton = findViewById(R.id.public_title_left_close_layout);
            closeButton.setOnClickListener(this);
            findViewById(R.id.title_left_close_btn).setOnClickListener(
                    this);

            this.url = getIntent().getStringExtra("taoke_url");
            this.goodsName = getIntent().getStringExtra("goods_name");
            this.goodsOrigin = getIntent().getStringExtra("goods_origin");
            this.goodsPic = getIntent().getStringExtra("goods_pic");
            this.goodsPrice = getIntent().getStringExtra("goods_price");
            this.detailName = getIntent().getStringExtra("detail_name");

            webView = (WuyouWebview) findViewById(R.id.wuyou_webview);
            progressBar = (ProgressBar) findViewById(R.id.wuyou_progressbar);
            // Registered before loadUrl, so the first page's finish reaches it.
            webView.setPageOnFinishedListener(pageFinishedListener);
            new WebPageClient(webView, DetailActivity.this, this);

            System.out.println("jsmithUrl load : " + url);
            webView.loadUrl(url);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the reload button is shown again even if something hid it while
        // the activity was paused.
        getTitleBar().rightLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_left_layout:
            case R.id.title_left_btn:
                // Stepping back in history reveals the close button so the user can still leave in
                // one tap.
                if (webView.canGoBack()) {
                    webView.goBack();
                    if (closeButton.getVisibility() != View.VISIBLE) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.finish();
                }
                break;
            case R.id.public_title_left_close_layout:
            case R.id.title_left_close_btn:
                this.finish();
                break;
            case R.id.public_title_right_layout:
            case R.id.title_right_btn:
                webView.reload();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Example: 100 or more fills the bar and posts DetailProgressResetTask to run 250 ms
        // later, while 60 sets the bar to 60 with nothing posted.
        if (progress >= 100) {
            this.progressBar.setProgress(100);
            handler.postDelayed(new DetailProgressResetTask(this), 250);
        } else {
            this.progressBar.setProgress(progress);
        }
    }

    @Override
    public void handleExtras(Bundle extras) {

    }

    @Override
    public void initEvents() {
        Log.d(TAG, "initTitle");
        // A non-blank detail_name is written straight into titleText, while the fallback goes
        // through setTitle with the R.string.detail text. detailName is only known after
        // initContent.
        if (!StringUtils.isBlank(detailName)) {
            getTitleBar().titleText.setText(detailName);
        } else {
            getTitleBar().setTitle(getResources().getString(R.string.detail));
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Same order as the title bar back button: web history first, and finish only when none is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
            if (closeButton.getVisibility() != View.VISIBLE) {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.finish();
        }

    }

}
