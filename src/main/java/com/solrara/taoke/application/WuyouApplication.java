/*
 * Sets up process-wide state once when the application starts. It fetches the shared
 * ServiceManager, then copies the API host and local file root from string resources into
 * AppConstants. After that it loads the credential cache into a static map, initializes the image
 * loader and builds the ApiClient for the current channel. Last, it registers a receiver for
 * storage mount and unmount broadcasts. The cache map is static, so every caller in the process
 * shares it through getCacheMap and setCacheMap.
 */
package com.solrara.taoke.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;

import com.haohuojie.taoke.R;
import com.solrara.application.CommonApplication;
import com.solrara.bean.BeanStore;
import com.solrara.bean.Credential;
import com.solrara.service.ServiceManager;
import com.solrara.http.ApiClient;
import com.solrara.util.AppConstants;
import com.solrara.util.ImageLoaderUtils;

import java.util.HashMap;

public class WuyouApplication extends CommonApplication {

	private static ServiceManager serviceManager = null;

	private static long lastCheckTime = 0;

	private ApiClient dataManager;

	/**
	 * Null until initRmsCache fills it from BeanStore; setCacheMap replaces the whole map for
	 * every caller.
	 */
	private static HashMap<String, Credential> cacheMap;

	public static HashMap<String, Credential> getCacheMap() {
		return cacheMap;
	}

	public static void setCacheMap(HashMap<String, Credential> cacheMap) {
		WuyouApplication.cacheMap = cacheMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		serviceManager = ServiceManager.getInstance(getApplicationContext());

		AppConstants.ApiUrls.apiHost = getResources().getString(
				R.string.HTTP_APP_API_DOMAIN);
		AppConstants.ApiUrls.localFileRoot = getResources().getString(
				R.string.home_url);

		// Loads only when cacheMap is still null, so a map already set through setCacheMap is kept
		// rather than reloaded.
		initRmsCache();


		Log.d("Application","JPushInterface-------------");

		// 初始化图片加载器
		ImageLoaderUtils.init(this);

		// 初始化数掘管理器
		initDataManager();

        MediaMountReceiver mediaReceiver = new MediaMountReceiver();
        mediaReceiver.registerMediaReceiver();

	}

	@Override
	protected void configureResources(Resources resources) {
		super.configureResources(resources);
	}

	/**
	 * 根据渠道初始化数掘管理器
	 */
	private void initDataManager() {
		// channel is inherited from CommonApplication; the client is kept in an instance field and
		// handed out by getDataManager.
		dataManager = ApiClient.create(channel, false, this);

	}

	public ApiClient getDataManager() {
		return dataManager;
	}

	/**
	 * 加载本地缓存数据
	 */
	private void initRmsCache() {
		Log.d("LocalCache", "initRmsHashMap");
		if (cacheMap == null) {
			Log.d("LocalCache", "initRmsHashMap start");
			cacheMap = BeanStore.load(this);
			Log.d("LocalCache", "initRmsHashMap finish。    mRmsHashMap="
					+ cacheMap);
		}
	}

    /**
     * Non-static inner class, so registerReceiver below is the application's own method and the
     * application context owns the registration.
     */
    private class MediaMountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           if(Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()))//sd卡媒体拔出
           {
           }
            if(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()))//sd卡媒体安装
            {
            }
        }

        public void registerMediaReceiver()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount broadcasts carry a file: URI as their data, so without this scheme the
            // filter would not match them.
            filter.addDataScheme("file");
            registerReceiver(this,filter);
        }
    }
}
