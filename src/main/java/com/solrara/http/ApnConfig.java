/*
 * Maps an APN name to the numeric proxyType that RetryingRequester.applyProxy reads. Names match
 * case-insensitively: "CMWAP" gives 1. Null, empty or unlisted names give 0.
 */
package com.solrara.http;

public class ApnConfig {

	// Read by RetryingRequester.applyProxy.
	static int proxyType;
	private static String apnName;
	
	
    public static void setApn(String apnName) {
    	ApnConfig.apnName = apnName;
        int currentType = 0;
        if(apnName == null || apnName.length() == 0) {
            currentType = 0;
        } else {
            // Only the parameter is lower-cased, so the apnName field keeps the caller's casing.
            apnName = apnName.toLowerCase();
            if("cmwap".equals(apnName)) {
                currentType = 1;
            } else if("uniwap".equals(apnName)) {
                currentType = 3;
            } else if("ctwap".equals(apnName)) {
                currentType = 5;
            } else if("3gwap".equals(apnName)) {
                currentType = 7;
            }
            else {
                currentType = 0;
            }

        }
        if(proxyType != currentType) {
             proxyType = currentType;
        }

    }
}
