/*
 * Empty SearchCallback that SearchFragment holds as its default and falls back to when it is
 * detached.
 */
package com.solrara.taoke.fragment;

class NoOpSearchCallback implements SearchFragment.SearchCallback {
}
