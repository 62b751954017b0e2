/*
 * Callback for loading progress; PageChromeClient passes each WebView progress value, from 0 to
 * 100.
 */
package com.solrara.progress;

/**
 * 修改进度条的接口
 */
public interface ProgressListener {

	void onProgress(int progress);
}
