/*
 * Sets up the process on start: stores the package name and data directory in static fields read
 * by other classes, reads the install channel, notes whether the default preferences file exists
 * yet, and starts asynchronous SDK initialization that reports to InitCallback.
 */
package com.solrara.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taobao.tae.sdk.TaeSDK;
import com.solrara.util.DeviceUtil;

import java.io.File;

public class CommonApplication extends Application {
	private boolean firstLaunch;

    public static String packageName;
    public static String dataDir;
    public static String channel = "";
    
    protected SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("CommonApplication", "onCreate");

        packageName = getPackageName();
        dataDir = getApplicationInfo().dataDir;

        configureResources(getResources());

        channel = DeviceUtil.getChannel(this);
        firstLaunch = isFirstLaunch();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        TaeSDK.asyncInit(this, new InitCallback(this));

    }

    protected void configureResources(Resources res) {
    }

    /**
     * packageName must already be set in onCreate, since the path is built from it; a missing
     * default preferences file counts as a first launch.
     */
    private boolean isFirstLaunch() {
        String path = "/data/data/" + packageName + "/shared_prefs/"
                + packageName + "_preferences.xml";
        File file = new File(path);
        return !file.exists();

    }
}
