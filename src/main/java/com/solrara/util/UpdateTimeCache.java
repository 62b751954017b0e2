/*
 * Holds one static map from cache key to the millisecond time of the last network fetch, shared by
 * every reference to the class.
 */
package com.solrara.util;

import java.util.HashMap;
import java.util.Map;

/**
 * When each list was last fetched from the network, by cache key. AppConstants.UpdateTimeCache
 * and AppConstants.updateTimeCache reach this same map; CacheUtils.isCacheExpired reads it.
 */
public class UpdateTimeCache {
	public static Map<String, Long> lastUpdateTimes = new HashMap<String, Long>();
}
