/*
 * Shows the web page named by the taoke_url extra in a WuyouWebview, with a progress bar and title
 * bar buttons. initContent wires the views and starts loading, and it captures the detailName that
 * initEvents and loadData use for the title. WebPageClient is built over the web view with this
 * activity, which receives load progress through onProgress. Back, from the title bar or the
 * device key, first walks the web history and closes the activity only when none is left,
 * revealing the close button on the way.
 */
package com.solrara.taoke.activity;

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

public class CommonActivity extends TitlebarActivity implements
        View.OnClickListener, ProgressListener {

    private static final String TAG = ClassNameUtils
            .getSimpleClassName(CommonActivity.class);

    private WuyouWebview webView;

    private Handler handler;


    private View closeButton;

    ProgressBar progressBar;

    private String detailName;

    /**
     * The Handler is bound to the thread that constructs the activity, the main thread, so the
     * reset task posted from onProgress runs there.
     */
    public CommonActivity() {
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.public_title_left_layout:
            case R.id.title_left_btn:
                // Going back in history also shows the close button, so once the user has moved
                // inside the page they can leave in one tap instead of stepping back through every
                // page.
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
        // Values at or above 100 are clamped to 100. For example, 100 fills the bar and posts
        // CommonProgressResetTask to run 250 ms later, while 42 just sets the bar to 42 with
        // nothing posted.
        if (progress >= 100) {
            this.progressBar.setProgress(100);
            handler.postDelayed(new CommonProgressResetTask(this), 250);
        } else {
            this.progressBar.setProgress(progress);
        }
    }

    @Override
    public void initContent() {
        setContentView(R.layout.wuyou_common_webview);
        // Any exception thrown while wiring views is logged and swallowed, so fields assigned
        // after the failing step keep their null value.
        try {
            findViewById(R.id.public_title_right_layout).setVisibility(View.VISIBLE);

            closeButton = findViewById(R.id.public_title_left_close_layout);
            closeButton.setOnClickListener(this);
            findViewById(R.id.title_left_close_btn).setOnClickListener(
                    this);

            String url = getIntent().getStringExtra("taoke_url");
            this.detailName = getIntent().getStringExtra("detail_name");

            Log.d(TAG, "mtitletext = " + this.detailName);

            webView = (WuyouWebview) findViewById(R.id.wuyou_webview);
            progressBar = (ProgressBar) findViewById(R.id.wuyou_progressbar);
            // The WebPageClient reference is not stored; constructing it with the web view and
            // this activity is all that is done with it here.
            new WebPageClient(webView, CommonActivity.this, this);
            webView.loadUrl(url);

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    @Override
    public void handleExtras(Bundle extras) {

    }

    @Override
    public void initEvents() {
        // Falls back to the R.string.detail text when the detail_name extra was absent or blank.
        // detailName is only set in initContent, so this must run after it.
        if (!StringUtils.isBlank(detailName)) {
            getTitleBar().setTitle(detailName);
        } else {
            getTitleBar().setTitle(getResources().getString(R.string.detail));
        }
    }

    @Override
    public void loadData() {
        // Makes the same title choice as initEvents, so the title is the same whichever of the two
        // runs last.
        if (!StringUtils.isBlank(detailName)) {
            getTitleBar().setTitle(detailName);
        } else {
            getTitleBar().setTitle(getResources().getString(R.string.detail));
        }

    }

    @Override
    public void onBackPressed() {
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
