/*
 * Holds public static path and URL settings. Each dir field is joined once at class load from
 * rootDirName, "/" and its name field, so a later change to a name leaves its dir unchanged.
 */
package com.solrara.config;

import com.solrara.util.AppConstants;

public class AppConfig {
	public static String baseUrl = "http://www.baidu.com";
	public static String cameraDirName = "appcamera";
	public static String cameraDir = AppConstants.StoragePaths.rootDirName + "/"
			+ cameraDirName;
	public static String logDirName = "logfile";
	public static String logDir = AppConstants.StoragePaths.rootDirName + "/" + logDirName;
	public static String apkDirName = "apkfile";
	public static String apkDir = AppConstants.StoragePaths.rootDirName + "/" + apkDirName;
}
