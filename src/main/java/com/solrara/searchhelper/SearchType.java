/*
 * Three fixed search kinds, HOME, CATEGORY and RECRUIT, compared by identity as enum constants.
 */
package com.solrara.searchhelper;

public enum SearchType {
	HOME, CATEGORY, RECRUIT
}
