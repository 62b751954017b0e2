/*
 * Shows the about page with two rows. One opens a mail composer through a mailto ACTION_SENDTO
 * intent, and the other opens a web page through ACTION_VIEW. initContent registers this activity
 * as the click listener for both rows, and the title is set in both initEvents and loadData.
 */
package com.solrara.taoke.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.haohuojie.taoke.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.util.ClassNameUtils;

public class CopyrightActivity extends TitlebarActivity implements View.OnClickListener {

    private static final String TAG = ClassNameUtils
            .getSimpleClassName(CopyrightActivity.class);
    private RelativeLayout emailButton;
    private RelativeLayout weiboButton;

    @Override
    public void initContent() {
        Log.d(TAG, "inflateView!!");
        setContentView(R.layout.wuyou_more_about);

        emailButton = (RelativeLayout) findViewById(R.id.more_copyright_emali_btn);
        weiboButton = (RelativeLayout) findViewById(R.id.more_copyright_weibo_btn);
        emailButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first, then the switch handles the two rows. Other ids
        // get no further handling here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_copyright_emali_btn:
                // If no installed app can take the intent, startActivity throws and only the
                // exception message is logged.
                try {
                    Intent mailIntent = new Intent();
                    mailIntent.setAction(Intent.ACTION_SENDTO);
                    mailIntent.setData(Uri.parse("mailto:"
                            + "contact@mail.example"));
                    startActivity(mailIntent);
                } catch (Exception e) {
                    Log.d("wuyou", "" + e.getMessage());
                }
                break;
            case R.id.more_copyright_weibo_btn:
                try {
                    Uri uri = Uri.parse("http://weibo.com/example_account");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("wuyou", "" + e.getMessage());
                }

                break;
        }

    }


    @Override
    public void handleExtras(Bundle extras) {

    }

    @Override
    public void initEvents() {
        // The literal title set here and the R.string.about title set in loadData compete;
        // whichever method runs last decides what is shown.
        getTitleBar().centerLayout.setVisibility(View.VISIBLE);
        getTitleBar().setTitle("关于");
    }


    @Override
    public void loadData() {
        getTitleBar().setTitle(
                getResources().getString(R.string.about));
    }


}
